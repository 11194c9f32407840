// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), legacy reward API: the one rewarded video of a
// context. It loads like the rewarded format (placeholder, or the error the test set for the unit); show() opens the
// placeholder over the context's activity and closing it rewards, then reports the close.
package com.google.android.gms.ads.reward;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public abstract class RewardedVideoAd {

    public abstract void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    public abstract void loadAd(String adUnitId, AdRequest adRequest);

    public abstract boolean isLoaded();

    public abstract void show();

    public abstract void pause(Context context);

    public abstract void resume(Context context);

    public abstract void destroy(Context context);

    public static RewardedVideoAd newInstance(final Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener listener;
            private RewardedAd ad;

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                this.listener = listener;
            }

            @Override
            public void loadAd(String adUnitId, AdRequest adRequest) {
                RewardedAd.load(context, adUnitId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        ad = rewardedAd;
                        if (listener != null) {
                            listener.onRewardedVideoAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        ad = null;
                        if (listener != null) {
                            listener.onRewardedVideoAdFailedToLoad(loadAdError.getCode());
                        }
                    }
                });
            }

            @Override
            public boolean isLoaded() {
                return ad != null;
            }

            @Override
            public void show() {
                final RewardedAd shown = ad;
                if (shown == null || !(context instanceof Activity)) {
                    return;
                }
                ad = null;
                shown.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (listener != null) {
                            listener.onRewardedVideoAdOpened();
                            // Opened and started are reported together because nothing plays in
                            // between here, while the real SDK reports started only when the video
                            // begins.
                            listener.onRewardedVideoStarted();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (listener != null) {
                            listener.onRewardedVideoAdLeftApplication();
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (listener != null) {
                            listener.onRewardedVideoAdClosed();
                        }
                    }
                });
                shown.show((Activity) context, reward -> {
                    if (listener != null) {
                        listener.onRewarded(new RewardItem() {
                            @Override
                            public String getType() {
                                return reward.getType();
                            }

                            @Override
                            public int getAmount() {
                                return reward.getAmount();
                            }
                        });
                    }
                });
            }

            // Nothing is paused or resumed here, unlike the real SDK, which pauses and resumes the
            // extra processing tied to the loaded ad.
            @Override
            public void pause(Context context) {
            }

            @Override
            public void resume(Context context) {
            }

            @Override
            public void destroy(Context context) {
                ad = null;
                listener = null;
            }
        };
    }
}
