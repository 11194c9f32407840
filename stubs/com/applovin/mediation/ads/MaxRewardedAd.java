// Stand-in for the AppLovin MAX SDK (com.applovin.mediation.ads): rewarded ad, one per ad unit (see FullscreenAd);
// closing it reports video started/completed and the reward before hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.impl.mediation.FullscreenAd;
import com.applovin.impl.mediation.MediatedAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.REWARDED, context);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    /**
     * Ignores sdk, unlike the real class.
     */
    public static MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Activity activity) {
        return getInstance(adUnitId, activity);
    }

    public static synchronized void clearInstances() {
        instances.clear();
    }

    @Override
    protected void onShown(MediatedAd ad) {
        if (getListener() instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) getListener()).onRewardedVideoStarted(ad);
        }
    }

    @Override
    protected void onClosing(MediatedAd ad) {
        // Any close counts as completed and rewarded with a fixed 1 here; the real SDK rewards
        // only finished views, by the ad unit's settings.
        if (getListener() instanceof MaxRewardedAdListener) {
            MaxRewardedAdListener l = (MaxRewardedAdListener) getListener();
            l.onRewardedVideoCompleted(ad);
            l.onUserRewarded(ad, new MaxReward() {
                public String getLabel() {
                    return "reward";
                }

                public int getAmount() {
                    return 1;
                }
            });
        }
    }
}
