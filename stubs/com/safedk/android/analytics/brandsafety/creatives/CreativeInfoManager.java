// Stand-in for SafeDK's creative tracker (com.safedk.android.analytics.brandsafety.creatives): records nothing and
// passes each response on unchanged.
package com.safedk.android.analytics.brandsafety.creatives;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class CreativeInfoManager {
    public static void onResourceLoaded(String sdk, WebView view, String url) {
    }

    public static void onWebViewPageFinished(String sdk, WebView view, String url) {
    }

    public static WebResourceResponse onWebViewResponse(String sdk, WebView view, String url,
                                                        WebResourceResponse response) {
        return response;
    }

    public static WebResourceResponse onWebViewResponseWithHeaders(String sdk, WebView view,
                                                                   WebResourceRequest request,
                                                                   WebResourceResponse response) {
        return response;
    }
}
