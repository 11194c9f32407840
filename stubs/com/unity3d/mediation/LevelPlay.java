// Stand-in for Unity LevelPlay's entry point (com.unity3d.mediation.LevelPlay): init answers on the main looper,
// failing when a test has set IronSource.loadError.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;

public class LevelPlay {
    public enum AdFormat {
        BANNER, INTERSTITIAL, REWARDED, NATIVE_AD
    }

    public static void init(Context context, final LevelPlayInitRequest request, final LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (IronSource.loadError != null) {
                listener.onInitFailed(new LevelPlayInitError(IronSource.loadError.getErrorCode(),
                        IronSource.loadError.getErrorMessage()));
            } else {
                listener.onInitSuccess(new LevelPlayConfiguration(request.getAppKey()));
            }
        });
    }
}
