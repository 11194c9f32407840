// Stand-in for com.appsflyer.attribution.AppsFlyerRequestListener (AppsFlyer Android SDK, an AAR).
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    /**
     * Only kept in this stub; the AppsFlyer SDK sets its own log output level with it.
     */
    void onSuccess();

    void onError(int code, String message);
}
