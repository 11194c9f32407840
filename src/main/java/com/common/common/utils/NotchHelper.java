package com.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Display cutout ("notch") of the screen. hasNotch is known once getNotchSize has measured a
 * window (API 28+; older systems report no cutout).
 */
public class NotchHelper {

    private static volatile NotchHelper instance;

    /**
     * This stays false until a posted measurement has run. The early-return path leaves it
     * unchanged.
     */
    public boolean hasNotch;

    public static NotchHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotchHelper.class) {
                if (instance == null) {
                    instance = new NotchHelper();
                }
            }
        }
        return instance;
    }

    /** Measures the cutout of the activity's window once it is attached and calls back on the main thread. */
    public void getNotchSize(final Activity activity, final NotchCallback callback) {
        // DisplayCutout exists only from API 28, so older systems always report 0.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (callback != null) callback.onComplete(0);
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        // Posting waits until the decor view is attached. Before that, getRootWindowInsets returns
        // null and the height would read 0.
        decor.post(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                WindowInsets insets = decor.getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        // Only the top safe inset counts, so a cutout that doesn't sit at the top
                        // (for example, in landscape) reports 0.
                        height = cutout.getSafeInsetTop();
                    }
                }
                hasNotch = height > 0;
                if (callback != null) callback.onComplete(height);
            }
        });
    }
}
