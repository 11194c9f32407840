/*
 * Routes app lifecycle and ad calls to whatever AdsManagerProvider the ServiceLocator returns. It
 * looks the provider up again on every call instead of caching it, so a provider registered later
 * is still reached. Each forwarding method checks for null first, so without a provider the void
 * calls return quietly and the boolean queries return false. Lifecycle calls that take no context
 * pass AppHelper's context instead. onTrimMemory, onEnterGame and modeLevel only log and reach no
 * provider.
 */
package com.common.common.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.common.common.AppHelper;
import com.common.common.utils.LogUtils;
import com.common.route.ads.AdsManagerProvider;

import router.ServiceLocator;

/**
 * The app side of the ads: screens, startup tasks and statistics reach the ad SDK controller
 * through this one facade, which forwards to the registered ads manager (AdsManagerProvider); without
 * one the calls do nothing.
 */
public class AdsManagerHelper {

    private static final String TAG = "COM-AdsManagerHelper";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object. The
     * second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    private static volatile AdsManagerHelper instance;

    public static AdsManagerHelper getInstance() {
        if (instance == null) {
            synchronized (AdsManagerHelper.class) {
                if (instance == null) {
                    instance = new AdsManagerHelper();
                }
            }
        }
        return instance;
    }

    private AdsManagerProvider ads() {
        return ServiceLocator.getInstance().getProvider(AdsManagerProvider.class);
    }

    public void initAdsInAllProcess(Application application) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.initAdsInAllProcess(application);
    }

    public void initAds(Context context) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.initAds(context);
    }

    /** Ads set up once the user agreed on a cold launch. */
    public void initAdsAfterColdLaunch(Context context) {
        // Does exactly what initAds does, with no extra step for the cold-launch case.
        initAds(context);
    }

    public void startRquestAds(Context context) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.startRquestAds(context);
    }

    public void onResume() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.onResume(AppHelper.getInstance().getContext());
    }

    public void onPause() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.onPause(AppHelper.getInstance().getContext());
    }

    public void onDestory() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.onDestroy();
    }

    public void onGameActDestroy() {
        AdsManagerProvider ads = ads();
        // Forwards to the provider's onStop, not onDestroy; the full teardown goes through
        // onDestory.
        if (ads != null) ads.onStop(AppHelper.getInstance().getContext());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.onConfigurationChanged(context, newConfig);
    }

    public void onTrimMemory(int level) {
        LogUtils.d(TAG, "onTrimMemory " + level);
    }

    public boolean isNoPlayInterstitial() {
        AdsManagerProvider ads = ads();
        return ads != null && ads.isNoPlayInterstitial();
    }

    /** Whether an interstitial is shown when the game is left (home key); the ads manager shows it. */
    public boolean willShowInterstitial() {
        AdsManagerProvider ads = ads();
        return ads != null && ads.willShowInterstitial();
    }

    public void exitInterstitial() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.exitInterstitial();
    }

    public void onEnterGame(String gameName) {
        LogUtils.d(TAG, "onEnterGame " + gameName);
    }

    public void modeLevel(String eventName, String level) {
        LogUtils.d(TAG, "modeLevel " + eventName + " " + level);
    }
}
