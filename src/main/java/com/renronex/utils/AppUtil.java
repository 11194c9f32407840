/*
 * Static helpers used when building ad and time reports. They read the device's total memory, the
 * day of the week, whether this is the first launch, the stored consent string and cached online
 * parameters. They also tag request maps with the acquisition source. Separately, they turn
 * strings into reversible encrypted text and URL-encoded text.
 */
package com.renronex.utils;

import utm.UtmSourceHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.common.AppHelper;
import com.common.common.UserApp;
import com.common.common.utils.AesUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LaunchCounter;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;

public class AppUtil {

    private static volatile HashMap<String, String> onlineParamsCache = new HashMap<>();

    /**
     * 获取设备总内存，单位：M
     */
    public static long getDevMemory() {
        // Integer division truncates to whole megabytes, so 3,500,000,000 bytes gives 3337.
        return DevicesUtils.getTotalMemory(UserApp.curApp()) / (1024 * 1024);
    }

    /**
     * Maps Calendar's Sunday-first numbering (SUNDAY=1 … SATURDAY=7) to Monday-first: Tuesday (3)
     * becomes 2, Sunday (1) becomes 7.
     */
    public static int getDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (week != 1) {
            week = week - 1;
        } else {
            week = 7;
        }
        return week;
    }

    /**
     * 是否首次启动
     */
    public static boolean isNewUser() {
        LaunchCounter counter = LaunchCounter.getInstance();
        int launchCounter = counter.getLauncherCount();
        // True only when the launch count is exactly 1; a count of 0 or 2 both give false.
        return !(launchCounter != 1);
    }


    /**
     * Leaves params untouched when there is no application or the source is empty, so callers can
     * call it unconditionally.
     */
    public static void putApiSourceMessage(HashMap<String, Object> params) {
        Context context = AppHelper.getApplication();
        if (context == null) {
            return;
        }
        String utmSource = UtmSourceHelper.getInstance()
                .getUtmSource();
        if (TextUtils.isEmpty(utmSource)) {
            return;
        }
        params.put("apiUtmSource", utmSource);
        params.put("utmSourceType", "api_ad_campaign");
    }

    /**
     * Reads the standard IAB TCF purpose-consents key; a missing key or a read that throws (for
     * example a non-string value under that key) yields "".
     */
    public static String getUmpResult() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppHelper.getApplication());
        String umpValue = "";
        try {
            umpValue = prefs.getString("IABTCF_PurposeConsents", "");
        } catch (Exception e) {
        }
        return umpValue;
    }

    private static void log(String msg) {
        LogUtil.LogDByDebug("AppUtil " + msg);
    }


    /**
     * Each key's first lookup is kept for the rest of the process, including a null result,
     * because the test is containsKey rather than a null check.
     */
    public static String getOnlineParamsFormLaunch(String key) {
        if (onlineParamsCache.containsKey(key)) {
            return onlineParamsCache.get(key);
        } else {
            String onlineConfigParams = com.common.common.OnlineConfig.getOnlineConfigParams(key);
            onlineParamsCache.put(key, onlineConfigParams);
            return onlineConfigParams;
        }
    }

    /**
     * Encrypts the UTF-8 bytes, maps each byte to one char through ISO-8859-1 so no byte is lost,
     * then reverses the string; getBase64Decode undoes these steps in reverse order. Any exception
     * gives null.
     */
    public static String getBase64Encode(String s) {
        try {
            byte[] b = s.getBytes("UTF-8");
            byte[] eb = AesUtils.encrypt(b);
            return CommonUtil.reverseString(new String(eb, "ISO-8859-1"));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBase64Decode(String s) {
        try {
            byte[] b = CommonUtil.reverseString(s).getBytes("ISO-8859-1");
            byte[] db = AesUtils.decrypt(b);
            return new String(db, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null or "" returns "" without encoding, and a failure also returns "".
     */
    public static String toURLEncoded(String para) {
        if (para == null || para.equals(""))
            return "";

        try {
            String temp = new String(para.getBytes(), "UTF-8");
            return URLEncoder.encode(temp, "UTF-8");
        } catch (Exception e) {
            return "";
        }

    }

}
