// Stand-in for a part of ironSource's Ad Quality SDK internals (a unit of work posted to UiHandler).
package com.ironsource.adqualitysdk.sdk.proxy;

public abstract class Job implements Runnable {
    public abstract void execute();

    @Override
    public final void run() {
        execute();
    }
}
