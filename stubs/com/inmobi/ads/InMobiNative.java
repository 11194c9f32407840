// Stand-in for the InMobi SDK (com.inmobi.ads.InMobiNative): load(payload) is answered on the main thread (the test's
// error for the placement, or fetched and loaded with the placement's bid); the title, description, call-to-action
// and icon url are the ones a test set for the placement (empty otherwise). The primary view is a plain placeholder
// (tag "inmobi_native") that counts the impression when attached to a window; reportAdClickAndOpenLandingPage() is
// the click.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

public class InMobiNative {
    private static final Map<Long, String[]> ASSETS = new HashMap<>();
    private static int nextCreative = 1;
    private final long placementId;
    private NativeAdEventListener listener;
    private Map<String, String> extras;
    private boolean loaded;
    private boolean impressed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Test hook: the title, description, call-to-action and icon url a placement's ads carry; null title clears. */
    public static void setAssets(long placementId, String title, String description, String cta, String iconUrl) {
        if (title == null) {
            ASSETS.remove(placementId);
        } else {
            ASSETS.put(placementId, new String[]{title, description, cta, iconUrl});
        }
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * The bid payload is ignored here, while the SDK loads the ad it describes.
     */
    public void load(byte[] payload) {
        InMobiSdk.post(() -> {
            if (listener == null) {
                return;
            }
            String error = InMobiSdk.loadError(placementId);
            if (error != null) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(error));
                return;
            }
            AdMetaInfo info = new AdMetaInfo("inmobi_" + (nextCreative++), InMobiSdk.bid(placementId));
            listener.onAdFetchSuccessful(this, info);
            loaded = true;
            listener.onAdLoadSucceeded(this, info);
        });
    }

    private String asset(int index) {
        String[] assets = loaded ? ASSETS.get(placementId) : null;
        return assets == null ? "" : assets[index];
    }

    public String getAdTitle() {
        return asset(0);
    }

    public String getAdDescription() {
        return asset(1);
    }

    public String getAdCtaText() {
        return asset(2);
    }

    public String getAdIconUrl() {
        return asset(3);
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!loaded) {
            return null;
        }
        View view = new View(context);
        view.setTag("inmobi_native");
        view.setBackgroundColor(Color.DKGRAY);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!impressed && listener != null) {
                    impressed = true;
                    listener.onAdImpression(InMobiNative.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (loaded && listener != null) {
            listener.onAdClicked(this);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
