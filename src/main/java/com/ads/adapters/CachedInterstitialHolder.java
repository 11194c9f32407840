package com.ads.adapters;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

/**
 * An IronSource ad whose load outlived the adapter that started it, parked in IronSourceAdsCache
 * under its instance key with the time its request started.
 */
public class CachedInterstitialHolder {

    private final String instanceId;
    private final LevelPlayInterstitialAd interstitialAd;
    private final int adType;
    /**
     * It stays 0 until setStartRotaRequestTime is called, since neither constructor sets it.
     */
    private double startRotaRequestTime;

    public CachedInterstitialHolder(String instanceId, LevelPlayInterstitialAd interstitialAd) {
        this.instanceId = instanceId;
        this.interstitialAd = interstitialAd;
        // Interstitial holders always carry adType 0; only the rewarded constructor sets it.
        this.adType = 0;
    }

    /** A parked rewarded load; the SDK keeps the one rewarded ad itself. */
    public CachedInterstitialHolder(String instanceId, int adType) {
        this.instanceId = instanceId;
        this.interstitialAd = null;
        this.adType = adType;
    }

    /** Whether the parked load has finished with an ad. */
    public boolean isLoadAds() {
        // A rewarded holder has no ad object, so its readiness is the SDK-wide rewarded
        // availability, not something tied to this instance.
        if (interstitialAd != null) {
            return interstitialAd.isAdReady();
        }
        return IronSource.isRewardedVideoAvailable();
    }

    public LevelPlayInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public LevelPlayAdInfo getInterAdInfo() {
        return null;
    }

    public com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo getVideoAdInfo() {
        return null;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }
}
