// Stand-in for a part of ironSource's Ad Quality SDK internals (lock holder of JsonUtils' string decoder).
package com.ironsource.adqualitysdk.sdk.proxy;

final class CharDecodeState {
    static final Object lock = new Object();
    static int index;
    static char current;
    static int rotation;
}
