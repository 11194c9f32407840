/*
 * Receives one completion with a message type, a code and a message.
 */
package com.common.route.privacy;

public interface NewGDPRDelegate {
    void onComplete(int msgType, int code, String message);
}
