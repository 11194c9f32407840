// Stand-in for the Mintegral SDK (com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler): a bidding
// interstitial with the listener of MBNewInterstitialHandler (in the stand-in its subclass, which the real SDK's is not).
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler extends MBNewInterstitialHandler {

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }
}
