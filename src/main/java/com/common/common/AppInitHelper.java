package com.common.common;

import android.app.Application;

import com.common.common.utils.LogUtils;

/**
 * Hook for application-level setup after the package check; the framework itself registers its
 * services in SdkInitializer and starts the rest from the startup tasks.
 */
public class AppInitHelper {

    private static volatile AppInitHelper instance;

    /**
     * Double-checked locking on a volatile field gives one shared instance.
     */
    public static AppInitHelper getInstance() {
        if (instance == null) {
            synchronized (AppInitHelper.class) {
                if (instance == null) {
                    instance = new AppInitHelper();
                }
            }
        }
        return instance;
    }

    public void init(Application app) {
        // This only logs the package name, and app must not be null.
        LogUtils.d("COM-AppInitHelper", "init " + app.getPackageName());
    }
}
