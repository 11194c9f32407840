// Stand-in for a part of ironSource's Ad Quality SDK internals (the main-thread poster and URL sink of ConfigRequest).
package com.ironsource.adqualitysdk.sdk.proxy;

import android.os.Handler;
import android.os.Looper;

public class UiHandler {
    private static UiHandler instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UiHandler getHandler() {
        if (instance == null) {
            instance = new UiHandler();
        }
        return instance;
    }

    public void post(Job job) {
        handler.post(job);
    }

    // Receives a resolved URL; a caller overrides it to act on the URL.
    public void handleUrl(String url) {
    }
}
