// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): what the full-screen formats share. show() puts a
// plain full-screen placeholder (tag "gma_fullscreen", a tap is a click) with a close button (tag "gma_close") over the
// activity and reports shown, impression and the paid event; the close button removes it and reports the dismissal.
// An ad shows once; a second show reports a show failure.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class FullScreenAd {

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = new ResponseInfo(MobileAds.nextResponseId(), MobileAds.ADMOB_ADAPTER);
    }

    /** Answers a load of this ad unit on the main thread: the ad, or the error the test set for the unit. */
    protected static <T extends FullScreenAd> void answer(final T ad, final AdLoadCallback<T> callback) {
        MobileAds.post(() -> {
            LoadAdError error = MobileAds.loadError(ad.getAdUnitId());
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** Shows the placeholder; beforeClose runs when the close button is tapped, before the dismissal. */
    protected void showPlaceholder(final Activity activity, final Runnable beforeClose) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 2,
                        shown ? "The ad has already been shown." : "The activity is not available.", "com.google.android.gms.ads"));
            }
            return;
        }
        shown = true;
        // The ad is drawn inside the caller's own content view here, so the caller's activity
        // stays resumed. The SDK shows full-screen ads in an activity of its own.
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout placeholder = new FrameLayout(activity);
        placeholder.setTag("gma_fullscreen");
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setOnClickListener(v -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdClicked();
            }
        });
        TextView close = new TextView(activity);
        close.setTag("gma_close");
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            content.removeView(placeholder);
            if (beforeClose != null) {
                beforeClose.run();
            }
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
        placeholder.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(MobileAds.paidValue());
        }
    }
}
