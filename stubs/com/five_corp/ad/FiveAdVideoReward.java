// Stand-in for the FiveCorp (LINE) ad SDK (com.five_corp.ad): plain; only the members the project calls.
// loadAdAsync answers on the main thread (loaded, or FiveAd.loadError when a test set it); showAd puts a
// placeholder over the activity that plays at once (open, impression, play, view-through, reward) and closes
// on a tap (click, then close).
package com.five_corp.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class FiveAdVideoReward implements FiveAdInterface {
    private final Activity activity;
    private final String slotId;
    private FiveAdLoadListener loadListener;
    private FiveAdVideoRewardEventListener eventListener;
    private boolean loaded;

    public FiveAdVideoReward(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setEventListener(FiveAdVideoRewardEventListener listener) {
        eventListener = listener;
    }

    public void loadAdAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            FiveAdErrorCode error = FiveAd.isInitialized() ? FiveAd.loadError : FiveAdErrorCode.INTERNAL_ERROR;
            loaded = error == null;
            if (loadListener == null) return;
            if (loaded) loadListener.onFiveAdLoad(this);
            else loadListener.onFiveAdLoadError(this, error);
        });
    }

    public boolean showAd() {
        final FiveAdVideoRewardEventListener l = eventListener;
        if (!loaded) {
            if (l != null) l.onViewError(this, FiveAdErrorCode.INTERNAL_ERROR);
            return false;
        }
        loaded = false;
        final View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setOnClickListener(v -> {
            ((ViewGroup) v.getParent()).removeView(v);
            if (l != null) {
                l.onClick(this);
                l.onFullScreenClose(this);
            }
        });
        activity.addContentView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Every playback event fires at once on show, while the real ad reports play, view-through
        // and reward as the video runs.
        if (l != null) {
            l.onFullScreenOpen(this);
            l.onImpression(this);
            l.onPlay(this);
            l.onViewThrough(this);
            l.onReward(this);
        }
        return true;
    }
}
