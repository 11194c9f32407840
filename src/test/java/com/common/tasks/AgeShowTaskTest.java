/*
 * Drives AgeShowTask through a real dispatcher on a launched activity, with the online parameter
 * age_control set to "2", then clicks the above-age choice in the shown dialog. The chain stays
 * held while the dialog is open. After the click and 500 ms of looper time, the finish callback
 * runs and the value "1" is read back both from AgeRestrictionUtils and from the IS_AGE_ABOVE_13
 * preference. The teardown clears the cached parameters and registers a fresh registrar, so later
 * tests do not inherit this one's state.
 */
package com.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.age.option.R;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.utils.PreferenceHelper;
import com.common.tasker.Task;
import com.common.tasker.TaskerDispatcher;
import com.renronex.utils.AgeRestrictionUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import agent.PageHost;
import app.registry.AgeRegistrar;
import testsupport.OnlineParams;
import testsupport.Start;

/** The age gate of the chain; the age chosen in the shown dialog releases the chain and is stored. */
@RunWith(RobolectricTestRunner.class)
public class AgeShowTaskTest {

    @After
    public void tearDown() throws Exception {
        OnlineParams.forget();
        new AgeRegistrar().register();
    }

    @Test
    public void ageChosenInTheShownDialogReleasesTheChainAndIsStored() throws Exception {
        Activity act = Start.launch(new ArrayList<>());
        OnlineParams.cache(act, "{\"age_control\":\"2\"}");
        // Registered after the parameters are cached.
        new AgeRegistrar().register();
        PageHost gameScreen = () -> act;
        // The lambda is the page host and returns the launched activity; registering it with
        // ActivityTracker gives the task a screen to show its dialog on.
        ActivityTracker.getInstance().register(gameScreen);

        List<String> log = new ArrayList<>();
        new TaskerDispatcher("age", Arrays.<Task>asList(new AgeShowTask())).start(() -> log.add("released"));
        shadowOf(Looper.getMainLooper()).idle();
        // Still empty: the dialog is up and nothing has released the chain.
        assertTrue(log.isEmpty());

        View adult = find(act.getWindow().getDecorView(), act.getString(R.string.age_above));
        ((View) adult.getParent()).performClick();
        // Moves the looper clock on by 500 ms, so work posted with a delay up to then also runs
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(Arrays.asList("released"), log);
        assertEquals("1", AgeRestrictionUtils.getAgeValue());
        assertEquals("1", PreferenceHelper.getInstance().getString("IS_AGE_ABOVE_13", ""));
    }

    /**
     * Depth-first search that checks a view before its children, and children in index order. It
     * returns the first TextView whose text equals the string, or null if none does; a null here
     * makes the caller fail on getParent.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
