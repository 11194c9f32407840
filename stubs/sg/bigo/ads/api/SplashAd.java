// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api.SplashAd): show() puts a full-screen placeholder (tag "bigo_splash")
// with a close button (tag "bigo_close") over the activity in front: opened, impression; closing it is finished and
// closed. An expired/destroyed or already shown ad, or no activity in front, reports a show error.
package sg.bigo.ads.api;

import android.app.Activity;
import android.graphics.Color;

import sg.bigo.ads.BigoAdSdk;

public class SplashAd extends Ad {
    private SplashAdInteractionListener listener;
    private boolean shown;

    SplashAd(String slotId) {
        super(slotId);
    }

    public void setAdInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show() {
        final SplashAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        Activity activity = BigoAdSdk.resumedActivity();
        if (shown || isExpired() || activity == null) {
            l.onAdError(new AdError(2001, "ad can not be shown"));
            return;
        }
        shown = true;
        cover(activity, "bigo_splash", Color.DKGRAY, () -> {
            l.onAdFinished();
            l.onAdClosed();
        });
        l.onAdOpened();
        l.onAdImpression();
    }
}
