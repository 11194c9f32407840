package com.common.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.jh.configmanager.AdzConfigLoader;
import com.dravivan.sdk.DravivanCustomMediationAdapter;
import com.dravivan.sdk.core.DravivanAds;
import com.jh.sdk.AdsSdkController;
import com.jh.view.NativeBannerView;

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
    boolean useCustomNetwork;
    final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        AppLovinSdk.reset();
        DravivanAds.reset();
        // J44: the MAX dashboard serves the banner unit through the Dravivan custom network
        Bundle server = new Bundle();
        server.putString("app_id", "dv-app");
        server.putString("placement_id", "dv-banner");
        server.putString("network_name", "ZDravivan");
        if (useCustomNetwork) {
            AppLovinSdk.setCustomNetwork("max-banner", DravivanCustomMediationAdapter.class.getName(), server);
        }
        MaxRewardedAd.clearInstances();
        act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        started.add(0, act);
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
        DravivanAds.reset();
        MaxRewardedAd.clearInstances();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Activities started by this class's tests: the ad managers are singletons and keep the views of the first. */
    static final List<Activity> started = new ArrayList<>();

    View tagged(String tag) {
        for (Activity a : started) {
            View v = a.getWindow().getDecorView().findViewWithTag(tag);
            if (v != null) {
                return v;
            }
        }
        return null;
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

    @Test
    public void shownInterstitialReportsItsRevenueToTheGame() {
        AppLovinSdk.setRevenue(0.0025);
        int before = GameEngine.getInstance().getReceived().size();
        ads.initInterstitial(act, new Events("inters"));
        ads.loadInterstitial();
        idle(1000);
        ads.showInterstitial("level_end");
        idle(2500);
        tagged("max_close").performClick();
        idle(500);
        List<String> received = GameEngine.getInstance().getReceived().subList(before, GameEngine.getInstance().getReceived().size());
        assertTrue(received.toString(), received.contains("AdECPMCallBack {adzType=1, ecpm=0.0025}"));
        assertTrue(received.toString(), received.contains("adsShowValue {revenue=0.0025, adzCode=INTERSTITAL}"));
    }

    @Test
    public void bannerIsShownAndHidden() {
        ads.initBanner(act, new Events("banner"));
        ads.showBanner(0, true, 0);
        idle(2000);
        View banner = tagged("max_banner");
        assertNotNull(banner);
        assertTrue(banner.isShown());
        ads.hiddenBanner();
        idle(500);
        assertFalse(banner.isShown());
    }

    @Test
    public void rewardedVideoIsShownAndItsRewardAndCloseReachTheGame() {
        ads.initVideo(act, new VideoPlaybackListener() {
            @Override public void onVideoAdLoaded() { events.add("video loaded"); }
            @Override public void onVideoStarted() { events.add("video started"); }
            @Override public void onVideoCompleted() { events.add("video completed"); }
            @Override public void onVideoAdClosed() { events.add("video closed"); }
            @Override public void onVideoAdClick() { events.add("video click"); }
            @Override public void onVideoAdFailedToLoad(String error) { events.add("video failed"); }
            @Override public void onVideoRewarded(String reward) { events.add("video rewarded"); }
        });
        ads.loadVideo();
        idle(1000);
        assertTrue(ads.isVideoReady());
        ads.showVideo("coins");
        idle(500);
        // the managers are singletons across this class's tests: close every placeholder that is up
        for (View close = tagged("max_close"); close != null; close = tagged("max_close")) {
            close.performClick();
        }
        idle(500);
        assertTrue(events.toString(), events.contains("video rewarded") && events.contains("video closed"));
        assertNull(tagged("max_fullscreen"));
    }

    @Test
    public void coldSplashIsShownAndItsCloseReachesTheGame() {
        FrameLayout container = new FrameLayout(act);
        act.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
        ads.loadAndShowSplash(container, act, new Events("splash"));
        idle(2000);
        assertNotNull(tagged("max_fullscreen"));
        tagged("max_close").performClick();
        idle(500);
        assertTrue(events.toString(), events.contains("splash shown") && events.contains("splash closed"));
    }

    @Test
    public void bannerUnitServedByTheCustomNetworkShowsADravivanAd() throws Exception {
        AppLovinSdk.reset();
        useCustomNetwork = true;
        start();
        ads.initBanner(act, new Events("banner"));
        ads.showBanner(0, true, 0);
        idle(3000);
        assertTrue(DravivanAds.isInit());
        NativeBannerView banner = null;
        for (Activity a : started) {
            banner = banner != null ? banner : findNativeBanner(a.getWindow().getDecorView());
        }
        assertNotNull(banner);
    }

    static NativeBannerView findNativeBanner(View v) {
        if (v instanceof NativeBannerView && v.getParent() instanceof MaxAdView) {
            return (NativeBannerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                NativeBannerView found = findNativeBanner(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
