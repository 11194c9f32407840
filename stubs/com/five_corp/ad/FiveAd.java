// Stand-in for the FiveCorp (LINE) ad SDK (com.five_corp.ad): plain; only the members the project calls.
// initialize records the config; a test sets loadError to make the next loads fail with that code.
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
    private static FiveAdConfig config;
    public static volatile FiveAdErrorCode loadError;

    public static void initialize(Context context, FiveAdConfig fiveAdConfig) {
        config = fiveAdConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static FiveAdConfig getConfig() {
        return config;
    }
}
