// Stand-in for the Vungle SDK (com.vungle.ads.RewardedAdListener).
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
