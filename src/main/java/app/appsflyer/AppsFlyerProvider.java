/*
 * Wraps the AppsFlyer SDK: init2 stores the delay mode and application, then initSdk configures
 * the SDK and starts it, and a retry loop caches the AppsFlyer ID in preferences. The shared
 * reportReady flag gates playtime, level, revenue and next-day events, so they are only sent once
 * reporting is live. In delayed mode the SDK waits for a customer user ID until forceDelayedInit
 * or a playtime check ends the delay, applies consent, sets the ID and flushes a queued next-day
 * event. SDK callback results are sent as "af_callback" statistics.
 */
package app.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.ConfigHelper;
import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.utils.AesUtils;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.EventReporter;
import com.common.common.utils.FeatureToggle;
import com.common.common.utils.LaunchCounter;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;
import consent.ConsentManager;
import torrotra.LevelCounter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Used as a process-wide singleton through getInstance; the public constructor only resets the
 * state flags to false.
 */
public class AppsFlyerProvider {

    private static AppsFlyerProvider instance;

    /**
     * Filled by fetchAppsFlyerId from preferences or the SDK; an empty value keeps the retry loop
     * running.
     */
    protected String appsFlyerUid;

    /**
     * Set by initSdk before the SDK is started, so a second init2 call returns early.
     */
    protected boolean initialized = false;
    /**
     * True once events may be sent: set right after start in normal mode, or when the delay ends
     * in delayed mode.
     */
    private boolean reportReady = false;
    /**
     * Becomes true once the delay has ended, after which neither onPlayTimeChanged nor
     * forceDelayedInit runs the end-of-delay steps again.
     */
    private boolean delayDone = false;
    /**
     * Chosen by the caller of init2; when true, the SDK waits for a customer user ID and reporting
     * stays off until the delay ends.
     */
    private boolean delayReport = false;

    private Application application;

    /**
     * Main-looper handler, so the ID retries run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private final int maxRetryCount = 10;
    private final int startRetryCount = 0;
    /**
     * Counts down once per retry; while it still equals maxRetryCount the first retry runs with no
     * delay.
     */
    private int retryCount = maxRetryCount;

    private static final Object lock = new Object();

    private PreferenceHelper getPrefs() {
        return PreferenceHelper.getInstance();
    }

    protected static void logReport(String msg) {
        LogUtils.report("COM-AppsFlyerProvider", msg);
    }

    /**
     * Lazily derived by decrypt on first use and then reused for every later call.
     */
    private String decryptKey = null;

    private final String aesKey = "shUdaS126PJmtA9xUW2picvpqE5pu5P4faNbShfq52M=";
    private final String aesIv = "0000000000000000";

    public AppsFlyerProvider() {
        initialized = false;
        delayDone = false;
        reportReady = false;
        delayReport = false;
    }

    /**
     * Set when onNextDayStart is called before reporting is ready, so flushNextDayStart can send
     * it later.
     */
    private boolean nextDayPending;
    /**
     * Null until first read; isReportEventEnabled then caches the online setting for the rest of
     * the process.
     */
    Boolean reportEventEnabled;

    private boolean isReportEventEnabled() {
        if (reportEventEnabled == null) {
            // A missing or unparsable value becomes 0, so per-event callback statistics are off
            // unless the setting is a nonzero number.
            reportEventEnabled = PriceFormatUtils.toInt(OnlineConfig.getOnlineConfigParams("report_af_event_state"), 0) != 0;
        }
        return reportEventEnabled;
    }

    /**
     * 获取appsFlyerUid
     */
    private String fetchAppsFlyerId() {
        // The preference value wins; the SDK is only asked when nothing non-empty is stored.
        appsFlyerUid = getPrefs().getString(application, "APPSFLY_ID", "");
        if (TextUtils.isEmpty(appsFlyerUid)) {
            appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            // Whatever the SDK returns is stored, even if empty, so the next call asks the SDK
            // again.
            getPrefs().putString(application, "APPSFLY_ID", appsFlyerUid);
            logMessage("af_id:" + appsFlyerUid);
        }

        return appsFlyerUid;
    }

    /**
     * appsfly调用情况上报
     */
    private void sendCallbackStat(String type, String result, String eventName, String code, String msg) {
        // Only non-empty fields are added, so a success report carries just type and status.
        Map<String, Object> map = new HashMap<>();

        map.put("type", type);

        if (!TextUtils.isEmpty(result)) {
            map.put("status", result);
        }

        if (!TextUtils.isEmpty(eventName)) {
            map.put("name", eventName);
        }

        if (!TextUtils.isEmpty(code)) {
            try {
                // A non-numeric code is dropped from the map instead of failing the report.
                map.put("errotype", Integer.parseInt(code));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(msg)) {
            int maxLen = 200;
            // Messages over 200 characters are cut to their first 198, so a 250-character message
            // is sent as 198 characters.
            map.put("error_msg", msg.length() > maxLen ? msg.substring(0, maxLen - 2) : msg);
        }

        EventReporter.report("af_callback", map, 1);
    }


    /**
     * 获取实例
     */
    public static AppsFlyerProvider getInstance() {
        if (instance == null) {
            synchronized (lock.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerProvider();
                }
            }
        }
        return instance;
    }

    /*
     * 隐私合规
     * */
    private void applyConsent() {
        // Consent data is only passed to the SDK when FeatureToggle.isAppLocationOne() is true;
        // otherwise nothing is set here.
        if (!FeatureToggle.isAppLocationOne()) {
            logMessage("local is not in foreign,return !");
            return;
        }

        AppsFlyerConsent appsFlyerConsent;

        if (ConsentManager.isTcfEnabled()) {
            // With TCF enabled the SDK reads the TCF consent data itself, so no AppsFlyerConsent
            // object is built.
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else {
            if (ConsentManager.isInEea()) {
                boolean hasConsentForDataUsage = ConsentManager.hasConsentForDataUsage(UserApp.curApp());
                boolean hasConsentForAdsPersonalization = ConsentManager.hasConsentForAdsPersonalization(UserApp.curApp());
                logMessage("In eea hasConsentForDataUsage = " + hasConsentForDataUsage + ", hasConsentForAdsPersonalization = " + hasConsentForAdsPersonalization);
                // EEA users get a GDPR consent built from the two stored answers; everyone else
                // gets a non-GDPR consent.
                appsFlyerConsent = AppsFlyerConsent.forGDPRUser(hasConsentForDataUsage, hasConsentForAdsPersonalization);
            } else {
                logMessage("Not in eea hasConsentForDataUsage ");
                appsFlyerConsent = AppsFlyerConsent.forNonGDPRUser();
            }

            AppsFlyerLib.getInstance().setConsentData(appsFlyerConsent);
        }
    }

    /**
     * 补发延时期间未发送的留存事件
     */
    private void flushNextDayStart() {
        if (nextDayPending) {
            // Sends the retention event that onNextDayStart queued while reportReady was false.
            onNextDayStart(UserApp.curApp());
        }
    }

    /**
     * 重试获取appsFlyerUid，首次立即执行，之后每30秒一次
     */
    private void scheduleIdRetry() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With retryCount starting at 10, the first attempt runs at once and each later
                // one after 30 seconds, for at most 10 attempts in all.
                logMessage("getAppsFlyerIdRetry CURR_RETRY_COUNT " + retryCount);
                fetchAppsFlyerId();

                retryCount--;
                // Stops as soon as an ID is cached or the count reaches zero; retryCount is never
                // reset here.
                if (TextUtils.isEmpty(appsFlyerUid) && retryCount > 0) {
                    scheduleIdRetry();
                }
            }
        }, retryCount == maxRetryCount ? 0 : 30000);
    }

    /**
     * 启动af
     */
    private void startAppsFlyer() {
        // Starts with the current tracked activity when there is one, otherwise falls back to the
        // application.
        ContextWrapper contextWrapper = ActivityTracker.getInstance().getActivity();
        if (contextWrapper == null) {
            contextWrapper = application;
        }

        AppsFlyerLib.getInstance().start(contextWrapper, null, new AppsFlyerRequestListener() {
            @Override
            public void onError(int i, @NonNull String s) {
                // Both outcomes report the result and begin the ID retry loop, since the ID may
                // appear only after start.
                sendCallbackStat("track_init", "fail", null, i + "", s);
                scheduleIdRetry();
            }

            @Override
            public void onSuccess() {
                sendCallbackStat("track_init", "success", null, null, null);
                scheduleIdRetry();
            }
        });
        // In delayed mode reportReady stays false, so onTimeLevel, onRevenue and onNextDayStart
        // drop or queue events until the delay ends and it is set true.
        reportReady = true;
        // Overrides the line above in delayed mode so reporting stays off until the delay ends.
        if (delayReport) {
            reportReady = false;
        }

    }

    protected static void logDebug(String msg) {
        LogUtils.debug("COM-AppsFlyerProvider", msg);
    }

    /**
     * 上报uninstall token
     */
    public void updateUninstallToken(String token) {
        logDebug("updateServerUninstallToken：" + token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(UserApp.curApp(), token);
    }


    /**
     * Reverses the input, then decrypts it with the lazily derived key and the fixed IV; any
     * exception yields an empty string.
     */
    public String decrypt(String pwd) {//解密对应方法
        try {
            if (TextUtils.isEmpty(decryptKey)) {
                decryptKey = AesUtils.decrypt(aesKey, aesIv, null);
            }
            return new String(AesUtils.decrypt(CommonUtil.reverseString(pwd), decryptKey, aesIv));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sends the event through logEvent2 with a single parameter "up" set to 1.
     */
    public void trackEventUp(Context context, String eventName) {
        Map<String, Object> afMap = new HashMap<>();
        afMap.put("up", 1);
        logEvent2(context, eventName, afMap);
    }


    /**
     * 游戏时长达到10分钟和40分钟时
     *
     * @param timeInterval 最新的游戏时长
     * @param delay        之前记录的游戏时长
     **/
    protected void onPlayTimeChanged(Long timeInterval, int delay) {
        logDebug("AF获取用户时长：" + timeInterval);
        // Fires only when the threshold is crossed by this change: for timeInterval 610 and delay
        // 20 the earlier value is 590, below 600, while 610 reaches it, so the 10-minute event is
        // sent; a later call with 640 and 30 gives 610 and sends nothing.
        if (600 > timeInterval - delay && 600 <= timeInterval && reportReady) {
            logDebug("游戏时长到10分钟尝试上报tt_register事件");
            ReportEvents.reportPlayTime10Min(UserApp.curApp());
        }
        if (2400 > timeInterval - delay && 2400 <= timeInterval && reportReady) {
            logDebug("游戏时长到40分钟尝试上报tt_register事件");
            ReportEvents.reportPlayTime40Min(UserApp.curApp());
        }

        // Returns unless delayed mode is active and its delay has not yet ended.
        if (!delayReport || delayDone) {
            return;
        }
        // Like forceDelayedInit, this path applies consent, sets the customer ID and reportReady,
        // and flushes the pending next-day event.
        delayDone = shouldDelayReport();
        // delayDone is true only when shouldDelayReport finds at least 240 seconds of stored play
        // time.
        if (delayDone) {
            logDebug("延时上报结束");
            applyConsent();
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.generateDeviceId(false) + "|" + AppKeyManager.getInstance().getAppKey(), application);
            reportReady = true;
            logReport("AppsFlyer init success");
            flushNextDayStart();
        }
    }

    /**
     * 跳过延时上报
     */
    public void forceDelayedInit() {
        logMessage("调用主动触发延时");
        // Works only in delayed mode and only once; afterwards delayDone blocks repeated calls.
        if (!delayReport || delayDone) {
            logMessage("主动触发延时结束失败...delayReport.>" + delayReport + "<....isDelayDone>" + delayDone);
            return;
        }

        applyConsent();
        // Setting the customer ID and logging the session releases the SDK from
        // waitForCustomerUserId.
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.generateDeviceId(false) + "|" + AppKeyManager.getInstance().getAppKey(), application);
        reportReady = true;
        delayDone = true;

        logMessage("主动触发延时结束....");
        logReport("AppsFlyer init success");
        flushNextDayStart();
    }

    protected static void logMessage(String msg) {
        logDebug(msg);
    }

    /**
     * 时长统计事件的上报
     **/
    protected void onTimeLevel(int level) {
        // Level events are dropped, not queued, while reporting is off.
        if (!reportReady) {
            logMessage("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }
        Context ctx = UserApp.curApp();

        // Tracking AF Level
        Map<String, Object> afMap = new HashMap<>();
        afMap.put("af_level", level);
        // For level 3 this sends "af_level_achieved" with af_level 3, then "time_level_3" with
        // up=1, then the same name to LevelCounter.
        logEvent2(ctx, "af_level_achieved", afMap);

        // Tracking UP
        String afEventKey = "time_level_" + level;
        trackEventUp(ctx, afEventKey);

        //Tracking NS
        LevelCounter.logEventBundle(afEventKey, new Bundle());

        logMessage("上报给AF服务器时长事件级：" + level);
    }

    /**
     * 收入统计的上报
     *
     * @param price  支付(订单)金额
     * @param type   商品类型，如：盲盒 宝箱 月卡
     * @param sku    支付的商品SKU
     * @param source 货币
     */
    protected void onRevenue(Context ctx, Float price, String type, String sku, String source) {
        // Revenue events are dropped, not queued, while reporting is off.
        if (!reportReady) {
            logMessage("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }
        //默认利润比率是0.7
        float defaultProportion = PriceFormatUtils.toFloat(OnlineConfig.getOnlineConfigParams("revenue_proportion"), -1.0f);

        if (defaultProportion == -1.0f) {
            String charge = ConfigHelper.getString("revenue_proportion", null); // 平台分成比率
            try {
                if (charge != null) {
                    defaultProportion = Float.parseFloat(charge);
                } else {
                    defaultProportion = 0.7f;
                }
            } catch (NumberFormatException numberException) {
                defaultProportion = 0.7f;
            }
        }


        // AppsFlyer
        Map<String, Object> adjustParams = new HashMap<>();
        // The reported revenue is the price scaled by the proportion, so a price of 10 with 0.7 is
        // sent as 7.0.
        adjustParams.put("af_revenue", price * defaultProportion);
        adjustParams.put("af_content_type", type);
        adjustParams.put("af_content_id", sku);
        adjustParams.put("af_currency", source);
        logEvent2(ctx, "in_app_purchase", adjustParams);

        logDebug("Appsflyer触发了收入统计contentId/amount/proportion/currency/：" + sku + "," + price + "," + defaultProportion + "," + source + ";");
    }

    protected void configureIdCollection() {
        String channel = ChannelHelper.getInstance().getChannel();

        // A null channel leaves SDK defaults; for a channel not containing "google", automatic
        // IMEI and Android ID collection is turned off and this code passes its own values
        // instead.
        if (channel != null && !channel.contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            AppsFlyerLib.getInstance().setImeiData(DevicesUtils.getImei());
            AppsFlyerLib.getInstance().setAndroidIdData(DevicesUtils.getAndroidId());
            // OAID collection is only turned on above API level 28.
            if (Build.VERSION.SDK_INT > 28) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    protected void initSdk(Application application) {
        logDebug("开始AF性能事件【performance_AF_INIT_TIME】时间统计");
        // The configured key is preferred; a missing or empty value falls back to the decrypted
        // built-in key.
        String appsflyerKey = ConfigHelper.getString("APPSFLYER_ID", decrypt("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5"));
        if (TextUtils.isEmpty(appsflyerKey)) {
            appsflyerKey = decrypt("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5");
        }

        String routeHost = PriceFormatUtils.toString(OnlineConfig.getOnlineConfigParams("af_route_host"), "");
        if (TextUtils.isEmpty(routeHost)) {
            LogUtils.debug("COM-AppsFlyerProvider", "Default af route host make effects!");
        } else {
            LogUtils.debug("COM-AppsFlyerProvider", "New af route host make effects!");
            // An online route host redirects SDK traffic; an empty value keeps the SDK default
            // host.
            AppsFlyerLib.getInstance().setHost("", routeHost);
        }

        // init runs before the ID collection settings and before start, which comes last in this
        // method.
        AppsFlyerLib.getInstance().init(appsflyerKey, null, application);
        configureIdCollection();
        if (UserApp.isDebugVersion() || LogUtils.isDebugEnabled()) {
            logDebug("AppsFlyer设置debug模式");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        if (delayReport) {
            // In delayed mode consent and customer ID are left to the end of the delay, and the
            // SDK holds its requests until the customer ID is set.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        } else {
            applyConsent();
            AppsFlyerLib.getInstance().setCustomerUserId(DevicesUtils.getDeviceId() + "|" + AppKeyManager.getInstance().getAppKey());
            logReport("AppsFlyer init success");
        }

        // 上报AF的性能参数

        ReportEvents.reportInitPerformance(UserApp.curApp());

        // Set before start so init2 already sees the provider as initialized.
        initialized = true;
        startAppsFlyer();
    }

    /**
     * 初始化入口
     */
    protected void init2(Application application, boolean delayReport) {
        if (initialized) {
            logMessage("已经初始化AF直接返回");
            return;
        }
        // Both fields must be set before initSdk, which reads delayReport and passes application
        // to preferences and the SDK.
        this.delayReport = delayReport;

        this.application = application;
        logDebug("AppsFlyer init begin ,是否延时:" + delayReport);
        initSdk(application);
    }

    protected boolean shouldDelayReport() {
        // Returns false when FeatureToggle.isAppLocationOne() is true, so onPlayTimeChanged never
        // ends the delay in that case; forceDelayedInit still can.
        if (FeatureToggle.isAppLocationOne()) {
            return false;
        }

        int delay = 240;
        String liveTimeStr = getPrefs().getString(application, "liveTime", "0");
        // The stored play time is in seconds; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        int liveTime = Integer.valueOf(liveTimeStr);

        boolean flag = liveTime >= delay;
        logMessage("延时时长（秒）：" + delay + "," + "用户游戏时长（秒）：" + liveTimeStr + "是否延时结束:" + flag);
        return flag;
    }

    public void logEvent2(Context context, String event, Map<String, Object> param) {
        // A null context drops the event without any callback statistic.
        if (context == null) {
            logMessage("AF事件上报,ctx为空");
            return;
        }

        AppsFlyerLib.getInstance().logEvent(context, event, param, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                // Callback statistics are only sent when isReportEventEnabled allows them.
                if (isReportEventEnabled()) {
                    sendCallbackStat("send_event", "success", event, null, null);
                }
            }

            @Override
            public void onError(int i, @NonNull String s) {
                if (isReportEventEnabled()) {
                    sendCallbackStat("send_event", "fail", event, i + "", s);
                }
            }
        });

        logMessage("AF事件上报：" + event + (param != null ? (",param" + param.toString()) : ""));
    }


    /**
     * 下一次登陆SN统计
     */
    protected void onNextDayStart(Context ctx) {
        if (!reportReady) {
            // The call is remembered rather than dropped, and flushNextDayStart repeats it once
            // the delay ends.
            nextDayPending = true;
            logMessage("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        nextDayPending = false;
        int loginDay = LaunchCounter.getInstance().getLauncherDay(ctx);

        // Each launch day has its own flag key, e.g. day 3 uses "common_3_day", so each day's
        // event is sent at most once.
        String scfKey = String.format(Locale.ENGLISH, "common_%d_day", loginDay);
        boolean flag = PriceFormatUtils.toBoolean(getPrefs().getString(application, scfKey, String.valueOf(false)));
        if (!flag) {
            // Only days 1 to 7 are reported; day 3 sends "day_3_start", the third-day retention
            // event and then sets its flag, while day 8 sends nothing and sets no flag.
            if (loginDay >= 1 && loginDay <= 7) {
                String eventName = String.format(Locale.ENGLISH, "day_%d_start", loginDay);
                trackEventUp(ctx, eventName);
                LevelCounter.logEventBundle(eventName, new Bundle());
                // 上报第2、3日留存
                if (2 == loginDay) { // 第2日留存
                    ReportEvents.reportDay2Retention(UserApp.curApp());
                } else if (3 == loginDay) { // 第3日留存
                    ReportEvents.reportDay3Retention(UserApp.curApp());
                }
                getPrefs().putString(application, scfKey, String.valueOf(true));
            } else {
                logDebug(String.format(Locale.ENGLISH, "第%d天打开，不用上报", loginDay));
            }

        } else {
            logDebug(String.format(Locale.ENGLISH, "%d日留存已经上报", loginDay));
        }
    }


}
