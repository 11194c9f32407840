/*
 * Checks that an S2S banner adapter which loses the auction requests the bid's loss URL with the
 * price and seat filled in, and does not request the win URL. The test starts the local server and
 * gives the adapter a bid whose nurl and lurl point at that server. It then reports a lost result.
 * Because the notice arrives on its own schedule, the test polls the server's record of calls.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;

import ad.callbacks.AdDeadlineListener;
import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import bidding2.BidResult;
import localserver.LocalServer;

/** An S2S banner bid that loses the auction sends its loss notice with the winning price and seat filled in. */
@RunWith(RobolectricTestRunner.class)
public class S2sBidNoticeTest {

    /**
     * Listener that ignores every callback; the test judges the adapter only by the requests the
     * server receives.
     */
    static final AdDeadlineListener NONE = new AdDeadlineListener() {
        public void onClickAd(AdapterBase ads) {
        }

        public void onReceiveAdFailed(AdapterBase ads, String msg) {
        }

        public void onReceiveAdFailDeadLineTimeOut(AdapterBase ads) {
        }

        public void onReceiveAdSuccess(AdapterBase ads) {
        }

        public void onShowAd(AdapterBase ads) {
        }

        public void onCloseAd(AdapterBase ads) {
        }

        public void onBidPrice(AdapterBase ads) {
        }
    };

    @Test
    public void lostBidSendsLossNotice() throws Exception {
        String base = LocalServer.start();
        LocalServer.reset();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity act = screen.get();
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = 886;
        // Two comma-separated ids; the bid's adzTag below carries the same 886 as platId.
        plat.adIdVals = "app1,pl1";
        S2sBannerAdapter adapter = new S2sBannerAdapter(new FrameLayout(act), act, new BannerConfig(), plat, NONE);
        // The lurl contains the ${AUCTION_PRICE} and ${AUCTION_SEAT_ID} macros, which must be
        // replaced before the request is sent.
        adapter.onBidResult(new BidResult().setS2SBidder(new JSONObject("{\"platId\":31,\"seatBid\":[{\"bid\":[{"
                + "\"adzTag\":\"886\",\"price\":1200,\"nurl\":\"" + base + "/s2s/win\","
                + "\"lurl\":\"" + base + "/s2s/loss?p=${AUCTION_PRICE}&s=${AUCTION_SEAT_ID}\"}]}]}")));

        // false marks the bid as lost, 1.5 is the winning price and "max" the winning seat.
        adapter.receiveBidResult(false, 1.5, "max", new HashMap<String, Object>());
        List<LocalServer.Call> calls = LocalServer.calls("/s2s/loss");
        // Polls up to 100 times at 50 ms, about five seconds, because the notice may not have
        // arrived yet.
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(50);
            calls = LocalServer.calls("/s2s/loss");
        }
        assertEquals(1, calls.size());
        assertEquals("max", calls.get(0).params().get("s"));
        // The winning price 1.5 arrives as 1500, a factor of 1000 between the value passed in and
        // the p parameter.
        assertEquals(1500.0, Double.parseDouble(calls.get(0).params().get("p")), 0.001);
        assertEquals(0, LocalServer.calls("/s2s/win").size());
        // Takes the activity through its remaining lifecycle so it does not stay open after the
        // test.
        screen.pause().stop().destroy();
    }
}
