// Stand-in for a part of ironSource's Ad Quality SDK internals (the WebView client lookup settings).
package com.ironsource.adqualitysdk.sdk.proxy;

import java.util.ArrayList;
import java.util.List;

public class WebViewConfig {
    private boolean webViewClientProbeEnabled = true;
    private boolean chromeProbeEnabled = true;
    private List<String> primaryPaths = new ArrayList<>();
    private List<String> secondaryPaths = new ArrayList<>();
    private int primaryDepth = 3;
    private int secondaryDepth = 2;

    public boolean isWebViewClientProbeEnabled() {
        return webViewClientProbeEnabled;
    }

    public boolean isChromeProbeEnabled() {
        return chromeProbeEnabled;
    }

    public List<String> getPrimaryPaths() {
        return primaryPaths;
    }

    public List<String> getSecondaryPaths() {
        return secondaryPaths;
    }

    public int getPrimaryDepth() {
        return primaryDepth;
    }

    public int getSecondaryDepth() {
        return secondaryDepth;
    }
}
