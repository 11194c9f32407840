package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ads.adapters.MintegralInitManager;
import com.ads.manager.AdsManager2;
import com.jh.configmanager.AdzConfigLoader;
import com.jh.sdk.AdsSdkController;
import com.mbridge.msdk.mbbid.out.BidManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.callbacks.VideoPlaybackListener;
import sg.bigo.ads.BigoAdSdk;

/**
 * Rewarded video slots served with the Vungle, Bigo and Mintegral adapters. The video manager keeps the activity and
 * listener of its first init for the process, so both cases share them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkVideoTest {
    /**
     * The only distribution entry names platform 111 with the Vungle app and placement ids, so
     * this VIDEO slot 301 can be served by Vungle alone.
     */
    static final String VUNGLE_CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"4\","
            + "\"adzCfgs\":[{\"adzId\":\"301\",\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzUnionType\":0,\"reqOutTime\":10,"
            + "\"skipOutTime\":5,\"adPlatDistribConfigs\":[{\"platId\":111,\"adIdVals\":\"vungleApp,vunglePid\","
            + "\"percent\":1,\"groupId\":1}]}]}";
    /**
     * The distribution list is empty, so slot 302 is filled only from the two bid platforms: 224
     * with the Bigo ids and 326 with the Mintegral ids.
     */
    static final String BID_CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"5\","
            + "\"adzCfgs\":[{\"adzId\":\"302\",\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzUnionType\":0,\"reqOutTime\":10,"
            + "\"skipOutTime\":5,\"bidTimeOut\":5,\"adPlatDistribConfigs\":[],"
            + "\"bidPlatVirIds\":[{\"platformId\":224,\"adzType\":4,\"adIdVals\":\"bigoApp,bigoSlot\"},"
            + "{\"platformId\":326,\"adzType\":4,\"adIdVals\":\"mApp,mKey,mUnit\"}]}]}";

    /**
     * Kept across both cases, so the game is started once and every init hands the manager the
     * same activity.
     */
    static Activity act;
    static final List<String> EVENTS = new ArrayList<>();
    /**
     * One listener serves both cases because the manager keeps the first one it is given. A
     * failure is recorded as "failed " plus the message, so an empty message leaves just "failed
     * ".
     */
    static final VideoPlaybackListener RECORDER = new VideoPlaybackListener() {
        public void onVideoAdLoaded() { EVENTS.add("loaded"); }
        public void onVideoStarted() { EVENTS.add("started"); }
        public void onVideoCompleted() { EVENTS.add("completed"); }
        public void onVideoAdClosed() { EVENTS.add("closed"); }
        public void onVideoAdClick() { EVENTS.add("click"); }
        public void onVideoAdFailedToLoad(String error) { EVENTS.add("failed " + error); }
        public void onVideoRewarded(String reward) { EVENTS.add("rewarded"); }
    };

    /** A video slot served with Vungle (platform 111) loads, plays, rewards and closes through the game's calls. */
    @Test
    public void servedVungleVideoLoadsShowsAndRewards() throws Exception {
        AdsSdkController ads = loadSlot(VUNGLE_CFG);
        ads.showVideo("level_end");
        // The fullscreen view is not there right after showVideo, so wait for it before clicking.
        idle(() -> find("vungle_fullscreen") != null);
        find("vungle_fullscreen").performClick();
        find("vungle_close").performClick();
        idle(() -> EVENTS.contains("closed"));
        assertNull(find("vungle_fullscreen"));
        // once it plays, the game is told no video is cached any more ("failed "), until the next load
        assertEquals(List.of("started", "failed ", "click", "completed", "rewarded", "closed"), EVENTS);
    }

    /** Bigo and Mintegral bid client-side with the prices the test gives; the higher bid is the ad shown. */
    @Test
    public void higherClientBidOfTwoNetworksIsTheAdShown() throws Exception {
        // Both prices are set before the slot loads, because the bids are taken during loadVideo;
        // 2500 for Bigo beats "1800" for Mintegral.
        BigoAdSdk.setBidPrice("bigoSlot", 2500);
        BidManager.setBid("mUnit", "1800", "mToken");
        start();
        // the Mintegral SDK is already started (its adapter bids only once it is)
        MintegralInitManager.getInstance().initSDK(act, "mApp,mKey", null);
        idle(() -> MintegralInitManager.getInstance().isInit());
        AdsSdkController ads = loadSlot(BID_CFG);
        ads.showVideo("level_end");
        idle(() -> find("bigo_fullscreen") != null);
        assertTrue(find("bigo_fullscreen") != null);
        assertNull(find("mbridge_fullscreen"));
        // Nothing but the start and the no-cache notice arrives before the close.
        assertEquals(List.of("started", "failed "), EVENTS);
        // Close the show and wait for "closed", so the shared manager is not left showing.
        find("bigo_close").performClick();
        idle(() -> EVENTS.contains("closed"));
    }

    /**
     * Launches the game only once; the null stream discards the launcher's output.
     */
    private static void start() {
        if (act == null) {
            act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        }
    }

    /** The slot config a server answered is saved and read, reaches the running manager as on a refresh, and loads. */
    private static AdsSdkController loadSlot(String cfg) throws Exception {
        start();
        AdsSdkController ads = AdsSdkController.getInstance();
        // Order matters: the config is saved, then read back, then given to the running manager.
        // Swapping the steps would load the previous slot config.
        AdzConfigLoader.getInstance().modifyNetConfig(act.getApplication(), cfg);
        ads.initConfig(act.getApplication());
        AdsManager2.getInstance().reSetConfig(ads.adzConfigs);
        ads.initVideo(act, RECORDER);
        ads.loadVideo();
        // Load events are cleared only after the video is ready, so the cases assert only what the
        // show produces.
        idle(ads::isVideoReady);
        assertTrue(ads.isVideoReady());
        EVENTS.clear();
        return ads;
    }

    /**
     * Searches the whole window by tag; null while no view carries it.
     */
    private static View find(String tag) {
        return act.getWindow().getDecorView().findViewWithTag(tag);
    }

    interface Condition {
        boolean met();
    }

    /**
     * At most 100 rounds, each sleeping 20 ms for background threads and moving the main looper on
     * 100 ms. This gives up to about 2 s real time and 10 s looper time. It returns silently when
     * the condition is never met, so callers assert afterwards.
     */
    private static void idle(Condition condition) throws Exception {
        for (int i = 0; i < 100 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
