/*
 * Client-side bidding adapter for Mintegral rewarded video. preLoadBid reads the ad unit id,
 * starts the SDK if needed and runs a bid; the bid's price goes to notifyBidPrice and its response
 * is kept in bidResponsed. receiveBidResult sends the SDK a win or loss notice for that response.
 * startRequestAd loads the video from the response's bid token, and startShowAd plays it once it
 * is ready. rewardVideoListener turns SDK events into the base adapter's notify calls, and
 * completion also grants the reward.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renronex.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.Map;

import bidding2.BidRequest;
import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import ad.callbacks.VideoAdListener;

public class MintegralRewardVideoAdapter2 extends BaseC2SAdapter {
    public final static int ADPLAT_C2S_ID = 326;//平台id

    /**
     * Third comma-separated value of adIdVals, set in preLoadBid and used when startRequestAd
     * builds the handler.
     */
    String adUnitId;
    private MBBidRewardVideoHandler mMTGRewardVideoHandler = null;

    /**
     * Only a successful bid with a token and a price overwrites this; loading and the win or loss
     * notices need it.
     */
    private BidResponsed bidResponsed;

    public MintegralRewardVideoAdapter2(Context ctx, VideoAdConfig AdsConfig, AdPlatConfig adPlatConfig, VideoAdListener VideoAdListener) {
        super(ctx, AdsConfig, adPlatConfig, VideoAdListener);
    }

    @Override
    public boolean isLoaded() {
        // Ready only once the handler exists and the SDK reports the bid ready.
        return mMTGRewardVideoHandler!=null && mMTGRewardVideoHandler.isBidReady();
    }

    @Override
    protected boolean isPreLoadBid() {
        // Returns true, marking this adapter as one that bids through preLoadBid.
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {
            // Detaches the listener so no more SDK callbacks reach this adapter after clearing.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral C2S Video ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");

        String[] ids = adPlatConfig.adIdVals.split(",");
        // At least three ids are needed, e.g. "a,b,unit" gives adUnitId "unit"; a null return
        // means no bid was started.
        if(ids.length < 3){
            return null;
        }
        adUnitId = ids[2];
        if (TextUtils.isEmpty(adUnitId)) {
            return null;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // When the SDK is not ready, this call only starts initialisation and skips the bid; a
        // later preLoadBid can then bid.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The bid runs asynchronously; the empty BidRequest returned below only signals that it
        // started, and the price arrives through the listener.
        BidManager bidManager = new BidManager("", adUnitId);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg "+msg);
                // A failed bid is reported as price 0.
                notifyBidPrice(0d);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed "+bidResponsed);
                if(bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) || TextUtils.isEmpty(bidResponsed.getPrice())){
                    notifyBidPrice(0d);
                    return;
                }
                // The SDK price string is divided by 1000, so "2500" becomes 2.5.
                double price = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                MintegralRewardVideoAdapter2.this.bidResponsed = bidResponsed;
                notifyBidPrice(price);
            }
        });
        bidManager.bid();
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean result, double win_price, String loss_reason, Map<String, Object> ext) {
        // The base class is updated first; with no stored response there is nothing to send to the
        // SDK.
        super.receiveBidResult(result, win_price, loss_reason, ext);
        if(bidResponsed == null){
            return;
        }

        if(result){
            bidResponsed.sendWinNotice(ctx);
        } else {
            // Every loss is sent with the not-highest-price code, whatever loss_reason says.
            bidResponsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is made once and reused; it loads only when a bid response exists,
                // and true is returned in either case.
                if (mMTGRewardVideoHandler == null) {
                    mMTGRewardVideoHandler = new MBBidRewardVideoHandler(ctx, "", adUnitId);
                    mMTGRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
                }
                if (bidResponsed != null && mMTGRewardVideoHandler != null) {
                    mMTGRewardVideoHandler.loadFromBid(bidResponsed.getBidToken());
                }
            }
        });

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
                // Shows only when the handler reports the bid ready; otherwise the call does
                // nothing.
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                    mMTGRewardVideoHandler.showFromBid();
                }
            }
        });
    }

    RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onAdShow(MBridgeIds ids) {
            log( "onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log("onEndcardShow");
        }

        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            log("onVideoAdClicked");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log("onVideoComplete");
            // Completion ends the video and grants the reward with an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onLoadSuccess(MBridgeIds ids) {
            log("onLoadSuccess");
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {
            log("onVideoLoadFail errorMsg = " + errorMsg);
            notifyRequestAdFail("errorMsg = " + errorMsg);
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            log("onVideoLoadSuccess:"+ids.getUnitId());
            // The load counts as a success only if isBidReady confirms it; the request id then
            // becomes the creative id, otherwise a failure is reported.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                String creativeid = mMTGRewardVideoHandler.getRequestId();
                log("creativeId:"+creativeid);
                setCreativeId(creativeid);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onShowFail(MBridgeIds ids, String errorMsg) {
            log("onShowFail");
            // A show failure reports the error with code 0 and then also reports a close.
            notifyShowAdError(0,errorMsg);
            notifyCloseVideoAd();
        }
    };
}
