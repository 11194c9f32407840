package com.zennora.analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the agent's tasks one at a time, in the order they were queued, on one background thread.
 */
class TaskExecutor {

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "wk-analytics");
        thread.setDaemon(true);
        return thread;
    });

    static void execute(Task task) {
        sExecutor.execute(task);
    }
}
