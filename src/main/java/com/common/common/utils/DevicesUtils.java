/*
 * Collects device, app and locale facts for the rest of the program, such as ids, memory, CPU
 * count, ABIs, carrier, country code and emulator or root checks. Most values are read once and
 * kept in static fields. String getters cached this way re-query DeviceInfoProvider2 while the
 * cached value is still empty, so an empty result is retried on the next call. The Android id and
 * MAC address are cached even when empty. The device id is resolved in a fixed order: first
 * AppHelper.deviceTag in memory, then the "DBT_DEVICEID" preference, then a value derived from the
 * Android id or IMEI, which is then written back to both places. setIdentifiers must run before
 * getAppKey, getAppVersion and getExtraId return anything but "".
 */
package com.common.common.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppHelper;
import com.common.common.Channel;
import com.common.common.HostConstants;
import com.common.common.OnlineConfig;
import com.common.route.deviceinfo.DeviceInfoProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

import router.ServiceLocator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备相关的，包括设备信息和版本信息
 */
public class DevicesUtils {
    /**
     * Only clearDeviceIdCache and getDeviceIdCache touch this field; generateDeviceId keeps its
     * result in AppHelper.deviceTag and preferences instead.
     */
    private static String deviceIdCache = "";

    /**
     * 0 means not yet computed; getCpuCount never stores a final value below 1.
     */
    private static int cpuCountCache = 0;
    private static String appVersion = "";
    private static String appKey = "";

    private static String extraId = "";

    /**
     * Total RAM in bytes; 0 means not yet read, so a device that reports 0 is queried again on
     * every call.
     */
    private static long totalMemCache = 0;

    /**
     * These start as null; each getter decides whether null or empty triggers a fresh lookup.
     */
    private static String macAddress;
    private static String androidId;
    private static String imsi;
    private static String imei;
    private static String simOperator;
    private static String glEsVersion;
    private static String carrierName;

    /**
     * 获取时区名字
     */
    public static String getTimeZoneName(Context context) {
        String strDefaultTimeZone;
        try {
            // Takes the short, non-daylight display name of the default zone; the context argument
            // is not used.
            strDefaultTimeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        } catch (java.lang.AssertionError e) {
            e.printStackTrace();
            // 获取时区名失败时使用默认值
            strDefaultTimeZone = "GMT+08:00";
        }
        return strDefaultTimeZone;
    }

    /**
     * Same as generateDeviceId(false), so the result is never empty.
     */
    public static String getDeviceId(){
        return DevicesUtils.generateDeviceId(false);
    }

    public static String getImei(){
        // Re-queries the provider while the cached value is null or "", so a missing IMEI is
        // looked up again each time.
        if(TextUtils.isEmpty(imei)){
            imei = DeviceInfoProvider2.Provider.getImei();
        }
        return imei;
    }

    /**
     * @return 始终返回空字符串 ""
     */
    @Deprecated
    public static String getLegacyPlaceholder() {
        return "";
    }

    public static byte[] getAppSignature(Context context) {
        byte[] signature = null;
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(
                            packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatureArray = packageInfo.signatures;
            // Only the first signer is returned; any failure (missing package, empty array) is
            // swallowed and the method returns null.
            signature = signatureArray[0].toByteArray();
        } catch (Exception ex) {
        }

        return signature;
    }

    public static String getGlEsVersion(){
        if(TextUtils.isEmpty(glEsVersion)){
            glEsVersion = DeviceInfoProvider2.GlProvider.getGlEsVersion();
        }
        return glEsVersion;
    }

    public static String getSimOperator(){
        if(TextUtils.isEmpty(simOperator)){
            simOperator = DeviceInfoProvider2.Provider.getSimOperator();
        }
        return simOperator;
    }

    public static String getExtraId() {
        return extraId;
    }

    public static boolean isLargeScreen(Context context) {
        // Masks the size bits of screenLayout, so both LARGE and XLARGE count as large screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String md5Hex(byte[] source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(source);
            byte[] digestBytes = digest.digest();

            StringBuilder sb = new StringBuilder();
            // Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters;
            // any exception yields "" instead.
            for (byte digestByte : digestBytes) {
                int n = digestByte;

                // Java bytes are signed: -1 becomes 255 and prints "ff", and 10 gets a leading
                // zero to print "0a".
                if (n < 0) {
                    n += 256;
                }

                if (n < 16) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(n));
            }

            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();

            return "";
        }
    }

    public static long getTotalMemory(Context context) {
        // Reads ActivityManager only once per process, unless the stored total is still 0.
        if (0 != totalMemCache) {
            return totalMemCache;
        }

        android.app.ActivityManager am = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        totalMemCache = mi.totalMem;

        return totalMemCache;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceSummary() {
        // The carrier label comes only from the IMSI prefix; any other prefix, or no IMSI, leaves
        // SP empty.
        String imsi = getImsi();
        String carierName = "";
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                carierName = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                carierName = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                carierName = "China Telecom";
            }
        }
        String phone = "";
        String abi = getAbiList();
        // Locale.ENGLISH keeps the layout the same on every device locale; the phone field is
        // always "", and null values such as a missing radio version print as "null".
        return String
                .format(
                        Locale.ENGLISH,
                        //English language Locale
                        "ANDROID:%s,MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s,"
                                + "DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%s,RELEASE:%s,"
                                + "INCREMENTAL:%s," + "PhoneNo:%s,IMSI:%s,"
                                + "SP:%s,TABLET:%b",
                        new Object[] {
                                getAndroidId(),
                                android.os.Build.MANUFACTURER, android.os.Build.BRAND, android.os.Build.BOARD,
                                android.os.Build.MODEL, android.os.Build.PRODUCT, android.os.Build.DISPLAY,
                                android.os.Build.HARDWARE,
                                abi, android.os.Build.DEVICE, android.os.Build.FINGERPRINT,
                                android.os.Build.BOOTLOADER, android.os.Build.HOST, android.os.Build.getRadioVersion(),
                                android.os.Build.TAGS, android.os.Build.TIME,
                                android.os.Build.TYPE, android.os.Build.USER, android.os.Build.VERSION.SDK_INT,
                                android.os.Build.VERSION.RELEASE, android.os.Build.VERSION.INCREMENTAL,
                                phone, imsi,
                                carierName,
                                isLargeScreen(AppHelper.getApplication())});
    }

    /**
     * 获得 CPU ABI32 位 或 64 位
     */
    public static String getCpuAbi() {
        String cpuAbi = "unKnow";
        try {
            // Reads the first line printed by getprop; if nothing is printed, readLine returns
            // null and so does this method, while "unKnow" is only kept on IOException.
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");

            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);

            String result = input.readLine();

            cpuAbi = result;

            LogUtils.debug("COM-DevicesUtils", "cpu abi 为 " + cpuAbi);
        } catch (IOException ex) {
            LogUtils.debug("COM-DevicesUtils", "获取 cpu abi 失败，返回 unKnow");
        }

        return cpuAbi;
    }
    
    public static String getImsi(){
        if(TextUtils.isEmpty(imsi)){
            imsi = DeviceInfoProvider2.Provider.getImsi();
        }
        return imsi;
    }

    /**
     * 异步查询运营CountryCode code，优先使用缓存
     *
     * @param callback 结果回调
     */
    public static void getOnlineCountryCode(CountryCodeCallback callback) {
        LogUtils.debug("COM-DevicesUtils", "getOnlineOsCountryCode");
        // A non-empty cached code answers the callback at once on the calling thread; otherwise
        // the answer comes later from the network request.
        String onlineIsoCountryCode = PreferenceHelper.getInstance().getString(AppHelper.getTopActivity(), "online_iso_country_code", "");
        if (onlineIsoCountryCode.equals("")) {
            fetchOnlineCountryCode(callback);
        } else {
            callback.onCountryCodeResult(onlineIsoCountryCode);
        }
    }

    /**
     * 查询国家码，线上环境
     *
     * @param callback 结果回调
     */
    private static void fetchOnlineCountryCode(final CountryCodeCallback callback) {
        LogUtils.debug("COM-DevicesUtils", "getOnlineOsCountryCodeResponse");
        Context context = AppHelper.getApplication();

        // The request goes onto the shared Volley queue, so the callback runs when Volley delivers
        // the response or the error.
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        final String url = "https://area.example:8612/dbt/getMyArea.do?format=json";
        LogUtils.debug("COM-DevicesUtils", "getOnlineOsCountry URL = " + url);
        // Request a string response from the provided URL.
        StringRequest countryRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.debug("COM-DevicesUtils", "onResponse：" + response);
                        String countryCode;
                        try {
                            JSONObject resJson = new JSONObject(response);
                            // A body without "isoCode", or one that is not JSON, yields "", which
                            // is passed on but not cached.
                            countryCode = resJson.getString("isoCode");
                        } catch (JSONException e) {
                            countryCode = "";
                            e.printStackTrace();
                        }

                        // 缓存
                        if (!TextUtils.isEmpty(countryCode)) {
                            // Stored in lowercase, so "US" is cached and returned as "us", and
                            // later calls of getOnlineCountryCode skip the network.
                            countryCode = countryCode.toLowerCase();
                            PreferenceHelper.getInstance().putString(AppHelper.getTopActivity(),
                                    "online_iso_country_code", countryCode);
                        }
                        callback.onCountryCodeResult(countryCode);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.debug("COM-DevicesUtils", "下载报错了");
                        if (error != null) {
                            error.printStackTrace();
                        }
                        // Network failures always answer "", so callers must treat "" as unknown.
                        callback.onCountryCodeResult("");
                    }
                }) {
            // getBizName returns the name from HostConstants.DADS, and useFrameworkEncryption
            // returns true.
            @Override
            public String getBizName() {
                return HostConstants.DADS.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };

        queue.add(countryRequest);
    }

    public interface CountryCodeCallback {
        /**
         * @param onlineOsCountryCode 国际化国家简称，小写。 例如，美国就是 “us”。
         */
        void onCountryCodeResult(String onlineOsCountryCode);
    }


    /**
     * 清空缓存的设备 id
     */
    public static void clearDeviceIdCache(Context context) {
        // Only this class's field is reset; AppHelper.deviceTag and the "DBT_DEVICEID" preference
        // keep their values, and the context is not used.
        DevicesUtils.deviceIdCache = "";
    }

    public static String getDeviceIdCache() {
        return DevicesUtils.deviceIdCache;
    }



    @Deprecated
    public static Locale getLocale(Context context) {
        // On API 24 and above the first entry of the user's locale list is used; below that, the
        // JVM default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }

    /**
     * 获取本地化代码字符串
     */
    @Deprecated
    public static String getLocaleString(Context context) {
        return getLocale(context).toString();
    }

    @Deprecated
    public static String getLanguage2(Context context) {
        return getLocale(context).getLanguage();
    }

    /**
     * 根据系统语言返回国家/地区代码
     */
    @Deprecated
    public static String getCountryCode(Context context) {
        String sLanguage = getLanguage2(context);
        int localeType = LocaleUtils.getInstance().getLocaleType(context);
        // Chinese maps to "tw" when the locale type is 2 and to "cn" otherwise; Spanish becomes
        // "mx" only for type 7, and any other language returns its plain code, such as "en".
        if (sLanguage.equals(Locale.CHINESE.getLanguage())) {
            sLanguage = localeType == 2 ? "tw" : "cn";
        } else if (sLanguage.equals("es")) {
            if (localeType == 7) {
                sLanguage = "mx";
            }
        }
        return sLanguage;
    }

    /**
     *
     * 生成设备的唯一 id
     *
     * @param mightBeNull 是否允许返回空，默认为 false
     * @return 设备 id
     */
    public static String generateDeviceId(boolean mightBeNull) {
        // A non-empty in-memory tag wins, so a value set earlier in the process is returned
        // without touching storage.
        String deviceTag = AppHelper.deviceTag;
        if (!TextUtils.isEmpty(deviceTag)) {
            return deviceTag;
        }

        // A tag persisted by an earlier run is reused and copied into memory, keeping the id
        // stable across restarts.
        deviceTag = PreferenceHelper.getInstance().getString(AppHelper.getApplication(), "DBT_DEVICEID", "");
        if (!TextUtils.isEmpty(deviceTag)) {
            AppHelper.deviceTag = deviceTag;
            return deviceTag;
        }

        String androidId = getAndroidId();

        try {
            // The thrown exception is caught below, which leaves deviceTag empty and sends control
            // to the mightBeNull handling.
            if (TextUtils.isEmpty(androidId) && mightBeNull) {
                throw new AppRuntimeException("错误：不支持的设备");
            }

            // 有些设备虽然有 android id，但是值一样都为：9774d56d682e549c
            if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                // Without READ_PHONE_STATE no IMEI is read and a random UUID is used, so the id is
                // stable only through the persisted preference.
                if (ContextCompat.checkSelfPermission(AppHelper.getApplication(), Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    deviceTag = UUID.randomUUID().toString();
                } else {
                    // A normal IMEI becomes the tag itself; "0" or a value starting with "000" is
                    // hashed into a name-based UUID instead.
                    final String imei = getImei();
                    if (!TextUtils.isEmpty(imei)) {
                        if ("0".equals(imei) || imei.startsWith("000")) {
                            // 无效的 imei（0 或以 000 开头）与 android_id 一样生成 UUID
                            deviceTag = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8")).toString();
                        } else {
                            deviceTag = imei;
                        }
                    } else {
                        deviceTag = UUID.randomUUID().toString();
                    }
                }
            } else {
                // A usable Android id is hashed into a name-based UUID, so the same Android id
                // always gives the same tag.
                deviceTag = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With mightBeNull false an empty result is replaced by a random UUID; with mightBeNull
        // true it stays empty.
        if (TextUtils.isEmpty(deviceTag)) {
            if (mightBeNull) {
                AppHelper.removePreference(AppHelper.getApplication(), "错误：不支持的设备");
            } else {
                deviceTag = UUID.randomUUID().toString();
            }
        }

        // The result is cached in memory and persisted even when it is empty; an empty value is
        // not reused, because both earlier lookups skip empty strings.
        AppHelper.deviceTag = deviceTag;
        PreferenceHelper.getInstance().putString(AppHelper.getApplication(), "DBT_DEVICEID", deviceTag);

        return deviceTag;

    }

    /**
     * 获取 android id，结果会缓存
     */
    public static String getAndroidId() {
        // Looked up once; a null or failing provider result is stored as "", and that "" is never
        // retried.
        if (null == androidId) {
            String ss = "";

            try {
                ss = DeviceInfoProvider2.Provider.getAndroidId();
            } catch (Exception e) {
            }
            androidId = (ss != null) ? ss : "";
        }

        return androidId;
    }

    /**
     * 内存不超过 1G 的设备，判断为低端机
     *
     * @param context
     * @return
     */
    public static boolean isLowMemoryDevice(Context context) {
        long totalMem = getTotalMemory(context);
        // A total of 0 means unknown and does not count as low memory; exactly 1 GiB (1073741824
        // bytes) does.
        if (totalMem > 0 && totalMem <= 1024 * 1024 * 1024) {
            return true;
        }
        return false;
    }

    /**
     * 是否 3G内存以下
     *
     * @param context
     * @return true 代表 3G以下内存
     */
    public static boolean isUnder3GbMemory(Context context) {
        long totalMem = DevicesUtils.getTotalMemory(context);
        // Unlike isLowMemoryDevice, a total of 0 returns true here; the L suffix keeps the product
        // from overflowing int.
        return totalMem <= 3 * 1024 * 1024 * 1024L;
    }

    /**
     * 内存不超过传入的大小（单位 G）则返回 true
     *
     * @param gbMemory
     * @return
     */
    public static boolean isMemoryUnderGb(Context context, int gbMemory) {
        long totalMem = getTotalMemory(context);
        // 1024L makes the product long, so for example 4 gives 4294967296 bytes without int
        // overflow.
        return totalMem <= gbMemory * 1024L * 1024 * 1024;
    }

    public static String getSdkAndRelease() {
        return Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getAppKey() {
        return DevicesUtils.appKey;
    }

    /**
     * 判断是不是模拟器的方法
     * 1.获取不到 AndroidId
     * 2.Build 信息符合模拟器特征
     * 3.连接了调试器且不是可调试包
     * 5.平台为 Android
     */
    public static boolean isEmulator(Context context) {
        // The checks run in the order of their reason codes 1, 2, 3 and 5; the first one that
        // matches is reported through OnlineConfig.reportError and stops the rest.
        boolean isE = false;
        try {
            String imeiStr = "";
            // Reads the Android id from the provider directly rather than from the getAndroidId
            // cache, so reason 1 reflects a fresh lookup.
            try {
                imeiStr = DeviceInfoProvider2.Provider.getAndroidId();
            } catch (Exception e) {
            }

            String defaultPlt = DeviceInfoProvider2.Provider.getPlatform();
            final boolean tempRet = TextUtils.isEmpty(imeiStr);
            if (tempRet) {
                OnlineConfig.reportError(context, "测试到模拟器了,原因:" + "1");
                isE = true;
            } else {
                String product = Build.PRODUCT;
                // Any one of these Build values marks the device as an emulator, and reason 2
                // reports the full set of values.
                boolean emulatorFromProduct = "google_sdk".equals(product)
                        || "sdk".equals(product)
                        || "generic".equals(Build.BOARD)
                        || "goldfish".equals(Build.HARDWARE)
                        || "generic".equals(Build.VERSION.CODENAME);
                String model = Build.MODEL;
                boolean emulatorFromModel = "sdk".equals(model) || model.contains("Android SDK built for x86");
                isE = emulatorFromProduct || emulatorFromModel;
                if (isE) {
                    OnlineConfig.reportError(
                            context,
                            String.format(Locale.ENGLISH, "测试到模拟器了,原因:" + "2 %s,%s,%s,%s,%s,%s,%s",
                                    Build.PRODUCT, Build.BOARD, Build.BRAND,
                                    Build.DEVICE, Build.MODEL,
                                    Build.HARDWARE, Build.VERSION.CODENAME));
                }
            }
            if (!isE) {
                // A debugger attached to a build where AppHelper.isDebuggable is false is reported
                // with reason 3.
                isE = Debug.isDebuggerConnected() && !AppHelper.isDebuggable();
                if (isE) {
                    OnlineConfig.reportError(context, "测试到模拟器了,原因:" + "3");
                }
            }
            if (!isE) {
                // The provider platform string equal to "Android", ignoring case, is reason 5.
                isE = "Android".equalsIgnoreCase(defaultPlt);
                if (isE) {
                    OnlineConfig.reportError(context, "测试到模拟器了,原因:" + "5");
                }
            }

        } catch (Exception e) {
            // Any exception during the checks makes the method return true.
            e.printStackTrace();
            isE = true;
        }
        return isE;
    }

    /**
     * 获取并返回当前的 abi list
     * 使用逗号隔断
     */
    public static String getAbiListFromProvider(Context context) {
        return DeviceInfoProvider2.Provider.getAbiList();
    }

    public static String getAbiList() {
        String abiList = "";
        try {
            // 64 位 abi 列表为空时使用 32 位列表
            if (Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                // Joins the ABIs with commas, so ["arm64-v8a","armeabi-v7a"] becomes
                // "arm64-v8a,armeabi-v7a"; the 32-bit list is read only when there is no 64-bit
                // entry.
                for (int i = 0; i < Build.SUPPORTED_64_BIT_ABIS.length; i++) {
                    if (i == 0) {
                        abiList = Build.SUPPORTED_64_BIT_ABIS[i];
                    } else {
                        abiList += "," + Build.SUPPORTED_64_BIT_ABIS[i];
                    }
                }
            } else if (Build.SUPPORTED_32_BIT_ABIS != null) {
                // If both arrays are empty or null the result stays "".
                for (int i = 0; i < Build.SUPPORTED_32_BIT_ABIS.length; i++) {
                    if (i == 0) {
                        abiList = Build.SUPPORTED_32_BIT_ABIS[i];
                    } else {
                        abiList += "," + Build.SUPPORTED_32_BIT_ABIS[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abiList;
    }

    public static String getDeviceInfo() {
        return DeviceInfoProvider2.Provider.getDeviceInfo();
    }

    /**
     * 本地化的设备全称串用于反馈时，能够直观反映情况
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceSummaryLocalized() {
        // Same carrier mapping as getDeviceSummary, but this text leaves out the Android id, phone
        // and IMSI and adds the language tag.
        String imsi = getImsi();
        String carierName = "";
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                carierName = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                carierName = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                carierName = "China Telecom";
            }
        }
        String abi = getAbiList();
        String langType = LocaleUtils.getInstance().getLanguageTag(AppHelper.getApplication());
        // SDK uses %d here, while getDeviceSummary formats it with %s; the output is the same
        // integer.
        return String.format(Locale.ENGLISH, "MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:" +
                        "%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s," +
                        "HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%d,RELEASE:%s,INCREMENTAL:%s," +
                        "SP:%s,LANG:%s,TABLET:%b", android.os.Build.MANUFACTURER, android.os.Build.BRAND, android.os.Build.BOARD,
                android.os.Build.MODEL, android.os.Build.PRODUCT, android.os.Build.DISPLAY, android.os.Build.HARDWARE,
                abi, android.os.Build.DEVICE, android.os.Build.FINGERPRINT, android.os.Build.BOOTLOADER,
                android.os.Build.HOST, android.os.Build.getRadioVersion(), android.os.Build.TAGS,
                android.os.Build.TIME, android.os.Build.TYPE, android.os.Build.USER,
                android.os.Build.VERSION.SDK_INT, android.os.Build.VERSION.RELEASE,
                android.os.Build.VERSION.INCREMENTAL, carierName, langType,
                isLargeScreen(AppHelper.getApplication()));
    }

    /**
     * 由厂商、产品、品牌、型号组成的设备标识
     */
    public static String getDeviceIdentity() {
        return Build.MANUFACTURER + "," + Build.PRODUCT + "," + Build.BRAND + "," + Build.MODEL;
    }

    public static boolean isRooted() {
        // An app id equal to Channel.OPPO always reports not rooted, without checking the file
        // system.
        String appId = AppInfoHelper.getCertificationInfo().getAppId();
        if (Channel.OPPO.equals(appId)) {
            return false;
        }
        // Rooted means an "su" file exists in one of these five directories; file errors are
        // swallowed and count as not rooted.
        final String suPaths[] = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String path : suPaths) {
                if (new File(path + "su").exists()) {
                    return true;
                }
            }
        } catch (Exception exp) {
        }

        return false;
    }

    public static String getMacAddress(Context context) {
        // Only a null field triggers a lookup; it is set to "" first, so a failed lookup is cached
        // as "" and not retried.
        if (macAddress == null) {
            macAddress = "";

            // A null context falls back to the application; if that is null too, the address stays
            // "".
            if(context==null) {
                context = AppHelper.getApplication();
            }
            if (context != null) {
                LogUtils.info("test, doInitAppInMainProcess getLocalMacAddress end");
                macAddress = MacAddressHelper.getLocalMacAddress(context);
            }
            if (macAddress == null) {
                macAddress = "";
            }
        }

        return macAddress;
    }

    public static long getAvailableMemory(Context context) {
        // Unlike getTotalMemory this is not cached, because free memory changes over time.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        return mi.availMem;
    }

    public static int getCpuCount() {
        if (0 != cpuCountCache) {
            return cpuCountCache;
        }

        try {
            // Tries "possible", then "present", then counts cpuN directories, moving on only while
            // the count is still 0.
            int cpuCount = DevicesUtils.readCounterFile("/sys/devices/system/cpu/possible");
            if (0 == cpuCount) {
                cpuCount = DevicesUtils.readCounterFile("/sys/devices/system/cpu/present");
            }

            if (0 == cpuCount) {
                cpuCount = countCpuFiles("/sys/devices/system/cpu/");
            }
            cpuCountCache = cpuCount;
        } catch (Exception e) {
            // Any exception discards partial results, and the count falls back to 1 below.
            cpuCountCache = 0;
        }

        // 最少是 1 个 CPU
        if (0 == cpuCountCache) {
            cpuCountCache = 1;
        }
        LogUtils.debug("COM-DevicesUtils", "设备 cpu num " + cpuCountCache);
        return cpuCountCache;
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 设备CPU核心数，按 cpu0-cpu9 目录计数
     */
    private static int countCpuFiles(String devices) {
        int nCount = 0;

        File core = new File(devices);
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Pattern.matches needs the whole name to match, so only cpu0 to cpu9 count, at
                // most 10, while names like "cpufreq" or "cpu10" are ignored.
                return Pattern.matches("cpu[0-9]", file.getName());
            }
        };

        File[] files = core.listFiles(filter);
        if (null != files) {
            nCount = files.length;
        }

        return nCount;
    }

    /**
     * 读取形如 0-7 的 cpu 范围文件，返回核心数，失败返回 0
     */
    private static int readCounterFile(String filepath) {
        int nCount = 0;

        InputStream is = null;
        try {
            is = new FileInputStream(filepath);
            // Only the first line of the file is read.
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = in.readLine();
            in.close();

            // Only a full range starting at 0 matches, so "0-7" passes, while a single "0" or a
            // list like "0-3,5" yields 0.
            if (null != line && line.matches("0-[\\d]+$")) {
                // "0-7" becomes 7 + 1 = 8 cores; a number too large for int throws, which
                // getCpuCount catches and turns into 1.
                nCount = Integer.parseInt(line.substring(2)) + 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return nCount;
    }

    /**
     * 获取运营商名称
     *
     * @return 运营商名称 未知运营商时会返回null
     */
    public static String getCarrierName() {
        // Only a non-empty name is reused; while it is null or "", each call repeats the lookup.
        if (!TextUtils.isEmpty(carrierName)) {
            return carrierName;
        }
        // Known operator codes map to Chinese carrier names; codes that are not listed fall
        // through to the network operator name.
        Map<String, String> carrierMap = new HashMap<String, String>() {
            {
                // 中国移动
                put("46000", "中国移动");
                put("46002", "中国移动");
                put("46007", "中国移动");
                put("46008", "中国移动");

                // 中国联通
                put("46001", "中国联通");
                put("46006", "中国联通");
                put("46009", "中国联通");

                // 中国电信
                put("46003", "中国电信");
                put("46005", "中国电信");
                put("46011", "中国电信");

                // 中国卫通
                put("46004", "中国卫通");
                // 中国铁通
                put("46020", "中国铁通");
            }
        };

        try {
            String simOperator = DeviceInfoProvider2.Provider.getOperatorCode();
            if (!TextUtils.isEmpty(simOperator) && carrierMap.containsKey(simOperator)) {
                String carrierName = carrierMap.get(simOperator);
                DevicesUtils.carrierName = carrierName;
                return carrierName;
            }

            // Used only when the operator code is empty or not in the table.
            String networkOperatorName = DeviceInfoProvider2.Provider.getNetworkOperatorName();
            if (!TextUtils.isEmpty(networkOperatorName)) {
                DevicesUtils.carrierName = networkOperatorName;
                return networkOperatorName;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when both lookups fail or throw; returns the field as is, which is null until a
        // name has once been found.
        return carrierName;
    }

    public static void setIdentifiers(String appKey, String appVersion, String extraId) {
        // These values are returned as given by their getters; until this runs they are "".
        DevicesUtils.appKey = appKey;
        DevicesUtils.appVersion = appVersion;
        DevicesUtils.extraId = extraId;
    }

    /**
     * 繁体中文返回 zh_TW，简体中文返回 zh_CN，其他返回空字符串
     */
    public static String getChineseLocaleName(Context context) {
        int localeType = LocaleUtils.getInstance().getLocaleType(context);
        // Locale type 2 gives "zh_TW", 1 gives "zh_CN", any other type "".
        return localeType == 2 ? "zh_TW" : localeType == 1 ? "zh_CN" : "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The hardware platform the CPU belongs to. */
    public static String getCpuId() {
        return Build.HARDWARE;
    }

    /** SIM serial number (ICCID), "" without permission or SIM. */
    public static String getIccid() {
        // The provider comes from ServiceLocator; a missing provider or a null serial both become
        // "".
        DeviceInfoProvider p = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
        String iccid = p == null ? null : p.getSimSerialNumber();
        return iccid == null ? "" : iccid;
    }

    /** IMEI|IMSI|ICCID */
    public static String getPhoneInfo2() {
        // Plain concatenation, so a null IMEI or IMSI shows up as the text "null" between the
        // separators.
        return getImei() + "|" + getImsi() + "|" + getIccid();
    }

    /** MID|IMEI| */
    public static String getPhoneInfo() {
        // The field after the last "|" is always empty.
        return getAndroidId() + "|" + getImei() + "|";
    }

    /** A stable device signature: the MD5 of the device id and the device identity. */
    public static String getDeviceSign() {
        // Hashes the device id followed by the comma-joined identity with md5Hex; getBytes uses
        // the platform default charset.
        return md5Hex((generateDeviceId(false) + getDeviceIdentity()).getBytes());
    }
}
