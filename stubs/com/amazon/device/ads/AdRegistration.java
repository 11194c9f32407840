// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): plain; only the members the project calls.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static volatile String appKey;
    private static volatile DTBAdNetworkInfo networkInfo;

    public static void getInstance(String key, Context context) {
        appKey = key;
    }

    public static boolean isInitialized() {
        return appKey != null;
    }

    public static void setMediationNetwork(DTBAdNetworkInfo info) {
        networkInfo = info;
    }
}
