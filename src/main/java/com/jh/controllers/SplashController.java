/*
 * Drives a splash ad through a waterfall of adapters. The constructor loads the "splash" adapter
 * classes, initialises the group and bidding, and starts bid requests at once. show() then starts
 * the waterfall at index 0. The adapter that reports a successful load is kept in `adapter`, which
 * close, pause, resume and onBackPressed act on. Callbacks go to the caller's SimpleAdListener
 * while one is set; remove() clears it together with the container and context. Integer test flags
 * live in the private "TEST_SPLASH" preferences.
 */
package com.jh.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.ads.adapters.BiddingAdapterBase;
import com.ads.adapters.PlatformAdsAdapter;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.LogUtil;
import ad.callbacks.AdActionListener;
import ad.callbacks.SimpleAdListener;
import adconfig.SplashConfig;
import adconfig.AdPlatConfig;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 提供 开屏 逻辑
 */
public class SplashController extends DAUWaterFallController implements AdActionListener {
    private final String TAG = "DAUSplashController";

    Context context;
    ViewGroup container;
    SimpleAdListener listener;

    public SplashController(ViewGroup adContainer, SplashConfig splashConfig, Context context, SimpleAdListener adListener) {
        this.config = splashConfig;
        this.context = context;
        this.container = adContainer;
        this.listener = adListener;
        AdType = "Splash";
        // Lookup key is lowercase "splash", unlike the "Splash" AdType used for this group.
        adapters = (List) AdsSdkController.getInstance().getAdapterClass().get("splash");
        super.init(context);
        initBid(context);
        // Bidding begins as soon as the controller exists, before show() is called.
        startRequestBid();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "-" + msg);
    }

    @Override
    public void close() {
        // Clearing the field after finish makes a second close a no-op.
        if (adapter != null) {
            adapter.finish();
            adapter = null;
        }
    }

    public int getTestPreference(Context activity, String key) {
        // Returns 0 when the key was never written.
        SharedPreferences setPreferences = activity.getSharedPreferences("TEST_SPLASH", Activity.MODE_PRIVATE);
        return setPreferences.getInt(key, 0);
    }

    @Override
    public PlatformAdsAdapter newDAUAdsdapter(Class<?> cla, AdPlatConfig ADPlatConfigMine) {
        try {
            // Adapter classes must expose a public constructor taking (ViewGroup, Context,
            // SplashConfig, AdPlatConfig, AdActionListener); any reflection or cast failure is
            // printed and returns null.
            Constructor<?> con = cla.getConstructor(new Class[]{ViewGroup.class, Context.class, SplashConfig.class, AdPlatConfig.class, AdActionListener.class});
            return (BiddingAdapterBase) con.newInstance(new Object[]{container, context, config, ADPlatConfigMine, this});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void notifyReceiveAdFailed(String error) {
        // Listener is null after remove(), so late callbacks are dropped.
        if (null == listener) return;
        listener.onReceiveAdFailed(error);
    }

    public boolean onBackPressed() {
        if (adapter != null) {
            return adapter.onBackPressed();
        }
        return false;
    }

    @Override
    public void onBidPrice(BiddingAdapterBase adapter) {
        super.notifyBidAdapterLoad(adapter);
    }

    @Override
    public void onClickAd(BiddingAdapterBase adapter) {
        if (null == listener) return;
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(BiddingAdapterBase adapter) {
        if (null == listener) return;
        listener.onCloseAd();
    }

    @Override
    public void onReceiveAdFailed(BiddingAdapterBase adapter, String error) {

    }

    @Override
    public void onReceiveAdSuccess(BiddingAdapterBase adapter) {
        // Stored before the listener check so close, pause and resume still reach the loaded
        // adapter even without a listener.
        this.adapter = adapter;
        if (null == listener) return;
        listener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(BiddingAdapterBase adapter) {
        if (null == listener) return;
        listener.onShowAd();
    }

    public void pause() {
        if (adapter != null) {
            adapter.onPause();
        }
    }

    public void remove() {
        close();
        if (container != null) {
            container = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (context != null) {
            context = null;
        }
    }

    public void resume() {
        if (adapter != null) {
            adapter.onResume();
        }
    }

    public void setTestPreference(Context activity, String key, int b) {
        SharedPreferences setPreferences = activity.getSharedPreferences("TEST_SPLASH", Activity.MODE_PRIVATE);
        // commit writes synchronously and blocks until the value is saved.
        setPreferences.edit().putInt(key, b).commit();
    }

    public void show() {
        startRequestAd();
    }

    public void startRequestAd() {
        super.startRequestAd(0);
    }
}
