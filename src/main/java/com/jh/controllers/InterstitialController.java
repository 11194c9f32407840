/*
 * Drives an interstitial ad slot. Adapter classes registered under "inters" are built by
 * reflection with this controller as their lifecycle listener, and their load, bid, show, click
 * and close callbacks feed the parent group's bookkeeping and the caller's AdStatusListener.
 * show() displays a loaded ad normally. showInterstitialToVideo() shows it in place of a video and
 * sets the SDK-wide int-to-video flag and video price, which onShowAd and onCloseAd read and then
 * clear. Each show arms the parent's timeout runnable, onShowAd cancels it, and each close starts
 * a fresh round of adapter requests.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ads.adapters.PlatformAdsAdapter;
import com.ads.adapters.InterstitialAdapterBase;
import com.renronex.utils.LogUtil;
import com.jh.sdk.AdsSdkController;
import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import ad.callbacks.AdLifecycleListener;
import ad.callbacks.AdStatusListener;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 插屏业务层
 */
public class InterstitialController extends DauGroupController implements AdLifecycleListener {
    Context context;
    AdStatusListener listener;

    String tag = "DAUInterstitialController";

    public InterstitialController(InterstitialConfig data, Context ctx, AdStatusListener listener) {
        config = data;
        context = ctx;
        this.listener = listener;
        AdType = "inters";
        // The adapter list is looked up while AdType is still "inters". The relabelling below
        // changes only the reported type, not which adapters are used.
        adapters = (List) AdsSdkController.getInstance().getAdapterClass().get(AdType);
        // The substring checks run in order. An adzCode holding both "2" and "4", such as "A24",
        // becomes "play inters", and codes with none of 2, 3 or 4 keep "inters".
        if (data.adzCode.contains("2") || data.adzCode.contains("3")) {
            AdType = "play inters";
        } else if (data.adzCode.contains("4")) {
            AdType = "tplay inters";
        }
        data.AdType = AdType;
        super.init(ctx);
        initBid(ctx);
    }

    private void log(String log) {
        LogUtil.LogDByDebug( tag + "-" + AdType + "-" + log);
    }

    @Override
    public void setVideoStateCallBack() {

        // The current load state is pushed to the listener only when video cache optimization is
        // on and adzCode equals "INTERSTITAL" exactly. Every other slot just logs.
        if (listener != null && AdsSdkController.getInstance().isOpenVideoCacheOptimization() && TextUtils.equals(config.adzCode, "INTERSTITAL")) {
            if (isLoaded()) {
                listener.onReceiveAdSuccess();
            } else {
                listener.onReceiveAdFailed("setVideoStateCallBack false");
            }
        }else{
            log(" setVideoStateCallBack 正常插屏");
        }
    }

    /**
     * 展示
     */
    public void show() {
        // Unlike the not-loaded branch, a missing config returns without any listener callback.
        if (config == null) {
            return;
        }
        reportIntersRequest();
        if (isLoaded()) {
            log(" show ");
            super.show(new ShowListener() {
                @Override
                public void onAdFailedToShow(String adErrorInfo) {
                    log("onAdFailedToShow error " + adErrorInfo);
                    // A failed show sends a failure and then a close, so a caller waiting for
                    // close is still released.
                    listener.onReceiveAdFailed(adErrorInfo);
                    listener.onCloseAd();
                }

                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        } else {
            log(" show false to load ");
            listener.onCloseAd();
        }
    }

    public void showInterstitialToVideo(double vPrice) {
        if (config == null) {
            return;
        }
        reportIntersRequest();
        if (isLoaded()) {
            log(" show ");
            // These SDK-wide values are set before showing so that onShowAd can push this ad's
            // price and onCloseAd can trigger the price-based video request.
            AdsSdkController.getInstance().setIntToVideo(true);
            AdsSdkController.getInstance().setVideoBestPrice(vPrice);
            super.show(new ShowListener() {
                @Override
                public void onAdFailedToShow(String adErrorInfo) {
                    log("showInterstitialToVideo onAdFailedToShow error " + adErrorInfo);
                    // Clears the int-to-video state so a later normal interstitial is not handled
                    // as a video replacement.
                    AdsSdkController.getInstance().setIntToVideo(false);
                    AdsSdkController.getInstance().setVideoBestPrice(0);
                    listener.onReceiveAdFailed(adErrorInfo);
                    listener.onCloseAd();
                }

                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        } else {
            log("showInterstitialToVideo show false to load ");
            listener.onCloseAd();
        }
    }

    private void reportIntersBack() {
        log("DAUInterstitialController reportIntersBack");
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    /**
     * There is no config check here because both callers already return when config is null.
     */
    private void reportIntersRequest() {
        log("DAUInterstitialController reportIntersRequest");
        super.reportPlatformRequest();
    }

    @Override
    public PlatformAdsAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig adPlatConfig) {
        try {
            // Adapter classes need a public constructor taking exactly these four types. Any
            // reflection or cast failure is caught and returns null.
            Constructor<?> constructor = adapterClass.getConstructor(new Class[]{Context.class, InterstitialConfig.class, AdPlatConfig.class, AdLifecycleListener.class});
            Object object = constructor.newInstance(new Object[]{context, config, adPlatConfig, this});
            return (InterstitialAdapterBase) object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**********************************
     * 重写AdLifecycleListener
     **************************************/
    @Override
    public void onBidPrice(InterstitialAdapterBase baseAdapter) {
       super.onAdBidPrice(baseAdapter);
    }

    @Override
    public void onClickAd(InterstitialAdapterBase baseAdapter) {
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(InterstitialAdapterBase baseAdapter) {
        // The flag was set by showInterstitialToVideo. The price-based video request is issued
        // before the flag and price are reset further down.
        if(AdsSdkController.getInstance().isIntToVideo()){
            log("onCloseAd, isIntToVideo true, video1 need new request by price");
            AdsSdkController.getInstance().intToVideoNewRequestVideoByPrice();
        }else{
            log(" onCloseAd ");
        }
        listener.onCloseAd();
        // The reset happens on every close, so the int-to-video mode lasts for only one shown ad.
        AdsSdkController.getInstance().setIntToVideo(false);
        AdsSdkController.getInstance().setVideoBestPrice(0);
        super.onAdClosed(baseAdapter);
        // Reloads after the close so the next show can find a ready ad.
        requestAdapters();
    }

    @Override
    public void onReceiveAdFailed(InterstitialAdapterBase baseAdapter, String msg) {
        // Load failures reach only the parent; the caller's listener hears about successes but not
        // failures.
        super.onAdFailedToLoad(baseAdapter, msg);
    }

    @Override
    public void onReceiveAdSuccess(InterstitialAdapterBase baseAdapter) {
        super.onAdLoaded(baseAdapter);
        listener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(InterstitialAdapterBase baseAdapter) {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        // In int-to-video mode the shown ad's price updates the video price, and the null check
        // protects the getAdPrice() call.
        if(AdsSdkController.getInstance().isIntToVideo() && baseAdapter != null){
            log("插屏当视频展示 更新探价视频 ecpm price："+baseAdapter.getAdPrice());
            AdsSdkController.getInstance().updateVideoClusterPrice(baseAdapter.getAdPrice());
        }
        // The back report is sent before the caller hears onShowAd.
        reportIntersBack();
        listener.onShowAd();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void close() {
        super.close();
    }
}
