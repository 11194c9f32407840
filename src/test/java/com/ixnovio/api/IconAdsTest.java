/*
 * Drives the SDK's icon slot end to end against a local server and checks both `IconCache`'s
 * URL-tag rule and its single-worker ordering. The first test serves a one-slot config and a list
 * of three house ads, then follows the game's calls from load to show, tap and close. It checks
 * the ad request's parameters, the order of the cells and the events that reach the listener. The
 * second test uses `IconCache` directly, with `drain` ordering the steps through the cache's
 * worker.
 */
package com.ixnovio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AdsStart.find;
import static testsupport.AdsStart.idle;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovio.api.config.ApiConfigManager;
import com.ixnovio.api.icon.IconCache;
import com.jh.sdk.AdsSdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.callbacks.AdShowListener;
import localserver.LocalServer;
import testsupport.AdsStart;

/**
 * From the start: the served config's icon slot names the house platform 528 (as 52801); the game's icon calls
 * load the house icons through AdvApiIconAdapter and show them in priority order; a tap and the close reach the
 * game's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class IconAdsTest {
    /**
     * One icon slot, 701, with a single entry in group 1 whose ad id is "loc1".
     */
    static final String CFG = "{\"code\":\"0\",\"appId\":\"app9\",\"cfgVer\":\"5\",\"adzCfgs\":[{\"adzId\":\"701\","
            + "\"adzType\":7,\"adzCode\":\"ICON\",\"adzUnionType\":0,\"reqOutTime\":10,\"skipOutTime\":5,"
            + "\"adPlatDistribConfigs\":[{\"platId\":52801,\"adIdVals\":\"loc1\",\"percent\":1,\"groupId\":1}]}]}";

    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    final List<String> events = new ArrayList<>();

    @Test
    public void servedHouseIconsShowInPriorityOrderAndClose() {
        LocalServer.start();
        // The priorities 3, 1, 2 are out of order, so the check that the first cell is "B" shows
        // that the lowest value is shown first.
        LocalServer.put(ApiConfigManager.ADS_PATH, "{\"ads\":[{\"id\":\"a\",\"priority\":3,\"name\":\"A\"},"
                + "{\"id\":\"b\",\"priority\":1,\"name\":\"B\"},{\"id\":\"c\",\"priority\":2,\"name\":\"C\"}]}");
        Activity act = AdsStart.launch(CFG, "701");
        AdsSdkController ads = AdsSdkController.getInstance();

        // the game's icon calls
        ads.initIconAds(act, new AdShowListener() {
            public void onClickAd() { events.add("click"); }
            public void onReceiveAdFailed(String msg) { events.add("failed"); }
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onShowAd() { events.add("shown"); }
            public void onCloseAd() { events.add("closed"); }
            public void onShowAdError(String msg) { events.add("show error"); }
        });
        ads.loadIconAds();
        idle(ads::isIconReady);
        assertTrue(events.toString(), ads.isIconReady());
        // Reads the first recorded request to the ads path; its location id must be the entry's
        // `adIdVals`.
        Map<String, String> request = LocalServer.calls(ApiConfigManager.ADS_PATH).get(0).params();
        assertEquals("28", request.get("apiId"));
        assertEquals("loc1", request.get("locationId"));

        ads.showIconAds();
        View content = act.findViewById(android.R.id.content);
        idle(() -> find(content, RecyclerView.class) != null);
        RecyclerView grid = find(content, RecyclerView.class);
        // One cell for each of the three served ads.
        assertEquals(3, grid.getChildCount());
        assertEquals("B", find(grid.getChildAt(0), TextView.class).getText().toString());
        assertTrue(events.toString(), events.contains("shown"));
        // The second cell is "C"; tapping it must reach `onClickAd`.
        grid.getChildAt(1).performClick();
        assertTrue(events.toString(), events.contains("click"));
        // the close button shows the icon_close art
        withBackground(content, com.common.game.R.drawable.icon_close).performClick();
        // The close event may arrive after the click returns, so the test waits for it before
        // checking.
        idle(() -> events.contains("closed"));
        // After close the grid is removed from the content view.
        assertNull(find(content, RecyclerView.class));
        assertTrue(events.toString(), events.contains("closed"));
    }

    @Test
    public void aCellReboundToAnIconInMemoryKeepsItWhenItsOldDownloadEnds() {
        LocalServer.start();
        LocalServer.put("/icons/a.png", "a");
        LocalServer.put("/icons/b.png", "b");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        IconCache cache = IconCache.getInstance();
        ImageView first = new ImageView(act);
        ImageView cell = new ImageView(act);
        // Loads b first so that it sits in memory before the cell is rebound.
        cache.display(act, "https://cdn.example/icons/b.png", first);
        drain(cache, act);
        // a is not in memory, so a download is queued and the cell's tag becomes a.
        cache.display(act, "https://cdn.example/icons/a.png", cell);
        // b is a memory hit: it is shown at once and the tag becomes b.
        cache.display(act, "https://cdn.example/icons/b.png", cell);
        // Lets a's download finish; its posted result sees tag b and leaves the cell alone.
        drain(cache, act);
        // Both views must hold the very bitmap object kept in memory, not a later decode of a.
        assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) cell.getDrawable()).getBitmap());
    }

    /** Waits until the cache's worker has run every earlier job and their results have reached the views. */
    private static void drain(IconCache cache, Activity act) {
        // A one-element array lets the lambda set a flag that the waiting loop can read.
        final boolean[] done = new boolean[1];
        // `initCache` runs on the same single worker, so its callback is posted after the results
        // of every earlier job.
        cache.initCache(act, () -> done[0] = true);
        idle(() -> done[0]);
        assertTrue(done[0]);
    }

    /**
     * Depth-first search for the first view whose background was inflated from the given resource
     * id, read through Robolectric's shadow; returns null when no view matches.
     */
    private static View withBackground(View v, int drawable) {
        if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == drawable) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withBackground(((ViewGroup) v).getChildAt(i), drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
