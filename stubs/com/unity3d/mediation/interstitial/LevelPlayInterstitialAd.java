// Stand-in for Unity LevelPlay's interstitial: a load answers on the main looper (failing when a test has set
// IronSource.loadError); a show fires displayed, an impression with the test's values, and closed.
package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private LevelPlayAdInfo adInfo;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (IronSource.loadError != null) {
                adInfo = null;
                if (listener != null) {
                    listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, IronSource.loadError.getErrorCode(),
                            IronSource.loadError.getErrorMessage()));
                }
                return;
            }
            adInfo = new LevelPlayAdInfo(adUnitId, "INTERSTITIAL", IronSource.adNetwork, IronSource.adNetwork, adUnitId,
                    IronSource.revenue);
            if (listener != null) {
                listener.onAdLoaded(adInfo);
            }
        });
    }

    public boolean isAdReady() {
        return adInfo != null;
    }

    /**
     * The activity is ignored and nothing appears on screen; displayed, impression and closed all
     * fire within this call, whereas LevelPlay reports closed only after the user dismisses the
     * ad.
     */
    public void showAd(Activity activity) {
        LevelPlayAdInfo shown = adInfo;
        if (shown == null) {
            return;
        }
        adInfo = null;
        if (listener != null) {
            listener.onAdDisplayed(shown);
        }
        IronSource.reportImpression(adUnitId);
        if (listener != null) {
            listener.onAdClosed(shown);
        }
    }
}
