/*
 * Marks a launch start in LaunchTimer under launchEventName. On the first reportColdLaunch call it
 * reads the elapsed duration and reports it as a "cold_launch" attribute event with count 1.
 */
package com.common.common.utils;

import java.util.HashMap;

/**
 * 应用冷启动耗时上报。
 */
public class LaunchTracker {

    /**
     * 启动事件名称。
     */
    public static String launchEventName = "app_launch";

    private static boolean launchReported = false;

    public static void recordLaunchStart() {
        LaunchTimer.getInstance().markStart(launchEventName);
    }

    // 只上报一次
    public static void reportColdLaunch() {
        if (launchReported) {
            return;
        }
        // The flag is set before the duration is read. When no duration exists, nothing is sent
        // and later calls never retry.
        launchReported = true;
        Long coldLaunchDuration = LaunchTimer.getInstance().getDuration(launchEventName);
        if (coldLaunchDuration != null) {
            HashMap<String, Object> coldLaunchUdprops = new HashMap<>();
            coldLaunchUdprops.put("type", "cold_launch");
            coldLaunchUdprops.put("_duration_ms", coldLaunchDuration);
            torrotra.EventReporter.reportEventWithAttribute(launchEventName, coldLaunchUdprops, 1);
        }
    }

}
