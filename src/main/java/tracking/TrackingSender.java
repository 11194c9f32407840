/*
 * Makes a new HttpClient on each call and gives connect and read the same timeout.
 */
package tracking;

import quavalix.http.HttpClient;

/**
 * 竞价通知上报：在调用线程上发一次 GET，忽略返回内容。
 */
public class TrackingSender {

    public static void send(String url, int timeoutMs) {
        HttpClient client = new HttpClient();
        client.setConnectTimeout(timeoutMs);
        client.setReadTimeout(timeoutMs);
        client.get(url, null);
    }
}
