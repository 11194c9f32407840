/*
 * Initialises the AdvApi platform SDK through PlatformSdkManager after the parent class's own SDK
 * setup.
 */
package com.ads.adapters;

import android.app.Application;

/**
 * @Desc: AdvApi sdk 接入封装
 **/
public class AdvApiSdkAdapter extends PlatformApp {

    private static String TAG = "AdvApiApp";

    @Override
    public void initAdsSdk(Application activity, String appId) {
        super.initAdsSdk(activity, appId);
        PlatformSdkManager.getInstance().initPlatforSDK(activity);
    }

}
