package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.jh.configmanager.AdzConfigLoader;
import com.jh.sdk.AdsSdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.callbacks.VideoPlaybackListener;

/** J38: a rewarded video slot served with Vungle (platform 111) loads, shows and rewards through the game's video calls. */
@RunWith(RobolectricTestRunner.class)
public class VungleVideoTest {
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"4\","
            + "\"adzTag\":[{\"rotaId\":5,\"rotaTest\":\"A\",\"groupTest\":\"g1\"}],"
            + "\"adzCfgs\":[{\"adzId\":\"301\",\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzUnionType\":0,\"rotaId\":5,\"reqOutTime\":10,\"skipOutTime\":5,"
            + "\"adPlatDistribConfigs\":[{\"platId\":111,\"adIdVals\":\"vungleApp,vunglePid\",\"percent\":1,\"groupId\":1}]}]}";

    @Test
    public void servedVungleVideoLoadsShowsAndRewards() throws Exception {
        Activity act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        AdsSdkController ads = AdsSdkController.getInstance();
        // the config a server answered on an earlier run is saved; this init reads it
        AdzConfigLoader.getInstance().modifyNetConfig(act.getApplication(), CFG);
        ads.initConfig(act.getApplication());
        final List<String> events = new ArrayList<>();
        ads.initVideo(act, new VideoPlaybackListener() {
            public void onVideoAdLoaded() { events.add("loaded"); }
            public void onVideoStarted() { events.add("started"); }
            public void onVideoCompleted() { events.add("completed"); }
            public void onVideoAdClosed() { events.add("closed"); }
            public void onVideoAdClick() { events.add("click"); }
            public void onVideoAdFailedToLoad(String error) { events.add("failed " + error); }
            public void onVideoRewarded(String reward) { events.add("rewarded"); }
        });
        ads.loadVideo();
        idle(ads::isVideoReady);
        assertTrue(ads.isVideoReady());

        ads.showVideo("level_end");
        idle(() -> act.getWindow().getDecorView().findViewWithTag("vungle_fullscreen") != null);
        View ad = act.getWindow().getDecorView().findViewWithTag("vungle_fullscreen");
        ad.performClick();
        act.getWindow().getDecorView().findViewWithTag("vungle_close").performClick();
        idle(() -> events.contains("closed"));
        assertNull(act.getWindow().getDecorView().findViewWithTag("vungle_fullscreen"));
        // once it plays, the game is told no video is cached any more ("failed "), until the next load
        assertEquals(List.of("loaded", "started", "failed ", "click", "completed", "rewarded", "closed"), events);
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
