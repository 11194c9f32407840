// Stand-in for Unity Ads (com.unity3d.ads.UnityAds): initialize answers on the main looper, failing with
// INTERNAL_ERROR when a test sets initError.
package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    /** A test sets this to make initialize and banner loads fail with it; null lets them succeed. */
    public static String initError;
    private static boolean initialized;

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED
    }

    /**
     * Unlike Unity Ads, this stub ignores gameId and context.
     */
    public static void initialize(Context context, String gameId, final IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initError != null) {
                listener.onInitializationFailed(UnityAdsInitializationError.INTERNAL_ERROR, initError);
            } else {
                initialized = true;
                listener.onInitializationComplete();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
