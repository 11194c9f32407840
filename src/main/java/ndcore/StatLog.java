package ndcore;

import android.util.Log;

/**
 * Log of the statistics SDK; debug and info lines only when debug is set.
 */
public class StatLog {

    /**
     * False until setDebug(true), so d and i stay silent by default.
     */
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    /**
     * Warnings and errors are logged regardless of the debug flag.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
