package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ads.adapters.PlatformApp;
import com.common.common.AppHelper;
import com.jh.sdk.AdsSdkController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import adconfig.InterstitialConfig;
import localserver.AdsPaths;
import localserver.LocalServer;

/** J35: the ad framework starts from the app's start, with its config from the (local) ad-config server. */
@RunWith(RobolectricTestRunner.class)
public class AdsStartTest {
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"3\","
            + "\"adzTag\":[{\"rotaId\":5,\"rotaTest\":\"A\",\"groupTest\":\"g1\"}],"
            + "\"adzCfgs\":[{\"adzId\":\"201\",\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzUnionType\":0,\"rotaId\":5,"
            + "\"adPlatDistribConfigs\":[{\"platId\":650,\"adIdVals\":\"k1,p1\",\"percent\":1}]}]}";

    /** A network's app entry, as the network adapters register one per platform id. */
    static class NetworkApp extends PlatformApp {
        String initedWith;

        NetworkApp() {
            PLAT_IDS = new int[]{650};
        }

        @Override
        public void initAdsSdk(Application context, String appId) {
            initedWith = appId;
        }
    }

    @BeforeClass
    public static void server() {
        LocalServer.start();
        LocalServer.put(AdsPaths.ADZ_CFG, CFG);
    }

    @Test
    public void startLoadsTheServedConfigAndTheNextInitStartsItsNetworks() throws Exception {
        Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        AdsSdkController ads = AdsSdkController.getInstance();
        for (int i = 0; i < 100 && !ads.adzConfigs.containsKey("201"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(LocalServer.calls(AdsPaths.ADZ_CFG).isEmpty());
        assertTrue(ads.adzConfigs.get("201") instanceof InterstitialConfig);
        assertEquals("app9", ads.appId);
        assertEquals("g1", ads.adzMap.get(5).getGroupTest());

        // the next init reads the saved config and starts each configured network's SDK with its ids
        NetworkApp network = new NetworkApp();
        PlatformApp.getInstance().getAllApps().put(650, network);
        ads.initConfig(AppHelper.getApplication());
        ads.initAdsSdk(AppHelper.getApplication());
        assertEquals("k1,p1", network.initedWith);
    }
}
