/*
 * Builds LevelPlay interstitial and rewarded adapters by hand against a launched game and drives
 * them through load and show. Behaviour is steered through static fields on IronSource (network,
 * revenue, unit id, load error), which every later adapter in the process sees, so the load error
 * is reset in a finally block. Messages reaching the game are read from GameEngine's received
 * list: each check notes its size first, and received() returns only what came after. Each step
 * that waits on callbacks is followed by idle(), which pumps the main looper.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ads.adapters.BaseC2SAdapter;
import com.ads.adapters.IronSourceInterstitialAdapter;
import com.ads.adapters.LevelPlayRewardedAdapter;
import com.jh.adapters.IronSourceManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.callbacks.VideoAdListener;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import adconfig.VideoAdConfig;

/** Through LevelPlay: interstitial and rewarded ads load, show, and report their impression revenue. */
@RunWith(RobolectricTestRunner.class)
public class IronSourceAdsTest {

    @Test
    public void levelPlayInterstitialShowsAndReportsItsImpressionRevenue() throws Exception {
        Activity act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        IronSource.adNetwork = "ironsource";
        // The expected messages below must carry this figure as both the ECPM and the show
        // revenue: 0.0025.
        IronSource.revenue = 0.0025;
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = IronSourceInterstitialAdapter.ADPLAT_ID;
        plat.adIdVals = "appkey1,unit1";
        IronSourceInterstitialAdapter ad = new IronSourceInterstitialAdapter(act, new InterstitialConfig(1, "INTERSTITAL"), plat, null);
        // Counting first keeps messages from the launch, or from earlier tests, out of the
        // comparison.
        int before = GameEngine.getInstance().getReceived().size();
        ad.handle(0);
        idle();
        ad.startShowAd();
        idle();
        // Exact equality: two ECPM callbacks for adzType 1 (the InterstitialConfig's type), then
        // one show value, and nothing else.
        assertEquals(List.of("AdECPMCallBack {adzType=1, ecpm=0.0025}", "AdECPMCallBack {adzType=1, ecpm=0.0025}",
                "adsShowValue {revenue=0.0025, adzCode=INTERSTITAL}"), received(before));

        // a failed load leaves nothing to show and reports nothing to the game
        IronSource.loadError = new IronSourceError(509, "no fill");
        try {
            // A fresh adapter, so the earlier successful load cannot answer isLoaded or serve the
            // show.
            IronSourceInterstitialAdapter failed = new IronSourceInterstitialAdapter(act, new InterstitialConfig(1, "INTERSTITAL"), plat, null);
            before = GameEngine.getInstance().getReceived().size();
            failed.handle(0);
            idle();
            assertFalse(failed.isLoaded());
            failed.startShowAd();
            idle();
            // An empty slice means neither the failed load nor the show attempt sent anything to
            // the game.
            assertEquals(List.of(), received(before));
        } finally {
            IronSource.loadError = null;
        }
    }

    @Test
    public void levelPlayRewardedVideoRewardsThePlayerAndReportsItsRevenue() throws Exception {
        Activity act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        IronSource.adNetwork = "ironsource";
        IronSource.revenue = 0.004;
        // Matches the second id in adIdVals below, unit2.
        IronSource.mediationAdUnitId = "unit2";
        final List<String> events = new ArrayList<>();
        // Each callback appends its name, so the list records the order in which events arrived.
        VideoAdListener listener = new VideoAdListener() {
            public void onVideoAdLoaded(BaseC2SAdapter ads) { events.add("loaded"); }
            public void onVideoStarted(BaseC2SAdapter ads) { events.add("started"); }
            public void onVideoCompleted(BaseC2SAdapter ads) { events.add("completed"); }
            public void onVideoAdClosed(BaseC2SAdapter ads) { events.add("closed"); }
            public void onVideoAdClicked(BaseC2SAdapter ads) { events.add("clicked"); }
            public void onVideoAdFailedToLoad(BaseC2SAdapter ads, String error) { events.add("failed"); }
            public void onVideoRewarded(BaseC2SAdapter ads, String reward) { events.add("rewarded"); }
            public void onBidPrice(BaseC2SAdapter ads) { events.add("bid"); }
        };
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = LevelPlayRewardedAdapter.ADPLAT_ID;
        plat.adIdVals = "appkey1,unit2";
        LevelPlayRewardedAdapter ad = new LevelPlayRewardedAdapter(act, new VideoAdConfig(4, "VIDEO"), plat, listener);
        int before = GameEngine.getInstance().getReceived().size();
        ad.handle(0);
        idle();
        assertTrue(ad.isLoaded());
        ad.startShowAd();
        idle();
        // after the close the slot loads its next video
        assertEquals(List.of("loaded", "started", "rewarded", "completed", "closed", "loaded"), events);
        // Uses contains rather than equality, since the rewarded path may send other messages too;
        // the slice is passed as the failure text so it is visible when the check fails.
        assertTrue(received(before).toString(), received(before).contains("AdECPMCallBack {adzType=4, ecpm=0.004}"));
        // a demand-only load in mediation mode is refused through its listener
        final List<String> refused = new ArrayList<>();
        // The manager singleton is called directly with an instance id; only onAdFailedToLoad
        // records anything, so any other callback leaves the list empty.
        IronSourceManager.getInstance().loadRewardedVideo("inst1", new IronSourceManager.RewardedVideoAdListener() {
            public void onRewardedVideoAdClicked(String id) { }
            public void onRewardedVideoAdClosed(String id) { }
            public void onRewardedVideoAdLoadFailed(String id, IronSourceError e) { }
            public void onAdFailedToLoad(int code, String description) { refused.add(description); }
            public void onAdFailedToShow(int code, String description) { }
            public void onRewardedVideoAdLoadSuccess(String id) { }
            public void onRewardedVideoAdOpened(String id) { }
            public void onRewardedVideoAdRewarded(String id) { }
            public void onRewardedVideoAdShowFailed(String id, IronSourceError e) { }
        });
        // Exactly one refusal, carrying this exact description.
        assertEquals(List.of("\u6a21\u5f0f\u4e0d\u5339\u914d"), refused);
    }

    private static List<String> received(int from) {
        // A view over the live list, read right away by the callers.
        return GameEngine.getInstance().getReceived().subList(from, GameEngine.getInstance().getReceived().size());
    }

    /**
     * Ten rounds of 20 ms real sleep plus 100 ms of looper time: about 200 ms of wall time and 1 s
     * of main-looper time; the real sleeps give work on other threads time to post back before the
     * looper runs.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
