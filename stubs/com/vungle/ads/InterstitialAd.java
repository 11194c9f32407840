// Stand-in for the Vungle SDK (com.vungle.ads.InterstitialAd); see FullscreenAd.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends FullscreenAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(placementId);
    }
}
