// Stand-in for the Mintegral SDK (com.mbridge.msdk.mbbid.out.BidManager): the buyer uid (S2S token) and the client-side
// bid of a unit, answered on the main thread with the price and token a test set for the unit (no bid: a failure).
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BidManager {
    private static final Map<String, String[]> BIDS = new HashMap<>();
    private static String buyerUid = "";
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    /**
     * Always empty in this stub, unlike the SDK, which returns its buyer uid token.
     */
    public static String getBuyerUid(Context context) {
        return buyerUid;
    }

    /** Test hook: the bid a unit answers (price in Mintegral's unit, as text); null price clears it. */
    public static void setBid(String unitId, String price, String bidToken) {
        if (price == null) {
            BIDS.remove(unitId);
        } else {
            BIDS.put(unitId, new String[]{price, bidToken});
        }
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            String[] bid = BIDS.get(unitId);
            if (bid == null) {
                listener.onFailed("no bid");
            } else {
                listener.onSuccessed(new BidResponsed(bid[0], bid[1]));
            }
        });
    }
}
