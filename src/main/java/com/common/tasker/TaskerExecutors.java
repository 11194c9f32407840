/*
 * Holds static settings for the task runner: an enabled flag, a too-long threshold, a debug-toast
 * flag and the app context. It also lazily creates a shared thread factory and executor. The
 * executor is a fixed pool sized to the CPU count and builds its threads through that factory, so
 * they are named in sequence.
 */
package com.common.tasker;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskerExecutors {
    private static boolean enabled = true;
    private static ExecutorService executor;
    /**
     * Read once, when the class loads.
     */
    private static int cpuCount = Runtime.getRuntime().availableProcessors();
    private static ThreadFactory threadFactory;
    /**
     * In milliseconds; StartupTimer toasts any task whose cost reaches this value.
     */
    private static int tooLongThreshold = 400;
    private static boolean debugToast = false;
    private static Context appContext;

    static int getTooLongThreshold() {
        return tooLongThreshold;
    }
    static Context getAppContext() {
        return appContext;
    }

    static boolean isDebugToast() {
        return debugToast;
    }

    static ThreadFactory getThreadFactory() {
        if (threadFactory == null) {
            threadFactory = createThreadFactory();
        }
        return threadFactory;
    }

    static boolean isEnabled() {
        return enabled;
    }

    private static ThreadFactory createThreadFactory() {
        return new ThreadFactory() {
            // One counter per factory, so threads are named Tasker Thread #1, #2 and so on.
            private final AtomicInteger threadNumber = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Tasker Thread #" + threadNumber.getAndIncrement());
            }
        };
    }

    static ExecutorService getExecutor() {
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    private static ExecutorService createExecutor() {
        // Core and maximum sizes are both cpuCount, and the queue is unbounded, so extra tasks
        // wait in the queue rather than start more threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(cpuCount, cpuCount, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), getThreadFactory());
        // Lets idle core threads end after 60 seconds, so the pool can shrink to zero threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
