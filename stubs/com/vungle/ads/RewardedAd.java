// Stand-in for the Vungle SDK (com.vungle.ads.RewardedAd); see FullscreenAd. Closing the placeholder rewards first.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends FullscreenAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(placementId);
    }

    @Override
    protected void beforeEnd() {
        if (adListener instanceof RewardedAdListener) {
            ((RewardedAdListener) adListener).onAdRewarded(this);
        }
    }
}
