package com.common.tasker;

import android.os.Handler;
import android.os.Looper;

import com.common.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a project's tasks one after another, in the order given. A task whose run condition fails
 * is skipped; a MainThreadTask runs on the main looper; an async task runs on the tasker executor
 * (the chain waits for it only when it must wait finish); a task that waits for notify holds the
 * chain until notifyWaitFinish, and the chain then goes on from the main looper.
 */
public class TaskerDispatcher {
    private static final String TAG = "TaskerDispatcher";

    private final String mProjectName;
    private final List<Task> mTasks;
    /**
     * Add listeners before start, because the chain reads this list from several threads without a
     * lock.
     */
    private final List<TaskListener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final StartupTimer mTimer = new StartupTimer();
    /**
     * The index moves before a task runs, so a resumed next never runs that task again.
     */
    private int mIndex = 0;
    private boolean mStarted = false;
    private Runnable mOnFinish;

    public TaskerDispatcher(String projectName, List<Task> tasks) {
        mProjectName = projectName;
        // Copied, so later changes to the caller's list do not affect the chain.
        mTasks = new ArrayList<>(tasks);
    }

    public void addTaskListener(TaskListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        start(null);
    }

    /**
     * onFinish runs once the last task is done (or skipped).
     */
    public synchronized void start(Runnable onFinish) {
        // A second start is ignored, so the tasks and onFinish run only once.
        if (mStarted) {
            return;
        }
        mStarted = true;
        mOnFinish = onFinish;
        LogUtils.d(TAG, "Project 【" + mProjectName + "】 start, tasks: " + mTasks.size());
        mTimer.markStart();
        for (TaskListener listener : mListeners) {
            listener.onProjectStart();
        }
        next();
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void resumeOnMain() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                next();
            }
        });
    }

    private void next() {
        while (mIndex < mTasks.size()) {
            final Task task = mTasks.get(mIndex);
            // This check comes before mIndex moves, so the same task is picked up again when next
            // runs on the main looper.
            if (task.isRunOnMainThread() && !isMainThread()) {
                resumeOnMain();
                return;
            }
            mIndex++;
            // A skipped task gets no onTaskFinish; only notifyNotRunConditionMakeEffect is called.
            if (!task.getCanRunCondition()) {
                task.notifyNotRunConditionMakeEffect();
                continue;
            }
            // With the executor disabled, an async task runs inline like a synchronous one.
            if (task.isAsync() && TaskerExecutors.isEnabled()) {
                final boolean mustWait = task.isMustWaitFinish();
                TaskerExecutors.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean ok = runTask(task);
                        // When it must wait, the chain continues from afterRun. Otherwise the
                        // chain has already moved on, and only onTaskFinish is reported, from the
                        // executor thread.
                        if (mustWait) {
                            afterRun(task, ok);
                        } else {
                            taskFinish(task);
                        }
                    }
                });
                if (mustWait) {
                    return;
                }
                continue;
            }
            boolean ok = runTask(task);
            // A task that threw never holds the chain, even if it would wait for notify.
            if (ok && task.holdUntilNotified(new Runnable() {
                @Override
                public void run() {
                    taskFinish(task);
                    resumeOnMain();
                }
            })) {
                LogUtils.d(TAG, "Task 【" + task.getName() + "】 waits for notify");
                return;
            }
            taskFinish(task);
        }
        // Also reached with an empty list, and possibly while async tasks that are not waited for
        // are still running.
        projectFinish();
    }

    /**
     * After an async task the chain goes on from the main looper.
     */
    private void afterRun(final Task task, boolean ok) {
        if (ok && task.holdUntilNotified(new Runnable() {
            @Override
            public void run() {
                taskFinish(task);
                resumeOnMain();
            }
        })) {
            return;
        }
        taskFinish(task);
        resumeOnMain();
    }

    /**
     * A task that throws is logged and counts as done, so the chain goes on.
     */
    private boolean runTask(Task task) {
        // The cost is recorded in finally, so failing tasks are timed too.
        long start = System.currentTimeMillis();
        try {
            task.run();
            return true;
        } catch (Throwable e) {
            LogUtils.report(TAG, "Task 【" + task.getName() + "】 failed: " + e);
            LogUtils.error(TAG, "Task 【" + task.getName() + "】 failed", e);
            return false;
        } finally {
            mTimer.recordTaskCost(task.getName(), System.currentTimeMillis() - start);
        }
    }

    private void taskFinish(Task task) {
        for (TaskListener listener : mListeners) {
            listener.onTaskFinish(task.getName());
        }
    }

    private void projectFinish() {
        mTimer.logProjectStartup(mProjectName);
        for (TaskListener listener : mListeners) {
            listener.onProjectFinish();
        }
        // Taken and cleared so that onFinish runs at most once.
        Runnable onFinish = mOnFinish;
        mOnFinish = null;
        if (onFinish != null) {
            onFinish.run();
        }
    }
}
