package com.common.game;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AdsStart.idle;

import android.app.Activity;
import android.view.View;

import com.jh.sdk.AdsSdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AdsStart;

/** From the start: an interstitial slot served with Mintegral (platform 661), shown on the game's call. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInterstitialTest {
    /**
     * One Mintegral entry (platform 661) in group 1 with percent 1, so every round asks it;
     * adIdVals gives app, key and unit.
     */
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"7\",\"adzCfgs\":[{\"adzId\":\"601\","
            + "\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzUnionType\":0,\"reqOutTime\":10,\"skipOutTime\":5,"
            + "\"adPlatDistribConfigs\":[{\"platId\":661,\"adIdVals\":\"mApp,mKey,mInters\",\"percent\":1,"
            + "\"groupId\":1}]}]}";

    /** The served slot's Mintegral ad loads, shows over the game (which is told), and its close takes it away. */
    @Test
    public void servedMintegralInterstitialShowsAndCloses() {
        Activity act = AdsStart.launch(CFG, "601");
        AdsSdkController ads = AdsSdkController.getInstance();

        // the game's calls
        ads.loadInterstitial();
        idle(() -> ads.isInterstitialReady("", ""));
        assertTrue(ads.isInterstitialReady("", ""));
        ads.showInterstitial("level_end");
        // The fullscreen view appearing is the show; the close must remove it again before the
        // result is checked.
        idle(() -> find(act, "mbridge_fullscreen") != null);
        find(act, "mbridge_close").performClick();
        idle(() -> find(act, "mbridge_fullscreen") == null);
        assertNull(find(act, "mbridge_fullscreen"));
        // The message is the full received list, so a failure shows every callback the game got.
        assertTrue(GameEngine.getInstance().getReceived().toString(), GameEngine.getInstance().getReceived().stream()
                .anyMatch(s -> s.startsWith("showInterstitialResult {result=1")));
    }

    /**
     * Searches the whole decor view, so views added above the content view are found too.
     */
    private static View find(Activity act, String tag) {
        return act.getWindow().getDecorView().findViewWithTag(tag);
    }
}
