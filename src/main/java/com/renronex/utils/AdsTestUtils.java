/*
 * A singleton that holds the ad test-mode switch and keeps each SDK's init state by tag, in
 * insertion order, logging every update.
 */
package com.renronex.utils;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * 广告测试模式：记录各平台 SDK 初始化状态
 */
public class AdsTestUtils {
    private static volatile AdsTestUtils instance = null;
    /**
     * Public and mutable; getAdNoCN returns this value unchanged.
     */
    public boolean isOpenAdsTest = false;
    private final LinkedHashMap<String, String> initSDKInfo = new LinkedHashMap<>();

    public static AdsTestUtils getInstance() {
        if (instance == null) {
            synchronized (AdsTestUtils.class) {
                if (instance == null) {
                    instance = new AdsTestUtils();
                }
            }
        }
        return instance;
    }

    public void addInitSDKInfo(String tag, String state) {
        // A repeated tag replaces its state but keeps its first position, because LinkedHashMap
        // keeps insertion order when a key is put again.
        initSDKInfo.put(tag, state);
        LogUtil.LogDByDebug("AdsTestUtils " + tag + " init state : " + state);
    }

    /**
     * 测试模式下按非中国地区请求广告配置
     */
    public boolean getAdNoCN(Context context) {
        // The context is not read; the result is simply isOpenAdsTest.
        return isOpenAdsTest;
    }
}
