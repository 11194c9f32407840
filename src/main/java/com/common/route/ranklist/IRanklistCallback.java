package com.common.route.ranklist;

/**
 * The server's answer to one rank-list call: its code (0 on success), and its data (or its message on a failure).
 */
public interface IRanklistCallback {
    /**
     * Check code before parsing result, because on failure result holds a message.
     */
    void onResult(int code, String result);
}
