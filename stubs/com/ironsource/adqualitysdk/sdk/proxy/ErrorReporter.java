// Stand-in for a part of ironSource's Ad Quality SDK internals (its error reporter): writes to the Android log; no server.
package com.ironsource.adqualitysdk.sdk.proxy;

import android.util.Log;

final class ErrorReporter {
    static void report(String tag, String message, Throwable error, boolean isError) {
        Logger2.log(tag, message, error, isError);
    }
}
