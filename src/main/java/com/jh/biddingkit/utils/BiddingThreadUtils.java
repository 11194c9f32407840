/*
 * Moves bidding work between the main thread and a shared cached pool, which creates threads as
 * needed and reuses idle ones.
 */
package com.jh.biddingkit.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 竞价相关任务的线程切换
 */
public class BiddingThreadUtils {
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void runOnThreadPool(Runnable runnable) {
        threadPool.execute(runnable);
    }

    public static void runOnUIThread(Runnable runnable) {
        // On the main thread the task runs at once and synchronously; otherwise it is queued
        // behind pending main-thread work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }
}
