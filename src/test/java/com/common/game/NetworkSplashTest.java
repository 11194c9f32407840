package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ads.manager.AdsManager2;
import com.jh.configmanager.AdzConfigLoader;
import com.jh.sdk.AdsSdkController;
import com.vungle.ads.VungleAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.callbacks.SimpleAdListener;

/** The cold splash served with Vungle, the hot splash with Bigo. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSplashTest {
    /**
     * Both slots have adzType 2 and code SPLASH; hotsplash 0 marks the cold splash (Vungle 111)
     * and 1 the hot splash (Bigo 154).
     */
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"6\",\"adzCfgs\":["
            + slot("501", 0, 111, "vungleApp,vungleSplash") + "," + slot("502", 1, 154, "bigoApp,bigoSplash") + "]}";

    static String slot(String id, int hot, int plat, String ids) {
        return "{\"adzId\":\"" + id + "\",\"adzType\":2,\"adzCode\":\"SPLASH\",\"hotsplash\":" + hot
                + ",\"adzUnionType\":0,\"reqOutTime\":10,\"skipOutTime\":5,\"adPlatDistribConfigs\":[{\"platId\":" + plat
                + ",\"adIdVals\":\"" + ids + "\",\"percent\":1,\"groupId\":1}]}";
    }

    static Activity act;
    /**
     * Shared by all tests; start() clears it, so each test sees only its own events.
     */
    static final List<String> EVENTS = new ArrayList<>();

    static SimpleAdListener recorder() {
        return new SimpleAdListener() {
            public void onClickAd() { EVENTS.add("click"); }
            public void onReceiveAdFailed(String msg) { EVENTS.add("failed " + msg); }
            public void onReceiveAdSuccess() { EVENTS.add("loaded"); }
            public void onShowAd() { EVENTS.add("shown"); }
            public void onCloseAd() { EVENTS.add("closed"); }
        };
    }

    /** The cold splash (hotsplash 0) is a Vungle (platform 111) ad shown over the game as soon as it loads. */
    @Test
    public void coldSplashServedWithVungleShowsAndItsCloseReachesTheGame() throws Exception {
        AdsSdkController ads = start();
        ads.loadAndShowSplash((ViewGroup) act.findViewById(android.R.id.content), act, recorder());
        idle(() -> find("vungle_fullscreen") != null);
        assertNotNull(find("vungle_fullscreen"));
        find("vungle_close").performClick();
        idle(() -> EVENTS.contains("closed"));
        assertNull(find("vungle_fullscreen"));
        assertEquals(List.of("loaded", "shown", "closed"), EVENTS);
    }

    /** A cold splash Vungle cannot fill ends the waterfall with a failure told to the game, so the start goes on. */
    @Test
    public void coldSplashWithoutFillIsReportedAsFailed() throws Exception {
        AdsSdkController ads = start();
        // The error is set per unit and static. The finally block clears it so later tests' Vungle
        // loads are not failed.
        VungleAds.setLoadError("vungleSplash", "no fill");
        try {
            ads.loadAndShowSplash((ViewGroup) act.findViewById(android.R.id.content), act, recorder());
            idle(() -> !EVENTS.isEmpty());
            // The failure message is compared exactly, so its wording is part of the check.
            assertEquals(List.of("failed No Ad Loaded 请求超时"), EVENTS);
            assertNull(find("vungle_fullscreen"));
        } finally {
            VungleAds.setLoadError("vungleSplash", null);
        }
    }

    /** The hot splash (hotsplash 1) is a Bigo (platform 154) ad, loaded ahead and shown on the game's call. */
    @Test
    public void hotSplashServedWithBigoShowsAndItsCloseReachesTheGame() throws Exception {
        AdsSdkController ads = start();
        ads.initAndLoadHotSplash(act, recorder());
        idle(() -> EVENTS.contains("loaded"));
        assertEquals(List.of("loaded"), EVENTS);
        // A new recorder is passed here, but both recorders write to EVENTS, so the list stays in
        // one order.
        ads.ShowHotSplash(act, recorder());
        idle(() -> find("bigo_splash") != null);
        find("bigo_close").performClick();
        // Four events are expected: loaded, shown, closed and the next load.
        idle(() -> EVENTS.size() == 4);
        assertNull(find("bigo_splash"));
        // once closed, the next hot start's splash is loaded at once
        assertEquals(List.of("loaded", "shown", "closed", "loaded"), EVENTS);
    }

    /** The app started, with the slot config the server answered saved, read and given to the running manager. */
    private static AdsSdkController start() {
        act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        AdsSdkController ads = AdsSdkController.getInstance();
        // The order matters: the config is saved, then read into adzConfigs, then handed to the
        // manager already running since startup. Otherwise the manager keeps the slots it started
        // with.
        AdzConfigLoader.getInstance().modifyNetConfig(act.getApplication(), CFG);
        ads.initConfig(act.getApplication());
        AdsManager2.getInstance().reSetConfig(ads.adzConfigs);
        EVENTS.clear();
        return ads;
    }

    private static View find(String tag) {
        return act.getWindow().getDecorView().findViewWithTag(tag);
    }

    interface Condition {
        boolean met();
    }

    private static void idle(Condition condition) throws Exception {
        // The condition is checked first, so a condition already met costs no time. The loop gives
        // up after 100 rounds of 100 ms of looper time.
        for (int i = 0; i < 100 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
