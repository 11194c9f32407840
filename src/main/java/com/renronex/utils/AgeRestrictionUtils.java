/*
 * Static helpers that read the user's age choice from AgeHelper and parse an online integer config
 * for MAX initialization.
 */
package com.renronex.utils;

import android.text.TextUtils;

import com.common.common.OnlineConfig;

import age.AgeHelper;

/**
 * 年龄选择结果："1" 成人，"2" 未成年，其它为未选择
 */
public class AgeRestrictionUtils {
    private static final String KEY_MAX_INIT_CONFIG = "max_init_age_config";

    public static String getAgeValue() {
        return AgeHelper.getAgeValue();
    }

    /**
     * 用户已给出年龄选择
     */
    public static boolean canReturnAge() {
        String age = getAgeValue();
        // TextUtils.equals accepts null, so an unset value returns false.
        return TextUtils.equals(age, "1") || TextUtils.equals(age, "2");
    }

    public static boolean isAgeRestrictedUser() {
        // True only for "2"; "1" and unset values both give false.
        return TextUtils.equals(getAgeValue(), "2");
    }

    /**
     * MAX 初始化时机的线上配置：1 / 2，未配置为 -1
     */
    public static int getMaxInitConfig() {
        // A missing or non-numeric value, including null, makes parseInt throw, and the method
        // returns -1.
        String value = OnlineConfig.getOnlineConfigParams(KEY_MAX_INIT_CONFIG);
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }
}
