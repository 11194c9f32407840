/*
 * Turns ad lifecycle callbacks for sub-platform ad units, keyed by a source name and an id value,
 * into server reports and analytics events. The public report methods funnel into the
 * seven-argument reportSever, which looks up the cached AdsEventType for the id and builds a URL
 * parameter string and a parallel map. It then calls adsOnNewEvent with a shifted upType to send
 * the matching named event. A request (upType 1) is the only call that refreshes the config cache;
 * every later callback for that id reads the cache and is dropped if nothing was cached. Shared
 * state includes the one-shot click and video-complete flags set on show, per-id request
 * timestamps, show timestamps used for close-time reports, saved bidding prices and pending
 * show-timeout messages.
 */
package com.jh.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;
import com.jh.sdk.AdsEventReporter;
import com.jh.sdk.AdsSdkController;
import com.jh.sdk.ReportParamsHelper;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.AppUtil;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.LogUtil;
import com.jh.view.BannerTouchLayout;

import adconfig.AdsEventType;
import adevent.EventNames;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import torrotra.ClickCounter;
import torrotra.CommonParamsHolder;
import torrotra.EventReporter;

/**
 * Process-wide singleton; its maps and flags are shared by every ad id, so the flags track only
 * the most recent show.
 */
public class IronsourceReportManager {
    private static volatile IronsourceReportManager instance;
    private static final String TAG = "IronsourceReportManager--";
    /**
     * Set by reportShowAd and cleared by the first reportClickAd after it, so each show yields at
     * most one deduplicated click report (upType 4).
     */
    private boolean canReportClick = false;
    /**
     * Same one-shot rule for video completion: set on show, cleared by the first
     * reportVideoCompleted.
     */
    private boolean canReportVideoCompleted = false;
    /**
     * Upper bound in seconds for fillTime and backTime in reportSever.
     */
    private final double limitTime = 300;
    /**
     * Request start time in milliseconds, keyed by the raw idValue, read later to compute fill or
     * failure latency.
     */
    private Map<String, Long> admobChildRequestTimeConfig = new HashMap<>();
    /**
     * Config of the ad waiting on a show timeout, keyed by the number AdsUtil2 derives from its
     * adzCode, which is also the handler message code.
     */
    private Map<Integer, AdsEventType> mDisplayingConfig = new HashMap<>();
    /**
     * Bidding prices saved per id until that id is shown; then they are merged into the show
     * report and removed.
     */
    private Map<String, Map<String, String>> childWinPriceMaps = new ConcurrentHashMap<>();
    /**
     * Cache filled by getChildConfig on requests, keyed by sourceName plus the space-stripped id.
     */
    private Map<String, AdsEventType> localChildConfig = new HashMap<>();
    /**
     * Holds at most two entries, "videoShowTime" (epoch seconds) and "idValue", written on a video
     * show and consumed on close.
     */
    private HashMap<String, String> videoShowTimeMap = new HashMap<>();
    /**
     * Same layout as videoShowTimeMap, with key "interShowTime", for interstitial shows.
     */
    private HashMap<String, String> interShowTimeMap = new HashMap<>();
    private ConcurrentHashMap<String, String> creativeIdMap = new ConcurrentHashMap<>();
    /**
     * Parallel to ads_clcik_levels: reaching the count at index i emits the level at index i.
     */
    private final int[] ads_clcik_nums = new int[]{1,3,5,10,20,50,100,200,500,1000};
    private final int[] ads_clcik_levels = new int[]{1,2,3,4,5,6,7,8,9,10};
    private ShowTimeoutHandler mShowTimeoutHandler = new ShowTimeoutHandler();

    /**
     * Runs on the main looper, so the timeout callbacks run on the main thread.
     */
    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler(){
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the adz code number posted by postShowTimeOut; a code with no stored
            // config gives null, which notifyShowTimeout ignores.
            notifyShowTimeout(mDisplayingConfig.get(msg.what));
        }

        private void notifyShowTimeout(AdsEventType adsEventType){
            if (adsEventType != null){
                // Sends the SHOW_TIMEOUT named event and then a server report with upType 24.
                adsOnNewEvent(EventNames.SHOW_TIMEOUT, adsEventType, "");
                reportShowTimeOut(adsEventType);
            }
        }
    }
    private IronsourceReportManager() {

    }

    /**
     * Sends the generic ad-show event. When isIntToVideo holds, adz_type is forced to 4 and the
     * base map already carries adzCode "VIDEO".
     */
    private void adsOnAdShowNewEvent(AdsEventType adConfig, String creativeId) {

        HashMap<String, Object> map = createBaseNewEvent(adConfig);
        map.put("jhsdk", "ironsource");
        /* 广告创意id */
        map.put("creative_id", creativeId);
        // int_video is only attached for adzUnionType 0.
        if (adConfig.adzUnionType == 0){
            map.put("int_video", isIntToVideo(adConfig) ? 1 : 0);
        }
        log("dbt_ad_show creativeId: " + creativeId);
        map.put("adz_type", isIntToVideo(adConfig) ? 4 : adConfig.adzType);
        map.putAll(AdsEventReporter.getInstance().getGameValueParam(adConfig.adzCode));
        com.common.common.utils.EventReporter.reportEvent(EventNames.names[2], map, 1, 4);
    }

    /**
     * regClick is 0 for the first click after a show (from reportSever via adsOnNewEvent) and 1
     * for extra clicks sent straight from reportClickAd.
     */
    private void adsOnClickNewEvent(AdsEventType adConfig, String creativeId, int regClick) {

        HashMap<String, Object> map = createBaseNewEvent(adConfig);
        map.put("jhsdk", "ironsource");
        map.put("creative_id", creativeId);
        /* reClick(0 去重之后的点击，1 未去重部分点击） */
        map.put("reClick", regClick);
        // int_video is attached for converted interstitials (1) and for union-0 units whose
        // adzCode is already "VIDEO" (0).
        if (isIntToVideo(adConfig) || (adConfig.adzUnionType == 0
            && TextUtils.equals(adConfig.adzCode, "VIDEO"))){
            map.put("int_video", isIntToVideo(adConfig) ? 1 : 0);
        }
        log("dbt_ad_click creativeId: " + creativeId + " reClick（0 去重之后的点击，1 未去重部分点击）：" + regClick);
        map.putAll(AdsEventReporter.getInstance().getGameValueParam(adConfig.adzCode));
        OnlineConfig.onNewEvent(EventNames.names[3], map, new int[]{1, 4});
    }

    /**
     * A converted interstitial reports the upType-5 event through adsOnNewEvent instead of
     * insert_close.
     */
    private void adsOnInsertCloseNewEvent(AdsEventType adConfig) {
        if (isIntToVideo(adConfig)) {
            log("adsOnInsertCloseNewEvent isIntToVideo true 不上报 insert_close 上报 dbt_ad_videoComplete");
            adsOnNewEvent(5, adConfig, "");
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent(adConfig);
        if (!TextUtils.isEmpty(AdsSdkController.getInstance().mInterName)) {
            map.put("inter_name", AdsSdkController.getInstance().mInterName);
        }
        if (CommonParamsHolder.getInstance().getDifficulty() != -1) {
            map.put("mode_difficulty", CommonParamsHolder.getInstance().getDifficulty());
        }
        map.putAll(AdsEventReporter.getInstance().getGameParam(adConfig.adzCode));
        com.common.common.utils.EventReporter.reportEvent("insert_close", map, 1, 4);
    }

    /**
     * Entered for adzType 1 or SPLASH2-prefixed codes. A converted interstitial goes back to the
     * generic show event so it is counted as video.
     */
    private void adsOnInsertShowNewEvent(AdsEventType adConfig, String creativeId) {
        if (isIntToVideo(adConfig)) {
            log("adsOnInsertShowNewEvent isIntToVideo true 不上报 insert_show 上报 dbt_ad_show");
            adsOnAdShowNewEvent(adConfig, creativeId);
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent(adConfig);
        map.put("creative_id", creativeId);
        if (CommonParamsHolder.getInstance().getDifficulty() != -1) {
            map.put("mode_difficulty", CommonParamsHolder.getInstance().getDifficulty());
        }
        log("insert_show creativeId: " + creativeId);
        if (!TextUtils.isEmpty(AdsSdkController.getInstance().mInterName)) {
            map.put("inter_name", AdsSdkController.getInstance().mInterName);
        }
        map.putAll(AdsEventReporter.getInstance().getGameValueParam(adConfig.adzCode));
        com.common.common.utils.EventReporter.reportEvent("insert_show", map, 1, 4);
    }

    /**
     * Common fields for every named event. adzCode comes from getNewEventAdzCode, so converted
     * interstitials report "VIDEO".
     */
    private HashMap<String, Object> createBaseNewEvent(AdsEventType adConfig) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", AdsSdkController.getInstance().appId);
        map.put("adzId", adConfig.adzId);
        map.put("platId", adConfig.platformId);
        map.put("pplatid", adConfig.pPlatId);
        map.put("adzCode", getNewEventAdzCode(adConfig));
        map.put("setId", adConfig.setId);
        map.put("flowGroupId", adConfig.flowGroupId);
        map.put("rotaId", adConfig.rotaId);
        return map;
    }

    /**
     * With isRefresh true, it asks the controller by source and id, falls back to
     * ironsourceChildConfigs by id, and caches the result even when null. With isRefresh false it
     * reads only the cache. Example: sourceName "s" and channelId "12 3" use cache key "s123".
     */
    private AdsEventType getChildConfig(String sourceName, String channelId, boolean isRefresh) {
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        channelId = channelId.replaceAll(" ", "");
        AdsEventType cfg;
        if (isRefresh) {
            AdsSdkController controller = AdsSdkController.getInstance();
            cfg = controller.getChildConfig(sourceName, channelId);
            if (cfg == null){
                cfg = controller.ironsourceChildConfigs.get(channelId);
            }
            // Storing null here replaces any earlier config for the key, so later callbacks for
            // that id are dropped until the next request.
            localChildConfig.put(sourceName + channelId, cfg);
        } else {
            cfg = localChildConfig.get(sourceName + channelId);
        }
        return cfg;
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static IronsourceReportManager getInstance() {
        if (null == instance) {
            synchronized (IronsourceReportManager.class) {
                if (null == instance) {
                    instance = new IronsourceReportManager();
                }
            }
        }
        return instance;
    }

    private String getNewEventAdzCode(@NonNull AdsEventType adConfig) {
        if (isIntToVideo(adConfig)) {
            return "VIDEO";
        }
        return adConfig.adzCode;
    }

    /**
     * Builds the server report map. upType tells the server which lifecycle step the report
     * describes.
     */
    private HashMap<String, Object> getReportMap(AdsEventType adConfig, int upType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", adConfig.adzType);
        map.put("platformId", adConfig.platformId);
        map.put("adzPlat", adConfig.adzPlat);
        map.put("adzId", adConfig.adzId);
        /* 多值id */
        map.put("adIdVals", adConfig.virId);
        map.put("setId", adConfig.setId);
        map.put("flowGroupId", adConfig.flowGroupId);
        map.put("rotaId", adConfig.rotaId);
        /* 广告ID的保留字段 */
        map.put("adzReserved", adConfig.adzReserved);
        map.put("setReserved", adConfig.setReserved);
        map.put("flowGroupReserved", adConfig.flowGroupReserved);
        map.put("rotaReserved", adConfig.rotaReserved);

        map.put("sdkVer", 2.19);
        map.put("device_memory_size", AppUtil.getDevMemory());
        map.put("day_of_week", AppUtil.getDayOfWeek());
        map.put("life_first", AppUtil.isNewUser());
        map.put("error_msg", ErrorMsgManager.getInstance().getErrorMsgJson());
        map.put("upType", upType);
        map.put("isSubPlat", 5);
        map.put("pPlatId", adConfig.pPlatId);
        // Lets AppUtil add its own entries to the same map before it is returned.
        AppUtil.putApiSourceMessage(map);
        return map;
    }

    /**
     * Appends upType, isSubPlat and pPlatId from the map after the helper's own encoding, so these
     * three must be in the map.
     */
    private String getReportParam(HashMap<String, Object> map) {
        return ReportParamsHelper.getInstance().getParam(map)
            + "&upType=" + map.get("upType")
            + "&isSubPlat=" + map.get("isSubPlat")
            + "&pPlatId=" + map.get("pPlatId");
    }

    /**
     * Increments a persisted counter under key and emits a level when the new count hits a
     * threshold. Example: the 5th call matches index 2 of {1,3,5,…} and emits level 3. A count of
     * 2 emits nothing, and counts past 1000 never emit.
     */
    private void handleAdsLevel(Context context, String key) {
        int ads_num = UserApp.curApp().getSharePrefParamIntValue(key, 0);
        ads_num++;
        UserApp.curApp().setSharePrefParamIntValue(key, ads_num);
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (ads_num == ads_clcik_nums[i]) {
                onEventByAdsClickNum(context, key, ads_clcik_levels[i]);
                break;
            }
        }
    }

    /**
     * Ids above 10000 are reduced by integer division by 100 before comparing. Example: 52801
     * becomes 528 and returns true.
     */
    private boolean isApiAdsPlat(int platId) {
        if (platId > 10000) {
            platId = platId / 100;
        }
        if (platId == 528) {
            return true;
        }
        return false;
    }

    /**
     * True only for union type 0 with the controller's conversion switch on and adzCode exactly
     * "INTERSTITAL". Such units are reported as video in the new events.
     */
    private boolean isIntToVideo(AdsEventType adConfig){
        return adConfig.adzUnionType == 0 && AdsSdkController.getInstance().isIntToVideo()
            && TextUtils.equals(adConfig.adzCode, "INTERSTITAL");
    }

    /**
     * Uses the same reduction as isApiAdsPlat; e.g. 64205 becomes 642 and returns true.
     */
    private boolean isUnityPlat(int platId) {
        if (platId > 10000) {
            platId = platId / 100;
        }
        if (platId == 642 || platId == 244) {
            return true;
        }

        return false;
    }

    private void log(String content) {
        LogUtil.LogD(TAG + content);
    }

    /**
     * Records the level through ClickCounter and also reports key as an event with a "level"
     * attribute.
     */
    private void onEventByAdsClickNum(Context context, String key, int level) {
        ClickCounter.reportAdClick(context, key, level);

        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);
        EventReporter.reportEventWithAttribute(key, map, 1, 4);
    }


    /**
     * Reports how long the interstitial stayed open, but only when the stored id matches idValue.
     * A mismatch or missing show just clears the map.
     */
    private void reportInterCloseTime(AdsEventType adsEventType, String idValue) {
        String value = "";
        if (interShowTimeMap.containsKey("idValue")) {
            value = interShowTimeMap.get("idValue");
        }
        if (TextUtils.isEmpty(value) || !TextUtils.equals(value, idValue)) {
            interShowTimeMap.clear();
            return;
        }
        long time = -1L;
        if (interShowTimeMap.containsKey("interShowTime")) {
            // Both times are in epoch seconds. Example: shown at 1000, closed at 1045 gives 45.
            time = (System.currentTimeMillis() / 1000) - PriceFormatUtils.parseLong(interShowTimeMap.get("interShowTime"), 0L);
            interShowTimeMap.clear();
        }
        reportPlayTime(adsEventType, time);
    }

    /**
     * A negative duration means there was no stored show time, so nothing is sent. Values above
     * 3600 seconds are capped. It is reported with upType 13 to both server channels.
     */
    private void reportPlayTime(AdsEventType adConfig, long closeTime) {
        if (closeTime < 0) {
            return;
        }
        if (closeTime > 3600) {
            closeTime = 3600;
        }
        HashMap<String, Object> map = getReportMap(adConfig, 13);
        String param = getReportParam(map) + "&itstCloseTime=" + closeTime;
        ReportParamsHelper.getInstance().reportSever(param);
        map.put("itstCloseTime", closeTime);
        AdsEventReporter.getInstance().reportEventSever(map);
    }

    private void reportSever(String idValue, int upType, String sourceName) {
        reportSever(idValue, upType, 0, sourceName);
    }

    /**
     * Server side of a show timeout, upType 24, with no extra parameters.
     */
    private void reportShowTimeOut(AdsEventType adsEventType){
        HashMap<String, Object> map = getReportMap(adsEventType, 24);
        String param = getReportParam(map);
        ReportParamsHelper.getInstance().reportSever(param);
        AdsEventReporter.getInstance().reportEventSever(map);
    }

    /**
     * Video counterpart of reportInterCloseTime, using videoShowTimeMap.
     */
    private void reportVideoCloseTime(AdsEventType adConfig, String idValue) {
        String value = "";
        if (videoShowTimeMap.containsKey("idValue")) {
            value = videoShowTimeMap.get("idValue");
        }
        if (TextUtils.isEmpty(value) || !TextUtils.equals(value, idValue)) {
            videoShowTimeMap.clear();
            return;
        }
        long time = -1L;
        if (videoShowTimeMap.containsKey("videoShowTime")) {
            time = (System.currentTimeMillis() / 1000) - PriceFormatUtils.parseLong(videoShowTimeMap.get("videoShowTime"), 0L);
            videoShowTimeMap.clear();
        }
        reportPlayTime(adConfig, time);
    }

    /**
     * Dispatches named events from a shifted upType. 2 means show: adzType 0 sends nothing,
     * adzType 1 or a SPLASH2 prefix goes to the insert-show path, and anything else goes to the
     * generic show path. 3 means click, sent with reClick 0. 5 and SHOW_TIMEOUT send
     * EventNames.names[upType] with the base map. Other values send nothing.
     */
    public void adsOnNewEvent(int upType, AdsEventType adConfig, String creativeId) {
        if (upType == 2) {
            int adzType = adConfig.adzType;
            if (adzType != 0) {
                // A SPLASH2-prefixed code is treated like an interstitial even when adzType is not
                // 1.
                if (adzType != 1 && (TextUtils.isEmpty(adConfig.adzCode) || !adConfig.adzCode.startsWith("SPLASH2"))) {
                    adsOnAdShowNewEvent(adConfig, creativeId);
                } else {
                    adsOnInsertShowNewEvent(adConfig, creativeId);
                }
            }
        } else if (upType != 5 && upType != EventNames.SHOW_TIMEOUT) {
            if (upType == 3) {
                adsOnClickNewEvent(adConfig, creativeId, 0);
            }
        } else {
            HashMap<String, Object> adzParamMap = createBaseNewEvent(adConfig);
            adzParamMap.put("jhsdk", "ironsource");
            // Only the upType-5 event carries int_video, and only for union type 0.
            if (upType == 5 && adConfig.adzUnionType == 0){
                adzParamMap.put("int_video", isIntToVideo(adConfig) ? 1 : 0);
            }
            adzParamMap.putAll(CommonParamsHolder.getInstance().buildGameParams());
            OnlineConfig.onNewEvent(EventNames.names[upType], adzParamMap, new int[]{1, 4});
        }
    }

    /**
     * Sends EventNames.names[upType] with the error code and message. It uses only the cached
     * config, so ids never requested produce nothing.
     */
    public void adsOnNewEventError(String idValue, int upType, int adzErrorCode, String adzErrorMsg, String sourceName) {
        AdsEventType adConfig = getChildConfig(sourceName, idValue, false);
        if (adConfig == null) {
            return;
        }
        HashMap<String, Object> adzParamMap = createBaseNewEvent(adConfig);
        adzParamMap.put("jhsdk", "ironsource");
        adzParamMap.put("adzErrorCode", adzErrorCode);
        adzParamMap.put("adzErrorMsg", adzErrorMsg);
        adzParamMap.putAll(CommonParamsHolder.getInstance().buildGameParams());
        OnlineConfig.onNewEvent(EventNames.names[upType], adzParamMap, new int[]{1, 4});
    }

    /**
     * Arms a show timeout for the cached config. The delay comes from AdsUtil2 and the config's
     * showTimeOut. A show report (upType 3) for the same adzCode cancels it.
     */
    public void postShowTimeOut(String idValue, String sourceName) {
        AdsEventType adConfig = getChildConfig(sourceName, idValue, false);
        if (adConfig != null) {
            int adzCode = AdsUtil2.getInstance().getAdzCodeNum(adConfig.adzCode);
            // A code number of 0 or less cannot be used as a message code, so no timeout is armed.
            if (adzCode > 0 && mShowTimeoutHandler != null) {
                // Overwrites any config already waiting under the same code, so the timeout
                // reports the latest one.
                mDisplayingConfig.put(adzCode, adConfig);
                mShowTimeoutHandler.sendEmptyMessageDelayed(adzCode,
                    AdsUtil2.getInstance().getShowOutTime(adConfig.showTimeOut));
            }
        }
    }

    public void removeShowTimeOut(int adzCode) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(adzCode);
        }
    }

    /**
     * The first click after a show goes through reportSever (upType 4) with server and level
     * reporting. Any further click only sends the named click event marked reClick 1.
     */
    public void reportClickAd(String idValue, String creativeId, String sourceName) {
        if (!canReportClick) {
            AdsEventType adConfig = getChildConfig(sourceName, idValue, false);
            if (adConfig == null) {
                return;
            }
            adsOnClickNewEvent(adConfig, creativeId, 1);
            return;
        }
        canReportClick = false;
        reportSever(idValue, 4, creativeId, sourceName);
    }

    /**
     * Close handling depends on adzType: 1 reports interstitial open time and insert_close, 2
     * reports insert_close only for SPLASH2 codes, and 4 reports video open time. Other types do
     * nothing.
     */
    public void reportCloseAd(String idValue, String sourceName) {
        AdsEventType adConfig = getChildConfig(sourceName, idValue, false);
        if (adConfig == null) {
            return;
        }
        switch (adConfig.adzType) {
            case 1:
                reportInterCloseTime(adConfig, idValue);
                adsOnInsertCloseNewEvent(adConfig);
                break;
            case 2:
                //ironsource 插屏切开屏，开屏的处理
                if (!TextUtils.isEmpty(adConfig.adzCode) && adConfig.adzCode.startsWith("SPLASH2")) {
                    adsOnInsertCloseNewEvent(adConfig);
                }
                break;
            case 4:
                reportVideoCloseTime(adConfig, idValue);
                break;
            default:
                break;
        }
    }

    /**
     * priceType 1 is non-zero, which reportSever requires before it attaches showPrice.
     */
    public void reportPrice(String idValue, String price, String sourceName) {
        reportSever(idValue, 22, price, 1, sourceName);
    }

    public void reportRequestAd(String idValue, String sourceName) {
        // Saved before reportSever so the fill or failure callback can measure latency. Request is
        // also the only upType that refreshes the config cache.
        admobChildRequestTimeConfig.put(idValue, System.currentTimeMillis());
        reportSever(idValue, 1, sourceName);
    }

    /**
     * Latency is 0 when no request time was saved, and reportSever then skips the backTime
     * handling. The error event is sent only when the report is sampled, and it does not depend on
     * the REPORT_REQUEST_AD_FAIL check inside reportSever.
     */
    public void reportRequestAdError(String idValue, int adzErrorCode, String adzErrorMsg, String sourceName) {
        double time = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue) && null != admobChildRequestTimeConfig.get(idValue)) {
            time = System.currentTimeMillis() - admobChildRequestTimeConfig.get(idValue);
        }
        reportSever(idValue, 23, time, sourceName);

        if (!CommonParamsHolder.getInstance().isAdReportSampled()) {
            return;
        }

        adsOnNewEventError(idValue, 6, adzErrorCode, adzErrorMsg, sourceName);
    }

    /**
     * Fill report (upType 2) with latency and creativeId. creativeId reaches the map only for
     * platforms that pass isApiAdsPlat.
     */
    public void reportRequestAdScucess(String idValue, String creativeId, String sourceName) {

        double time = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue) && null != admobChildRequestTimeConfig.get(idValue)) {
            time = System.currentTimeMillis() - admobChildRequestTimeConfig.get(idValue);
        }
        reportSever(idValue, 2, time, null, 0, creativeId, sourceName);
    }

    public void reportRequestAdScucess(String idValue, String sourceName) {
        double time = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue) && null != admobChildRequestTimeConfig.get(idValue)) {
            time = System.currentTimeMillis() - admobChildRequestTimeConfig.get(idValue);
        }
        reportSever(idValue, 2, time, sourceName);
    }

    /**
     * Flags are set before the show report so that one click and one completion can follow it.
     */
    public void reportShowAd(String idValue, String creativeId, String sourceName) {
        canReportClick = true;
        canReportVideoCompleted = true;
        reportSever(idValue, 3, creativeId, sourceName);
    }

    /**
     * Reported only as named event 7; no server report is sent.
     */
    public void reportShowAdAdError(String idValue, int adzErrorCode, String adzErrorMsg, String sourceName) {

        adsOnNewEventError(idValue, 7, adzErrorCode, adzErrorMsg, sourceName);
    }

    /**
     * At most one completion report (upType 16) per show.
     */
    public void reportVideoCompleted(String idValue, String sourceName) {
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        reportSever(idValue, 16, sourceName);
    }

    /**
     * Prices are formatted with eight decimals in the US locale; e.g. 0.0123 becomes "0.01230000".
     * A later call for the same id replaces the earlier entry, and an empty id is ignored.
     */
    public void saveBiddingPrice(String id, double winPrice, double losePrice, int losePlat) {
        if (!TextUtils.isEmpty(id)) {
            Map<String, String> priceMap = new HashMap<>(3);
            String win = String.format(Locale.US, "%.8f", winPrice);
            String lose = String.format(Locale.US, "%.8f", losePrice);
            String losePlatStr = String.valueOf(losePlat);
            priceMap.put("winPrice", win);
            priceMap.put("losePrice", lose);
            priceMap.put("losePlat", losePlatStr);
            childWinPriceMaps.put(id, priceMap);
        }
    }

    private void reportSever(String idValue, int upType, String creativeId, String sourceName) {
        reportSever(idValue, upType, 0, null, 0, creativeId, sourceName);
    }

    private void reportSever(String idValue, int upType, double time, String sourceName) {
        reportSever(idValue, upType, time, null, 0, "", sourceName);
    }

    private void reportSever(String idValue, int upType, String price, int priceType, String sourceName) {
        reportSever(idValue, upType, 0, price, priceType, "", sourceName);
    }

    /**
     * Same one-shot rule as the two-argument overload, but passes creativeId through.
     */
    public void reportVideoCompleted(String idValue, String creativeId, String sourceName) {
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        reportSever(idValue, 16, 0, null, 0, creativeId, sourceName);
    }

    /**
     * Core report path. It resolves the config (refreshing only on upType 1), builds the map and
     * parameter string, and adds fields that depend on upType. It sends to both server channels,
     * fires the shifted named event, updates level counters and bumps usage counts for units with
     * limits.
     */
    private void reportSever(String idValue, int upType, double time, String price, int priceType, String creativeId, String sourceName) {
        AdsEventType adConfig = getChildConfig(sourceName, idValue, upType == 1);
        if (adConfig == null) {
            log("reportSever childConfig null idValue " + idValue);
            return;
        }
        // Show reports for platforms that pass isUnityPlat set a persisted flag.
        if (upType == 3 && isUnityPlat(adConfig.platformId)) {
            PreferenceHelper.getInstance().putBoolean("UNITY_IS_SHOW_FLAG", true);
        }
        HashMap<String, Object> map = getReportMap(adConfig, upType);
        String param = getReportParam(map);

        // Added after param was built, so the click position goes only into the map.
        if (upType == 4 && adConfig.adzType == 0) {
            map.put("pos", BannerTouchLayout.lastClickPosition);
        }

        // Price fields are sent only for upType 22 with a non-empty price and non-zero priceType.
        if (!TextUtils.isEmpty(price) && priceType != 0 && upType == 22) {
            param += "&showPrice=" + price + "&priceType=" + priceType + ReportParamsHelper.getInstance().getGameValueParam(adConfig.adzCode);
            map.put("showPrice", PriceFormatUtils.parseDouble(price));
            map.put("priceType", priceType);
            map.putAll(AdsEventReporter.getInstance().getGameValueParam(adConfig.adzCode));
        }
        // time is in milliseconds and becomes seconds with a floor of -1 and a cap of limitTime.
        // Example: 4500 ms gives "&fillTime=4.5", and 400000 ms gives 300. A time of 0 skips this
        // block.
        if (time != 0) {
            double reportTime = time / 1000;
            if (reportTime < 0) {
                reportTime = -1;
            }
            if (reportTime > limitTime) {
                reportTime = limitTime;
            }
            if (upType == 2) {
                param += "&fillTime=" + String.format(Locale.US, "%.1f", reportTime);
                map.put("fillTime", reportTime);
            } else if (upType == 23) {
                // A failure latency report is dropped completely unless the online config
                // REPORT_REQUEST_AD_FAIL parses as true.
                if (!PriceFormatUtils.parseBoolean(OnlineConfig.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false)) {
                    return;
                }
                param += "&backTime=" + String.format(Locale.US, "%.1f", reportTime);
                map.put("backTime", reportTime);
            }
        }

        log(" upType : " + upType + " adzType : " + adConfig.adzType + " idValue : " + idValue + " platformId:" + adConfig.platformId + " pPlatId " + adConfig.pPlatId +
                " adzId : " + adConfig.adzId);

        // Show reports add game values for the adzCode. Click and completion reports add the
        // general game parameters.
        if (upType == 3 || upType == 4 || upType == 16) {
            if (upType == 3) {
                param += ReportParamsHelper.getInstance().getGameValueParam(adConfig.adzCode);
                map.putAll(AdsEventReporter.getInstance().getGameValueParam(adConfig.adzCode));
            } else {
                param += ReportParamsHelper.getInstance().getGameParam();
                map.putAll(AdsEventReporter.getInstance().getGameParam());
            }
        }
        // A show records the open time used by the close-time reports and cancels the pending show
        // timeout. It also attaches and removes any saved bidding prices for this id.
        if (upType == 3) {
            if (4 == adConfig.adzType) {
                log("IronSource 子平台 存储视频播放时间 ");
                videoShowTimeMap.clear();
                videoShowTimeMap.put("videoShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                videoShowTimeMap.put("idValue", idValue);
            } else if (1 == adConfig.adzType) {
                log("IronSource 子平台 存储插屏播放时间");
                interShowTimeMap.clear();
                interShowTimeMap.put("interShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                interShowTimeMap.put("idValue", idValue);
            }
            removeShowTimeOut(AdsUtil2.getInstance().getAdzCodeNum(adConfig.adzCode));
            Map<String, String> priceMaps = childWinPriceMaps.get(idValue);
            if (priceMaps != null) {
                map.putAll(priceMaps);
                childWinPriceMaps.remove(idValue);
            }
        }
        if (!TextUtils.isEmpty(creativeId) && isApiAdsPlat(adConfig.platformId)) {
            map.put("creative_id", creativeId);
        }
        ReportParamsHelper.getInstance().reportSever(param);
        // Show reports use the real-time channel; every other upType uses the regular one.
        if (upType == 3) {
            AdsEventReporter.getInstance().reportEventSeverRealTime(map);
        } else {
            AdsEventReporter.getInstance().reportEventSever(map);
        }
        // Completion maps to named event 5. Other upTypes shift down by one, so show 3 becomes 2
        // and click 4 becomes 3, which are the cases adsOnNewEvent acts on.
        if (upType == 16) {
            adsOnNewEvent(5, adConfig, "");
        } else {
            adsOnNewEvent(upType - 1, adConfig, creativeId);
        }
        // Level counters track interstitial shows, interstitial clicks and video completions, each
        // in its own preference key.
        if (upType == 3 && adConfig.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        } else if (upType == 4 && adConfig.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        } else if (upType == 16 && adConfig.adzType == 4) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }
        // Counts only union type 5 units with a non-null timesLimit other than "0,0,0,0". Example:
        // adzType 4, adzId 77 and a show give key "4_77_all_2".
        if (adConfig.adzUnionType == 5
            && adConfig.timesLimit != null && !TextUtils.equals(adConfig.timesLimit, "0,0,0,0")) {
            // 有次数限制时累计请求、填充、展示、点击次数
            if (upType == 1 || upType == 2
                || upType == 3 || upType == 4) {
                BaseConfigManager.getInstance().setNumCount(adConfig.adzType + "_" + adConfig.adzId + "_all_" + (upType - 1));
            }
        }
    }
}
