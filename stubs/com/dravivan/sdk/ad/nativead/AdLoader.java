// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.ad.nativead): native loader. loadAd answers on the main thread
// through the options' listener: the test's load error for the placement, or a native ad.
package com.dravivan.sdk.ad.nativead;

import android.content.Context;

import com.dravivan.sdk.ad.utils.AdSize;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.ad.video.VideoOptions;
import com.dravivan.sdk.core.DravivanAds;

public class AdLoader {

    private final String placementId;
    private final NativeAdOptions options;

    private AdLoader(Builder builder) {
        placementId = builder.placementId;
        options = builder.nativeAdOptions;
    }

    public void loadAd() {
        DravivanAds.post(() -> {
            NativeAdListener listener = options != null ? options.getLoadListener() : null;
            if (listener == null) {
                return;
            }
            Integer error = DravivanAds.loadError(placementId);
            if (error != null) {
                listener.onAdLoadFailed(placementId, new Error(error, "Dravivan stand-in: load failed (" + error + ")"));
                return;
            }
            AdSize size = options.getAdSize() != null ? options.getAdSize() : new AdSize(100, 56);
            listener.onAdLoadSuccess(placementId, new NativeAd(placementId, new MediaContent(size), listener));
        });
    }

    public static class Builder {
        private final String placementId;
        private NativeAdOptions nativeAdOptions;
        private VideoOptions videoOptions;

        public Builder(Context context, String placementId) {
            this.placementId = placementId;
        }

        public Builder setNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public Builder setVideoOptions(VideoOptions options) {
            this.videoOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
