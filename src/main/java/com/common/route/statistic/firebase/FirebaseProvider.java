/*
 * Route for Firebase: setup, FCM setup, remote config setup and lookup by key, events as a map or
 * a Bundle, user properties, DMA consent, and messages received as an object or a Bundle.
 */
package com.common.route.statistic.firebase;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import route.Route;

public interface FirebaseProvider extends Route {
    void receiveMessageFromRemoteMessage(Object message);
    void setDMAConsent();
    void onEventMap(String eventName, Map<String, Object> params);
    void setUserProperty(String name, String value);
    void onEventBundle(String eventName, Bundle bundle);
    boolean isValidFCMBundle(Bundle bundle);
    void receiveMessageFromBundle(Bundle bundle);
    void fcmInit();
    void firebaseInit(Context context);
    String getFireConfigValue(String key);
    void fireConfigInit();
}
