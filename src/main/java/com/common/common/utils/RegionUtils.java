package com.common.common.utils;

import java.util.Locale;

/**
 * 设备所在地区的限制判断。
 */
public class RegionUtils {

    /** True when the device's region is mainland China (the region the "no CN ads" switch restricts). */
    public static boolean isRestricted() {
        // This reads the default locale's country, so it follows the device's language settings.
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
