/*
 * Runs when the delay posted on the main looper by AdsNetControllerUtils.addTimeTask ends. It
 * hands the network re-check to timeDownTask directly if the task was added on the main thread.
 * Otherwise it goes through BiddingThreadUtils' thread pool.
 */
package com.renronex.utils;

import com.jh.biddingkit.utils.BiddingThreadUtils;

class NetTimeDownRunnable implements Runnable {
    final AdsNetControllerUtils outer;
    final boolean isMainThread;
    final String taskKey;
    final AdsNetControllerUtils.TimeDownCallback callback;

    NetTimeDownRunnable(
            AdsNetControllerUtils outer,
            boolean isMainThread, String taskKey,
            AdsNetControllerUtils.TimeDownCallback callback) {
        this.outer = outer;
        this.isMainThread = isMainThread;
        this.taskKey = taskKey;
        this.callback = callback;
    }

    //任务不是从主线程加入时，改在线程池中执行
    @Override
    public void run() {
        outer.log("handlerTimeDown isMainThread: " + isMainThread);
        if (isMainThread) {
            outer.timeDownTask(taskKey, callback);
        } else {
            // The pool runnable reads taskKey and callback from this instance.
            ThreadPoolTimeDownRunnable threadPoolRunnable = new ThreadPoolTimeDownRunnable(this);
            BiddingThreadUtils.runOnThreadPool(threadPoolRunnable);
        }
    }
}
