package com.common.common;

/**
 * Process-wide build facts; appType is set by UserApp.setAppType and never null.
 */
public class AppConfig {
    public static AppType appType = AppType.C_GAME_APP;
    /**
     * This stays false until something assigns it.
     */
    public static boolean debuggable;
}
