package com.ixnovio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovio.api.config.ApiConfigManager;
import com.ixnovio.api.icon.IconItem;
import com.ixnovio.api.utils.IconAdsListener;
import com.ixnovio.api.view.IconView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** J40: the house icon panel shows the served icons in priority order, reports shows and clicks, and closes. */
@RunWith(RobolectricTestRunner.class)
public class IconAdsTest {

    final List<String> events = new ArrayList<>();
    final IconAdsListener listener = new IconAdsListener() {
        @Override
        public void onReceiveIconsSuccess(View view, List<IconItem> list) {
            StringBuilder ids = new StringBuilder("received");
            for (IconItem item : list) {
                ids.append(' ').append(item.getId());
            }
            events.add(ids.toString());
        }

        @Override
        public void onRecieveFailed(View view, String message) {
            events.add("failed");
        }

        @Override
        public void onShowIconView(String code) {
            events.add("show " + code);
        }

        @Override
        public void onClickIconView(String code) {
            events.add("click " + code);
        }

        @Override
        public void onClosedAd(View view) {
            events.add("closed");
        }
    };

    ActivityController<Activity> screen;

    @After
    public void leave() {
        screen.pause().stop().destroy();
    }

    @Before
    public void server() {
        LocalServer.start();
        LocalServer.reset();
    }

    private void waitFor(int count) {
        for (int i = 0; i < 100 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void servedIconsShowInPriorityOrderAndClose() {
        LocalServer.put(ApiConfigManager.ADS_PATH, "{\"ads\":["
                + "{\"id\":\"a\",\"priority\":3,\"name\":\"A\"},"
                + "{\"id\":\"b\",\"priority\":1,\"name\":\"B\"},"
                + "{\"id\":\"c\",\"priority\":2,\"name\":\"C\"}]}");
        screen = Robolectric.buildActivity(Activity.class).setup();
        Activity act = screen.get();
        IconView view = new IconView(act, 7, "1", "loc1", listener);
        view.load();
        waitFor(1);
        assertEquals("[received b c a]", events.toString());
        assertEquals("loc1", LocalServer.calls(ApiConfigManager.ADS_PATH).get(0).params().get("locationId"));

        view.showIconAds();
        View content = act.findViewById(android.R.id.content);
        RecyclerView grid = find(content, RecyclerView.class);
        assertEquals(3, grid.getChildCount());
        assertEquals("[received b c a, show b, show c, show a]", events.toString());

        grid.getChildAt(1).performClick();
        assertEquals("click c", events.get(events.size() - 1));

        findText(content, "X").performClick();
        assertEquals("closed", events.get(events.size() - 1));
        assertNull(find(content, RecyclerView.class));
    }

    @Test
    public void emptyAnswerIsAFailure() {
        LocalServer.put(ApiConfigManager.ADS_PATH, "{\"ads\":[]}");
        screen = Robolectric.buildActivity(Activity.class).setup();
        Activity act = screen.get();
        new IconView(act, 7, "1", "loc1", listener).load();
        waitFor(1);
        assertTrue(events.toString(), events.contains("failed"));
    }
}
