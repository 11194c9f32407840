/*
 * Adapts a rewarded-video unit of the MBridge SDK to the BaseC2SAdapter request, show and notify
 * lifecycle. startRequestAd takes the unit id from adIdVals and initialises the SDK through
 * MintegralInitManager. Only when init succeeds does loadVideo create or reuse an
 * MBRewardVideoHandler on the UI thread. A load result comes either at once, when the handler
 * already holds a cached ad, or later through rewardVideoListener, which turns SDK events into
 * notify calls. onFinishClearCache detaches the listener and drops the handler, so the next
 * request builds a new one.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renronex.utils.LogUtil;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import ad.callbacks.VideoAdListener;

/**
 * 激励视频
 */
public class MintegralRewardVideoAdapter extends BaseC2SAdapter {

    public final static int ADPLAT_ID = 661;
    /**
     * Shared by loading, showing and isLoaded; it stays null until the first successful SDK init
     * and becomes null again after onFinishClearCache.
     */
    private MBRewardVideoHandler mMTGRewardVideoHandler = null;
    /**
     * The unit id the current handler was built for; loadVideo compares against it to decide
     * whether to reuse the handler.
     */
    private String mPid;
    private static String TAG = ADPLAT_ID + "------Mintegral Video ";

    public MintegralRewardVideoAdapter(Context context, VideoAdConfig adsCustomConfig, AdPlatConfig adPlatConfig, VideoAdListener adListener) {
        super(context, adsCustomConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // For example, "a,b,c" gives unit id "c", while "a,b" fails the request at once.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 3) {
            return false;
        }
        // the unit id is the third value
        final String unitId = adIdVals[2];
        log(" unitid: " + unitId);
        // ctx is cast to Activity here and in every UI-thread post, so the adapter needs an
        // Activity context; a finishing Activity rejects the request.
        if (TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Loading starts only from onInitSucceed, so returning true means the request was started,
        // not that an ad was loaded; the whole adIdVals string goes to the init manager.
        MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                loadVideo(unitId);
            }

            @Override
            public void onInitFail(Object o) {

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
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                    mMTGRewardVideoHandler.show();
                }
            }
        });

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
        if (mMTGRewardVideoHandler != null) {
            // Detaching the listener before dropping the handler keeps late SDK events from
            // reaching this adapter's notify methods.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    private void loadVideo(final String unitId) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new handler is built on the first load or when the unit id changes; for
                // example, after loading "u1", a request for "u2" replaces it, while a repeated
                // "u1" reuses it together with any ad it has cached.
                if (mMTGRewardVideoHandler == null || !unitId.equals(mPid)) {
                    mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx
                            , "", unitId);
                    mMTGRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
                }
                mPid = unitId;
                // A reused handler may already hold an ad, and success is then reported without a
                // new load; otherwise the outcome arrives through rewardVideoListener.
                if (mMTGRewardVideoHandler.isReady()) {
                    log("广告已经缓存，可以直接播放");
                    String requestId = mMTGRewardVideoHandler.getRequestId();
                    //get creativeId
                    String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + requestId);
                    log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                    setCreativeId(requestId);
                    notifyRequestAdSuccess();
                } else {
                    log("广告已经没有缓存，重新load");
                    mMTGRewardVideoHandler.load();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady();
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds ids) {
            log("onLoadSuccess");
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String s) {
            log("onVideoLoadFail errorMsg = " + s);
            notifyRequestAdFail("errorMsg = " + s);
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            log("onVideoLoadSuccess" + ":" + ids.getUnitId());
            // The SDK's success callback is accepted only if the handler also reports ready;
            // otherwise the request is reported as failed.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                String requestId = mMTGRewardVideoHandler.getRequestId();
                //get creativeId
                String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:" + requestId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            } else {
               notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onShowFail(MBridgeIds ids, String s) {
            log("onShowFail");
            notifyShowAdError(0, s);
            notifyCloseVideoAd();
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log("onVideoComplete");
            // The reward is granted with an empty string when the video completes, independent of
            // the RewardInfo passed to onAdClose.
            notifyVideoCompleted();
            notifyVideoRewarded("");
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
    };

    private void log(String msg) {
        // TAG is static, so each call overwrites the shared default built from ADPLAT_ID with this
        // adapter's configured platId.
        TAG = adPlatConfig.platId + "------Mintegral Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
