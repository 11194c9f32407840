/*
 * An abstract Task that only forwards Task's three constructors.
 */
package com.common.tasker;

public abstract class BaseTask extends Task {
    public BaseTask() {
        super();
    }

    /**
     * The isAsync-only form leaves must-wait-finish false, so an async task does not hold the
     * chain.
     */
    public BaseTask(boolean isAsync) {
        super(isAsync);
    }

    public BaseTask(String name, boolean isAsync, boolean isMustWaitFinish) {
        super(name, isAsync, isMustWaitFinish);
    }
}
