/*
 * Drives the Unity banner adapter directly on the game activity, with a listener that records each
 * callback as a short string. A plain FrameLayout set as the content view is the slot that all
 * three adapters share. A second adapter, made after the SDK has started, requests and shows, and
 * leaves exactly one BannerView in the slot. Setting the static UnityAds.initError makes a third
 * request report "fail no fill". The finally block then clears it so that later code sees no
 * error.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ads.adapters.AdapterBase;
import com.ads.adapters.UnityBannerAdapter;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.callbacks.AdDeadlineListener;
import adconfig.AdPlatConfig;
import adconfig.BannerConfig;

/** Through Unity Ads: the first request starts the SDK, the next one loads a banner that shows in the slot. */
@RunWith(RobolectricTestRunner.class)
public class UnityBannerTest {

    @Test
    public void unityBannerLoadsAfterInitAndShowsInItsSlot() throws Exception {
        Activity act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        final List<String> events = new ArrayList<>();
        // Each callback appends one string; the checks look for contained entries, except the
        // final equality, which needs exactly one event.
        AdDeadlineListener listener = new AdDeadlineListener() {
            public void onClickAd(AdapterBase ads) { events.add("click"); }
            public void onReceiveAdFailed(AdapterBase ads, String msg) { events.add("fail " + msg); }
            public void onReceiveAdFailDeadLineTimeOut(AdapterBase ads) { events.add("timeout"); }
            public void onReceiveAdSuccess(AdapterBase ads) { events.add("success"); }
            public void onShowAd(AdapterBase ads) { events.add("show"); }
            public void onCloseAd(AdapterBase ads) { events.add("close"); }
            public void onBidPrice(AdapterBase ads) { events.add("bid"); }
        };
        AdPlatConfig plat = new AdPlatConfig();
        // The platform id must be the adapter's own, and adIdVals holds the two comma-separated
        // ids the adapter is given.
        plat.platId = UnityBannerAdapter.ADPLAT_ID;
        plat.adIdVals = "game1,banner1";
        FrameLayout slot = new FrameLayout(act);
        act.setContentView(slot);

        UnityBannerAdapter first = new UnityBannerAdapter(slot, act, new BannerConfig(0, "BANNER"), plat, listener);
        assertFalse(first.startRequestAd());
        // Lets the SDK start begun by the first request finish, so that a fresh adapter's request
        // can return true.
        idle();
        UnityBannerAdapter ad = new UnityBannerAdapter(slot, act, new BannerConfig(0, "BANNER"), plat, listener);
        assertTrue(ad.startRequestAd());
        idle();
        ad.startShowAd();
        idle();
        // Exactly one child is expected: the banner view that the show added to the shared slot.
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof BannerView);
        assertTrue(events.toString(), events.contains("success") && events.contains("show"));

        // a banner the network cannot fill reports the failure
        UnityAds.initError = "no fill";
        try {
            // Cleared so that the expected list holds only the failing adapter's event.
            events.clear();
            UnityBannerAdapter failed = new UnityBannerAdapter(slot, act, new BannerConfig(0, "BANNER"), plat, listener);
            failed.startRequestAd();
            idle();
            assertEquals(List.of("fail no fill"), events);
        } finally {
            UnityAds.initError = null;
        }
    }

    /**
     * Unlike a polling wait, this always runs ten rounds of 20 ms real sleep plus 100 ms looper
     * time, about one simulated second in all.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
