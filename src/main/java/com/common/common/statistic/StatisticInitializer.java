package com.common.common.statistic;

import android.content.Context;

import com.common.common.utils.LogUtils;

/**
 * Last step of the statistics start (torrotra.EventReporter.init); no further platform is set up
 * here.
 */
public class StatisticInitializer {

    public void init(Context context) {
        // Only logs; it sets up nothing itself.
        LogUtils.d("COM-StatisticInitializer", "统计SDK初始化完成");
    }
}
