// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.ad.video): rewarded videos by placement id (see
// FullScreenPresenter); closing reports completed and rewarded before closed.
package com.dravivan.sdk.ad.video;

import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.core.FullScreenPresenter;

import java.util.HashMap;
import java.util.Map;

public class RewardedVideoAd {

    private static final FullScreenPresenter presenter = new FullScreenPresenter();
    private static final Map<String, RewardedVideoListener> listeners = new HashMap<>();

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        listeners.put(placementId, listener);
    }

    public static void loadAd(String placementId) {
        presenter.load(placementId, events(placementId));
    }

    public static void loadAd(String placementId, String requestId) {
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
            private RewardedVideoListener l() {
                return listeners.get(placementId);
            }

            public void loaded(String id) {
                if (l() != null) l().onRewardedVideoAdLoadSuccess(id);
            }

            public void loadFailed(String id, Error error) {
                if (l() != null) l().onRewardedVideoAdLoadFailed(id, error);
            }

            public void shown(String id) {
                if (l() != null) {
                    l().onRewardedVideoAdShowed(id);
                    l().onRewardedVideoAdStarted(id);
                }
            }

            public void showFailed(String id, Error error) {
                if (l() != null) l().onRewardedVideoAdShowFailed(id, error);
            }

            public void clicked(String id) {
                if (l() != null) l().onRewardedVideoAdClicked(id);
            }

            public void closed(String id) {
                if (l() != null) {
                    l().onRewardedVideoAdCompleted(id);
                    l().onRewardedVideoAdRewarded(id);
                    l().onRewardedVideoAdClosed(id);
                }
            }
        };
    }
}
