/*
 * Gathers the app's keys behind one lazily created singleton. Most getters are static and either
 * ask CommonUtil.getAppKey for the "app" or "sdk" kind, or read a preference whose default is a
 * build configuration value. The only instance state is umengAppKey. init sets it; otherwise
 * getUmengAppKey fills it lazily from configuration. For the run-time key to win over the
 * configured one, init must run before the first getUmengAppKey. init also persists a non-empty
 * key, so the preference-backed getUmengKey sees it too.
 */
package com.common.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.ConfigHelper;

/**
 * The app's keys: the app key (PrjBuild asset), the SDK key (stored by an SDK host), the Umeng and
 * Bugly keys (build configuration, overridable at run time) and the AppsFlyer id the AppsFlyer
 * provider stores.
 */
public class AppKeyManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AppKeyManager instance;
    private static final String KEY_UMENG = "DBT_UMENG_KEY";
    private static final String KEY_BUGLY = "DBT_BUGLY_KEY";
    private static final String KEY_APPSFLYER_ID = "APPSFLY_ID";

    private String umengAppKey;

    public static AppKeyManager getInstance() {
        if (instance == null) {
            synchronized (AppKeyManager.class) {
                if (instance == null) {
                    instance = new AppKeyManager();
                }
            }
        }
        return instance;
    }

    public static void init(Context context, String umengKey) {
        // The field takes the key even when it is empty or null. An empty field later makes
        // getUmengAppKey fall back to configuration. Only a non-empty key is written to the
        // preference.
        getInstance().umengAppKey = umengKey;
        if (!TextUtils.isEmpty(umengKey)) setUmengKey(context, umengKey);
    }

    /** Stores the app key for the "sdk" readers (CommonUtil.getAppKey("sdk", ctx)). */
    public static void setAppKey(Context context, String key) {
        if (!TextUtils.isEmpty(key)) PreferenceHelper.getInstance().putString(context, "DBT_APPKEY", key);
    }

    public String getKey() {
        return getAppKey();
    }

    public String getAppKey() {
        return CommonUtil.getAppKey("app", com.common.common.AppHelper.getApplication());
    }

    public String getUmengAppKey() {
        // Once a non-empty value is cached it stays, so later configuration changes are not seen.
        // If configuration also yields "", it is read again on every call.
        if (TextUtils.isEmpty(umengAppKey)) umengAppKey = ConfigHelper.getString("UMENG_APPKEY", "");
        return umengAppKey;
    }

    public String getDbtId() {
        // The instance form uses the application from AppHelper, and every static alias below
        // forwards to getSdkKey with the caller's context.
        return getSdkKey(com.common.common.AppHelper.getApplication());
    }

    public static String getDbtId(Context context) {
        return getSdkKey(context);
    }

    public static String getSdkDbtId(Context context) {
        return getSdkKey(context);
    }

    public static String getSdkKey(Context context) {
        return CommonUtil.getAppKey("sdk", context);
    }

    public static String getSdkAppKey(Context context) {
        return getSdkKey(context);
    }

    public static String readAppKey(Context context) {
        return getSdkKey(context);
    }

    public static String getAfId(Context context) {
        // Gives "" when no id has been stored under APPSFLY_ID.
        return PreferenceHelper.getInstance().getString(context, KEY_APPSFLYER_ID, "");
    }

    public static String getAfid(Context context) {
        return getAfId(context);
    }

    public static String getAppsflyerId(Context context) {
        return getAfId(context);
    }

    public static String getUmengKey(Context context) {
        // A stored value wins. The configured value is only the default, though ConfigHelper is
        // still read on every call.
        return PreferenceHelper.getInstance().getString(context, KEY_UMENG, ConfigHelper.getString("UMENG_APPKEY", ""));
    }

    public static void setUmengKey(Context context, String key) {
        PreferenceHelper.getInstance().putString(context, KEY_UMENG, key);
    }

    public static String getBuglyKey(Context context) {
        // Same rule as getUmengKey: the run-time value set through setBuglyKey overrides BUGLY_ID
        // from the build configuration.
        return PreferenceHelper.getInstance().getString(context, KEY_BUGLY, ConfigHelper.getString("BUGLY_ID", ""));
    }

    public static void setBuglyKey(Context context, String key) {
        PreferenceHelper.getInstance().putString(context, KEY_BUGLY, key);
    }

    public static String getCompanyName() {
        return ConfigHelper.getString("COMPANY_NAME", "");
    }
}
