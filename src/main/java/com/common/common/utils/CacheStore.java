/*
 * Offers toasts and a few preference writes on a lazily created singleton. Every toast overload
 * funnels into the private toast method. That method picks an application context, then shows the
 * toast at once on the main thread or posts it to a Handler bound to the main looper. The
 * preference methods forward to PreferenceHelper; removeConfig uses the context UserAppEnv holds.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.common.common.UserAppEnv;

/**
 * Short user messages (toasts, always shown from the main looper) and removal of stored settings.
 */
public class CacheStore {

    private static volatile CacheStore instance;
    /**
     * Bound to the main looper when the singleton is built, so posts from any thread run on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CacheStore getInstance() {
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore();
                }
            }
        }
        return instance;
    }

    private void toast(Context context, final String msg, final int duration) {
        // The application context keeps a queued toast from holding an Activity. With neither a
        // context nor UserAppEnv.appContext, or with a null message, nothing is shown.
        final Context ctx = context != null ? context.getApplicationContext() : UserAppEnv.appContext;
        if (ctx == null || msg == null) return;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, duration).show();
            }
        };
        // On the main thread the toast is shown directly. Other threads post it, because a toast
        // must be made on a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }

    public void showToast(String msg) {
        toast(null, msg, Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, String msg, int time) {
        // Any other time, e.g. 5000, becomes LENGTH_SHORT, as Toast takes only its two duration
        // constants.
        toast(context, msg, time == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, String msg, boolean isLong) {
        toast(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public void showToastEx(Context context, String msg, boolean isLong) {
        showToast(context, msg, isLong);
    }

    public void showToastInThread(Context context, String msg, boolean isLong) {
        showToast(context, msg, isLong);
    }

    public void showToastLong(String msg) {
        toast(null, msg, Toast.LENGTH_LONG);
    }

    public void showToastLong(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    public void showHint(Context context, String msg) {
        showToast(context, msg);
    }

    public void showHint(Context context, String msg, boolean isLong) {
        showToast(context, msg, isLong);
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    public void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    /** A warning meant for the developer: logged, and shown only in debug builds. */
    public void showWarning(Context context, String msg) {
        // Always logged; the long toast appears only when LogUtils reports a debug build.
        LogUtils.report("COM-Warning", msg);
        if (LogUtils.isDebug()) {
            showToastLong(context, msg);
        }
    }

    public void removeConfig(String key) {
        PreferenceHelper.getInstance().remove(UserAppEnv.appContext, key);
    }

    public void removePreference(Context context, String key) {
        PreferenceHelper.getInstance().remove(context, key);
    }

    /** Stores the key with an empty value. */
    public void putString(Context context, String key) {
        // Writes "" rather than removing the key, so later reads get "" instead of their default.
        PreferenceHelper.getInstance().putString(context, key, "");
    }

    public void putBoolean(Context context, String key, boolean value) {
        PreferenceHelper.getInstance().putBoolean(context, key, value);
    }
}
