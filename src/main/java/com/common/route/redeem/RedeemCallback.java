package com.common.route.redeem;

/**
 * Nothing implements or calls it yet, so it has no members.
 */
public interface RedeemCallback {
}
