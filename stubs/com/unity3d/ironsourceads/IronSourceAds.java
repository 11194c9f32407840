// Stand-in for ironSource's demand-only init (com.unity3d.ironsourceads.IronSourceAds): init answers on the main
// looper, failing when a test has set IronSource.loadError.
package com.unity3d.ironsourceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;

public class IronSourceAds {
    public enum AdFormat {
        BANNER, INTERSTITIAL, REWARDED
    }

    public static void init(Context context, InitRequest request, final InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (IronSource.loadError != null) {
                listener.onInitFailed(IronSource.loadError);
            } else {
                listener.onInitSuccess();
            }
        });
    }
}
