// Stand-in for the Mintegral SDK (com.mbridge.msdk.out.MBBidRewardVideoHandler): the bidding form of
// MBRewardVideoHandler (in the stand-in its subclass, which the real SDK's is not).
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }
}
