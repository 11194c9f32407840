// Stand-in for a part of ironSource's Ad Quality SDK internals (a WebChromeClient that wraps the app's client and forwards to it).
package com.ironsource.adqualitysdk.sdk.proxy;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class TrackingWebChromeClient extends WebChromeClient {
    private final Object owner;
    private final WebChromeClient wrapped;

    public TrackingWebChromeClient(Object owner, WebChromeClient wrapped) {
        this.owner = owner;
        this.wrapped = wrapped;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        wrapped.onProgressChanged(view, newProgress);
    }
}
