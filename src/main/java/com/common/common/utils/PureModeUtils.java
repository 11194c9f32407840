package com.common.common.utils;

/**
 * Pure (filing) mode applies to builds for mainland China, where the welcome screen carries the
 * play-in-moderation line: the build location AppLocation is 0.
 */
public class PureModeUtils {
    public static boolean isPureChannel() {
        // This depends only on the build's AppLocation, not on the device locale.
        return FeatureToggle.isAppLocationZero();
    }
}
