/*
 * Static wrappers over android.util.Log: every method logs at debug level except LogE, which logs
 * at error level, using four tags. LogD and LogDByDebug produce the same output.
 */
package com.renronex.utils;

import android.util.Log;

/**
 * 广告框架日志，按用途分标签输出
 */
public class LogUtil {
    private static final String TAG = "DAU-Debug";
    private static final String TAG_CONFIG = "DAU-Config";
    private static final String TAG_BIDDING = "DAU-Bidding";
    private static final String TAG_TIMER = "DAU-Timer";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogDForConfig(String msg) {
        Log.d(TAG_CONFIG, msg);
    }

    public static void LogDByBiddingDebug(String msg) {
        Log.d(TAG_BIDDING, msg);
    }

    public static void LogDByTimerDebug(String msg) {
        Log.d(TAG_TIMER, msg);
    }
}
