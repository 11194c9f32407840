// Stand-in for a part of ironSource's Ad Quality SDK internals (lock holder of WebViewClientHelper's string decoder).
package com.ironsource.adqualitysdk.sdk.proxy;

final class CipherState {
    static final Object lock = new Object();
    static int index;
    static int position;
}
