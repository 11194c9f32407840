// Stand-in for Unity Ads' banner view: a load answers on the main looper (failing when a test has set
// UnityAds.initError) and shows a placeholder; attaching it to a window counts as shown.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;

public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerShown(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    public abstract static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
        }

        @Override
        public void onBannerShown(BannerView bannerView) {
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
        }
    }

    private final String placementId;
    /**
     * Kept but never read, so the placeholder takes whatever size its parent gives, whereas Unity
     * Ads loads a banner of this size.
     */
    private final UnityBannerSize size;
    private IListener listener;
    private boolean loaded;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A load without a listener is dropped and leaves the view empty, unlike Unity Ads,
            // which loads regardless.
            if (listener == null) {
                return;
            }
            if (UnityAds.initError != null) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo(UnityAds.initError));
                return;
            }
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(Color.LTGRAY);
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            loaded = true;
            listener.onBannerLoaded(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && loaded) {
            listener.onBannerShown(this);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
