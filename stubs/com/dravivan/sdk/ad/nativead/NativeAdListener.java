// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.ad.nativead): native ad events.
package com.dravivan.sdk.ad.nativead;

import com.dravivan.sdk.ad.utils.error.Error;

public abstract class NativeAdListener {

    public void onAdLoadSuccess(String placementId, NativeAd ad) {
    }

    public void onAdLoadFailed(String placementId, Error error) {
    }

    public void onAdDisplayed(String placementId) {
    }

    public void onAdDisplayFailed(String placementId, Error error) {
    }

    public void onAdClosed(String placementId) {
    }

    public void onAdClicked(String placementId) {
    }
}
