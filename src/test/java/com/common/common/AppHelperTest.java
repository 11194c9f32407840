package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppHelperTest {

    @Test
    public void launchTasksAndDebugLevel() {
        // The shared helper is initialised with the Robolectric application before any registry,
        // debug or config call here.
        AppHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // A registry of its own: the process-wide one holds the tasks other parts registered.
        AppHelper helper = new AppHelper();
        assertTrue(helper.allTasksDone());

        helper.registerLaunchTask("config", false);
        helper.registerLaunchTask("ads", true);
        assertFalse(helper.allTasksDone());
        helper.completeLaunchTask("config", false);
        helper.completeLaunchTask("ads", true);
        assertTrue(helper.allTasksDone());

        // A task that is not run every launch stays done on the next launch; an every-launch one does not.
        AppHelper next = new AppHelper();
        next.registerLaunchTask("config", false);
        // "config" was completed in the other registry and is not an every-launch task, so this
        // new instance counts it done as soon as it is registered.
        assertTrue(next.allTasksDone());
        next.registerLaunchTask("ads", true);
        assertFalse(next.allTasksDone());

        AppHelper.setDebugLevel(2);
        // At level 2, a query at level 1 answers 2, and a query at 3, above the set level, answers
        // 0.
        assertEquals(2, AppHelper.getDebugStatus(1));
        assertEquals(0, AppHelper.getDebugStatus(3));
        // Certification info reads -2 until it is set.
        assertEquals(-2, AppHelper.getCertificationInfo());
        AppHelper.setCertificationInfo(1);
        assertEquals(1, AppHelper.getCertificationInfo());
    }
}
