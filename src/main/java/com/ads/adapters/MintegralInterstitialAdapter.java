/*
 * Shows a Mintegral interstitial video through the C2S video adapter base and turns SDK callbacks
 * into video notifications. startRequestAd takes the third comma-separated id as the unit id and
 * initializes the SDK; on success, load runs on the UI thread. load reuses the handler unless the
 * unit changed, reports success at once when an ad is already ready, and otherwise loads.
 * canReportVideoComplete is set when the ad shows and cleared at show start and on show failure,
 * so completion and reward are sent on close only after a real show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import com.renronex.utils.LogUtil;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import ad.callbacks.VideoAdListener;

public class MintegralInterstitialAdapter extends BaseC2SAdapter {
    // 渠道ID定义
    public static final int ADPLAT_ID = 241;
    private static String TAG = "------Mintegral Inters To Video ";

    private MBInterstitialVideoHandler videoHandler = null;
    /**
     * volatile because it is written in the show runnable and read in the listener callbacks.
     */
    private volatile boolean canReportVideoComplete = false;
    /**
     * Unit id of the current handler; load compares against it to decide whether to build a new
     * handler.
     */
    private String mPid;

    public MintegralInterstitialAdapter(Context ctx, VideoAdConfig adzConfig,
                                        AdPlatConfig adPlatConfig, VideoAdListener videoAdListener) {
        super(ctx, adzConfig, adPlatConfig, videoAdListener);

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        // Ready means the handler has a loaded ad; there is no handler before the first successful
        // init.
        if (videoHandler == null) {
            return false;
        }
        return videoHandler.isReady();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (interstitialVideoListener != null) {
            interstitialVideoListener = null;
        }
        if (videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log( " 广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        // At least three entries are needed; for example, "a,b,c" uses "c" as the unit, and the
        // whole string still goes to initSDK.
        if (ids.length < 3) {
            return false;
        }

        String unitid = ids[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object data) {
                load(unitid);
            }

            @Override
            public void onInitFail(Object data) {

            }
        });
        // Returns true once initialization is requested; the load result arrives only through
        // notify calls.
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
                // Cleared before showing, so a close without onAdShow sends no completion or
                // reward.
                canReportVideoComplete = false;
                if (videoHandler != null && videoHandler.isReady()) {
                    videoHandler.show();
                }
            }
        });

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends this adapter through finish.
        finish();
    }

    private void load(String pid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new handler is built only for the first load or when the unit id changes, and
                // it gets the shared listener.
                if (videoHandler == null || !pid.equals(mPid)) {
                    videoHandler = new MBInterstitialVideoHandler(ctx, "", pid);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);
                }
                mPid = pid;
                // An ad already cached in the handler is reported as loaded at once, using its
                // request id as the creative id.
                if (videoHandler.isReady()) {
                    log( "load isReady ");
                    String creativeId = videoHandler.getRequestId();
                    log( "creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();

                } else {
                    log( "load noReady");
                    videoHandler.load();
                }

            }
        });
    }

    //广告监听的监听
    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log( "onLoadSuccess:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log( "onVideoLoadSuccess:" + mBridgeIds.getUnitId());

            // Readiness is checked again, and a success callback without a ready ad is turned into
            // a failure.
            if (videoHandler != null
                    && videoHandler.isReady()) {

                String creativeId = videoHandler.getRequestId();
                log( "creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();

            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String error) {
            log( "onVideoLoadFail:" + error);
            notifyRequestAdFail(error);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log( "onAdShow");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String error) {
            log( "onShowFail:" + error);
            canReportVideoComplete = false;
            notifyShowAdError(0, error);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log( "onVideoAdClicked: " + mBridgeIds.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log( "onVideoComplete: " + mBridgeIds.getUnitId());
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log( "onEndcardShow:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log( "onAdClose:" + rewardInfo.isCompleteView());
            // Completion and reward are both sent on close after a show, whatever isCompleteView
            // says; the reward carries an empty string.
            if(canReportVideoComplete){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Only logged; closing is handled in onAdClose.
            log("onAdCloseWithIVReward " + " b :" + rewardInfo.isCompleteView() + " i : " + mBridgeIds.getUnitId());

        }
    };
}
