// Stand-in for the Mintegral SDK (com.mbridge.msdk.out.MBBannerView): a plain placeholder view (tag "mbridge_banner",
// a tap is a click). loadFromBid is answered on the main thread (the test's error for the unit, or loaded); the
// impression is logged when the loaded view is attached to a window. release() stops it.
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {
    private static int nextRequest = 1;
    private MBridgeIds ids = new MBridgeIds("", "", "");
    private BannerAdListener listener;
    private String requestId = "";
    private boolean loaded;
    private boolean impressed;
    private boolean released;

    public MBBannerView(Context context) {
        super(context);
        setTag("mbridge_banner");
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(ids);
            }
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId, "");
    }

    /**
     * Ignored in this stub; the SDK shows a close button when allowed.
     */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * Ignored in this stub, unlike the SDK, which refreshes the banner on this interval.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String bidToken) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (released || listener == null) {
                return;
            }
            String error = MBFullScreenAd.loadError(ids.getUnitId());
            if (error != null) {
                listener.onLoadFailed(ids, error);
                return;
            }
            loaded = true;
            requestId = "mbridge_" + (nextRequest++);
            listener.onLoadSuccessed(ids);
            logImpression();
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        released = true;
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    private void logImpression() {
        if (loaded && !impressed && !released && isAttachedToWindow() && listener != null) {
            impressed = true;
            listener.onLogImpression(ids);
        }
    }
}
