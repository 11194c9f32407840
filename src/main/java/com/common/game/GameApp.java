/*
 * Application subclass that installs provider hooks before the base context is attached, marks
 * itself a game app on create, and then installs any providers that ProviderHook held back. The
 * order matters: hookProviders runs in attachBaseContext, before super, and installYandexProvider
 * runs only after super.onCreate(). Both registerReceiver overrides add an export flag on Android
 * 13 and later, which the platform requires there, and register exactly as before on older
 * releases.
 */
package com.common.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

import app.init.ProviderHook;

import com.common.common.UserApp;

import java.util.ArrayList;
import java.util.List;

public class GameApp extends UserApp {

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext so that the hooks are in place before the base
        // context is attached.
        ProviderHook.getInstance().hookProviders();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // gameApp is an inherited flag, set only after the superclass has finished its own
        // onCreate.
        gameApp = true;
        // The Yandex providers held back in attachBaseContext are installed once the app is set up.
        if (!ProviderHook.yandexProviders.isEmpty()) {
            // Any failure while installing is printed and swallowed, so app startup goes on
            // without those providers.
            try {
                ProviderHook.getInstance().installYandexProvider(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected List<Class<?>> registeredClasses = new ArrayList<>();

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Receivers registered without a permission are never exported on API 33 and above.
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else
            return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A receiver guarded by a permission is exported and one without a permission is not;
            // for example, a null broadcastPermission selects RECEIVER_NOT_EXPORTED.
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler,
                    broadcastPermission != null ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

}
