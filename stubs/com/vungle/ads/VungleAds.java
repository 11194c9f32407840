// Stand-in for the Vungle (Liftoff Monetize) SDK (com.vungle.ads.VungleAds): init (answered on the main thread, an
// error when the app id is empty), the bidding token and the load errors a test sets per placement.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class VungleAds {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, String> ERRORS = new HashMap<>();
    private static String biddingToken = "";
    private static boolean initialized;

    public static void init(Context context, final String appId, final InitializationListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onError(new VungleError(2, "app id empty"));
            } else {
                initialized = true;
                listener.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getBiddingToken(Context context) {
        return biddingToken;
    }

    /** Test hook: a placement's loads fail with this message; null clears it. */
    public static void setLoadError(String placementId, String message) {
        if (message == null) {
            ERRORS.remove(placementId);
        } else {
            ERRORS.put(placementId, message);
        }
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static String loadError(String placementId) {
        return ERRORS.get(placementId);
    }
}
