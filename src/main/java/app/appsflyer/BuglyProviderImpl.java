/*
 * Sets up Bugly crash reporting once, with channel, device model and device id, and switches ANR
 * and all-thread stack capture from one sampled flag. A crash-handle callback marks that an
 * exception happened and sends an "app_exception" event with memory and game-state figures. It
 * then returns extra key-value data for the crash report. That data joins device details gathered
 * at init with extras the game adds through setExceptionExtrasFromGameStatic. Those extras are
 * cleared after each crash, so they go with one report only.
 */
package app.appsflyer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.AppHelper;
import com.common.common.ConfigHelper;
import com.common.common.net.NetworkChecker;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.MemoryUtils;
import com.common.common.utils.EventReporter;
import com.common.common.utils.CacheStore;
import com.common.common.utils.LogUtils;
import com.common.route.statistic.bugly.BuglyProvider;
import com.tencent.bugly.crashreport.CrashReport;

import activeevent.ActiveEventReporter;
import torrotra.CommonParamsHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bugly
 */
public class BuglyProviderImpl implements BuglyProvider {

    private boolean initialized;
    /**
     * Set true by the crash callback and never reset. isHappenException therefore reports whether
     * any crash has been handled since this object was created.
     */
    private boolean exceptionHappened;
    private String deviceId;

    // 扩展信息数据设定
    private ConcurrentHashMap<String, String> extras_ = new ConcurrentHashMap<>();

    // 额外扩展信息
    private String sysLanguage;
    private String country;
    private String installVersion;
    private String installTime;
    private String network;

    /**
     * Formats in one fixed time zone, so timestamps read the same on every device whatever its own
     * zone setting.
     */
    private String formatTime(long timeInMillis) {
        String format = "yyyy-MM-dd HH:mm:ss";
        final TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        return CommonUtil.formatTime(timeInMillis, format, timeZone);
    }

    /**
     * 采集额外扩展信息
     */
    private void collectDeviceInfo(Context context) {
        // A null context leaves every device field null, including the device id later passed to
        // the strategy and to setUserId.
        if (context == null) return;
        deviceId = DevicesUtils.getDeviceId();
        sysLanguage = DevicesUtils.getLocaleString(context);
        country = DevicesUtils.getAbiListFromProvider(context);
        installVersion = AppInfoHelper.getInstance().getVersionName(context);
        long firstInstallTime = AppInfoHelper.getInstance().getFirstInstallTime(context);
        installTime = formatTime(firstInstallTime);
        network = NetworkChecker.getNetworkType(context);
    }

    private void reportCrashEvent(int exception_type, String e_name, String e_message, String e_detail) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("exception_type", exception_type);
        eventMap.put("device_low_memory", MemoryUtils.isLowMemory(AppHelper.getApplication()));
        // Memory values are divided by 1024*1024 and truncated to int; for example, 4294967296
        // becomes 4096.
        eventMap.put("device_memory_size", (int)(DevicesUtils.getTotalMemory(AppHelper.getApplication())/(1024*1024)));
        eventMap.put("device_avail_memory_size", (int)(DevicesUtils.getAvailableMemory(AppHelper.getApplication())/(1024*1024)));
        eventMap.put("game_name", CommonParamsHolder.getInstance().getGameName());//游戏名
        eventMap.put("mode_name", CommonParamsHolder.getInstance().getModeName());//模式名
        eventMap.put("mode_level", CommonParamsHolder.getInstance().getGameLevel());//关卡
        EventReporter.onEvent("app_exception", eventMap);
    }

    /**
     * SDK初始化
     */
    @Override
    public void initBugly(Context context) {
        // Only a run with a non-empty id sets this flag. A call made while the id is empty shows
        // the warning and leaves the flag false.
        if (initialized) {
            LogUtils.warn("COM-BuglyProvider", "重复初始化Bugly!");
            return;
        }
        String buglyId = ConfigHelper.getString("BUGLY_ID", "");
        if (!TextUtils.isEmpty(buglyId)) {
            initialized = true;
            // 额外扩展信息采集
            collectDeviceInfo(context);

            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context); // 获取Bugly策略

            strategy.setAppChannel(ChannelHelper.getInstance().getChannel());  //设置渠道
            strategy.setDeviceModel(Build.MODEL);   //设置设备型号
            strategy.setDeviceID(deviceId);   //设置设备ID
            // One flag drives ANR trace capture, main-stack recording and the all-thread stack
            // switches applied after init.
            boolean enabled = CommonParamsHolder.getInstance().isBuglyInfoSampled();
            LogUtils.debug("CrashReport", "bugly isLoadAllInfo..>" + enabled);
            strategy.setEnableCatchAnrTrace(enabled); //ANR开关
            strategy.setEnableRecordAnrMainStack(enabled); //ANR开关
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int i, String crashType, String errorMessage, String errorStackTrace) {
                    // Runs inside Bugly's crash handling: it marks the crash, sends the custom
                    // event, then returns the map that Bugly attaches to the report.
                    exceptionHappened = true;
                    reportCrashEvent(i, crashType, errorMessage, errorStackTrace);
                    ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
                    map.put("sys_language", sysLanguage);
                    map.put("country", country);
                    map.put("install_ver", installVersion);
                    map.put("install_time", installTime);
                    map.put("network", network);
                    map.put("game_name", CommonParamsHolder.getInstance().getGameName());
                    map.put("mode_name", CommonParamsHolder.getInstance().getModeName());
                    map.put("mode_level", String.valueOf(CommonParamsHolder.getInstance().getGameLevel()));
                    // Added after the fixed keys, so a game extra with the same name, such as
                    // "network", replaces the collected value.
                    map.putAll(extras_);
                    LogUtils.debug("CrashReport", map.toString());
                    // Clearing here makes each extra apply to the next handled crash only.
                    extras_.clear();
                    return map;
                }
            });

            CrashReport.initCrashReport(context, buglyId, AppHelper.isDebuggable(), strategy);
            //在bugly后台展示的userid
            CrashReport.setUserId(deviceId);
            //开启捕获三大主线程和全部线程堆栈
            CrashReport.setAllThreadStackEnable(context, enabled, enabled);
            LogUtils.debug("COM-BuglyProvider", "初始化Bugly,BuglyID：" + buglyId + ", 用户ID：" + deviceId);
        } else {
            CacheStore.getInstance().showWarning(context, "注意！！！！！未填写BuglyId！！！！");
        }
    }

    @Override
    public boolean isHappenException() {
        return exceptionHappened;
    }

    @Override
    public void postCatchedException(Throwable e) {
        CrashReport.postCatchedException(e);
    }

    @Override
    public void reportActiveEvent(String name, Map map) {
        ActiveEventReporter.report(this, name, map);
    }

    @Override
    public void reportException(int i, String crashType, String errorMessage, String errorStackTrace, boolean isSync) {
        LogUtils.debug("COM-BuglyProvider", "reportException call ");
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        long curTime = System.currentTimeMillis();
        // Each value is stored as the formatted current time, a colon, then the value, so a report
        // shows when the game set it. A later call with the same key replaces the earlier one, and
        // a null key throws because ConcurrentHashMap rejects null keys.
        extras_.put(key, formatTime(curTime) + ":" + value);
    }
}
