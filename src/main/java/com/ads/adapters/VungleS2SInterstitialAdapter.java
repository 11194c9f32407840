/*
 * Runs a bidding interstitial through the Vungle SDK in server-to-server mode, under the splash
 * adapter base. preLoadBid reads the app id and placement id, makes sure the SDK is initialized,
 * and builds a BidRequest with the SDK's bidding token. onBidResult keeps the returned ad markup
 * and reports the price. startRequestAd creates an InterstitialAd for the placement and loads that
 * markup, and the listener maps load, play, click and end events to notify calls. preLoadBid must
 * set placementId and onBidResult must set adMarkup before startRequestAd uses them.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import adconfig.AdPlatConfig;
import adconfig.SplashConfig;
import ad.callbacks.AdTrackingListener;
import com.renronex.utils.LogUtil;
import com.common.common.AppHelper;
import com.common.common.utils.PriceFormatUtils;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import bidding2.BidRequest;
import bidding2.BidResult;

import java.util.Map;

/**
 * vungle 渲染
 */
public class VungleS2SInterstitialAdapter extends SplashAdapterBase {
    // 广告源id
    public static final int ADPLAT_S2S_ID = 790;
    private static final String TAG = "------Vungle S2S HotSplashAdapter ";

    // 渲染参数
    private InterstitialAd mInterstitialAd;
    /**
     * The last bid result. When it is null, receiveBidResult skips the winner notice.
     */
    private BidResult resultBidder;
    private String placementId = null;
    /**
     * The bid payload. It is passed to load() in startRequestAd.
     */
    private String adMarkup;

    public VungleS2SInterstitialAdapter(ViewGroup viewGroup, Context context, SplashConfig platConfig, AdPlatConfig adsListener, AdTrackingListener adsContext) {
        super(viewGroup, context, platConfig, adsListener, adsContext);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Vungle S2S HotSplashAdapter " + msg);
    }

    @Override
    public boolean isLoaded() {
        // Needs an ad object that the SDK reports as playable; the result is false before
        // startRequestAd or while loading.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        this.adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:"+adPlatConfig.adIdVals);
        String appId, pid;
        String[] ids = adPlatConfig.adIdVals.split(",");
        // adIdVals must hold "appId,placementId". For example, "a,p" gives appId "a" and
        // placementId "p"; fewer parts return null.
        if (ids.length < 2) {
            return null;
        }
        appId = ids[0];
        pid = ids[1];
        // placementId is stored before the init check, so a round that returns null for missing
        // init still leaves it set for startRequestAd.
        placementId = pid;

        boolean isInit = VungleInitManager.getInstance().isInit();
        if (!isInit) {
            // Init gets only the app id. This round sends no bid, and a bid is built only once
            // isInit reports true.
            VungleInitManager.getInstance().initSDK(ctx, appId, null);
            log(" vungle s2s not init");
            return null;
        }
        // The bidding token is taken with the application context, not ctx.
        String token = VungleAds.getBiddingToken(AppHelper.getApplication().getApplicationContext());
        return new BidRequest()
                .setAppId(appId)
                .setPlacementId(placementId)
                .setPlatId(PriceFormatUtils.format(7))
                .setAdzTag(PriceFormatUtils.format(adPlatConfig.platId))
                .setInstl(1)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double outbiddingPrice, String token, Map<String, Object> ext) {
        // The base class sees the outcome first. Without a stored result there are no nurl and
        // lurl to notify with.
        super.receiveBidResult(isWin, outbiddingPrice, token, ext);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), outbiddingPrice, token);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始  placementId:" + placementId);
        // A new ad object is made on each request. placementId is still null if preLoadBid never
        // got past parsing the ids.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(mInterstitialAdListener);
        mInterstitialAd.load(adMarkup);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, so a show call made before loading
                // finishes does nothing.
                if (isLoaded()) {
                    mInterstitialAd.play(ctx);
                }
            }
        });
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
          log("onAdEnd " );
            // The end of the ad is reported as a close.
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError error) {
            log("onAdFailedToLoad " +error.getErrorMessage());
            notifyRequestAdFail(error.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError error) {
            log("onAdFailedToPlay:" + error.getErrorMessage());
            // A play failure is reported with the SDK's code and message, and then closed so the
            // caller stops waiting.
            notifyShowAdError(error.getCode(), error.getErrorMessage());
            notifyCloseAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded");
            // The creative id becomes empty if baseAd is null, and it is recorded before success
            // is signalled.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }
    };


}
