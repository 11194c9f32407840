/*
 * Builds a minimal interstitial adapter that loads at once and reports its show, runs it for two
 * slot configs on the game screen, and compares the messages the game engine receives. The slot
 * without a price rule gets both an ecpm report and a revenue report. The slot whose rule sets
 * maxPrice 2 gets only the ecpm report for the 2.5 show.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ads.adapters.InterstitialAdapterBase;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import ad.callbacks.AdLifecycleListener;
import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import adconfig.PriceLimitConfig;

/** An ad shown by a network adapter reports its ecpm and its revenue to the game, through the slot's price rule. */
@RunWith(RobolectricTestRunner.class)
public class AdsReportTest {

    /** A network's interstitial, as the network adapters extend the base. */
    public static class NetworkInterstitial extends InterstitialAdapterBase {
        public static final int ADPLAT_ID = 650;

        public NetworkInterstitial(Context context, InterstitialConfig config, AdPlatConfig plat, AdLifecycleListener listener) {
            super(context, config, plat, listener);
        }

        @Override
        public boolean startRequestAd() {
            // Reporting success straight from the request marks the ad loaded without any network
            // traffic.
            notifyRequestAdSuccess();
            return true;
        }

        @Override
        public boolean isLoaded() {
            return true;
        }

        @Override
        public void startShowAd() {
            notifyShowAd();
        }

        @Override
        public void onFinishClearCache() {
        }
    }

    @Test
    public void shownAdReportsItsEcpmAndRevenueToTheGameUnlessThePriceIsFiltered() throws Exception {
        Activity act = AdsStartTest.toGame();
        // Only messages added after this count are compared, because the engine keeps everything
        // it received earlier in the same process.
        int before = GameEngine.getInstance().getReceived().size();
        show(act, new InterstitialConfig(1, "INTERSTITAL"));
        InterstitialConfig capped = new InterstitialConfig(1, "INTERSTITAL2");
        // the slot's price rule for the network: a show at or above 2 is an outlier, not revenue
        capped.priceFilterMap.put("0", new Gson().fromJson("{\"maxPrice\":2}", PriceLimitConfig.class));
        show(act, capped);
        assertEquals(List.of("AdECPMCallBack {adzType=1, ecpm=2.5}", "adsShowValue {revenue=2.5, adzCode=INTERSTITAL}",
                "AdECPMCallBack {adzType=1, ecpm=2.5}"), GameEngine.getInstance().getReceived().subList(before,
                GameEngine.getInstance().getReceived().size()));
    }

    private static void show(Activity act, InterstitialConfig slot) throws Exception {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = NetworkInterstitial.ADPLAT_ID;
        plat.adIdVals = "k1,p1";
        plat.price = 2.5;
        NetworkInterstitial ad = new NetworkInterstitial(act, slot, plat, null);
        // The loop that follows gives the request ten rounds of a 20 ms real sleep plus 100 ms of
        // main-looper time, so both real-time and looper-posted steps can finish before the show.
        ad.handle(0);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ad.startShowAd();
    }
}
