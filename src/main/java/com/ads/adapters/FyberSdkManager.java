/*
 * Starts the Fyber Marketplace SDK through a single shared manager and maps the SDK's init status
 * onto the success or failure hooks inherited from BaseSdkManager.
 */
package com.ads.adapters;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

/**
 * Fyber Marketplace SDK init: the first configured id is the Fyber app id.
 */
public class FyberSdkManager extends BaseSdkManager {

    static FyberSdkManager instance;

    private FyberSdkManager() {
        TAG = "FyberSdkManager ";
    }

    public static FyberSdkManager getInstance() {
        if (null == instance) {
            synchronized (FyberSdkManager.class) {
                if (null == instance) {
                    instance = new FyberSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        InneractiveAdManager.initialize(context, FIRSTID, new OnFyberMarketplaceInitializedListener() {
            @Override
            public void onFyberMarketplaceInitialized(FyberInitStatus status) {
                // Only SUCCESSFULLY counts as success; every other status is reported as a failure
                // carrying the enum constant's name, so the log shows which status came back.
                if (status == FyberInitStatus.SUCCESSFULLY) {
                    OnInitSuccess("");
                } else {
                    OnInitFaile(status.name());
                }
            }
        });
    }
}
