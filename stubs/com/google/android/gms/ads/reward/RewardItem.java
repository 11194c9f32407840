// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), legacy reward API: the reward of a rewarded video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
