/*
 * Flags a device as special when any of three checks on the Build fields or system features match,
 * stopping at the first one that does.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Build;

/**
 * 特殊设备检测工具类
 * 检测：
 * 1、华为 posture 传感器
 * 2、华为特殊型号
 * 3、AOSP 模拟器
 */
public class SpecialDeviceChecker {
    /**
     * 判断是否为特殊设备
     * @param context Context
     * @return 是否为特殊设备
     */
    public static boolean isSpecialDevice(Context context) {
        // The checks short-circuit in this order, so the package-manager query runs first; a null
        // context fails there before the Build-only checks run.
        return hasHuaweiPostureSensor(context)
                || isHuaweiSpecialModel()
                || isAospEmulator();
    }

    /**
     * 是否存在华为 posture 传感器
     * @param context Context
     * @return 是否存在华为传感器
     */
    private static boolean hasHuaweiPostureSensor(Context context) {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            // The feature is only queried when the manufacturer is HUAWEI, ignoring case.
            if (context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 华为特殊型号检测，按 Build.DEVICE 匹配
     */
    public static boolean isHuaweiSpecialModel() {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            // Build.DEVICE is compared ignoring case against these seven fixed values; any other
            // device is not special.
            if ("HWTAH".equalsIgnoreCase(Build.DEVICE) ||
                    "HWTAH-C".equalsIgnoreCase(Build.DEVICE) ||
                    "unknownRLI".equalsIgnoreCase(Build.DEVICE) ||
                    "unknownANL".equalsIgnoreCase(Build.DEVICE) ||
                    "unknownRHA".equalsIgnoreCase(Build.DEVICE) ||
                    "unknownTXL".equalsIgnoreCase(Build.DEVICE) ||
                    "HWTET".equalsIgnoreCase(Build.DEVICE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * AOSP 模拟器检测
     */
    private static boolean isAospEmulator() {
        // Both the brand and the model must match, ignoring case.
        if ("Android".equalsIgnoreCase(Build.BRAND)
                && "AOSP on ARM arm64 Emulator".equalsIgnoreCase(Build.MODEL)) {
            return true;
        }
        return false;
    }

}
