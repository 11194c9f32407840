package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jh.configmanager.AdzConfigLoader;
import com.jh.sdk.AdsSdkController;
import com.jh.view.NativeBannerView;
import com.vungle.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.callbacks.AdBasicListener;

/**
 * J36 through a native banner: a banner slot served with Vungle's native banner (platform 196). Its first request
 * only starts the Vungle SDK; the controller's retry loads the ad with the assets the test gives.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeBannerTest {
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"4\","
            + "\"adzCfgs\":[{\"adzId\":\"301\",\"adzType\":0,\"adzCode\":\"BANNER\",\"adzUnionType\":0,\"bannerType\":0,"
            + "\"reqOutTime\":5,\"adPlatDistribConfigs\":[{\"platId\":196,\"adIdVals\":\"vungleApp,vungleNative\","
            + "\"percent\":1,\"groupId\":1}]}]}";

    /** The game's banner calls show the native ad, drawn as a NativeBannerView; its show and a tap reach the game. */
    @Test
    public void servedVungleNativeBannerShowsThroughTheGamesCalls() throws Exception {
        NativeAd.setAssets("vungleNative", "Tower Quest", "Build and defend", "Install");
        Activity act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));
        final List<String> events = new ArrayList<>();
        AdsSdkController ads = AdsSdkController.getInstance();
        AdzConfigLoader.getInstance().modifyNetConfig(act.getApplication(), CFG);
        ads.initConfig(act.getApplication());
        ads.initBanner(act, new AdBasicListener() {
            public void onClickAd() { events.add("click"); }
            public void onReceiveAdFailed(String msg) { events.add("failed"); }
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onShowAd() { events.add("shown"); }
            public void onCloseAd() { events.add("closed"); }
        });
        ads.loadBanner();
        ads.showBanner(1, true, 0);
        View media = null;
        for (int i = 0; i < 200 && (media == null || !media.isShown()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            media = act.getWindow().getDecorView().findViewWithTag("vungle_native");
        }
        assertNotNull(media);
        assertTrue(media.isShown());
        View banner = media;
        while (!(banner instanceof NativeBannerView)) {
            banner = (View) banner.getParent();
        }
        assertEquals(List.of("loaded", "shown"), events);
        // the ad's own layout inside the banner is what the adapter registered as clickable
        ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(List.of("loaded", "shown", "click"), events);
    }
}
