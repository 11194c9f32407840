// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.ad.nativead): a loaded native ad with plain texts. Registering
// its views reports the display once the container is on screen, and a tap on a registered view reports a click.
package com.dravivan.sdk.ad.nativead;

import android.view.View;

import com.dravivan.sdk.ad.nativead.view.MediaView;

import java.util.List;

public class NativeAd {

    private final String placementId;
    private final MediaContent mediaContent;
    private NativeAdListener listener;
    private boolean displayed;

    public NativeAd(String placementId, MediaContent mediaContent, NativeAdListener listener) {
        this.placementId = placementId;
        this.mediaContent = mediaContent;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Dravivan ad";
    }

    public String getBody() {
        return "Dravivan ad " + placementId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void registerViewForInteraction(View container, MediaView mediaView, List<View> clickViews) {
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onAdClicked(placementId);
            }
        };
        for (View v : clickViews) {
            v.setOnClickListener(click);
        }
        if (container.isAttachedToWindow()) {
            reportDisplayed();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    reportDisplayed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void reportDisplayed() {
        if (!displayed && listener != null) {
            displayed = true;
            listener.onAdDisplayed(placementId);
        }
    }

    public void destroy() {
        listener = null;
    }
}
