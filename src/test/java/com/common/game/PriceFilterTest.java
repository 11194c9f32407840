package com.common.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AdsStart.idle;

import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.jh.sdk.AdsSdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import testsupport.AdsStart;

/**
 * From the start: the served interstitial slot's price rule for AppLovin (its platform key 760) applies to an ad
 * whose network MAX names: a show paying above the rule's cap reaches the game as an ecpm, not as revenue.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceFilterTest {
    /**
     * The price rule and the only distribution entry both use key 760, so every show from slot 611
     * is subject to the 0.002 cap.
     */
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"8\",\"adzCfgs\":[{\"adzId\":\"611\","
            + "\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzUnionType\":0,\"reqOutTime\":10,\"skipOutTime\":5,"
            + "\"priceFilterMap\":{\"760\":{\"maxPrice\":0.002}},"
            + "\"adPlatDistribConfigs\":[{\"platId\":760,\"adIdVals\":\"maxUnit,maxPlace\",\"percent\":1,"
            + "\"groupId\":1}]}]}";

    @Test
    public void showAboveTheNetworksCapIsNoRevenueForTheGame() {
        // Set before launch: 0.0025 is above the 0.002 cap.
        AppLovinSdk.setRevenue(0.0025);
        AdsStart.launch(CFG, "611");
        AdsSdkController ads = AdsSdkController.getInstance();

        // the game's calls
        ads.loadInterstitial();
        idle(() -> ads.isInterstitialReady("", ""));
        // Only messages after this count are checked, so earlier startup callbacks cannot match.
        int before = GameEngine.getInstance().getReceived().size();
        ads.showInterstitial("level_end");
        idle(() -> received(before).contains("AdECPMCallBack {adzType=1, ecpm=0.0025}"));
        // the revenue report goes out 2 s after the show
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(received(before).toString(), received(before).contains("AdECPMCallBack {adzType=1, ecpm=0.0025}"));
        assertFalse(received(before).toString(), received(before).stream().anyMatch(s -> s.startsWith("adsShowValue")));
    }

    /**
     * A view of the messages received since index before.
     */
    private static List<String> received(int before) {
        List<String> all = GameEngine.getInstance().getReceived();
        return all.subList(before, all.size());
    }
}
