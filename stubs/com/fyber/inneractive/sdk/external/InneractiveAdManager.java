// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): plain; only the members the project calls.
// initialize records the app id and reports success on the main thread (an empty id: INVALID_APP_ID).
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InneractiveAdManager {
    private static volatile String appId;

    public static void initialize(Context context, final String id, final OnFyberMarketplaceInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean ok = id != null && !id.isEmpty();
            if (ok) appId = id;
            if (listener != null) listener.onFyberMarketplaceInitialized(ok
                    ? OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY
                    : OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID);
        });
    }

    public static boolean isInitialized() {
        return appId != null;
    }
}
