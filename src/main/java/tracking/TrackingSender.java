package tracking;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 竞价 win/loss/展示 通知：在后台线程对 url 发一次 GET，不关心返回
 */
public class TrackingSender {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void send(final String url, final int timeoutMs) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeoutMs);
                    connection.setReadTimeout(timeoutMs);
                    connection.getResponseCode();
                } catch (Exception e) {
                    com.renronex.utils.LogUtil.LogDByBiddingDebug("TrackingSender send fail " + url + " " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
