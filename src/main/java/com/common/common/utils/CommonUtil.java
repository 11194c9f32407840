/*
 * Static helpers shared across the app for package and manifest lookups, screen metrics and unit
 * conversion, clipboard access, starting activities, reading assets and date arithmetic. Several
 * results are kept in static fields for the life of the process (app key, version type, manifest
 * metadata, backup URL map), so the first value that resolves is the one later callers see. Many
 * methods take their context from AppHelper's application or top activity instead of a parameter,
 * so AppHelper must have these available before those methods are called. Most failures are logged
 * and turned into "", null, false or 0 instead of being thrown.
 */
package com.common.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.common.common.AppHelper;
import com.common.common.ChannelTable;
import com.common.common.ConfigHelper;
import com.common.common.OnlineConfig;
import com.common.common.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import base.BitmapLoader;
import com.common.common.utils.DeviceInfoProvider2;

public class CommonUtil {
    /**
     * Lower-case hex lookup table indexed by a 4-bit nibble value from 0 to 15, used by toMd5Hex
     * to turn each digest byte into two characters.
     */
    private static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Cached APPVER_TYPE value; "" means not resolved yet, so getAppVerType keeps retrying the
     * manifest until it gets a non-empty value.
     */
    private static String appVerType = "";
    /**
     * Cache for getMetaData keyed by meta-data name; a key that resolved to nothing is stored as
     * "", so the manifest is read only once for it.
     */
    public static HashMap<String, String> metaDataCache = new HashMap<>();
    private static boolean logEnabled = true;
    private static boolean debugMode = false;
    /**
     * Stays null until the first getBackupUrlStatic call; afterwards maps original URL to backup
     * URL, where an empty value marks a URL already known to have no backup.
     */
    private static Map<String,String> backupUrlCache;
    /**
     * Shared by both branches of getAppKey: once non-empty it is returned whatever type is passed
     * later.
     */
    private static String appKey;


    /**
     * 获取包名
     * @param context
     * @return
     */
    public static String getPackageName2(Context context) {
        return context.getApplicationInfo().packageName;
    }

    public static long getServerTime(){
        return OnlineConfig.currentTime();
    }

    /**
     * 获取appKey，sdk类型从本地存储读取，否则解析assets中的PrjBuild
     * @param type
     * @param context
     * @return
     */
    public static String getAppKey(String type, Context context) {
        // The first non-empty key from either source wins; a later call with a different type
        // still gets this cached value.
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }
        // type must be non-null; "sdk" reads the stored DBT_APPKEY preference and any other value
        // decodes the bundled PrjBuild asset.
        if (type.equals("sdk")) {
            try {
                appKey = PreferenceHelper.getInstance().getString(context, "DBT_APPKEY", "");
            } catch (Exception e) {
                LogUtils.logError("COM-CommonUtil", e.getMessage());
            }
        } else {
            BufferedReader reader = null;
            InputStreamReader streamReader = null;
            try {
                // The asset is read through AppHelper's application, not the context argument;
                // readLine drops line terminators, so the lines are joined with no separators
                // before decryption.
                streamReader = new InputStreamReader(AppHelper.getApplication().getResources().getAssets().open("PrjBuild"));
                reader = new BufferedReader(streamReader);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String json = AesUtils.decrypt(builder.toString(), "REPLACE_WITH_KEY", null);
                // The decrypted text must be a JSON object with a build_appkey string; a missing
                // key throws JSONException and leaves appKey unchanged.
                appKey = new JSONObject(json).getString("build_appkey");
                LogUtils.logError("GAMEAPPTEST", appKey);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (streamReader != null) {
                    try {
                        streamReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The BufferedReader wraps streamReader, which is already closed above; closing a
                // closed JDK reader again has no effect.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return appKey;
    }

    /**
     * 根据packageName进入其他app
     * @param activity
     * @param packageName
     * @return
     */
    public static boolean launchApp(Context activity, String packageName)
    {
        setLogEnabled(false);
        PackageInfo pi = null;
        // getPackageInfo is used only to check that the package exists; an unknown package shows
        // the no_app message and returns false.
        PackageManager pm =activity.getPackageManager();
        try
        {
            pi=pm.getPackageInfo(packageName,0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            CacheStore.getInstance().showMessage(activity.getString(R.string.no_app));
            e.printStackTrace();
            return false;
        }
        try
        {
            Intent resolveIntent=new Intent(Intent.ACTION_MAIN,null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            // Asks the package manager for launcher activities of that package; an empty list
            // makes next() throw NoSuchElementException, which the catch below turns into the
            // exception toast and false.
            List<ResolveInfo> apps=pm.queryIntentActivities(resolveIntent,0);

            ResolveInfo ri=apps.iterator().next();
            if (ri != null)
            {
                String className=ri.activityInfo.name;

                String pName = ri.activityInfo.packageName;

                Intent intent=new Intent(Intent.ACTION_MAIN);

                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the given context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn=new ComponentName(pName,className);

                intent.setComponent(cn);

                safedkStartActivity(activity, intent);

                return true;
            }
        }
        catch (Exception e)
        {
            CacheStore.getInstance().showToast(activity,activity.getString(R.string.exception_exist), false);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 格式化时间戳为指定格式的日期
     * @param ms  : 时间戳
     * @param fmt ：时间格式 yyyy/MM/dd HH:mm等
     * @return
     */
    public static String formatTime(long ms, String fmt, TimeZone tz) {
        Date dates;
        String times = null;
        try {
            dates = new Date(ms);
            // An invalid pattern or null fmt throws inside this block and the method returns ""
            // instead; for example ms=0 with "yyyy/MM/dd" in UTC gives "1970/01/01".
            SimpleDateFormat df = new SimpleDateFormat(fmt);
            df.setTimeZone(tz);
            times = String.valueOf(df.format(dates));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return times;
    }


    public static String getAppVerType(Context context) {
        if (!TextUtils.isEmpty(appVerType))
            return appVerType;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Tries string, then int, then long, because Bundle.getString returns null and
            // getInt/getLong return 0 when the stored type differs; a zero or negative number
            // falls through and leaves "". A manifest with no meta-data makes metaData null, and
            // the resulting exception is caught.
            if (appInfo.metaData.getString("APPVER_TYPE") != null)
                appVerType = appInfo.metaData.getString("APPVER_TYPE");
            else if (appInfo.metaData.getInt("APPVER_TYPE") > 0)
                appVerType = String.format(Locale.ENGLISH,"%d",appInfo.metaData.getInt("APPVER_TYPE"));
            else if (appInfo.metaData.getLong("APPVER_TYPE") > 0)
                appVerType = PriceFormatUtils.formatLong(appInfo.metaData.getLong("APPVER_TYPE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVerType;
    }


    public static boolean isVersionChanged(Context context) {
        // Only compares; it never writes LAST_USE_VERSION. With nothing stored, the "" default
        // makes this true for any non-empty version name.
        String cuVeriosn = AppInfoHelper.getInstance().getVersionName(context);
        String storeVersion = PreferenceHelper.getInstance().getString(context,"LAST_USE_VERSION", "");
        return !cuVeriosn.equals(storeVersion);
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }


    /**
     * Counts calendar-day changes in GMT+8, not 24-hour spans, and the argument order does not
     * matter. Example: 23:00 on 31 Dec 2023 and 01:00 on 1 Jan 2024 (GMT+8) give year1=2023,
     * year2=2024, 365 days for 2023, then 365+(1-365)=1.
     */
    public static int daysBetween(long smdate, long bdate) {
        int betweenDays = 0;
        long maxDate = smdate > bdate ? smdate : bdate;
        long minDate = smdate > bdate ? bdate : smdate;
        Date maxDatec = new Date(maxDate);
        Date minDatec = new Date(minDate);
        Calendar cal = Calendar.getInstance(
                TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        cal.setTime(maxDatec);
        Calendar aCalendar = Calendar.getInstance(
                TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        aCalendar.setTime(minDatec);
        int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
        int day2 = cal.get(Calendar.DAY_OF_YEAR);
        int year1 = aCalendar.get(Calendar.YEAR);
        int year2 = cal.get(Calendar.YEAR);
        if (year1 != year2) {
            int timeDistance = 0;
            // Adds the full length of each year from year1 up to year2, then day2-day1 corrects
            // for where in their years the two dates fall.
            for (int i = year1; i < year2; i++) {
                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400; 2000
                // adds 366 while 1900 adds 365.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                } else {
                    timeDistance += 365;
                }
            }
            betweenDays = timeDistance + (day2 - day1);
        } else {
            System.out.println("判断day2 - day1 : " + (day2 - day1));
            betweenDays = (day2 - day1);
        }

        return betweenDays;
    }

    public static Bitmap loadBitmap(String path, int maxWidth) {
        return BitmapLoader.load(path,maxWidth);
    }

    public static void copyTextAsync(final String text) {
        // The top activity is captured here on the calling thread and handed to the worker thread;
        // empty text returns before any thread is started.
        final Context context=AppHelper.getTopActivity();
        if (text == null || text.length() == 0) {
            AppHelper.putBoolean(context, context.getResources().getString(R.string.copy_empty), false);
            return;
        }
        new Thread("CopyMsgThread") {
            @Override
            public void run() {
                // Gives the new thread a Looper so the code run inside copyToClipboard can post UI
                // work such as toasts; Looper.loop then keeps the thread alive until its looper is
                // quit.
                Looper.prepare();
                copyToClipboard(context, text);
                Looper.loop();
            }
        }.start();
    }

    public static void copyToClipboard(Context context, String text) {
        if (text == null || text.length() == 0) {
            CacheStore.getInstance().showToastLong(context, context.getResources().getString(R.string.copy_empty));
            return;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Stores the text as a plain-text clip labelled "copytxt"; exceptions from the
            // clipboard service go to the catch below.
            ClipData clip = ClipData.newPlainText("copytxt",text);
            clipboard.setPrimaryClip(clip);
            AppHelper.removeConfig(context.getResources().getString(R.string.copy_success));
        } catch (Exception e) {
            AppHelper.removeConfig(context.getResources().getString(R.string.copy_fail));
            e.printStackTrace();
        }
    }


    public static String getDeviceInfo() {
        return DeviceInfoProvider2.getDeviceInfo();
    }

    /**
     * 反转字符串
     *
     * @param value
     * @return
     */
    public static String reverseString(String value) {
        return new StringBuilder(value).reverse().toString();
    }


    /**
     * dp转px
     *
     * @param dpValue dp值
     * @return dp转换px
     */
    public static int dipToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5+0.5=28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp
     *
     * @param pxValue 单位:像素
     * @return dp值
     */
    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 100px at density 3 gives 33.33+0.5=33.83, so 33dp.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * px转sp
     *
     * @param pxValue 单位:像素
     * @return sp值
     */
    public static int pxToSp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so the sp value changes with it
        // while pxToDp does not.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 加载assets中的图片
     * @param context
     * @param name
     * @return
     */
    public static Drawable loadAssetDrawable(Context context, String name) {

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inScaled = true;//表示bitmap是否被缩放
            int scale = context.getResources().getDisplayMetrics().densityDpi;
            // Above 240 dpi the asset is decoded as if drawn for 160 dpi and scaled to 320,
            // doubling both sides (a 50x50 image becomes 100x100); at 240 dpi or less no densities
            // are set and the bitmap keeps its natural size.
            if (scale > 240) {
                opts.inTargetDensity = 320;
                opts.inDensity = 160;
            }

            Bitmap bm = BitmapFactory.decodeStream(context.getAssets()
                .open(name), null, opts);
            return new BitmapDrawable(context.getResources(), bm);
        } catch (IOException e) {
            e.printStackTrace();
            AppHelper.putBoolean(context, AppHelper.getApplication().getString(R.string.no_share_img) + name, true);
        }
        return null;
    }


    /**
     * 读取build.info中第一行非空内容作为构建时间
     * @param context
     * @return
     */
    public static long getBuildTime(Context context) {
        long buildTime = 0;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = context.getAssets().open("PublicRes/pub/build.info");
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = "";
            while((line = reader.readLine()) != null) {
                // Only the first non-empty line is parsed, with 0 passed to parseLong as the
                // fallback; later lines are ignored. A missing asset also leaves 0.
                if(line.length() > 0) {
                    buildTime = PriceFormatUtils.parseLong(line, 0L);
                    break;
                }
            }
        } catch (IOException e) {
            AppHelper.logInfo("build.info读取失败:"+e.getMessage());
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buildTime;
    }


    /**
     * 获取app名称
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = null;
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            info = pm.getApplicationInfo(getAppPackage(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logDebug("COM-CommonUtil", "获取包名失败");
        }
        // info stays null only when the package lookup failed, so "" is returned instead of
        // calling getApplicationLabel with null.
        if (info == null) {
            return "";
        }
        return (String) pm.getApplicationLabel(info);
    }


    /**
     * 获取手机实际的物理宽度，px
     * @param context
     * @return int
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes system decoration such as the navigation bar, so the value can
        // exceed the usable window width; it needs API 17, as the annotation states.
        display.getRealSize(size);
        return size.x;
    }


    /**
     * 获取手机实际的物理高度，px
     * @param context
     * @return int
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getScreenHeight(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.y;
    }

    /**
     * 获得应用包名
     * @param context
     * @return
     */
    public static String getAppPackage(Context context) {
        return getPackageName2(context);
    }

    /**
     * MD5加密，返回16进制小写
     * @param digest
     * @return
     */
    private static String toMd5Hex(byte[] digest) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(digest);
            byte[] md5sum = md5.digest();
            int length = md5sum.length;
            char[] hex = new char[length * 2];
            int i = 0;
            for (int j = 0; j < length; j++) {
                byte b = md5sum[j];
                // b is sign-extended to int before the shift, so masking with 15 keeps just the
                // high nibble: (byte)0xA7 is -89, 0xFFFFFFA7>>>4 & 15 = 10 gives 'a', and the low
                // nibble 7 gives '7'.
                int k = (b >>> 4) & 15;
                hex[i++] = hexDigits[k];
                k = b & 15;
                hex[i++] = hexDigits[k];
            }
            return new String(hex);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取APP的签名MD5
     * @param context
     * @return
     */
    public static String getAppSignature(Context context) {
        String md5String = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getAppPackage(context),
                PackageManager.GET_SIGNATURES);
            // Only the first signer is hashed, so the result is the MD5 of that certificate's
            // bytes in lower-case hex; an unknown package returns "".
            Signature sigs[] = packageInfo.signatures;
            byte[] digest = sigs[0].toByteArray();
            md5String = toMd5Hex(digest);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return md5String;
    }

    /**
     * 跳转到APP详情页
     */
    public static void jumpToAppSetting() {
        LogUtils.logDebug("COM-CommonUtil", "jumpToAppSetting");
        Activity context = AppHelper.getTopActivity();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI for this app's own package tells the settings screen which app's details
        // to show; the top activity is both the source of the name and the caller of
        // startActivity.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        safedkStartActivityFromActivity(context, intent);
    }

    /**
     * 获得指定范围类的Int型随机数
     * @param min 下限
     * @param max 上限
     * @return
     */
    public static int randomInt(int min, int max){
        // Both bounds are inclusive: with min=1 and max=6, Math.random()*6 lies in [0,6), so 1
        // plus it truncates to 1 through 6.
        return (int)(min+Math.random()*(max-min+1));
    }

    /**
     * 市场审核开关开启时读取inreview标记，否则返回0
     *
     * @return
     */
    public static int getInReviewFlag(Context context) {
        // When OpenMarketReview is off the answer is always 0; when on, the stored inreview value
        // is parsed with 1 passed as the fallback, so a missing value gives 1.
        if(ConfigHelper.getBoolean("OpenMarketReview", false)) {
            return PriceFormatUtils.parseInt(PreferenceHelper.getInstance().getString(context, "inreview", null), 1);
        } else {
            return 0;
        }
    }


    /**
     * 加载SO库
     * @param context   上下文, 可以为null
     * @param libName   不带lib、.so的库名
     * @return
     */
    public static boolean loadNativeLibrary(Context context, String libName) {
        // The context is only checked and logged about; System.loadLibrary needs just the name, so
        // a null argument falls back to the application to pass the check.
        if(context == null) {
            context = AppHelper.getApplication();
        }
        if (context == null) {
            LogUtils.logError("COM-CommonUtil", "loadArmV7Library Context为空");
            return false;
        }
        if (libName == null || libName.isEmpty()) {
            LogUtils.logError("COM-CommonUtil", "loadArmV7Library libName为空");
            return false;
        }
        try {
            LogUtils.logDebug("COM-CommonUtil","loadArmV7Library, 系统函数加载:" + libName);
            // System.loadLibrary maps the bare name to the platform file name, so "foo" loads
            // libfoo.so.
            System.loadLibrary(libName);
            return true;
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isAppInstalled(String appPackage) {
        PackageManager packageManager = AppHelper.getApplication().getPackageManager();
        ApplicationInfo info;
        try {
            info = packageManager.getApplicationInfo(appPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        // info is null only when getApplicationInfo threw NameNotFoundException.
        return info != null;
    }

    /**
     * 获取GameID
     * @param context
     * @return
     */
    public static String getGameId(Context context) {
        // Returns "" when no GameID has been stored.
        String gameId = PreferenceHelper.getInstance().getString(context, "GameID", "");
        LogUtils.logInfo("获取GameID成功：" + gameId);
        return gameId;
    }

    public static boolean isValidImei(String imei) {
        if (TextUtils.isEmpty(imei)) {
            AppHelper.logDebug("COM-CommonUtil","imei 为空 ");
            return false;
        }
        int imeiLen = imei.length();
        // Accepts 14 to 17 characters inclusive and rejects a leading "0000"; characters are not
        // checked, so "000012345678901" is false while any other 15-character string is true.
        if(imeiLen >= 14 && imeiLen <= 17){
            return !imei.startsWith("0000");
        }
        AppHelper.logDebug("COM-CommonUtil","imei 长度错误 ");
        return false;
    }

    /**
     * 校验appKey是否与包名MD5的后32位一致
     * @param context
     * @param key
     * @return
     */
    public static boolean checkAppKey(Context context, String key) {
        try {
            String realAppKey = CryptoUtils.md5(getAppPackage(context)).toLowerCase();
            LogUtils.logVerbose("realAppkey:" + realAppKey);
            // Compares against the last 32 characters of the lower-cased MD5 of the package name;
            // for a 32-character hex digest that is the whole string. A null key or shorter digest
            // throws and the catch returns false.
            if (key.equals(realAppKey.substring(realAppKey.length() - 32, realAppKey.length()))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取url网址，用于截取文件名字
     * @param url
     * @param ext
     * @return
     */
    public static String getUrlFileName(String url, String ext) {
        if (url == null) {
            AppHelper.logDebug("COM-CommonUtil", "getUrlFileName url 为空");
            return null;
        }
        //正则表达式
        String regEx = "[\\w\\-\\.]+[\\.]("+"avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc"+")";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(url);
        String filename = null;
        // Keeps the last match, so "a.jpg?next=b.png" yields "b.png".
        while(m.find()){
            filename= m.group();
        }
        if(TextUtils.isEmpty(filename)){
            String md5 = "";
            try {
                md5 = CryptoUtils.md5(url);
                // ext is appended as given, so callers pass the dot themselves (".png" gives
                // md5+".png"); if hashing throws, filename stays null.
                filename = md5 + ext;
            } catch (Exception e) {
                AppHelper.logDebug("COM-CommonUtil", "getUrlFileName md5 加密失败:"+e.getMessage());
            }
        }
        return filename;
    }

    /**
     * 获取渠道名称
     */
    public static String getChannelName(){
        String operatorName = AppHelper.getOperatorName();

        if(operatorName == null || operatorName.isEmpty())
            return null;

        // ChannelTable.keywords and ChannelTable.names are parallel arrays; the first keyword
        // found inside the operator name picks the name at the same index.
        for(int i=0; i<ChannelTable.keywords.length; i++){
            if(operatorName.contains(ChannelTable.keywords[i])){
                String name = ChannelTable.names[i];
                // Entries may be stored encoded; ResourceUtil decides and decodes, and plain names
                // are returned unchanged.
                if (ResourceUtil.isEncoded(name)) {
                    name = ResourceUtil.decode(name);
                }
                return name;
            }
        }
        return null;
    }


    /**
     * 获取进程名
     * @param context
     * @param pid
     * @return
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l == null) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        ActivityManager.RunningAppProcessInfo info ;
        // Linear scan of running processes; null when the list is null or no entry has this pid.
        while (i.hasNext()) {
            info = i.next();
            if (info.pid == pid){
                return info.processName;
            }
        }
        return null;
    }


    public static String getDauAppId() {
        // Sources are tried in order: manifest DAU_APPID, then the KEY_DBT_JH_APPID config string,
        // then the Adz config loader.
        String appId = getMetaData("DAU_APPID");
        if (TextUtils.isEmpty(appId)) {
            //meta data未配置appId， 则采用Adz配置的appId
            AppHelper.logError("DAU DAU-DEBUG Manifest 未配置广告ID ！！！！！");
            AppHelper.logError("DAU DAU-DEBUG Manifest 未配置广告ID ！！！！！");
            AppHelper.logError("DAU DAU-DEBUG Manifest 未配置广告ID ！！！！！");
            appId = AppHelper.getConfigString("KEY_DBT_JH_APPID", "");
            if (TextUtils.isEmpty(appId)) {
                try {
                    // Looked up by reflection, so this code links whether or not that loader class
                    // is present; any failure leaves appId as "".
                    Method method = Class.forName("com.jh.configmanager.AdzConfigLoader").getMethod("getAdzConfigAppId", Context.class);
                    appId = (String) method.invoke(null, AppHelper.getApplication());
                } catch (Exception e){
                }
            }
        }
        return appId;
    }

    public static String getMetaData(String key) {
        if (metaDataCache.containsKey(key)) {
            return metaDataCache.get(key);
        }
        String data = "";
        try {
            ApplicationInfo appInfo = AppHelper.getApplication().getPackageManager().getApplicationInfo(AppHelper.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            // Same string, int, long order as getAppVerType; a non-positive number or missing key
            // stores "".
            if (appInfo.metaData.getString(key) != null)
                data = appInfo.metaData.getString(key);
            else if (appInfo.metaData.getInt(key) > 0)
                data = String.format(Locale.ENGLISH,"%d",appInfo.metaData.getInt(key));
            else if (appInfo.metaData.getLong(key) > 0)
                data = PriceFormatUtils.formatLong(appInfo.metaData.getLong(key));
            // Caching happens only on the success path; if the lookup throws, nothing is stored
            // and the next call reads the manifest again.
            metaDataCache.put(key, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取备用域名，优先使用缓存，否则解析在线参数BackupUrls
     * @param url
     * @return
     */
    public static String getBackupUrlStatic(String url) {
        AppHelper.logInfo("调用获取备用域名getBackupUrlStatic 入参url:" + url);
        // The first call creates an empty map and goes on to parse the online parameter; later
        // calls for a URL already in the map return its backup, or the URL itself when the stored
        // value is empty.
        if (backupUrlCache == null) {
            backupUrlCache = new HashMap<>();
        } else if (backupUrlCache.containsKey(url)) {
            String cachedUrl = backupUrlCache.get(url);
            if (!TextUtils.isEmpty(cachedUrl)) {
                AppHelper.logInfo("调用获取备用域名getBackupUrlStatic 有成功缓存返回url:" + cachedUrl);
                return cachedUrl;
            }
            AppHelper.logInfo("调用获取备用域名getBackupUrlStatic 有空缓存返回url:" + url);
            return url;
        }
        try {
            String backupUrls = OnlineConfig.getOnlineConfigParams("BackupUrls");
            AppHelper.logInfo("调用获取备用域名getBackupUrlStatic BackupUrls：" + backupUrls);
            if (!TextUtils.isEmpty(backupUrls)) {
                Type type = new TypeToken<HashMap<String, String>>() {}.getType();
                backupUrlCache = new Gson().fromJson(backupUrls, type);
                if (backupUrlCache.containsKey(url) && !TextUtils.isEmpty(backupUrlCache.get(url))) {
                    String backupUrl = backupUrlCache.get(url);
                    AppHelper.logInfo("调用获取备用域名getBackupUrlStatic 解析在线参数成功返回url:" + backupUrl);
                    return backupUrl;
                }
                // Marks this URL as having no backup so later calls return it without re-reading
                // the online parameter; when BackupUrls is empty nothing is stored and each call
                // checks it again.
                backupUrlCache.put(url, "");
            }
        } catch (Exception e) {
            AppHelper.logInfo("游戏调用获取备用域名getBackupUrlStatic 获取在线参数解析报错：" + e.getMessage());
            e.printStackTrace();
        }
        AppHelper.logInfo("调用获取备用域名getBackupUrlStatic 返回url:" + url);
        return url;
    }

    /**
     * 获取SDK在线配置
     * @return
     */
    public static String getSdkConfig() {
        return OnlineConfig.getSdkInfo().getConfig();
    }

    public static void safedkStartActivityFromActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored after the log line, so the call does nothing and does not
        // throw.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Process-wide flags with no persistence: allowShowInter starts true, showGDPRSuccess starts
     * false, and both reset when the process restarts.
     */
    private static boolean allowShowInter = true;
    private static boolean showGDPRSuccess;

    public static boolean isAllowShowInter() {
        return allowShowInter;
    }

    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    public static boolean getShowGDPRSuccess() {
        return showGDPRSuccess;
    }

    public static void setShowGDPRSuccess(boolean success) {
        showGDPRSuccess = success;
    }

    /** The string resource of that name in the app, "" when there is none. */
    public static String getAndroidValue(String name) {
        Context ctx = AppHelper.getApplication();
        int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
        return id == 0 ? "" : ctx.getString(id);
    }

    public static String getAppVersionName() {
        return AppInfoHelper.getInstance().getVersionName(AppHelper.getApplication());
    }

    /** The screen orientation the app is laid out for (Configuration.ORIENTATION_*). */
    public static int getDesignMode(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** The first non-loopback IPv4 address of the device, "" when there is none. */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are visited in the order the system returns them, and the
            // first IPv4 address that is not loopback wins; IPv6 addresses are skipped, and any
            // exception yields "".
            for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress addr : java.util.Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof java.net.Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
