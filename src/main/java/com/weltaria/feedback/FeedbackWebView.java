package com.weltaria.feedback;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The feedback page's WebView: the page is a web form, so JavaScript and DOM storage are on.
 */
public class FeedbackWebView extends WebView {

    public FeedbackWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
