/*
 * Keeps the process-wide statistics context: the current game, mode, level, difficulty and video
 * name, the last recordable event with its params, and a per-user sampling bucket. filterAndRecord
 * is the entry point for each event. UI and game_behavior events only return a sampling decision.
 * Start and in-play events update play counters persisted in SharedPreferences and write
 * total_count into the caller's map, after which video name and difficulty are updated and the
 * event may become the current event. The sampling checks compare the user's stored bucket with
 * ratios read from OnlineConfig.
 */
package torrotra;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 公共的运行变量，收集统计信息的时候需要使用到
 */
public class CommonParamsHolder {

    /**
     * Published with double-checked locking in getInstance; volatile keeps another thread from
     * seeing a half-built instance.
     */
    private static volatile CommonParamsHolder instance;

    private String currentEvent;
    private String gameName;
    private String modeName;
    private int gameLevel;
    private String videoName;

    private int difficulty;

    /**
     * Holds the very map passed with the last recorded event, not a copy, so later changes by the
     * caller show through getEventParams.
     */
    private HashMap<String, Object> eventParams;


    private CommonParamsHolder() {
        // -1 marks an unknown difficulty, the same fallback updateDifficulty uses when
        // mode_difficulty is missing.
        difficulty = -1;
        lastFilterConfig = "";
        // lastFilterConfig is set first, so the first non-empty online value counts as a change
        // and is parsed.
        loadFilterList();

    }

    //上一次拉取到的外网配置
    private String lastFilterConfig;
    //在线配置下发的需要进行过滤的events
    private List<String> filterEvents;

    /**
     * This list and the pay, ad and app lists below mark events that recordCurrentEvent never
     * stores as the current event; videoEvents is used only to pick up video_name.
     */
    private final List<String> gamingEvents = Arrays.asList("gaming", "mode_gaming", "level_gaming", "app_run", "ui_open", "ui_close", "element_use", "game_background");
    private final List<String> videoEvents = Arrays.asList("video_show", "video_click", "video_play", "video_success", "video_unable", "video_noAds", "video_fail");
    private final List<String> payEvents = Arrays.asList("pay_show", "pay_click", "pay_success", "pay_fail", "resume_request", "resume_success", "subscriptions_cancel", "subscriptions_over", "subscriptions_renew");
    private final List<String> adEvents = Arrays.asList("dbt_ad_request", "ads_revenue", "dbt_ad_success", "dbt_ad_showTimeOut", "ad_success_duration", "dbt_ad_ApiAutoJumpTrack", "inters_show_level", "inters_click_level", "video_click_level",
            "Insertads_all", "Insertads_select", "Insertads_show", "Insertads_nonet", "Insertads_nonet_permission", "stay_ad", "stay_ads_show", "stay_ads_click",
            "stay_ads_destory", "stay_receiver", "stay_service", "staty_activity", "stay_permission");
    private final List<String> appEvents = Arrays.asList("app_open", "start_act", "game_act", "app_home", "app_run_level", "app_close", "app_foreground", "app_background", "start_act_exception",
            "dbt_performance", "app_permisssion_agree", "get_config", "ads_revenue", "ads_user_value");

    public String getCurrentEvent() {
        return currentEvent;
    }

    public String getVideoName() {
        return videoName;
    }

    //统计场次并记录当前事件，UI和游戏行为事件按采样比例返回
    public boolean filterAndRecord(String event, HashMap<String, Object> params, int... eventChannel) {
        //判断比例
        if (event.equals("ui_open") || event.equals("ui_close") || event.equals("element_use")) {
            // Sampled events return here, before any counter, game state or current-event update,
            // and the answer depends on the user's bucket, not on the event's params.
            return isUiSampled();
        } else if ("game_behavior".equals(event)) {
            return isGameBehaviorSampled();
        }
        //第一步，计算当前场次
        if (event.equals("start") || event.equals("gaming")) {
            // params must be non-null here, and a missing game_name turns into the text "null"
            // through String.valueOf, so it still forms a counter key. A start raises that game's
            // count by one; gaming only reads it, so after two starts of game g1 a gaming event
            // carries total_count 2.
            String gameName = String.valueOf(params.get("game_name"));
            boolean isStart = event.equals("start");
            int totalCount = incrementCount(gameName, isStart);
            params.put("total_count", totalCount);
            //游戏开始的时候，记录对应的场次
            if (isStart) {
                // Switching to another game clears the remembered mode and level, so
                // buildGameParams cannot pair the new game with the old mode.
                if (this.gameName != null && !this.gameName.equals(gameName)) {
                    this.modeName = "";
                    this.gameLevel = 0;
                }
                this.gameName = gameName;
            }
        }
        if (event.equals("mode_start") || event.equals("mode_gaming")) {
            String gameName = String.valueOf(params.get("game_name"));
            String modeName = String.valueOf(params.get("mode_name"));
            // The key is game and mode joined by an underscore, e.g. g1 and m2 give g1_m2; it
            // shares one preferences file with the game and level keys.
            String key = (TextUtils.isEmpty(gameName) ? "" : gameName + "_" + modeName);
            boolean isStart = event.equals("mode_start");
            int totalCount = incrementCount(key, isStart);
            params.put("total_count", totalCount);
            //游戏开始的时候，记录对应的场次
            if (isStart) {
                // A different mode resets the level to 0 but keeps the game, which this event sets
                // anew.
                if (this.modeName != null && !this.modeName.equals(modeName)) {
                    this.gameLevel = 0;
                }
                this.gameName = gameName;
                this.modeName = modeName;
            }
        }
        if (event.equals("game_start") || event.equals("level_gaming") || event.equals("game_continue")) {
            String gameName = String.valueOf(params.get("game_name"));
            String modeName = String.valueOf(params.get("mode_name"));
            int level = PriceFormatUtils.toInt(params.get("mode_level"), 0);
            // Empty parts are left out together with their underscore: g1, m2 and level 3 give
            // g1_m2_3, while g1 with an empty mode gives g1_3. The level falls back to 0 when
            // mode_level is missing.
            String key = (TextUtils.isEmpty(gameName) ? "" : gameName + "_") + (TextUtils.isEmpty(modeName) ? "" : modeName + "_") + level;
            boolean isStart = event.equals("game_start");
            int totalCount = incrementCount(key, isStart);
            params.put("total_count", totalCount);
            //游戏开始的时候，记录对应的场次
            if (event.equals("game_start") || event.equals("game_continue")) {
                // game_continue does not raise the counter but still replaces game, mode and
                // level, so resuming moves the context without counting a new play.
                this.gameName = gameName;
                this.modeName = modeName;
                this.gameLevel = level;
            }
        }
        //第二步，判断事件是否需要过滤
        //视频事件的话，单独处理
        updateVideoName(event, params);
        //获取游戏难度
        updateDifficulty(event, params);
        // Video name and difficulty are updated for every event that reaches this point, but the
        // event is recorded as current only when EventReporter.isPlatformEnabled accepts platform
        // 1 for the given channels.
        if (EventReporter.isPlatformEnabled(1, eventChannel)) {
            recordCurrentEvent(event, params);
        }
        return true;
    }

    public String getGameName() {
        return gameName;
    }

    public String getModeName() {
        return modeName;
    }

    //构建公共游戏相关的参数
    public HashMap<String, Object> buildGameParams() {
        // An empty or null game or mode becomes "undefine", and mode_level is always present: it
        // is 0 until a game_start or game_continue sets it.
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(this.gameName)) {
            params.put("game_name", this.gameName);
        } else {
            params.put("game_name", "undefine");
        }
        if (!TextUtils.isEmpty(this.modeName)) {
            params.put("mode_name", this.modeName);
        } else {
            params.put("mode_name", "undefine");
        }
        params.put("mode_level", this.gameLevel);
        return params;
    }

    public boolean isAdReportSampled() {
        int userRatio = getUserRatio();
        String value = OnlineConfig.getOnlineConfigParams("AdReportRatio");
        int ratio = PriceFormatUtils.toInt(value, 0);
        logDebug("AdReportRatio,mRatio:" + userRatio + ",AdReportRatio:" + ratio);
        // A ratio of 0, including the 0 fallback for a missing value, turns sampling off.
        // Otherwise users whose bucket is at or below the ratio are sampled; e.g. ratio 30 takes
        // buckets up to 30.
        if (ratio == 0) {
            return false;
        }
        return userRatio <= ratio;
    }

    public HashMap<String, Object> getEventParams() {
        return eventParams;
    }

    public int getDifficulty() {
        return this.difficulty;
    }

    public int getGameLevel() {
        return this.gameLevel;
    }


    /**
     * Read once from preferences and then kept in the field. 0 means no bucket has been chosen
     * yet, so the first call on a fresh install draws a value from CommonUtil.randomInt(1, 100)
     * and stores it, giving the user the same bucket across launches.
     */
    public int getUserRatio() {
        if (userRatio != 0) {
            return userRatio;
        }
        userRatio = PreferenceHelper.getInstance().getInt(AppHelper.getApplication(), "app_user_ratio", 0);
        if (userRatio == 0) {
            userRatio = com.common.common.utils.CommonUtil.randomInt(1, 100);
            PreferenceHelper.getInstance().putInt(AppHelper.getApplication(), "app_user_ratio", userRatio);
        }
        return userRatio;
    }


    private int userRatio = 0;

    private void updateVideoName(String event, HashMap<String, Object> params) {
        if (videoEvents.contains(event)) {
            //视频广告事件，添加对应的类型
            videoName = PriceFormatUtils.valueOf(params.get("video_name"));
        }
    }

    private void updateDifficulty(String event, HashMap<String, Object> params) {
        if ("start".equals(event) || "mode_start".equals(event) || "game_start".equals(event) || "game_continue".equals(event)) {
            difficulty = PriceFormatUtils.toInt(params.get("mode_difficulty"), -1);
        }
    }

    private static final String KEY_GAME_PARAM_NAME = "GAME_PARAM";

    /**
     * Only a start writes the count. The write goes through apply(), which returns before the data
     * reaches disk, while later reads in this process already see the new value. A key that was
     * never started reads 0.
     */
    private int incrementCount(String gameName, boolean isStart) {
        SharedPreferences sharedPreferences = AppHelper.getApplication().getSharedPreferences(KEY_GAME_PARAM_NAME, 0);
        String key = gameName;
        int count = sharedPreferences.getInt(key, 0);
        if (isStart) {
            count++;
            sharedPreferences.edit().putInt(key, count).apply();
        }
        logDebug(gameName + " count:" + count);
        return count;
    }

    private void logDebug(String msg) {
        LogUtils.debug("COM-StatisticFilter", msg);
    }

    private void loadFilterList() {
        String filterEventConfig = OnlineConfig.getOnlineConfigParams("last_event_filter");
        // An empty online value, or one equal to the last parsed value, leaves filterEvents as it
        // was, so clearing the online config does not clear the list.
        if (TextUtils.isEmpty(filterEventConfig) || filterEventConfig.equals(lastFilterConfig)) {
            return;
        }
        //尝试更新本地的对应的配置
        if (!TextUtils.isEmpty(filterEventConfig)) {
            try {
                //按照一定的规则进行切割数据
                String[] parts = filterEventConfig.split(",");
                List<String> resultList = new ArrayList<>(Arrays.asList(parts));
                for (int i = 0; i < resultList.size(); i++) {
                    String next = resultList.get(i);
                    //trim if contains space
                    resultList.set(i, next.trim());
                }
                filterEvents = resultList;
                lastFilterConfig = filterEventConfig;
                logDebug("在线参数下发的last event过滤列表为 = " + filterEvents.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //记录当前的事件
    private void recordCurrentEvent(String event, HashMap<String, Object> params) {
        //每次app_home和app_run的时候，都进行一次在线参数的获取，保证当前参数的更新
        if ("app_home".equals(event) || "app_run".equals(event)) {
            //加载当前在线的过滤参数
            loadFilterList();
        }
        //如果需要过滤的话，不需要记录，因为这时候需要忽略这些事件的埋点
        if (gamingEvents.contains(event) || payEvents.contains(event) || adEvents.contains(event) || appEvents.contains(event)) {
            // app_home and app_run reload the filter list above even though they sit in these
            // lists and are not themselves recorded.
            return;
        }
        //防止为空的情况
        if (filterEvents != null && filterEvents.contains(event)) {
            //存在，说明有需要过滤的元素
            logDebug("current event is filter by online filter, event = " + event);
            return;
        }
        this.currentEvent = event;
        this.eventParams = params;
    }

    public boolean isGameBehaviorSampled() {
        int userRatio = getUserRatio();
        String value = OnlineConfig.getOnlineConfigParams("GameBehaviorRatio");
        int ratio = PriceFormatUtils.toInt(value, 0);
        logDebug("GameBehaviorRatio,mRatio:" + userRatio + ",GameBehaviorRatio:" + ratio);
        if (ratio == 0) {
            return false;
        }
        return userRatio <= ratio;
    }

    //buglyInfo过滤
    public boolean isBuglyInfoSampled() {
        int userRatio = getUserRatio();
        String value = OnlineConfig.getOnlineConfigParams("BuglyLoadAllInfoRatio");
        // Unlike the other checks, this one passes 100 as the toInt fallback, so buckets up to 100
        // pass when the value is missing.
        int ratio = PriceFormatUtils.toInt(value, 100);
        logDebug("buglyLoadAllInfoFilter,mRatio:" + userRatio + ",BuglyLoadAllInfoRatio:" + ratio);
        if (ratio == 0) {
            return false;
        }
        return userRatio <= ratio;
    }

    public boolean isUiSampled() {
        int userRatio = getUserRatio();
        String value = OnlineConfig.getOnlineConfigParams("UIAndElementRatio");
        int ratio = PriceFormatUtils.toInt(value, 0);
        logDebug("UIAndElementFilter,mRatio:" + userRatio + ",UIAndElementRatio:" + ratio);
        if (ratio == 0) {
            return false;
        }
        return userRatio <= ratio;
    }


    private String mainGameName; //主游戏的名字

    public static CommonParamsHolder getInstance() {
        if (instance == null) {
            synchronized (CommonParamsHolder.class) {
                if (instance == null) {
                    instance = new CommonParamsHolder();
                }
            }
        }
        return instance;
    }

    public String getMainGameName() {
        if (mainGameName == null) {
            try {
                ApplicationInfo appInfo = AppHelper.getApplication().getPackageManager()
                        .getApplicationInfo(AppHelper.getApplication().getPackageName(), 128);
                // A missing MAIN_GAME_NAME gives an empty string. If the lookup throws,
                // mainGameName stays null, this call returns null and the next call tries again.
                mainGameName = appInfo.metaData.get("MAIN_GAME_NAME") == null ? "" :
                        PriceFormatUtils.valueOf(appInfo.metaData.get("MAIN_GAME_NAME"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mainGameName;
    }
}
