// Stand-in for a part of ironSource's Ad Quality SDK internals (asks the config server for its status over HTTP and reports the status code).
package com.ironsource.adqualitysdk.sdk.proxy;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

final class StatusJob extends Job {
    private final ConfigRequest request;
    private final ConfigRequest.StatusListener listener;

    StatusJob(ConfigRequest request, ConfigRequest.StatusListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void execute() {
        new Thread(() -> {
            try {
                String url = ConfigRequest.appendBaseFor(request, ConfigRequest.requestPathOf(request));
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(ConfigRequest.timeoutOf(request));
                int code = connection.getResponseCode();
                connection.disconnect();
                listener.onStatus(code);
            } catch (Throwable e) {
                Log.e("ConfigRequest", "status request failed", e);
            }
        }).start();
    }
}
