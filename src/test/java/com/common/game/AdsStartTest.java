package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ads.adapters.PlatformApp;
import com.common.common.AppHelper;
import com.common.common.act.v2.ActivityTracker;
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

    /** The app's start up to this launch's game screen (the tracker may still hold an earlier test's screen). */
    static Activity toGame() {
        Activity act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        for (int i = 0; i < 100 && !(ActivityTracker.getInstance().getTemplate() instanceof GameAct
                && ActivityTracker.getInstance().getTemplate().getAct() == act); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return act;
    }

    @Test
    public void startLoadsTheServedConfigAndTheNextInitStartsItsNetworks() throws Exception {
        toGame();
        AdsSdkController ads = AdsSdkController.getInstance();
        // the config refresh as the ads' first init starts it, bound to this launch's app (the test
        // process may have run an earlier launch, whose refresh is still bound to that one)
        ads.startSynNetConfig(AppHelper.getApplication());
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
