// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config, an
// AAR; no Firebase server here). The server's values are whatever putServerValueForTest put there;
// fetchAndActivate, like the SDK's round trip to the server, answers later on the main thread and
// makes the server's values of that moment the active ones; getString reads the active values (""
// for an unknown key, as the SDK answers).
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private static final Map<String, String> serverValues = new HashMap<>();

    private final Map<String, String> activeValues = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Test hook: a value the (absent) Firebase server holds. */
    public static void putServerValueForTest(String key, String value) {
        synchronized (FirebaseRemoteConfig.class) {
            serverValues.put(key, value);
        }
    }

    /**
     * No minimum fetch interval here, while the SDK by default reuses a fetch younger than 12
     * hours.
     */
    public Task<Boolean> fetchAndActivate() {
        final Task<Boolean> task = Task.pending();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean changed;
                synchronized (FirebaseRemoteConfig.class) {
                    changed = !activeValues.equals(serverValues);
                    activeValues.clear();
                    activeValues.putAll(serverValues);
                }
                task.complete(changed);
            }
        });
        return task;
    }

    public String getString(String key) {
        synchronized (FirebaseRemoteConfig.class) {
            String value = activeValues.get(key);
            return value == null ? "" : value;
        }
    }
}
