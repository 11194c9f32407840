/*
 * Manages icon ads. It builds each adapter class registered under "icon" by reflection, with this
 * controller as the BidAdEventListener, then starts bidding once the base init has run. Adapter
 * events are forwarded to the caller's AdShowListener and to the inherited DauGroupController
 * handlers. show() first schedules a new request when nothing is loaded and the last request
 * finished, then shows if something is loaded or reports an error. Each close triggers
 * requestAdapters() for the next ad. Each show cancels the show timer and reports back to the
 * platform.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;

import com.common.common.utils.EventReporter;
import com.ads.adapters.PlatformAdsAdapter;
import com.ads.adapters.IconAdapter;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.LogUtil;
import ad.callbacks.AdShowListener;
import ad.callbacks.BidAdEventListener;
import adconfig.AdConfig2;
import adconfig.AdPlatConfig;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class IconAdController extends DauGroupController implements BidAdEventListener {
    //普通广告的加载
    Context context;
    String logTag2 = "DAUIconController";
    AdShowListener callbackListener;

    public IconAdController(AdConfig2 config, Context ctx, AdShowListener callbackListener) {
        this.config = config;
        this.context = ctx;
        this.callbackListener = callbackListener;
        this.AdType = "icon";
        config.AdType = "icon";
        adapters = AdsSdkController.getInstance().getAdapterClass().get(AdType);
        super.init(context);
        // initBid runs after super.init, so bidding is set up on an initialised controller.
        initBid(context);
    }

    private void iconRequest() {
        log("DAUIconController iconRequest");
        // A request is only scheduled when nothing is loaded and the previous round has completed.
        // Removing first keeps at most one pending DelayRequestAdRunnable, and the zero delay runs
        // it on a later turn of the handler rather than inline.
        if (!isLoaded() && isCompleteRequest) {
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(logTag2 + "-" + AdType + "-" + msg);
    }

    private void reportIconBack() {
        log("DAUIconController reportIconBack");
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public PlatformAdsAdapter newDAUAdsdapter(Class<?> _class, AdPlatConfig adPlatConfig) {
        try {
            Constructor<?> constructor = _class.getConstructor(new Class[]{
                    Context.class,
                    AdConfig2.class,
                    AdPlatConfig.class,
                    BidAdEventListener.class,
            });
            // A missing constructor or a class that is not an IconAdapter lands in the catch and
            // yields null.
            IconAdapter adapter = (IconAdapter) constructor.newInstance(new Object[]{
                    context, config, adPlatConfig, this
            });

            return adapter;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBidPrice(IconAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onClickAd(IconAdapter adapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(IconAdapter adapter) {
        callbackListener.onCloseAd();
        // The base class handles the close before the next round of requests starts.
        super.onAdClosed(adapter);

        requestAdapters();
    }

    /**
     * Deliberately empty; the price mode is ignored for icons.
     */
    public void onConfigChanged(int priceMode) {
    }

    @Override
    public void onReceiveAdFailed(IconAdapter adapter, String msg) {
        super.onAdFailedToLoad(adapter, msg);
    }

    @Override
    public void onReceiveAdSuccess(IconAdapter adapter) {
        // The base class records the load before the caller is told.
        super.onAdLoaded(adapter);

        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(IconAdapter adapter) {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }

        // Every show reports back to the platform (skipped when config is null) before the caller
        // is notified.
        reportIconBack();

        callbackListener.onShowAd();
    }

    @Override
    public void pause() {
        super.pause();
    }

    // DAU 上报 Icon点击事件
    public void reportIconClick() {
        log("DAUIconController reportIconClick");
        if (config == null) {
            return;
        }
        // The platform click is reported, then a local analytics event
        // "ad_native_feed_entry_click" with icon_event=click; the 1 and 4 are passed through as
        // given.
        reportPlatformIconClick();

        String eventName = "ad_native_feed_entry_click";
        HashMap<String, Object> newMap = new HashMap<>();
        newMap.put("icon_event", "click");
        EventReporter.reportEvent(eventName, newMap, 1, 4);

        LogUtil.LogDByDebug("reportIconEvent: click");
    }

    @Override
    public void resume() {
        super.resume();
    }


    public void show() {
        if (config == null) {
            callbackListener.onShowAdError("config null");
            return;
        }

        // Called before the isLoaded check, so a show with nothing loaded still kicks off a load
        // while the caller receives "isLoaded false".
        iconRequest();

        if (isLoaded()) {
            log(" show ");

            super.show(new ShowListener() {

                @Override
                public void onAdFailedToShow(String error) {
                    callbackListener.onShowAdError(error);
                }

                @Override
                public void onAdSuccessShow() {
                    // Arms the show timer; onShowAd removes it when the adapter confirms display.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }

            });
        } else {
            callbackListener.onShowAdError("isLoaded false");
            log(" show false to load ");
        }
    }

    /**
     * Holds the same event name that reportIconClick writes as a literal.
     */
    private final static String ICON_ADS_CLICK_EVENT = "ad_native_feed_entry_click";
}
