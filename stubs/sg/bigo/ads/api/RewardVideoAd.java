// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api.RewardVideoAd): show() puts a full-screen placeholder (tag
// "bigo_fullscreen", a tap is a click) with a close button (tag "bigo_close") over the activity; closing it rewards
// and closes. An expired/destroyed or already shown ad reports a show error.
package sg.bigo.ads.api;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RewardVideoAd extends Ad {
    private RewardAdInteractionListener listener;
    private boolean shown;

    RewardVideoAd(String slotId) {
        super(slotId);
    }

    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown || isExpired() || activity == null) {
            if (listener != null) {
                listener.onAdError(new AdError(2001, "ad can not be shown"));
            }
            return;
        }
        shown = true;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout placeholder = new FrameLayout(activity);
        placeholder.setTag("bigo_fullscreen");
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        TextView close = new TextView(activity);
        close.setTag("bigo_close");
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            content.removeView(placeholder);
            if (listener != null) {
                listener.onAdRewarded();
                listener.onAdClosed();
            }
        });
        placeholder.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdImpression();
        }
    }
}
