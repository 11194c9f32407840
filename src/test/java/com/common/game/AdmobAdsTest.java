package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.jh.configmanager.AdzConfigLoader;
import com.jh.sdk.AdsSdkController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.callbacks.AdBasicListener;
import ad.callbacks.AdStatusListener;
import ad.callbacks.SimpleAdListener;
import ad.callbacks.VideoPlaybackListener;

/** J36-J39: the ad jobs of a config naming AdMob (adzUnionType 1), from the app's start through AdsSdkController. */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdsTest {
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"4\",\"adzCfgs\":["
            + slot("301", 0, "BANNER", "\"bannerType\":0", "ca-app-pub-1/banner")
            + "," + slot("302", 1, "INTERSTITAL", "\"playinters\":0", "ca-app-pub-1/inters")
            + "," + slot("303", 4, "VIDEO", "\"videotype\":0", "ca-app-pub-1/video")
            + "," + slot("304", 2, "SPLASH", "\"hotsplash\":0", "ca-app-pub-1/splash")
            + "," + slot("305", 2, "HOTSPLASH", "\"hotsplash\":1", "ca-app-pub-1/hot")
            + "]}";

    static String slot(String id, int type, String code, String extra, String unit) {
        return "{\"adzId\":\"" + id + "\",\"adzType\":" + type + ",\"adzCode\":\"" + code + "\",\"adzUnionType\":1,"
                + extra + ",\"adzUnionIdVals\":\"" + unit + "\",\"reqOutTime\":5}";
    }

    Activity act;
    AdsSdkController ads;
    final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        MobileAds.reset();
        act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        ads = AdsSdkController.getInstance();
        // the config as the ad-config server sent it, read by the next start
        AdzConfigLoader.getInstance().modifyNetConfig(act, CFG);
        ads.initConfig(act.getApplication());
        ads.initAdsSdk(act.getApplication());
        ads.startRquestAds(act);
        idle(100);
    }

    @After
    public void stop() {
        MobileAds.reset();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    View tagged(String tag) {
        return act.getWindow().getDecorView().findViewWithTag(tag);
    }

    class Events implements AdBasicListener, AdStatusListener, SimpleAdListener {
        final String name;

        Events(String name) {
            this.name = name;
        }

        @Override public void onClickAd() { events.add(name + " click"); }
        @Override public void onReceiveAdFailed(String msg) { events.add(name + " failed"); }
        @Override public void onReceiveAdSuccess() { events.add(name + " loaded"); }
        @Override public void onShowAd() { events.add(name + " shown"); }
        @Override public void onCloseAd() { events.add(name + " closed"); }
    }

    @Test
    public void interstitialIsShownAndItsCloseReachesTheGame() {
        ads.initInterstitial(act, new Events("inters"));
        ads.loadInterstitial();
        idle(1000);
        assertTrue(ads.isInterstitialReady("", ""));
        ads.showInterstitial("level_end");
        idle(500);
        assertNotNull(tagged("gma_fullscreen"));
        tagged("gma_close").performClick();
        idle(500);
        assertNull(tagged("gma_fullscreen"));
        assertTrue(events.toString(), events.contains("inters shown") && events.contains("inters closed"));
    }
}
