package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.common.common.ConfigHelper;
import com.google.android.gms.ads.MobileAds;
import com.jh.configmanager.AdzConfigLoader;
import com.jh.sdk.AdsSdkController;
import com.jh.view.NativeBannerView;
import com.weltaria.ad.VideoManager;

import org.junit.After;
import org.junit.Before;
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
            + "," + slot("306", 0, "COLLASPBANNER", "\"bannerType\":1", "ca-app-pub-1/collasp")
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
        // a first launch: no ad config yet from an earlier test in this sandbox
        AdsSdkController.getInstance().adzConfigs.clear();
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

    /** J36: the banner's placeholder is put in the banner container and hides on the game's call. */
    @Test
    public void bannerIsShownInItsContainerAndHides() throws Exception {
        ads.initBanner(act, new Events("banner"));
        ads.loadBanner();
        idle(1000);
        ads.showBanner(1, true, 0);
        idle(3000);
        View banner = find(bannerRoot(), View.class, "gma_banner");
        assertNotNull(banner);
        assertTrue(banner.isShown());
        ads.hiddenBanner();
        idle(500);
        View hidden = find(bannerRoot(), View.class, "gma_banner");
        assertTrue(hidden == null || !hidden.isShown());
    }

    /** J38: a rewarded video is loaded, shown, and its reward and close reach the game's listener. */
    @Test
    public void rewardedVideoRewardReachesTheGame() {
        ads.initVideo(act, new VideoEvents());
        ads.loadVideo();
        idle(1000);
        assertTrue(ads.isVideoReady());
        ads.showVideo("shop");
        idle(500);
        tagged("gma_close").performClick();
        idle(500);
        assertTrue(events.toString(), events.contains("video rewarded reward") && events.contains("video closed"));
        assertTrue(events.indexOf("video rewarded reward") < events.indexOf("video closed"));
    }

    class VideoEvents implements VideoPlaybackListener {
        @Override public void onVideoAdLoaded() { events.add("video loaded"); }
        @Override public void onVideoStarted() { events.add("video started"); }
        @Override public void onVideoCompleted() { events.add("video completed"); }
        @Override public void onVideoAdClosed() { events.add("video closed"); }
        @Override public void onVideoAdClick() { events.add("video click"); }
        @Override public void onVideoAdFailedToLoad(String error) { events.add("video failed"); }
        @Override public void onVideoRewarded(String reward) { events.add("video rewarded " + reward); }
    }

    /** J39: the cold splash (app open) is loaded, shown over the game and removed when closed; the hot splash too. */
    @Test
    public void coldAndHotSplashAreShownAndRemoved() {
        ads.loadAndShowSplash(null, act, new Events("splash"));
        idle(1000);
        assertNotNull(tagged("gma_fullscreen"));
        tagged("gma_close").performClick();
        idle(500);
        assertNull(tagged("gma_fullscreen"));
        assertTrue(events.toString(), events.contains("splash shown") && events.contains("splash closed"));

        events.clear();
        ads.initAndLoadHotSplash(act, new Events("hot"));
        idle(1000);
        ads.ShowHotSplash(act, new Events("hot"));
        idle(500);
        assertNotNull(tagged("gma_fullscreen"));
        tagged("gma_close").performClick();
        idle(500);
        assertNull(tagged("gma_fullscreen"));
        assertTrue(events.toString(), events.contains("hot shown") && events.contains("hot closed"));
    }

    /** J44: the collapsible banner's AdMob unit is served by the custom event the SDK builds by class name. */
    @Test
    public void collapsibleBannerIsRenderedByTheMediationEntry() throws Exception {
        Bundle params = new Bundle();
        params.putString("parameter", "ca-app-pub-1/native");
        MobileAds.setMediationBanner("ca-app-pub-1/collasp", "admob.banner.AdmobCollapsibleBannerAdapter", params);
        ads.initCollaspBanner(act, new Events("collasp"));
        ads.loadBanner();
        idle(3000);
        ads.showCollaspBanner(1, true, 0);
        idle(3000);
        assertTrue(ads.isCollaspBannerReady() || events.contains("collasp loaded"));
        assertNotNull(find(bannerRoot(), NativeBannerView.class));
    }

    /** The banner container the controller put on the game screen (kept for the process, as the app does). */
    View bannerRoot() throws Exception {
        Field root = AdsSdkController.class.getDeclaredField("mBannerRootView");
        root.setAccessible(true);
        return (View) root.get(ads);
    }

    static View find(View view, Class<?> type) {
        return find(view, type, null);
    }

    static View find(View view, Class<?> type, Object tag) {
        if (type.isInstance(view) && (tag == null || tag.equals(view.getTag()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** J15: the legacy rewarded video of com.weltaria.ad rewards the game through its callback. */
    @Test
    public void legacyRewardedVideoRewardsTheGame() throws Exception {
        // the app's setting that allows videos (meta-data ShowVideoAd)
        Field metaData = ConfigHelper.class.getDeclaredField("metaData");
        metaData.setAccessible(true);
        Bundle appMetaData = new Bundle();
        appMetaData.putBoolean("ShowVideoAd", true);
        metaData.set(null, appMetaData);
        VideoManager video = VideoManager.getInstance();
        video.initVideo(act);
        idle(1000);
        assertTrue(video.isVideoReady(act));
        video.showVideo(act, 3);
        idle(500);
        tagged("gma_close").performClick();
        idle(500);
        String received = GameEngine.getInstance().getReceived().toString();
        assertTrue(received, received.contains("setVideoButtonStatus {status=2}"));
        assertTrue(received, received.contains("afterVideo"));
    }
}
