package com.common.common.utils;

import android.content.Context;

import com.common.common.UserAppEnv;

/**
 * Rates the device for the game: 1 (low), 2 (middle) or 3 (high), from its memory and CPU cores.
 * The score is worked out once and kept.
 */
public class DevicePerformanceManager {

    private static final DevicePerformanceManager instance = new DevicePerformanceManager();
    private int score;

    public static DevicePerformanceManager getInstance() {
        return instance;
    }

    public synchronized int evaluate() {
        // 0 means not yet worked out. Every result is 1 to 3, so this runs once per process.
        if (score == 0) {
            Context ctx = UserAppEnv.appContext;
            // Rounded to whole GB, so 5.6 GB counts as 6 and can reach score 3. Without a context
            // memory is 0, and score 1 is kept.
            long memGb = ctx == null ? 0 : Math.round(DevicesUtils.getTotalMemory(ctx) / (1024.0 * 1024 * 1024));
            int cores = Runtime.getRuntime().availableProcessors();
            if (memGb >= 6 && cores >= 8) {
                score = 3;
            } else if (memGb >= 3 && cores >= 4) {
                score = 2;
            } else {
                score = 1;
            }
            LogUtils.d("COM-DevicePerformance", "memory " + memGb + "GB, cores " + cores + ", score " + score);
        }
        return score;
    }
}
