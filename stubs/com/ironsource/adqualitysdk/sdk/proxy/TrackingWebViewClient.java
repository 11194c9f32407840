// Stand-in for a part of ironSource's Ad Quality SDK internals (a WebViewClient that wraps the app's client and forwards to it).
package com.ironsource.adqualitysdk.sdk.proxy;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TrackingWebViewClient extends WebViewClient {
    private final Object owner;
    private final WebViewClient wrapped;

    public TrackingWebViewClient(Object owner, WebViewClient wrapped) {
        this.owner = owner;
        this.wrapped = wrapped;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        wrapped.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        wrapped.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        wrapped.onLoadResource(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return wrapped.shouldInterceptRequest(view, request);
    }
}
