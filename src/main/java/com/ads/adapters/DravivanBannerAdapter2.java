/*
 * Bids for and shows a banner through an external ad SDK within the adapter framework. preLoadBid
 * reads the app and placement ids from config, starts SDK init if it is not ready, and builds a
 * bid request with a bidding token. onBidResult stores the bid result and its id, which
 * startRequestAd later passes to loadAd. The listener caches the ready view, startShowAd attaches
 * it to the root view on the UI thread, receiveBidResult forwards the win or loss with the
 * result's win and loss URLs, and onFinishClearCache tears down the banner and cached view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renronex.utils.LogUtil;
import com.dravivan.sdk.ad.banner.BannerAd;
import com.dravivan.sdk.ad.banner.BannerAdListener;
import com.dravivan.sdk.ad.banner.BannerAdOptions;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.core.DravivanAds;

import java.util.Map;

import bidding2.BidRequest;
import bidding2.BidResult;
import adconfig.BannerConfig;
import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import ad.callbacks.AdDeadlineListener;

public class DravivanBannerAdapter2 extends AdapterBase {

    // 渠道ID
    public static final int ADPLAT_S2S_ID = 256;
    private static final String TAG = "------ZDravivan S2S Banner ";
    /**
     * Second entry of adIdVals, set by preLoadBid only once SDK init has finished; startRequestAd
     * loads this placement.
     */
    private String placementId;
    /**
     * Bid id taken from onBidResult; while it is null or empty startRequestAd refuses to load, so
     * a load needs a bid result first.
     */
    private String requestId;
    /**
     * View delivered by onBannerAdReady and held until startShowAd attaches it; onFinishClearCache
     * drops it.
     */
    private View cacheView = null;
    private BannerAd mBannerAd;
    private BidResult resultBidder;
    /**
     * Set after the first show failure is reported; nothing in this class resets it, so later show
     * failures on this adapter are only logged.
     */
    private boolean isReportShowError = false;

    public DravivanBannerAdapter2(ViewGroup viewGroup, Context context, BannerConfig adzConfig, AdPlatConfig adsListener, AdDeadlineListener mBaseBannerInter) {
        super(viewGroup, context, adzConfig, adsListener,mBaseBannerInter);
    }

    /**
     * Keeps the whole bid result for receiveBidResult, takes its bid id as the load request id,
     * and passes the bid price up.
     */
    @Override
    public void onBidResult(BidResult bidder) {
        log(" onBidResult");
        resultBidder = bidder;
        requestId = bidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        lodeBanner(placementId);
        return true;
    }

    private void lodeBanner(String pid) {
        // Auto refresh is off, so each banner load happens only through startRequestAd, and the ad
        // is loaded with the bid id from onBidResult.
        BannerAdOptions options = new BannerAdOptions.Builder(pid).setAutoRefresh(false).build();
        mBannerAd = new BannerAd(ctx, options);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd(requestId);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals holds the app id then the placement id; for example "a1,p7" gives appId a1 and
        // placementId p7, while a single entry yields no bid request.
        String[] adIdArr = adPlatConfig.adIdVals.split(",");
        if (adIdArr.length < 2) {
            return null;
        }
        String appId = adIdArr[0];

        // When the SDK is not ready, init is started and this round returns no request;
        // placementId keeps its old value until a later call finds init done.
        if (!DravivanInitManager.getInstance().isInit()) {
            DravivanInitManager.getInstance().initSDK(ctx, appId, null);
            return null;
        }

        placementId = adIdArr[1];
        // The same timestamp is passed to getBiddingToken and to the request, so both carry one
        // value.
        long timestamp = System.currentTimeMillis();
        String token = DravivanAds.getBiddingToken(placementId, timestamp);
        return new BidRequest()
                .setAppId(appId)
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(adPlatConfig.platId + "")
                .setToken(token)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String loseReason, Map<String, Object> ext) {
        super.receiveBidResult(isWin, price, loseReason, ext);
        // Without a stored bid result there are no win or loss URLs to notify, so only the base
        // class handles the outcome.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, loseReason);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no ready view has arrived yet, nothing is shown.
                if (cacheView != null) {
                    showBannerView(cacheView);
                }
            }
        });
    }

    /**
     * banner view add2 rootView
     */
    private void showBannerView(View adView) {
        // Android rejects adding a view that already has a parent, so it is detached from any
        // earlier container first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        addAdView(adView);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        if (mBannerAd != null) {
            // The banner is removed from rootView before it is destroyed and its reference
            // dropped.
            if (rootView != null) {
                rootView.removeView(mBannerAd);
                mBannerAd.destroy();
                mBannerAd = null;
            }
        }
        if (cacheView != null) {
            cacheView = null;
        }
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onBannerAdReady(String placementId, View adView) {
            // A ready callback without a view counts as a failed request, so success is reported
            // only when there is something to show.
            if (adView != null) {
                cacheView = adView;
                log("onBannerAdReady ");
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }

        }

        @Override
        public void onBannerAdFailed(String placementId, Error error) {
            String errorMsg = "";
            // The SDK error is only logged; the failure passed up carries an empty message.
            if (error != null) {
                errorMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onBannerAdFailed " + errorMsg);
            notifyRequestAdFail("");
        }

        @Override
        public void onBannerAdShow(String placementId) {
            log("onBannerAdShow ");
            notifyShowAd();

        }

        @Override
        public void onBannerAdClosed(String placementId) {
        }

        @Override
        public void onBannerAdClicked(String placementId) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdShowFailed(String s, Error error) {
            log("onBannerAdShowFailed ");
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    /**
     * Prefixes each debug message with the platform id and the class tag.
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

}
