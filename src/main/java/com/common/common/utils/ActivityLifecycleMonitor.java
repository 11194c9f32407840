/*
 * Tracks the app's activities through one Application.ActivityLifecycleCallbacks object, which the
 * caller registers, keeping a newest-first list of live activities and a count of started ones.
 * When that count rises from zero, the app is treated as returning to the foreground: the
 * background duration is computed, the online-time agent and event reporter are told, and each
 * non-null LifecycleCallback gets onStart. When the count drops back to zero, the reverse happens:
 * a background start time is marked and listeners get onStop. The instance is a process-wide
 * singleton, so its counters and listener set are shared by every caller.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.common.common.LifecycleCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import torrotra.EventReporter;
import onlinetime.OnlineTimeAgent;

public class ActivityLifecycleMonitor {
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private Context context;
    private Set<LifecycleCallback> listeners = new HashSet<>();
    private static ActivityLifecycleMonitor instance;
    /**
     * Static, holding the milliseconds of the last completed background stretch; it stays 0 until
     * the app has gone to the background and come back at least once.
     */
    private static int backgroundDuration;
    private List<Activity> activityStack = new ArrayList<>();
    /**
     * Starts true because no activity has been started yet; it flips only when
     * startedActivityCount crosses zero.
     */
    private boolean inBackground = true;
    /**
     * Counts activities between onStart and onStop; during a switch the next activity starts
     * before the previous one stops, so the count does not touch zero and no background/foreground
     * pair fires.
     */
    private int startedActivityCount = 0;
    /**
     * Elapsed-realtime stamp of entering the background; 0 means no background stretch has begun,
     * and computeBackgroundDuration then does nothing.
     */
    private long backgroundStartTime = 0;

    private ActivityLifecycleMonitor(Context context) {
        this.context = context;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtils.logWithTag("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivityCreated");
                recordActivityEvent(activity, "act_onCreate");
                if (activityStack != null) {
                    // Inserted at index 0 so the most recently created activity is first, which
                    // getTopActivity relies on.
                    activityStack.add(0, activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.logWithTag("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivityStarted");

                // Only the zero-to-one transition counts as returning to the foreground; the
                // increment comes afterwards so this check sees the count before this activity.
                if (startedActivityCount == 0) {
                    LogUtils.logWithTag("COM-ActivityLifecycleCallbackUtils", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    inBackground = false;
                    // 从onStop的Activity切换到onStart/onResume的Activity积累计算后台时长
                    computeBackgroundDuration();
                    // 启动onlineTimeAgent
                    OnlineTimeAgent.getInstance().onForeground();
                    //上报onForeground
                    EventReporter.onAppForeground(context);
                    if (listeners != null && !listeners.isEmpty()) {
                        for (LifecycleCallback callback : listeners) {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    }
                }
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.logWithTag("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivityResumed");
                recordActivityEvent(activity, "act_onResume");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.logWithTag("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivityPaused");
                recordActivityEvent(activity, "act_onPause");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.logWithTag("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivityStopped");
                // Decrement first so that the last stopping activity brings the count to zero and
                // takes the background path.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    LogUtils.logWithTag("COM-ActivityLifecycleCallbackUtils", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    inBackground = true;
                    // 设置后台开始时间，为下次从onStop的Activity切换到onStart/onResume的Activity积累计算后台时长
                    markBackgroundStart();
                    // 停止onlineTimeAgent
                    OnlineTimeAgent.getInstance().onBackground();
                    //上报onBackground
                    EventReporter.onAppBackground(context);
                    if (listeners != null && !listeners.isEmpty()) {
                        for (LifecycleCallback callback : listeners) {
                            if (callback != null) {
                                callback.onStop();
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtils.logWithTag("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.logWithTag("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivityDestroyed");
                if (activityStack != null) {
                    // Entries leave the list only on destroy, so stopped activities stay in it.
                    activityStack.remove(activity);
                }
            }
        };
    }

    private void markBackgroundStart() {
        LogUtils.log("开始后台时长累计计算");
        backgroundStartTime = SystemClock.elapsedRealtime(); // 记录后台的开始时间
    }

    private void recordActivityEvent(Activity activity, String keyId) {

    }

    // 计算后台时长（从前台进入后台到再次回到前台的时长）
    private void computeBackgroundDuration() {
        // Skipped on the first foreground entry, when no background start has been marked;
        // example: marked at 10000 ms and back at 25000 ms gives 15000.
        if (backgroundStartTime > 0) {
            long tempTime = SystemClock.elapsedRealtime() - backgroundStartTime; // 防止因用户修改时间导致计算时间异常
            LogUtils.log("结束后台时长累计计算后台时间：" + tempTime);
            // A negative difference is clamped to 0 rather than stored.
            if (tempTime < 0) {
                backgroundDuration = 0;
            } else {
                backgroundDuration = (int) tempTime;
            }
        }
    }

    /**
     * Creates the singleton with the first context passed; later calls ignore their context
     * argument.
     */
    public static ActivityLifecycleMonitor getInstance(Context context) {
        LogUtils.logWithTag("COM-ActivityLifecycleCallbackUtils", "getInstance");
        if (instance == null) {
            instance = new ActivityLifecycleMonitor(context);
        }

        return instance;
    }

    public int getBackgroundDuration() {
        return backgroundDuration;
    }

    /**
     * These callbacks do nothing until the returned object is registered with
     * Application.registerActivityLifecycleCallbacks.
     */
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public void removeListener(LifecycleCallback listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns the most recently created activity not yet destroyed, which may be paused or
     * stopped; returns null when none is live.
     */
    public Activity getTopActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        return activityStack.get(0);
    }

    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Backed by a HashSet, so adding the same listener twice keeps one entry, which is notified
     * once per transition.
     */
    public void addListener(LifecycleCallback listener) {
        if (listeners==null){
            listeners = new HashSet<>();
        }
        listeners.add(listener);
    }

    /**
     * Returns the live internal list, so changes made through it alter what getTopActivity
     * returns.
     */
    public List<Activity> getActivityStack() {
        return activityStack;
    }
}
