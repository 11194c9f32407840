/*
 * Runs on the bidding thread pool and repeats timeDownTask with the key and callback held by the
 * NetTimeDownRunnable that created it.
 */
package com.renronex.utils;

class ThreadPoolTimeDownRunnable implements Runnable {
    final NetTimeDownRunnable outer;

    ThreadPoolTimeDownRunnable(NetTimeDownRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.timeDownTask(outer.taskKey, outer.callback);
    }
}
