// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api.SplashAd): show() plays the splash at once: opened, impression,
// then (posted) finished and closed. An expired/destroyed or already shown ad reports a show error.
package sg.bigo.ads.api;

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
        if (shown || isExpired()) {
            l.onAdError(new AdError(2001, "ad can not be shown"));
            return;
        }
        shown = true;
        l.onAdOpened();
        l.onAdImpression();
        BigoAdSdk.post(() -> {
            l.onAdFinished();
            l.onAdClosed();
        });
    }
}
