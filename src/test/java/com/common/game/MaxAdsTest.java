package com.common.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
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

/** J36-J39, J43, J44: the ad jobs of a config naming AppLovin MAX (adzUnionType 3), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MaxAdsTest {
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"5\",\"adzCfgs\":["
            + slot("401", 0, "BANNER", "\"bannerType\":0", "max-banner")
            + "," + slot("402", 1, "INTERSTITAL", "\"playinters\":0", "max-inters")
            + "," + slot("403", 4, "VIDEO", "\"videotype\":0", "max-video")
            + "," + slot("404", 2, "SPLASH", "\"hotsplash\":0", "max-splash")
            + "]}";

    static String slot(String id, int type, String code, String extra, String unit) {
        return "{\"adzId\":\"" + id + "\",\"adzType\":" + type + ",\"adzCode\":\"" + code + "\",\"adzUnionType\":3,"
                + extra + ",\"adzUnionIdVals\":\"" + unit + "\",\"reqOutTime\":5}";
    }

    Activity act;
    AdsSdkController ads;
    final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        AppLovinSdk.reset();
        MaxRewardedAd.clearInstances();
        act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        ads = AdsSdkController.getInstance();
        AdzConfigLoader.getInstance().modifyNetConfig(act, CFG);
        ads.initConfig(act.getApplication());
        ads.initAdsSdk(act.getApplication());
        ads.startRquestAds(act);
        idle(100);
    }

    @After
    public void stop() {
        AppLovinSdk.reset();
        MaxRewardedAd.clearInstances();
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
        assertNotNull(tagged("max_fullscreen"));
        tagged("max_close").performClick();
        idle(500);
        assertNull(tagged("max_fullscreen"));
        assertTrue(events.toString(), events.contains("inters shown") && events.contains("inters closed"));
    }
}
