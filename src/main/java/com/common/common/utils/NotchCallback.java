package com.common.common.utils;

/**
 * Receives the height in pixels of the display cutout (0 when there is none).
 */
public interface NotchCallback {
    /**
     * Measured heights arrive on the main thread. Without an activity or before API 28, it is
     * called at once on the caller's thread with 0.
     */
    void onComplete(int height);
}
