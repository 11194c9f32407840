package com.common.common.utils;

/**
 * Start-up splash timing: init marks the process start (before any screen), onFocus the first time
 * the game window gets focus; the span between is the launch time reported as "app_launch".
 */
public class SplashConfig {

    private static boolean focused;

    public static void init() {
        LaunchTracker.recordLaunchStart();
    }

    public static void onFocus() {
        // Only the first focus of the process reports. Later focus changes, such as returning from
        // the background, are ignored.
        if (!focused) {
            focused = true;
            LaunchTracker.reportColdLaunch();
        }
    }
}
