// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.ad.video): rewarded video events.
package com.dravivan.sdk.ad.video;

import com.dravivan.sdk.ad.utils.error.Error;

public interface RewardedVideoListener {
    void onRewardedVideoAdLoadSuccess(String placementId);

    void onRewardedVideoAdLoadFailed(String placementId, Error error);

    void onRewardedVideoAdStarted(String placementId);

    void onRewardedVideoAdShowFailed(String placementId, Error error);

    void onRewardedVideoAdShowed(String placementId);

    void onRewardedVideoAdCompleted(String placementId);

    void onRewardedVideoAdClosed(String placementId);

    void onRewardedVideoAdClicked(String placementId);

    void onRewardedVideoAdRewarded(String placementId);
}
