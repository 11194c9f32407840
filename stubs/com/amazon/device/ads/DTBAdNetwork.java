// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): plain; only the members the project calls.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    GOOGLE_AD_MANAGER, ADMOB, MAX, OTHER
}
