/*
 * Serves an ad config whose one video slot has no fixed networks and two server-side bidders. The
 * auction response prices platform 789 at 2500 and platform 256 at 1800, and the test then loads
 * and shows the video. It checks that the auction endpoint is hit twice, the winner's notice URL
 * once, and the loser's URL once with the winning price filled in. It also checks that the
 * winner's full-screen view appears.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AdsStart.idle;

import android.app.Activity;

import com.jh.sdk.AdsSdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localserver.AdsPaths;
import localserver.LocalServer;
import testsupport.AdsStart;

/** From the start: a video slot whose bidders are S2S (Mintegral 789, Dravivan 256), auctioned on the bid server. */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"6\","
            + "\"adzCfgs\":[{\"adzId\":\"303\",\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzUnionType\":0,\"reqOutTime\":10,"
            + "\"skipOutTime\":5,\"bidTimeOut\":5,\"adPlatDistribConfigs\":[],"
            + "\"bidPlatVirIds\":[{\"platformId\":789,\"adzType\":4,\"adIdVals\":\"mApp,mKey,mUnit\"},"
            + "{\"platformId\":256,\"adzType\":4,\"adIdVals\":\"dApp,dPlace\"}]}]}";

    /** The higher S2S bid's ad is loaded and shown; the lower bidder gets its loss notice with the winning price. */
    @Test
    public void s2sWinnerIsShownAndLoserNotified() {
        String base = LocalServer.start();
        LocalServer.put(AdsPaths.AUCTION, "{\"789\":{\"platId\":15,\"bidId\":\"mPayload\",\"seatBid\":[{\"bid\":[{"
                + "\"adzTag\":\"789\",\"price\":2500,\"nurl\":\"" + base + "/bid/win\"}]}]},"
                + "\"256\":{\"platId\":163,\"seatBid\":[{\"bid\":[{\"adzTag\":\"256\",\"id\":\"dReq\",\"price\":1800,"
                + "\"lurl\":\"" + base + "/bid/loss?p=${AUCTION_PRICE}\"}]}]}}");
        Activity act = AdsStart.launch(CFG, "303");
        AdsSdkController ads = AdsSdkController.getInstance();

        // the game's calls
        ads.loadVideo();
        // Readiness alone is not enough to wait for, because the win and loss URLs are fetched as
        // separate requests and the counts below need both.
        idle(() -> ads.isVideoReady() && !LocalServer.calls("/bid/loss").isEmpty() && !LocalServer.calls("/bid/win").isEmpty());
        assertEquals(2, LocalServer.calls(AdsPaths.AUCTION).size());
        assertTrue(ads.isVideoReady());
        assertEquals(1, LocalServer.calls("/bid/win").size());
        List<LocalServer.Call> loss = LocalServer.calls("/bid/loss");
        assertEquals(1, loss.size());
        // The loss URL carries ${AUCTION_PRICE}, which is filled with the winning 2500 and not the
        // loser's own 1800, as the server's parsed query parameter p shows.
        assertEquals(2500.0, Double.parseDouble(loss.get(0).params().get("p")), 0.001);
        ads.showVideo("level_end");
        idle(() -> act.getWindow().getDecorView().findViewWithTag("mbridge_fullscreen") != null);
        assertNotNull(act.getWindow().getDecorView().findViewWithTag("mbridge_fullscreen"));
    }
}
