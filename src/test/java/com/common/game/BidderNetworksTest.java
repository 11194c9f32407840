package com.common.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AdsStart.find;
import static testsupport.AdsStart.idle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jh.sdk.AdsSdkController;
import com.jh.view.NativeBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import io.bidmachine.interstitial.InterstitialRequest;
import localserver.AdsPaths;
import localserver.LocalServer;
import testsupport.AdsStart;

/** From the start: a Facebook bid (BKS) banner, a BidMachine (C2S) interstitial. */
@RunWith(RobolectricTestRunner.class)
public class BidderNetworksTest {
    /**
     * The banner slot has no waterfall (empty adPlatDistribConfigs), so only bidder 854 can fill
     * it. The interstitial slot is likewise filled only by bidder 870.
     */
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"7\",\"adzCfgs\":["
            + "{\"adzId\":\"401\",\"adzType\":0,\"adzCode\":\"BANNER\",\"adzUnionType\":0,\"bannerType\":0,"
            + "\"reqOutTime\":10,\"bidTimeOut\":5,\"adPlatDistribConfigs\":[],"
            + "\"bidPlatVirIds\":[{\"platformId\":854,\"adzType\":0,\"adIdVals\":\"111_222,fb\"}]},"
            + "{\"adzId\":\"402\",\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzUnionType\":0,\"reqOutTime\":10,"
            + "\"bidTimeOut\":5,\"adPlatDistribConfigs\":[],"
            + "\"bidPlatVirIds\":[{\"platformId\":870,\"adzType\":1,\"adIdVals\":\"bm1\"}]}]}";

    /**
     * Facebook's bid is priced on the bid server and its native banner shown in the banner container; BidMachine's
     * client-side bid wins the interstitial slot, whose ad shows over the game (which is told) until tapped away.
     */
    @Test
    public void facebookBidBannerAndBidMachineInterstitialAreShown() {
        LocalServer.start();
        // The auction answer is keyed by platform id 854, with a price and the payload the banner
        // is rendered from. It is put before the launch so it is there for the first bid round.
        LocalServer.put(AdsPaths.AUCTION, "{\"854\":{\"is_bidder\":true,\"adzTag\":\"854\",\"price\":1500,"
                + "\"sdk_rendering_data\":{\"bid_payload\":\"fbPayload\"}}}");
        // The client-side price the interstitial request reports. It is a static field, so it
        // holds for every later request in this process.
        InterstitialRequest.nextPrice = 2000.0;
        Activity act = AdsStart.launch(CFG, "402");
        AdsSdkController ads = AdsSdkController.getInstance();

        // the game's calls; the show makes the banner container, and the next bid round's banner is drawn in it
        ads.loadBanner();
        ads.showBanner(1, true, 0);
        // The banner appears only after a bid round has finished, so this wait is given its own,
        // longer bounds.
        idle(() -> find(content(act), NativeBannerView.class) != null, 400, Duration.ofMillis(100));
        assertNotNull(find(content(act), NativeBannerView.class));
        assertTrue(find(content(act), NativeBannerView.class).isShown());
        // At least one call to the auction path shows the banner came through the bid server.
        assertTrue(LocalServer.calls(AdsPaths.AUCTION).size() > 0);

        ads.loadInterstitial();
        idle(() -> ads.isInterstitialReady("", ""));
        assertTrue(ads.isInterstitialReady("", ""));
        ads.showInterstitial("level_end");
        idle(() -> placeholder(act) != null);
        placeholder(act).performClick();
        idle(() -> placeholder(act) == null);
        // The message is the full received list, so a failure shows every callback the game got.
        // Only the prefix is matched.
        assertTrue(GameEngine.getInstance().getReceived().toString(), GameEngine.getInstance().getReceived().stream()
                .anyMatch(s -> s.startsWith("showInterstitialResult {result=1")));
    }

    private static ViewGroup content(Activity act) {
        return act.findViewById(android.R.id.content);
    }

    /** The full-screen placeholder the network's stand-in put over the game (a plain view, last on top), or null. */
    private static View placeholder(Activity act) {
        // With no children, getChildAt(-1) returns null, so an empty content view yields null
        // instead of throwing.
        View top = content(act).getChildAt(content(act).getChildCount() - 1);
        // The class must match exactly; subclasses such as layouts or the banner view never count
        // as the placeholder.
        return top != null && top.getClass() == View.class ? top : null;
    }
}
