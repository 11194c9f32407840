/*
 * Route interface for the ads manager: setup for every process and for the app, the start of ad
 * requests, activity lifecycle hooks and interstitial queries.
 */
package com.common.route.ads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import route.Route;

/**
 * The ads manager as the app side reaches it (through com.common.common.helper.AdsManagerHelper).
 */
public interface AdsManagerProvider extends Route {
    void initAdsInAllProcess(Application application);

    void initAds(Context context);

    void startRquestAds(Context context);

    void initInGameFirstSceneLoadEnd(Context context);

    /**
     * The lifecycle hooks take a Context, except onDestroy, which takes none, and
     * onActivityResult, which takes the result values.
     */
    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Context context, Configuration newConfig);

    boolean isNoPlayInterstitial();

    boolean willShowInterstitial();

    void exitInterstitial();
}
