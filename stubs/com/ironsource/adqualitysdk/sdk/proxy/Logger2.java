// Stand-in for a part of ironSource's Ad Quality SDK internals (its second logger): writes to the Android log.
package com.ironsource.adqualitysdk.sdk.proxy;

import android.util.Log;

final class Logger2 {
    static void log(String tag, String message, Throwable error, boolean isError) {
        if (isError) {
            Log.e(tag, message, error);
        } else {
            Log.w(tag, message, error);
        }
    }
}
