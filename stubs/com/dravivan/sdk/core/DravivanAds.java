// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.core): init, consent, version, bidding token. init answers on
// the main thread (success with an app key, else an error). Tests set a load error per placement id (setLoadError)
// and clear the state with reset().
package com.dravivan.sdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravivan.sdk.InitConfiguration;
import com.dravivan.sdk.utils.error.InternalError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DravivanAds {

    private static final String SDK_VERSION = "1.0.0";
    private static final Map<String, Integer> loadErrors = new HashMap<>();
    private static boolean initialized;
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void init(final Activity act, final InitConfiguration configuration, final InitCallback callback) {
        activity = new WeakReference<>(act);
        post(() -> {
            if (TextUtils.isEmpty(configuration.getAppKey())) {
                if (callback != null) {
                    callback.onError(new InternalError(1, "app key is empty"));
                }
                return;
            }
            initialized = true;
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public static boolean isInit() {
        return initialized;
    }

    public static void setGDPRConsent(boolean consent) {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        return placementId + ":" + timestamp;
    }

    // ---- stand-in internals and test hooks ----

    public static Activity getActivity() {
        return activity.get();
    }

    public static synchronized void setLoadError(String placementId, Integer code) {
        if (code == null) {
            loadErrors.remove(placementId);
        } else {
            loadErrors.put(placementId, code);
        }
    }

    public static synchronized Integer loadError(String placementId) {
        return loadErrors.get(placementId);
    }

    public static synchronized void reset() {
        loadErrors.clear();
        initialized = false;
        activity = new WeakReference<>(null);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
