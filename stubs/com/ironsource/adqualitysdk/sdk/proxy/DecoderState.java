// Stand-in for a part of ironSource's Ad Quality SDK internals (lock holder of ProxyUtils' string decoder).
package com.ironsource.adqualitysdk.sdk.proxy;

final class DecoderState {
    static final Object lock = new Object();
    static int index;
    static int length;
}
