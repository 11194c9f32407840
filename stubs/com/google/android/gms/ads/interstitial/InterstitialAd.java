// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the interstitial format (see FullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public abstract class InterstitialAd extends FullScreenAd {

    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        // The ad request is ignored here, while the real SDK sends it to its ad servers.
        answer(new InterstitialAd(adUnitId) {
        }, loadCallback);
    }

    public void show(Activity activity) {
        showPlaceholder(activity, null);
    }
}
