// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.ad.banner): banner. loadAd answers on the main thread with the
// test's load error for the placement, or a plain placeholder view (tag "dravivan_banner", a tap is a click) that
// reports the show when it is attached to a window. The BannerAd itself is a view the SDK would host.
package com.dravivan.sdk.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.core.DravivanAds;

public class BannerAd extends FrameLayout {

    private final Context context;
    private final BannerAdOptions options;
    private BannerAdListener listener;

    public BannerAd(Context context, BannerAdOptions options) {
        super(context);
        this.context = context;
        this.options = options;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String requestId) {
        final String placementId = options.getPlacementId();
        DravivanAds.post(() -> {
            if (listener == null) {
                return;
            }
            Integer error = DravivanAds.loadError(placementId);
            if (error != null) {
                listener.onBannerAdFailed(placementId, new Error(error, "Dravivan stand-in: load failed (" + error + ")"));
                return;
            }
            View view = new View(context);
            view.setTag("dravivan_banner");
            view.setBackgroundColor(Color.DKGRAY);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBannerAdClicked(placementId);
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onBannerAdShow(placementId);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onBannerAdReady(placementId, view);
        });
    }

    public void destroy() {
        listener = null;
    }
}
