package com.common.common;

import android.content.Context;

import com.common.common.utils.CryptoUtils;
import com.common.common.utils.LogUtils;

/**
 * The process environment the native layer used to serve: the Application context, the native
 * library load and a small call switch (jniCall). The native library is not part of the project,
 * so the calls are answered in Java: "0" the Application, "1" nothing, "3" the request encoding.
 */
public class UserAppEnv {

    public static final String LIB_NAME = "common";

    public static Context appContext;
    private static boolean libraryLoaded;
    private static final UserAppEnv env = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return env;
    }

    /** Loads the native library when the package carries it; a missing library is only logged. */
    public static synchronized void initStaticLibrary(Context context) {
        if (libraryLoaded) return;
        try {
            System.loadLibrary(LIB_NAME);
            libraryLoaded = true;
        } catch (Throwable t) {
            LogUtils.d("COM-UserAppEnv", "native library not loaded: " + t.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T jniCall(String op, Object arg) {
        if ("0".equals(op)) {
            // The first Context passed fixes appContext to its application context. Later calls
            // keep that one.
            if (appContext == null && arg instanceof Context) {
                appContext = ((Context) arg).getApplicationContext();
            }
            return (T) appContext;
        }
        if ("3".equals(op)) {
            return (T) CryptoUtils.encode(arg == null ? null : String.valueOf(arg));
        }
        // Any other op, "1" included, gives null.
        return null;
    }
}
