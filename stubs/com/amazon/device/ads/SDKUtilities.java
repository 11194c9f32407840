// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): plain; only the members the project calls.
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getPricePoint(DTBAdResponse response) {
        return response.pricePoint;
    }

    public static String getBidInfo(DTBAdResponse response) {
        return response.bidInfo;
    }
}
