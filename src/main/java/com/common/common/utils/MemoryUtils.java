/*
 * Turns byte and kilobyte counts into readable sizes with two decimals. It also asks
 * ActivityManager whether the system is in a low-memory state, logging system-wide totals and this
 * process's PSS and dirty pages split by Dalvik, native and other.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.math.BigDecimal;

/**
 * 内存占用工具类
 */
public class MemoryUtils {

    /**
     * Divides by 1024 once per unit. Below 1 KB the raw double is kept, so 512 gives "512.0Byte".
     * 1536 gives 1.5 KB, shown as "1.50KB", and 3221225472 gives "3.00GB". Zero and negative
     * inputs also take the Byte branch.
     */
    public static String formatBytes(double bytes) {
        double kbts = bytes / 1024.0;
        double mbts, gbts, tbts;
        BigDecimal bigDecimal;
        if (kbts < 1) {
            return bytes + "Byte";
        }

        if ((mbts = (kbts / 1024.0)) < 1) {
            return (new BigDecimal(Double.toString(kbts))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        if ((gbts = (mbts / 1024.0)) < 1) {
            return (new BigDecimal(Double.toString(mbts))).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        if ((tbts = (gbts / 1024.0)) < 1) {
            return (new BigDecimal(Double.toString(gbts))).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }

        // TB is the top unit, so 2048 TB gives "2048.00TB". This branch builds the BigDecimal from
        // the double itself, not from its string form.
        bigDecimal = new BigDecimal(tbts);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString() + "TB";
    }

    private static void logMemory(String message) {
        LogUtils.debug("MemoryUtil", message);
    }

    public static String formatKilobytes(double kilobytes) {
        // Debug.MemoryInfo reports in kilobytes, so 2048 becomes 2097152 bytes and "2.00MB".
        return formatBytes(kilobytes * 1024);
    }

    /**
     * 判断当前内存是否为低内存
     *
     * @param context 上下文
     * @return true为低内存，false为不是低内存
     */
    public static boolean isLowMemory(Context context) {
        // context must be non-null. The logging is only a side effect; the result is the system's
        // lowMemory flag.
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        // totalMem, availMem and threshold are byte counts, so formatBytes is used here.
        logMemory("系统总内存:" + MemoryUtils.formatBytes(outInfo.totalMem));
        logMemory("系统剩余内存:" + MemoryUtils.formatBytes(outInfo.availMem));
        logMemory("系统剩余内存低于 " + MemoryUtils.formatBytes(outInfo.threshold) + " 时视为低内存运行");
        logMemory("系统是否处于低内存运行：" + outInfo.lowMemory);
        logProcessMemory(activityManager);
        return outInfo.lowMemory;
    }

    private static void logProcessMemory(ActivityManager activityManager) {
        // 当前进程的内存数据
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        // Guards against no or an empty result (the Robolectric host answers null) before reading index 0.
        if (memoryInfo != null && memoryInfo.length > 0) {
            String extraInfo = "";
            // PSS and dirty figures are in kilobytes, so they go through formatKilobytes.
            int totalPssUsed = memoryInfo[0].getTotalPss();
            logMemory("-PSS memoryInfo,totalPss: " + MemoryUtils.formatKilobytes(totalPssUsed));

            // All three groups are read from the single entry for this process's pid.
            Debug.MemoryInfo info = memoryInfo[0];
            int dalvikPss = info.dalvikPss;
            int dalvikPrivateDirty = info.dalvikPrivateDirty;
            int dalvikSharedDirty = info.dalvikSharedDirty;

            logMemory(extraInfo + " dalvikPss: " + MemoryUtils.formatKilobytes(dalvikPss));
            logMemory(extraInfo + " privateDirty: " + MemoryUtils.formatKilobytes(dalvikPrivateDirty));
            logMemory(extraInfo + " sharedDirty: " + MemoryUtils.formatKilobytes(dalvikSharedDirty));
            logMemory(extraInfo + "\n");

            info = memoryInfo[0];
            int nativePss = info.nativePss;
            int nativePrivateDirty = info.nativePrivateDirty;
            int nativeSharedDirty = info.nativeSharedDirty;

            logMemory(extraInfo + " nativePss: " + MemoryUtils.formatKilobytes(nativePss));
            logMemory(extraInfo + " privateDirty: " + MemoryUtils.formatKilobytes(nativePrivateDirty));
            logMemory(extraInfo + " sharedDirty: " + MemoryUtils.formatKilobytes(nativeSharedDirty));

            info = memoryInfo[0];
            int otherPss = info.otherPss;
            int otherPrivateDirty = info.otherPrivateDirty;
            int otherSharedDirty = info.otherSharedDirty;

            logMemory(extraInfo + " otherPss: " + MemoryUtils.formatKilobytes(otherPss));
            logMemory(extraInfo + " privateDirty: " + MemoryUtils.formatKilobytes(otherPrivateDirty));
            logMemory(extraInfo + " sharedDirty: " + MemoryUtils.formatKilobytes(otherSharedDirty));
        }
    }

}
