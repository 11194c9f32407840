/*
 * Route with two hooks: after the first game scene loads, and on config change.
 */
package com.common.route.announcement;

import android.content.Context;
import route.Route;

public interface AnnouncementProvider extends Route {
    void initInGameFirstSceneLoadEnd(Context context);
    void onConfigChanged();
}
