/*
 * Reads the OpenGL ES version string from the activity manager's device configuration once and
 * keeps it for the rest of the process, so later calls ignore their argument.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class GlEsVersionUtils {
    private static String glEsVersion;

    public static String getGlEsVersion2(Activity ctx) {
        if (glEsVersion == null) {
            try {
                Context ctxx = ctx;
                LogUtils.debug("COM-GraphicUtil", "act  = " + ctx.toString());
                ActivityManager am = (ActivityManager) ctxx
                        .getSystemService(Context.ACTIVITY_SERVICE);
                ConfigurationInfo info = am.getDeviceConfigurationInfo();
                glEsVersion = info.getGlEsVersion();

                LogUtils.debug("COM-GraphicUtil", "当前获取到的 opengles 版本为 = "+glEsVersion);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure, such as a null activity, the literal text "null" is cached, and it
                // is returned from then on without another lookup.
                glEsVersion = "null";
            }

        }
        return glEsVersion;
    }
}
