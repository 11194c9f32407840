// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api.Ad): what a loaded ad carries (bid, creative id, expiry).
package sg.bigo.ads.api;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import sg.bigo.ads.BigoAdSdk;

public abstract class Ad {
    private static int nextCreative = 1;
    private final AdBid bid;
    private final String creativeId;
    private boolean destroyed;

    protected Ad(String slotId) {
        double price = BigoAdSdk.bidPrice(slotId);
        bid = price > 0 ? new AdBid(price) : null;
        creativeId = "bigo_" + (nextCreative++);
    }

    public AdBid getBid() {
        return bid;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /**
     * Here only destroy() expires an ad; real Bigo ads also expire once their validity time
     * passes.
     */
    public boolean isExpired() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    static <T extends Ad> void answer(String slotId, T ad, AdLoadListener<T> listener) {
        BigoAdSdk.post(() -> {
            String error = BigoAdSdk.loadError(slotId);
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onError(new AdError(1001, error));
            } else {
                listener.onAdLoaded(ad);
            }
        });
    }

    /** A full-screen placeholder (the given tag, colour) over the activity, with a close button (tag "bigo_close"). */
    static FrameLayout cover(Activity activity, String tag, int color, Runnable onClose) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout placeholder = new FrameLayout(activity);
        placeholder.setTag(tag);
        placeholder.setBackgroundColor(color);
        TextView close = new TextView(activity);
        close.setTag("bigo_close");
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            content.removeView(placeholder);
            onClose.run();
        });
        placeholder.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return placeholder;
    }
}
