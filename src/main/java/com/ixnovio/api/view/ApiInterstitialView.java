package com.ixnovio.api.view;

import android.content.Context;

import com.ixnovio.api.utils.IconAdsListener;

/**
 * The house-ads interstitial of the API platforms; the same view as InterstitialView.
 */
public class ApiInterstitialView extends InterstitialView {

    public ApiInterstitialView(Context ctx, int apiId, String appId, String pid, IconAdsListener listener) {
        // Goes through the public constructor, so it uses adapter type "itst" and the same request
        // tag as InterstitialView.
        super(ctx, apiId, appId, pid, listener);
    }
}
