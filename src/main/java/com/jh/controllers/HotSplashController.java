/*
 * Runs a warm-start splash ad slot. The constructor labels the shared config as HotSplash, takes
 * the adapter classes registered under "hotSplash", and sets up the parent group and bidding.
 * Adapters are built by reflection with this controller as their tracking listener. Their load,
 * bid, show, click and close events come back here, and each one goes to the parent's bookkeeping
 * and to the caller's SimpleAdListener. show() asks the parent to display a loaded ad and arms a
 * show timeout that onShowAd cancels, and each close starts a new round of adapter requests.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.ads.adapters.PlatformAdsAdapter;
import com.ads.adapters.SplashAdapterBase;
import com.renronex.utils.LogUtil;
import com.jh.sdk.AdsSdkController;
import adconfig.AdPlatConfig;
import adconfig.SplashConfig;
import ad.callbacks.AdTrackingListener;
import ad.callbacks.SimpleAdListener;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 热启动 业务层
 */
public class HotSplashController extends DauGroupController implements AdTrackingListener {
    Context context;
    SimpleAdListener listener;

    ViewGroup container;

    String tag = "DAUHotSplashController";

    public HotSplashController(ViewGroup container, SplashConfig data, Context ctx, SimpleAdListener listener) {
        config = data;
        context = ctx;
        this.listener = listener;
        this.container = container;
        AdType = "HotSplash";
        // Writing AdType into the config shares the label with every adapter, because
        // newDAUAdsdapter hands each one this same config object.
        data.AdType = AdType;
        // The raw cast assumes the registry entry under "hotSplash" is a List of adapter classes.
        adapters = (List) AdsSdkController.getInstance().getAdapterClass().get("hotSplash");
        // The parent initialises only after config, AdType and adapters are assigned, so those
        // fields are in place when it runs.
        super.init(ctx);
        initBid(ctx);
    }

    private void log(String log) {
        LogUtil.LogDByDebug(tag + "-" + AdType + "-" + log);
    }

    public void remove(){

    }


    /**
     * 展示
     */
    public void show() {
        // With no config the caller still receives onCloseAd, so its flow goes on even though
        // nothing is shown.
        if (config == null) {
            listener.onCloseAd();
            return;
        }
        // The request is reported before the load check, so attempts that find no loaded ad are
        // counted too.
        reportHotSplashRequest();
        if (isLoaded()) {
            super.show(new ShowListener() {
                @Override
                public void onAdFailedToShow(String adErrorInfo) {
                    log("error "+adErrorInfo);
                    listener.onCloseAd();
                }

                @Override
                public void onAdSuccessShow() {
                    // Arms the parent's timeout runnable for getShowOutTime(); onShowAd removes it
                    // when the adapter confirms the display.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        } else {
            log(" show false to load ");
            listener.onCloseAd();
        }
    }

    public void reportHotSplashBack() {
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    public void reportHotSplashRequest() {
        if (config == null) {
            return;
        }
        super.reportPlatformRequest();
    }


    @Override
    public PlatformAdsAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig adPlatConfig) {
        try {
            // Adapter classes must expose a public constructor with exactly these parameter types
            // in this order. Any failure, including a missing constructor or a failed cast, is
            // caught and yields null.
            Constructor<?> constructor = adapterClass.getConstructor(new Class[]{ViewGroup.class, Context.class, SplashConfig.class, AdPlatConfig.class, AdTrackingListener.class});
            Object object = constructor.newInstance(new Object[]{container, context, config, adPlatConfig, this});
            return (SplashAdapterBase) object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**********************************
     * 重写AdTrackingListener
     **************************************/

    @Override
    public void onBidPrice(SplashAdapterBase baseAdapter) {
        super.onAdBidPrice(baseAdapter);
    }

    @Override
    public void onClickAd(SplashAdapterBase baseAdapter) {
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(SplashAdapterBase baseAdapter) {
        listener.onCloseAd();
        super.onAdClosed(baseAdapter);
        // Requests adapters again right after a close so a fresh ad can load for the next show.
        requestAdapters();
    }

    @Override
    public void onReceiveAdFailed(SplashAdapterBase baseAdapter, String msg) {
        log("onReceiveAdFailed ");
        super.onAdFailedToLoad(baseAdapter, msg);
        listener.onReceiveAdFailed(msg);
    }

    @Override
    public void onReceiveAdSuccess(SplashAdapterBase baseAdapter) {
        log("onReceiveAdSuccess");
        super.onAdLoaded(baseAdapter);
        listener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(SplashAdapterBase baseAdapter) {
        // mHandler is checked because the runnable can only be cancelled if the handler exists.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        listener.onShowAd();
        // The back report goes out only after the listener has been told the ad is showing.
        reportHotSplashBack();
    }
}
