package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AdsStart.find;
import static testsupport.AdsStart.idle;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.sdk.AdsSdkController;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBNativeHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.callbacks.AdBasicListener;
import localserver.LocalServer;
import testsupport.AdsStart;

/**
 * From the start: the collapsible banner slot (bannerType 1) served with Mintegral's native banner (platform
 * 821). Its first group holds an entry whose ids are too few, whose request cannot start: once the group's time is
 * up the round goes on to the next group instead of waiting for that entry, and the native banner is shown on the
 * game's call.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeBannerTest {
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"4\",\"adzCfgs\":[{\"adzId\":\"301\","
            + "\"adzType\":0,\"adzCode\":\"BANNER2\",\"adzUnionType\":0,\"bannerType\":1,\"reqOutTime\":100,"
            + "\"skipOutTime\":30,\"adPlatDistribConfigs\":["
            + "{\"platId\":82101,\"adIdVals\":\"mApp\",\"percent\":1,\"groupId\":1},"
            + "{\"platId\":821,\"adIdVals\":\"mApp,mKey,mBanner\",\"percent\":1,\"groupId\":2}]}]}";

    @Test
    public void collapsibleNativeBannerShowsAfterAnEntryThatCannotStart() {
        MBNativeHandler.setCampaign("mBanner", new Campaign("Tower Quest", "Build and defend",
                "https://cdn.example/ads/tower.png", "Install"));
        LocalServer.start();
        LocalServer.put("/ads/tower.png", "png");
        Activity act = AdsStart.launch(CFG, "301");
        AdsSdkController ads = AdsSdkController.getInstance();

        // the game's collapsible banner calls, once
        final List<String> events = new ArrayList<>();
        ads.initCollaspBanner(act, new AdBasicListener() {
            public void onClickAd() { events.add("click"); }
            public void onReceiveAdFailed(String msg) { events.add("failed"); }
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onShowAd() { events.add("shown"); }
            public void onCloseAd() { events.add("closed"); }
        });
        ads.loadBanner();
        // the group's skip time (30 s) may pass twice, and the round's interval, before the ad is in
        idle(ads::isCollaspBannerReady, 300, Duration.ofSeconds(1));
        assertTrue(events.toString(), ads.isCollaspBannerReady());
        ads.showCollaspBanner(1, true, 0);
        idle(() -> find(act.getWindow().getDecorView(), NativeBannerView.class) != null);
        View banner = find(act.getWindow().getDecorView(), NativeBannerView.class);
        assertNotNull(banner);
        assertTrue(banner.isShown());
        assertTrue(events.toString(), events.contains("loaded") && events.contains("shown"));
        // the text views handed to the network for filling all draw in a colour that shows
        for (TextView text : textViews(banner)) {
            assertNotEquals(0, Color.alpha(text.getCurrentTextColor()));
        }
    }

    @Test
    public void aRenderWithNoLayoutAndNoCallbackAddsNothing() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        for (int renderType : new int[] {NativeBannerView.Builder.DATA_VIEW_TYPE, NativeBannerView.Builder.TEMPLATE_VIEW_TYPE}) {
            NativeBannerView view = new NativeBannerView.Builder().setRenderType(renderType).build(act);
            view.render(null);
            assertEquals(0, view.getChildCount());
        }
    }

    private static List<TextView> textViews(View v) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textViews(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
