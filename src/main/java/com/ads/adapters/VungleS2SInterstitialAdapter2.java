/*
 * Serves a Vungle interstitial won through server-side bidding. preLoadBid reads the placement id
 * and a bidding token and builds the request; onBidResult keeps the returned ad markup and reports
 * the price. startRequestAd creates an InterstitialAd for that placement and loads the markup, so
 * it relies on both earlier calls. The listener starts showing the ad as soon as it loads and maps
 * Vungle's callbacks onto the framework's show, click, close and failure notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.common.AppHelper;
import com.common.common.utils.PriceFormatUtils;
import com.renronex.utils.LogUtil;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Map;

import ad.callbacks.AdActionListener;
import adconfig.AdPlatConfig;
import adconfig.SplashConfig;
import bidding2.BidRequest;
import bidding2.BidResult;

public class VungleS2SInterstitialAdapter2 extends BiddingAdapterBase {

    public static final int ADPLAT_S2S_ID = 790;
    private final static String TAG = "------Vungle S2S SplashAdapter";
    private BidResult resultBidder;
    private String placementId = null;
    private String adMarkup;
    private InterstitialAd mInterstitialAd;

    public VungleS2SInterstitialAdapter2(ViewGroup adParentContainer, Context context, SplashConfig adzConfig, AdPlatConfig adPlatConfig, AdActionListener adsListener) {
        super(adParentContainer, context, adzConfig, adPlatConfig, adsListener);
    }

    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + "-" + log);
    }

    @Override
    public boolean isLoaded() {
        // Ready only when an ad object exists and the SDK reports that it can play.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // The payload is the ad markup that startRequestAd later passes to load.
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals needs at least two comma-separated entries: index 0 is the app id and index 1
        // is the placement id, so "x,y" bids for placement "y".
        String[] params = adPlatConfig.adIdVals.split(",");
        if (params.length < 2) {
            return null;
        }
        placementId = params[1];

        // The bidding token is taken with the application context, so building the request does
        // not depend on the Activity.
        Context applicationContext = AppHelper.getApplication().getApplicationContext();

        String tokenString = VungleAds.getBiddingToken(applicationContext);

        BidRequest request = new BidRequest();
        // setInstl(1) marks the slot as an interstitial, unlike the banner adapters.
        request.setAppId(params[0]).setPlacementId(placementId).setPlatId(PriceFormatUtils.intToString(7))
                .setAdzTag(PriceFormatUtils.intToString(adPlatConfig.platId)).setInstl(1)
                .setToken(tokenString).setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
        return request;

    }

    @Override
    public void receiveBidResult(boolean isWin, double outerPrice, String innerPrice, Map<String, Object> mExt) {
        super.receiveBidResult(isWin, outerPrice, innerPrice, mExt);
        // With no stored bid result there are no notice URLs to report, so only the base handling
        // runs.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), outerPrice, innerPrice);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始  placementId:" + placementId);
        // placementId and adMarkup come from preLoadBid and onBidResult, so this must run after
        // both.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(mInterstitialAdListener);
        mInterstitialAd.load(adMarkup);
        return true;
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded");
            // Defaults to an empty creative id when no ad object is passed.
            String creativeId = "";
            if (baseAd != null) {
                creativeId = baseAd.getCreativeId();
            }
            setCreativeId(creativeId);
            // The ad is shown right away on load, and success is reported after the show request
            // is posted.
            startShowAd();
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
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToLoad " + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToPlay:" + adError.getErrorMessage());
            // A playback failure is reported both as a show error and as a close, so the caller
            // treats the ad as ended.
            notifyShowAdError(adError.getCode(), adError.getErrorMessage());
            notifyCloseAd();
        }

    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // A missing or finishing Activity skips showing, since play needs a live Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread because the state may change between
                // posting and running.
                if (isLoaded()) {
                    mInterstitialAd.play(ctx);
                }
            }
        });
    }
}
