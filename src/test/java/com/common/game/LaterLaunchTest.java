package com.common.game;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.jh.sdk.AdsSdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.AdsPaths;
import localserver.LocalServer;
import testsupport.AdsStart;

/** J35, J36: a later launch, whose ad config an earlier launch stored, sets up the banner on the game screen. */
@RunWith(RobolectricTestRunner.class)
public class LaterLaunchTest {

    @Test
    public void laterLaunchShowsTheBannerOfTheStoredConfig() {
        LocalServer.start();
        LocalServer.put(AdsPaths.ADZ_CFG, AdmobAdsTest.CFG);
        // what the first launch left: the ad config it fetched
        RuntimeEnvironment.getApplication().getSharedPreferences("DAU_NET_CONFIG", Context.MODE_PRIVATE).edit()
                .putString("net_config", AdmobAdsTest.CFG).commit();
        Activity act = AdsStartTest.toGame();

        AdsSdkController ads = AdsSdkController.getInstance();
        ads.loadBanner();
        ads.showBanner(1, true, 0);
        AdsStart.idle(() -> act.getWindow().getDecorView().findViewWithTag("gma_banner") != null);
        assertTrue(act.getWindow().getDecorView().findViewWithTag("gma_banner").isShown());
    }
}
