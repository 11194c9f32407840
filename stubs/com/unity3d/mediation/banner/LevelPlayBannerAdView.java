// Stand-in for Unity LevelPlay's banner view: a load answers on the main looper (failing when a test has set
// IronSource.loadError) and shows a placeholder; attaching it to a window counts as displayed.
package com.unity3d.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

public class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private LevelPlayAdSize adSize = LevelPlayAdSize.BANNER;
    private LevelPlayBannerAdViewListener listener;
    private LevelPlayAdInfo adInfo;

    public LevelPlayBannerAdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    /**
     * The size is stored but never read, so the placeholder fills whatever space its parent gives
     * it, whereas LevelPlay loads an ad of the size set here.
     */
    public void setAdSize(LevelPlayAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Without a listener the load is dropped and no placeholder appears, unlike LevelPlay,
            // which loads regardless.
            if (listener == null) {
                return;
            }
            if (IronSource.loadError != null) {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, IronSource.loadError.getErrorCode(),
                        IronSource.loadError.getErrorMessage()));
                return;
            }
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(Color.LTGRAY);
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adInfo = new LevelPlayAdInfo(adUnitId, "BANNER", IronSource.adNetwork, IronSource.adNetwork, adUnitId,
                    IronSource.revenue);
            listener.onAdLoaded(adInfo);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && adInfo != null) {
            listener.onAdDisplayed(adInfo);
            IronSource.reportImpression(adUnitId);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
