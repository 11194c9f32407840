/*
 * Adapts the common AppsFlyer route interface onto the base class app.appsflyer.AppsFlyerProvider.
 * Every route method forwards its arguments to one base method and adds no logic of its own.
 */
package appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * The AppsFlyer route: each route call goes to the matching step of app.appsflyer.AppsFlyerProvider.
 */
public class AppsFlyerProviderImpl extends app.appsflyer.AppsFlyerProvider
        implements com.common.route.statistic.af.AppsFlyerProvider {

    @Override
    public void initSDK(Application application, boolean isDelay) {
        // isDelay goes to init2 unchanged.
        init2(application, isDelay);
    }

    @Override
    public void onEvent(Context context, String eventName) {
        // The event without values takes the same path as the map variant, with a null map.
        logEvent2(context, eventName, null);
    }

    @Override
    public void onEvent(Context context, String eventName, Map<String, Object> map) {
        logEvent2(context, eventName, map);
    }

    @Override
    public void onEventOnLineTimeNum(int level) {
        onTimeLevel(level);
    }

    @Override
    public void onEventOnLineTime(Long liveTime, int dtime) {
        onPlayTimeChanged(liveTime, dtime);
    }

    @Override
    public void onEventNextDayStart(Context context) {
        onNextDayStart(context);
    }

    @Override
    public void manualStartLogSession() {
        // A manual session start is served by forceDelayedInit.
        forceDelayedInit();
    }

    @Override
    public void updateServerUninstallToken(String token) {
        updateUninstallToken(token);
    }
}
