/*
 * Platform entry that exposes one platform id, reports itself as a fast app, and passes SDK setup
 * with the given app key to LineInitManager.
 */
package com.ads.adapters;

import android.app.Application;

/**
 * FastApp sdk外包层
 */
public class FastAppSdkAdapter2 extends PlatformApp {

    public final static int[] PLAT_IDS = new int[]{
            141
    };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appkey) {
        LineInitManager.getInstance().initSDK(application,appkey,null);


    }

    @Override
    public boolean isFastApp() {
        return true;
    }

}
