// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.ad.interstitial): interstitials by placement id (see
// FullScreenPresenter).
package com.dravivan.sdk.ad.interstitial;

import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.core.FullScreenPresenter;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAd {

    private static final FullScreenPresenter presenter = new FullScreenPresenter();
    private static final Map<String, InterstitialAdListener> listeners = new HashMap<>();

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        listeners.put(placementId, listener);
    }

    public static void loadAd(String placementId) {
        presenter.load(placementId, events(placementId));
    }

    public static boolean isReady(String placementId) {
        return presenter.isReady(placementId);
    }

    public static void showAd(String placementId) {
        presenter.show(placementId, events(placementId));
    }

    public static void destroy(String placementId) {
        presenter.destroy(placementId);
        listeners.remove(placementId);
    }

    private static FullScreenPresenter.Events events(final String placementId) {
        return new FullScreenPresenter.Events() {
            private InterstitialAdListener l() {
                return listeners.get(placementId);
            }

            public void loaded(String id) {
                if (l() != null) l().onAdLoadSuccess(id);
            }

            public void loadFailed(String id, Error error) {
                if (l() != null) l().onAdLoadFailed(id, error);
            }

            public void shown(String id) {
                if (l() != null) l().onAdDisplayed(id);
            }

            public void showFailed(String id, Error error) {
                if (l() != null) l().onAdDisplayFailed(id, error);
            }

            public void clicked(String id) {
                if (l() != null) l().onAdClicked(id);
            }

            public void closed(String id) {
                if (l() != null) l().onAdClosed(id);
            }
        };
    }
}
