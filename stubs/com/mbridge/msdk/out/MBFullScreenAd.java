// Stand-in for the Mintegral SDK: what its full-screen handlers share (not an SDK type). load/loadFromBid are answered
// on the main thread (the error a test set for the unit, or campaign + resource loaded); show puts a full-screen
// placeholder (tag "mbridge_fullscreen", a tap is a click) with a close button (tag "mbridge_close") over the activity
// and reports the show; closing reports video complete, then the close with a completed RewardInfo. A show with no
// ready ad or no activity reports a show failure.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public abstract class MBFullScreenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, String> ERRORS = new HashMap<>();
    private static int nextRequest = 1;

    protected final Context context;
    protected final MBridgeIds ids;
    private final String unitId;
    private String requestId = "";
    private boolean ready;

    protected MBFullScreenAd(Context context, String placementId, String unitId) {
        this.context = context;
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId, "");
    }

    /** Test hook: a unit's loads fail with this message; null clears it. */
    public static void setLoadError(String unitId, String message) {
        if (message == null) {
            ERRORS.remove(unitId);
        } else {
            ERRORS.put(unitId, message);
        }
    }

    public static String loadError(String unitId) {
        return ERRORS.get(unitId);
    }

    protected abstract void onLoaded(boolean campaignOnly);

    protected abstract void onLoadFail(String msg);

    protected abstract void onShow();

    protected abstract void onShowFail(String msg);

    protected abstract void onClicked();

    protected abstract void onComplete();

    protected abstract void onClose(RewardInfo info);

    public void load() {
        MAIN.post(() -> {
            String error = ERRORS.get(unitId);
            if (error != null) {
                onLoadFail(error);
                return;
            }
            onLoaded(true);
            ready = true;
            requestId = "mbridge_" + (nextRequest++);
            onLoaded(false);
        });
    }

    /**
     * The bid token is ignored here; the SDK loads the ad that token names.
     */
    public void loadFromBid(String bidToken) {
        load();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isBidReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return requestId.isEmpty() ? "" : unitId + "_" + requestId;
    }

    public void showFromBid() {
        show();
    }

    public void show() {
        if (!ready || !(context instanceof Activity)) {
            onShowFail("ad not ready");
            return;
        }
        ready = false;
        Activity activity = (Activity) context;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout placeholder = new FrameLayout(activity);
        placeholder.setTag("mbridge_fullscreen");
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setOnClickListener(v -> onClicked());
        TextView close = new TextView(activity);
        close.setTag("mbridge_close");
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            content.removeView(placeholder);
            onComplete();
            // Always a completed view in this stub; the SDK reports false when the video was
            // closed before the reward was earned.
            onClose(new RewardInfo(true));
        });
        placeholder.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        onShow();
    }
}
