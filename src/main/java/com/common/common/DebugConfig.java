package com.common.common;

/**
 * Debug switch read by LogUtils; UserApp sets it at start.
 */
public class DebugConfig {
    /**
     * False until UserApp sets it at start.
     */
    public static boolean debug;
}
