package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ads.adapters.MintegralInitManager;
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

/** J42: Bigo and Mintegral bid client-side for a video slot with the prices the test gives; the higher one is shown. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBidTest {
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"5\","
            + "\"adzCfgs\":[{\"adzId\":\"302\",\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzUnionType\":0,\"reqOutTime\":10,"
            + "\"skipOutTime\":5,\"bidTimeOut\":5,\"adPlatDistribConfigs\":[],"
            + "\"bidPlatVirIds\":[{\"platformId\":224,\"adzType\":4,\"adIdVals\":\"bigoApp,bigoSlot\"},"
            + "{\"platformId\":326,\"adzType\":4,\"adIdVals\":\"mApp,mKey,mUnit\"}]}]}";

    @Test
    public void higherClientBidOfTwoNetworksIsTheAdShown() throws Exception {
        Activity act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        BigoAdSdk.setBidPrice("bigoSlot", 2500);
        BidManager.setBid("mUnit", "1800", "mToken");
        // the Mintegral SDK is already started (its adapter bids only once it is)
        MintegralInitManager.getInstance().initSDK(act, "mApp,mKey", null);
        AdsSdkController ads = AdsSdkController.getInstance();
        AdzConfigLoader.getInstance().modifyNetConfig(act.getApplication(), CFG);
        ads.initConfig(act.getApplication());
        idle(() -> MintegralInitManager.getInstance().isInit());
        final List<String> events = new ArrayList<>();
        ads.initVideo(act, new VideoPlaybackListener() {
            public void onVideoAdLoaded() { events.add("loaded"); }
            public void onVideoStarted() { events.add("started"); }
            public void onVideoCompleted() { }
            public void onVideoAdClosed() { }
            public void onVideoAdClick() { }
            public void onVideoAdFailedToLoad(String error) { }
            public void onVideoRewarded(String reward) { }
        });
        ads.loadVideo();
        idle(ads::isVideoReady);
        assertTrue(ads.isVideoReady());
        ads.showVideo("level_end");
        idle(() -> act.getWindow().getDecorView().findViewWithTag("bigo_fullscreen") != null);
        assertNotNull(act.getWindow().getDecorView().findViewWithTag("bigo_fullscreen"));
        assertEquals(null, act.getWindow().getDecorView().findViewWithTag("mbridge_fullscreen"));
        assertTrue(events.contains("started"));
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
