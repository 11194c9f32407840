package com.common.tasker;

/**
 * A task the dispatcher always runs on the main looper.
 */
public abstract class MainThreadTask extends Task {
    /**
     * When the dispatcher reaches this task off the main thread, it hops to the main looper before
     * running it.
     */
    @Override
    boolean isRunOnMainThread() {
        return true;
    }
}
