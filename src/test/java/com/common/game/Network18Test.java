package com.common.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ads.adapters.CommonUtils;
import com.ads.adapters.FacebookInitManager;
import com.ads.manager.AdsManager2;
import com.jh.configmanager.AdzConfigLoader;
import com.jh.sdk.AdsSdkController;
import com.jh.view.NativeBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.callbacks.AdBasicListener;
import ad.callbacks.AdStatusListener;
import ad.callbacks.VideoPlaybackListener;
import io.bidmachine.interstitial.InterstitialRequest;
import localserver.AdsPaths;
import localserver.LocalServer;

/** J36-J38 through issue 18's networks: a Facebook bid banner, a BidMachine interstitial, a Line (Five) video. */
@RunWith(RobolectricTestRunner.class)
public class Network18Test {
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"7\",\"adzCfgs\":["
            + "{\"adzId\":\"401\",\"adzType\":0,\"adzCode\":\"BANNER\",\"adzUnionType\":0,\"bannerType\":0,"
            + "\"reqOutTime\":10,\"bidTimeOut\":5,\"adPlatDistribConfigs\":[],"
            + "\"bidPlatVirIds\":[{\"platformId\":854,\"adzType\":0,\"adIdVals\":\"111_222,fb\"}]},"
            + "{\"adzId\":\"402\",\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzUnionType\":0,\"reqOutTime\":10,"
            + "\"bidTimeOut\":5,\"adPlatDistribConfigs\":[],"
            + "\"bidPlatVirIds\":[{\"platformId\":870,\"adzType\":1,\"adIdVals\":\"bm1\"}]},"
            + "{\"adzId\":\"403\",\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzUnionType\":0,\"reqOutTime\":10,"
            + "\"skipOutTime\":5,\"adPlatDistribConfigs\":[{\"platId\":141,\"adIdVals\":\"lineApp,lineSlot\","
            + "\"percent\":1,\"groupId\":1}]}]}";

    static Activity act;
    static AdsSdkController ads;
    static final List<String> EVENTS = new ArrayList<>();

    /** J36: Facebook bids (BKS) on the bid server; its native banner is loaded and shown in the banner container. */
    @Test
    public void facebookBidBannerIsShownInItsContainer() throws Exception {
        String base = LocalServer.start();
        System.setProperty("ads.bid.url", base + AdsPaths.AUCTION);
        LocalServer.put(AdsPaths.AUCTION, "{\"854\":{\"is_bidder\":true,\"adzTag\":\"854\",\"price\":1500,"
                + "\"sdk_rendering_data\":{\"bid_payload\":\"fbPayload\"}}}");
        start();
        // the Audience Network is started and its bidder token fetched (the adapter bids only then)
        FacebookInitManager.getInstance().initSDK(act, "", null);
        idle(() -> !FacebookInitManager.getInstance().getFaceBookToken(act).isEmpty());
        ads.initBanner(act, new Events("banner"));
        ads.loadBanner();
        idle(() -> EVENTS.contains("banner loaded"));
        // the show makes the banner container and reloads into it, as on the game's first showBanner
        ads.showBanner(1, true, 0);
        idle(() -> find(bannerRoot(), NativeBannerView.class) != null);
        assertNotNull(find(bannerRoot(), NativeBannerView.class));
        assertTrue(find(bannerRoot(), NativeBannerView.class).isShown());
    }

    /** J37: BidMachine's client-side bid wins the slot; its interstitial shows and the close reaches the game. */
    @Test
    public void bidMachineInterstitialIsShownAndClosed() throws Exception {
        InterstitialRequest.nextPrice = 2000.0;
        start();
        CommonUtils.getInstance().initSDK(act, "bm1", null);
        idle(() -> CommonUtils.getInstance().isInit());
        ads.initInterstitial(act, new Events("inters"));
        ads.loadInterstitial();
        idle(() -> ads.isInterstitialReady("", ""));
        assertTrue(ads.isInterstitialReady("", ""));
        ads.showInterstitial("level_end");
        idle(() -> placeholder() != null);
        placeholder().performClick();
        idle(() -> EVENTS.contains("inters closed"));
        assertTrue(EVENTS.toString(), EVENTS.contains("inters shown") && EVENTS.contains("inters closed"));
    }

    /** J38: a Line (Five) rewarded video from the waterfall loads, plays, rewards the game and closes. */
    @Test
    public void lineVideoRewardsAndCloses() throws Exception {
        start();
        ads.initVideo(act, new VideoEvents());
        ads.loadVideo();
        idle(ads::isVideoReady);
        assertTrue(ads.isVideoReady());
        ads.showVideo("shop");
        idle(() -> placeholder() != null);
        placeholder().performClick();
        idle(() -> EVENTS.contains("video closed"));
        assertTrue(EVENTS.toString(), EVENTS.contains("video rewarded"));
        assertTrue(EVENTS.toString(), EVENTS.indexOf("video rewarded") < EVENTS.indexOf("video closed"));
    }

    /** One start for the class; the slot config a server answered is saved, read and reaches the running manager. */
    private static void start() throws Exception {
        if (act == null) {
            act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
            ads = AdsSdkController.getInstance();
        }
        AdzConfigLoader.getInstance().modifyNetConfig(act.getApplication(), CFG);
        ads.initConfig(act.getApplication());
        AdsManager2.getInstance().reSetConfig(ads.adzConfigs);
        EVENTS.clear();
    }

    static class Events implements AdBasicListener, AdStatusListener {
        final String name;

        Events(String name) {
            this.name = name;
        }

        @Override public void onClickAd() { EVENTS.add(name + " click"); }
        @Override public void onReceiveAdFailed(String msg) { EVENTS.add(name + " failed"); }
        @Override public void onReceiveAdSuccess() { EVENTS.add(name + " loaded"); }
        @Override public void onShowAd() { EVENTS.add(name + " shown"); }
        @Override public void onCloseAd() { EVENTS.add(name + " closed"); }
    }

    static class VideoEvents implements VideoPlaybackListener {
        @Override public void onVideoAdLoaded() { EVENTS.add("video loaded"); }
        @Override public void onVideoStarted() { EVENTS.add("video started"); }
        @Override public void onVideoCompleted() { EVENTS.add("video completed"); }
        @Override public void onVideoAdClosed() { EVENTS.add("video closed"); }
        @Override public void onVideoAdClick() { EVENTS.add("video click"); }
        @Override public void onVideoAdFailedToLoad(String error) { EVENTS.add("video failed"); }
        @Override public void onVideoRewarded(String reward) { EVENTS.add("video rewarded"); }
    }

    /** The full-screen placeholder the network's stand-in put over the game (a plain view, last on top), or null. */
    private static View placeholder() {
        ViewGroup content = act.findViewById(android.R.id.content);
        View top = content.getChildAt(content.getChildCount() - 1);
        return top != null && top.getClass() == View.class ? top : null;
    }

    /** The banner container the controller put on the game screen. */
    private static View bannerRoot() throws Exception {
        Field root = AdsSdkController.class.getDeclaredField("mBannerRootView");
        root.setAccessible(true);
        return (View) root.get(ads);
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    interface Condition {
        boolean met() throws Exception;
    }

    private static void idle(Condition condition) throws Exception {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
