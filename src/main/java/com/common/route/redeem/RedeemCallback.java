package com.common.route.redeem;

/**
 * The server's answer to one redeem call: its code, and its data (or its message on a failure).
 */
public interface RedeemCallback {
    /**
     * code is a String here, unlike the int code of the rank-list callback.
     */
    void onResult(String code, String msg);
}
