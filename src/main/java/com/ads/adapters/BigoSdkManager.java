/*
 * Initialises the Bigo SDK through a single process-wide instance, using FIRSTID as the app id,
 * and reports success to the base class only once the SDK's init listener fires.
 */
package com.ads.adapters;

import android.content.Context;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

/**
 * Process-wide singleton that initialises the Bigo SDK with the app id (FIRSTID).
 */
public class BigoSdkManager extends BaseSdkManager {

    static BigoSdkManager instance;

    private BigoSdkManager() {
        TAG = "BigoSdkManager ";
    }

    public static BigoSdkManager getInstance() {
        if (instance == null) {
            synchronized (BigoSdkManager.class) {
                if (instance == null) {
                    instance = new BigoSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        AdConfig config = new AdConfig.Builder().setAppId(FIRSTID).build();
        // OnInitSuccess runs inside the SDK callback, not right after initialize returns.
        BigoAdSdk.initialize(context, config, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });
    }
}
