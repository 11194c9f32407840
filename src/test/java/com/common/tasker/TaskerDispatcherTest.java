/*
 * Checks that TaskerDispatcher runs its tasks in list order on the main looper. A task whose run
 * condition fails is reported instead of run. The chain holds at a task that waits until that task
 * notifies, and the finish callback comes after the last task. Each Step writes its run or skip
 * into the shared log, so both tests assert on the log's order after idling the main looper. A
 * task that throws from run does not hold the chain.
 */
package com.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskerDispatcherTest {
    /**
     * Shared by every Step of one test. JUnit 4 makes a new instance per test method, so the log
     * starts empty in each test.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * The three flags pick the path. canRun false gives a "skip" entry instead of a run. waits
     * true makes the chain hold after run until notifyWaitFinish is called. answersAtOnce makes
     * that call from inside run itself.
     */
    private class Step extends Task {
        final boolean canRun;
        final boolean waits;
        final boolean answersAtOnce;

        Step(String name, boolean canRun, boolean waits, boolean answersAtOnce) {
            super(name, false, true);
            this.canRun = canRun;
            this.waits = waits;
            this.answersAtOnce = answersAtOnce;
        }

        @Override
        protected boolean getCanRunCondition() {
            return canRun;
        }

        @Override
        protected void notifyNotRunConditionMakeEffect() {
            log.add("skip " + mName);
        }

        @Override
        protected boolean waitForNotifyFinish() {
            return waits;
        }

        @Override
        public void run() {
            log.add(mName);
            if (answersAtOnce) {
                // Notifying from inside run releases the chain straight away, so "atOnce" does not
                // hold it even though it waits.
                notifyWaitFinish();
            }
        }
    }

    @Test
    public void skipsFailedConditionAndHoldsOnlyUntilNotified() {
        // Kept in a variable so the test can release this step later.
        Step waiting = new Step("wait", true, true, false);
        TaskerDispatcher dispatcher = new TaskerDispatcher("test", Arrays.<Task>asList(
                new Step("skipped", false, true, false),
                new Step("atOnce", true, true, true),
                waiting,
                new Step("last", true, false, false)));
        dispatcher.start(() -> log.add("finish"));
        // Runs everything queued on the main looper. The chain stops at "wait", which waits and
        // has not notified, so neither "last" nor "finish" is logged yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("skip skipped", "atOnce", "wait"), log);

        waiting.notifyWaitFinish();
        // A second notify must not run "last" or the finish callback again; the expected log holds
        // each of them exactly once.
        waiting.notifyWaitFinish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("skip skipped", "atOnce", "wait", "last", "finish"), log);
    }

    @Test
    public void failingTaskDoesNotStopTheChain() {
        // Throws from run and claims to wait for a notification that never comes. "next" is still
        // logged, so the failure releases the chain rather than holding it.
        Task failing = new Task() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }

            @Override
            protected boolean waitForNotifyFinish() {
                return true;
            }
        };
        // Started without a finish callback.
        new TaskerDispatcher("test", Arrays.asList(failing, new Step("next", true, false, false))).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("next"), log);
    }
}
