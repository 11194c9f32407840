/*
 * Route that checks text by type and scene, answering through a string ResultCallback, plus an
 * init call.
 */
package com.common.route.sensitiveword;

import com.common.common.utils.ResultCallback;
import route.Route;

public interface SensitiveWordProvider extends Route {
    void checkThirdSensitiveInfo(int type, String checkInfo, String scene, ResultCallback<String> resultCallback);
    void init();
}
