package com.common.game;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AdsStart.idle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.dravivan.sdk.DravivanCustomMediationAdapter;
import com.dravivan.sdk.core.DravivanAds;
import com.jh.sdk.AdsSdkController;
import com.jh.view.NativeBannerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import localserver.AdsPaths;
import localserver.LocalServer;

/**
 * A first launch whose ad config, fetched from the (local) ad-config server, names AppLovin MAX
 * (adzUnionType 3); the game makes its calls on AdsSdkController and gets the results through its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxAdsTest {
    /**
     * All three slots use adzUnionType 3. adzUnionIdVals carries the MAX unit, and "max-banner" is
     * the unit mapped to the custom network below.
     */
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"5\",\"adzCfgs\":["
            + slot("401", 0, "BANNER", "\"bannerType\":0", "max-banner")
            + "," + slot("402", 1, "INTERSTITAL", "\"playinters\":0", "max-inters")
            + "," + slot("403", 4, "VIDEO", "\"videotype\":0", "max-video")
            + "]}";

    /**
     * The extra field is inserted as raw JSON, so it must be a complete "key":value pair.
     */
    static String slot(String id, int type, String code, String extra, String unit) {
        return "{\"adzId\":\"" + id + "\",\"adzType\":" + type + ",\"adzCode\":\"" + code + "\",\"adzUnionType\":3,"
                + extra + ",\"adzUnionIdVals\":\"" + unit + "\",\"reqOutTime\":5}";
    }

    /** The first launch, kept for the class: the ad managers are per process. */
    static Activity act;

    /**
     * This runs once before any test, so the config and the custom network are in place when the
     * first launch fetches the config.
     */
    @BeforeClass
    public static void server() {
        LocalServer.start();
        LocalServer.put(AdsPaths.ADZ_CFG, CFG);
        // The MAX dashboard serves the banner unit through the Dravivan custom network
        Bundle server = new Bundle();
        server.putString("app_id", "dv-app");
        server.putString("placement_id", "dv-banner");
        server.putString("network_name", "ZDravivan");
        // The banner unit is mapped to the Dravivan adapter, with the app and placement ids passed
        // as its server parameters.
        AppLovinSdk.setCustomNetwork("max-banner", DravivanCustomMediationAdapter.class.getName(), server);
        // 0.0025 is the value the interstitial test expects as both the ecpm and the show revenue.
        AppLovinSdk.setRevenue(0.0025);
    }

    static AdsSdkController launch() {
        // Only the first test to run launches; the others reuse its activity. JUnit fixes no test
        // order, so every test calls launch() first.
        if (act == null) {
            act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        }
        // Waits until banner slot 401 from the fetched config is present, not just until the game
        // screen is shown.
        idle(() -> AdsSdkController.getInstance().adzConfigs.containsKey("401"));
        return AdsSdkController.getInstance();
    }

    static List<String> received(int from) {
        List<String> all = GameEngine.getInstance().getReceived();
        return all.subList(from, all.size());
    }

    View tagged(String tag) {
        return act.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** The MAX SDK is started once the fetched config names it; the banner the game shows is the Dravivan ad. */
    @Test
    public void firstLaunchStartsMaxAndShowsTheBannerOfItsCustomNetwork() {
        AdsSdkController ads = launch();
        assertTrue(AppLovinSdk.getInstance(act).isInitialized());
        ads.showBanner(0, true, 0);
        idle(() -> findBanner(act.getWindow().getDecorView()) != null);
        assertTrue(DravivanAds.isInit());
        assertTrue(findBanner(act.getWindow().getDecorView()).isShown());
    }

    /** The interstitial the game shows is reported to it, with the revenue it paid. */
    @Test
    public void interstitialIsShownAndItsShowAndRevenueReachTheGame() {
        AdsSdkController ads = launch();
        int before = GameEngine.getInstance().getReceived().size();
        ads.loadInterstitial();
        idle(() -> ads.isInterstitialReady("", ""));
        ads.showInterstitial("level_end");
        // The close is tapped only once the show value has reached the game, so the revenue report
        // is not cut short by the close.
        idle(() -> received(before).toString().contains("adsShowValue"));
        tagged("max_close").performClick();
        idle(() -> tagged("max_fullscreen") == null);
        String received = received(before).toString();
        assertTrue(received, received.contains("showInterstitialResult"));
        assertTrue(received, received.contains("AdECPMCallBack {adzType=1, ecpm=0.0025}"));
        assertTrue(received, received.contains("adsShowValue {revenue=0.0025, adzCode=INTERSTITAL}"));
    }

    /** The rewarded video the game shows hands its reward to the game. */
    @Test
    public void rewardedVideoRewardsTheGame() {
        AdsSdkController ads = launch();
        int before = GameEngine.getInstance().getReceived().size();
        ads.loadVideo();
        idle(ads::isVideoReady);
        ads.showVideo("coins");
        idle(() -> tagged("max_close") != null);
        tagged("max_close").performClick();
        idle(() -> tagged("max_fullscreen") == null);
        assertNull(tagged("max_fullscreen"));
        String received = received(before).toString();
        assertTrue(received, received.contains("afterVideo"));
    }

    static NativeBannerView findBanner(View v) {
        // Only a NativeBannerView whose direct parent is a MaxAdView counts, so a banner shown by
        // any other route fails the test.
        if (v instanceof NativeBannerView && v.getParent() instanceof MaxAdView) {
            return (NativeBannerView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                NativeBannerView found = findBanner(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
