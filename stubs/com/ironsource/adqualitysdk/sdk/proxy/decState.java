// Stand-in for a part of ironSource's Ad Quality SDK internals (lock holder of ConfigRequest's string decoder).
package com.ironsource.adqualitysdk.sdk.proxy;

final class decState {
    static final Object lock = new Object();
    static int index;
}
