/*
 * Connects a server-to-server bidded rewarded video to the base adapter, and the calls must come
 * in a set order. preLoadBid initializes the SDK if needed and otherwise builds a bid request from
 * the configured app and placement ids. onBidResult keeps the returned bid id as requestId and
 * passes the price on. startRequestAd only loads once that id exists, and startShowAd plays the ad
 * on the UI thread. One shared listener turns SDK events into the base class's notify calls, and
 * receiveBidResult forwards the win or loss URLs of the stored bid.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renronex.utils.LogUtil;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.ad.video.RewardedVideoAd;
import com.dravivan.sdk.ad.video.RewardedVideoListener;
import com.dravivan.sdk.core.DravivanAds;

import java.util.Map;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import bidding2.BidRequest;
import bidding2.BidResult;
import ad.callbacks.VideoAdListener;

public class DravivanS2SRewardVideoAdapter extends BaseC2SAdapter {
    public static final int ADPLAT_S2S_ID = 256;
    private String placementId;
    private String requestId;
    private BidResult resultBidder;
    private static final String TAG = "------Z" + "Dravivan S2S Video ";
    /**
     * Set on the first show failure; from then on, later show failures on this instance are not
     * passed to the base class.
     */
    private boolean isReportShowError = false;

    public DravivanS2SRewardVideoAdapter(Context context, VideoAdConfig adzConfig, AdPlatConfig adPlatConfig, VideoAdListener adListener) {
        super(context, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean isLoaded() {
        // placementId is only assigned inside preLoadBid, so readiness is asked for the placement
        // chosen during bidding.
        return RewardedVideoAd.isReady(placementId);
    }

    @Override
    public boolean startRequestAd() {
        // requestId is the bid id stored by onBidResult, so without a bid result no load is tried
        // and false is returned; ctx is cast to Activity, so it must be one.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        loadVideo();

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    RewardedVideoAd.showAd(placementId);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Frees the SDK's ad for this placement and then drops the listener, so this adapter gets
        // no further callbacks.
        RewardedVideoAd.destroy(placementId);
        mRewardedVideoListener = null;
    }

    private void loadVideo() {
        log("loadVideo ");
        // The listener is attached before loading so the load-success or load-failure callback
        // reaches this adapter.
        RewardedVideoAd.setAdListener(placementId, mRewardedVideoListener);
        RewardedVideoAd.loadAd(placementId, requestId);
    }

    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String placementId) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String placementId, Error error) {
            // A null error still reports a failure, just with an empty message.
            String errStr = "";
            if (error != null) {
                errStr = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }

            log("onRewardedVideoAdLoadFailed " + errStr);
            notifyRequestAdFail(errStr);
        }

        @Override
        public void onRewardedVideoAdStarted(String placementId) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdShowFailed(String placementId, Error error) {
            log("onRewardedVideoAdShowFailed ");
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onRewardedVideoAdShowed(String placementId) {
        }

        @Override
        public void onRewardedVideoAdCompleted(String placementId) {

        }

        @Override
        public void onRewardedVideoAdClosed(String placementId) {
            log("onRewardedVideoAdClosed ");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdClicked(String placementId) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdRewarded(String placementId) {
            // A reward is followed at once by the completed notice, so both are fired from the
            // rewarded callback and none from onRewardedVideoAdCompleted.
            log("onRewardedVideoAdRewarded ");
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }
    };

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals holds "appId,placementId", for example "a1,p9" gives pids[0]="a1" and
        // pids[1]="p9"; with fewer than two parts there is nothing to bid with and null is
        // returned.
        String[] pids = adPlatConfig.adIdVals.split(",");
        if (pids.length < 2) {
            return null;
        }

        // Until the SDK reports it is initialized, this call only starts initialization and
        // returns null, so a bid can only be made on a later call.
        if (!DravivanInitManager.getInstance().isInit()) {
            DravivanInitManager.getInstance().initSDK(ctx, pids[0], null);
            return null;
        }

        placementId = pids[1];
        // The same timestamp goes into both the bidding token and the request.
        long timeStamp = System.currentTimeMillis();
        String token = DravivanAds.getBiddingToken(placementId, timeStamp);
        BidRequest bidRequest = new BidRequest().setAppId(pids[0]).setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(adPlatConfig.platId + "")
                .setToken(token)
                .setTimestamp(timeStamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor is sent unless the custom param is exactly "0"; a missing key gives null,
        // which does not equal "0", so the floor is sent then too.
        boolean returnFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        if (returnFloorPrice) {
            bidRequest.setS2s_return_floor_price(returnFloorPrice);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }

        return bidRequest;
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The bid id becomes the requestId that loadVideo passes to loadAd.
        requestId = resultBidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWinner, double lossPrice, String lossReason, Map<String, Object> options) {
        super.receiveBidResult(isWinner, lossPrice, lossReason, options);
        // With no stored bid there are no win or loss URLs to report, so only the base class
        // handling runs.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), lossPrice, lossReason);
    }

    private void log(String message) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "" + TAG + message);
    }
}
