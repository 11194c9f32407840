/*
 * Runs one bid-based interstitial video ad from a bid, through loading, to showing it. preLoadBid
 * reads the app and unit ids, makes sure the SDK is initialised and builds a BidRequest carrying
 * the buyer token. onBidResult then stores the payload and reports the price. startRequestAd
 * creates a handler on the UI thread and loads from that payload, and startShowAd plays it. The
 * shared listener turns SDK callbacks into load, show, click, reward and close notifications.
 * canReportVideoComplete links the show and close callbacks so that completion and reward are only
 * reported for an ad that actually appeared.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.PriceFormatUtils;
import com.renronex.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import bidding2.BidRequest;
import bidding2.BidResult;
import ad.callbacks.VideoAdListener;

public class MintegralInterstitialVideoAdapter extends BaseC2SAdapter {

    public static final int ADPLAT_S2S_ID = 240;//平台id

    private String mAppid;
    private String mUnitid;

    /**
     * Bid payload set by onBidResult; startRequestAd only loads when it is non-empty, so the bid
     * must arrive before the request.
     */
    private String mPayload;
    private BidResult resultBidder;
    private MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler;
    /**
     * False after startShowAd and onShowFail, true after onAdShow; volatile so a write on one
     * thread is seen when another thread reads it.
     */
    private volatile boolean canReportVideoComplete = false;

    public MintegralInterstitialVideoAdapter(Context context, VideoAdConfig adzConfig, AdPlatConfig adPlatConfig,
                                             VideoAdListener adListener) {
        super(context, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean isLoaded() {
        // Stays false until startRequestAd has created the handler and the SDK reports the bid as
        // ready, and again after onFinishClearCache drops the handler.
        return mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady();
    }

    @Override
    public void onBidResult(BidResult result) {

        log(" onBidResult");

        // result must not be null, because getPayLoad is called on it directly.
        this.resultBidder = result;
        this.mPayload = this.resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());

        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // ctx must be an Activity, since it is cast for isFinishing and runOnUiThread.
        if (ctx == null) {
            return false;
        }
        if (!((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Each request replaces the previous handler; mUnitid comes from preLoadBid,
                    // so preLoadBid must have run first.
                    mbBidInterstitialVideoHandler = new MBBidInterstitialVideoHandler(ctx, "", mUnitid);
                    mbBidInterstitialVideoHandler.setInterstitialVideoListener(interstitialListener);
                    // start load ad
                    if (!TextUtils.isEmpty(mPayload) && mbBidInterstitialVideoHandler != null) {
                        mbBidInterstitialVideoHandler.loadFromBid(mPayload);
                    }
                }
            });

            return true;
        }
        return false;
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
                    // Cleared before each show, so a close with no onAdShow in this showing
                    // reports no completion or reward.
                    canReportVideoComplete = false;
                    if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                        mbBidInterstitialVideoHandler.showFromBid();
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (interstitialListener != null) {
            // With both references gone, isLoaded returns false and startShowAd does nothing until
            // startRequestAd builds a new handler.
            interstitialListener = null;
        }
        if (mbBidInterstitialVideoHandler != null) {
            mbBidInterstitialVideoHandler = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    @Override
    protected BidRequest preLoadBid() {

        log(" preLoadBid");

        // adIdVals is comma separated, with index 0 as app id and index 2 as unit id; "a,b,c"
        // gives app "a" and unit "c", while "a,b," splits to two parts because trailing empty
        // strings are dropped, so no bid is made.
        String adIdLine = adPlatConfig.adIdVals;
        String[] adIdLineArr = adIdLine.split(",");
        if (adIdLineArr.length < 3) {
            return null;
        }

        mAppid = adIdLineArr[0];
        mUnitid = adIdLineArr[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // When the SDK is not ready, initialisation is started and this bid round is skipped by
        // returning null; a later call can then build the request.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        String token = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + token);
        BidRequest bidRequest = new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(PriceFormatUtils.formatId(15))
                .setAdzTag(PriceFormatUtils.formatId(adPlatConfig.platId))
                .setInstl(1)
                .setToken(token)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor is sent unless the custom param is exactly "0"; a missing key reads as null,
        // not "0", so the floor from getConfigAdPrice is still sent in USD.
        boolean s2s_return_floor_price = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        if (s2s_return_floor_price) {
            bidRequest.setS2s_return_floor_price(s2s_return_floor_price);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }

        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double win_price, String loss_reason, Map<String, Object> extMap) {
        super.receiveBidResult(isWin, win_price, loss_reason, extMap);

        // Without a stored bid there are no win and loss URLs to report, but the base class has
        // already received the outcome through super.
        if (this.resultBidder == null) {
            return;
        }

        notifyDisplayWinner(isWin, this.resultBidder.getNurl(), this.resultBidder.getLurl(), win_price, loss_reason);
    }


    private NewInterstitialListener interstitialListener = new NewInterstitialListener() {

        @Override
        public void onResourceLoadSuccess(MBridgeIds campaigner) {
            // 请求成功的回调
            log("onResourceLoadSuccess 请求成功" + campaigner);
            // A load-success callback alone is not taken as success; the handler must also be
            // bid-ready, otherwise it is reported as a failed request, and its request id serves
            // as the creative id.
            if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                String creativeId = mbBidInterstitialVideoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }

        }

        @Override
        public void onResourceLoadFail(MBridgeIds campaigner, String reason) {
            // 请求失败的回调
            log("id: " + campaigner + "onResourceLoadFail 请求失败 errorCode :" + reason);
            notifyRequestAdFail(reason);
        }


        @Override
        public void onAdShow(MBridgeIds campaigner) {
            // 广告展示时的回调
            log("id: " + campaigner + " onAdShow 展示广告");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds campaigner, String reason) {
            // 广告展示失败的回调
            log("id: " + campaigner + " onShowFail 展示失败" + reason);
            canReportVideoComplete = false;
            notifyShowAdError(0, reason);
        }

        @Override
        public void onAdClose(MBridgeIds campaigner, RewardInfo rewardinfo) {
            // 用户关闭广播广告
            log(" onAdClose 广播广告 " + campaigner);
            // Completion and an empty-named reward are reported only if onAdShow ran for this
            // showing; the close is reported in every case.
            if(canReportVideoComplete){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MBridgeIds campaigner) {
            // 广告点击的回调
            log(" onAdClicked 点击广告" + campaigner);
            notifyClickAd();
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            // The callbacks from here on only log; completion is reported from onAdClose instead
            // of onVideoComplete.
            log(" ==onEndcardShow==" + ids);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            log("onLoadCampaignSuccess:" + ids);
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log(" onVideoComplete" + ids);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + ids);
        }

    };

    private void log(String msg) {
        // Prefixes every message with the platform id so logs from several adapters can be told
        // apart.
        msg = adPlatConfig.platId + "------Mintegral S2S Inters To Video " + msg;
        LogUtil.LogDByDebug(msg);
    }

}
