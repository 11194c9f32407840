/*
 * Requests and shows a rewarded video through FiveAdVideoReward and relays its events to the base
 * adapter. startRequestAd checks the activity and reads an app id and a placement id from the
 * config. Once LineInitManager reports the SDK initialized, loadVideo creates a fresh
 * FiveAdVideoReward and starts an asynchronous load. A successful load sets mSuccessLoaded,
 * attaches the shared event listener and reports success; isLoaded and startShowAd depend on both
 * that flag and the ad reference. Load results arriving after a timeout or while the activity is
 * finishing are dropped, and onFinishClearCache releases the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.FiveAdVideoRewardEventListener;
import com.renronex.utils.LogUtil;

import ad.callbacks.VideoAdListener;
import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;

public class LineVideoReward extends BaseC2SAdapter {
    public final static int ADPLAT_ID = 141;
    private static final String TAG = "------Line Video ";
    private String mPid;
    /**
     * True only between a successful load and the next request, load error or cache clear;
     * isLoaded also needs videoReward to be non-null.
     */
    private boolean mSuccessLoaded;
    /**
     * Replaced by each loadVideo call and set to null by onFinishClearCache.
     */
    FiveAdVideoReward videoReward;

    public LineVideoReward(Context context, VideoAdConfig config, AdPlatConfig adPlatConfig, VideoAdListener adLifecycleListener) {
        super(context, config, adPlatConfig, adLifecycleListener);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");
        // Expects "appId,placementId"; values after the second are ignored, and fewer than two
        // values, or an empty one, ends the request with false.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            log("参数配置错误");
            return false;
        }
        String mAppId = adIds[0];
        mPid = adIds[1];
        log("appid : " + mAppId);
        log(" pid : " + mPid);

        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPid)) {
            log("参数配置错误");
            return false;
        }
        // Reset before initialization so that a previous request's success cannot make isLoaded
        // true while this load is still pending.
        mSuccessLoaded = false;
        //广告初始化
        LineInitManager.getInstance().initSDK(ctx, mAppId, new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object p) {
                //加载广告
                loadVideo();
            }

            @Override
            public void onInitFail(Object p) {
            }
        });
        return true;
    }

    @Override
    public boolean isLoaded() {
        return videoReward != null && mSuccessLoaded;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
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
                // Re-checked on the UI thread, because onFinishClearCache may have cleared the ad
                // or the flag after startShowAd was called.
                if (isLoaded()) {
                    videoReward.showAd();
                }

            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        mSuccessLoaded = false;
        // Cleared before the ad reference. The event listener is kept so that later loads can
        // attach it.
        if (videoReward != null) {
            videoReward = null;
        }
    }

    private void loadVideo() {
        log("loadVideo");
        // A new ad object is built for every load, bound to the current activity and placement id.
        videoReward = new FiveAdVideoReward((Activity) ctx, mPid);
        videoReward.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface fiveAdInterface) {
                // A result that arrives after the request timed out is discarded without
                // notifying, so neither a late success nor a late failure is reported after
                // finish.
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // Covers a cache clear that happened while the load was in flight; the ad
                // reference is gone, so no success is reported.
                if (videoReward == null) {
                    return;
                }
                mSuccessLoaded = true;
                log("onFiveAdLoad");
                // The event listener is attached only after a successful load, so click, close and
                // reward events are delivered only for loaded ads.
                videoReward.setEventListener(fiveAdInterstitialEventListener);
                notifyRequestAdSuccess();
            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAdInterface, @NonNull FiveAdErrorCode fiveAdErrorCode) {
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSuccessLoaded = false;
                log("onFiveAdLoadError: " + fiveAdErrorCode);
                notifyRequestAdFail(fiveAdErrorCode.toString());
            }
        });
        // Loading runs asynchronously, and one of the two listener callbacks above reports the
        // result.
        videoReward.loadAdAsync();
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    /**
     * Maps SDK playback events to adapter notifications: a click becomes a click, an impression
     * starts the video, a reward means completion plus reward, and a full-screen close closes the
     * video.
     */
    private FiveAdVideoRewardEventListener fiveAdInterstitialEventListener = new FiveAdVideoRewardEventListener() {
        @Override
        public void onClick(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onClick(fiveAdVideoReward);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onFullScreenClose(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onFullScreenClose(fiveAdVideoReward);
            log("onFullScreenClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onFullScreenOpen(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onFullScreenOpen(fiveAdVideoReward);
        }

        @Override
        public void onImpression(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onImpression(fiveAdVideoReward);
            log("onImpression");
            notifyVideoStarted();
        }

        @Override
        public void onPause(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onPause(fiveAdVideoReward);
            log("onPause");
        }

        @Override
        public void onPlay(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onPlay(fiveAdVideoReward);
            log("onPlay");
        }

        @Override
        public void onReward(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            log("onReward");
            // Completion is reported before the reward, with an empty string as the reward
            // argument.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onViewError(@NonNull FiveAdVideoReward fiveAdVideoReward, @NonNull FiveAdErrorCode fiveAdErrorCode) {
            log("onViewError");
            // A view error is reported as a show error and also closes the video, so the caller
            // receives a close even though playback failed.
            notifyShowAdError(fiveAdErrorCode.value, "展示错误");
            notifyCloseVideoAd();
        }

        @Override
        public void onViewThrough(FiveAdVideoReward fiveAdVideoReward) {
            FiveAdVideoRewardEventListener.super.onViewThrough(fiveAdVideoReward);
        }
    };
}
