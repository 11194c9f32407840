// Stand-in for the AppLovin MAX SDK: what the full-screen formats share. loadAd answers on the main thread with an ad
// (network "AppLovin", the test's revenue) or the test's load error. showAd puts a plain full-screen placeholder
// (tag "max_fullscreen", a tap is a click) with a close button (tag "max_close") over the activity and reports displayed,
// the creative id and the revenue; the close button removes it and reports hidden. An ad shows once.
package com.applovin.impl.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public abstract class FullscreenAd {

    private final String adUnitId;
    private final MaxAdFormat format;
    private Context context;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    /**
     * Both extra-parameter maps are stored but never read here, while the SDK acts on them.
     */
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private final Map<String, String> extraParameters = new HashMap<>();
    private MediatedAd loadedAd;
    private boolean loading;

    protected FullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    protected MaxAdListener getListener() {
        return listener;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        AppLovinSdk.post(() -> {
            loading = false;
            Integer error = AppLovinSdk.loadError(adUnitId);
            if (error != null) {
                loadedAd = null;
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MediatedError(error, "MAX stand-in: load failed (" + error + ")"));
                }
                return;
            }
            loadedAd = new MediatedAd(adUnitId, format, "AppLovin", adUnitId, AppLovinSdk.revenue());
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        showAd(null, context instanceof Activity ? (Activity) context : null);
    }

    public void showAd(String placement) {
        showAd(placement, context instanceof Activity ? (Activity) context : null);
    }

    public void showAd(Activity activity) {
        showAd(null, activity);
    }

    public void showAd(String placement, Activity activity) {
        final MediatedAd ad = loadedAd;
        if (ad == null || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdDisplayFailed(ad, new MediatedError(-24, ad == null ? "The ad is not ready." : "The activity is not available."));
            }
            return;
        }
        loadedAd = null;
        ad.setPlacement(placement);
        // The ad is a view laid over the activity's content rather than a separate activity as in
        // the SDK, so the host activity is not paused or stopped while it shows.
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout view = new FrameLayout(activity);
        view.setTag("max_fullscreen");
        view.setBackgroundColor(Color.BLACK);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(ad);
            }
        });
        TextView close = new TextView(activity);
        close.setTag("max_close");
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            content.removeView(view);
            onClosing(ad);
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        onShown(ad);
        if (reviewListener != null) {
            reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    /** Format hooks: after displayed, and when the close button is tapped before hidden. */
    protected void onShown(MediatedAd ad) {
    }

    protected void onClosing(MediatedAd ad) {
    }

    public void destroy() {
        loadedAd = null;
        listener = null;
        revenueListener = null;
        reviewListener = null;
    }
}
