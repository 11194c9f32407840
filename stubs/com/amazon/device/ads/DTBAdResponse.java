// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads): plain; only the members the project calls.
package com.amazon.device.ads;

public class DTBAdResponse {
    final String pricePoint;
    final String bidInfo;
    private final String crid;

    DTBAdResponse(String pricePoint, String bidInfo, String crid) {
        this.pricePoint = pricePoint;
        this.bidInfo = bidInfo;
        this.crid = crid;
    }

    public String getCrid() {
        return crid;
    }
}
