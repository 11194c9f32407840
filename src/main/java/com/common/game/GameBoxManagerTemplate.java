/*
 * Resolves a named subclass by reflection through its static getInstance, and falls back to this
 * base class, whose methods only log.
 */
package com.common.game;

import android.app.Application;

import androidx.annotation.Keep;

import com.common.common.UserApp;

@Keep
public class GameBoxManagerTemplate {
    protected static final String TAG = "COM-GameBoxManager";

    public static GameBoxManagerTemplate getInstance() {
        // Any reflection or cast failure prints a trace and yields a fresh base instance; nothing
        // is cached, so each call repeats the lookup.
        try {
            Class<?> clazz = Class.forName("com.common.third.manager.GameBoxManager");
            return (GameBoxManagerTemplate) clazz.getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new GameBoxManagerTemplate();
    }

    public void initSDK(Application baseApplication) {
        UserApp.LogD(TAG, "initSDK");
    }

    public void launcherMiniGame(String gameId, MiniGameCallback callback) {
        UserApp.LogD(TAG, "launcherMiniGame:" + gameId);
    }

}
