/*
 * Ten states a bidding ad can be in, from DEFAULT to CLOSE.
 */
package com.utils;

/**
 * 竞价广告的状态
 */
public enum AdsBidStatus {
    DEFAULT, REQUEST, LOAD, LOAD_SUC, LOAD_FAIL, BID_FIL, NOBID, RESULT, SHOW, CLOSE
}
