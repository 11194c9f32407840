package com.common.common.utils;

/**
 * Marks the moment the game screen finished its setup ("game_boot") for the launch timing.
 */
public class BootHelper {
    public static void init() {
        // Call only when the game screen's setup is done, because the time is taken at this call.
        LaunchTimer.getInstance().markStart("game_boot");
    }
}
