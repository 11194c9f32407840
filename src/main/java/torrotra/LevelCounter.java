/*
 * Routes analytics events, user properties, remote config and FCM message handling to the
 * FirebaseProvider found through ServiceLocator, and does nothing when none is registered. Most
 * methods go through getProvider, which caches the provider once found. receiveRemoteMessage,
 * receiveFcmBundle and initFcm look it up afresh on every call. logEvent and logAdRevenue build a
 * Bundle and send it through logEventBundle.
 */
package torrotra;

import android.content.Context;
import android.os.Bundle;

import com.common.route.statistic.firebase.FirebaseProvider;

import java.util.Map;

import router.ServiceLocator;

public class LevelCounter {

    private static FirebaseProvider provider;

    public static void logEvent(String msg) {
        // An event with no parameters still sends an empty Bundle.
        logEventBundle(msg, new Bundle());
    }

    public static void receiveRemoteMessage(Object message) {
        // Looks the provider up directly instead of using the cache, so it sees whatever
        // ServiceLocator returns at this moment.
        FirebaseProvider fireBaseProviderWrapper = ServiceLocator.getInstance().getProvider(FirebaseProvider.class);
        if (fireBaseProviderWrapper != null) {
            fireBaseProviderWrapper.receiveMessageFromRemoteMessage(message);
        }
    }

    public static void setDmaConsent() {
        FirebaseProvider fireBaseProviderWrapper = getProvider();
        if (fireBaseProviderWrapper != null) {
            fireBaseProviderWrapper.setDMAConsent();
        }
    }

    public static void logEventMap(String parmas, Map<String, Object> levelMap) {
        FirebaseProvider fireBaseProviderWrapper = getProvider();
        if (fireBaseProviderWrapper != null) {
            fireBaseProviderWrapper.onEventMap(parmas, levelMap);
        }
    }

    public static void setUserProperty(String params, String params1) {
        FirebaseProvider fireBaseProviderWrapper = getProvider();
        if (fireBaseProviderWrapper != null) {
            fireBaseProviderWrapper.setUserProperty(params, params1);
        }
    }

    public static void logEventBundle(String msg, Bundle bundle) {
        FirebaseProvider fireBaseProviderWrapper = getProvider();
        if (fireBaseProviderWrapper != null) {
            fireBaseProviderWrapper.onEventBundle(msg, bundle);
        }
    }

    //接收FCM的数据
    public static void receiveFcmBundle(Bundle bundle) {
        FirebaseProvider fireBaseProviderWrapper = ServiceLocator.getInstance().getProvider(FirebaseProvider.class);
        // The bundle is passed on only when the provider judges it a valid FCM bundle; other
        // bundles are dropped.
        if (fireBaseProviderWrapper != null && fireBaseProviderWrapper.isValidFCMBundle(bundle)) {
            fireBaseProviderWrapper.receiveMessageFromBundle(bundle);
        }
    }

    public static void initFcm() {
        FirebaseProvider fireBaseProviderWrapper = ServiceLocator.getInstance().getProvider(FirebaseProvider.class);
        if (fireBaseProviderWrapper != null) {
            fireBaseProviderWrapper.fcmInit();
        }
    }

    /**
     * A null lookup is not cached, so a provider registered later is still found on the next call;
     * once found, it is kept for the life of the process.
     */
    private static FirebaseProvider getProvider() {
        if (provider == null) {
            provider = ServiceLocator.getInstance().getProvider(FirebaseProvider.class);
        }
        return provider;
    }

    public static void logAdRevenue(float revenue, int network, String format, String name, int confidence) {
        Bundle bundle = new Bundle();
        // The float revenue is widened to a double, the network id is sent as text, and the
        // currency is always USD.
        bundle.putDouble("value", revenue);
        bundle.putString("ad_platform", String.valueOf(network));
        bundle.putString("ad_source", name);
        bundle.putString("ad_format", format);
        bundle.putInt("precision_type", confidence);
        bundle.putString("currency", "USD");
        logEventBundle("ad_revenue", bundle);
    }

    public static void initFirebase(Context context) {
        FirebaseProvider fireBaseProviderWrapper = getProvider();
        if (fireBaseProviderWrapper != null) {
            fireBaseProviderWrapper.firebaseInit(context);
        }
    }

    /**
     * Returns an empty string when no provider is registered.
     */
    public static String getFireConfig(String dataParam) {
        FirebaseProvider fireBaseProviderWrapper = getProvider();
        if (fireBaseProviderWrapper != null) {
            return fireBaseProviderWrapper.getFireConfigValue(dataParam);
        } else {
            return "";
        }
    }

    public static void initFireConfig() {
        FirebaseProvider fireBaseProviderWrapper = getProvider();
        if (fireBaseProviderWrapper != null) {
            fireBaseProviderWrapper.fireConfigInit();
        }
    }
}
