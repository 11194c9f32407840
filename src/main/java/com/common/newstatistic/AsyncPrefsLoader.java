/*
 * Loads SharedPreferences on a background thread. loadPrefs wraps a LoadPrefsTask in a FutureTask,
 * hands it to the executor and returns the future at once, so the caller blocks on get() only when
 * it needs the preferences.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

class AsyncPrefsLoader {
    /**
     * A single worker thread means loads run one at a time, in the order they were submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public AsyncPrefsLoader() {}

    public Future<SharedPreferences> loadPrefs(Context context, String name) {
        LoadPrefsTask task = new LoadPrefsTask(context, name);
        FutureTask<SharedPreferences> future = new FutureTask<SharedPreferences>(task);
        executor.execute(future);
        return future;
    }

    private static class LoadPrefsTask implements Callable<SharedPreferences> {
        private final Context context;
        private final String name;

        public LoadPrefsTask(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        @Override
        public SharedPreferences call() {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }
}
