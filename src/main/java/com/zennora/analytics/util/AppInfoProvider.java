package com.zennora.analytics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * App id and channel id the application declares in its manifest meta-data.
 */
public class AppInfoProvider {

    private static final String META_APP_ID = "WK_APPID";
    private static final String META_CHANNEL_ID = "WK_CHANNEL";

    public static String getAppId(Context context) {
        return getMetaData(context, META_APP_ID);
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, META_CHANNEL_ID);
    }

    /**
     * Returns null when the context is null or the key is missing; a number is returned as text.
     */
    private static String getMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null || !appInfo.metaData.containsKey(key)) {
                return null;
            }
            Object value = appInfo.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
