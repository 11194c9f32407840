// Stand-in for Amazon Publisher Services (com.amazon.device.ads): mediation networks.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX, ADMOB, OTHER
}
