/*
 * Declares the platform ids this SDK adapter serves, marks it as a fast-app adapter, and routes
 * SDK setup and privacy updates through FacebookInitManager.
 */
package com.ads.adapters;

import android.app.Application;

/**
 * 广告聚合SDK 对接快应用sdk广告封装
 */
public class FastAppSdkAdapter extends PlatformApp {

    @Override
    public boolean isFastApp() {
        return true;
    }

    public static final int[] PLAT_IDS = {664, 737,854};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application activity, String appId) {
        FacebookInitManager.getInstance().initSDK(activity, appId, null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy changes are forwarded only after FacebookInitManager reports initialisation;
        // earlier calls are dropped.
        if (FacebookInitManager.getInstance().isInit()) {
            FacebookInitManager.getInstance().updatePrivacyStates();
        }
    }

}
