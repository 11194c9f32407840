/*
 * Instance-style wrapper over NetworkChecker. Its three availability queries are interchangeable:
 * each says whether the active network is connected, and each gives false for a null context.
 * getNetworkStatus gives the lowercase type, or "" when offline.
 */
package com.common.common.net;

import android.content.Context;

/**
 * 网络可用性查询（单例入口）。
 */
public class NetworkUtils {
    private static final NetworkUtils instance = new NetworkUtils();

    public static NetworkUtils getInstance() {
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        return NetworkChecker.isConnected(context);
    }

    public boolean isConnected(Context context) {
        return NetworkChecker.isConnected(context);
    }

    public boolean isNetworkConnected(Context context) {
        return NetworkChecker.isConnected(context);
    }

    public String getNetworkStatus(Context context) {
        return NetworkChecker.getNetworkType(context);
    }
}
