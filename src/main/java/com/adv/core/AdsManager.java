/*
 * Lazily created singleton facade between the game and AdsSdkController. initAds starts the
 * platform SDK and config sync once, then, only for an Activity context, attaches the banner,
 * interstitial and video listeners. Those listeners pass clicks, interstitial shows, rewards and
 * video button checks back through CallbackDispatcher. The lifecycle, back-press, result and
 * configuration calls are forwarded to the controller unchanged, and the interstitial helpers pick
 * the placement.
 */
package com.adv.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.ads.adapters.PlatformApp;
import com.common.route.ads.AdsManagerProvider;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.AdManagerBase;
import com.renronex.utils.LogUtil;

import ad.callbacks.AdBasicListener;
import ad.callbacks.AdStatusListener;
import ad.callbacks.VideoPlaybackListener;
import game.callback.CallbackDispatcher;

/**
 * 广告入口：游戏侧（AdsManagerHelper）的调用转给 AdsSdkController，广告结果回调给游戏
 */
public class AdsManager implements AdsManagerProvider {
    private static final String TAG = "AdsManager ";

    private static volatile AdsManager instance = null;
    /**
     * Set before the SDK init runs and never cleared, so any later initAds call skips that block.
     */
    private boolean isInitSdk = false;

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only loads the config from the Application; no SDK init happens here.
     */
    public void initAdsInAllProcess(Application application) {
        AdsSdkController.getInstance().initConfig(application);
    }

    public void initAds(Context context) {
        LogUtil.LogDByDebug(TAG + "initAds");
        AdsSdkController controller = AdsSdkController.getInstance();
        // 各启动任务与游戏页都会调用：平台 SDK 初始化与配置轮询只启动一次，各类广告的初始化可重复调用
        if (!isInitSdk) {
            // The flag is set before initAdsSdk runs, so an init that throws is not retried by
            // later calls.
            isInitSdk = true;
            controller.initAdsSdk((Application) context.getApplicationContext());
            controller.startSynNetConfig(context);
        }
        // 各类广告要挂在游戏的 Activity 上：以 Application 调用时只初始化 SDK，startRquestAds 时再初始化各类广告
        if (!(context instanceof Activity)) {
            return;
        }
        // Click codes passed to onAdsClick are 0 for banner, 1 for interstitial and 4 for video;
        // the banner's other events are not forwarded.
        controller.initBanner(context, new AdBasicListener() {
            @Override
            public void onClickAd() {
                CallbackDispatcher.getInstance().onAdsClick(0);
            }

            @Override
            public void onReceiveAdFailed(String msg) {
            }

            @Override
            public void onReceiveAdSuccess() {
            }

            @Override
            public void onShowAd() {
            }

            @Override
            public void onCloseAd() {
            }
        });
        controller.initInterstitial(context, new AdStatusListener() {
            @Override
            public void onClickAd() {
                CallbackDispatcher.getInstance().onAdsClick(1);
            }

            @Override
            public void onReceiveAdFailed(String msg) {
            }

            @Override
            public void onReceiveAdSuccess() {
            }

            @Override
            public void onShowAd() {
                // Reports 1 to the game when an interstitial is shown; interstitial load, failure
                // and close events are not reported.
                CallbackDispatcher.getInstance().showInterstitialResultCallback(1);
            }

            @Override
            public void onCloseAd() {
            }
        });
        controller.initVideo(context, new VideoPlaybackListener() {
            @Override
            public void onVideoAdLoaded() {
                // Load, close and load failure all re-check the video button, since each can
                // change whether a rewarded ad is ready.
                AdsSdkController.getInstance().checkVideoButtonStatus();
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoCompleted() {
            }

            @Override
            public void onVideoAdClosed() {
                AdsSdkController.getInstance().checkVideoButtonStatus();
            }

            @Override
            public void onVideoAdClick() {
                CallbackDispatcher.getInstance().onAdsClick(4);
            }

            @Override
            public void onVideoAdFailedToLoad(String error) {
                AdsSdkController.getInstance().checkVideoButtonStatus();
            }

            @Override
            public void onVideoRewarded(String reward) {
                // 奖励交给游戏（同 com.weltaria.ad.VideoManager），标记为视频广告类型 4
                CallbackDispatcher.getInstance().notifyVideoPlayed(4);
            }
        });
    }

    /**
     * The controller starts its requests first, then initAds runs; with an Activity context, this
     * is where the per-type listeners get attached.
     */
    public void startRquestAds(Context context) {
        AdsSdkController.getInstance().startRquestAds(context);
        initAds(context);
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
        AdsSdkController.getInstance().initInGameFirstSceneLoadEnd(context);
    }

    public void onResume(Context context) {
        AdsSdkController.getInstance().resume(context);
    }

    public void onPause(Context context) {
        AdsSdkController.getInstance().pause(context);
    }

    public void onStop(Context context) {
        AdsSdkController.getInstance().stop(context);
    }

    public void onDestroy() {
        AdsSdkController.getInstance().onDestroy();
    }

    public boolean onBackPressed() {
        return AdsSdkController.getInstance().onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdsSdkController.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        AdsSdkController.getInstance().onConfigurationChanged(context, newConfig);
    }

    public boolean isNoPlayInterstitial() {
        return AdManagerBase.isNoPlayInterstitial();
    }

    public void showInterstitial(String placeId) {
        AdsSdkController.getInstance().showInterstitial(placeId);
    }

    /**
     * 游戏切到后台（home 键）时的插屏：已加载则展示
     */
    public boolean willShowInterstitial() {
        // Readiness of the "home" placement is checked first, so the return value tells the caller
        // whether a show was attempted; when nothing is ready, showInterstitial is not called.
        if (!AdsSdkController.getInstance().isInterstitialReady("home", "0")) {
            return false;
        }
        showInterstitial("home");
        return true;
    }

    /**
     * 退出游戏时的插屏
     */
    public void exitInterstitial() {
        // Shows with no readiness check, so whether anything appears is left to the controller.
        showInterstitial("exit");
    }

    /**
     * 聚合广告 ecpm 回调给游戏
     */
    public void ecpmCallBack(int adzType, double ecpm) {
        CallbackDispatcher.getInstance().onAdECPM(adzType, ecpm);
    }

    /**
     * 用户授权（UMP / 年龄）变化后，通知各平台更新隐私状态
     */
    public void updatePrivacyStates() {
        // Each platform app registered in PlatformApp is told to apply the new consent state.
        for (PlatformApp app : PlatformApp.getInstance().getAllApps().values()) {
            app.updatePrivacyStates();
        }
    }

    /**
     * 激励视频按钮状态：1 不可用，2 可用
     */
    public void setVideoStatus(int status) {
        CallbackDispatcher.getInstance().setVideoButtonStatus(status);
    }
}
