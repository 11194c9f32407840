/*
 * Loads and shows a rewarded full-screen video through the Inneractive SDK and turns its callbacks
 * into the base adapter's notify calls. startRequestAd reads an app id and placement id from
 * adIdVals, starts SDK init, and only in the init-success callback builds a new spot and requests
 * an ad. requestListener then reports whether the request worked. startShowAd runs on the UI
 * thread, attaches the event, reward and video-content listeners to the spot's selected
 * controller, and shows it. mRewardedSpot is the one piece of shared state: isLoaded reads it, a
 * new request replaces it, and onFinishClearCache destroys it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import adconfig.AdPlatConfig;
import com.renronex.utils.LogUtil;
import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;

import adconfig.VideoAdConfig;
import ad.callbacks.VideoAdListener;

/**
 * fyber spots render
 */
public class FyberRewardedVideoAdapter extends BaseC2SAdapter {
    public static final int ADPLAT_ID = 678;
    /**
     * The current ad spot. It stays null until SDK init succeeds, is replaced by each request, and
     * goes back to null after onFinishClearCache.
     */
    private InneractiveAdSpot mRewardedSpot;

    public FyberRewardedVideoAdapter(Context context, VideoAdConfig videoAdConfig, AdPlatConfig adsListener, VideoAdListener videoAdListener) {
        super(context, videoAdConfig, adsListener, videoAdListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Fyber Video " + msg);
    }

    @Override
    public boolean isLoaded() {
        // Returns false until the init callback has made a spot and that spot reports it is ready,
        // so checking it right after startRequestAd returns true will still give false.
        return mRewardedSpot != null && mRewardedSpot.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The field is cleared after destroy, so isLoaded returns false and startShowAd only logs
        // instead of using a destroyed spot.
        if (mRewardedSpot != null) {
            mRewardedSpot.destroy();
            mRewardedSpot = null;
        }
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        // adIdVals must hold "appId,pid". For example, "a,b" gives appId "a" and pid "b". "a"
        // alone, or "a," (split drops trailing empty strings), has length 1 and returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        final String appId, pid;
        appId = ids[0];
        pid = ids[1];
        log("pid : " + pid);
        // ",b" passes the length check but gives an empty appId, which is rejected here.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // The whole adIdVals string goes to init. The request happens later in the callback, so
        // true here only means a request was started; the outcome arrives through requestListener.
        FyberSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object obj) {
                log("start request");
                // Any earlier spot is destroyed before it is replaced. requestListener also
                // ignores success callbacks from any spot other than the current one.
                if (mRewardedSpot != null) {
                    mRewardedSpot.destroy();
                }
                mRewardedSpot = InneractiveAdSpotManager.get().createSpot();
                mRewardedSpot.setMediationName(InneractiveMediationName.OTHER);

                // The full-screen controller is added before the request. startShowAd later casts
                // getSelectedUnitController back to this type.
                InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
                mRewardedSpot.addUnitController(controller);
                InneractiveAdRequest request = new InneractiveAdRequest(pid);
                mRewardedSpot.setRequestListener(requestListener);
                mRewardedSpot.requestAd(request);
            }

            @Override
            public void onInitFail(Object obj) {

            }
        });

        return true;
    }

    /**
     * Attached only when the ad is shown. A player error closes the ad; completion and progress
     * are only logged or ignored.
     */
    private VideoContentListener contentListener = new VideoContentListener() {
        @Override
        public void onProgress(int totalDuration, int position) {
        }

        @Override
        public void onCompleted() {
            log("onCompleted");
        }

        @Override
        public void onPlayerError() {
            log("onPlayerError");
            notifyCloseVideoAd();
        }
    };

    /**
     * Attached at show time. The impression overload that carries data records the creative id and
     * signals video start; the overload without data does nothing, so video start is signalled
     * only from the data overload.
     */
    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener = new InneractiveFullscreenAdEventsListenerWithImpressionData() {
        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData impressionData) {
            log("onAdImpression");
            if (impressionData != null) {
                String creativeId = impressionData.getCreativeId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            // Video start is signalled even when impressionData is null; only the creative id is
            // skipped in that case.
            notifyVideoStarted();
        }

        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError error) {
            log("onAdEnteredErrorState");
            // A display error is reported with code 0 and the SDK message, and then the ad is
            // closed so the caller does not wait for a dismiss.
            notifyShowAdError(0, error.getMessage());
            notifyCloseVideoAd();
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdDismissed");
            notifyCloseVideoAd();
        }
    };

    private InneractiveFullScreenAdRewardedListener rewardedListener = new InneractiveFullScreenAdRewardedListener() {
        @Override
        public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdRewarded");
            // Completion is signalled before the reward, so listeners see the video as finished
            // when the reward arrives; the reward string is empty.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };


    @Override
    public void startShowAd() {
        log("showAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again inside the runnable because the spot may be destroyed
                // or replaced between the call and the UI-thread run.
                if (mRewardedSpot != null && mRewardedSpot.isReady()) {
                    InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) mRewardedSpot.getSelectedUnitController();
                    controller.setEventsListener(eventsListener);
                    controller.setRewardedListener(rewardedListener);
                    // A new video content controller is added on each show so that contentListener
                    // receives player events.
                    InneractiveFullscreenVideoContentController fullscreenVideoContentController = new InneractiveFullscreenVideoContentController();
                    fullscreenVideoContentController.setEventsListener(contentListener);
                    controller.addContentController(fullscreenVideoContentController);
                    controller.show((Activity) ctx);
                } else {
                    log("The video ad is not ready yet.");
                }
            }
        });
    }

    private InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            // Callbacks from a spot that has since been replaced are dropped, so a stale request
            // cannot report success for the current one.
            if (inneractiveAdSpot != mRewardedSpot) {
                return;
            }
            log("onInneractiveSuccessfulAdRequest");
            notifyRequestAdSuccess();
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            log("onInneractiveFailedAdRequest:" + inneractiveErrorCode);

            // Connection error, timeout and no-fill get their own messages; every other code is
            // reported with its value appended.
            if (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_ERROR) {
                notifyRequestAdFail(" net error 网络错误");
            } else if (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                notifyRequestAdFail("请求超时");
            } else if (inneractiveErrorCode == InneractiveErrorCode.NO_FILL) {
                notifyRequestAdFail(" InneractiveErrorCode.NO_FILL");
            } else {
                notifyRequestAdFail(" error：" + inneractiveErrorCode);
            }
        }
    };
}
