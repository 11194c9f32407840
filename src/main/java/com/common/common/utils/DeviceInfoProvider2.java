/*
 * Groups static device readers in nested classes. Provider's identifier getters look up the
 * DeviceInfoProvider route through ServiceLocator on every call, and turn a missing route or a
 * null answer into "". getAndroidId alone falls back to reading Settings.Secure itself. GlProvider
 * reads the OpenGL ES version from ActivityManager, and RatingHelper opens the store page through
 * MarketJumper.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.common.UserAppEnv;
import com.common.route.deviceinfo.DeviceInfoProvider;

import router.ServiceLocator;

/**
 * Raw device readings. The telephony and network identifiers come from the DeviceInfoProvider
 * route (which holds the permission checks); what needs no permission is read here.
 */
public class DeviceInfoProvider2 {

    /**
     * One shared instance; RatingHelper keeps no state.
     */
    public static final RatingHelper ratingHelper = new RatingHelper();

    private static DeviceInfoProvider route() {
        // Looked up on every call rather than cached, so a route registered later is picked up; it
        // may be null.
        return ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Model, manufacturer and system version in one line. */
    public static String getDeviceInfo() {
        return Provider.getDeviceInfo();
    }

    public static class Provider {

        public static String getImei() {
            DeviceInfoProvider p = route();
            return p == null ? "" : orEmpty(p.getDeviceId());
        }

        public static String getImsi() {
            DeviceInfoProvider p = route();
            return p == null ? "" : orEmpty(p.getSubscriberId());
        }

        public static String getAndroidId() {
            DeviceInfoProvider p = route();
            // When a route exists, its answer is used even if empty; Settings.Secure is read only
            // when there is no route.
            if (p != null) return orEmpty(p.getAndroidId());
            Context ctx = UserAppEnv.appContext;
            return ctx == null ? "" : orEmpty(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
        }

        public static String getSimOperator() {
            DeviceInfoProvider p = route();
            return p == null ? "" : orEmpty(p.getSimOperator());
        }

        /** MCC+MNC of the SIM. */
        public static String getOperatorCode() {
            return getSimOperator();
        }

        public static String getNetworkOperatorName() {
            DeviceInfoProvider p = route();
            return p == null ? "" : orEmpty(p.getNetworkOperatorName());
        }

        public static String getMacAddress() {
            DeviceInfoProvider p = route();
            return p == null ? "" : orEmpty(p.getMac());
        }

        /** The board platform (system property ro.board.platform), "" when unreadable. */
        public static String getPlatform() {
            try {
                // SystemProperties is not public API, so it is reached by reflection. Any failure,
                // such as a missing class or blocked access, gives "".
                Class<?> sp = Class.forName("android.os.SystemProperties");
                return orEmpty((String) sp.getMethod("get", String.class, String.class).invoke(null, "ro.board.platform", ""));
            } catch (Exception e) {
                return "";
            }
        }

        /** Supported ABIs, comma separated. */
        public static String getAbiList() {
            // Preferred ABI first, e.g. "arm64-v8a,armeabi-v7a".
            return TextUtils.join(",", Build.SUPPORTED_ABIS);
        }

        public static String getDeviceInfo() {
            return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        }
    }

    public static class GlProvider {
        /** The OpenGL ES version the device reports, e.g. "3.2". */
        public static String getGlEsVersion() {
            Context ctx = UserAppEnv.appContext;
            if (ctx == null) return "";
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // The system service or its configuration may be missing; either case gives "".
            ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
            return info == null ? "" : orEmpty(info.getGlEsVersion());
        }
    }

    /** Rating: the store page of the app. */
    public static class RatingHelper {
        public void show(Context context) {
            // An Activity gets goToMarket; any other context, null included, goes to
            // jumpToMarketDefault.
            if (context instanceof Activity) {
                MarketJumper.goToMarket((Activity) context);
            } else {
                MarketJumper.jumpToMarketDefault(context);
            }
        }
    }
}
