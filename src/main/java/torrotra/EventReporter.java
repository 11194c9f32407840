/*
 * Static entry point that fans app analytics out to several backends: EventReporter2,
 * ThirdPartyStats, ClickCounter (AppsFlyer), LevelCounter and TorroTraHelper. Many lifecycle and
 * level hooks only write a log line. The main path runs from reportJsonEvent or
 * trackEventWithoutParams through reportEventWithAttribute, which strips the "att" flag, into
 * reportNewEvent. reportNewEvent filters the event, renames it, notifies AdsManagerHelper for
 * game-entry events, and then dispatches it by platform code: 3 and 4 only for attributed events,
 * 1 for in-house reporting. init must run first so that the backends, and ClickCounter's
 * initialized flag, are set up.
 */
package torrotra;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleySingleton;
import com.common.common.AppHelper;
import com.common.common.ConfigHelper;
import com.common.common.OnlineConfig;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.statistic.StatisticInitializer;
import com.common.common.utils.LaunchTimer;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PriceFormatUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torrotra.LevelCounter;
import rules.EventRules;
import sequence.ThirdPartyStats;

/**
 * 统计SDK入口，把事件分发到各统计平台
 */
public class EventReporter{
    /**
     * Names of events that force an in-house queue flush; it is built from the online config
     * "dbt_flush_events" on the first in-house report and then kept for the life of the process.
     */
    private static ArrayList<String> FLUSHEVENTS;

    /**
     * app切到后台
     */
    public static void onAppBackground(Context context) {
        log("统计SDK进入后台");
        // EventReporter2 is released and ThirdPartyStats is told about the background switch
        // before the app_background event itself is reported below.
        EventReporter2.getInstance().release();
        ThirdPartyStats.getInstance().onBackground();

        // The last event's parameters are merged after "last_event" is put, so a parameter of that
        // event also named "last_event" overwrites the event name.
        HashMap param = new HashMap<>();
        // 后台事件，加入上一个事件的名字，上一个事件的参数
        String lastEventName = CommonParamsHolder.getInstance().getCurrentEvent();
        HashMap<String , Object> lastEventParam = CommonParamsHolder.getInstance().getEventParams();
        if (lastEventName!= null) {
            param.put("last_event", lastEventName);
            if (null != lastEventParam) {
                param.putAll(lastEventParam);
            }
        }
        // Platform 0 means every platform; an "att" key copied from the last event's parameters
        // decides whether this event is also sent to the attribution platforms.
        reportEventWithAttribute("app_background", param, 0);

        reportAppEvent(context, "app", "app_background");
        // The saved timestamp lets onAppForeground read the time spent in the background through
        // getDuration("app_background").
        LaunchTimer.getInstance().saveTime("app_background", System.currentTimeMillis());

        BuglyHelper.reportActiveEvent("app_background_apm",null);
    }

    public static void reportDuration(Context context, String eventId, int duration) {
        log("统计SDK-时长统计："+eventId+",ms:"+duration);
        EventReporter2.trackLongEvent(eventId, duration);
    }

    public static void onResume(Activity activity) {
        log("统计SDK-onResume");
    }

    public static void reportEvent(Context context, String eventId, String label, int val) {
        log("统计SDK-事件统计："+eventId+",label:"+label+",n:"+val);
        EventReporter2.trackEventWithValue(eventId, label, val);
    }

    public static void reportOrderedEvent(String levelId, String duration) {
        log("统计SDK-顺序事件："+levelId+",label:"+duration);
        ThirdPartyStats.onOrderedEvent(levelId, duration);
    }

    public static void onLevelFail(String level) {
        log("统计SDK-游戏等级失败");
    }

    /**
     * Example: param "{\"a\":1,\"att\":true}" becomes {a=1, att=true}; reportEventWithAttribute
     * then removes att and reports the event as attributed to the given platforms.
     */
    public static void reportJsonEvent(String eventId, String param, int... platforms) {
        try {
            Gson gson = new Gson();
            HashMap<String, Object> map = new HashMap<>();

            // A null or malformed param throws here and is caught, so the event is not reported at
            // all. Nested objects and arrays are converted to HashMap and ArrayList.
            JSONObject eventJson = new JSONObject(param);
            Iterator<String> keys = eventJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toPlainValue(eventJson.get(key)));
            }
            reportEventWithAttribute(eventId, map, platforms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportSimpleEvent(Context context, String eventId) {
        log("统计SDK-事件统计："+eventId);
        EventReporter2.trackEvent(eventId);
    }

    public static void reportOnlineTime(Long liveTims, int dtime) {
        log("统计SDK-获取App使用时长："+liveTims);
        ClickCounter.reportOnlineTime(liveTims, dtime);
    }

    public static void reportCountEvent(Context context, String eventId, int val) {
        log("统计SDK-事件统计："+eventId+",n:"+val);
        EventReporter2.trackIntEvent(eventId, val);
    }

    public static void reportPurchase(Float price, String contentType, String productId, String currency) {
        log("统计SDK-上报购买信息："+price+",contentType:"+contentType+",contentId:"+productId+",currency:"+currency);
    }

    public static void onLevelComplete(String level) {
        log("统计SDK-游戏等级完成");
    }

    public static void onPageStart(String levelName) {
        log("统计SDK-页面开始");
    }

    public static void onPageEnd(String level) {
        log("统计SDK-页面结束");
    }

    public static void setDebugMode(boolean debugMode) {
        log("设置Debug模式:"+debugMode);
    }

    public static void onPause(Activity activity) {
        log("统计SDK-onPause");
    }

    public static void initActivity(Activity act) {
        log("统计SDK初始化(GameAct)");
    }

    public static void onActivityDestroy(Activity act) {
        log("统计SDK-onDestroy");
    }
    /**
     * app切到前台
     */
    public static void onAppForeground(Context context) {
        log("统计SDK进入前台");
        // 按配置在回到前台时上报留存
        boolean eventOnNewDayLaunch = ConfigHelper.getBoolean("onAppEnterForegroundReportDayStart", false);
        if (eventOnNewDayLaunch) {
            EventReporter.reportRetention(AppHelper.getApplication());
        }
        // 上报回到前台事件，带上后台停留时长
        Long t = LaunchTimer.getInstance().getDuration("app_background");
        HashMap<String, Object> param = new HashMap<>();
        if (t != null) {
            param.put("background_duration", t);
            reportEventWithAttribute("app_foreground", param, 0);
        } else {
            trackEventWithoutParams("app_foreground", 0);
        }
        reportAppEvent(context, "app", "app_foreground");

        BuglyHelper.reportActiveEvent("app_foreground_apm",null);
    }

    /**
     * 上报App使用时长等级
     * level 时长等级
     */
    public static void reportRunLevel(int level) {
        log("统计SDK-App使用时长等级:"+level);
        CommonStatisticHelper.reportTimeLevel(level);
        ClickCounter.reportOnlineTimeLevel(level);

        HashMap<String, Object> param = new HashMap<>();
        param.put("level", level);
        // The event is attributed and goes only to platforms 1 (in-house) and 4 (LevelCounter),
        // not to 3, since ClickCounter already received the level through reportOnlineTimeLevel
        // above.
        reportNewEvent("app_run_level", param, true, 1, 4);
    }

    public static void onLevelStart(String level) {
        log("统计SDK-游戏等级开始");
    }

    public static void reportRetention(Context context) {
        log("统计SDK-上报留存");
        CommonStatisticHelper.reportRetention(context);
        ClickCounter.reportRetention(context);
    }

    ////////////统计方式2////////////
    public static void reportEventWithAttribute(String eventId, HashMap<String, Object> map, int... platforms) {
        // 是否需要上传appsflyer
        boolean isAttribute = false;
        // "att" is parsed with a default of false and removed from the caller's map in place, so
        // it is never sent on as an event parameter.
        if (map != null && map.containsKey("att")) {
            isAttribute = PriceFormatUtils.parseBoolean(map.get("att"), false);
            map.remove("att");
        }
        reportNewEvent(eventId, map, isAttribute, platforms);
    }

    public static void trackEventWithoutParams(String eventId, int... platforms) {
        HashMap<String, Object> map = new HashMap<>();
        reportEventWithAttribute(eventId, map, platforms);
    }

    /**
     * 新方法中最终都走这个方法进行统计
     * @param eventMap 统计参数
     * @param isAttribute 归因用户
     */
    public static void reportNewEvent(String eventId, HashMap<String, Object> eventMap, boolean isAttribute, int... platforms) {
        // A null map is replaced with an empty one through trackEventWithoutParams, which calls
        // back into this method with isAttribute false.
        if (eventMap == null) {
            log("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
            trackEventWithoutParams(eventId, platforms);
            return;
        }

        // Two filters run in order, CommonParamsHolder's rules and then EventRules; either one can
        // drop the event before any platform sees it.
        boolean allow = CommonParamsHolder.getInstance().filterAndRecord(eventId, eventMap, platforms);
        if (!allow) {
            // 事件参数过滤规则
            log("统计SDK-新统计："+eventId+" [SET FILTER], properties:"+eventMap.toString());
            return;
        }

        if (EventRules.isFiltered(eventId, eventMap)) {
            log("统计SDK-新统计：AdShowEvent ："+eventId+" [SET FILTER], properties:"+eventMap.toString());
            return;
        }
        //转化规则
        String eventName = EventRules.convertName(eventId, eventMap);

        if (TextUtils.equals("app_launch", eventName)) {
            logDebug("统计SDK-新统计：" + eventName + ", properties:" + eventMap.toString()+". isAttribute:"+isAttribute);
        } else {
            log("统计SDK-新统计：" + eventName + ", properties:" + eventMap.toString()+". isAttribute:"+isAttribute);
        }

        if ("start".equals(eventName)) {
            try {
                JSONObject jsonObject = new JSONObject(eventMap.toString());
                // A missing game_name throws JSONException, which is caught, so AdsManagerHelper
                // is not notified but the event is still reported below.
                String gameName = jsonObject.getString("game_name");
                log("COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);

                //进入游戏埋点
                AdsManagerHelper.getInstance().onEnterGame(gameName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("game_start".equals(eventName) || "game_continue".equals(eventName)) {
            // 进入关卡
            try {
                JSONObject jsonObject = new JSONObject(eventMap.toString());
                // As with game_name, a missing mode_level only skips the modeLevel call; platform
                // reporting still continues.
                String modelLevel = jsonObject.getString("mode_level");
                log("COMEnterGameManagerImp---onEnterLevel---level:" + modelLevel);
                //进入关卡
                AdsManagerHelper.getInstance().modeLevel(eventName, modelLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // is attribute
        if (isAttribute) {
            // 3: appsflyer
            if (isPlatformEnabled(3, platforms)) {
                ClickCounter.onEventWithParams(eventName, eventMap);
            }
            if (isPlatformEnabled(4, platforms)) {
                LevelCounter.logEventMap(eventName, eventMap);
            }
        }

        // inhouse
        if (isPlatformEnabled(1, platforms)) {
            // The in-house backend receives the parameters serialized to JSON by Gson.
            TorroTraHelper.reportEvent(eventName, new Gson().toJson(eventMap));

            if (FLUSHEVENTS == null) {
                FLUSHEVENTS = new ArrayList();
                // 远程配置获取
                String flushEventStr = PriceFormatUtils.parseString(OnlineConfig.getOnlineConfigParams("dbt_flush_events"), "");
                Log.d("COM-StatisticHelper", "在线获取的FLUSH_EVENTS为：" + flushEventStr);
                if (!TextUtils.isEmpty(flushEventStr)) {
                    // Full-width commas are normalized, so "a，b" and "a,b" give the same list;
                    // each name is trimmed, and an empty config leaves the list empty so that no
                    // event ever triggers a flush.
                    flushEventStr = flushEventStr.replace("，", ",");
                    String[] fes = flushEventStr.split(",");
                    for (String e : fes) {
                        FLUSHEVENTS.add(e.trim());
                    }
                }
                Log.d("COM-StatisticHelper", "FLUSH_EVENTS为：" + FLUSHEVENTS.toString());
            }
            // The flush comes after the event has been handed to TorroTraHelper.
            if (FLUSHEVENTS.contains(eventName)) {
                TorroTraHelper.flushEventQueue();
            }

        }
    }

    // 未指定平台或只传0时，所有平台都上报
    public static boolean isPlatformEnabled(int targetPlatform, int... platforms) {
        // Example: platforms {} or {0} enable every target; {1,4} enables 1 and 4 but not 3; {0,3}
        // is checked item by item, so it enables only 3 and 0.
        if (null == platforms || platforms.length == 0 || (platforms.length == 1 && platforms[0] == 0)) {
            return true;
        }
        for (int plat : platforms) {
            if (targetPlatform == plat) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends straight to TorroTraHelper with no filtering, renaming or att handling; param must be
     * non-null because toString is called on it for the log line.
     */
    public static void reportEventMap(Context context, String eventId, HashMap<String, Object> param) {
        log("统计SDK-事件统计："+eventId+",param:"+param.toString());
        TorroTraHelper.reportEvent(eventId, new Gson().toJson(param));
    }

    public static void reportDurationEvent(Context context, String eventId, String label, int val, int duration) {
        log("统计SDK-时长统计："+eventId+",label:"+label+",ms:"+duration);
        EventReporter2.trackFullEvent(eventId, label, val, duration);
    }

    public static void reportAppEvent(Context context, String eventId, String label) {
        log("统计SDK-事件统计："+eventId+",label:"+label);
        EventReporter2.trackEventWithParam(eventId, label);
    }

    public static void reportPurchaseItem(String itemName, int num, double priceInUsd) {
        log("统计SDK-购买道具:"+itemName+", number:"+num + ", price"+ priceInUsd);
    }

    public static void init(Context context, ExecutorService executorService) {
        log("统计SDK初始化(Application)");
        // EventReporter2 and ThirdPartyStats share one Volley request queue and the caller's
        // executor.
        EventReporter2.initialize(context, VolleySingleton.getInstance(context).getRequestQueue(), executorService);
        ThirdPartyStats.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executorService);


        // The "delayReportStatistic" config, false by default, becomes the isDelay argument of
        // ClickCounter.init.
        boolean isDelay = ConfigHelper.getBoolean("delayReportStatistic", false);
        ClickCounter.init(AppHelper.getApplication(), isDelay);
        TorroTraHelper.init(AppHelper.getApplication());
        new StatisticInitializer().init(context);
    }

    /**
     * Recursively turns nested JSONObject and JSONArray values into HashMap and ArrayList; any
     * other value, including JSONObject.NULL, is returned unchanged.
     */
    private static Object toPlainValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toPlainValue(obj.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(toPlainValue(arr.get(i)));
            }
            return list;
        }
        return value;
    }

    protected static void log(String info) {
        LogUtils.log("COM-StatisticHelper", info);
    }

    protected static void logDebug(String info) {
        LogUtils.logDebug("COM-StatisticHelper", info);
    }
}
