/*
 * Measures startup time for a project and its tasks. markStart stores a start timestamp that
 * logProjectStartup turns into the total cost. recordTaskCost logs and stores each task's duration
 * by name. Durations at or above the TaskerExecutors threshold also raise a toast on the main
 * thread when debug toasts are on. markStart must run before logProjectStartup, or the cost is
 * measured from zero.
 */
package com.common.tasker;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.common.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

class StartupTimer {
    private long startTime;
    private long costTime;
    private Map<String, Long> taskCosts = new HashMap<>();
    private Handler mainHandler;

    /**
     * Toasts must be shown on the main looper, so the work is posted there; with null args the
     * format string is shown as is.
     */
    private void showDebugToast(final String messageFormat, final Object... args) {
        if (TaskerExecutors.isDebugToast()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    String msg = (args == null ? messageFormat :
                            String.format(messageFormat, args));
                    Toast toast = Toast.makeText(TaskerExecutors.getAppContext(), msg, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns the live map held in the field, not a copy.
     */
    public synchronized Map<String, Long> getTaskCosts() {
        return taskCosts;
    }

    public void logProjectStartup(String mName) {
        costTime = System.currentTimeMillis() - startTime;
        LogUtils.log("==Tasker==", "ProjectName 【" + mName + "】tm start up cost time: %s ms", costTime);
    }

    public long getCostTime() {
        return costTime;
    }

    public synchronized void recordTaskCost(String taskName, long time) {
        LogUtils.log("==TASKER==", "Task-->Startup task %s cost time: %s ms, in thread: %s", taskName, time, Thread.currentThread().getName());

        // With the default threshold of 400, a 400 ms task raises the toast and a 399 ms task does
        // not.
        if (time >= TaskerExecutors.getTooLongThreshold()) {
            showDebugToast("Task %s run too long, cost time: %s", taskName, time);
        }
        // A repeated task name overwrites the earlier time.
        taskCosts.put(taskName, time);
    }
}
