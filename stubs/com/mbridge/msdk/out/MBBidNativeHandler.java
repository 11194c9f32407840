// Stand-in for the Mintegral SDK (com.mbridge.msdk.out.MBBidNativeHandler): the bidding form of MBNativeHandler; the
// bid token's load is answered like load().
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

public class MBBidNativeHandler extends MBNativeHandler {

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
    }

    /**
     * Token ignored here; the SDK loads that token's ad.
     */
    public void bidLoad(String bidToken) {
        load();
    }

    public void bidRelease() {
        release();
    }

    public String getCreativeIdWithUnitId() {
        return getRequestId().isEmpty() ? "" : unitId + "_" + getRequestId();
    }
}
