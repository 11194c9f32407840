/*
 * Loads a Vungle interstitial and shows it as a splash ad. startRequestAd reads the placement id
 * from the config and calls loadAd, which builds a fresh InterstitialAd bound to the shared
 * listener. The listener turns SDK events into the base adapter's notify calls. When loading
 * succeeds it reports success and at once starts the show on the UI thread, where play runs only
 * while the ad can still be played.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

import adconfig.AdPlatConfig;
import adconfig.SplashConfig;
import ad.callbacks.AdActionListener;
import com.renronex.utils.LogUtil;

public class VungleSplashAdapter extends BiddingAdapterBase {
    public static final int   ADPLAT_ID     = 111;// 广告平台标识
    private static final String TAG         = "------Vungle Splash ";

    private InterstitialAd mInterstitialAd;
    /**
     * Ad start and leaving the app are ignored; the impression is what counts as the ad being
     * shown.
     */
    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseAd();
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
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClick ");
            notifyClickAd();
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoad ");
            // Stays empty when the SDK passes no ad object.
            String creativeId ="";
            if (baseAd!=null)
                creativeId =baseAd.getCreativeId();
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
            // The splash is shown as soon as it loads, without waiting for a separate show call.
            startShowAd();

        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad "+vungleError.getErrorMessage());

            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay "+vungleError.getErrorMessage());
            notifyShowAdError(vungleError.getCode(),vungleError.getErrorMessage());
            // After a play failure the ad is also closed so the splash flow ends.
            notifyCloseAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }
    };

    /**
     * Placement id set by startRequestAd and read by loadAd.
     */
    private String mPid;

    public VungleSplashAdapter(ViewGroup container, Context context, SplashConfig splashConfig, AdPlatConfig
            platConfig,
                               AdActionListener listener) {
        super(container, context, splashConfig, platConfig, listener);
    }


    private void loadAd() {
        mInterstitialAd=new InterstitialAd(ctx,mPid,new AdConfig());
        mInterstitialAd.setAdListener(mInterstitialAdListener);
        // Loads with a null argument, so no bid payload is given to the SDK.
        mInterstitialAd.load(null);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private void showSplashAd(){
        // Plays only while canPlayAd holds; otherwise nothing happens.
        if (isLoaded()){
            log("showSplashAd ");
            mInterstitialAd.play(ctx);
        }
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd!=null&&mInterstitialAd.canPlayAd();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 超时");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;
        // adIdVals is "appId,placementId", so fewer than two parts fails; the app id is only
        // checked for being non-empty, and only the placement id reaches loadAd.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2)
            return false;
        String appId = split[0];
        String placementId=split[1];
        mPid = placementId;
        log("广告开始 appId："+appId+" "+"placementId:"+placementId);
        if ((!TextUtils.isEmpty(appId))&& (!TextUtils.isEmpty(placementId))) {
            loadAd();
            return true;
        }
        log("ID 填写异常");
        return false;
    }

    @Override
    public void startShowAd() {
        if (ctx==null){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSplashAd();
            }
        });
    }
}
