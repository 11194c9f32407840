package com.common.tasker;

/**
 * One startup step. The dispatcher checks getCanRunCondition first (a false answer skips the task
 * and calls notifyNotRunConditionMakeEffect), then calls run. A task whose waitForNotifyFinish
 * answers true after run holds the chain until it calls notifyWaitFinish; a notifyWaitFinish that
 * came already during run (a provider that answers at once) does not hold it.
 */
public abstract class Task implements Runnable {
    protected String mName;
    /**
     * Run on the tasker executor instead of the chain's thread.
     */
    private boolean mIsAsync;
    /**
     * For an async task: the chain waits for run to return before the next task.
     */
    private boolean mIsMustWaitFinish;

    private boolean mWaitFinished = false;
    private Runnable mOnWaitFinish;

    /**
     * Synchronous by default. The true must-wait flag only matters once a task is async.
     */
    public Task() {
        this(null, false, true);
    }

    /**
     * The dispatcher moves on at once, so waitForNotifyFinish is never asked for a task built this
     * way and async.
     */
    public Task(boolean isAsync) {
        this(null, isAsync, false);
    }

    public Task(String name, boolean isAsync, boolean isMustWaitFinish) {
        // A null name falls back to the simple class name, which is empty for an anonymous
        // subclass.
        mName = name != null ? name : getClass().getSimpleName();
        mIsAsync = isAsync;
        mIsMustWaitFinish = isMustWaitFinish;
    }

    @Override
    public abstract void run();

    public String getName() {
        return mName;
    }

    boolean isAsync() {
        return mIsAsync;
    }

    boolean isMustWaitFinish() {
        return mIsMustWaitFinish;
    }

    boolean isRunOnMainThread() {
        return false;
    }

    protected boolean getCanRunCondition() {
        return true;
    }

    protected void notifyNotRunConditionMakeEffect() {
    }

    protected boolean waitForNotifyFinish() {
        return false;
    }

    /**
     * Releases the chain held by waitForNotifyFinish. Only the first call counts.
     */
    public void notifyWaitFinish() {
        Runnable next;
        synchronized (this) {
            // Set even when no waiter is stored yet, so a later holdUntilNotified sees it and does
            // not hold.
            if (mWaitFinished) {
                return;
            }
            mWaitFinished = true;
            next = mOnWaitFinish;
            mOnWaitFinish = null;
        }
        if (next != null) {
            next.run();
        }
    }

    /**
     * Called by the dispatcher after run: true when the chain must wait, and then next runs on
     * notifyWaitFinish; false when the chain goes on at once.
     */
    synchronized boolean holdUntilNotified(Runnable next) {
        // Runs under the same lock as notifyWaitFinish, so a notify cannot slip in between this
        // check and storing next.
        if (!waitForNotifyFinish() || mWaitFinished) {
            return false;
        }
        mOnWaitFinish = next;
        return true;
    }
}
