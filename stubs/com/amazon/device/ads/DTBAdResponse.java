// Stand-in for Amazon Publisher Services (com.amazon.device.ads): a bid response for the requested slots.
package com.amazon.device.ads;

public class DTBAdResponse {

    private final DTBAdSize[] sizes;

    DTBAdResponse(DTBAdSize[] sizes) {
        this.sizes = sizes;
    }

    public DTBAdSize[] getDTBAds() {
        return sizes;
    }
}
