// Stand-in for the AppLovin MAX SDK (com.applovin.mediation.ads): interstitial (see FullscreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.impl.mediation.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd extends FullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL, activity);
    }

    public MaxInterstitialAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL, context);
    }

    /**
     * Ignores sdk here; the real class loads through that SDK instance.
     */
    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL, activity);
    }
}
