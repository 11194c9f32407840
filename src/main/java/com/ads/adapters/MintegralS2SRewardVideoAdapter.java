/*
 * Runs a Mintegral reward video through a server-side bid. preLoadBid builds a BidRequest from the
 * configured ids, onBidResult keeps the returned payload and price, and startRequestAd loads the
 * ad from that payload. The handler and payload are state shared across these steps, so preLoadBid
 * and onBidResult must run before startRequestAd. startShowAd plays only once the handler reports
 * the bid ready. SDK events in rewardVideoListener become the base adapter's notify calls, and
 * receiveBidResult reports the auction outcome with the stored bid's URLs.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import ad.callbacks.VideoAdListener;
import bidding2.BidRequest;
import bidding2.BidResult;
import com.renronex.utils.LogUtil;
import com.common.common.utils.PriceFormatUtils;

import java.util.Map;

//Mintegral S2S reward video
public class MintegralS2SRewardVideoAdapter extends BaseC2SAdapter {
    public final static int ADPLAT_S2S_ID = 789;
    /**
     * Created fresh on each startRequestAd and set back to null by onFinishClearCache; null means
     * nothing is loaded, so isLoaded and startShowAd check it first.
     */
    private MBBidRewardVideoHandler mMTGRewardVideoHandler;
    /**
     * Payload from the last onBidResult; startRequestAd only calls loadFromBid when it is
     * non-empty.
     */
    private String mPayload;
    private String mUnitid;
    private String mAppid;
    /**
     * Last bid result; receiveBidResult reads its nurl and lurl and returns early while it is
     * null.
     */
    private BidResult resultBidder;


    public MintegralS2SRewardVideoAdapter(Context ctx, VideoAdConfig videoAdConfig, AdPlatConfig adPlatConfig, VideoAdListener adListener) {
        super(ctx, videoAdConfig, adPlatConfig, adListener);
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Video " + msg);
    }

    @Override
    public boolean isLoaded() {
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady();
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // adIdVals is comma separated with the app id first and the unit id third, so "a,b,c"
        // gives app id a and unit id c; fewer than three parts means no bid this round.
        String[] adIdParts = adPlatConfig.adIdVals.split(",");
        if (adIdParts.length < 3) return null;
        mAppid = adIdParts[0];
        mUnitid = adIdParts[2];
        if (TextUtils.isEmpty(mUnitid)) return null;
        // The context is cast to Activity here and below, so it must be an Activity.
        if (ctx == null || ((Activity) ctx).isFinishing())
            return null;
        // If the SDK is not initialized yet, this call starts init and returns null, so no bid is
        // made this round.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        // The SDK's buyer uid is sent as the bid token.
        String buyerUid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerUid);
        BidRequest bidRequest = new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(PriceFormatUtils.formatInt(15))
                .setAdzTag(PriceFormatUtils.formatInt(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerUid)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        // The floor is sent unless the custom param is exactly "0"; a missing key gives null,
        // which is not equal to "0", so the floor is on by default and priced in USD from
        // getConfigAdPrice.
        boolean s2s_return_floor_price = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        if (s2s_return_floor_price) {
            bidRequest.setS2s_return_floor_price(s2s_return_floor_price);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }


        return bidRequest;
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        // The result is kept for receiveBidResult and its payload for startRequestAd before the
        // price goes to the auction.
        this.resultBidder = resultBidder;
        mPayload = this.resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Removing the listener before dropping the handler leaves the handler with no reference
        // to this adapter's listener, and isLoaded turns false.
        if (mMTGRewardVideoHandler != null) {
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

    @Override
    public void receiveBidResult(boolean isSuccess, double secondPrice, String secondAdzType, Map<String, Object> ext) {
        super.receiveBidResult(isSuccess, secondPrice, secondAdzType, ext);
        if (resultBidder == null)
            return;
        // Win or loss is reported with the stored bid's nurl and lurl plus the second price and
        // its adz type.
        notifyDisplayWinner(isSuccess, this.resultBidder.getNurl(), this.resultBidder.getLurl(), secondPrice, secondAdzType);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        this.finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMTGRewardVideoHandler = new MBBidRewardVideoHandler(ctx, "", mUnitid);
                mMTGRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
                if (!TextUtils.isEmpty(mPayload) && mMTGRewardVideoHandler != null) {
                    mMTGRewardVideoHandler.loadFromBid(mPayload);
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-checked inside the posted task, since the handler can change between posting
                // and running.
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                    mMTGRewardVideoHandler.showFromBid();
                }
            }
        });
    }

    RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log("onEndcardShow");
        }

        @Override
        public void onLoadSuccess(MBridgeIds ids) {
            log("onLoadSuccess");
        }

        @Override
        public void onShowFail(MBridgeIds ids, String s) {
            log("onShowFail");
            // A show failure is reported with code 0 and then followed by a close, so the caller
            // sees the ad end.
            notifyShowAdError(0, s);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            log("onVideoAdClicked");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log("onVideoComplete");

            // Completion is treated as earning the reward, reported with an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String errMsg) {
            log("onVideoLoadFail errorMsg = " + errMsg);
            notifyRequestAdFail("errorMsg = " + errMsg);
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            log("onVideoLoadSuccess:"+ids.getUnitId());
            // The load callback alone is not taken as success: if the handler is gone or not
            // bid-ready, the request is reported as failed.
            if (mMTGRewardVideoHandler == null || !mMTGRewardVideoHandler.isBidReady()) {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");

                return;
            }
            // The handler's request id is what gets stored as the creative id.
            String creativeId = mMTGRewardVideoHandler.getRequestId();
            String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
            log("creativeId:"+creativeId);
            log(" creativeIdWithUnitId:"+creativeIdWithUnitId);
            setCreativeId(creativeId);
            MintegralS2SRewardVideoAdapter.this.notifyRequestAdSuccess();
        }
    };

}
