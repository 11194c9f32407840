/*
 * Route for AppsFlyer: setup with a delay flag, events with or without a parameter map,
 * online-time and next-day events, manual session start, and uninstall token update.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import route.Route;

public interface AppsFlyerProvider extends Route {
    void initSDK(Application application, boolean isDelay);
    void onEvent(Context context, String eventName);
    void onEvent(Context context, String eventName, Map<String, Object> map);
    void onEventOnLineTimeNum(int level);
    void onEventOnLineTime(Long liveTime, int dtime);
    void onEventNextDayStart(Context context);
    void manualStartLogSession();
    void updateServerUninstallToken(String token);
}
