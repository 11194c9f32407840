// Stand-in for a part of ironSource's Ad Quality SDK internals (the test a reflected field must pass).
package com.ironsource.adqualitysdk.sdk.proxy;

public interface ClientMatcher {
    boolean matches(ClientHolder candidate);
}
