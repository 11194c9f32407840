/*
 * Gathers device fields for statistics messages from the Build constants and the telephony
 * service, and maps the active connection to a network label. Both reads go through the
 * application context stored by getInstance, so getInstance must be called before either method.
 * One shared instance serves every caller.
 */
package com.common.newstatistic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Device fields sent with every statistics message, and the network type that
 * {@link NDConfig#isNetworkAllowed(String)} checks.
 */
public class DeviceInfoCollector {

    /**
     * Created lazily under the class lock in getInstance and never replaced afterwards.
     */
    private static DeviceInfoCollector instance;

    /**
     * Volatile so that a context stored by getInstance on one thread is seen by reads on other
     * threads.
     */
    private volatile Context appContext;

    private DeviceInfoCollector() {
    }

    /**
     * Reads through the application context of the caller's context.
     */
    public static synchronized DeviceInfoCollector getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoCollector();
        }
        // This runs on every call, not only the first, so the context of the most recent caller is
        // the one used.
        instance.appContext = context.getApplicationContext();
        return instance;
    }

    /**
     * Returns a new map on each call; the caller may change it freely.
     */
    public Map<String, Object> getProperties() {
        Map<String, Object> props = new HashMap<>();
        props.put("_mfr", Build.MANUFACTURER);
        props.put("_brand", Build.BRAND);
        props.put("_os_ver", Build.VERSION.RELEASE);
        props.put("_dev_model", Build.MODEL);
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // When the telephony service is unavailable, the carrier is sent as an empty string
        // instead of being left out.
        props.put("_carrier", tm == null ? "" : tm.getNetworkOperatorName());
        return props;
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", or "NULL" when offline or unknown.
     */
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        if (info == null || !info.isConnected()) {
            return "NULL";
        }
        // Ethernet is reported under the same label as Wi-Fi, so a network check that allows
        // "WIFI" also allows wired connections.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "WIFI";
        }
        // Any other non-mobile type, such as a VPN or Bluetooth link, gets no label of its own and
        // is reported as "NULL".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "NULL";
        }
        // Mobile subtypes are grouped by generation; for example, a connected mobile network with
        // subtype LTE returns "4G", and a subtype not listed here returns "NULL".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "NULL";
        }
    }
}
