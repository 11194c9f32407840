package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AdsStart.find;
import static testsupport.AdsStart.idle;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.jh.sdk.AdsSdkController;
import com.jh.view.NativeBannerView;
import com.weltaria.ad.VideoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import ad.callbacks.AdBasicListener;
import ad.callbacks.VideoPlaybackListener;
import localserver.AdsPaths;
import localserver.LocalServer;

/**
 * A first launch whose ad config, fetched from the (local) ad-config server, names AdMob
 * (adzUnionType 1); the game makes its calls on AdsSdkController and gets the results through its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdsTest {
    /**
     * There are four slots, all with adzUnionType 1. 301 is a banner (type 0), 302 an interstitial
     * (1), 303 a video (4) and 306 a collapsible banner (type 0, bannerType 1). The codes are
     * spelled as the config names them.
     */
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"4\",\"adzCfgs\":["
            + slot("301", 0, "BANNER", "\"bannerType\":0", "ca-app-pub-1/banner")
            + "," + slot("302", 1, "INTERSTITAL", "\"playinters\":0", "ca-app-pub-1/inters")
            + "," + slot("303", 4, "VIDEO2", "\"videotype\":1", "ca-app-pub-1/insert")
            + "," + slot("306", 0, "COLLASPBANNER", "\"bannerType\":1", "ca-app-pub-1/collasp")
            + "]}";

    /**
     * Builds one slot entry, with a request timeout of 5.
     */
    static String slot(String id, int type, String code, String extra, String unit) {
        return "{\"adzId\":\"" + id + "\",\"adzType\":" + type + ",\"adzCode\":\"" + code + "\",\"adzUnionType\":1,"
                + extra + ",\"adzUnionIdVals\":\"" + unit + "\",\"reqOutTime\":5}";
    }

    /** The first launch, kept for the class: the ad managers are per process. */
    static Activity act;
    /**
     * A fresh list for each test instance, so counts start at zero.
     */
    final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void server() {
        // The server and config are in place before the first launch fetches them.
        LocalServer.start();
        LocalServer.put(AdsPaths.ADZ_CFG, CFG);
        // The collapsible banner's unit is served by the custom event the SDK builds by class name
        Bundle params = new Bundle();
        params.putString("parameter", "ca-app-pub-1/native");
        // The collapsible unit is mapped to the adapter class name, with its own AdMob unit passed
        // as "parameter".
        MobileAds.setMediationBanner("ca-app-pub-1/collasp", "admob.banner.AdmobCollapsibleBannerAdapter", params);
    }

    static AdsSdkController launch() {
        // Only the first call launches. Later calls reuse the activity, because the ad managers
        // belong to the process.
        if (act == null) {
            act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        }
        // Slot 301 being present shows the fetched config has reached the controller.
        idle(() -> AdsSdkController.getInstance().adzConfigs.containsKey("301"));
        return AdsSdkController.getInstance();
    }

    View tagged(String tag) {
        // Ad views are found by tag anywhere under the decor view.
        return act.getWindow().getDecorView().findViewWithTag(tag);
    }

    void closeFullScreen() {
        // The close button appears asynchronously. The click is followed by a wait until the
        // full-screen view is removed.
        idle(() -> tagged("gma_close") != null);
        tagged("gma_close").performClick();
        idle(() -> tagged("gma_fullscreen") == null);
        assertNull(tagged("gma_fullscreen"));
    }

    /**
     * The ad managers are per process and a later test's Robolectric app would not be theirs: the jobs of the one
     * launch are taken in turn.
     */
    @Test
    public void firstLaunchServesTheAdmobJobs() {
        AdsSdkController ads = launch();
        // The banner is put on the game screen and hides on the game's call.
        ads.loadBanner();
        ads.showBanner(1, true, 0);
        idle(() -> tagged("gma_banner") != null && tagged("gma_banner").isShown());
        assertTrue(tagged("gma_banner").isShown());
        ads.hiddenBanner();
        // A hidden banner may be removed or just not shown; either passes.
        idle(() -> tagged("gma_banner") == null || !tagged("gma_banner").isShown());
        assertTrue(tagged("gma_banner") == null || !tagged("gma_banner").isShown());
        // The game going to the background (home key) shows the interstitial.
        ads.loadInterstitial();
        idle(() -> ads.isInterstitialReady("", ""));
        new Instrumentation().callActivityOnPause(act);
        new Instrumentation().callActivityOnStop(act);
        idle(() -> tagged("gma_fullscreen") != null);
        closeFullScreen();
        // The screen is brought back to the foreground, so later ads show on a resumed activity.
        new Instrumentation().callActivityOnStart(act);
        new Instrumentation().callActivityOnResume(act);
        // The insert video the game asks for loads once the fetched config has started AdMob, and rewards.
        ads.initInsertVideo(act, new VideoPlaybackListener() {
            @Override public void onVideoAdLoaded() { events.add("loaded"); }
            @Override public void onVideoStarted() { events.add("started"); }
            @Override public void onVideoCompleted() { events.add("completed"); }
            @Override public void onVideoAdClosed() { events.add("closed"); }
            @Override public void onVideoAdClick() { events.add("click"); }
            @Override public void onVideoAdFailedToLoad(String error) { events.add("failed"); }
            @Override public void onVideoRewarded(String reward) { events.add("rewarded"); }
        });
        ads.loadInsertVideo();
        idle(ads::isInsertVideoReady);
        assertTrue(ads.isInsertVideoReady());
        ads.showInsertVideo("shop");
        closeFullScreen();
        assertTrue(events.toString(), events.contains("rewarded") && events.contains("closed"));
        // The collapsible banner's AdMob unit is rendered by the mediation entry the SDK loads by class name.
        ads.initCollaspBanner(act, new AdBasicListener() {
            @Override public void onClickAd() { }
            @Override public void onReceiveAdFailed(String msg) { }
            @Override public void onReceiveAdSuccess() { events.add("collasp loaded"); }
            @Override public void onShowAd() { }
            @Override public void onCloseAd() { }
        });
        // The collapsible banner loads on this loadBanner call, after its listener is set.
        ads.loadBanner();
        idle(() -> events.contains("collasp loaded"));
        ads.showCollaspBanner(1, true, 0);
        idle(() -> find(act.getWindow().getDecorView(), NativeBannerView.class) != null);
        assertNotNull(find(act.getWindow().getDecorView(), NativeBannerView.class));
        // the hidden collapsible banner is loaded again
        ads.hiddenBanner();
        // Two loads are expected: the first, and the one after hiding.
        idle(() -> events.stream().filter("collasp loaded"::equals).count() == 2);
        assertEquals(events.toString(), 2, events.stream().filter("collasp loaded"::equals).count());
        // The legacy rewarded video of com.weltaria.ad rewards the game through its callback.
        VideoManager video = VideoManager.getInstance();
        video.initVideo(act);
        idle(() -> video.isVideoReady(act));
        assertTrue(video.isVideoReady(act));
        video.showVideo(act, 3);
        // the shown video is no longer ready until the next one loads
        assertFalse(video.isVideoReady(act));
        closeFullScreen();
        String received = GameEngine.getInstance().getReceived().toString();
        // The reward reaches the game as button status 2 followed by afterVideo.
        assertTrue(received, received.contains("setVideoButtonStatus {status=2}"));
        assertTrue(received, received.contains("afterVideo"));
    }

}
