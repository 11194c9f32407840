/*
 * Route to start an update check on an activity and to ask whether it is showing.
 */
package com.common.route.upgrade;

import android.app.Activity;
import route.Route;

public interface ForceUpdateProvider extends Route {
    boolean isShowing();
    void startCheck(Activity activity);
}
