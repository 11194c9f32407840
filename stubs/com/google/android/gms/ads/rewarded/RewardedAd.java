// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the rewarded format (see FullScreenAd); the reward
// is earned when the placeholder is closed, before the dismissal is reported.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd extends FullScreenAd {

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        answer(new RewardedAd(adUnitId) {
        }, loadCallback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The reward is always DEFAULT_REWARD here; the SDK gives the ad unit's reward.
        showPlaceholder(activity, () -> listener.onUserEarnedReward(RewardItem.DEFAULT_REWARD));
    }
}
