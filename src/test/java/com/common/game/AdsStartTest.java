package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ads.adapters.InmobiInitManager;
import com.common.common.act.v2.ActivityTracker;
import com.jh.sdk.AdsSdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import adconfig.VideoAdConfig;
import localserver.AdsPaths;
import localserver.LocalServer;

/** The ad framework starts from the app's start, with its config from the (local) ad-config server. */
@RunWith(RobolectricTestRunner.class)
public class AdsStartTest {
    /**
     * rotaId 5 ties slot 201 to the adzTag entry with groupTest "g1". Platform 106 takes the whole
     * share (percent 1).
     */
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"3\","
            + "\"adzTag\":[{\"rotaId\":5,\"rotaTest\":\"A\",\"groupTest\":\"g1\"}],"
            + "\"adzCfgs\":[{\"adzId\":\"201\",\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzUnionType\":0,\"rotaId\":5,"
            + "\"adPlatDistribConfigs\":[{\"platId\":106,\"adIdVals\":\"inmobi-account,1201\",\"percent\":1}]}]}";

    /** The app's start up to this launch's game screen (the tracker may still hold an earlier test's screen). */
    static Activity toGame() {
        Activity act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        // Waits up to 100 rounds of 100 ms of looper time for the tracker to hold this launch's
        // GameAct.
        for (int i = 0; i < 100 && !(ActivityTracker.getInstance().getTemplate() instanceof GameAct
                && ActivityTracker.getInstance().getTemplate().getAct() == act); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return act;
    }

    /** A first launch: the served config is taken and the network it names (InMobi, platform 106) is started. */
    @Test
    public void firstLaunchTakesTheServedConfigAndStartsItsNetworks() {
        // The server is started and filled before launch, so the first fetch gets this config.
        LocalServer.start();
        LocalServer.put(AdsPaths.ADZ_CFG, CFG);
        Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        // InMobi starts asynchronously, so the test waits up to 100 rounds.
        for (int i = 0; i < 100 && !InmobiInitManager.getInstance().isInit(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AdsSdkController ads = AdsSdkController.getInstance();
        assertFalse(LocalServer.calls(AdsPaths.ADZ_CFG).isEmpty());
        assertTrue(ads.adzConfigs.get("201") instanceof VideoAdConfig);
        assertEquals("app9", ads.appId);
        // adzMap is keyed by rotaId (5).
        assertEquals("g1", ads.adzMap.get(5).getGroupTest());
        assertTrue(InmobiInitManager.getInstance().isInit());
    }
}
