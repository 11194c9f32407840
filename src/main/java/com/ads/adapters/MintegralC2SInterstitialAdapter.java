/*
 * Runs a Mintegral client-side bid for one interstitial unit, then loads and shows the ad that
 * won. preLoadBid takes the unit id from the third comma-separated config value, starts a
 * BidManager bid and reports its price through notifyBidPrice. The BidResponsed it keeps is used
 * by receiveBidResult to send win or loss notices and by startRequestAd to load from the bid
 * token. videoListener turns the handler's load, show, click and close events into the base
 * class's notify calls. The needed order is preLoadBid, the bid callback, startRequestAd, then
 * startShowAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import bidding2.BidRequest;
import ad.callbacks.AdLifecycleListener;
import com.renronex.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

public class MintegralC2SInterstitialAdapter extends InterstitialAdapterBase {

    public static final int ADPLAT_C2S_ID = 326;

    /**
     * Created on the UI thread in startRequestAd; null before that and after onFinishClearCache,
     * so isLoaded is false in both cases.
     */
    private MBBidNewInterstitialHandler mbBidInterstitialVideoHandler;

    /**
     * Set only by a successful bid with both a token and a price. While it is null, startRequestAd
     * creates the handler without loading and receiveBidResult sends no notice.
     */
    private BidResponsed responsed;

    /**
     * Third entry of adIdVals, filled in preLoadBid and read later in startRequestAd.
     */
    String adUnitId;

    public MintegralC2SInterstitialAdapter(Context context, InterstitialConfig mPlacementId, AdPlatConfig listener, AdLifecycleListener adsRegistryAndLifecycleListener) {
        super(context, mPlacementId, listener, adsRegistryAndLifecycleListener);
    }

    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Inters "+msg);
    }

    @Override
    public boolean isLoaded() {
        return mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady();
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if(videoListener!=null){
            videoListener = null;
        }
        if(mbBidInterstitialVideoHandler!=null){
            mbBidInterstitialVideoHandler = null;
        }
    }

    /**
     * Returns null, meaning no bid, when fewer than three ids are configured, the unit id is
     * empty, the activity is missing or finishing, or the SDK is not initialized (init is started
     * then). Otherwise it returns an empty BidRequest at once, and the price arrives later through
     * the listener. Example: adIdVals "a,b,c" gives adUnitId "c", while "a,b" returns null.
     */
    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] adIdArr = adPlatConfig.adIdVals.split(",");
        if(adIdArr.length<3){
            return null;
        }
        adUnitId = adIdArr[2];
        if(TextUtils.isEmpty(adUnitId)||ctx==null||((Activity)ctx).isFinishing()){
            return null;
        }
        if(!MintegralInitManager.getInstance().isInit()){
            MintegralInitManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals ,null);
            return null;
        }

        BidManager bidManager = new BidManager("",adUnitId);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(final String msg) {
                log("onFailed msg " +msg);
                // A failed bid is reported as price 0, the same as a response with no token or
                // price.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(final BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed "+bidResponsed);
                if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                    // The price string is divided by 1000 before it is reported, so "2500" becomes
                    // 2.5; Double.parseDouble throws NumberFormatException on a non-numeric
                    // string.
                    double priceValue = Double.parseDouble(bidResponsed.getPrice());
                    priceValue /= 1000;
                    // Stored before the price is reported, so a bid result arriving after the
                    // report finds the response.
                    responsed = bidResponsed;
                    notifyBidPrice(priceValue);
                } else {
                    notifyBidPrice(0);
                }
            }
        });
        bidManager.bid();

        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double cpmPrice, String bidMessage, Map<String, Object> extra) {
        // The base class is told first. A notice goes to the SDK only when a response was kept: a
        // win notice, or a loss notice with the not-highest-price code.
        super.receiveBidResult(isWin, cpmPrice, bidMessage, extra);
        if(responsed==null){
            return;
        }
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if(ctx==null||((Activity)ctx).isFinishing()){
            return false;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created here, after the bid, so it uses the unit id chosen in preLoadBid; the
                // load outcome comes back through videoListener.
                mbBidInterstitialVideoHandler = new MBBidNewInterstitialHandler(ctx,"", adUnitId);
                mbBidInterstitialVideoHandler.setInterstitialVideoListener(videoListener);
                if(responsed!=null){
                    mbBidInterstitialVideoHandler.loadFromBid(responsed.getBidToken());
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx==null||((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mbBidInterstitialVideoHandler!=null&&mbBidInterstitialVideoHandler.isBidReady()) {
                    mbBidInterstitialVideoHandler.showFromBid();
                }
            }
        });
    }

    /**
     * Shared by every handler this adapter creates. A load success counts only when the handler
     * exists and isBidReady is true, and its request id becomes the creative id; otherwise it is
     * reported as a failure.
     */
    private NewInterstitialListener videoListener = new NewInterstitialListener(){

        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            log("onResourceLoadSuccess 请求成功" + mBridgeIds );
            if (mbBidInterstitialVideoHandler != null&&mbBidInterstitialVideoHandler.isBidReady()) {
                String requestId = mbBidInterstitialVideoHandler.getRequestId();
                log("creativeId:"+requestId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            }else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            log("onLoadCampaignSuccess:"+mBridgeIds);
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 "+mBridgeIds);
            notifyCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdShow 展示广告");
            notifyShowAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("id: " + mBridgeIds + " onShowFail 展示失败"+s);
            notifyShowAdError(0,s);
            // A show failure is also reported as a close so the caller's show flow ends.
            notifyCloseAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log(" onVideoComplete 视频播放完成"+mBridgeIds);
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked 点击广告"+mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow=="+mBridgeIds);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds );
        }
    };

}
