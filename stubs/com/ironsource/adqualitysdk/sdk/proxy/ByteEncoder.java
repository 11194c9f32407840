// Stand-in for a part of ironSource's Ad Quality SDK internals (its byte encoder): Base64 without line breaks.
package com.ironsource.adqualitysdk.sdk.proxy;

import android.util.Base64;

final class ByteEncoder {
    static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
