/*
 * A singleton that keeps the latest ecpm per ad type as strings in SharedPreferences, reached
 * through the application returned by AppHelper. It also counts the saves made between calls to
 * resetEcpmUpdateTimesAndReportNewEvent. Counting starts only after that reset, or after
 * setUpdateTimeCount(true).
 */
package com.renronex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.sdk.AdsSdkController;

/**
 * 保存插屏(1)、视频(4)最近的 ecpm，请求广告配置时上传
 */
public class EcpmValueStore {
    private static final String SP_NAME = "DAU_ECPM_VALUE";
    private static final String KEY_ECPM = "ecpm_";

    private static volatile EcpmValueStore instance = null;
    private volatile boolean isUpdateTimeCount = false;
    /**
     * The number of saves since the last reset, counted only while isUpdateTimeCount is true.
     */
    private int ecpmUpdateTimes = 0;

    public static EcpmValueStore getInstance() {
        if (instance == null) {
            synchronized (EcpmValueStore.class) {
                if (instance == null) {
                    instance = new EcpmValueStore();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getSp() {
        Context context = com.common.common.AppHelper.getApplication();
        // With no application available, saving does nothing and reading returns 0.
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void saveEcpmValue(int adzType, double ecpm) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return;
        }
        // Stored as String.valueOf, so 1.5 becomes "1.5", which getSpEcpmValue parses back.
        sp.edit().putString(KEY_ECPM + adzType, String.valueOf(ecpm)).apply();
        if (isUpdateTimeCount) {
            ecpmUpdateTimes++;
        }
    }

    public double getSpEcpmValue(int adzType) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            return 0;
        }
        try {
            // The default "0" gives 0.0 for a type that was never saved.
            return Double.parseDouble(sp.getString(KEY_ECPM + adzType, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setUpdateTimeCount(boolean updateTimeCount) {
        isUpdateTimeCount = updateTimeCount;
    }

    /**
     * 每次请求配置时调用：记录上一周期 ecpm 更新的次数并重新开始计数
     */
    public void resetEcpmUpdateTimesAndReportNewEvent() {
        // Logs the count from the period that is ending before resetting it.
        LogUtil.LogDForConfig("ecpm update times : " + ecpmUpdateTimes + " appId : " + AdsSdkController.getInstance().appId);
        ecpmUpdateTimes = 0;
        isUpdateTimeCount = true;
    }
}
