package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ads.manager.AdsManager2;
import com.jh.configmanager.AdzConfigLoader;
import com.jh.sdk.AdsSdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.callbacks.AdBasicListener;
import ad.callbacks.AdStatusListener;

/** J37 and J36 through the networks of issue 17: an interstitial served with Mintegral, a banner with Vungle. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInterstitialTest {
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"7\",\"adzCfgs\":["
            + slot("601", 1, "INTERSTITAL", 661, "mApp,mKey,mInters") + ","
            + slot("602", 0, "BANNER", 111, "vungleApp,vungleBanner") + "]}";

    static String slot(String id, int type, String code, int plat, String ids) {
        return "{\"adzId\":\"" + id + "\",\"adzType\":" + type + ",\"adzCode\":\"" + code + "\",\"adzUnionType\":0,"
                + "\"reqOutTime\":10,\"skipOutTime\":5,\"adPlatDistribConfigs\":[{\"platId\":" + plat
                + ",\"adIdVals\":\"" + ids + "\",\"percent\":1,\"groupId\":1}]}";
    }

    static Activity act;
    static final List<String> EVENTS = new ArrayList<>();

    static class Recorder implements AdBasicListener, AdStatusListener {
        public void onClickAd() { EVENTS.add("click"); }
        public void onReceiveAdFailed(String msg) { EVENTS.add("failed " + msg); }
        public void onReceiveAdSuccess() { EVENTS.add("loaded"); }
        public void onShowAd() { EVENTS.add("shown"); }
        public void onCloseAd() { EVENTS.add("closed"); }
    }

    /** J37: a Mintegral (platform 661) interstitial loads, shows on the game's call, and its close reaches the game. */
    @Test
    public void mintegralInterstitialLoadsShowsAndCloses() throws Exception {
        AdsSdkController ads = start();
        ads.initInterstitial(act, new Recorder());
        ads.loadInterstitial();
        idle(() -> ads.isInterstitialReady("", ""));
        assertTrue(ads.isInterstitialReady("", ""));
        EVENTS.clear();
        ads.showInterstitial("level_end");
        idle(() -> find("mbridge_fullscreen") != null);
        find("mbridge_close").performClick();
        idle(() -> EVENTS.contains("closed"));
        assertNull(find("mbridge_fullscreen"));
        assertEquals(List.of("shown", "closed"), EVENTS);
    }

    /** J36: a Vungle (platform 111) banner, once the SDK its first request starts is up, shows in the banner slot. */
    @Test
    public void vungleBannerShowsInTheBannerSlot() throws Exception {
        AdsSdkController ads = start();
        ads.initBanner(act, new Recorder());
        ads.loadBanner();
        ads.showBanner(1, true, 0);
        idle(() -> EVENTS.contains("shown"));
        View banner = bannerRoot().findViewWithTag("vungle_banner");
        assertNotNull(banner);
        assertTrue(banner.isShown());
        assertTrue(EVENTS.toString(), EVENTS.contains("loaded"));
    }

    /** The app started, with the slot config the server answered saved, read and given to the running manager. */
    private static AdsSdkController start() {
        act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        AdsSdkController ads = AdsSdkController.getInstance();
        AdzConfigLoader.getInstance().modifyNetConfig(act.getApplication(), CFG);
        ads.initConfig(act.getApplication());
        AdsManager2.getInstance().reSetConfig(ads.adzConfigs);
        EVENTS.clear();
        return ads;
    }

    /** The banner container the controller put on the game screen. */
    private static View bannerRoot() throws Exception {
        Field root = AdsSdkController.class.getDeclaredField("mBannerRootView");
        root.setAccessible(true);
        return (View) root.get(AdsSdkController.getInstance());
    }

    private static View find(String tag) {
        return act.getWindow().getDecorView().findViewWithTag(tag);
    }

    interface Condition {
        boolean met();
    }

    private static void idle(Condition condition) throws Exception {
        for (int i = 0; i < 100 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
