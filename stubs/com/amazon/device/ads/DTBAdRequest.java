// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): plain; only the members the project calls.
// loadAd answers on the main thread with the bid a test set (nextPricePoint), else no fill.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class DTBAdRequest {
    public static volatile String nextPricePoint;

    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        final String pricePoint = nextPricePoint;
        final String slot = sizes.length > 0 ? sizes[0].getSlotUUID() : "";
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (pricePoint == null) {
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "no fill"));
            } else {
                callback.onSuccess(new DTBAdResponse(pricePoint, UUID.randomUUID().toString(), "aps-" + slot));
            }
        });
    }
}
