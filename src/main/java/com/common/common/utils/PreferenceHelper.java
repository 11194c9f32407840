/*
 * Reads and writes one private SharedPreferences file, DBT_COMMON_PREFS, through a lazily created
 * singleton. Every accessor, including the set, read, write and save aliases, funnels into prefs.
 * prefs uses the given context or, when that is null, UserAppEnv.appContext. A missing key gives
 * back the caller's default.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppEnv;

/**
 * The framework's key/value store: one SharedPreferences file. The forms without a Context use the
 * application context of UserAppEnv.
 */
public class PreferenceHelper {

    public static final String PREFS_NAME = "DBT_COMMON_PREFS";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PreferenceHelper instance;

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Precondition: when the context-less forms are used, UserAppEnv.appContext must already be
     * set. If both it and the argument are null, getSharedPreferences is called on null and
     * throws.
     */
    private SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : UserAppEnv.appContext;
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        // A key stored with a different type makes the typed SharedPreferences getter throw
        // ClassCastException rather than return the default; the same holds for the other getters.
        return prefs(context).getBoolean(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return getBoolean(null, key, def);
    }

    public int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public int getInt(String key, int def) {
        return getInt(null, key, def);
    }

    public long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public long getLong(String key, long def) {
        return getLong(null, key, def);
    }

    public String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public String getString(String key, String def) {
        return getString(null, key, def);
    }

    public void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a read
        // right after this sees the new value even before it is persisted.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(null, key, value);
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public void putInt(String key, int value) {
        putInt(null, key, value);
    }

    public void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public void putLong(String key, long value) {
        putLong(null, key, value);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        putString(null, key, value);
    }

    public void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public void setInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public void setString(String key, String value) {
        putString(null, key, value);
    }

    public String readString(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public String readString(String key, String def) {
        return getString(null, key, def);
    }

    public void writeString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public void saveString(String key, String value) {
        putString(null, key, value);
    }

    public void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public void remove(Context context, String key) {
        // Removing a key makes later reads return their default again.
        prefs(context).edit().remove(key).apply();
    }
}
