/*
 * Registers the InMobi platform with the ad framework. It reports the platform ids, starts the SDK
 * through the shared InmobiInitManager singleton unless a delayed start applies, and forwards
 * privacy state to that manager.
 */
package com.ads.adapters;

import android.app.Application;

public class InmobiAdapter extends PlatformApp {

    public static String AD_NAME = "inmobi";
    public static final int[] PLAT_IDS = {106, 850, 107, 867, 331, 332};
    private static final String INMOBI_DELAY_INIT_KEY = "inmobi_initsdk_delay";

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application mainApplication, String appid) {
        // When specialDelayInit returns true for this key, the SDK is not started here.
        if (specialDelayInit(INMOBI_DELAY_INIT_KEY)) {
            return;
        }
        InmobiInitManager.getInstance().initSDK(mainApplication, appid, null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy state is forwarded only once the manager reports the SDK as initialized.
        if (InmobiInitManager.getInstance().isInit()) {
            InmobiInitManager.getInstance().updatePrivacyStates();
        }
    }
}
