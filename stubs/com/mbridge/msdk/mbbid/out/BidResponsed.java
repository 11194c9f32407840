// Stand-in for the Mintegral SDK (com.mbridge.msdk.mbbid.out.BidResponsed): a bid's price and token, and the win/loss
// notice sent back.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String price;
    private final String bidToken;
    private Boolean won;

    public BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    /**
     * Only records the notice here; the SDK sends it to its server.
     */
    public void sendWinNotice(Context context) {
        won = true;
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        won = false;
    }

    /** The notice sent: true win, false loss, null none yet. */
    public Boolean getNotice() {
        return won;
    }
}
