package com.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.common.force.update.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.dialog.ForceUpdateDialog;
import app.registry.ForceUpdateRegistrar;
import testsupport.OnlineParams;
import testsupport.Start;

/**
 * From the start, the update check shows the force update dialog when the online parameter asks, and it opens the store.
 * The provider keeps the flag once read, so each test registers a fresh one.
 */
@RunWith(RobolectricTestRunner.class)
public class DoConfigTaskTest {

    /**
     * The cache is cleared first, so the freshly registered provider reads no ForceUpgrade flag.
     */
    @After
    public void tearDown() throws Exception {
        OnlineParams.forget();
        new ForceUpdateRegistrar().register();
    }

    @Test
    public void forceUpgradeParameterShowsTheDialogWhichOpensTheStore() throws Exception {
        // Must be cached before the launch, because the update check runs during the start.
        OnlineParams.cache(RuntimeEnvironment.getApplication(), "{\"ForceUpgrade\":\"1\",\"UpgradeAppID\":\"com.example.next\"}");
        // The start runs DoConfigTask once the game screen is up.
        Activity act = Start.launch(new ArrayList<>());
        // Runs the posted main-thread work that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        ForceUpdateDialog dialog = (ForceUpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.fore_update_update).performClick();
        assertEquals("market://details?id=com.example.next", shadowOf(act).getNextStartedActivity().getDataString());
    }
}
