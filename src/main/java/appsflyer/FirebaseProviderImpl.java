/*
 * Routes analytics, consent, messaging and remote-config calls to Firebase. firebaseInit stores
 * the application context and the FirebaseAnalytics instance, and the analytics calls check that
 * field and only log while it is unset. onEventMap converts a map into a Bundle and reuses
 * onEventBundle. setDMAConsent turns ConsentManager's EEA and consent checks into four consent
 * types. The FCM token is forwarded to ClickCounter, and the remote-config calls use
 * FirebaseRemoteConfig directly, without the init check.
 */
package appsflyer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.common.utils.LogUtils;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.EnumMap;
import java.util.Map;

import consent.ConsentManager;
import torrotra.ClickCounter;

/**
 * The Firebase route: analytics events and user properties, DMA consent, FCM token and messages,
 * and remote config. Analytics calls made before firebaseInit are dropped.
 */
public class FirebaseProviderImpl implements FirebaseProvider {

    private static final String TAG = "COM-FirebaseProvider";

    /** Key FCM puts into the extras of a notification it delivered. */
    private static final String FCM_MESSAGE_ID = "google.message_id";

    /**
     * Null until firebaseInit; it also serves as the initialised flag.
     */
    private FirebaseAnalytics analytics;
    /**
     * Set only by firebaseInit and used by setDMAConsent for the consent checks.
     */
    private Context appContext;

    private void log(String msg) {
        LogUtils.debug(TAG, msg);
    }

    @Override
    public void firebaseInit(Context context) {
        // A second call returns early, so FirebaseApp is initialised at most once per instance.
        if (analytics != null) {
            return;
        }
        appContext = context.getApplicationContext();
        FirebaseApp.initializeApp(appContext);
        analytics = FirebaseAnalytics.getInstance(context);
        log("firebaseInit");
    }

    @Override
    public void onEventBundle(String eventName, Bundle bundle) {
        if (analytics == null) {
            log("Firebase not initialised, event dropped: " + eventName);
            return;
        }
        analytics.logEvent(eventName, bundle);
        log("onEvent: " + eventName + (bundle != null ? " " + bundle : ""));
    }

    /**
     * Whole numbers go in as long, other numbers as double, everything else as text.
     */
    @Override
    public void onEventMap(String eventName, Map<String, Object> params) {
        Bundle bundle = new Bundle();
        // A null map still sends the event, with an empty bundle.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Example: {"level": 3, "ratio": 0.5f, "name": "a", "x": null} gives level as long
                // 3, ratio as double 0.5, name as string "a", and no entry for x.
                if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
                    bundle.putLong(entry.getKey(), ((Number) value).longValue());
                } else if (value instanceof Number) {
                    bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
                } else if (value != null) {
                    bundle.putString(entry.getKey(), String.valueOf(value));
                }
            }
        }
        // Goes through onEventBundle, so the init check and logging apply here too.
        onEventBundle(eventName, bundle);
    }

    @Override
    public void setUserProperty(String name, String value) {
        if (analytics == null) {
            log("Firebase not initialised, user property dropped: " + name);
            return;
        }
        analytics.setUserProperty(name, value);
    }

    /**
     * Outside the EEA everything is granted; inside it, storage and user data follow the data-usage
     * consent and personalisation the ads-personalisation consent.
     */
    @Override
    public void setDMAConsent() {
        if (analytics == null) {
            log("Firebase not initialised, DMA consent dropped");
            return;
        }
        boolean inEea = ConsentManager.isInEea();
        // Example: inside the EEA, with data-usage consent but no personalisation consent, the two
        // storage types and AD_USER_DATA are granted and AD_PERSONALIZATION is denied.
        boolean dataUsage = !inEea || ConsentManager.hasConsentForDataUsage(appContext);
        boolean personalization = !inEea || ConsentManager.hasConsentForAdsPersonalization(appContext);
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status(dataUsage));
        consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, status(dataUsage));
        consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, status(dataUsage));
        consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, status(personalization));
        analytics.setConsent(consent);
        log("setDMAConsent inEea:" + inEea + " dataUsage:" + dataUsage + " personalization:" + personalization);
    }

    private static FirebaseAnalytics.ConsentStatus status(boolean granted) {
        return granted ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
    }

    @Override
    public boolean isValidFCMBundle(Bundle bundle) {
        // A bundle counts as an FCM message only if it holds a non-empty message id.
        return bundle != null && !TextUtils.isEmpty(bundle.getString(FCM_MESSAGE_ID));
    }

    @Override
    public void receiveMessageFromBundle(Bundle bundle) {
        // Opening a message only logs it; nothing else is done with its data.
        log("FCM message opened: " + bundle);
    }

    @Override
    public void receiveMessageFromRemoteMessage(Object message) {
        log("FCM message received: " + message);
    }

    /**
     * The FCM token also serves AppsFlyer's uninstall measurement.
     */
    @Override
    public void fcmInit() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // On failure the token is only logged and not forwarded.
                if (!task.isSuccessful()) {
                    log("FCM token failed: " + task.getException());
                    return;
                }
                String token = task.getResult();
                log("FCM token: " + token);
                ClickCounter.updateUninstallToken(token);
            }
        });
    }

    @Override
    public void fireConfigInit() {
        // Only the success flag is logged. Values are fetched and activated in one step, and
        // getFireConfigValue reads whatever is active when it is called.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                log("remote config fetchAndActivate success:" + task.isSuccessful());
            }
        });
    }

    @Override
    public String getFireConfigValue(String key) {
        // No firebaseInit check is made here.
        return FirebaseRemoteConfig.getInstance().getString(key);
    }
}
