/*
 * Keeps a static map from app id to a manager. Each manager owns a fixed-size ThreadPoolExecutor
 * with an unbounded queue and daemon threads named AppPool-<id>-n. forApp creates managers lazily,
 * and a null id shares the entry of the empty id.
 */
package com.common.common.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared worker pool per app id; idle threads time out so the pool costs nothing when unused.
 */
public class ThreadPoolManager {

    private static final ConcurrentHashMap<String, ThreadPoolManager> managers = new ConcurrentHashMap<>();

    private final ExecutorService executor;

    private ThreadPoolManager(String appId) {
        // The pool has at least two threads; e.g. 8 processors give 8. With an unbounded queue the
        // pool never grows past this core size.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        ThreadPoolExecutor pool = new ThreadPoolExecutor(cores, cores, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("AppPool-" + appId));
        // Core threads also exit after 30 seconds idle.
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
    }

    public static ThreadPoolManager forApp(String appId) {
        String key = appId == null ? "" : appId;
        ThreadPoolManager m = managers.get(key);
        if (m == null) {
            // Racing callers may each build a manager, but putIfAbsent keeps one and the re-read
            // returns it, so all callers share one executor.
            managers.putIfAbsent(key, new ThreadPoolManager(key));
            m = managers.get(key);
        }
        return m;
    }

    public static ThreadPoolManager getInstance(String appId) {
        return forApp(appId);
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
