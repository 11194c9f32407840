/*
 * Keeps two SharedPreferences files in step. Every put writes the same key to both
 * GameUserPrefsFile and Cocos2dxPrefsFile, and every get reads GameUserPrefsFile first. When a
 * value looks absent, the get falls back to Cocos2dxPrefsFile and copies what it finds back into
 * both. The single instance is built under double-checked locking on a volatile field from the
 * application context, so the first caller's Context is not kept.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/***
 * 新旧两个SP文件同步写入；读取时优先gamePrefs，缺失时回退到cocosPrefs并同步写回。
 */
public class GamePrefs {

    private SharedPreferences cocosPrefs;
    private SharedPreferences gamePrefs;

    private static volatile GamePrefs instance;
    private GamePrefs(Context context) {
        // Mode 0 is MODE_PRIVATE.
        cocosPrefs = context.getApplicationContext().getSharedPreferences("Cocos2dxPrefsFile", 0);
        gamePrefs = context.getApplicationContext().getSharedPreferences("GameUserPrefsFile", 0);
    }

    public static GamePrefs getInstance(Context context) {
        if (null == instance) {
            synchronized (GamePrefs.class) {
                if (null == instance) {
                    instance = new GamePrefs(context);
                }
            }
        }
        return instance;
    }

    public void putInt2(String key, int value) {
        gamePrefs.edit().putInt(key, value).apply();
        cocosPrefs.edit().putInt(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean default_value) {
        // A stored false reads the same as a missing key, so it falls back. Whatever the fallback
        // returns, even default_value, is then written to both files.
        boolean value = gamePrefs.getBoolean(key, false);
        if (!value) {
            value = cocosPrefs.getBoolean(key, default_value);
            putBoolean2(key, value);
        }
        return value;
    }

    public void putBoolean2(String key, boolean value) {
        gamePrefs.edit().putBoolean(key, value).apply();
        cocosPrefs.edit().putBoolean(key, value).apply();
    }

    public void putString2(String key, String value) {
        gamePrefs.edit().putString(key, value).apply();
        cocosPrefs.edit().putString(key, value).apply();
    }
    public int getInt(String key, int default_value) {
        // -1 marks a missing value, so a stored -1 also yields default_value, and nothing is
        // written back in that case.
        int value = gamePrefs.getInt(key, -1);
        if (value == -1) {
            value = cocosPrefs.getInt(key, -1);
            if (value == -1) {
                return default_value;
            }
            putInt2(key, value);
        }
        return value;
    }
    public String getString(String key ,String default_value) {
        // Only null counts as missing; an empty string is returned as is.
        String value = gamePrefs.getString(key, null);
        if (value == null) {
            value = cocosPrefs.getString(key, null);
            if (value == null) {
                return default_value;
            }
            putString2(key, value);
        }
        return value;
    }
}
