/*
 * Builds and sends ad event records. Game-context parameter maps are assembled from
 * CommonParamsHolder. reportEventSever runs each event map through a filter, tags it with A/B test
 * fields and the upload version, serialises it to JSON with Gson and hands it to TorroTraHelper
 * under one fixed event name. The filter drops events in automated test builds, events without an
 * adzId, every event when the online switch ads_up_newevent is non-zero, and events whose upType
 * appears in an app-wide or per-ad-type comma list from online config. Apart from the singleton,
 * the only shared state is that cached switch.
 */
package com.jh.sdk;

import android.text.TextUtils;

import com.common.common.ConfigHelper;
import com.common.common.OnlineConfig;
import com.common.common.utils.PriceFormatUtils;
import com.google.gson.Gson;
import com.renronex.utils.LogUtil;
import com.renronex.utils.AdsTestUtils;

import gson.config.bean.local.AdzTag;

import java.util.HashMap;

import torrotra.CommonParamsHolder;
import torrotra.TorroTraHelper;

/**
 * Description:广告事件上报
 */
public class AdsEventReporter {

    private static final String EVENT_NAME = "ads_up_event";
    private static final String EVENT_TYPE = "ADS";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile AdsEventReporter instance = null;
    private static final String UP_VER = "4.0";
    private static final String UP_VER_KEY = "upVer";
    /**
     * Stays at -1 until the first filter call reads the online value; after that the cached value
     * is reused.
     */
    private static int ads_up_newevent = -1;  // 全日志上报开关，首次使用时读取在线参数

    private AdsEventReporter() {
    }

    /**
     * The outer null check avoids locking on every call, and the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static AdsEventReporter getInstance() {
        if (instance == null) {
            synchronized (AdsEventReporter.class) {
                if (instance == null) {
                    instance = new AdsEventReporter();
                }
            }
        }
        return instance;
    }

    public HashMap<String, Object> getGameParam() {
        return CommonParamsHolder.getInstance().buildGameParams();
    }

    /**
     * Adds keys to the map that buildGameParams returns and hands back that same map; an empty
     * place id leaves it untouched.
     */
    public HashMap<String, Object> getGameParam(String adPlaceId) {
        HashMap<String, Object> initGameParams = getGameParam();
        if (TextUtils.isEmpty(adPlaceId)) {
            return initGameParams;
        }
        // Only the splash place id "SPLASH2" is relabelled: its game_name becomes "home". Any
        // other id returns the parameters as built.
        if (adPlaceId.equals("SPLASH2")) {
            initGameParams.put("game_name", "home");
        }

        return initGameParams;
    }

    public HashMap<String, Object> getGameValueParam(String adPlaceId) {
        HashMap<String, Object> initGameParams = getGameParam();
        if (TextUtils.isEmpty(adPlaceId)) {
            return initGameParams;
        }

        // For "SPLASH2", both game_name and deputy_game_name become "home". Every other non-empty
        // id takes the deputy name from the holder's current game name, and every non-empty id
        // gets main_game_name.
        if (adPlaceId.equals("SPLASH2")) {
            initGameParams.put("main_game_name", CommonParamsHolder.getInstance().getMainGameName());
            initGameParams.put("game_name", "home");
            initGameParams.put("deputy_game_name", "home");
        } else {
            initGameParams.put("main_game_name", CommonParamsHolder.getInstance().getMainGameName());
            initGameParams.put("deputy_game_name", CommonParamsHolder.getInstance().getGameName());

        }

        return initGameParams;
    }


    /**
     * Mutates the given map in place and returns it. A rotaId of 0, or one not registered in
     * adzMap, leaves it unchanged. For example, a rotaId of 12 registered with a tag adds rotaTest
     * and groupTest from that tag.
     */
    private HashMap<String, Object> addABTestParamMap(HashMap<String, Object> params) {
        // 添加abtest 数据参数
        int rotaId = PriceFormatUtils.toInt(params.get("rotaId"));
        if (rotaId == 0
                || !AdsSdkController.getInstance().adzMap.containsKey(rotaId)) {
            return params;
        }
        AdzTag adzTag = AdsSdkController.getInstance().adzMap.get(rotaId);
        if (adzTag == null) {
            return params;
        }

        params.put("rotaTest", adzTag.getRotaTest());
        params.put("groupTest", adzTag.getGroupTest());
        return params;
    }


    /**
     * Runs the filter first, so a dropped event is never tagged, serialised or sent.
     */
    public void reportEventSever(HashMap<String, Object> params) {
        if (isFilterAdsEventReport(params)) {
            return;
        }
        // 添加abtest 数据参数
        params = addABTestParamMap(params);

        // Added after the A/B fields, so every sent record carries upVer "4.0" whatever the caller
        // put under that key.
        params.put(UP_VER_KEY, UP_VER);
        String hashMapJson = new Gson().toJson(params);
        TorroTraHelper.reportEventDirect(EVENT_NAME, hashMapJson);
    }

    public void reportEventSeverRealTime(HashMap<String, Object> params) {
        reportEventSever(params);
        // Flushes after queuing so this event goes out at once rather than waiting for
        // TorroTraHelper's next batch.
        TorroTraHelper.forceFlush();
    }


    /**
     * Pretty-prints JSON by breaking after each '{', '[' and ',', and putting each closing bracket
     * on its own line indented one level less. For example, {"a":1,"b":[2]} becomes five lines for
     * the opening brace, "a":1, "b":[, the 2 at two tabs and the closing ], followed by a closing
     * } line.
     */
    private String responseFormat(String jsonString) {
        // 将{、}、,做换行处理
        StringBuilder jsonFormatBuilder = new StringBuilder();
        int level = 0;

        for (int index = 0; index < jsonString.length(); index++) {

            char c = jsonString.charAt(index);
            // Reading the builder's last character is safe because level only becomes positive
            // after a bracket has been appended, so the builder is never empty here.
            if (level > 0 && '\n' == jsonFormatBuilder.charAt(jsonFormatBuilder.length() - 1)) {
                jsonFormatBuilder.append(getLevelStr(level));
            }
            switch (c) {
                case '{':
                case '[':
                    jsonFormatBuilder.append(c + "\n");
                    level++;
                    break;
                case ',':
                    jsonFormatBuilder.append(c + "\n");
                    break;
                case '}':
                case ']':
                    jsonFormatBuilder.append("\n");
                    level--;
                    jsonFormatBuilder.append(getLevelStr(level));
                    jsonFormatBuilder.append(c);
                    break;
                default:
                    jsonFormatBuilder.append(c);
                    break;
            }
        }
        return jsonFormatBuilder.toString();
    }

    /**
     * Returns one tab per level; zero or a negative level gives an empty string.
     */
    private String getLevelStr(int level) {
        StringBuilder levelStrBuilder = new StringBuilder();
        for (int i = 0; i < level; i++) {
            levelStrBuilder.append("\t");
        }
        return levelStrBuilder.toString();
    }


    /**
     * Returns true when the event must not be sent. The checks run cheapest first, and each logs a
     * debug line describing why the event was dropped or kept.
     */
    private boolean isFilterAdsEventReport(HashMap<String, Object> hashMap) {
        // 自动化不上报数据
        if (ConfigHelper.getBoolean("IsBuildTest", false)) {
            LogUtil.LogDByDebug("reportEventSever \u81ea\u52a8\u5316\u6d4b\u8bd5\u4e0d\u4e0a\u62a5\u6570\u636e hasMap " + hashMap);
            return true;
        }
        String adzId = PriceFormatUtils.toStringOrDefault(hashMap.get("adzId"), "");
        if (TextUtils.isEmpty(adzId)) {
            LogUtil.LogDByDebug("reportEventSever adzId \u4e3a\u7a7a \u4e0d\u4e0a\u62a5\u6b64\u6761\u6570\u636e hasMap " + hashMap);
            return true;
        }
        // Reads the online switch on the first call only, with 0 as the fallback; any non-zero
        // value below then blocks every event.
        if (ads_up_newevent == -1) {
            ads_up_newevent = PriceFormatUtils.toInt(OnlineConfig.getOnlineConfigParams("ads_up_newevent", 0));
        }
        if (ads_up_newevent != 0) {
            LogUtil.LogDByDebug("reportEventSever ads_up_newevent \u914d\u7f6e \u975e 0 \u62e6\u622a\u5168\u4e0a\u62a5 hasMap " + hashMap);
            return true;
        }

        String upType = PriceFormatUtils.toStringOrDefault(hashMap.get("upType"), "");

        // An event without an upType cannot be matched against any filter list, so it is always
        // let through.
        if (TextUtils.isEmpty(upType)) {
            LogUtil.LogDByDebug("reportEventSever upType null \u4e0d\u62e6\u622a\u4e0a\u62a5 " + hashMap);

            return false;
        }

        String ad_message_report = PriceFormatUtils.toStringOrDefault(OnlineConfig.getOnlineConfigParams("ad_message_report"), "");

        if (!TextUtils.isEmpty(ad_message_report)) {

            // upType 在过滤表内则拦截
            String[] ad_message_report_array = ad_message_report.split(",");
            // Matches whole comma-separated items exactly, with no trimming. A list "3,20" drops
            // upType "20", but a list "3, 20" does not, because the item there is " 20".
            for (String adv : ad_message_report_array) {
                if (TextUtils.equals(upType, adv)) {
                    LogUtil.LogDByDebug("reportEventSever app \u7ef4\u5ea6\u8fc7\u6ee4\u62e6\u622a \u5728\u7ebf\u53c2\u6570\uff1a" + ad_message_report
                            + " upType " + upType + " \u8fc7\u6ee4\u4fe1\u606f\uff1a" + hashMap);
                    return true;
                }
            }

        }

        int adzType = PriceFormatUtils.toIntOrDefault(hashMap.get("adzType"), -1);

        // 检查下 20 事件
        if (TextUtils.equals(upType, "20")) {
            // Event 20 takes its ad type from timeType instead of adzType: 1 maps to 1, 2 to 0 and
            // 3 to 4. Any other timeType sends the event unfiltered.
            int adPosType = PriceFormatUtils.toIntOrDefault(hashMap.get("timeType"), -1);
            if (adPosType == 1) {
                adzType = 1;
            } else if (adPosType == 2) {
                adzType = 0;
            } else if (adPosType == 3) {
                adzType = 4;
            } else {
                return false;
            }
        }

        // 如果 请求失败，广告类型获取不到，那么不拦截上报
        if (adzType < 0) {
            return false;
        }

        String online_ad_message_report_key = "";
        // Selects the online key holding that ad type's filter list. Types without a case here,
        // for example 5, leave the key empty and the event is sent.
        switch (adzType) {
            case 0:
                online_ad_message_report_key = "banner_ad_message_report";
                break;
            case 1:
                online_ad_message_report_key = "int_ad_message_report";
                break;
            case 2:
                online_ad_message_report_key = "sp_ad_message_report";
                break;
            case 7:
                online_ad_message_report_key = "icon_ad_message_report";
                break;
            case 4:
                online_ad_message_report_key = "rv_ad_message_report";
                break;
            case 3:
                online_ad_message_report_key = "native_ad_message_report";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(online_ad_message_report_key)) {
            LogUtil.LogDByDebug("reportEventSever online_ad_message_report null \u4e0d\u62e6\u622a\u4e0a\u62a5  adzType "
                    + adzType + " " + hashMap);
            return false;
        }
        // 广告位过滤检查
        String online_ad_message_report = PriceFormatUtils.toStringOrDefault(OnlineConfig.getOnlineConfigParams(online_ad_message_report_key), "");

        if (!TextUtils.isEmpty(online_ad_message_report)) {

            // upType 在过滤表内则拦截
            String[] ad_message_report_array = online_ad_message_report.split(",");
            for (String adv : ad_message_report_array) {
                if (TextUtils.equals(upType, adv)) {
                    LogUtil.LogDByDebug(" reportEventSever \u5e7f\u544a\u4f4d \u7ef4\u5ea6\u8fc7\u6ee4 \u5728\u7ebf\u53c2\u6570\uff1a" + online_ad_message_report
                            + " upType " + upType + " \u8fc7\u6ee4\u4fe1\u606f\uff1a" + hashMap);
                    return true;
                }
            }
        }
        // 测试模式下打印不拦截的信息
        if (AdsTestUtils.getInstance().isOpenAdsTest) {

            LogUtil.LogDByDebug("reportEventSever  upType " + upType + " ad_message_report " + ad_message_report
                    + " online_ad_message_report " + online_ad_message_report + " \u4e0d\u62e6\u622a\u4e0a\u62a5 hashMap " + hashMap);
        }

        return false;

    }
}
