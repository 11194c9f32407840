/*
 * Drives one Robolectric activity through setup, pause and stop, then start and resume, and checks
 * three things about ActivityLifecycleMonitor: it tracks the top activity, it flips its background
 * flag, and it tells each added LifecycleCallback onStart when the app comes to the foreground and
 * onStop when it leaves. The monitor sees activity events only because its callbacks are
 * registered on the Application by hand before the activity is built.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.common.common.LifecycleCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityLifecycleMonitorTest {

    @Test
    public void foregroundAndBackgroundReachTheListeners() {
        Application app = RuntimeEnvironment.getApplication();
        // The monitor is process-wide; earlier tests in this JVM leave their counts in it.
        ReflectionHelpers.setStaticField(ActivityLifecycleMonitor.class, "instance", null);
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitor.getInstance(app);
        app.registerActivityLifecycleCallbacks(monitor.getLifecycleCallbacks());
        final List<String> events = new ArrayList<>();
        monitor.addListener(new LifecycleCallback() {
            @Override
            public void onStart() {
                events.add("foreground");
            }

            @Override
            public void onStop() {
                events.add("background");
            }
        });

        // setup() runs create, start and resume, so the first foreground event and the top
        // activity are both recorded here.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(monitor.isInBackground());
        assertSame(controller.get(), monitor.getTopActivity());
        controller.pause().stop();
        assertTrue(monitor.isInBackground());
        controller.start().resume();
        assertFalse(monitor.isInBackground());
        // The order proves one event per transition: foreground at setup, background after stop,
        // and foreground again after resume.
        assertEquals("[foreground, background, foreground]", events.toString());
    }
}
