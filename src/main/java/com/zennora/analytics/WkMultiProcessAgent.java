/*
 * A static facade that forwards activity lifecycle, page and event calls to one shared AgentCore.
 * Each public method checks its input on the caller's thread, reads the current time, and queues a
 * Task on TaskExecutor that makes the matching AgentCore call. startWithContext queues the core's
 * init the same way. Nothing here checks that startWithContext ran before the record calls.
 */
package com.zennora.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WkMultiProcessAgent {

    /**
     * The one AgentCore behind every static method; this class only touches it from tasks queued
     * on TaskExecutor.
     */
    private static final AgentCore sAgent = new AgentCore();

    public static void startWithContext(Context context) {
        // The application context is taken before queueing, so the task does not hold the caller's
        // Activity.
        final Context appContext = context.getApplicationContext();
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                sAgent.init(appContext);
            }
        });
    }

    public static void onResume(Activity activity) {
        if (activity != null) {
            // The page name is the activity's canonical class name; for anonymous or local classes
            // getCanonicalName returns null, and that null is passed on unchanged.
            recordResume(activity.getClass().getCanonicalName(), System.currentTimeMillis());
        }
    }

    /**
     * These package-private variants take an explicit timestamp and do no null or empty checks of
     * their own.
     */
    static void recordResume(final String pageName, final long timestamp) {
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                sAgent.recordResume(pageName, timestamp);
            }
        });
    }

    public static void onPause(Activity activity) {
        if (activity != null) {
            recordPause(activity.getClass().getCanonicalName(), System.currentTimeMillis());
        }
    }

    static void recordPause(final String pageName, final long timestamp) {
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                sAgent.recordPause(pageName, timestamp);
            }
        });
    }

    public static void onPageStart(String PageName) {
        // A null or empty page name is dropped here and nothing is queued.
        if (!TextUtils.isEmpty(PageName)) {
            recordPageStart(PageName, System.currentTimeMillis());
        }
    }

    static void recordPageStart(final String PageName, final long timestamp) {
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                sAgent.recordPageStart(PageName, timestamp);
            }
        });
    }

    public static void onPageEnd(String PageName) {
        if (!TextUtils.isEmpty(PageName)) {
            recordPageEnd(PageName, System.currentTimeMillis());
        }
    }

    static void recordPageEnd(final String PageName, final long timestamp) {
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                sAgent.recordPageEnd(PageName, timestamp);
            }
        });
    }

    public static void onEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            // The time is read at call time, so a delay in the queue does not change the recorded
            // timestamp.
            recordEvent(eventName, System.currentTimeMillis());
        }
    }

    static void recordEvent(final String eventName, final long timestamp) {
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                sAgent.recordEvent(eventName, timestamp);
            }
        });
    }

    public static void onEvent(String eventName, Map<String, String> keyValues) {
        if (!TextUtils.isEmpty(eventName)) {
            recordEventWithParams(eventName, keyValues, System.currentTimeMillis());
        }
    }

    /**
     * A null keyValues becomes an empty HashMap, so AgentCore never gets a null params map from
     * this path.
     */
    static void recordEventWithParams(final String eventName, final Map<String, String> keyValues, final long timestamp) {
        // The map is copied at call time, so later changes the caller makes are not seen.
        final HashMap<String, String> params = keyValues == null
                ? new HashMap<String, String>() : new HashMap<String, String>(keyValues);
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                sAgent.recordEventWithParams(eventName, params, timestamp);
            }
        });
    }

}
