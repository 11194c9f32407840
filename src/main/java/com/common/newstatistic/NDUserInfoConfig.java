/*
 * Keeps one user-info settings object per application context and config name, created on first
 * request under a lock on a static registry and returned unchanged afterwards. The constructor
 * asks the loader for a per-name preferences file and stores the base URL, falling back to a fixed
 * default. The upload check depends on the configured flag together with the debug modes. The
 * network check ANDs one bit per network type with a mask.
 */
package com.common.newstatistic;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLSocketFactory;

class NDUserInfoConfig {

    private final EventStore settingsStore;


    private static final AsyncPrefsLoader sharedPrefsLoader = new AsyncPrefsLoader();

    /**
     * Joined with "_" and the config name, so each config name maps to its own preferences file.
     */
    private static final String prefsFilePrefix = CommonUtil.reverseString("gifnocofniresu.scitsitatsdn.tsebodew.moc");

    /**
     * Two-level registry keyed by application context and config name; getInstance guards it by
     * synchronizing on this map.
     */
    private static final Map<Context, Map<String, NDUserInfoConfig>> instances = new HashMap<Context, Map<String, NDUserInfoConfig>>();

    final Context appContext;
    final String configName;
    private final String baseUrl;
    /**
     * isUploadAllowed returns false while this is unset.
     */
    private volatile boolean configured;
    private volatile ModeEnum mode = ModeEnum.NORMAL;
    private boolean enabledFlag = false;
    // 3G, 4G, WIFI and 5G
    private int networkMask = 30;

    private TimeZone timeZone;

    private SSLSocketFactory sslSocketFactory;

    private NDUserInfoConfig(Context context, String configName, String baseUrl) {
        this.appContext = context.getApplicationContext();
        sharedPrefsLoader.loadPrefs(appContext, prefsFilePrefix + "_" + configName);
        this.settingsStore = EventStore.getInstance(appContext);
        this.configName = configName;
        // A null or empty baseUrl is replaced by a fixed default.
        this.baseUrl = TextUtils.isEmpty(baseUrl) ? "https://www.test.com/" : baseUrl;

    }

    // Maps a network type name to its bit in networkMask.
    private int toNetworkBit(String networkType) {

        // "NULL" and unknown names give 255, so with the mask at 30 they are always allowed.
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
     * Only the first call for a context and name decides the baseUrl; later calls return the
     * cached object and ignore their URL argument.
     */
    public static NDUserInfoConfig getInstance(Context context, String configName, String baseUrl) {

        Context appContext = context.getApplicationContext();

        Map<String, NDUserInfoConfig> instancesForContext;

        NDUserInfoConfig instance;

        synchronized (instances) {
            instancesForContext = instances.get(appContext);
            if (instancesForContext == null) {
                instancesForContext = new HashMap<String, NDUserInfoConfig>();
                instances.put(appContext, instancesForContext);
            }

            instance = instancesForContext.get(configName);
            if (instance == null) {
                // Built while still holding the lock, so concurrent callers for the same name
                // share one object.
                instance = new NDUserInfoConfig(appContext, configName, baseUrl);
                instancesForContext.put(configName, instance);
            }
        }

        return instance;
    }

    /**
     * Fixed name and URL; null is returned only if getInstance throws IllegalArgumentException.
     */
    public static NDUserInfoConfig getDefaultInstance(Context context) {
        try {
            return getInstance(context, "111111", "https://www.test.com/");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static NDUserInfoConfig getInstanceOrNull(Context context, String configName) {
        try {
            return getInstance(context, configName, "https://www.test.com/");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public ModeEnum getMode() {
        return mode;
    }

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
     * NORMAL mode gives false even when configured, so uploads need both configured and DEBUG or
     * DEBUG_ONLY.
     */
    boolean isUploadAllowed() {
        if (configured) {
            return isDebugMode() || isDebugOnlyMode();
        } else {
            return false;
        }
    }

    /**
     * "WIFI" gives 8 & 30 = 8 and is allowed, while "2G" gives 1 & 30 = 0 and is refused.
     */
    synchronized boolean isNetworkAllowed(String networkType) {
        return (toNetworkBit(networkType) & networkMask) != 0;
    }

    public synchronized void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    String getBaseUrl() {
        return baseUrl;
    }

    public synchronized SSLSocketFactory getSslSocketFactory() {

        return this.sslSocketFactory;
    }

    /**
     * Returns the device default zone whenever no zone is set, looked up again on each call.
     */
    synchronized public TimeZone getTimeZone() {
        return timeZone != null ? timeZone : TimeZone.getDefault();
    }

    public enum ModeEnum {

        NORMAL,

        DEBUG,

        DEBUG_ONLY
    }

}
