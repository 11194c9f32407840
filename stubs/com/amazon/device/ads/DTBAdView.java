// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): plain; only the members the project calls.
// fetchAd loads a placeholder for a bid's info (none: failed); the impression fires when it is attached to a
// window, a tap is a click.
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class DTBAdView extends FrameLayout {
    private DTBAdInterstitialListener listener;
    private boolean loaded;

    public DTBAdView(Context context, DTBAdInterstitialListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(v -> {
            if (this.listener != null) this.listener.onAdClicked(this);
        });
    }

    public void fetchAd(final String bidInfo) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = bidInfo != null && !bidInfo.isEmpty();
            if (listener == null) return;
            if (loaded) listener.onAdLoaded(this);
            else listener.onAdFailed(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onImpressionFired(this);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
