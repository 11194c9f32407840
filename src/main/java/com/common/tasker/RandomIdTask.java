/*
 * Base task that passes the first eight characters of a random UUID string as its BaseTask
 * identifier.
 */
package com.common.tasker;

import java.util.UUID;

public abstract class RandomIdTask extends BaseTask {
    public RandomIdTask() {
        // Defaults isMustWaitFinish to false.
        this(false);
    }

    public RandomIdTask(boolean isMustWaitFinish) {
        super(UUID.randomUUID().toString().substring(0, 8), true, isMustWaitFinish);
    }
}
