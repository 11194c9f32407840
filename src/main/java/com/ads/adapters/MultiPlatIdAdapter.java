/*
 * Registers the four ids in PLAT_IDS with the PlatformApp framework and, at startup, passes the
 * whole adIdVal string to DravivanInitManager without an init callback; the CONFIG_ constants give
 * the positions of its two fields.
 */
package com.ads.adapters;

import android.app.Application;

/**
 * PLAT_IDS: 256, 257, 258, 259
 * CONFIG: {app key; placement id}
 */
public class MultiPlatIdAdapter extends PlatformApp {

    public static final int[] PLAT_IDS = new int[]{256, 257, 258, 259};

    public static final int CONFIG_APP_KEY = 0;
    public static final int CONFIG_PLACEMENT_ID = 1;
    public static final int CONFIG_LENGTH = 2;

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String adIdVal) {
        DravivanInitManager.getInstance().initSDK(application, adIdVal, null);
    }
}
