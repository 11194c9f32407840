// Stand-in for a part of ironSource's Ad Quality SDK internals (fetches the config items from the server over HTTP and hands them to the listener).
package com.ironsource.adqualitysdk.sdk.proxy;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class ItemsJob extends Job {
    private final ConfigRequest request;
    private final int position;
    private final ConfigRequest.ItemsListener listener;

    ItemsJob(ConfigRequest request, int position, ConfigRequest.ItemsListener listener) {
        this.request = request;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void execute() {
        new Thread(() -> {
            try {
                String url = ConfigRequest.appendBaseFor(request, ConfigRequest.requestPathOf(request)) + position;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(ConfigRequest.timeoutOf(request));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                connection.disconnect();
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                List<ResponseData> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    items.add(ConfigRequest.parseResponse(array.getJSONObject(i)));
                }
                listener.onItems(items);
            } catch (Throwable e) {
                Log.e("ConfigRequest", "items request failed", e);
            }
        }).start();
    }
}
