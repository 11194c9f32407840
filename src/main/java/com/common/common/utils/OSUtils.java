/*
 * Maps Build.MANUFACTURER, lower-cased with the English locale, to a ROM family by substring
 * match, checking families in a fixed order and falling back to OTHER.
 */
package com.common.common.utils;

import android.os.Build;

import java.util.Locale;

/**
 * The vendor system the device runs, told apart by the manufacturer.
 */
public class OSUtils {

    public enum ROM {
        MIUI, EMUI, FLYME, COLOROS, FUNTOUCHOS, ONEUI, OTHER
    }

    public static ROM getRom() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        if (m.contains("xiaomi") || m.contains("redmi")) return ROM.MIUI;
        if (m.contains("huawei") || m.contains("honor")) return ROM.EMUI;
        if (m.contains("meizu")) return ROM.FLYME;
        // For example, manufacturer "OnePlus" lower-cases to "oneplus" and yields COLOROS.
        if (m.contains("oppo") || m.contains("realme") || m.contains("oneplus")) return ROM.COLOROS;
        if (m.contains("vivo")) return ROM.FUNTOUCHOS;
        if (m.contains("samsung")) return ROM.ONEUI;
        return ROM.OTHER;
    }
}
