package com.common.common.utils;

import com.common.common.ConfigHelper;

/**
 * Whether the welcome background goes when the game is entered. A build that keeps it until the
 * game has loaded (MainGameActivity removes it then) sets "KeepWelcomeBg".
 */
public class WelcomeBgHelper {
    public static boolean shouldRemove() {
        // An absent key reads as false, so removal is the default.
        return !ConfigHelper.getBoolean("KeepWelcomeBg", false);
    }
}
