/*
 * Returns the Context held through a weak reference, or null when none is held or it has been
 * garbage collected.
 */
package com.common.common.utils;

import android.content.Context;

import java.lang.ref.WeakReference;

public class AppContextHolder {

    private static WeakReference<Context> contextRef;

    public static Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }
}
