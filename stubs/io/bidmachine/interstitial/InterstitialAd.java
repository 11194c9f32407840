// Stand-in for the BidMachine SDK (io.bidmachine): plain; only the members the project calls.
// load() succeeds on the main thread for a request that won its auction; show() puts a placeholder over the
// activity (impression) that closes on a tap (click, then closed).
package io.bidmachine.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import io.bidmachine.utils.BMError;

public class InterstitialAd {
    private final Context context;
    private InterstitialListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public InterstitialAd setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public void load(final InterstitialRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = request != null && request.auctionResult != null;
            if (listener == null) return;
            if (loaded) listener.onAdLoaded(this);
            else listener.onAdLoadFailed(this, BMError.NoFill);
        });
    }

    public boolean canShow() {
        return loaded;
    }

    public void show() {
        final InterstitialListener l = listener;
        if (!loaded || !(context instanceof Activity)) {
            if (l != null) l.onAdShowFailed(this, BMError.Internal);
            return;
        }
        loaded = false;
        View placeholder = new View(context);
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setOnClickListener(v -> {
            ((ViewGroup) v.getParent()).removeView(v);
            if (l != null) {
                l.onAdClicked(this);
                l.onAdClosed(this, true);
            }
        });
        ((Activity) context).addContentView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (l != null) l.onAdImpression(this);
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
