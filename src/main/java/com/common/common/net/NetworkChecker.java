/*
 * Reads the active network from ConnectivityManager to give a connected flag and a lowercase type
 * name. It also posts report bodies over plain HTTP, first to a domain and then to an IP. No state
 * is kept: each call queries the system again or opens a new connection.
 */
package com.common.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.common.HostConstants;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 当前网络状态：是否联网与网络类型（"wifi"、"mobile" 等，未联网为 ""，支付校验重试据此判断无网络）。
 */
public class NetworkChecker {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        // The system service is taken from the application context. A null manager or no active
        // network yields null, which both callers treat as not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Lowercased with the English locale so the result does not change with the device
        // language, e.g. "WIFI" becomes "wifi"; a missing name gives "unknown".
        return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Posts a report body to domain:port; when that fails, to ip:port. Both addresses go through
     * HostConstants.url, so the "common.server" setting sends them to that server. True when one answered 2xx.
     */
    public static boolean postReport(String body, String domain, String ip, int port) {
        // Because of ||, the IP is tried only when the domain post throws or answers outside 2xx,
        // e.g. after a domain timeout the IP receives the same body.
        return post("http://" + domain + ":" + port + "/", body) || post("http://" + ip + ":" + port + "/", body);
    }

    private static boolean post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(HostConstants.url(url)).openConnection();
            // Connect and read each wait at most 10 seconds, so one attempt can take about 20
            // seconds and postReport about twice that.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            // Any failure, including a malformed URL or a null body, comes back as false instead
            // of being thrown.
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
