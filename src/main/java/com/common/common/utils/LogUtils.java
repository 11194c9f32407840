/*
 * Funnels the framework's logging into android.util.Log under one shared switch. Most alias
 * methods delegate to one of the five level methods d, i, v, w and e, and each of those writes
 * only while DebugConfig.debug is true. Forms without a tag use the fixed tag COM-Log. init can
 * turn that switch on from the app's debuggable flag, and isDebug, isShowLog and isDebugEnabled
 * all read the same flag.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.common.common.DebugConfig;

/**
 * The one log facade of the framework: every line goes to android.util.Log and only while
 * DebugConfig.debug is on (set by UserApp, or by init from the app's debuggable flag).
 */
public class LogUtils {

    private static final String TAG = "COM-Log";

    public static void init(Context context) {
        // This only ever turns debugging on: a flag already set to true is left alone, and a null
        // context leaves the flag unchanged.
        if (context != null && !DebugConfig.debug) {
            // The bit is set when the manifest marks the app debuggable; a non-debuggable build
            // therefore leaves the flag false here.
            DebugConfig.debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static boolean isDebug() {
        return DebugConfig.debug;
    }

    public static boolean isShowLog() {
        return isDebug();
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (isDebug()) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug()) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (isDebug()) Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug()) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug()) Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /** printf-style line, e.g. log(tag, "cost %s ms", time). */
    public static void log(String tag, String format, Object... args) {
        // The formatting happens inside the debug check, so nothing is formatted while logging is
        // off.
        if (isDebug()) Log.d(tag, String.format(format, args));
    }

    public static void logWithTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logInfo(String msg) {
        i(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logVerbose(String msg) {
        v(TAG, msg);
    }

    public static void logMessage(String msg) {
        d(TAG, msg);
    }

    public static void logTrace(String msg) {
        v(TAG, msg);
    }

    public static void info(String msg) {
        i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void print(String msg) {
        d(TAG, msg);
    }

    public static void warn(String msg) {
        w(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        // Log.e itself appends the throwable's stack trace after the message.
        if (isDebug()) Log.e(tag, String.valueOf(msg), t);
    }

    /** A line worth keeping in release builds too: always written as a warning. */
    public static void report(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
