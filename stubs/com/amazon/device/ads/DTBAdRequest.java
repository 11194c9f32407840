// Stand-in for Amazon Publisher Services (com.amazon.device.ads): a bid request. loadAd answers on the main thread
// with a response for the slots set, or a failure when no slot was set.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {

    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sizes.length == 0) {
                callback.onFailure(new AdError(1, "no slot set"));
            } else {
                callback.onSuccess(new DTBAdResponse(sizes));
            }
        });
    }
}
