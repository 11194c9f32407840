/*
 * Wraps a SharedPreferences file that loads on another thread, delivered as a Future. Each getter
 * and setter blocks in await until the load ends. If the load fails or the thread is interrupted,
 * reads return their defaults and writes are skipped. Each wrapper class owns fixed keys in the
 * same file: a flag, a JSON object and integer settings.
 */
package com.common.newstatistic;

import android.content.SharedPreferences;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import ndcore.StatLog;

/**
 * Values of the statistics SDK kept in a SharedPreferences file that {@link AsyncPrefsLoader}
 * is still loading; every read waits for the load.
 */
class PersistentPrefs {

    /**
     * Blocks the calling thread until the file is loaded, so a call on the main thread waits as
     * long as the load takes. It returns null when the load cannot complete.
     */
    private static SharedPreferences await(Future<SharedPreferences> prefs) {
        try {
            return prefs.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared, so code further up still sees the
            // interruption; the caller then gets null.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            StatLog.e("TorroTra.PersistentPrefs", "Cannot load preferences: " + e.getMessage());
        }
        return null;
    }

    /**
     * Whether the user info SDK may collect and upload; false until set.
     */
    static class FlagPref {
        private final Future<SharedPreferences> prefs;

        FlagPref(Future<SharedPreferences> prefs) {
            this.prefs = prefs;
        }

        Boolean get() {
            SharedPreferences sp = await(prefs);
            // Never returns null despite the boxed type: an unloaded file or a missing key both
            // give false.
            return sp != null && sp.getBoolean("enabled", false);
        }

        void set(boolean enabled) {
            SharedPreferences sp = await(prefs);
            if (sp != null) {
                // apply writes to disk asynchronously, while the in-memory value changes at once,
                // so a get right after set sees the new value.
                sp.edit().putBoolean("enabled", enabled).apply();
            }
        }
    }

    /**
     * A JSON object; reads give an empty object when nothing is stored.
     */
    static class JsonPref {
        private final Future<SharedPreferences> prefs;

        JsonPref(Future<SharedPreferences> prefs) {
            this.prefs = prefs;
        }

        JSONObject get() {
            SharedPreferences sp = await(prefs);
            // Stored as a string under "super_properties" and parsed again on every read, so each
            // caller gets its own object.
            String s = sp == null ? null : sp.getString("super_properties", null);
            if (s != null) {
                try {
                    return new JSONObject(s);
                } catch (JSONException e) {
                    // A stored value that is not valid JSON is logged but left in place, so it is
                    // logged again on every read until set replaces it.
                    StatLog.e("TorroTra.PersistentPrefs", "Stored properties are not JSON: " + s);
                }
            }
            // An empty object is returned when the file did not load, the key is missing, or the
            // value does not parse.
            return new JSONObject();
        }

        void set(JSONObject value) {
            SharedPreferences sp = await(prefs);
            if (sp != null) {
                sp.edit().putString("super_properties", value.toString()).apply();
            }
        }
    }

    static class IntPref {
        private final Future<SharedPreferences> prefs;
        private final String key;
        private final int defaultValue;

        IntPref(Future<SharedPreferences> prefs, String key, int defaultValue) {
            this.prefs = prefs;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        int get() {
            SharedPreferences sp = await(prefs);
            // The default covers both a file that failed to load and a key that was never written.
            return sp == null ? defaultValue : sp.getInt(key, defaultValue);
        }
    }

    /**
     * Request timeout in milliseconds.
     */
    static class TimeoutPolicy extends IntPref {
        TimeoutPolicy(Future<SharedPreferences> prefs, int defaultValue) {
            // Reads the "request_timeout" key; the default comes from the caller.
            super(prefs, "request_timeout", defaultValue);
        }
    }

    /**
     * How many times a batch is sent before it is dropped.
     */
    static class RetryPolicy extends IntPref {
        RetryPolicy(Future<SharedPreferences> prefs, int defaultValue) {
            // Reads the "retry_limit" key; the default comes from the caller.
            super(prefs, "retry_limit", defaultValue);
        }
    }
}
