/*
 * Provides one process-wide helper, reached through a lazily created singleton, that holds the
 * Application given to init and forwards most static calls to preference, device, channel, logging
 * and state utilities. init must run before the config and state helpers are used, because they
 * read getApplication, which is null until init runs. init also registers the Volley interceptor
 * that reports network events, and it sets up request encryption. Launch tasks are kept in a map:
 * registerLaunchTask fills it, completeLaunchTask marks entries done and allTasksDone checks them,
 * and results for tasks that are not every-launch are persisted. exitApp runs the doAppExit
 * cleanup, kills processes named like the package, then ends the VM.
 */
package com.common.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.utils.ActivityLifecycleMonitor;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.AppStateManager;
import com.common.common.utils.CacheStore;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DataStore;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.FilesUtil;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;
import com.common.common.utils.ThreadPoolManager;
import torrotra.EventManager;
import torrotra.EventReporter;
import startup.StartupManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class AppHelper {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * helper.
     */
    private static volatile AppHelper instance;

    @Deprecated
    public static void setLogEnabled(boolean enabled) {
        CommonUtil.setLogEnabled(enabled);
    }

    @Deprecated
    public static void setDebugOutput(boolean enabled) {
        EventReporter.setDebugMode(enabled);
    }

    @Deprecated
    public static boolean isDebugEnabled() {
        return LogUtils.isDebug();
    }

    @Deprecated
    public static boolean isConfigSet(Context context, String pkg) {
        return AppInfoHelper.getInstance().isAppInstalled(context, pkg);
    }

    @Deprecated
    public static void logError(String msg) {
        LogUtils.e("COM-UserAppHelper", msg);
    }

    @Deprecated
    public static void setConfigBoolean(String key, boolean value) {
        // Before init, getApplication returns null and that null is passed on as the context; the
        // same applies to every config accessor here that calls getApplication.
        PreferenceHelper.getInstance().setBoolean(getApplication(), key, value);
    }

    @Deprecated
    public static void setConfigInt(String key, int value) {
        PreferenceHelper.getInstance().setInt(getApplication(), key, value);
    }

    @Deprecated
    public static void setConfigString(String key, String value) {
        PreferenceHelper.getInstance().setString(getApplication(), key, value);
    }

    @Deprecated
    public static String getConfigString(String key, String defaultValue) {
        return PreferenceHelper.getInstance().getString(getApplication(), key, defaultValue);
    }

    @Deprecated
    public static int getConfigInt(String key, int defaultValue) {
        return PreferenceHelper.getInstance().getInt(getApplication(), key, defaultValue);
    }

    @Deprecated
    public static boolean getConfigBoolean(String key, boolean defaultValue) {
        return PreferenceHelper.getInstance().getBoolean(getApplication(), key, defaultValue);
    }

    @Deprecated
    public static void removeConfig(String key) {
        CacheStore.getInstance().removeConfig(key);
    }

    @Deprecated
    public static void removePreference(Context context, String key) {
        CacheStore.getInstance().removePreference(context, key);
    }

    @Deprecated
    public static void putString(Context context, String key) {
        CacheStore.getInstance().putString(context, key);
    }

    @Deprecated
    public static void putBoolean(Context context, String key, boolean value) {
        CacheStore.getInstance().putBoolean(context, key, value);
    }

    @Deprecated
    public static void putPreference(Context context, String key, String value) {
        DataStore.getInstance().putPreference(context, key, value);
    }

    @Deprecated
    public static void logDebug(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    @Deprecated
    public static String getOsVersion() {
        return CommonUtil.getAppVersionName();
    }

    @Deprecated
    public static String getSerialNumber() {
        return DevicesUtils.getSdkAndRelease();
    }

    @Deprecated
    public static String getOperatorName() {
        return ChannelHelper.getInstance().getChannelName();
    }

    @Deprecated
    public static String getMacAddress(Context context) {
        return DevicesUtils.getTimeZoneName(context);
    }

    @Deprecated
    public static String getNetInfo(boolean flag) {
        return DevicesUtils.generateDeviceId(flag);
    }

    @Deprecated
    public static String getDeviceId(Context context) {
        return DevicesUtils.getAbiListFromProvider(context);
    }

    @Deprecated
    public static String getDeviceName() {
        return DevicesUtils.getAndroidId();
    }

    @Deprecated
    public static String getDeviceId() {
        return DevicesUtils.getDeviceSign();
    }

    @Deprecated
    public static String getAppName() {
        return CommonUtil.getAppVerType(getApplication());
    }

    @Deprecated
    public static String getAppVersion(Context context) {
        return CommonUtil.getPackageName2(context);
    }

    @Deprecated
    public static String getAppSignature(Context context) {
        return FilesUtil.getFileProviderAuthority(context);
    }

    @Deprecated
    public static void logInfo(String msg) {
        LogUtils.d("COM-UserAppHelper", msg);
    }

    @Deprecated
    public static void storeAppInfo(String tmpName) {
        AppStateManager.getInstance().storeAppInfo(tmpName);
    }

    @Deprecated
    public static void reportError(String err) {
        OnlineConfig.reportError(getApplication(),err);
    }

    @Deprecated
    public static void dispatchIntent(Intent intent) {
        AppStateManager.getInstance().dispatchIntent(intent);
    }

    @Deprecated
    public static String getAppStateInfo() {
        return AppStateManager.getInstance().getStateInfo();
    }

    @Deprecated
    public static List<Activity> getActivities() {
        return ActivityLifecycleMonitor.getInstance(getApplication()).getActivityStack();
    }

    @Deprecated
    public static Activity getTopActivity() {
        return ActivityLifecycleMonitor.getInstance(getApplication()).getTopActivity();
    }

    @Deprecated
    public static boolean hasActivities() {
        return !ActivityLifecycleMonitor.getInstance(getApplication()).getActivityStack().isEmpty();
    }


    @Deprecated
    public static String getChannelId() {
        return ChannelHelper.getInstance().getChannel();
    }

    @Deprecated
    public static Map<String, Object> getCachedMap(String taskName) {
        return AppStateManager.getInstance().getCachedMap(taskName);
    }

    @Deprecated
    public static Uri getFileUri(Context context, File file) {
        return FilesUtil.getFileUri(context, file);
    }

    @Deprecated
    public static int getFileHash(Context context, File file) {
        return  AppInfoHelper.getInstance().getFileHash(context, file);
    }

    @Deprecated
    public static String getUserAgent(Context context) {
        return AppInfoHelper.getInstance().getUserAgent(context);
    }

    @Deprecated
    public static long getStoredLong() {
        return AppInfoHelper.getInstance().getStoredLong(getApplication());
    }

    @Deprecated
    public static boolean isDeviceRooted(){
        return DevicesUtils.isRooted();
    }

    // Level 1 returns the stored debug flag; level 3 needs the flag set and debug logging on.
    public static int getDebugStatus(int i) {
        // Worked cases: i=1 returns the stored COM-game-debug value, which is 0 if unset. i=3
        // returns 1 only when that value is 1 and debug logging is on. i=2, or any other level,
        // returns 0.
        int result = 1;
        if (i != 1) {
            if (i != 3 || getConfigInt("COM-game-debug", 0) != 1 || !LogUtils.isDebug()) {
                result = 0;
            }
        } else {
            result = getConfigInt("COM-game-debug", 0);
        }
        LogUtils.d("COM-UserAppHelper", "getAppDebugStatic---debugLevel:" + i + ",result:" + result);
        return result;
    }

    public static void setDebugLevel(int i) {
        LogUtils.d("COM-UserAppHelper", "setAppDebugStatic---debug:" + i);
        // Writes the same COM-game-debug key that getDebugStatus reads.
        setConfigInt("COM-game-debug", Integer.valueOf(i));
    }

    public static void killAppProcesses(Context context) {
        List list;
        // A null context makes the call do nothing.
        if (null != context) {
            try {
                List<ActivityManager.RunningAppProcessInfo> procInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                // A null or empty process list leaves list null, so no kill is attempted.
                Iterator processIterator = (procInfos == null || procInfos.isEmpty()) ? null : procInfos.iterator();
                if (processIterator != null) {
                    list = new ArrayList();
                    String packageName = context.getPackageName();
                    while (processIterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) processIterator.next();
                        // Matching uses exact equality with the package name, so a process named
                        // with a suffix such as package:remote is not collected.
                        if (appProcess.processName.equals(packageName)) {
                            list.add(appProcess.pid);
                        }
                    }
                } else {
                    list = null;
                }
                if (list != null) {
                    Iterator pidIterator = list.iterator();
                    while (pidIterator.hasNext()) {
                        Integer pid = (Integer) pidIterator.next();
                        // A pid of 0 is never passed to killProcess.
                        if (pid != 0) {
                            LogUtils.d("COM-BaseActivity", "killProcess：" + pid);
                            android.os.Process.killProcess(pid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getImei(Context context) {
        return DevicesUtils.getLocaleString(context);
    }

    @Deprecated
    public static String getBrand(){
        return ChannelHelper.getInstance().getChannel();
    }

    @Deprecated
    public static ExecutorService getExecutor() {
        // The pool is looked up by the app id taken from AppConfig.appType.
        return ThreadPoolManager.getInstance(AppHelper.getAppId()).getExecutor();
    }

    public static void setReady() {
        // Static flag shared by every caller; isReady reads it.
        AppHelper.ready = true;
    }

    public static int getCertificationInfo() {
        // Returns -2 when no certification value has been stored.
        return getConfigInt("DBTCertificationInfo", -2);
    }

    public static void setCertificationInfo(int i) {
        setConfigInt("DBTCertificationInfo", Integer.valueOf(i));
    }

    public static boolean isReady() {
        return AppHelper.ready;
    }
    public static boolean isHuaweiAdsEnabled() {
        // Returns the HWAds flag only when the channel name contains the fixed marker; any other
        // channel yields false without reading the flag.
        return ChannelHelper.getInstance().getChannel().contains("huawei") ? ConfigHelper.getBoolean("HWAds", false) : false;
    }

    protected boolean foreground;
    /**
     * Static: the first attachContext call sets it, and nothing in this class clears it.
     */
    protected static boolean initialized;
    /**
     * doAppExit sets it as its last step and clearExiting resets it; isExiting also reports true
     * while no Application is set.
     */
    protected static boolean exiting;
    private static boolean ready;
    private boolean paused;
    protected Context appContext;
    private Application application;
    private boolean started;
    /**
     * Maps each launch-task name to its completion flag; allTasksDone is true only when every
     * entry is true.
     */
    private Map<String, Boolean> taskStates;
    protected boolean restored;
    /**
     * Fully qualified class name of the last non-null activity passed to recordActivity; empty
     * until then.
     */
    public static String currentActivityName = "";
    private List<ExitListener> exitListeners;
    public interface ExitListener { void onExit(); }
    public static String deviceTag;

    private static String serverUrl;

    /** The server address applied at start; none is configured unless applyServerUrl set one. */
    public static String initServerUrl() {
        return serverUrl;
    }

    public static void applyServerUrl(String url) {
        // Null or empty input keeps the previous address.
        if (!TextUtils.isEmpty(url)) {
            serverUrl = url;
        }
    }

    public static String getBuildPackageName(Context context) {
        return CommonUtil.getPackageName2(context);
    }

    public static boolean needInitApp() {
        // True until init stores an Application.
        return getApplication() == null;
    }

    /** The device model, as order requests report it. */
    public static String getSimSerial() {
        return android.os.Build.MODEL;
    }

    public static String getRegion(Context context) {
        return DevicesUtils.getCountryCode(context);
    }

    /** The game screen, once MainGameActivity attached itself. */
    public Context getMainAct() {
        return getContext();
    }

    /** The launch-task registry (registerLaunchTask/completeLaunchTask/allTasksDone) is this helper. */
    public static AppHelper getLaunchTaskManager() {
        return getInstance();
    }

    public void onAppStart() {
        logInfo("app on start");
    }

    public static String getAppKey(){
        return AppKeyManager.getInstance().getKey();
    }

    public static boolean isExiting() {
        // Before init there is no Application, so the app counts as exiting and saveAppInfo skips
        // its save.
        if (AppHelper.getApplication() == null) return true;
        return AppHelper.exiting;
    }

    public static String getAppId() {
        return AppConfig.appType.name;
    }

    public static boolean isDebuggable() {
        return AppConfig.debuggable;
    }

    public static void setAppType(AppType appType) {
        AppConfig.appType = appType;
    }

    public static AppHelper getInstance() {
        // Double-checked locking: the unsynchronized check avoids taking the lock after creation,
        // and the second check inside the lock stops two threads from both constructing a helper.
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper();
                }
            }
        }
        return instance;
    }

    public static Application getApplication() {
        return getInstance().application;
    }

    public AppHelper() {
        this.application = null;
        // Nothing in this class sets started to false, so isEnabled returns true.
        this.started = true;
        this.paused = false;
        this.appContext = null;
        // The registry starts empty, so allTasksDone returns true until some task is registered.
        this.taskStates = new HashMap();
        this.restored = false;
    }

    public void saveAppInfo() {
        // Skipped before init and once exiting is set.
        if (!isExiting()) {
            AppStateManager.getInstance().saveAppInfo(getApplication());
            logInfo("保存应用信息了");
        }
    }

    public void saveState() {
        AppStateManager.getInstance().saveState(getApplication());
    }

    public Context getContext() {
        return this.appContext;
    }

    public void attachContext(Context context) {
        // Logs the start message only on the first call in the process; every call replaces the
        // stored context.
        if (!initialized) {
            logInfo("app started...");
            initialized = true;
        }
        this.appContext = context;
    }

    public void init(Application application) {
        // Stored first, because the steps below and the static config accessors read it through
        // getApplication.
        this.application = application;
        // Only fills UserAppEnv.appContext if nothing has set it already.
        if (UserAppEnv.appContext == null) UserAppEnv.appContext = application;
        LogUtils.init(this.application);
        AppKeyManager.setAppKey(this.application, AppKeyManager.getInstance().getKey());
        ChannelHelper.getInstance().init(this.application);
        StartupManager.init(this.application);
        this.initEncryption();
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            // Intercepts whitelisted request tags while reporting is enabled; upgrade config requests always pass.
            @Override
            public boolean isRequestOnIntercept(String url, String tag) {
                // Trace: with statistics allowed, tag remotecfg and a url containing appUpgrade
                // returns false at once. Tag remotecfg with any other url falls through to the
                // whitelist check. A null tag, or statistics being disallowed, returns false.
                boolean shouldIntercept = false;
                if (EventManager.getInstance().isStatisticAllowed()) {
                    List<String> whiteList = EventManager.getInstance().getBizIdWhitelist();
                    if (null != tag && tag.equals("remotecfg")) {
                        LogUtils.d("COM-UserAppHelper", "CONFIG URL = " + url);
                        if (url.contains("appUpgrade")) {
                            return false;
                        }
                    }
                    if (null != tag && whiteList.contains(tag)) {
                        shouldIntercept = true;
                    }
                }
                return shouldIntercept;
            }

            @Override
            public void networkOnStart(String msg, String tag, String detail) {
                // A null or empty detail is replaced with an empty string before reporting; every
                // callback below does the same.
                if (TextUtils.isEmpty(detail)) detail = "";
                EventManager.getInstance().reportStart(msg, tag, detail);
            }

            @Override
            public void networkOnSuccess(String msg, String tag, int i, String detail) {
                if (TextUtils.isEmpty(detail)) detail = "";
                EventManager.getInstance().reportSuccess(msg, tag, detail, i);
            }

            @Override
            public void networkOnFail(String msg, String tag, String error, int i, String detail) {
                if (TextUtils.isEmpty(detail)) detail = "";
                EventManager.getInstance().reportDefaultFail(msg, tag, error, detail, i);
            }

            @Override
            public void networkOnTimeoutFail(String msg, String tag, String error, int i, String detail) {
                if (TextUtils.isEmpty(detail)) detail = "";
                // The tag goes in the bizid slot, as in the other callbacks.
                EventManager.getInstance().reportTimeout(msg, tag, detail, i);
            }

            @Override
            public void networkOnCodeFail(String msg, String tag, String status, String error, int i, String detail) {
                if (TextUtils.isEmpty(detail)) detail = "";
                EventManager.getInstance().reportFailWithStatusCode(msg, tag, status, error, detail, i);
            }

            @Override
            public boolean isNetworkReachable() {
                // Always reports the network as reachable.
                return true;
            }
        });
    }

    public void recordActivity(Activity activity) {
        if (null != activity) {
            currentActivityName = activity.getClass().getName();
        }
    }

    private void initEncryption() {
        // Encryption data is set up when the online value enable_apisix_encrypt yields 1, with 1
        // passed as the fallback. The three keys default to empty strings.
        if (PriceFormatUtils.parseIntOrDefault(OnlineConfig.getOnlineConfigParams("enable_apisix_encrypt"), 1) == 1) {
            VolleySingleton.initEncryptionData(ConfigHelper.getString("APISIX_APPID", ""), ConfigHelper.getString("APISIX_KEY", ""), ConfigHelper.getString("APISIX_PUBLIC_KEY", ""));
        }
    }

    @Deprecated
    public boolean isAppInstalled(String pkg) {
        return AppInfoHelper.getInstance().isAppInstalled(getApplication(), pkg);
    }

    public void registerLaunchTask(String taskName, boolean everyLaunch) {
        // Every-launch tasks always start incomplete; other tasks start from the persisted
        // dbt_launcher_task_ flag, so a task finished in an earlier launch stays done.
        boolean completed = false;
        if (!everyLaunch) {
            completed = PreferenceHelper.getInstance().getBoolean(getApplication(), "dbt_launcher_task_" + taskName, false);
        }
        // Registering the same name again overwrites its state.
        this.taskStates.put(taskName, completed);
        logDebug("COM-UserAppHelper", "注册启动任务(任务名称:" + taskName + ",是否每次启动任务:" + everyLaunch + ",是否完成:" + completed + ")");
    }

    public void setForeground(boolean b) {
        this.foreground = b;
    }

    public void completeLaunchTask(String taskName, boolean everyLaunch) {
        // A task already marked complete returns early, so nothing is persisted or logged twice.
        // An unregistered name is added as complete.
        if (this.taskStates.containsKey(taskName) && this.taskStates.get(taskName)) return;
        this.taskStates.put(taskName, true);
        // Persisted only for tasks that are not every-launch, under the same key that
        // registerLaunchTask reads.
        if (!everyLaunch) {PreferenceHelper.getInstance().setBoolean(getApplication(), "dbt_launcher_task_" + taskName, true);}
        logDebug("COM-UserAppHelper", "启动任务通知完成(任务名称:" + taskName + ",是否每次启动任务:" + everyLaunch + ")");
    }

    public void restoreAppInfo() {
        // Runs at most once per helper instance.
        if (!this.restored) {
            AppStateManager.getInstance().restoreAppInfo(getApplication());
            this.restored = true;
            logInfo("还原应用信息了");
        }
    }

    public void exitApp() {
        // Cleanup runs first, so state is saved and events are flushed before processes are killed
        // and the VM exits.
        doAppExit();
        killAppProcesses(getApplication());
        System.exit(0);
    }

    /**
     * The exit cleanup without ending the process (Application.onTerminate, UserApp.finishApp).
     */
    public void doAppExit() {
        logInfo("app exit..");
        getInstance().saveState();
        OnlineConfig.onEvent("app", "app_close");
        OnlineConfig.onNewEvent("app_close");
        com.common.common.utils.EventReporter.flush(getApplication());
        // Set last, so saveAppInfo calls made after this point are skipped, while the save and
        // flush above still run.
        exiting = true;
    }

    public boolean isForeground() {
        return this.foreground;
    }

    public boolean isEnabled() {
        return this.started;
    }

    public boolean isRestored() {
        return this.restored;
    }

    public void clearExiting() {
        // Once init has run, this lets isExiting report false again after doAppExit.
        AppHelper.exiting = false;
    }

    public void notifyExitListeners() {
        // A null listener list and null entries are skipped; listeners run in list order on the
        // calling thread.
        if (this.exitListeners != null) {
            for (AppHelper.ExitListener onExitListener : this.exitListeners) {
                if (null != onExitListener) {
                    onExitListener.onExit();
                }
            }
        }
    }

    public boolean allTasksDone() {
        // No registered tasks counts as all done.
        if (AppHelper.this.taskStates.size() == 0) {
            logDebug("COM-UserAppHelper", "没有注册启动任务");
            return true;
        } else {
            for (Map.Entry<String, Boolean> stateItem: this.taskStates.entrySet()) {
                // A null or false flag fails the check; the first such entry, in HashMap iteration
                // order, ends the loop.
                if (stateItem.getValue() == null || !stateItem.getValue()) {
                    // A null task name returns false without logging.
                    if (stateItem.getKey() == null) return false;
                    logDebug("COM-UserAppHelper", "启动任务未完成(taskName:" + stateItem.getKey() + ")");
                    return false;
                }
            }
            return true;
        }
    }
}
