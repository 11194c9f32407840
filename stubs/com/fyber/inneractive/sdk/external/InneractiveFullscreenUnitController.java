// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): plain; only the members the project calls.
// show() puts a placeholder over the activity: impression (with data), video completed, reward; a tap dismisses.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    InneractiveAdSpot spot;
    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;
    private InneractiveFullscreenVideoContentController content;

    public void setEventsListener(InneractiveFullscreenAdEventsListenerWithImpressionData listener) {
        eventsListener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
        content = controller;
    }

    public void show(Activity activity) {
        final InneractiveFullscreenAdEventsListenerWithImpressionData l = eventsListener;
        if (spot == null || !spot.isReady()) {
            if (l != null) l.onAdEnteredErrorState(spot, new AdDisplayError("not ready"));
            return;
        }
        spot.ready = false;
        View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setOnClickListener(v -> {
            ((ViewGroup) v.getParent()).removeView(v);
            if (l != null) l.onAdDismissed(spot);
        });
        activity.addContentView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Impression, completion and reward all fire at once here; the real Fyber SDK shows the ad
        // in its own activity and reports completion and reward only after playback.
        if (l != null) {
            l.onAdImpression(spot, new ImpressionData("fyber-" + spot.spotId));
            l.onAdImpression(spot);
        }
        if (content != null && content.listener != null) content.listener.onCompleted();
        if (rewardedListener != null) rewardedListener.onAdRewarded(spot);
    }
}
