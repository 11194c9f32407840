// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), legacy reward API: rewarded video events.
package com.google.android.gms.ads.reward;

/**
 * The SDK's listener also has onRewardedVideoCompleted; this one does not.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
