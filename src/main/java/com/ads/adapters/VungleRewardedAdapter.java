/*
 * Loads and plays a rewarded video through the Vungle SDK. startRequestAd reads the app and
 * placement ids from the config and asks VungleInitManager to initialise the SDK. Once
 * initialisation succeeds, loadAd creates a RewardedAd and loads it. startShowAd plays that ad on
 * the UI thread when it is ready. The listener turns SDK events into load, show, click, reward and
 * close notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renronex.utils.LogUtil;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import ad.callbacks.VideoAdListener;

public class VungleRewardedAdapter extends BaseC2SAdapter {

    public static final int ADPLAT_ID = 111;//平台id
    /**
     * Set by startRequestAd and read later by loadAd when the init callback fires.
     */
    private String placementId = null;

    /**
     * Replaced on every loadAd call; isLoaded and startShowAd always act on the latest one.
     */
    private RewardedAd mRewardedAd;

    public VungleRewardedAdapter(Context context, VideoAdConfig adzConfig, AdPlatConfig adPlatConfig, VideoAdListener adListener) {
        super(context, adzConfig, adPlatConfig, adListener);
    }


    @Override
    public boolean isLoaded() {
        return mRewardedAd != null && mRewardedAd.canPlayAd();
    }

    @Override
    public boolean startRequestAd() {
//        appid，placementId
        String adIdLine = adPlatConfig.adIdVals;
        // Format is "appId,placementId"; "app," splits to one part because the trailing empty
        // string is dropped, so the request is refused.
        String[] adIdLineArr = adIdLine.split(",");
        if (adIdLineArr.length < 2) {
            return false;
        }

        String appid = adIdLineArr[0];
        placementId = adIdLineArr[1];
        log("广告开始 appId：" + appid + " placementId:" + placementId);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        // ctx must be an Activity, since it is cast here and in startShowAd.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Loading starts only after initialisation succeeds; returning true means the request has
        // started, with the result reported through mRewardedAdListener.
        VungleInitManager.getInstance().initSDK(ctx, appid, new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                loadAd();
            }

            @Override
            public void onInitFail(Object o) {

            }
        });

        return true;
    }

    /**
     * 请求广告资源
     */
    private void loadAd() {
        AdConfig adConfig = new AdConfig();
        mRewardedAd = new RewardedAd(ctx, placementId, adConfig);
        mRewardedAd.setAdListener(mRewardedAdListener);
        // Loaded with null, so no bid payload is passed; the ad is loaded by placement only.
        mRewardedAd.load(null);
    }


    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null) {
            return;
        }

        if (!((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked when the runnable runs on the UI thread, not when it is
                    // scheduled.
                    if (isLoaded()) {
                        mRewardedAd.play(ctx);
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
    }


    //注册 listener
    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {

        public void onAdLoaded(@NonNull BaseAd ad) {
            log("onAdLoaded ");
            // An absent ad gives an empty creative id instead of failing.
            String creativeId = (ad != null) ? ad.getCreativeId() : "";
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        public void onAdStart(@NonNull BaseAd ad) {

        }

        public void onAdImpression(@NonNull BaseAd ad) {
            log("onAdImpression ");
            notifyVideoStarted();
        }

        public void onAdEnd(@NonNull BaseAd ad) {
            log("onAdEnd ");
            notifyCloseVideoAd();
        }

        public void onAdFailedToLoad(@NonNull BaseAd ad, @NonNull VungleError e) {
            log("onAdFailedToLoad " + e.getErrorMessage());
            notifyRequestAdFail(e.getErrorMessage());
        }

        public void onAdFailedToPlay(@NonNull BaseAd ad, @NonNull VungleError e) {
            log("onAdFailedToPlay " + e.getErrorMessage());
            notifyShowAdError(e.getCode(), e.getErrorMessage());
            // A play failure reports the error and then a close, so listeners also get the end of
            // the showing.
            notifyCloseVideoAd();
        }

        public void onAdClicked(@NonNull BaseAd ad) {
            log("onAdClicked ");
            notifyClickAd();
        }

        public void onAdLeftApplication(@NonNull BaseAd ad) {

        }

        public void onAdRewarded(@NonNull BaseAd ad) {
            log("onAdRewarded ");
            // The reward callback reports completion first and then an empty-named reward.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

    };


    private void log(String msg) {
        // Prefixes every message with the platform id to tell this adapter's logs apart.
        msg = adPlatConfig.platId + "------Vungle Video " + msg;
        LogUtil.LogDByDebug(msg);
    }

}
