// Stand-in for a part of ironSource's Ad Quality SDK internals (its error logger): writes to the Android log.
package com.ironsource.adqualitysdk.sdk.proxy;

import android.util.Log;

final class AppLogger {
    static void error(String tag, String message) {
        Log.e(tag, message);
    }

    static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
