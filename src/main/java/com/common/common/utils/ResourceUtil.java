package com.common.common.utils;

/**
 * Table entries may be stored encoded; the build's tables hold plain text only, so nothing is
 * recognised as encoded and decode hands the text back.
 */
public class ResourceUtil {
    public static boolean isEncoded(String value) {
        return false;
    }

    public static String decode(String value) {
        // Any value, null included, comes back unchanged.
        return value;
    }
}
