// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain; only the members the project calls.
// loadAd answers on the main thread: a load with a bid payload fills (placeholder texts), one without fails with
// NO_FILL, and nextError (set by a test) fails the next loads. registerViewForInteraction logs the impression and
// makes the view report clicks.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class NativeAdBase implements Ad {

    public static volatile AdError nextError;

    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private View registered;

    protected NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(final NativeLoadAdConfig config) {
        listener = config.listener;
        // A load with no bid always fails with NO_FILL in this stub, whereas the real Audience
        // Network SDK also loads ads by placement id without a bid payload.
        final AdError error = nextError != null ? nextError : (config.bid == null || config.bid.isEmpty() ? AdError.NO_FILL : null);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = error == null;
            if (listener == null) return;
            if (loaded) {
                listener.onMediaDownloaded(this);
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, error);
            }
        });
    }

    public String getAdvertiserName() {
        return loaded ? "Advertiser" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Sponsored" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView) {
        registered = view;
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this);
        });
        // The impression is reported at once on registration here, while the real SDK logs it only
        // when the registered view is actually shown on screen.
        if (listener != null) listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        if (registered != null) {
            registered.setOnClickListener(null);
            registered = null;
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        loaded = false;
        listener = null;
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;
        final String bid;

        NativeLoadAdConfig(NativeAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;
        private String bid;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener, bid);
        }
    }
}
