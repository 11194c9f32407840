package com.common.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Local build configuration (isBluetoothGames, CommentType, AppLocation, APISIX_*, PureMode, ...):
 * read from the manifest meta-data of that name, else from the string resource of that name.
 * Before the Application is set up, the process's package is read through the system context.
 */
public class ConfigHelper {

    /**
     * Filled on the first successful read and kept for the process. An app without meta-data
     * stores an empty Bundle, so the package manager is asked only once.
     */
    private static Bundle metaData;

    /**
     * Returns null when there is no Application context yet and the reflective path fails; every
     * lookup then yields null and callers get their defaults.
     */
    private static Context context() {
        if (UserAppEnv.appContext != null) return UserAppEnv.appContext;
        // Before the Application is set up (its attachBaseContext): the app's package through the
        // process's system context.
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            // Hidden platform methods reached by reflection. Any failure here falls through to
            // null instead of throwing.
            Context system = (Context) thread.getMethod("getSystemContext").invoke(thread.getMethod("currentActivityThread").invoke(null));
            return system.createPackageContext((String) thread.getMethod("currentPackageName").invoke(null), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Meta-data wins over a string resource of the same name. A resource id of 0 means there is no
     * such string.
     */
    private static Object lookup(String key) {
        Context ctx = context();
        if (ctx == null || key == null) return null;
        try {
            if (metaData == null) {
                // If this throws, metaData stays null and the next lookup tries again.
                ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData != null ? info.metaData : new Bundle();
            }
            if (metaData.containsKey(key)) return metaData.get(key);
            int id = ctx.getResources().getIdentifier(key, "string", ctx.getPackageName());
            if (id != 0) return ctx.getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getString(String key, String def) {
        Object v = lookup(key);
        return v == null ? def : String.valueOf(v);
    }

    /**
     * Numbers are truncated by intValue and booleans map to 1 or 0. Text is trimmed and parsed,
     * e.g. " 42 " gives 42, while "4.2" or "abc" gives def.
     */
    public static int getInt(String key, int def) {
        Object v = lookup(key);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        try {
            return v == null ? def : Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Accepts a Boolean, a Number (non-zero is true), or the text true/false (any case) or 1/0.
     * Any other text gives def.
     */
    public static boolean getBoolean(String key, boolean def) {
        Object v = lookup(key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        if (v == null) return def;
        String s = String.valueOf(v).trim();
        if ("true".equalsIgnoreCase(s) || "1".equals(s)) return true;
        if ("false".equalsIgnoreCase(s) || "0".equals(s)) return false;
        return def;
    }

    /** The first of the keys that is set, else "". */
    public static String getConfigValue(String... keys) {
        // An empty value counts as unset and the next key is tried. With no keys, or none set, the
        // result is "".
        for (String key : keys) {
            Object v = lookup(key);
            if (v != null && String.valueOf(v).length() > 0) return String.valueOf(v);
        }
        return "";
    }
}
