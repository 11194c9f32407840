// Stand-in for the Mintegral SDK (com.mbridge.msdk.out.MBNativeHandler): load() is answered on the main thread with
// the campaign a test set for the unit (the unit's test error, or "no fill" when none is set). registerView makes a
// tap on the view a click and logs the impression when the view is attached to a window. release() stops it.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MBNativeHandler {
    private static final Map<String, Campaign> CAMPAIGNS = new HashMap<>();
    private static int nextRequest = 1;
    protected final String unitId;
    private NativeListener.NativeAdListener listener;
    private String requestId = "";
    private Campaign loaded;
    private boolean impressed;
    private boolean released;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.unitId = (String) properties.get("unit_id");
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    /** Test hook: the campaign a unit's native loads answer; null clears it. */
    public static void setCampaign(String unitId, Campaign campaign) {
        if (campaign == null) {
            CAMPAIGNS.remove(unitId);
        } else {
            CAMPAIGNS.put(unitId, campaign);
        }
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (released || listener == null) {
                return;
            }
            String error = MBFullScreenAd.loadError(unitId);
            Campaign campaign = CAMPAIGNS.get(unitId);
            if (error != null || campaign == null) {
                listener.onAdLoadError(error != null ? error : "no fill");
                return;
            }
            loaded = campaign;
            requestId = "mbridge_" + (nextRequest++);
            listener.onAdLoaded(Collections.singletonList(campaign), 0);
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(v -> {
            if (!released && listener != null) {
                listener.onAdClick(campaign);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                logImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (view.isAttachedToWindow()) {
            logImpression();
        }
    }

    private void logImpression() {
        if (loaded != null && !impressed && !released && listener != null) {
            impressed = true;
            listener.onLoggingImpression(0);
        }
    }

    public void release() {
        released = true;
    }
}
