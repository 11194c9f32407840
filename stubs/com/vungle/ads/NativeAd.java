// Stand-in for the Vungle SDK (com.vungle.ads.NativeAd): load(markup) is answered like BaseAd's; the title, body and
// call-to-action are the ones a test set for the placement (empty otherwise). registerViewForInteraction puts a plain
// placeholder (tag "vungle_native") in the media view, a tap on a clickable view is a click, and the ad starts and
// counts its impression when the registered root view is attached to a window. unregisterView() stops it.
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class NativeAd extends BaseAd {
    private static final Map<String, String[]> ASSETS = new HashMap<>();
    private FrameLayout rootView;
    private Collection<View> clickableViews;
    private View.OnAttachStateChangeListener attachListener;
    private boolean started;

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    /** Test hook: the title, body and call-to-action a placement's native ads carry; null title clears them. */
    public static void setAssets(String placementId, String title, String body, String callToAction) {
        if (title == null) {
            ASSETS.remove(placementId);
        } else {
            ASSETS.put(placementId, new String[]{title, body, callToAction});
        }
    }

    private String asset(int index) {
        String[] assets = canPlayAd() ? ASSETS.get(placementId) : null;
        return assets == null ? "" : assets[index];
    }

    public String getAdTitle() {
        return asset(0);
    }

    public String getAdBodyText() {
        return asset(1);
    }

    public String getAdCallToActionText() {
        return asset(2);
    }

    /**
     * The icon view is ignored in this stub, whereas Vungle loads the ad's icon into it.
     */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconImageView,
                                           Collection<View> clickableViews) {
        this.rootView = rootView;
        this.clickableViews = clickableViews;
        View media = new View(mediaView.getContext());
        media.setTag("vungle_native");
        media.setBackgroundColor(Color.DKGRAY);
        mediaView.addView(media, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (clickableViews != null) {
            for (View v : clickableViews) {
                v.setOnClickListener(c -> {
                    if (adListener != null) {
                        adListener.onAdClicked(this);
                    }
                });
            }
        }
        attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        rootView.addOnAttachStateChangeListener(attachListener);
        if (rootView.isAttachedToWindow()) {
            start();
        }
    }

    private void start() {
        if (!started && canPlayAd() && adListener != null) {
            started = true;
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
        }
    }

    public void unregisterView() {
        if (clickableViews != null) {
            for (View v : clickableViews) {
                v.setOnClickListener(null);
            }
            clickableViews = null;
        }
        if (rootView != null) {
            rootView.removeOnAttachStateChangeListener(attachListener);
            rootView = null;
        }
        if (started && adListener != null) {
            adListener.onAdEnd(this);
        }
        started = false;
        consume();
    }
}
