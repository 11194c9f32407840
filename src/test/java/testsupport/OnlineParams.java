package testsupport;

import android.content.Context;

import java.lang.reflect.Field;

import app.onlineconfig.OnlineConfigManager;

/**
 * Online parameters for a test: the ones a previous launch cached. The app reads that cache when it
 * holds no parameters yet in memory, as in a new process; forget() returns to that state.
 */
public final class OnlineParams {

    private OnlineParams() {
    }

    public static void cache(Context context, String params) throws Exception {
        context.getSharedPreferences(OnlineConfigManager.prefsName, Context.MODE_PRIVATE).edit()
                .putString(OnlineConfigManager.cacheKey, params).commit();
        forget();
    }

    public static void forget() throws Exception {
        Field field = OnlineConfigManager.class.getDeclaredField("onlineParams");
        field.setAccessible(true);
        // Clearing the in-memory params makes the app fall back to the cache.
        field.set(OnlineConfigManager.getInstance(), null);
    }
}
