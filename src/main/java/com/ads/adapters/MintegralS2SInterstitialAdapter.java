/*
 * Runs a Mintegral interstitial through server-to-server bidding. preLoadBid reads the app and
 * unit ids from the config and builds a BidRequest carrying the SDK buyer token and an optional
 * floor price. onBidResult keeps the winning payload and reports its price. startRequestAd then
 * creates the bid handler on the UI thread and loads from that payload. videoListener turns SDK
 * callbacks into the base class notifications, and receiveBidResult forwards win or loss with the
 * bid's notice URLs, so the expected order is preLoadBid, onBidResult, startRequestAd, then
 * startShowAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import com.common.common.utils.PriceFormatUtils;
import com.renronex.utils.LogUtil;
import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import ad.callbacks.AdLifecycleListener;
import bidding2.BidRequest;
import bidding2.BidResult;

import java.util.Map;

/**
 * Mintegral 插屏第三方bidding
 */
public class MintegralS2SInterstitialAdapter extends InterstitialAdapterBase {
    public final static int ADPLAT_S2S_ID = 789;

    private String mAppid;
    private String mUnitid;
    /**
     * Created fresh on every startRequestAd and cleared in onFinishClearCache; isLoaded and
     * startShowAd both depend on it being present and bid-ready.
     */
    private MBBidNewInterstitialHandler mbBidNewInterstitialHandler;
    private BidResult resultBidder;
    /**
     * Payload from the last bid result; when it is empty, startRequestAd creates a handler but
     * never loads anything.
     */
    private String mPayload;

    public MintegralS2SInterstitialAdapter(Context context, InterstitialConfig adzConfig, AdPlatConfig adPlat, AdLifecycleListener listener) {
        super(context, adzConfig, adPlat, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------" + "Mintegral S2S Inters " + msg);
    }

    @Override
    public boolean isLoaded() {
        // Loaded means the handler exists and the SDK reports its bid ad ready, not just that a
        // bid was received.
        return mbBidNewInterstitialHandler != null && mbBidNewInterstitialHandler.isBidReady();
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // Both the payload and the later win or loss notices come from the same stored BidResult.
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (videoListener != null) {
            videoListener = null;
        }
        if (mbBidNewInterstitialHandler != null) {
            mbBidNewInterstitialHandler = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // Needs at least three comma-separated entries: index 0 is the app id and index 2 the unit
        // id, so "app,x,unit" gives mAppid "app" and mUnitid "unit".
        String[] idsAll = adPlatConfig.adIdVals.split(",");
        if (idsAll.length < 3)
            return null;
        mAppid = idsAll[0];
        mUnitid = idsAll[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        } else {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return null;
            }
            boolean isInit = MintegralInitManager.getInstance().isInit();
            // When the SDK is not yet initialised, initialisation is only started and null is
            // returned, so no bid is made this round; a request is built only on a later call
            // after init.
            if (!isInit) {
                MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            } else {
                String buyerid = BidManager.getBuyerUid(ctx);
                log(" preLoadBid buyerid " + buyerid);
                BidRequest bidRequest = new BidRequest().setAppId(mAppid).setPlacementId(mUnitid)
                        .setPlatId(PriceFormatUtils.valueToString(15))
                        .setAdzTag(PriceFormatUtils.valueToString(adPlatConfig.platId))
                        .setInstl(1)
                        .setToken(buyerid)
                        .setSdkVer("MAL_16.5.91")
                        .setzKey(adzConfig.adzCode)
                        .setAdzType(adzConfig.adzType);

                // The floor is sent unless the custom param is exactly "0"; a missing key gives
                // null, which is not equal to "0", so the floor is included.
                boolean s2s_return_floor_price = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
                if (s2s_return_floor_price) {
                    bidRequest.setS2s_return_floor_price(s2s_return_floor_price);
                    // Floor price comes from the configured ad price and is always sent in USD.
                    bidRequest.setBidFloor(getConfigAdPrice());
                    bidRequest.setBidFloorCur("USD");
                }
                return bidRequest;
            }
        }
        return null;
    }

    @Override
    public boolean startRequestAd() {
        log(" \u5e7f\u544a\u5f00\u59cb");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mbBidNewInterstitialHandler = new MBBidNewInterstitialHandler(ctx, "", mUnitid);
                mbBidNewInterstitialHandler.setInterstitialVideoListener(videoListener);
                if (!TextUtils.isEmpty(mPayload) && mbBidNewInterstitialHandler != null) {
                    mbBidNewInterstitialHandler.loadFromBid(mPayload);
                }
            }
        });
        return true;
    }

    //视频广告展示
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not bid-ready, nothing is shown and no error is reported.
                if (mbBidNewInterstitialHandler != null && mbBidNewInterstitialHandler.isBidReady()) {
                    mbBidNewInterstitialHandler.showFromBid();
                }
            }
        });
    }


    private NewInterstitialListener videoListener = new NewInterstitialListener() {
        //展示广告的回调
        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdShow \u5c55\u793a\u5e7f\u544a");
            notifyShowAd();
        }

        //点击广告的回调
        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked \u70b9\u51fb\u5e7f\u544a" + mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward== "+" MBridgeIds :" + mBridgeIds);
        }

        //广告关闭的回调
        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose \u5e7f\u64ad\u5e7f\u544a " + mBridgeIds);
            notifyCloseAd();
        }

        //视频全部播放完毕
        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log(" onVideoComplete \u89c6\u9891\u64ad\u653e\u5b8c\u6210" + mBridgeIds);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow==" + mBridgeIds);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            log("onLoadCampaignSuccess:" + mBridgeIds);
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("id: " + mBridgeIds + "onResourceLoadFail \u8bf7\u6c42\u5931\u8d25 errorCode :" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            log("onResourceLoadSuccess \u8bf7\u6c42\u6210\u529f" + mBridgeIds);
            // The SDK's success is trusted only if the handler also reports bid-ready; its request
            // id is stored as the creative id before success is reported.
            if (mbBidNewInterstitialHandler != null && mbBidNewInterstitialHandler.isBidReady()) {
                String creativeId = mbBidNewInterstitialHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("\u867d\u7136\u8fd4\u56de\u6210\u529f\uff0c\u5b9e\u9645\u5931\u8d25");
            }
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("id: " + mBridgeIds + " onShowFail \u5c55\u793a\u5931\u8d25" + errorMsg);
            // A show failure reports both the error and a close, so the caller sees the ad end.
            notifyShowAdError(0, errorMsg);
            notifyCloseAd();
        }

    };

    @Override
    public void receiveBidResult(boolean isWinner, double outPrice, String currency, Map<String, Object> ext) {
        super.receiveBidResult(isWinner, outPrice, currency, ext);
        // Without a stored bid result there are no notice URLs, so no win or loss notice is sent
        // beyond the base handling.
        if (resultBidder == null) {
            return;
        }
        // Passes the bid's win and loss URLs with the clearing price and currency from the
        // auction.
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), outPrice, currency);

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Only ends the request through the base class; the handler and payload are left as they
        // are.
        finish();
    }
}
