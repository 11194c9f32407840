/*
 * Process-wide singleton SDK manager whose platform init runs the base init, then starts an icon
 * cache and reports success through OnInitSuccess only when that cache's onFinish fires.
 */
package com.ads.adapters;

import android.content.Context;

import com.ixnovio.api.icon.IconCache;

public class PlatformSdkManager extends BaseSdkManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static PlatformSdkManager instance;

    public static PlatformSdkManager getInstance() {
        if (instance == null) {
            synchronized (PlatformSdkManager.class) {
                if (instance == null) {
                    instance = new PlatformSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        super.initPlatforSDK(ctx);
        IconCache.getInstance().initCache(ctx, new IconCache.CacheInitListener() {
            @Override
            public void onFinish() {
                log("init finish");
                OnInitSuccess("");
            }
        });
    }
}
