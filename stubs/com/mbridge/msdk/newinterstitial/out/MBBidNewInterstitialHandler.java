// Stand-in for the Mintegral SDK (com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler): the bidding form
// of MBNewInterstitialHandler (in the stand-in its subclass, which the real SDK's is not).
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }
}
