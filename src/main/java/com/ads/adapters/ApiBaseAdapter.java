/*
 * Abstract interstitial adapter base that adds nothing to InterstitialAdapterBase; its constructor
 * hands every argument straight to the parent.
 */
package com.ads.adapters;

import android.content.Context;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import ad.callbacks.AdLifecycleListener;

public abstract class ApiBaseAdapter extends InterstitialAdapterBase {

    public ApiBaseAdapter(Context context, InterstitialConfig adsConfig, AdPlatConfig adPlatConfig, AdLifecycleListener AdLifecycleListener) {
        super(context, adsConfig, adPlatConfig, AdLifecycleListener);
    }
}
