// Stand-in for the InMobi SDK (com.inmobi.ads.InMobiInterstitial): preload() fetches (bid set by the test, or the
// test's error), load() makes it ready; show() puts a full-screen placeholder (tag "inmobi_fullscreen", a tap is a
// click) with a close button (tag "inmobi_close") over the activity; closing unlocks the reward and dismisses.
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

public class InMobiInterstitial {
    private static int nextCreative = 1;
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private AdMetaInfo info;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            @Override
            public void preload() {
                InMobiSdk.post(() -> {
                    String error = InMobiSdk.loadError(placementId);
                    if (error != null) {
                        listener.onAdFetchFailed(InMobiInterstitial.this, new InMobiAdRequestStatus(error));
                    } else {
                        // The fetch is answered from test settings rather than an ad server: a
                        // process-wide counter gives the creative id, and the bid is 0 when the
                        // test set none.
                        info = new AdMetaInfo("inmobi_" + (nextCreative++), InMobiSdk.bid(placementId));
                        listener.onAdFetchSuccessful(InMobiInterstitial.this, info);
                    }
                });
            }

            @Override
            public void load() {
                InMobiSdk.post(() -> {
                    if (info == null) {
                        listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus("no fetched ad"));
                    } else {
                        ready = true;
                        listener.onAdLoadSucceeded(InMobiInterstitial.this, info);
                    }
                });
            }
        };
    }

    public void show() {
        // The real SDK opens its own full-screen activity. This stub instead fails unless the
        // context is an Activity, and lays a view over that activity's content.
        if (!ready || !(context instanceof Activity)) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        Activity activity = (Activity) context;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout placeholder = new FrameLayout(activity);
        placeholder.setTag("inmobi_fullscreen");
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setOnClickListener(v -> listener.onAdClicked(this, new HashMap<>()));
        TextView close = new TextView(activity);
        close.setTag("inmobi_close");
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            content.removeView(placeholder);
            // Rewards are reported on every close, for any placement, whereas the real SDK reports
            // them only for rewarded ads.
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
        placeholder.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdDisplayed(this, info);
    }
}
