package com.common.common.managers;

/**
 * Result of a privacy dialog or confirm page: code 0 means the user declined.
 */
public interface PrivacyDelegate {
    /**
     * Only code 0 signals a decline; check it before treating the result as consent.
     */
    void onComplete(int code, String msg);
}
