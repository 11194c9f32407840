/*
 * Keeps one statistics settings object per application context and config name, and hands out the
 * same object on every later request for that pair. getInstance creates an object on first request
 * while holding a lock on a static registry. The constructor starts loading a per-name
 * SharedPreferences file and gives the resulting Future to a timeout policy and a retry policy,
 * with defaults of 60000 and 20. Mode and the collect, upload and realtime flags live in plain
 * fields, and the network check tests one bit per network type against a mask.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.common.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Future;

import javax.net.ssl.SSLSocketFactory;

public class NDConfig {

    private final EventStore settingsStore;


    /**
     * Static, so every instance in the process shares one loader.
     */
    private static final AsyncPrefsLoader sharedPrefsLoader = new AsyncPrefsLoader();

    /**
     * Each instance appends "_" and its config name to this prefix, so each config name gets its
     * own preferences file.
     */
    private static final String prefsFilePrefix = CommonUtil.reverseString("gifnoc.scitsitatsdn.tsebodew.moc");

    /**
     * Keyed first by application context, then by config name; getInstance reads and writes it
     * only while synchronized on this map.
     */
    private static final Map<Context, Map<String, NDConfig>> instances = new HashMap<Context, Map<String, NDConfig>>();
    /**
     * Built from the preferences Future with a default of 60000, which getRequestTimeout returns
     * through get().
     */
    private final PersistentPrefs.TimeoutPolicy requestTimeoutPolicy;

    private final PersistentPrefs.RetryPolicy retryPolicy;

    final Context appContext;
    final String configName;
    private final String baseUrl;
    /**
     * While false, isDebugReportable returns false whatever the mode is.
     */
    private volatile boolean configured;
    /**
     * Volatile so a mode set on one thread is seen by readers on other threads without a lock.
     */
    private volatile ModeEnum mode = ModeEnum.NORMAL;
    private volatile boolean collectEnabled = true;
    private boolean uploadAllowed = true;

    private boolean realtimeEnabled = false;
    // 3G, 4G, WIFI and 5G
    private int networkMask = 30;

    private TimeZone timeZone;

    private SSLSocketFactory sslSocketFactory;

    /**
     * A null or empty baseUrl falls back to a fixed default address.
     */
    private NDConfig(Context context, String configName, String baseUrl) {
        this.appContext = context.getApplicationContext();
        // The policies receive this Future rather than loaded preferences.
        Future<SharedPreferences> sharedPrefs = sharedPrefsLoader.loadPrefs(appContext, prefsFilePrefix + "_" + configName);
        this.settingsStore = EventStore.getInstance(appContext);
        this.configName = configName;
        this.baseUrl = TextUtils.isEmpty(baseUrl) ? "https://www.test.com.cn/" : baseUrl;

        requestTimeoutPolicy = new PersistentPrefs.TimeoutPolicy(sharedPrefs, 60000);
        retryPolicy = new PersistentPrefs.RetryPolicy(sharedPrefs, 20);
    }

    // Maps a network type name to its bit in networkMask.
    private int toNetworkBit(String networkType) {

        // "NULL" and any unrecognised name give 255, which shares bits with every non-zero mask,
        // so such networks pass the check.
        if ("NULL".equals(networkType)) {
            return 255;
        } else if ("WIFI".equals(networkType)) {
            return 8;
        } else if ("2G".equals(networkType)) {
            return 1;
        } else if ("3G".equals(networkType)) {
            return 2;
        } else if ("4G".equals(networkType)) {
            return 4;
        } else if ("5G".equals(networkType)) {
            return 16;
        } else {
            return 255;
        }

    }

    /**
     * Returns null only when getInstance throws IllegalArgumentException; the config name and URL
     * are fixed.
     */
    public static NDConfig getDefaultConfig(Context context) {
        try {
            return getInstance(context, "000000", "https://www.test.com.cn/");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static NDConfig getConfigOrNull(Context context, String configName) {
        try {
            return getInstance(context, configName, "https://www.test.com.cn/");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The baseUrl is used only when the pair is first created; a later call with the same name but
     * another URL returns the existing instance unchanged.
     */
    public static NDConfig getInstance(Context context, String configName, String baseUrl) {

        Context appContext = context.getApplicationContext();

        Map<String, NDConfig> instancesForContext;

        NDConfig instance;

        synchronized (instances) {
            instancesForContext = instances.get(appContext);
            if (instancesForContext == null) {
                instancesForContext = new HashMap<String, NDConfig>();
                instances.put(appContext, instancesForContext);
            }

            instance = instancesForContext.get(configName);
            if (instance == null) {
                // Created inside the lock so two threads asking for the same name cannot each
                // build their own instance.
                instance = new NDConfig(appContext, configName, baseUrl);
                instancesForContext.put(configName, instance);
            }
        }

        return instance;
    }

    public enum ModeEnum {

        NORMAL,

        DEBUG,

        DEBUG_ONLY
    }


    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }


    public ModeEnum getMode() {
        return mode;
    }


    public void setCollectEnabled(boolean enabled) {
        collectEnabled = enabled;
    }

    int getRequestTimeout() {
        return requestTimeoutPolicy.get();
    }

    int getRetryLimit() {
        return retryPolicy.get();
    }

    /**
     * If mode has been set to null, this and both debug checks return false.
     */
    boolean isNormalMode() {
        return ModeEnum.NORMAL.equals(mode);
    }

    boolean isDebugMode() {
        return ModeEnum.DEBUG.equals(mode);
    }

    boolean isDebugOnlyMode() {
        return ModeEnum.DEBUG_ONLY.equals(mode);
    }

    /**
     * True only when configured is set and the mode is DEBUG or DEBUG_ONLY.
     */
    boolean isDebugReportable() {
        if (configured) {
            return isDebugMode() || isDebugOnlyMode();
        } else {
            return false;
        }
    }

    boolean isCollectEnabled() {
        return collectEnabled;
    }

    void allowUpload() {
        uploadAllowed = true;
    }

    void denyUpload() {
        uploadAllowed = false;
    }

    boolean isUploadAllowed() {
        return uploadAllowed;
    }

    /**
     * With the mask at 30, "2G" gives 1 & 30 = 0 and is refused, while "5G" gives 16 & 30 = 16 and
     * is allowed.
     */
    synchronized boolean isNetworkAllowed(String networkType) {
        return (toNetworkBit(networkType) & networkMask) != 0;
    }

    public synchronized void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }


    /**
     * Falls back to the device default on every call while no zone is set or it was set to null.
     */
    synchronized public TimeZone getTimeZone() {
        return timeZone != null ? timeZone : TimeZone.getDefault();
    }

    String getBaseUrl() {
        return baseUrl;
    }

    public void setRealtimeEnabled(boolean realtimeEnabled) {
        this.realtimeEnabled = realtimeEnabled;
    }

    public boolean isRealtimeEnabled() {
        return realtimeEnabled;
    }


    public synchronized SSLSocketFactory getSslSocketFactory() {

        return this.sslSocketFactory;
    }

}
