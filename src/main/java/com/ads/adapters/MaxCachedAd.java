/*
 * Wraps one in-flight MAX interstitial or rewarded ad so a later request can pick it up. The
 * constructor replaces the ad's listener with loadListener, which stores the filled MaxAd and sets
 * loadAds, or evicts the entry from MaxAdsCache by key on failure. Readers check isLoadAds before
 * using getAdInfo or the ad object. Creative ids are stored whether or not a review listener is
 * attached yet.
 */
package com.ads.adapters;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * A MAX ad whose load outlived its request (C2S timeout), parked in MaxAdsCache under its key.
 * It listens for the load itself: a fill marks it loaded for the next request; a failure drops it
 * from the cache. The creative id, once generated, is kept and passed to the listener the next
 * request sets.
 */
public class MaxCachedAd implements MaxAdReviewListener {

    private final String key;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    /**
     * volatile because it is written from the SDK's load callback and read by whichever thread
     * calls isLoadAds; the code here only ever moves it from false to true.
     */
    private volatile boolean loadAds;
    private MaxAd adInfo;
    private double startRotaRequestTime;
    private String creativeId;
    private MaxAdReviewListener maxAdReviewListener;

    /**
     * One listener serves both ad kinds, because MaxRewardedAdListener extends the plain MAX ad
     * listener and the interstitial's setListener accepts it. Only the load outcome matters, so
     * display, click and reward events are ignored.
     */
    private final MaxRewardedAdListener loadListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            adInfo = ad;
            loadAds = true;
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // After a failed load nothing is reusable, so the entry under key is dropped while
            // adInfo stays null and loadAds stays false.
            MaxAdsCache.removeMaxAds(key);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
        }
    };

    /**
     * Setting loadListener replaces any listener set on this ad before, so that earlier listener
     * no longer hears its events.
     */
    public MaxCachedAd(String key, MaxInterstitialAd interstitialAd) {
        this.key = key;
        this.interstitialAd = interstitialAd;
        interstitialAd.setListener(loadListener);
    }

    public MaxCachedAd(String key, MaxRewardedAd rewardedAd) {
        this.key = key;
        this.rewardedAd = rewardedAd;
        rewardedAd.setListener(loadListener);
    }

    public boolean isLoadAds() {
        return loadAds;
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public MaxAd getAdInfo() {
        return adInfo;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setMaxAdReviewListener(MaxAdReviewListener listener) {
        maxAdReviewListener = listener;
    }

    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
        // The id is kept even when no listener is attached, so a request that arrives later can
        // still read it through getCreativeId.
        this.creativeId = creativeId;
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(creativeId, ad);
        }
    }
}
