// Stand-in for a part of ironSource's Ad Quality SDK internals (the marker interface its proxies carry).
package com.ironsource.adqualitysdk.sdk.proxy;

public interface ProxyMarker {
}
