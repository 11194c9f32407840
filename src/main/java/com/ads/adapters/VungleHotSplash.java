/*
 * Shows a Vungle interstitial ad as a hot splash ad. startRequestAd reads the app id and placement
 * id, starts SDK init through VungleInitManager, and calls loadAd once init succeeds. loadAd
 * creates the InterstitialAd and maps its load, impression, click, end and failure events onto the
 * base notifications. startShowAd plays the ad on the UI thread only if it can be played.
 * onInitFail does nothing, so a failed init leads to no load and no report here.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renronex.utils.LogUtil;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

import adconfig.AdPlatConfig;
import adconfig.SplashConfig;
import ad.callbacks.AdTrackingListener;

/**
 * 描述  Vungle开屏广告
 */
public class VungleHotSplash extends SplashAdapterBase {
    private final static String TAG = "------Vungle HotSplash ";
    public static final int ADPLAT_ID = 111;//平台id
    /**
     * Created again by each loadAd, and read by isLoaded and showSplashAd.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set by startRequestAd before SDK init starts, and read by loadAd when init succeeds.
     */
    private String mPid;

    public VungleHotSplash(ViewGroup viewGroup, Context context, SplashConfig splashConfig,
                           AdPlatConfig adPlatConfig, AdTrackingListener adTrackingListener) {
        super(viewGroup, context, splashConfig, adPlatConfig, adTrackingListener);
    }

    private void loadAd() {
        mInterstitialAd = new InterstitialAd(ctx, mPid, new AdConfig());
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoaded ");
                // Falls back to an empty creative id when no ad object is passed.
                setCreativeId(baseAd != null ? baseAd.getCreativeId():"");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                log("onAdEnd ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToLoad "+vungleError.getErrorMessage());
                notifyRequestAdFail(vungleError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToPlay:" + vungleError.getErrorMessage());
                notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
                // A play failure reports the show error and then the same close that onAdEnd
                // sends.
                notifyCloseAd();
            }
        });
        // The listener is set before loading starts, so every load callback reaches it.
        mInterstitialAd.load(null);
    }

    private void log(String msg) {
        String log = adPlatConfig.platId + TAG + msg;
        LogUtil.LogDByDebug(log);
    }


    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSplashAd();
            }
        });
    }

    private void showSplashAd(){
        // When the ad cannot be played, nothing is shown and nothing is reported.
        if (isLoaded()){
            log("showSplashAd ");
            mInterstitialAd.play(ctx);
        }
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void requestTimeOut() {
        // A timeout is only logged; the ad object and any load still running are left as they are.
        log(" requestTimeOut 超时");
    }

    @Override
    public void onFinishClearCache() {
        // Clearing only logs, so mInterstitialAd stays in place.
        log("onFinishClearCache");
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;

        String sPid = adPlatConfig.adIdVals;
        String[] sPids = sPid.split(",");
        // Needs "appId,placementId"; for example "a,p" gives the app id "a" and the placement id
        // "p".
        if (sPids.length < 2) return false;
        String appid = sPids[0];
        mPid = sPids[1];
        log("广告开始 ");
        log("appid: " + appid + " placementId:" + mPid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mPid)) {
            log("ID 填写异常");
            return false;
        }

        // True is returned as soon as init has started, and loading begins only in the success
        // callback.
        VungleInitManager.getInstance().initSDK(ctx, appid, new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitFail(Object o) {

            }

            @Override
            public void onInitSucceed(Object o) {

                loadAd();
            }
        });
        return true;
    }
}
