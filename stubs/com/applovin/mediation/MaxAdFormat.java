// Stand-in for the AppLovin MAX SDK (com.applovin.mediation): ad formats and their sizes in dp.
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", 728, 90);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", 300, 250);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0, 0);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", 0, 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0, 0);

    private final String label;
    private final int width;
    private final int height;

    private MaxAdFormat(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public AppLovinSdkUtils.Size getSize() {
        return new AppLovinSdkUtils.Size(width, height);
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        return getAdaptiveSize(-1, context);
    }

    /**
     * Width passes through and height stays fixed here; the real SDK computes an adaptive height
     * from the width.
     */
    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        return new AppLovinSdkUtils.Size(widthDp, height);
    }

    @Override
    public String toString() {
        return label;
    }
}
