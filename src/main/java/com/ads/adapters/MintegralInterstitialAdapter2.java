/*
 * Requests and shows a Mintegral interstitial through MBNewInterstitialHandler. startRequestAd
 * takes the third comma-separated entry as the unit id, initializes the SDK with the whole id
 * string, and calls loadVideo once initialization succeeds. loadVideo runs on the UI thread and
 * reuses the handler while the unit id is unchanged. It reports success at once if an ad is
 * already ready, and otherwise starts a load whose result reaches videoListener. startShowAd shows
 * the ad only if the handler is ready, and show failures drop the handler so the next load builds
 * a new one.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import ad.callbacks.AdLifecycleListener;
import com.renronex.utils.LogUtil;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MintegralInterstitialAdapter2 extends InterstitialAdapterBase {
    public static final int ADPLAT_ID2 = 804;
    public static final int ADPLAT_ID = 661;
    /**
     * Each call to log overwrites this with the configured platId as its prefix.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral New Inters ";
    /**
     * The unit id of the current handler; loadVideo compares it to decide whether the handler can
     * be reused.
     */
    private String mPid;

    public MintegralInterstitialAdapter2(Context context, InterstitialConfig config, AdPlatConfig adPlatConfig, AdLifecycleListener listener) {
        super(context, config, adPlatConfig, listener);
    }

    /**
     * Stays null until the first loadVideo, and becomes null again after a show failure or
     * onFinishClearCache.
     */
    private MBNewInterstitialHandler interHandler = null;

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        // At least three entries are required; for "a,b,c" the unit id is "c".
        if (ids.length < 3){
            return false;
        }
        final String unitId = ids[2];
        log(" unitid: " + unitId);
        if (TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The full adIdVals string goes to initialization. Loading starts only in onInitSucceed,
        // and onInitFail reports nothing from this path.
        MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object result) {
                loadVideo(unitId);
            }

            @Override
            public void onInitFail(Object msg) {

            }
        });
        // True only means the request has started; success or failure is reported later.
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
                // Readiness is checked again on the UI thread because the handler may have been
                // dropped since the caller checked.
                if (interHandler != null && interHandler.isReady()) {
                    interHandler.show();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return interHandler != null && interHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        // The listener is detached from the handler before it is dropped, so later SDK callbacks
        // no longer reach this adapter.
        MintegralInterstitialAdapter2.this.log(" onFinishClearCache");
        if (videoListener != null) {
            videoListener = null;
        }
        if (interHandler != null) {
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * 加载插屏广告
     */
    private void loadVideo(final String pid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new handler is created when none exists or the unit id changed. Otherwise the
                // existing one is kept, so an ad it already holds can be reported without another
                // load.
                if (null == interHandler || !pid.equals(MintegralInterstitialAdapter2.this.mPid)) {
                    interHandler = new MBNewInterstitialHandler(ctx, "", pid);
                    interHandler.setInterstitialVideoListener(videoListener);
                }

                mPid = pid;
                // An already ready handler gives an immediate success using its request id as the
                // creative id; only a handler that is not ready calls load.
                if (interHandler.isReady()) {
                    log(" loadVideo isReady ");
                    String creativeId = interHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    log("loadVideo noReady");
                    interHandler.load();
                }
            }
        });

    }


    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        /*** 视频素材源加载成功*/
        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            log("onLoadCampaignSuccess:" + ids);
        }


        @Override
        public void onResourceLoadFail(MBridgeIds ids, String errorCode) {
            MintegralInterstitialAdapter2.this.log("id: " + ids + "onResourceLoadFail 请求失败 errorCode :"
                    + errorCode);
            MintegralInterstitialAdapter2.this.notifyRequestAdFail(errorCode);
        }

        /*** 视频素材加载成功*/
        @Override
        public void onResourceLoadSuccess(MBridgeIds ids) {
            log("onResourceLoadSuccess 请求成功" + ids);
            // A success callback counts only if the handler also reports ready; otherwise it is
            // reported as a failure.
            if (interHandler != null && interHandler.isReady()) {
                String creativeId = interHandler.getRequestId();
                // The unit-scoped creative id is only logged, and the request id is what gets
                // recorded.
                String creativeId2 = interHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + creativeId2);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                MintegralInterstitialAdapter2.this.notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        /*** 插屏广告 展示** @param ids MBridgeIds*/
        @Override
        public void onAdShow(MBridgeIds ids) {
            MintegralInterstitialAdapter2.this.log("id: " + ids + " onAdShow 展示广告");
            MintegralInterstitialAdapter2.this.notifyShowAd();
        }

        /*** 插屏展示失败** @param ids       MBridgeIds* @param errorMsg 错误信息*/
        @Override
        public void onShowFail(MBridgeIds ids, String errorMsg) {
            MintegralInterstitialAdapter2.this.log("id: " + ids + " onShowFail 展示失败" + errorMsg);
            // Dropping the handler makes the next loadVideo build a fresh one.
            if (interHandler != null) {
                interHandler = null;
            }
            // The show error is reported with code 0 and followed by a close, so the caller treats
            // the ad as finished.
            MintegralInterstitialAdapter2.this.notifyShowAdError(0, errorMsg);

            MintegralInterstitialAdapter2.this.notifyCloseAd();
        }

        /*** 点击插屏广告** @param ids MBridgeIds*/
        @Override
        public void onAdClicked(MBridgeIds ids) {
            MintegralInterstitialAdapter2.this.log(" onAdClicked 点击广告" + ids);
            MintegralInterstitialAdapter2.this.notifyClickAd();
        }

        /*** 视频播放结束** @param ids MBridgeIds*/
        @Override
        public void onVideoComplete(MBridgeIds ids) {
            MintegralInterstitialAdapter2.this.log(" onVideoComplete 视频播放完成" + ids);
        }

        /*** 插屏关闭* * @param ids          MBridgeIds* @param rewardInfo    奖励信息*/
        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            MintegralInterstitialAdapter2.this.log(" onAdClose 广播广告 " + ids);
            MintegralInterstitialAdapter2.this.notifyCloseAd();
        }

        /*** 插屏关闭（带奖励信息）*/
        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Only logged, while onAdClose is the callback that reports the close.
            MintegralInterstitialAdapter2.this.log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);
        }

        /*** Endcard 展示回调*/
        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            MintegralInterstitialAdapter2.this.log(" ==onEndcardShow==" + mBridgeIds);
        }

    };


    private void log(String msg) {
        TAG = adPlatConfig.platId +"------Mintegral New Inters ";
        LogUtil.LogDByDebug(TAG + msg);
    }

}
