// Stand-in for a part of ironSource's Ad Quality SDK internals (the WebView command handler interface).
package com.ironsource.adqualitysdk.sdk.proxy;

import org.json.JSONObject;

public interface WebViewCommandHandler {
    void handleAttach(JSONObject commandObject, Object webView, Object activity);

    void handleShow(JSONObject commandObject, Object webView, Object activity);

    void handleClose(JSONObject commandObject, Object webView, Object activity);

    void handleResume(JSONObject commandObject, Object webView, Object activity);

    void handlePause(JSONObject commandObject, Object webView, Object activity);

    void handleAttachWithExtra(JSONObject commandObject, Object webView, Object extra, Object activity);

    void handleShowWithExtra(JSONObject commandObject, Object webView, Object extra, Object activity);

    void handleCloseWithExtra(JSONObject commandObject, Object webView, Object extra, Object activity);
}
