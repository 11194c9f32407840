/*
 * Acts as the Android Application for the app. attachBaseContext and onCreate install multidex,
 * set up app keys and crash reporting, check that the package is complete, and start the SDKs. The
 * later hooks onAppStart, onAppResume and onAppInGame each run a startup stage once per process,
 * guarded by static flags. Many public methods are deprecated one-line pass-throughs to helper
 * singletons such as AppHelper, DevicesUtils, ChannelHelper, PreferenceHelper and AppStateManager,
 * and they often fall back to curApp() when no context is given. A static user-properties map is
 * seeded by initDefUserProps, merged by updateUserInfo and stored in the USER_INFO preferences
 * file.
 */
package com.common.common;

import startup.AppLifecycle;
import startup.PackageChecker;

import sdkinit.SdkInitializer;
import sdkinit.SdkLauncher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.common.common.act.v2.template.ActivityTemplate;
import com.common.common.utils.AesUtils;
import com.common.common.utils.ActivityLifecycleMonitor;
import com.common.common.utils.PrivacyHelper;
import com.common.common.utils.CacheStore;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;
import com.common.common.utils.SplashConfig;
import com.common.common.utils.EventReporter;
import com.common.common.utils.AppStateManager;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.DataStore;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.FilesUtil;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import torrotra.BuglyHelper;

/**
 * Most state here is static: the lifecycle flags, appPreferences and userProps. It is therefore
 * shared by every instance and lives as long as the process; gameApp is the only instance field.
 */
public class UserApp extends Application {

    public static final String TAG = "COM-UserApp";

    /**
     * The one-argument LogD, LogE and LogI overloads log under TAG. The two-argument overloads
     * pass the caller's tag to LogUtils unchanged.
     */
    @Deprecated
    public static void LogD(final String msg) {
        LogUtils.d(TAG, msg);
    }

    @Deprecated
    public static void LogD(final String tag, final String msg) {
        LogUtils.d(tag, msg);
    }

    @Deprecated
    public static void LogE(final String msg) {
        LogUtils.e(TAG, msg);
    }

    @Deprecated
    public static void LogE(final String tag, final String msg) {
        LogUtils.e(tag, msg);
    }

    @Deprecated
    public static void LogI(final String msg) {
        LogUtils.i(TAG, msg);
    }

    @Deprecated
    public static void LogI(final String tag, final String msg) {
        LogUtils.i(tag, msg);
    }


    public static String APP_LAUNCH = "app_launch";

    /**
     * Defaults to true, so isDebugVersion returns false and onCreate sets DebugConfig.debug to
     * false unless isRelease is changed before onCreate runs.
     */
    protected static boolean isRelease = true;
    protected static SharedPreferences appPreferences;
    /**
     * One-shot flags for the process: appStarted guards the first-run block of onAppStart, resumed
     * guards onAppResume, and gameStarted guards onAppInGame. No shown code sets any of them back
     * to false.
     */
    protected static boolean appStarted, gameStarted, resumed;
    /**
     * Only read by isGameApp, which returns it as is.
     */
    protected boolean gameApp = true; // game application

    /**
     * Runs from onCreate before the static library and SDK setup. It returns true when
     * PackageChecker finds the package complete. Otherwise it reports the problem, waits, opens
     * the missing-splits activity and returns false.
     */
    private boolean checkPackage() {
        LogUtils.v(TAG, "package check start");
        if (PackageChecker.isPackageIncomplete(this)) {
            LogUtils.v(TAG, "package check is not complete");

            // The Throwable is built only to be posted to the crash reporter and is never thrown,
            // so execution continues to the sleep and activity launch.
            Throwable throwable = new Throwable("package is not complete!");
            BuglyHelper.postCaughtException(throwable);

            try {
                // Blocks the calling thread for one second before the activity is launched; when
                // called from onCreate this is the main thread. An interruption is printed and
                // otherwise ignored.
                Thread.sleep(1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            PackageChecker.startMissingSplitsActivity(this);
            LogUtils.v(TAG, "package check start PlayCoreMissingSplitsActivity end");
            // Returning false makes onCreate return early, so initStaticLibrary, AppInitHelper,
            // SdkInitializer, SdkLauncher and the second AppLifecycle.init all stay skipped for
            // this process.
            return false;
        } else {
            LogUtils.v(TAG, "package check complete success");
            return true;
        }
    }

    /**
     * The inverse of isRelease; with the default isRelease of true it returns false.
     */
    public static boolean isDebugVersion() {
        return !isRelease;
    }

    /**
     * 判断Receiver是否开机启动
     *
     * @param context
     * @param className receiver的全类名
     * @return if enable is true将返回true。反之返回false。
     */
    public static Boolean canReceiverBootStart(Context context, String className) {
        // Delegates to isReceiverEnable with the boot-completed action. It returns TRUE only if
        // the receiver named by className is registered in the manifest for that broadcast.
        return isReceiverEnable(context, className, "android.intent.action.BOOT_COMPLETED");
    }

    /**
     * 判断Receiver是否注册了指定的action
     *
     * @param context   context or null
     * @param className receiver的全类名
     * @param action    intent action
     * @return 已注册返回true，反之返回false
     */
    public static Boolean isReceiverEnable(Context context, String className, String action) {
        // A null context falls back to curApp(). The query lists every receiver that matches an
        // Intent carrying only the action, with flags 0.
        PackageManager packageManager = (context == null ? curApp() : context).getPackageManager();
        for (ResolveInfo info : packageManager.queryBroadcastReceivers(new Intent(action, null), 0)) {
            // Matching compares the full class name exactly, so a short name such as
            // ".BootReceiver" never matches. Entries with a null activityInfo are skipped. The
            // result is always Boolean.TRUE or Boolean.FALSE, never null.
            if (info.activityInfo != null && TextUtils.equals(info.activityInfo.name, className)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Gets the application object through UserAppEnv's jniCall with a fixed selector and the given
     * context, then casts the result to UserApp. Any other result type raises ClassCastException
     * here.
     */
    public static UserApp curApp(Context ct) {
        return (UserApp) UserAppEnv.getAppEnv().jniCall("0", ct);
    }

    public static UserApp curApp() {
        // Passes a null context, so every no-argument helper that uses curApp() depends on the
        // same jniCall lookup.
        return curApp(null);
    }

    @Deprecated
    public static boolean checkAppKey(Context context, String k) {
        return CommonUtil.checkAppKey(context, k);
    }

    @Deprecated
    public static boolean checkInstallPkg(Context ct, String pkgName) {
        return AppInfoHelper.getInstance().isInstalled(ct, pkgName);
    }

    @Deprecated
    public static long getCurrentInstallTime() {
        // Same call as getFirstInstallTime; both read the first-install time of the application
        // returned by curApp().
        return AppInfoHelper.getInstance().getFirstInstallTime(UserApp.curApp());
    }

    @Deprecated
    public static String getAndroidId() {
        return DevicesUtils.getAndroidId();
    }

    @Deprecated
    public static String getDeviceId(boolean mightBeNull) {
        return DevicesUtils.generateDeviceId(mightBeNull);
    }

    @Deprecated
    public static String getUUID() {
        return DevicesUtils.getDeviceIdCache();
    }

    public static String getAppPkgName(Context context) {
        // A null context is replaced by curApp() before the package name is read.
        return CommonUtil.getPackageName2(context != null ? context : curApp());
    }

    /**
     * 获取被反编译后的正确包名
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getAppRealPkgName(Context context) {
        return CommonUtil.getAppPackage(context);
    }

    @Deprecated
    public static String getAppSecret(Context context) {
        return CommonUtil.getAppSignature(context);
    }

    @Deprecated
    public static List<Activity> getActivitiesList() {
        return AppHelper.getActivities();
    }

    @Deprecated
    public static Activity getTopAct() {
        return AppHelper.getTopActivity();
    }

    /**
     * get application is game type
     *
     * @return
     */
    @Deprecated
    public boolean isGameApp() {
        return gameApp;
    }

    @Deprecated
    public static String getAppType() {
        return AppHelper.getAppId();
    }

    /**
     * 应用版本类型
     *
     * @return
     */
    @Deprecated
    public static String getAppVerType() {
        return CommonUtil.getAppVerType(curApp());
    }

    @Deprecated
    public static void setAppType(AppType appType) {
        AppHelper.setAppType(appType);
    }

    @Deprecated
    public static String getAppsflyerId() {
        return AppKeyManager.getAppsflyerId(curApp());
    }

    /**
     * get game id
     *
     * @return
     */
    @Deprecated
    public static String getGameId() {
        return CommonUtil.getGameId(curApp());
    }

    public String getUmengAppKey() {
        return AppKeyManager.getInstance().getUmengAppKey();
    }

    @Deprecated
    public static void setUmengKey(Context context, String umengkey) {
        AppKeyManager.setUmengKey(context, umengkey);
    }

    @Deprecated
    public static String getBuglyKey(Context context) {
        return AppKeyManager.getBuglyKey(context);
    }

    @Deprecated
    public static void setBuglyKey(Context context, String umengkey) {
        AppKeyManager.setBuglyKey(context, umengkey);
    }

    /**
     * manifest fileprovider authorities
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getDBTFileProviderAuthorities(Context context) {
        return FilesUtil.getFileProviderAuthorities(context);
    }

    /**
     * manifest UMENG_APPKEY
     *
     * @return
     */
    @Deprecated
    public static String getDBTUmengKey(Context context) {
        return AppKeyManager.getUmengKey(context);
    }

    /**
     * get stored android value, In xml resource file config that named value
     *
     * @param name is android value name
     * @return
     */
    @Deprecated
    public static String getAndroidValueStatic(String name) {
        return curApp().getAndroidValue(name);
    }

    @Deprecated
    public static int getAppChannelIdStatic() {
        return ChannelHelper.getInstance().getAppChannelId();
    }

    @Deprecated
    public static String getAppChannelStatic() {
        return ChannelHelper.getInstance().getAppChannel();
    }

    @Deprecated
    public static void setAppChannelIdStatic(int cid) {
        ChannelHelper.getInstance().setAppChannelId(cid);
    }

    /**
     * get mac address
     *
     * @return mac address
     */
    @Deprecated
    public static String getLocalMacAddress() {
        return DevicesUtils.getMacAddress(curApp());
    }

    @Deprecated
    public static String getLocalIpAddress() {
        return CommonUtil.getLocalIpAddress();
    }

    public static String getLocalMacAddress(Context context) {
        return DevicesUtils.getMacAddress(context);
    }

    /**
     * 获取手机设备基本识别号码 IMEI|IMSI|ICCID
     *
     * @return
     */
    @Deprecated
    public static String getPhoneInfo2() {
        return DevicesUtils.getPhoneInfo2();
    }

    /**
     * 获取手机设备基本识别号码 MID|IMEI|
     *
     * @return
     */
    @Deprecated
    public static String getPhoneInfo() {
        return DevicesUtils.getPhoneInfo();
    }

    /**
     * 获取手机设备识别号码
     *
     * @return IMEI
     */
    @Deprecated
    public static String getIMEI() {
        return DevicesUtils.getImei();
    }

    /**
     * 获取手机设备识别号码
     *
     * @return IMSI
     */
    @Deprecated
    public static String getIMSI() {
        return DevicesUtils.getImsi();
    }

    /**
     * 获取机器编号
     *
     * @return
     */
    @Deprecated
    public static String getMode() {
        return DevicesUtils.getModel();
    }

    /**
     * 获取SIM卡序列号
     *
     * @return
     */
    @Deprecated
    public static String getICCID() {
        return DevicesUtils.getIccid();
    }

    /**
     * 获取手机设备识别号码
     *
     * @return
     */
    @Deprecated
    public static String getPhoneNo() {
        // Always returns an empty string; no phone number is read.
        return "";
    }

    /**
     * android安装包版本名 versionName or versionNameInner, baseline versionName
     *
     * @param context context or null
     * @return version name
     */
    @Deprecated
    public static String getVersionName(Context context) {
        // Only this version-name helper replaces a null context with curApp(). getVersionNameOrg
        // and getVersionCode pass the context on as given.
        Context ct = context != null ? context : curApp();
        return AppInfoHelper.getInstance().getVersionName(ct);
    }

    /**
     * android安装包版本名 versionName, baseline versionName
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getVersionNameOrg(Context context) {
        return AppInfoHelper.getInstance().getVersionName(context);
    }

    /**
     * android安装包版本code versionCode or VersioncodeInner, baseline versionCode
     *
     * @param context context or null
     * @return version code
     */
    @Deprecated
    public static int getVersionCode(Context context) {
        return AppInfoHelper.getInstance().getVersionCode(context);
    }

    @Deprecated
    public static String getAppLanguage(Context context) {
        return DevicesUtils.getLanguage2(context);
    }

    public static String getDataVersion() {
        // Always returns the constant "1".
        return "1";
    }

    /**
     * 校验安装包file，并执行安装操作
     *
     * @param context  context
     * @param apkfile  apk file
     * @return 返回安装操作错误码
     */
    @Deprecated
    public static int installApk(Context context, File apkfile) {
        return AppInfoHelper.getInstance().installApk(context, apkfile);
    }

    @Deprecated
    public static Uri getFileUri(Context context, File file) {
        return FilesUtil.getFileUri(context, file);
    }

    @Deprecated
    public static long getFirstInstallTime() {
        return AppInfoHelper.getInstance().getFirstInstallTime(UserApp.curApp());
    }

    @Deprecated
    public static int getDesignMode(Context context) {
        return CommonUtil.getDesignMode(context);
    }

    /**
     * 获取渠道唯一标识
     *
     * @return
     */
    @Deprecated
    public String getChannelFlag() {
        return ChannelHelper.getInstance().getChannelFlag();
    }

    /**
     * 获取渠道号
     *
     * @return
     */
    @Deprecated
    public String getChannelLocal() {
        return ChannelHelper.getInstance().getChannelLocal();
    }

    /**
     * 是否是海外渠道
     *
     * @return
     */
    @Deprecated
    public static boolean isForeignChannel() {
        return ChannelHelper.getInstance().isForeignChannel();
    }

    /**
     * 获取渠道友盟ID
     *
     * @return
     */
    @Deprecated
    public String getUmengChannel() {
        return ChannelHelper.getInstance().getUmengChannel();
    }

    @Deprecated
    public String getAppChannel() {
        return ChannelHelper.getInstance().getAppChannel();
    }

    @Deprecated
    public int getAppChannelId() {
        return ChannelHelper.getInstance().getAppChannelId();
    }

    /**
     * opem other install link
     *
     * @param url install url
     */
    @Deprecated
    public void openApp(String url) {
        CommonUtil.launchApp(curApp(), url);
    }

    /**
     * 是否是平板设备
     *
     * @param context context
     * @return 此设备是平板返回true；否则，返回false.
     */
    @Deprecated
    public static boolean isTabletDevice(Context context) {
        return DevicesUtils.isLargeScreen(context);
    }

    @Deprecated
    public static boolean isAllowShowInter() {
        return CommonUtil.isAllowShowInter();
    }

    @Deprecated
    public static void setAllowShowInter(boolean allow) {
        CommonUtil.setAllowShowInter(allow);
    }

    @Deprecated
    public static boolean isShowLog() {
        return LogUtils.isShowLog();
    }

    /**
     * get device packet path
     *
     * @return data
     */
    @Deprecated
    public static String getInstallInfo() {
        // Always returns an empty string.
        return "";
    }

    /**
     * Ctx get the start act param value
     *
     * @return
     */
    @Deprecated
    public static String getGlobeIntent() {
        return AppStateManager.getInstance().getGlobeIntent();
    }

    @Deprecated
    public static void setGlobeIntent(Intent intent) {
        AppStateManager.getInstance().setGlobeIntent(intent);
    }

    /**
     * Ctx set the start act param value
     */
    @Deprecated
    public static void setGlobeIntent(String intent) {
        AppStateManager.getInstance().setGlobeIntent(intent);
    }

    /**
     * 获取Url参数信息
     *
     * @param url url
     * @return
     */
    @Deprecated
    public static Map<String, Object> getUrlParams(String url) {
        return AppStateManager.getInstance().getUrlParams(url);
    }

    @Deprecated
    public Map<String, Object> getGParamMap() {
        return AppStateManager.getInstance().getGParamMap();
    }

    @Deprecated
    public Object getGParamObject(String param) {
        return AppStateManager.getInstance().getGParamObject(param);
    }

    @Deprecated
    public String getGParamValue(String param) {
        return AppStateManager.getInstance().getGParamValue(param);
    }

    @Deprecated
    public void removeGParam(String param) {
        AppStateManager.getInstance().removeGParam(param);
    }

    @Deprecated
    public void setGParamValue(String param, Object value) {
        AppStateManager.getInstance().setGParamValue(param, value);
    }

    @Deprecated
    public void clearSaveGParamMap() {
        AppStateManager.getInstance().clearSaveGParamMap(UserApp.curApp());
    }

    @Deprecated
    public void saveGParamMap() {
        AppStateManager.getInstance().saveGParamMap(UserApp.curApp());
    }

    @Deprecated
    public void restoreGParamMap() {
        AppStateManager.getInstance().restoreGParamMap(UserApp.curApp());
    }

    /**
     * 拖动应用进入后台的时间
     *
     * @return int
     */
    @Deprecated
    public int getLastGoBackDu() {
        // The duration comes from the ActivityLifecycleMonitor instance obtained for curApp(),
        // which is the same monitor used by registerAppForeBackground and isBackground.
        ActivityLifecycleMonitor g = ActivityLifecycleMonitor.getInstance(curApp());
        return g.getBackgroundDuration();
    }

    /**
     * 注册生命周期回调
     */
    @Deprecated
    public void registerAppForeBackground(LifecycleCallback callback) {
        ActivityLifecycleMonitor g = ActivityLifecycleMonitor.getInstance(curApp());
        // The callback is added to the shared monitor, so it is notified alongside every other
        // listener registered through this method.
        g.addListener(callback);
    }

    public static boolean isBackground() {
        // Asks the shared lifecycle monitor whether the app is in the background.
        return ActivityLifecycleMonitor.getInstance(curApp()).isInBackground();
    }

    /**
     * 获取设备CPU信息
     *
     * @return
     */
    @Deprecated
    public static String getCpuId() {
        return DevicesUtils.getCpuId();
    }

    @Deprecated
    public static String getCpuAbi() {
        return DevicesUtils.getCpuAbi();
    }

    /**
     * 是否是root权限
     *
     * @return
     */
    @Deprecated
    public static boolean isRootSystem() {
        return DevicesUtils.isRooted();
    }

    /**
     * 机器是否是模拟器
     *
     * @param ctx
     * @return
     */
    @Deprecated
    public boolean isEmulator(Context ctx) {
        return DevicesUtils.isEmulator(ctx);
    }

    @Deprecated
    public static String getOsLanguage(Context context) {
        return DevicesUtils.getLanguage2(context);
    }

    /**
     * 获取时区
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getOsTimeZone(Context context) {
        return DevicesUtils.getTimeZoneName(context);
    }

    @Deprecated
    public static String getOsCountryCode(Context context) {
        return DevicesUtils.getCountryCode(context);
    }

    @Deprecated
    public static String getOsVersion() {
        return DevicesUtils.getSdkAndRelease();
    }

    /**
     * 判断app是否已经初始化
     *
     * @return
     */
    @Deprecated
    public boolean isRestored() {
        return AppHelper.getInstance().isRestored();
    }

    /******* 备份还原数据 Start *******/
    @Deprecated
    public void saveAppInfo() {
        AppHelper.getInstance().saveAppInfo();
    }

    @Deprecated
    public void restoreAppInfo() {
        AppHelper.getInstance().restoreAppInfo();
    }

    public void saveUserInfo() {
        // Writes every entry of the static userProps into the private USER_INFO preferences file.
        SharedPreferences.Editor editor = getSharedPreferences("USER_INFO", MODE_PRIVATE).edit();
        String v;

        for (String key : userProps.keySet()) {
            // Each value becomes a string through PriceFormatUtils. A null result is stored as ""
            // so that putString never gets null.
            v = PriceFormatUtils.valueToString(userProps.get(key));
            editor.putString(key, v == null ? "" : v);
        }

        // apply() writes to disk asynchronously, so the file may not be updated yet when this
        // method returns.
        editor.apply();
    }

    public void restoreUserInfo() {
        // Reads back every key in USER_INFO and merges it into userProps.
        SharedPreferences sp = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        Map<String, String> properties = new HashMap<>();

        for (String key : sp.getAll().keySet()) {
            // Values always come back as strings. For example, USERID saved from Integer 0 as "0"
            // is restored as the String "0", not an Integer.
            properties.put(key, sp.getString(key, ""));
        }

        // putAll overwrites keys that match and keeps the others. Entries in userProps that are
        // absent from the file, such as props added after the last save, survive the restore.
        userProps.putAll(properties);
    }

    /**
     * 初始化自定义流程结果状态
     *
     * @param taskId
     * @param complate
     */
    @Deprecated
    public void registerLauncherTask(String taskId, boolean complate) {
        AppHelper.getInstance().registerLaunchTask(taskId, complate);
    }

    /**
     * 通知LauncherActivity任务完成
     *
     * @param taskId
     * @param complate
     */
    @Deprecated
    public void notifyComplateLauncherTask(String taskId, boolean complate) {
        AppHelper.getInstance().completeLaunchTask(taskId, complate);
    }

    @Deprecated
    public boolean checkAllTaskComplate() {
        return AppHelper.getInstance().allTasksDone();
    }

    /**
     * Get Sharedprepp Boolean param value
     *
     * @param k key
     * @return
     */
    @Deprecated
    public boolean getSharePrefParamBooleanValue(String k, boolean defVal) {
        // This and the other instance SharePref helpers always use curApp() as the context. The
        // static overloads take the caller's context instead.
        return PreferenceHelper.getInstance().getBoolean(curApp(), k, defVal);
    }

    /**
     * Set Sharedprepp Boolean param value
     *
     * @param k key
     * @param v value
     */
    @Deprecated
    public void setSharePrefParamBooleanValue(String k, boolean v) {
        PreferenceHelper.getInstance().setBoolean(curApp(), k, v);
    }

    /**
     * Get Shareprep String param value
     *
     * @param k key
     * @return
     */
    @Deprecated
    public String getSharePrefParamValue(String k, String defVal) {
        return PreferenceHelper.getInstance().getString(curApp(), k, defVal);
    }

    /**
     * Get Shareprep String param value
     *
     * @param context context
     * @param k key
     * @return
     */
    @Deprecated
    public static String getSharePrefParamValue(Context context, String k, String defVal) {
        return PreferenceHelper.getInstance().getString(context, k, defVal);
    }

    /**
     * Set Shareprep String param value
     *
     * @param k key
     * @param v value
     */
    @Deprecated
    public void setSharePrefParamValue(String k, String v) {
        PreferenceHelper.getInstance().setString(curApp(), k, v);
    }

    /**
     * Set Shareprep String param value
     *
     * @param epName
     * @param k  key
     * @param v  value
     */
    @Deprecated
    public static void setSharePrefParamValue(Context epName, String k, String v) {
        PreferenceHelper.getInstance().setString(epName, k, v);
    }

    /**
     * Get Shareprep Integer param value
     *
     * @param k key
     * @return
     */
    @Deprecated
    public int getSharePrefParamIntValue(String k, int defVal) {
        return PreferenceHelper.getInstance().getInt(curApp(), k, defVal);
    }

    /**
     * Set Shareprep Integer param value
     *
     * @param k key
     * @param v value
     */
    @Deprecated
    public void setSharePrefParamIntValue(String k, int v) {
        PreferenceHelper.getInstance().setInt(curApp(), k, v);
    }

    public static void setAppParams(SharedPreferences preferences) {
        // Replaces the process-wide preferences reference. Because the field is static, the new
        // value is seen through every instance.
        appPreferences = preferences;
    }

    /**
     * Get last install version
     *
     * @param context
     * @return
     */
    @Deprecated
    public static boolean isFirstStartVer(Context context) {
        return CommonUtil.isVersionChanged(context);
    }

    /**
     * Set last start version
     *
     * @param context
     */
    @Deprecated
    public static void setLastVer(Context context) {
        AppInfoHelper.getInstance().saveLastUseVersion(context);
    }

    /**
     * return process name
     *
     * @param context
     * @param pid     process id
     * @return
     */
    @Deprecated
    public static String getProcessName(Context context, int pid) {
        return CommonUtil.getProcessName(context, pid);
    }

    /**
     * 获取应用名称
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getAppName(Context context) {
        return CommonUtil.getAppName(context);
    }

    /**
     * 获取广告渠道ID
     *
     * @return
     */
    @Deprecated
    public int getAdChannelId() {
        return ChannelHelper.getInstance().getAdChannelId();
    }

    public Map<String, Object> getUserProps() {
        // Returns the live static map rather than a copy, so changes made by the caller show up in
        // saveUserInfo and updateUserInfo.
        return userProps;
    }

    public void setShowGDPRSuccess(boolean showGDPRSuccess) {
        CommonUtil.setShowGDPRSuccess(showGDPRSuccess);
    }

    public boolean getShowGDPRSuccess() {
        return CommonUtil.getShowGDPRSuccess();
    }


    /**
     * get stored android value, In xml resource file config that named value
     *
     * @param name is android value name
     * @return
     */
    @Deprecated
    public String getAndroidValue(String name) {
        return CommonUtil.getAndroidValue(name);
    }

    /**
     * Null or empty input returns at once. The parameter shadows the static field, which is why
     * the static map is named as UserApp.userProps below.
     */
    public void updateUserInfo(Map<String, Object> userProps) {
        if (userProps == null || userProps.isEmpty()) {
            return;
        }

        for (String prop : userProps.keySet()) {
            // Only keys whose upper-case form already exists are copied. For example,
            // {"userName":"Ann","age":3} sets USERNAME to "Ann", while "AGE" is not a key, so that
            // entry is dropped. No new keys are ever added here.
            if (UserApp.userProps.containsKey(prop.toUpperCase())) {
                UserApp.userProps.put(prop.toUpperCase(), userProps.get(prop));
            }
        }
    }

    /**
     * Static, unsynchronized map shared by all instances. Its keys must already exist, normally
     * from initDefUserProps or restoreUserInfo, before updateUserInfo will change them.
     */
    protected static Map<String, Object> userProps = new HashMap<>();

    public static void initDefUserProps() {
        // Clears every existing entry first, then seeds the three keys that updateUserInfo can
        // change later: USERID as Integer 0, USERNAME and REALNAME.
        userProps.clear();
        userProps.put("USERID", 0);
        userProps.put("USERNAME", "guest");
        userProps.put("REALNAME", "游客");
    }

    @Deprecated
    public static void initGlobalParams() {
        AppStateManager.getInstance().initGlobalParams();
    }

    public static void initServerURL(Context context) {
        AppHelper.initServerUrl();
    }

    /**
     * Builds an explicit Intent for ncls and attaches the bundle when it is non-null. It starts
     * the Intent through safedkStartActivity, optionally finishes the caller, and then overrides
     * the transition.
     */
    public static void startActivity(Context context, Class<?> ncls, boolean finishCur, Bundle bundle) {
        Intent intent = new Intent(context, ncls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        safedkStartActivity(context, intent);
        // Both the finish call and overridePendingTransition cast context to Activity, so a
        // non-Activity context throws ClassCastException after the new activity has already been
        // started.
        if (finishCur) {
            // finished
            ((Activity) context).finish();
        }
        // Default transition: the new screen slides in from the right and the old one leaves to
        // the left. When the target's simple name equals "GameAct" ignoring case, for example
        // "gameact", there is no enter animation and the old screen fades out instead.
        int exitAnim = com.common.common.interior.R.anim.common_out_to_left, enterAnim = com.common.common.interior.R.anim.common_in_from_right;
        if (ncls.getSimpleName().equalsIgnoreCase("GameAct")) {
            exitAnim = com.common.common.interior.R.anim.common_alpha_out;
            enterAnim = 0;
        }
        ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
    }

    @Deprecated
    public static void startActivityNoAnima(final Context context, final Class<?> ncls, boolean finishCur,
                                            Bundle bundle) {
        Intent intent = new Intent(context, ncls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        safedkStartActivity(context, intent);
        if (finishCur) {
            // finished
            ((Activity) context).finish();
        }

        // Zero for both animation ids turns off the transition animation for this launch.
        int exitAnim = 0, enterAnim = 0;
        ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
    }

    public static void startActivity(ActivityTemplate activity, Class<?> ncls, boolean finishCur,
                                     Bundle bundle) {
    }

    /**
     * Same launch steps as startActivity, but it always uses no enter animation and the alpha
     * fade-out exit, whatever the target class.
     */
    public static void startActivityAlphaOut(Context context, Class<?> ncls, boolean finishCur, Bundle bundle) {
        Intent intent = new Intent(context, ncls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        safedkStartActivity(context, intent);
        if (finishCur) {
            // finished
            ((Activity) context).finish();
        }

        ((Activity) context).overridePendingTransition(0, com.common.common.interior.R.anim.common_alpha_out);
    }

    @Deprecated
    public static void startActivityNoAnima(ActivityTemplate activity, Class<?> ncls, boolean finishCur,
                                            Bundle bundle) {
    }

    @Deprecated
    public static void showToast(Context context, String msg) {
        CacheStore.getInstance().showToast(context, msg);
    }

    @Deprecated
    public static void showToast(Context context, String msg, int time) {
        CacheStore.getInstance().showToast(context, msg, time);
    }

    @Deprecated
    public static void showToastEx(Context context, String msg, boolean isLong) {
        CacheStore.getInstance().showToastEx(context, msg, isLong);
    }

    @Deprecated
    public static void showToast(String msg) {
        CacheStore.getInstance().showToast(msg);
    }

    @Deprecated
    public static void showToastInThread(Context context, String msg, boolean isLong) {
        CacheStore.getInstance().showToastInThread(context, msg, isLong);
    }

    @Deprecated
    public static void showToastLong(String msg) {
        CacheStore.getInstance().showToastLong(msg);
    }

    @Deprecated
    public static void showToastLong(Context context, String msg) {
        CacheStore.getInstance().showToastLong(context, msg);
    }

    @Deprecated
    public static void showMessage2(Context context, String message, String message2, String message3,
                                    DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener2) {
        DataStore.getInstance().showMessage2(context, message, message2, message3, listener,
                listener2);
    }

    @Deprecated
    public static void showMessage(Context context, String title, String msg) {
        DataStore.getInstance().showMessage(context, title, msg);
    }

    /**
     * 是否开发版本
     * <p>
     * This is convenience method for "BuildConfig.DEBUG"
     * </p>
     *
     * @return 开发版本返回true；否则返回false
     */
    public static boolean isDevVersion() {
        try {
            Log.d(TAG, "2");
            // Loads BuildConfig from the package name that AppHelper reports for curApp() and
            // reads its static DEBUG field reflectively.
            Class<?> bc = Class.forName(AppHelper.getBuildPackageName(UserApp.curApp()) + ".BuildConfig");
            Field tf = bc.getField("DEBUG");
            Object isDeb = tf.get(bc);
            Log.d(TAG, "1:" + isDeb);
            // The cast and unboxing are inside the try block. A missing class or field, or a null
            // value, is caught and yields false.
            return (Boolean) isDeb;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs before onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Log.d(TAG, "attachBaseContext");
        super.attachBaseContext(base);
        // MultiDex.install must come after super.attachBaseContext, which supplies the base
        // context it needs. SplashConfig.init then runs before any onCreate code.
        MultiDex.install(this);
        SplashConfig.init();
    }

    /**
     * Synchronized so that concurrent callers cannot overlap. It is called from onAppStart
     * whenever AppHelper.needInitApp() is true and sets appContext again before running
     * AppLifecycle.init.
     */
    public synchronized void initApp() {
        Log.d(TAG, "app init...");
        UserAppEnv.appContext = this;
        AppLifecycle.init();
        LogUtils.d(TAG, "app init end");
    }

    public void initLimitationAfterGDPR() {
    }

    @Override
    public void onCreate() {
        // Order matters: appContext is set before anything can reach the app through UserAppEnv.
        // Keys, AppHelper and crash reporting are set up next. The package check then decides
        // whether the library and SDK steps run.
        super.onCreate();
        Log.d(TAG, "app create");
        UserAppEnv.appContext = this;
        // Derived from isRelease; with the default true, debug logging is off.
        DebugConfig.debug = isDebugVersion();  //设置Log是否显示
        AppKeyManager.init(this, AppKeyManager.getInstance().getUmengAppKey());
        AppHelper.getInstance().init(this);
        // Crash reporting starts here only when privacy has already been accepted; otherwise
        // initBugly does nothing on this launch.
        initBugly(this);

        if (!checkPackage()) {
            return;
        }

        // Reached only when checkPackage returned true.
        UserAppEnv.initStaticLibrary(this);


        AppInitHelper.getInstance().init(this);
        SdkInitializer.init(this);
        SdkLauncher.start();
        logChannelInfo();
        // AppLifecycle.init also runs from initApp, so when onAppStart finds
        // AppHelper.needInitApp() true, it runs once more in the same process.
        AppLifecycle.init();
    }

    public boolean initAfterPrivacy() {
        return true;
    }

    private void initBugly(Context context) {
        // When privacy has not been accepted, EventReporter is not initialized in this call.
        if (PrivacyHelper.isPrivacyAccepted(this)) {
            LogUtils.d(UserApp.TAG, "bugly init !");
            EventReporter.init(context);
        }
    }

    @Override
    public void onLowMemory() {
        LogUtils.d(TAG, "mem low");
        super.onLowMemory();
    }

    /**
     * The shared teardown used by onTerminate, finishApp and exitApp when there is no main
     * activity.
     */
    public void doAppExit() {
        AppHelper.getInstance().doAppExit();
    }

    @Override
    public void onTerminate() {
        LogUtils.d(TAG, "app term");
        // Teardown runs before super.onTerminate.
        doAppExit();
        super.onTerminate();
    }

    public void finishApp() {
        doAppExit();
        // Runs the same teardown as onTerminate, then ends the VM with status 0.
        System.exit(0);
    }

    /**
     * Exit listeners are always notified first. If a main activity exists, only that activity is
     * finished and doAppExit is not called here; otherwise the app's doAppExit runs directly.
     */
    public void exitApp() {
        AppHelper.getInstance().notifyExitListeners();
        if (AppHelper.getInstance().getMainAct() != null) {
            // getMainAct returns a Context, so the cast throws ClassCastException if the stored
            // main context is not an Activity.
            Activity tact = (Activity) AppHelper.getInstance().getMainAct();
            tact.finish();
        } else {
            curApp().doAppExit();
        }
    }

    public Context getMainAct() {
        return AppHelper.getInstance().getMainAct();
    }

    @Deprecated
    public ExecutorService getThreadPool() {
        return AppHelper.getExecutor();
    }


    public static void killProcess() {
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onAppStart() {
        // Re-runs initApp whenever AppHelper asks for it, so AppLifecycle.init may run again here
        // after onCreate.
        if (AppHelper.needInitApp()) {
            initApp();
        }

        // appStarted is static, so this block runs at most once per process even if onAppStart is
        // called from several activities.
        if (!appStarted) {
            LogUtils.d(TAG, "app on start...");
            appStarted = true;
            // The server URL is applied only on the first onAppStart call in a process.
            // AppHelper.getInstance().onAppStart() below runs on every call.
            AppHelper.applyServerUrl(AppHelper.initServerUrl());
            LogUtils.d(TAG, "app started...");
        }

        // Runs on every call, after the one-time block.
        AppHelper.getInstance().onAppStart();
    }

    /**
     * <p>
     * method is called when application run resume underof activity
     */
    public void onAppResume() {
        // Runs AppLifecycle.onResume only on the first call in the process; later resumes only
        // check the static flag.
        if (!resumed) {
            resumed = true;

            LogUtils.d(TAG, "app on start activity resume start...");
            AppLifecycle.onResume();
            LogUtils.d(TAG, "app on start activity resume end...");
        }
    }

    /**
     * <p>
     * method is called when application on game
     */
    public void onAppInGame() {
        LogUtils.d(TAG, "app on game...");
        // The log line runs on every call, but AppLifecycle.onGame runs only on the first one.
        if (!gameStarted) {
            gameStarted = true;

            LogUtils.d(TAG, "game start...");
            AppLifecycle.onGame();
            LogUtils.d(TAG, "game end...");
        }
    }

    @Deprecated
    public boolean doOpenApp(String package_name) {
        return CommonUtil.launchApp(UserApp.curApp(), package_name);
    }

    public static String getAppKey() {
        // One reader of the PrjBuild asset: CommonUtil's, under its key.
        return CommonUtil.getAppKey("app", AppHelper.getApplication());
    }

    @Deprecated
    public void findPassword(Context context) {
    }

    /**
     * 打印渠道信息
     */
    private void logChannelInfo() {
        // Called at the end of onCreate; both the jniCall and the channel log are skipped until
        // privacy has been accepted.
        if (PrivacyHelper.isPrivacyAccepted(this)) {
            UserAppEnv.getAppEnv().jniCall("1", "1");
            LogUtils.d(TAG, "渠道：" + ChannelHelper.getInstance().getAppChannel() + ",游戏渠道ID:" + ChannelHelper.getInstance().getAppChannelId() + ",广告渠道ID:" + ChannelHelper.getInstance().getAdChannelId());
        }

    }

    /**
     * Logs the call through the imported Logger, then starts the activity. A null intent returns
     * silently without starting anything, but context itself is not checked for null.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }

    @Deprecated
    public static void startActivityForResult(Context context, Class<?> ncls, boolean finishCur, Bundle bundle) {
        // The context is cast to Activity for both the launch and the finish, so a non-Activity
        // context fails with ClassCastException.
        Intent intent = new Intent(context, ncls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Always uses request code 0, so onActivityResult in the caller receives requestCode 0 for
        // this launch.
        safedkStartActivityForResult((Activity) context, intent, 0);
        if (finishCur) {
            ((Activity) context).finish();
        }
    }

    /**
     * Same pattern as safedkStartActivity: log first, return silently on a null intent, otherwise
     * forward the request code i unchanged.
     */
    public static void safedkStartActivityForResult(Activity activity, Intent intent, int i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }

        activity.startActivityForResult(intent, i);
    }
}
