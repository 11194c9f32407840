/*
 * Turns ad lifecycle callbacks for the child platforms of the "max" mediation (request, fill,
 * failure, show, click, close, video completion and bid prices) into reports. Each public method
 * finds an AdsEventType config from adzCode plus cacheKey and feeds the seven-argument
 * reportSever, which builds a parameter map and a URL query string, sends both through
 * ReportParamsHelper and AdsEventReporter, and then emits the matching new event through
 * adsOnNewEvent. Only the request report (upType 1) refreshes the cached config; every other path
 * reads the cache alone, so reportRequestAd must run first for a cacheKey. Flags, show-time maps,
 * request timestamps and stored bid prices are shared state that connect a show to the click,
 * close and completion reports that follow it. Show timeouts are queued on a main-looper Handler
 * keyed by adzCodeNum and cancelled when a show is reported.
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
 * Lazily created singleton; the constructor, getSdkName and getChildConfigs are protected, so a
 * subclass can supply another mediation name and config source.
 */
public class MaxReportManager {
    private static final String TAG = "MaxReportManager--";
    /**
     * volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile MaxReportManager instance;
    /**
     * Set by reportShowAd and cleared by the first click after it, so only that click reaches the
     * server as upType 4; later clicks are sent only as the click event with reClick 1.
     */
    private boolean canReportClick = false;
    /**
     * Same one-shot rule for completion: set on show, cleared by the first reportVideoCompleted
     * call, so a show yields at most one upType 16 report.
     */
    private boolean canReportVideoCompleted = false;
    // 广告次数达到这些值时上报对应等级
    private final int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * In seconds; applied after reportSever converts the millisecond cost time, so a 400 s load is
     * reported as 300.
     */
    private final double limitTime = 300d; //最大上报300s
    /**
     * cacheKey to System.currentTimeMillis() of the last request; entries are overwritten by the
     * next request for the same key and never removed.
     */
    private Map<String, Long> admobChildRequestTimeConfig = new HashMap<>();//记录子平台请求时间，用来统计耗时。
    /**
     * adzCodeNum to the config whose show timeout is pending; ShowTimeoutHandler reads it when the
     * delayed message fires.
     */
    private Map<Integer, AdsEventType> mDisplayingConfig = new HashMap<>();//展示的广告对应的配置
    /**
     * Concurrent map filled by saveBiddingPrice and read once by the show report, which removes
     * the entry after merging it.
     */
    private Map<String, Map<String, String>> childWinPriceMaps = new ConcurrentHashMap<>();//记录竞价价格

    // 缓存CacheKey与ChildConfig的对应关系
    private Map<String,AdsEventType> localChildConfig = new HashMap<>();

    private ShowTimeoutHandler mShowTimeoutHandler;

    /**
     * Holds at most one pending video show: "idValue" is the cacheKey and "videoShowTime" is epoch
     * seconds as a string.
     */
    private HashMap<String, String> videoShowTimeMap = new HashMap<>();

    /**
     * Same layout for the last interstitial show, using "interShowTime".
     */
    private HashMap<String, String> interShowTimeMap = new HashMap<>();

    /**
     * cacheKey to the creative id passed to reportShowAd; entries are never removed here.
     */
    private HashMap<String, String> creativeIdMap = new HashMap<>();

    protected MaxReportManager() {
        mShowTimeoutHandler = new ShowTimeoutHandler();
    }

    /**
     * Double-checked locking: the synchronized block runs only while the instance is still null.
     */
    public static MaxReportManager getInstance()
    {
        if (instance == null) {
            synchronized (MaxReportManager.class) {
                if (instance == null) {
                    instance = new MaxReportManager();
                }
            }
        }
        return instance;
    }

    /** The mediation named as jhsdk in the events (ReportManager reports AdMob's child platforms). */
    protected String getSdkName() {
        return "max";
    }

    /** The child platform configs of this mediation. */
    protected Map<String, AdsEventType> getChildConfigs() {
        return AdsSdkController.getInstance().maxChildConfigs;
    }

    /**
     * Sends EventNames.names[2] with the creative id; int_video is added only for adzUnionType 0,
     * and adz_type becomes 4 when an interstitial is shown as video.
     */
    private void adsOnAdShowNewEvent(AdsEventType childConfig, String creativeId) {
        HashMap<String, Object> param = createBaseNewEvent(childConfig);
        param.put("jhsdk", getSdkName());
        param.put("creative_id", creativeId);
        if(childConfig.adzUnionType == 0){
            param.put("int_video", isIntToVideo(childConfig) ? 1 : 0);
        }
        log("dbt_ad_show creativeId: " + creativeId);
        param.put("adz_type", isIntToVideo(childConfig) ? 4 : childConfig.adzType);
        param.putAll(AdsEventReporter.getInstance().getGameValueParam( childConfig.adzCode));
        com.common.common.utils.EventReporter.reportEvent(EventNames.names[2], param, 1, 4);
    }

    /**
     * reClick is 0 when reached through adsOnNewEvent and 1 when reportClickAd drops a repeat
     * click. int_video is added for interstitial-as-video or for a union-type-0 VIDEO slot.
     */
    private void adsOnClickNewEvent(AdsEventType childConfig, String creativeId, int reClick) {
        HashMap<String, Object> param = createBaseNewEvent(childConfig);
        param.put("jhsdk", getSdkName());
        param.put("creative_id", creativeId);
        param.put("reClick", reClick);
        if(isIntToVideo(childConfig) || (childConfig.adzUnionType == 0 && TextUtils.equals(childConfig.adzCode, "VIDEO"))){
            param.put("int_video", isIntToVideo(childConfig) ? 1 : 0);
        }
        log("dbt_ad_click creativeId: " + creativeId + " reClick（0 去重之后的点击，1 未去重部分点击）：" + reClick);
        param.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
        OnlineConfig.onNewEvent(EventNames.names[3], param, new int[]{1, 4});
    }

    /**
     * For an interstitial shown as video, the newEventType 5 event is sent in place of
     * insert_close and nothing else is reported.
     */
    private void adsOnInsertCloseNewEvent(AdsEventType childConfig) {
        if (isIntToVideo(childConfig)) {
            log("isIntToVideo true " + "adsOnInsertCloseNewEvent 不上报 insert_close 上报 dbt_ad_videoComplete");
            adsOnNewEvent(5, childConfig, "");
            return;
        }
        HashMap<String, Object> param = createBaseNewEvent(childConfig);
        if(!TextUtils.isEmpty(AdsSdkController.getInstance().mInterName))
            param.put("inter_name", AdsSdkController.getInstance().mInterName);
        if(CommonParamsHolder.getInstance().getDifficulty()!=-1)
            param.put("mode_difficulty",CommonParamsHolder.getInstance().getDifficulty());
        param.putAll(AdsEventReporter.getInstance().getGameParam(childConfig.adzCode));
        com.common.common.utils.EventReporter.reportEvent("insert_close", param, 1, 4);
    }

    /**
     * Interstitial-as-video is routed to the normal show event; otherwise insert_show carries the
     * creative id, difficulty when it is not -1, and the interstitial name when one is set.
     */
    private void adsOnInsertShowNewEvent(AdsEventType childConfig, String creativeId) {
        if (isIntToVideo(childConfig)) {
            log("isIntToVideo true " + "adsOnInsertShowNewEvent 不上报 insert_show 上报 dbt_ad_show");
            adsOnAdShowNewEvent(childConfig, creativeId);
            return;
        }
        HashMap<String, Object> param = createBaseNewEvent(childConfig);
        param.put("creative_id", creativeId);
        if(CommonParamsHolder.getInstance().getDifficulty()!=-1)
            param.put("mode_difficulty",CommonParamsHolder.getInstance().getDifficulty());
        log("insert_show creativeId: " + creativeId);
        if(!TextUtils.isEmpty(AdsSdkController.getInstance().mInterName))
            param.put("inter_name", AdsSdkController.getInstance().mInterName);
        param.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
        com.common.common.utils.EventReporter.reportEvent("insert_show", param, 1, 4);
    }

    /**
     * Fields shared by every new event; adzCode is reported as "VIDEO" when the interstitial is
     * converted to video.
     */
    private HashMap<String, Object> createBaseNewEvent(AdsEventType adsConfig) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("appId", AdsSdkController.getInstance().appId);
        param.put("adzId", adsConfig.adzId);
        param.put("platId", adsConfig.platformId);
        param.put("pplatid", adsConfig.pPlatId);
        param.put("adzCode", getNewEventAdzCode(adsConfig));
        param.put("setId", adsConfig.setId);
        param.put("flowGroupId", adsConfig.flowGroupId);
        param.put("rotaId", adsConfig.rotaId);
        return param;
    }

    /**
     * Empty cacheKey gives null without touching the cache. With alwaysCache the controller is
     * asked first, then getChildConfigs by cacheKey alone, and the result (even null) is cached;
     * without it only the cache is read. Example: adzCode "VIDEO" and cacheKey "ab c" use the key
     * "VIDEOabc".
     */
    AdsEventType getChildConfig(String adzCode, String cacheKey,boolean alwaysCache) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        cacheKey = cacheKey.replaceAll(" ","");
        AdsEventType childConfig = null;
        if(alwaysCache){
            childConfig = AdsSdkController.getInstance().getChildConfig(adzCode,cacheKey);
            if (childConfig == null) {
                childConfig = getChildConfigs().get(cacheKey);
            }
            localChildConfig.put(adzCode+cacheKey, childConfig);
        }else {
            childConfig = localChildConfig.get(adzCode+cacheKey);
        }
        return childConfig;
    }

    private String getNewEventAdzCode(@NonNull AdsEventType childConfig) {
        if (isIntToVideo(childConfig)) {
            return "VIDEO";
        } else {
            return childConfig.adzCode;
        }
    }

    /**
     * Server report map: config ids, reserved fields at each level, device and user attributes,
     * upType, a fixed isSubPlat of 3 and the child's pPlatId.
     */
    private HashMap<String, Object> getReportMap(AdsEventType adsConfig, int upType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adzType", adsConfig.adzType);
        params.put("platformId", adsConfig.platformId);
        params.put("adzPlat", adsConfig.adzPlat);
        params.put("adzId", adsConfig.adzId);
        params.put("adIdVals", adsConfig.virId);
        params.put("setId", adsConfig.setId);
        params.put("flowGroupId", adsConfig.flowGroupId);
        params.put("rotaId", adsConfig.rotaId);
        // 各个层级保留字段上报
        params.put("adzReserved", adsConfig.adzReserved);
        params.put("setReserved", adsConfig.setReserved);
        params.put("flowGroupReserved", adsConfig.flowGroupReserved);
        params.put("rotaReserved", adsConfig.rotaReserved);
        params.put("sdkVer", 2.19);
        params.put("device_memory_size", AppUtil.getDevMemory());
        params.put("day_of_week", AppUtil.getDayOfWeek());
        params.put("life_first", AppUtil.isNewUser());
        params.put("error_msg", ErrorMsgManager.getInstance().getErrorMsgJson());
        params.put("upType", upType);
        params.put("isSubPlat", 3);

        // 子平台上报 pPlatId
        params.put("pPlatId", adsConfig.pPlatId);

        AppUtil.putApiSourceMessage(params);
        return params;
    }

    /**
     * The helper's query string gets upType, isSubPlat and pPlatId appended from the map, so these
     * three must be in params before this is called.
     */
    private String getReportParam(HashMap<String, Object> params) {
        return ReportParamsHelper.getInstance().getParam(params) + "&upType="+params.get("upType")
                + "&isSubPlat=" + params.get("isSubPlat") + "&pPlatId=" + params.get("pPlatId");
    }

    /**
     * 处理广告等级上报
     */
    private void handleAdsLevel(Context context, String key) {
        // The counter is kept in shared preferences under key, and that key also serves as the
        // event name. Example: stored 2 becomes 3, which matches index 1 and reports level 2; 4
        // reports nothing.
        UserApp cocosApp = UserApp.curApp();
        int clickNum = cocosApp.getSharePrefParamIntValue(key, 0);
        // 广告次数递增
        clickNum++;
        UserApp.curApp().setSharePrefParamIntValue(key,clickNum);
        // 满足条件,按照次数上报等级事件
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (clickNum == ads_clcik_nums[i]) {
                onEventByAdsClickNum(context, key, ads_clcik_levels[i]);
                break;
            }
        }
    }

    /**
     * 是否为 API 广告平台
     */
    private boolean isApiAdsPlat(int platformId) {
        // Ids above 10000 are integer-divided by 100 first, so 52801 and 528 both count.
        return ((platformId > 10000 ? (platformId / 100) : platformId) == 528);
    }

    private boolean isIntToVideo(AdsEventType childConfig) {
        // True only for adzUnionType 0, the controller's int-to-video switch turned on, and an
        // adzCode equal to the exact string compared here.
        return childConfig.adzUnionType == 0 && AdsSdkController.getInstance().isIntToVideo() && TextUtils.equals(childConfig.adzCode, "INTERSTITAL");
    }

    /**
     * Same id reduction as isApiAdsPlat: 64205 becomes 642, and 24400 becomes 244.
     */
    private boolean isUnityPlat(int platformId) {
        if (platformId > 10000) {
            platformId = platformId / 100;
        }
        return (platformId == 642 || platformId == 244);
    }

    private void log(String str) {
        LogUtil.LogD(TAG + str);
    }

    /**
     * 上报等级事件
     */
    private void onEventByAdsClickNum(Context activity, String eventName, int levelNum) {
        ClickCounter.reportAdClick(activity, eventName, levelNum);
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", levelNum);
        EventReporter.reportEventWithAttribute(eventName, map, 1, 4);
    }

    /**
     * A duration is reported only when the stored show belongs to this cacheKey; otherwise the map
     * is cleared and nothing is sent.
     */
    private void reportInterCloseTime(AdsEventType childConfig, String cacheKey) {
        String interClickTime = "";
        if (interShowTimeMap.containsKey("idValue")) {
            interClickTime = interShowTimeMap.get("idValue");
        }
        if (TextUtils.isEmpty(interClickTime) || !TextUtils.equals(interClickTime, cacheKey)) {
            interShowTimeMap.clear();
            return;
        }

        long closeTime = -1;
        if (interShowTimeMap.containsKey("interShowTime")) {
            // Seconds between show and close, e.g. shown at 1000 and closed at 1012 gives 12. If
            // the time key is missing, -1 stays and reportPlayTime drops it.
            closeTime = System.currentTimeMillis() / 1000 - PriceFormatUtils.parseLong(interShowTimeMap.get("interShowTime"), 0L);
            interShowTimeMap.clear();
        }
        reportPlayTime(childConfig, closeTime);
    }

    /**
     * Negative durations are skipped and values are capped at 3600 s; upType 13 goes to both
     * channels, with itstCloseTime in the URL and in the map.
     */
    private void reportPlayTime(AdsEventType childConfig, long closeTime) {
        if (closeTime < 0) {
            return;
        }
        if (closeTime > 3600) {
            closeTime = 3600;
        }
        HashMap<String, Object> params = getReportMap(childConfig, 13);
        String reportUrlParam = getReportParam(params) + "&itstCloseTime=" + closeTime;

        ReportParamsHelper.getInstance().reportSever(reportUrlParam);

        params.put("itstCloseTime",closeTime);
        AdsEventReporter.getInstance().reportEventSever(params);
    }

    /**
     * costTime 0 means no fillTime or backTime is added.
     */
    private void reportSever(String cacheKey, int upType,String adzCode) {
        reportSever(cacheKey, upType, 0,adzCode);
    }

    /**
     * upType 24 is sent by ShowTimeoutHandler when a show was not reported in time.
     */
    private void reportShowTimeOut(AdsEventType childConfig){
        HashMap<String, Object> params = getReportMap(childConfig, 24);
        String reportUrlParam = getReportParam(params);
        ReportParamsHelper.getInstance().reportSever(reportUrlParam);

        AdsEventReporter.getInstance().reportEventSever(params);
    }

    /**
     * Video counterpart of reportInterCloseTime, using videoShowTimeMap.
     */
    private void reportVideoCloseTime(AdsEventType childConfig, String cacheKey) {
        String videoClickTime = "";
        if (videoShowTimeMap.containsKey("idValue")) {
            videoClickTime = videoShowTimeMap.get("idValue");
        }
        if (TextUtils.isEmpty(videoClickTime) || !TextUtils.equals(videoClickTime, cacheKey)) {
            videoShowTimeMap.clear();
            return;
        }

        long closeTime = -1;
        if (videoShowTimeMap.containsKey("videoShowTime")) {
            closeTime = System.currentTimeMillis() / 1000 - PriceFormatUtils.parseLong(videoShowTimeMap.get("videoShowTime"), 0L);
            videoShowTimeMap.clear();
        }

        reportPlayTime(childConfig, closeTime);
    }

    private void saveCreativeId(String cacheKey,String value){
        creativeIdMap.put(cacheKey,value);
    }

    /**
     * reportSever passes upType - 1, so a show (3) arrives as 2 and a click (4) as 3; completion
     * (16) is passed as 5. Values that match no branch here send nothing.
     */
    public void adsOnNewEvent(int newEventType, AdsEventType adsConfig, String value) {
        if (newEventType == 2) {
            if (adsConfig.adzType == 0) { // adzType 为 0 时不上报
                return;
            } else if (adsConfig.adzType == 1 || (!TextUtils.isEmpty(adsConfig.adzCode) && adsConfig.adzCode.startsWith("SPLASH2"))) { // 插屏单独对待
                adsOnInsertShowNewEvent(adsConfig,value);
            } else {
                adsOnAdShowNewEvent(adsConfig,value);
            }
        }
        else if(newEventType == 5 || newEventType == EventNames.SHOW_TIMEOUT){
            // newEventType indexes EventNames.names directly, so it must be a valid index into
            // that array.
            HashMap<String, Object> param = createBaseNewEvent(adsConfig);
            param.put("jhsdk", getSdkName());
            if(newEventType == 5 && adsConfig.adzUnionType == 0){
                param.put("int_video", isIntToVideo(adsConfig) ? 1 : 0);
            }
            param.putAll(CommonParamsHolder.getInstance().buildGameParams());
            // Game params come from CommonParamsHolder here, not from the per-slot
            // AdsEventReporter values used by show and click.
            OnlineConfig.onNewEvent(EventNames.names[newEventType], param, new int[]{1, 4});
        }
        else if (newEventType == 3) {
            adsOnClickNewEvent(adsConfig, value,0);
        }
    }

    /**
     * Reads the cached config only, so nothing is sent for a cacheKey that was never requested.
     * Callers use index 6 for load failures and 7 for show failures.
     */
    public void adsOnNewEventError(String cacheKey, int newEventType, int errorCode,String errorMsg,String adzCode) {
        AdsEventType adsConfig = getChildConfig(adzCode,cacheKey,false);
        if(adsConfig == null){
            return;
        }
        HashMap<String, Object> param = createBaseNewEvent(adsConfig);
        param.put("jhsdk", getSdkName());
        param.put("adzErrorCode", errorCode);
        param.put("adzErrorMsg", errorMsg);
        param.putAll(CommonParamsHolder.getInstance().buildGameParams());
        OnlineConfig.onNewEvent(EventNames.names[newEventType], param, new int[]{1, 4});
    }

    public String getCreativeId(String key) {
        return creativeIdMap.get(key);
    }

    /**
     * Queues a message whose what is adzCodeNum; a later post for the same number replaces the
     * stored config, and numbers of 0 or below are ignored.
     */
    public void postShowTimeOut(String cacheKey,String adzCode) {
        AdsEventType adsConfig = getChildConfig(adzCode,cacheKey,false);
        if(adsConfig != null) {
            int adzCodeNum = AdsUtil2.getInstance().getAdzCodeNum(adsConfig.adzCode);
            if(adzCodeNum>0 && mShowTimeoutHandler!=null) {
                mDisplayingConfig.put(adzCodeNum, adsConfig);
                // The delay comes from AdsUtil2.getShowOutTime; the show report calls
                // removeShowTimeOut with the same number, which cancels it.
                mShowTimeoutHandler.sendEmptyMessageDelayed(adzCodeNum, AdsUtil2.getInstance().getShowOutTime(adsConfig.showTimeOut));
            }
        }
    }

    public void removeShowTimeOut(int adzCodeNum) {
        if (mShowTimeoutHandler!=null)mShowTimeoutHandler.removeMessages(adzCodeNum);
    }

    /**
     * Repeat clicks after the first are not sent to the server but still produce a new event
     * marked as a repeat.
     */
    public void reportClickAd(String cacheKey, String creativeId,String adzCode) {
        if (!canReportClick) {
            AdsEventType adsConfig = getChildConfig(adzCode,cacheKey,false);
            if(adsConfig == null){
                return;
            }
            adsOnClickNewEvent(adsConfig,creativeId,1);
            return;
        }

        // Cleared before sending, so a second click arriving during the report takes the repeat
        // path.
        canReportClick = false;
        reportSever(cacheKey, 4, creativeId,adzCode);
    }

    /**
     * Splash (type 2) sends a close event only for codes starting with SPLASH2; interstitials (1)
     * report duration and then the close event; videos (4) report duration only; other types
     * report nothing.
     */
    public void reportCloseAd(String cacheKey,String adzCode) {
        AdsEventType adsConfig = getChildConfig(adzCode,cacheKey,false);
        if(adsConfig == null){
            return;
        }
        if (adsConfig.adzType == 2) { // 开屏
            if (!TextUtils.isEmpty(adsConfig.adzCode) && adsConfig.adzCode.startsWith("SPLASH2")) { // 二级开屏单独对待
                adsOnInsertCloseNewEvent(adsConfig);
            }
        } else if (adsConfig.adzType == 1) {//插屏
            reportInterCloseTime(adsConfig, cacheKey);
            adsOnInsertCloseNewEvent(adsConfig);
        } else if (adsConfig.adzType == 4) {//视频
            reportVideoCloseTime(adsConfig, cacheKey);
        }
    }

    /**
     * priceType 1 is what makes reportSever attach showPrice for upType 22.
     */
    public void reportPrice(String cacheKey, String price,String adzCode) {
        reportSever(cacheKey, 22, price, 1,adzCode);
    }

    public void reportRequestAd(String cacheKey,String adzCode) {
        // The timestamp is stored before the report, and the report's upType 1 is the call that
        // fills the config cache for this key.
        admobChildRequestTimeConfig.put(cacheKey,System.currentTimeMillis());

        reportSever(cacheKey, 1,adzCode);
    }

    public void reportRequestAdError(String cacheKey,int errorCode,String errorMsg,String adzCode) {
        // Milliseconds since the request, or 0 if none was stored; a 0 skips the
        // REPORT_REQUEST_AD_FAIL check and the backTime field.
        double loadTime = 0;
        if (admobChildRequestTimeConfig.containsKey(cacheKey) && admobChildRequestTimeConfig.get(cacheKey) != null) {
            long loadPreTime = admobChildRequestTimeConfig.get(cacheKey);
            loadTime = System.currentTimeMillis() - loadPreTime;
        }
        reportSever(cacheKey, 23, loadTime, adzCode);
        // The error new event is sent only when ad reports are sampled; the server report above is
        // not affected by sampling.
        if (!CommonParamsHolder.getInstance().isAdReportSampled()) {
            return;
        }
        adsOnNewEventError(cacheKey,6, errorCode, errorMsg,adzCode);
    }

    public void reportRequestAdScucess(String cacheKey,String adzCode) {
        double loadTime = 0;
        if (admobChildRequestTimeConfig.containsKey(cacheKey) && admobChildRequestTimeConfig.get(cacheKey) != null) {
            long loadPreTime = admobChildRequestTimeConfig.get(cacheKey);
            loadTime = System.currentTimeMillis() - loadPreTime;
        }
        reportSever(cacheKey, 2, loadTime,adzCode);
    }

    /**
     * Arms the click and completion flags before reporting the show, so the first click and
     * completion that follow are sent.
     */
    public void reportShowAd(String cacheKey,String creativeId,String adzCode) {
        canReportClick = true;
        canReportVideoCompleted = true;
        reportSever(cacheKey, 3, creativeId,adzCode);
        saveCreativeId(cacheKey,creativeId);
    }

    public void reportShowAdAdError(String cacheKey,int errorCode,String errorMsg,String adzCode) {
        adsOnNewEventError(cacheKey,7, errorCode, errorMsg,adzCode);
    }


    public void reportVideoCompleted(String cacheKey,String adzCode) {
        if (!canReportVideoCompleted) {
            return;
        }

        canReportVideoCompleted = false;
        // 视频播放完成上报广告完成事件，不区分平台
        reportSever(cacheKey, 16,adzCode);
    }

    /**
     * Prices are formatted with 8 decimals in Locale.US so the separator is a dot, e.g. 0.0123
     * becomes "0.01230000". An empty cacheKey is ignored, and a second call for the same key
     * replaces the first.
     */
    public void saveBiddingPrice(String cacheKey, double winPrice, double losePrice, int losePlat) {
        if(!TextUtils.isEmpty(cacheKey)){
            Map<String,String> map = new HashMap<>(3);
            String winPriceStr = String.format(Locale.US, "%.8f", winPrice);
            String losePriceStr = String.format(Locale.US, "%.8f", losePrice);
            String losePlateStr = String.valueOf(losePlat);
            map.put("winPrice",winPriceStr);
            map.put("losePrice",losePriceStr);
            map.put("losePlat",losePlateStr);
            childWinPriceMaps.put(cacheKey,map);
        }
    }


    /**
     * Price overload: no cost time and an empty creative id.
     */
    private void reportSever(String cacheKey, int upType,String price,int priceType,String adzCode) {
        reportSever(cacheKey, upType, 0, price,priceType,"",adzCode);
    }

    /**
     * Timing overload used for fill and failure; no price or creative id.
     */
    private void reportSever(String cacheKey, int upType, double costTime,String adzCode) {
        reportSever(cacheKey, upType, costTime, null,0,"",adzCode);
    }

    /**
     * Creative-id overload used for show, click and the parameterless completion path.
     */
    private void reportSever(String cacheKey, int upType,String creativeId,String adzCode) {
        reportSever(cacheKey, upType, 0, null,0,creativeId,adzCode);
    }
    /**
     * Same one-shot rule as the two-argument version, but forwards the creative id, which
     * reportSever uses for API platforms.
     */
    public void reportVideoCompleted(String cacheKey,String creativeId,String adzCode){
        if (!canReportVideoCompleted) {
            return;
        }

        canReportVideoCompleted = false;
        // 视频播放完成上报广告完成事件，不区分平台
        reportSever(cacheKey, 16, 0, null,0,creativeId,adzCode);
    }

    /**
     * Built on the main looper, so timeouts are handled on the main thread and read
     * mDisplayingConfig there.
     */
    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler(){
            super(Looper.getMainLooper());
        }
        private void notifyShowTimeout(AdsEventType childConfig){
            if (childConfig!=null) {
                MaxReportManager.this.adsOnNewEvent(EventNames.SHOW_TIMEOUT, childConfig,"");
                reportShowTimeOut(childConfig);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with no stored config gives null and nothing is reported.
            notifyShowTimeout(mDisplayingConfig.get(msg.what));
        }
    }
    /**
     * 按 upType 上报子平台事件
     */
    private void reportSever(String cacheKey, int upType, double costTime, String price, int priceType, String creativeId, String adzCode) {
        // Only a request (upType 1) refreshes the cached config; every other upType depends on an
        // earlier request for the same adzCode and cacheKey.
        AdsEventType childConfig = getChildConfig(adzCode,cacheKey,upType==1);
        if (childConfig == null) {
            log("childConfig null" + " idValue " +cacheKey);
            return;
        }

        // Unity 平台展示时记录展示标记
        if(upType==3 && isUnityPlat(childConfig.platformId)){
            // The preference flag is only set here; this class never clears it.
            PreferenceHelper.getInstance().putBoolean("UNITY_IS_SHOW_FLAG", true);
        }

        HashMap<String, Object> params = getReportMap(childConfig, upType);
        String reportUrlParam = getReportParam(params);

        // pos is added after the URL string was built, so it reaches only the event map.
        if (upType == 4 && childConfig.adzType == 0) {
            params.put("pos", BannerTouchLayout.lastClickPosition);
        }

        // A price is attached only for upType 22 with a non-zero priceType; other upTypes ignore
        // the price argument.
        if (!TextUtils.isEmpty(price) && priceType != 0) {
            if (upType == 22) {
                reportUrlParam += "&showPrice=" + price + "&priceType=" + priceType+ ReportParamsHelper.getInstance().getGameValueParam(childConfig.adzCode);
                params.put("showPrice", PriceFormatUtils.parseDouble(price));
                params.put("priceType", priceType);
                params.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
            }
        }

        if (costTime != 0) {
            // Milliseconds to seconds, then clamped: 1530 ms becomes 1.53 and is written as "1.5"
            // in the URL; negative values become -1, and anything above 300 becomes 300.
            costTime = costTime / 1000;
            if (costTime < 0) {
                costTime = -1;
            }
            if (costTime > limitTime) {
                costTime = limitTime;
            }
            if (upType == 2) {
                reportUrlParam += "&fillTime=" + String.format(Locale.US, "%.1f", costTime);
                params.put("fillTime", costTime);
            }else if(upType == 23){
                // When the online switch is off, the method returns before any report, so a timed
                // failure sends nothing and triggers no new event or counter.
                if (!PriceFormatUtils.parseBoolean(OnlineConfig.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"),false)) {
                    return;
                }
                reportUrlParam += "&backTime=" + String.format(Locale.US, "%.1f", costTime);
                params.put("backTime", costTime);
            }
        }

        log(" upType : " + upType + " adzType : " + childConfig.adzType + " idValue : " + cacheKey+" platformId:"+childConfig.platformId+" pPlatId "+childConfig.pPlatId+" adzId : "+childConfig.adzId);
        // Shows use the per-slot game value params; clicks and completions use the plain game
        // params.
        if(upType == 3 || upType==4 || upType==16){
            // 上报各个事件，给广告位添加game值
            if(upType==3){
                reportUrlParam += ReportParamsHelper.getInstance().getGameValueParam(childConfig.adzCode);
                params.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
            }else{
                reportUrlParam += ReportParamsHelper.getInstance().getGameParam();
                params.putAll(AdsEventReporter.getInstance().getGameParam());
            }
        }

        // A show records its start time for the later close duration, cancels the pending show
        // timeout, and merges the stored bid prices once.
        if (upType == 3) {
            // 记录展示时间，用于统计播放时长
            if (4 == childConfig.adzType) {
                log("Max 子平台 存储视频播放时间 ");
                videoShowTimeMap.clear();
                videoShowTimeMap.put("videoShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                videoShowTimeMap.put("idValue", cacheKey);
            } else if (1 == childConfig.adzType) {
                log("Max 子平台 存储插屏播放时间");
                interShowTimeMap.clear();
                interShowTimeMap.put("interShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                interShowTimeMap.put("idValue", cacheKey);
            }
            removeShowTimeOut(AdsUtil2.getInstance().getAdzCodeNum(childConfig.adzCode));
            Map<String,String> map = childWinPriceMaps.get(cacheKey);
            if(map!=null){
                params.putAll(map);
                childWinPriceMaps.remove(cacheKey);
            }
        }

        // The creative id goes only into the map, and only for API platforms.
        if (!TextUtils.isEmpty(creativeId) && isApiAdsPlat(childConfig.platformId)) {
            params.put("creative_id", creativeId);
        }
        ReportParamsHelper.getInstance().reportSever(reportUrlParam);
        // Show reports go through the real-time channel; every other upType is sent normally.
        if(upType==3){
            AdsEventReporter.getInstance().reportEventSeverRealTime(params);
        }else {
            AdsEventReporter.getInstance().reportEventSever(params);
        }
        if (upType == 16) {
            adsOnNewEvent(5, childConfig,"");
        } else {
            // Request (1) maps to newEventType 0 and fill (2) to 1, which adsOnNewEvent ignores
            // unless one of them equals EventNames.SHOW_TIMEOUT.
            adsOnNewEvent(upType - 1, childConfig,creativeId);
        }

        // Persistent level counters: interstitial shows, interstitial clicks and video completions
        // (stored under the video click key).
        if (upType == 3 && childConfig.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        } else if (upType == 4 && childConfig.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        } else if (upType == 16 && childConfig.adzType == 4) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }

        if (childConfig.adzUnionType == 3) {
            if (childConfig.timesLimit != null && !TextUtils.equals(childConfig.timesLimit, "0,0,0,0") && (upType == 1 || upType == 2 || upType == 3 || upType == 4)) { // 记录请求、填充、展示、点击次数
                // The suffix is upType - 1: 0 request, 1 fill, 2 show, 3 click. Example: adzType
                // 1, adzId 77 and a show give "1_77_all_2".
                BaseConfigManager.getInstance().setNumCount(childConfig.adzType + "_" + childConfig.adzId + "_all_" + (upType - 1));
            }
        }
    }

    /**
     * Same timing as the two-argument success report, with the creative id passed through for API
     * platforms.
     */
    public void reportRequestAdScucess(String cacheKey,String creativeId,String adzCode) {
        double loadTime = 0;
        if (admobChildRequestTimeConfig.containsKey(cacheKey) && admobChildRequestTimeConfig.get(cacheKey) != null) {
            long loadPreTime = admobChildRequestTimeConfig.get(cacheKey);
            loadTime = System.currentTimeMillis() - loadPreTime;
        }
        reportSever(cacheKey, 2, loadTime,null,0,creativeId,adzCode);
    }
}
