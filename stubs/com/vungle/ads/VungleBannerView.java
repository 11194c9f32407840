// Stand-in for the Vungle SDK (com.vungle.ads.VungleBannerView): a plain placeholder view (tag "vungle_banner", a tap is
// a click). load(markup) is answered like BaseAd's; the ad starts and counts its impression when the loaded view is
// attached to a window. finishAd() ends it.
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout {
    private final BaseAd ad;
    private BaseAdListener listener;
    private boolean started;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        setTag("vungle_banner");
        setBackgroundColor(Color.DKGRAY);
        ad = new BaseAd(placementId) {
        };
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(ad);
            }
        });
    }

    public void setAdListener(BaseAdListener listener) {
        this.listener = listener;
        ad.setAdListener(listener);
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
    }

    public void finishAd() {
        if (started && listener != null) {
            listener.onAdEnd(ad);
        }
        started = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!started && ad.canPlayAd() && listener != null) {
            started = true;
            listener.onAdStart(ad);
            listener.onAdImpression(ad);
        }
    }
}
