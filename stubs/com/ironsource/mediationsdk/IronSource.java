// Stand-in for ironSource's mediation SDK entry point (com.ironsource.mediationsdk.IronSource): loads succeed on the
// main looper unless a test sets loadError; a show fires open, reward and close and reports an impression carrying
// the test's network and revenue.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IronSource {
    /** A test sets this to make the next loads fail with it; null lets them succeed. */
    public static IronSourceError loadError;
    /** The network, revenue that loaded ads and impressions carry, and the rewarded unit id. */
    public static String adNetwork = "ironsource";
    public static double revenue;
    public static String mediationAdUnitId;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    private static final Map<String, String> metaData = new HashMap<>();
    private static ISDemandOnlyInterstitialListener demandInterstitialListener;
    private static ISDemandOnlyRewardedVideoListener demandRewardedListener;
    private static LevelPlayRewardedVideoManualListener rewardedListener;
    private static AdInfo rewardedAdInfo;
    private static boolean consent;

    public static void setConsent(boolean value) {
        consent = value;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandInterstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandRewardedListener = listener;
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedListener = listener;
    }

    /**
     * Decides the outcome from loadError alone and ignores the activity; the real SDK fetches an
     * ad from its networks after init.
     */
    public static void loadISDemandOnlyInterstitial(Activity activity, final String instanceId) {
        handler.post(() -> {
            if (demandInterstitialListener == null) {
                return;
            }
            if (loadError != null) {
                demandInterstitialListener.onInterstitialAdLoadFailed(instanceId, loadError);
            } else {
                demandInterstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    /**
     * Fires opened then closed at once, with nothing shown, even if no load came first; the real
     * SDK displays the ad and reports these as the user views and closes it.
     */
    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (demandInterstitialListener == null) {
            return;
        }
        demandInterstitialListener.onInterstitialAdOpened(instanceId);
        reportImpression(null);
        demandInterstitialListener.onInterstitialAdClosed(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, final String instanceId) {
        handler.post(() -> {
            if (demandRewardedListener == null) {
                return;
            }
            if (loadError != null) {
                demandRewardedListener.onRewardedVideoAdLoadFailed(instanceId, loadError);
            } else {
                demandRewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (demandRewardedListener == null) {
            return;
        }
        demandRewardedListener.onRewardedVideoAdOpened(instanceId);
        reportImpression(null);
        demandRewardedListener.onRewardedVideoAdRewarded(instanceId);
        demandRewardedListener.onRewardedVideoAdClosed(instanceId);
    }

    public static void loadRewardedVideo() {
        handler.post(() -> {
            if (rewardedListener == null) {
                return;
            }
            if (loadError != null) {
                rewardedAdInfo = null;
                rewardedListener.onAdLoadFailed(loadError);
            } else {
                rewardedAdInfo = new AdInfo(adNetwork, mediationAdUnitId, adNetwork, mediationAdUnitId, revenue);
                rewardedListener.onAdReady(rewardedAdInfo);
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAdInfo != null;
    }

    public static void showRewardedVideo() {
        AdInfo adInfo = rewardedAdInfo;
        if (rewardedListener == null || adInfo == null) {
            return;
        }
        rewardedAdInfo = null;
        rewardedListener.onAdOpened(adInfo);
        reportImpression(null);
        // A fixed placement name with no reward name or amount, both of which the real Placement
        // carries.
        rewardedListener.onAdRewarded(new Placement("DefaultRewardedVideo"), adInfo);
        rewardedListener.onAdClosed(adInfo);
    }

    /** Reports one impression of the ad unit (null: the rewarded unit), with the current network and revenue. */
    public static void reportImpression(String adUnitId) {
        ImpressionData data = new ImpressionData(adUnitId != null ? adUnitId : mediationAdUnitId, adNetwork, revenue,
                "exact", null);
        for (ImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }
}
