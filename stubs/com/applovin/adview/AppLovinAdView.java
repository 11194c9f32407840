// Stand-in for the AppLovin SDK (com.applovin.adview): direct-sold banner view. loadNextAd answers on the main thread
// with the test's load error (per zone id) or a plain placeholder child (tag "applovin_banner", a tap is a click),
// reporting received and displayed.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {

    private final String zoneId;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdLoadListener loadListener;

    /**
     * The size argument is ignored here; the placeholder simply fills whatever layout the view is
     * given.
     */
    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.zoneId = zoneId;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void loadNextAd() {
        AppLovinSdk.post(() -> {
            Integer error = AppLovinSdk.loadError(zoneId);
            if (error != null) {
                if (loadListener != null) {
                    loadListener.failedToReceiveAd(error);
                }
                return;
            }
            final AppLovinAd ad = () -> zoneId;
            View placeholder = new View(getContext());
            placeholder.setTag("applovin_banner");
            placeholder.setBackgroundColor(Color.DKGRAY);
            placeholder.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            });
            removeAllViews();
            addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (loadListener != null) {
                loadListener.adReceived(ad);
            }
            if (displayListener != null) {
                displayListener.adDisplayed(ad);
            }
        });
    }

    /**
     * pause and resume do nothing in this stub, while the SDK's banner view uses them to pause and
     * resume its ad refresh.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
        clickListener = null;
        displayListener = null;
        loadListener = null;
    }
}
