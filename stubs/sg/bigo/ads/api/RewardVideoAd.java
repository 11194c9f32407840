// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api.RewardVideoAd): show() puts a full-screen placeholder (tag
// "bigo_fullscreen", a tap is a click) with a close button (tag "bigo_close") over the activity; closing it rewards
// and closes. An expired/destroyed or already shown ad reports a show error.
package sg.bigo.ads.api;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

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
        FrameLayout placeholder = cover(activity, "bigo_fullscreen", Color.BLACK, () -> {
            if (listener != null) {
                listener.onAdRewarded();
                listener.onAdClosed();
            }
        });
        placeholder.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdImpression();
        }
    }
}
