/*
 * Checks several UserApp and AppHelper services in one pass. User properties must survive a save,
 * a reset to defaults and a restore. A config string must round-trip, and showToast must produce a
 * toast. MarketJumper must open the store page for the app's package.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.common.common.utils.MarketJumper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserAppServicesTest {

    @Test
    public void userPropsPrefsToastAndStorePage() {
        UserApp app = UserApp.curApp();
        UserApp.initDefUserProps();
        Map<String, Object> update = new HashMap<>();
        update.put("USERNAME", "bob");
        app.updateUserInfo(update);
        app.saveUserInfo();
        // Resetting to defaults between save and restore makes the final check read the stored
        // value rather than the one still in memory.
        UserApp.initDefUserProps();
        app.restoreUserInfo();
        assertEquals("bob", String.valueOf(app.getUserProps().get("USERNAME")));

        AppHelper.setConfigString("k", "v");
        assertEquals("v", AppHelper.getConfigString("k", ""));

        UserApp.showToast(app, "hello");
        // Idling the main looper lets a toast posted to the main thread be shown before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        MarketJumper.goToMarket(act);
        Intent market = shadowOf(act).getNextStartedActivity();
        // startsWith allows extra query parameters after the package id.
        assertTrue(market.getData().toString().startsWith("market://details?id=" + app.getPackageName()));
    }
}
