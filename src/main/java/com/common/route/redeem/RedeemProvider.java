/*
 * Route for four redeem calls (all info, official code, verify code, get code), each answering
 * through RedeemCallback.
 */
package com.common.route.redeem;

import route.Route;

public interface RedeemProvider extends Route {
    void redeemGetAllInfo(RedeemCallback response);
    void redeemOffCode(String group, String officalCode, RedeemCallback response);
    void redeemVerifyCode(String groupCode, RedeemCallback response);
    void redeemGetCode(String redeemCode, RedeemCallback response);
}
