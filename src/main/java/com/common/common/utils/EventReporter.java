/*
 * A stateless static facade that forwards analytics calls to the torrotra reporters, LevelCounter,
 * BuglyHelper and TorroTraHelper. The overloads without a Context pass AppHelper.getApplication(),
 * and the Map overloads copy into a HashMap before forwarding. The only state is a set of "already
 * reported" flags kept as AppHelper config booleans under "app_event_" and "app_new_event_" keys.
 * This is how the once-only methods survive restarts. The section after the StatisticsUtils marker
 * maps those call names onto the methods above.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import com.common.common.AppHelper;

import torrotra.BuglyHelper;
import torrotra.LevelCounter;
import torrotra.TorroTraHelper;

/**
 * Static wrappers that forward to the torrotra trackers. Overloads without a Context use
 * AppHelper.getApplication().
 */
public class EventReporter {

    public static void logBasicEventWithContext(Context context, String id) {
        torrotra.EventReporter.reportSimpleEvent(context, id);
    }

    public static void logBasicEvent(String id) {
        logBasicEventWithContext(AppHelper.getApplication(), id);
    }


    public static void logIntEvent(String id, int v) {
        logEventWithContext(AppHelper.getApplication(), id, v);
    }

    /**
     * The int goes to the tracker as a count value, together with the given context.
     */
    public static void logEventWithContext(Context context, String id, int v) {
        torrotra.EventReporter.reportCountEvent(context, id, v);
    }

    /**
     * The varargs arrive as an array; a call with no values passes an empty array.
     */
    public static void logEventCounted(String id, int... v) {
        torrotra.EventReporter.trackEventWithoutParams(id, v);
    }

    public static void logEventWithValueCounted(String id, String label, int... v) {
        torrotra.EventReporter.reportJsonEvent(id, label, v);
    }

    public static void logEventWithLabelAndValue(Context ctx, String id, String label, int v) {
        torrotra.EventReporter.reportEvent(ctx, id, label, v);
    }

    public static void logEventFull(Context ctx, String id, String label, int n, int duration) {
        torrotra.EventReporter.reportDurationEvent(ctx, id, label, n, duration);
    }

    public static void logLabelEvent(Context ctx, String id, String label) {
        torrotra.EventReporter.reportAppEvent(ctx, id, label);
    }

    public static void logEventParamsCounted(String id, HashMap<String, Object> params, int... v) {
        torrotra.EventReporter.reportEventWithAttribute(id, params, v);
    }

    public static void logEventParams(String id, HashMap<String, Object> params) {
        // Sends a single count value of 0.
        logEventParamsCounted(id, params, 0);
    }

    public static void logSingleNamedEvent(String eventName) {
        // Marks a page start in the tracker under eventName.
        torrotra.EventReporter.onPageStart(eventName);
    }

    public static void logSpendingRecord(String eventName) {
        // Reports a level completion under eventName.
        torrotra.EventReporter.onLevelComplete(eventName);
    }

    public static void startTutorial(String eventName) {
        // Reports a level start under eventName.
        torrotra.EventReporter.onLevelStart(eventName);
    }

    public static void logSessionEvent(String eventName) {
        // Reports a level failure under eventName.
        torrotra.EventReporter.onLevelFail(eventName);
    }

    public static void logLabelOnce(String eventName) {
        // Marks a page end in the tracker under eventName.
        torrotra.EventReporter.onPageEnd(eventName);
    }

    public static void logTimedEvent(Context ctx, String eventName, int duration) {
        torrotra.EventReporter.reportDuration(ctx, eventName, duration);
    }


    public static void setExecutor(Context ctx, ExecutorService es) {
        // Hands the executor to the tracker's init together with the context.
        torrotra.EventReporter.init(ctx, es);
    }


    public static void initAnalyticsSdk(Context context) {
    }

    public static void reservedEvent(String eventId) {
    }

    // 每个事件只上报一次，已上报的标记保存在配置中
    public static void logOnceEvent(String eventId) {
        // The flag is set only after the report call returns. If reporting throws, the flag stays
        // false and the next call reports again.
        if (!AppHelper.getConfigBoolean("app_event_" + eventId, false)) {
            logBasicEventWithContext(AppHelper.getApplication(), eventId);
            AppHelper.setConfigBoolean("app_event_" + eventId, true);
        }
    }

    public static void prepareAnalytics(Context ctx, String channel) {
    }

    public static void prepareEvent(String eventId) {
    }

    public static void logEventWithValue(String eventId, String label) {
        logEventWithValueCounted(eventId, label, 0);
    }

    public static void logValueEvent(String eventId, String label, int value) {
        // Sends a count of 1 and passes value into the duration slot.
        logEventFull(AppHelper.getApplication(), eventId, label, 1, value);
    }

    public static void logNewEventDefault(String eventId) {
        logNewEventCounted(eventId, 0);
    }

    public static void logNewEventCounted(String eventId, int... n) {
        // logNewEventCounted, logNewUserEvent and logNewUserEventParams share the "app_new_event_"
        // prefix. Whichever of them runs first for an eventId blocks the other two for that id.
        if (!AppHelper.getConfigBoolean("app_new_event_" + eventId, false)) {
            logEventCounted(eventId, n);
            AppHelper.setConfigBoolean("app_new_event_" + eventId, true);
        }
    }

    public static void logNewUserEventDefault(String eventId, String label) {
        logNewUserEvent(eventId, label, 0);
    }

    public static void logNewUserEvent(String eventId, String label, int... n) {
        if (!AppHelper.getConfigBoolean("app_new_event_" + eventId, false)) {
            logEventWithValueCounted(eventId, label, n);
            AppHelper.setConfigBoolean("app_new_event_" + eventId, true);
        }
    }

    public static void logNewUserEventWithParams(String eventId, HashMap<String, Object> params) {
        logNewUserEventParams(eventId, params, 0);
    }

    public static void logNewUserEventParams(String eventId, HashMap<String, Object> params, int... n) {
        if (!AppHelper.getConfigBoolean("app_new_event_" + eventId, false)) {
            logEventParamsCounted(eventId, params, n);
            AppHelper.setConfigBoolean("app_new_event_" + eventId, true);
        }
    }

    public static void logEventWithLabel(String eventId, String label) {
        logLabelEvent(AppHelper.getApplication(), eventId, label);
    }

    /**
     * Uses the application context for the timed event.
     */
    public static void logTimedEventDefault(String eventId, int duration) {
        logTimedEvent(AppHelper.getApplication(), eventId, duration);
    }

    public static void logEventDefault(String eventId) {
        logEventCounted(eventId, 0);
    }

    public static void logEventWithParams(Context ctx, String eventId, HashMap<String, Object> params) {
        torrotra.EventReporter.reportEventMap(ctx, eventId, params);
    }

    public static void logRetention(Context ctx) {
        torrotra.EventReporter.reportRetention(ctx);
    }

    public static void startStatistics(Context ctx) {
        TorroTraHelper.initStatistic(ctx);
    }

    public static void logEventWithInt(String eventId, String label, int value) {
        logEventWithLabelAndValue(AppHelper.getApplication(), eventId, label, value);
    }

    public static void logOnceWithInt(String eventId, String label, int value) {
        // The key pairs id and label, for example "app_event_level_label_3". logOnceWithLabel uses
        // the same key, so the first of the two to run for a pair blocks the other.
        if (!AppHelper.getConfigBoolean("app_event_" + eventId + "_label_" + label, false)) {
            logEventWithLabelAndValue(AppHelper.getApplication(), eventId, label, value);
            AppHelper.setConfigBoolean("app_event_" + eventId + "_label_" + label, true);
        }
    }

    public static void logOnceWithLabel(String eventId, String label) {
        if (!AppHelper.getConfigBoolean("app_event_" + eventId + "_label_" + label, false)) {
            logLabelEvent(AppHelper.getApplication(), eventId, label);
            AppHelper.setConfigBoolean("app_event_" + eventId + "_label_" + label, true);
        }
    }

    public static void logEventPair(String eventId, String label) {
        torrotra.EventReporter.reportOrderedEvent(eventId, label);
    }

    public static void logDoubleEvent(String eventId, int index, double value) {
        torrotra.EventReporter.reportPurchaseItem(eventId, index, value);
    }

    // 设备标识优先取 android_id，其次 mac，最后 imei
    public static String getDeviceInfoJson(Context ctx) {
        // The device id is the Android id, then the MAC address if that is empty, then the IMEI.
        // Each lookup swallows its own exception, so a failing source just falls through to the
        // next.
        try {
            String mac = "";
            JSONObject j = new JSONObject();
            String dev = "";
            try { dev = DeviceInfoProvider2.Provider.getAndroidId(); } catch (Exception e) {}
            try {
                mac = DeviceInfoProvider2.Provider.getMacAddress();
                // The mac field is written only when getMacAddress returns without throwing.
                j.put("mac", mac);
            } catch (Exception e) {}
            // TextUtils.isEmpty treats null as empty, so a null result also falls through.
            if (TextUtils.isEmpty(dev)) dev = mac;
            if (TextUtils.isEmpty(dev)) try { dev = DeviceInfoProvider2.Provider.getImei(); } catch (Exception e) {}
            j.put("device_id", dev);
            return j.toString();
        } catch (Exception e) { e.printStackTrace(); return null; }
    }

    public static void logPostScore(String id, String degree, String ns) {
        // Score data is sent as three string parameters under the "post_score" event.
        Bundle buq = new Bundle();
        buq.putString("character", id);
        buq.putString("level", degree);
        buq.putString("score", ns);
        LevelCounter.logEventBundle("post_score", buq);
    }

    public static void logSpendVirtualCurrency(String cause, int amount) {
        Bundle buq = new Bundle();
        buq.putString("virtual_currency_name", cause);
        buq.putInt("value", amount);
        LevelCounter.logEventBundle("spend_virtual_currency", buq);
    }

    public static void logEarnCurrency(String cause, int amount) {
        Bundle buq = new Bundle();
        buq.putString("virtual_currency_name", cause);
        buq.putInt("value", amount);
        LevelCounter.logEventBundle("earn_virtual_currency", buq);
    }

    public static void logTutorialBegin(String eventId) {
        // Sends "tutorial_begin" with an empty bundle; eventId is not used.
        LevelCounter.logEventBundle("tutorial_begin", new Bundle());
    }

    public static void logTutorialComplete(String str) {
        LevelCounter.logEventBundle("tutorial_complete", new Bundle());
    }

    public static void logUnlockAchievement(String id) {
        Bundle buq = new Bundle();
        buq.putString("achievement_id", id);
        LevelCounter.logEventBundle("unlock_achievement", buq);
    }

    public static void logSelectContent(String type, String id) {
        Bundle buq = new Bundle();
        buq.putString("content_type", type);
        buq.putString("item_id", id);
        LevelCounter.logEventBundle("select_content", buq);
    }

    public static void logShare(String method, String content_id) {
        Bundle buq = new Bundle();
        buq.putString("content_type", method);
        buq.putString("item_id", content_id);
        LevelCounter.logEventBundle("share", buq);
    }

    // ---- the statistics calls made under the name StatisticsUtils ----

    public static void init(Context ctx, ExecutorService es) {
        // Sets up the tracker with the caller's executor.
        setExecutor(ctx, es);
    }

    public static void init(Context ctx) {
        initAnalyticsSdk(ctx);
    }

    public static void initBugly(Context ctx) {
        BuglyHelper.initBugly(ctx);
    }

    public static void onAppLaunch(Context ctx) {
        // Starts statistics through TorroTraHelper.initStatistic.
        startStatistics(ctx);
    }

    public static void flush(Context ctx) {
        // Flushes through TorroTraHelper; ctx is not passed on.
        TorroTraHelper.forceFlush();
    }

    public static void onEvent(String id, String label) {
        logEventWithLabel(id, label);
    }

    public static void onEvent(String id, Map<String, ?> params) {
        // The copy gives the tracker a HashMap. A null params map throws NullPointerException
        // here.
        logEventParams(id, new HashMap<String, Object>(params));
    }

    public static void reportEvent(String id, Map<String, ?> params, int... n) {
        // reportEvent("x", m) with no counts sends {0} through logEventParams, while report("x",
        // m) sends an empty array.
        if (n.length == 0) {
            logEventParams(id, new HashMap<String, Object>(params));
        } else {
            logEventParamsCounted(id, new HashMap<String, Object>(params), n);
        }
    }

    public static void report(String id, Map<String, ?> params, int... n) {
        logEventParamsCounted(id, new HashMap<String, Object>(params), n);
    }

    public static void logEvent(String id, Map<String, ?> params, int... n) {
        logEventParamsCounted(id, new HashMap<String, Object>(params), n);
    }

    public static void onNewEvent(String id, Map<String, ?> params, int... n) {
        logEventParamsCounted(id, new HashMap<String, Object>(params), n);
    }

    public static void onEventByChannel(String id, Map<String, ?> params, int... n) {
        logEventParamsCounted(id, new HashMap<String, Object>(params), n);
    }
}
