/*
 * Base class for one ad-network adapter: it keeps a slot config (adzConfig) and a platform config
 * (adPlatConfig), follows one request, show and click cycle with a state int and one-shot guard
 * flags, and turns each step into report traffic. Subclasses call the protected report* methods
 * from network callbacks. Each of these usually sends a URL report built by getReportParam and a
 * map event built by getReportHasMapParam, plus a second "union" map whenever getMediationType is
 * positive. startTimer arms a one-thread timeout that drives the fail path unless stopTimer
 * cancels it first. Prices come from getAdPrice and feed show reports, ecpm callbacks and purchase
 * reports.
 */
package com.ads.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import torrotra.ClickCounter;
import torrotra.CommonParamsHolder;
import torrotra.EventReporter;
import torrotra.LevelCounter;
import bidding2.BidRequest;
import bidding2.BidResult;
import com.adv.core.AdsManager;
import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;
import com.jh.biddingkit.utils.BiddingThreadUtils;
import com.jh.sdk.AdsEventReporter;
import com.jh.sdk.AdsSdkController;
import com.jh.sdk.ReportParamsHelper;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.AppUtil;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.EcpmValueStore;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.PurchaseReporter;
import com.utils.AdsBidType;
import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import adevent.EventNames;
import tracking.TrackingSender;

import gson.config.bean.local.VirIds;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class PlatformAdsAdapter {

    public static final int ADPLAT_ID = 0;

    /**
     * Same value that mState starts at, so before setStateStart none of the STATE_* checks below
     * match.
     */
    public static int FIRST_START = -1;

    //广告状态
    public static int STATE_FAIL = 2;
    public static int STATE_REQUEST = 3;
    /**
     * mState is compared with these values by getStateFail, getStateRequest, getStateStart and
     * getStateSuccess; of the methods here only setStateStart assigns one.
     */
    public static int STATE_START = 0;
    public static int STATE_SUCCESS = 1;

    /**
     * Parallel to ads_clcik_levels: handleAdsLevel looks for a count equal to an entry here and
     * reports the level at the same index, so a count of 5 (index 2) gives level 3, while a count
     * of 4 matches nothing and sends no event.
     */
    private final static int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private final static int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Current platform config. Most report builders and price getters dereference it with no null
     * check, so it must be set before any report or price method runs; of the methods here, only
     * canShowFourLimit tests it for null.
     */
    protected AdPlatConfig adPlatConfig;

    /**
     * Current slot config, read by every report builder and event method; it has the same
     * must-be-set precondition as adPlatConfig.
     */
    protected AdzConfig2 adzConfig;

    protected boolean canExplore;

    protected boolean canReload;

    protected Context ctx;

    /**
     * Optional listener that gets ReqCallBack(false) on request failure, ReqCallBack(true) on
     * success, ShowCallBack on each show and ClickCallBack on each click; every call site checks
     * it for null first.
     */
    protected AdEventListener mReaAdListener;
    /**
     * Staged replacement pair written by reSetConfig; it only becomes active when setNewConfig
     * finds both parts present.
     */
    protected AdPlatConfig newAdPlatConfig;
    protected AdzConfig2 newAdzConfig;

    public int reLoadTime;

    protected volatile BannerAdListener2 readBannerAdListener;

    /**
     * Holds the pending request timeout. startTimer replaces it with a fresh single-thread
     * scheduler, and stopTimer shuts it down and nulls it.
     */
    protected ScheduledExecutorService reqTimeListenerTimer;

    private long showBannerTime;
    /**
     * Passed to notifyRequestAdFail by the timer task, so a subclass can tell a timeout apart from
     * an error reported by the network.
     */
    public final String REQUEST_TIMEOUT_ERROR = "requestTimeOut";
    /**
     * Set to true on the timer thread when the request timeout fires; callers read it through
     * isTimeOut().
     */
    protected boolean isTimeOut = false;

    protected boolean isBidTimeOut = false;//是否竞价超时
    /**
     * One-shot click guard. reportShow arms it, and reportClick consumes it, so only the first
     * click after a show sends the full click report. Later clicks send only event 3 with
     * reClick=1. startTimer clears it when a new request starts.
     */
    protected boolean canReportClick = false;

    /**
     * Union counterpart of canReportClick: reportUnionShow arms it, while reportUnionRequest and
     * the first reportUnionClick clear it.
     */
    protected boolean canReportUnionClick = false;

    /**
     * One-shot completion guard: reportShow arms it, reportVideoComplete consumes it and
     * startTimer clears it, so there is at most one completion report per show.
     */
    protected boolean canReportVideoCompleted = false;
    /**
     * Union counterpart of canReportVideoCompleted: reportUnionShow arms it, while
     * reportUnionRequest and reportUnionCompleted clear it.
     */
    protected boolean canReportUnionCompleted = false;
    /**
     * 标记防止重复上报 request-error 问题
     */
    protected boolean canReportRequestError = false;
    /**
     * 标记防止重复上报 show-error 问题
     */
    protected boolean canReportShowError = false;

    /**
     * 请求超时时间
     */
    protected int reqOutTime = 2000;

    /**
     * 是否上报数据
     */
    protected boolean canReportData = true;
    /**
     * Gates the bid request, bid success and bid failure reports (upType 17, 18, 19), the public
     * reportBidPriceRequest overload included; the bid-win report (15) does not check it.
     */
    protected boolean canReportBidding = true;//是否能够上报竞价信息

    /**
     * WTF marks a non-bidding waterfall adapter: isBidding is true for any other value, and
     * isC2SBidding only for C2S.
     */
    private AdsBidType bidType = AdsBidType.WTF;//广告竞价类型
    /**
     * 底价（bidding:配置上的底价，没有默认为0）
     */
    protected double floorPrice = 0;
    /**
     * Whenever isBidding is true, getAdPrice returns this value as is, even when it is 0, and
     * ignores the SDK and configured prices.
     */
    protected double biddingPrice = 0;//竞价价格
    /**
     * Formatted with "%.8f" into the losePrice field of both show reports.
     */
    public double losePrice = 0;//竞价失败价格
    /**
     * Sent as a string in the losePlat field of show reports; it stays -1 until setLosePlat is
     * called.
     */
    public int losePlat = -1;//竞败渠道
    /**
     * Sent as is in show, click and insert events. In map reports it goes out as creative_id only
     * through getCreativeId, which passes it for one platform id.
     */
    public String creativeId = "";//创意id
    /**
     * Holds epoch milliseconds as a double. reportRequestAd resets it, and the fill-time and
     * back-time reports use it while isCacheRequest is true.
     */
    protected double startRequestTime = System.currentTimeMillis();
    /**
     * Set by setRotaRequestTime or the setter. Fill and back times are measured from it when
     * isCacheRequest is false, and reportUnionRequestSuccess always uses it.
     */
    protected double startRotaRequestTime = System.currentTimeMillis();
    /**
     * Upper bound in seconds on reported fill and back times: a 450 s wait is reported as 300.
     */
    private final double limitTime = 300;
    /**
     * Starts at construction time and can be replaced by setCacheBannerTime; isReachMaxCacheTime
     * measures the age of the cached banner from it.
     */
    private long cacheBannerTime = System.currentTimeMillis(); //缓存banner 的创建时间
    private volatile boolean isOutPlatC2SShowAdapter = false;//是否为外部平台
    /**
     * Empty hook; bidding subclasses override it to receive auction results.
     */
    public void onBidResult(BidResult bidResult) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    /**
     * Preference key that setUnityShowFlag writes true after a show from one of two platform ids.
     */
    protected final String UNITY_IS_SHOW_FLAG = "UNITY_IS_SHOW_FLAG";
    /**
     * Lifecycle state compared with the STATE_* constants; -1 means no state has been set yet.
     */
    protected int mState = -1;
    public volatile boolean reloading = false;
    protected volatile boolean isReceiveBidResult = false;
    /**
     * Read only by the private timeout-show event, which reports it as show_type; it stays 0 here.
     */
    private int showType = 0;

    public PlatformAdsAdapter() {
    }

    public abstract boolean handle(int mediatype);

    public abstract void requestTimeOut();

    
    /**
     * The default of null means this adapter builds no bid request; bidding subclasses return one.
     */
    public BidRequest handleBidder() {
        return null;
    }

    public boolean canExplore() {
        return this.canExplore;
    }

    public boolean canReload() {
        return this.canReload;
    }

    public abstract void onPause();

    public abstract void onResume();

    public void setCanExplore(boolean value) {
        this.canExplore = value;
    }

    public void setCanReload(boolean value) {
        this.canReload = value;
    }

    protected void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    
    public void addFullScreenView() {}

    /**
     * Delegates the request-interval check to AdsUtil2 with reqInter truncated to int; unlike
     * canShowFourLimit it does not null-check the configs first.
     */
    public boolean canReqInterAd() {
        int platId = getAdPlatId();
        return AdsUtil2.getInstance().canReqInterAd(platId, this.adzConfig.adzType, this.adzConfig.adzId, (int) this.adPlatConfig.reqInter);
    }

    /**
     * Returns false when either config is missing. Otherwise it asks BaseConfigManager whether the
     * platform's timesLimit still allows another show, which is based on the counts that
     * setNumCount records.
     */
    public boolean canShowFourLimit() {
        if (this.adzConfig == null || this.adPlatConfig == null) {
            return false;
        }
        return BaseConfigManager.getInstance().canReqMaxNum(this.adzConfig, this.adPlatConfig.timesLimit, getAdPlatId());
    }

    public boolean canShowOrCacheLoad() {
        return true;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void checkReceiveBidResult(boolean isWinner, double winPrice, String winSdk, Map<String, Object> loserPriceMap) {

    }

    /**
     * super.clone makes a shallow copy, so the clone shares configs, listeners, the timer and the
     * winPriceMap instance with the original; it returns null when cloning is refused.
     */
    @Override
    public Object clone() {
        PlatformAdsAdapter adsAdapter = null;
        try {
            adsAdapter = (PlatformAdsAdapter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return adsAdapter;
    }

    /**
     * Events report the slot code as "VIDEO" while an interstitial is being served as video, and
     * the configured code otherwise.
     */
    protected String getNewEventAdzCode() {
        return (isIntToVideo()) ? "VIDEO" : this.adzConfig.adzCode;
    }

    /**
     * True only when the controller's global switch is on and the slot code is exactly
     * "INTERSTITAL", spelled as written.
     */
    protected boolean isIntToVideo() {
        return AdsSdkController.getInstance().isIntToVideo() && TextUtils.equals(this.adzConfig.adzCode, "INTERSTITAL");
    }

    /**
     * Only stages the pair; the active configs, and so every report of a request already in
     * flight, stay unchanged until setNewConfig runs.
     */
    public void reSetConfig(AdzConfig2 azc, AdPlatConfig apc) {
        this.newAdzConfig = azc;
        this.newAdPlatConfig = apc;
    }

    /**
     * Swaps both configs at once and clears the staging fields. If only one part was staged,
     * nothing changes and that part stays staged for a later call.
     */
    public void setNewConfig() {
        if (this.newAdzConfig != null && this.newAdPlatConfig != null) {
            this.adzConfig = this.newAdzConfig;
            this.adPlatConfig = this.newAdPlatConfig;
            this.newAdzConfig = null;
            this.newAdPlatConfig = null;
        }
    }

    /**
     * For each virtual id whose bidding flag is 1, sends a bid request (upType 17) under the
     * child's platform id. It passes this adapter's mediation type as isSubPlat and its own platId
     * as the parent; with mediation type 0 the sub-plat fields are left out.
     */
    protected void reportChildBidRequest() {
        List<VirIds> virIdsList = this.adPlatConfig.admobPlatVirIds;
        if (virIdsList != null && !virIdsList.isEmpty()) {
            for (VirIds virId : virIdsList) {
                if (virId.getBidding() == 1) {
                    reportBidPriceRequest(virId.getPlatformId(), virId.getAdzPlat(), virId.getVirId(), getMediationType(), this.adPlatConfig.platId);
                }
            }
        }
    }

    /**
     * Full click report, sent once per show. Repeat clicks fall through to a bare event 3 marked
     * reClick=1.
     */
    protected void reportClick() {
        if (!this.canReportClick) {
            adsOnNewEvent(3, 1);
            return;
        }
        HashMap<String, Object> reportMap = getReportHasMapParam();
        // The guard is cleared before anything is sent, so a second click arriving while this one
        // is still reporting takes the repeat path.
        this.canReportClick = false;
        String str = "";
        String bannerClickPos = "";
        // Banner slots (adzType 0) add the click position twice: as a "&pos=" URL suffix and as a
        // pos map entry; str temporarily holds the bare position.
        if (this.adzConfig.adzType == 0) {
            bannerClickPos = getBannerClickPos();
            str = bannerClickPos;
            bannerClickPos = "&pos=" + bannerClickPos;
            reportMap.put("pos", str);
        }
        str = getReportParam() + ReportParamsHelper.getInstance().getGameParam() + "&upType=" + 4 + bannerClickPos;
        
        reportSever(str);
        reportMap.putAll(AdsEventReporter.getInstance().getGameParam());
        reportEventSever(reportMap, 4);
        adsOnNewEvent(3);
        // Interstitial clicks (adzType 1) also advance the persisted inters_click_level milestone
        // counter.
        if (this.adzConfig.adzType == 1) {
            handleAdsLevel(AppHelper.getApplication(), "inters_click_level");
        }
    }

    public String getBannerClickPos() {
        return "";
    }

    /**
     * The close time goes unchanged into both the URL and the map, in whatever unit the caller
     * uses.
     */
    protected void reportIntersClose(int time) {
        if (!this.canReportData) {
            return;
        }
        reportSever(getReportParam() + "&upType=" + 13 + "&itstCloseTime=" + time);
        HashMap<String, Object> reportMap = getReportHasMapParam();
        reportMap.put("itstCloseTime", time);
        reportEventSever(reportMap, 13);
    }

    public void reportJhAdvPrice() {

    }

    /**
     * The start time is reset and the request-error guard armed before the canReportData check.
     * This way fill time and the fail-once rule still work when data reporting is off, and the
     * union request goes out for any bidding type.
     */
    protected void reportRequestAd() {
        this.startRequestTime = System.currentTimeMillis();
        this.canReportRequestError = true;
        if (isBidding()) {
            reportUnionRequest();
        }
        if (!canReportData) return;
        reportSever(getReportParam() + "&upType=" + 1);
        adsOnNewEvent(0);
        reportEventSever(getReportHasMapParam(), 1);
    }

    /**
     * Fill time in seconds since the matching start time, capped at limitTime.
     */
    protected void reportRequest() {
        double time;
        if (isCacheRequest()) {
            // The start time is a double, so the division keeps fractions: 1840 ms gives 1.84,
            // which the URL shows as "1.8" while the map holds the raw 1.84.
            time = (System.currentTimeMillis() - this.startRequestTime) / 1000;
        } else {
            time = (System.currentTimeMillis() - this.startRotaRequestTime) / 1000;
        }
        //防止返回时间过长
        if (time > limitTime) {
            time = limitTime;
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        String fillTimeStr = String.format(Locale.US, "%.1f", time);
        String reportUrl = getReportParam() + "&upType=" + 2 + "&fillTime=" + fillTimeStr;

        reportSever(reportUrl);
        adsOnNewEvent(1);
        HashMap<String, Object> reportMap = getReportHasMapParam();
        reportMap.put("fillTime", time);
        double adPrice = getAdPrice();
        // A zero or negative price is reported as 0. "%.8f" turns 0.0025 into "0.00250000".
        if (adPrice <= 0) {
            adPrice = 0;
        }

        String price = String.format(Locale.US, "%.8f", adPrice);
        com.renronex.utils.LogUtil.LogE("价格上报相关 -adzType-" + this.adzConfig.adzType + "-请求成功 耗时 : " + fillTimeStr + "-platId-" + this.adPlatConfig.platId + " winPrice " + price);
        reportMap.put("winPrice", price);
        reportEventSever(reportMap, 2);
    }


    public boolean getStateFail() {
        return this.mState == STATE_FAIL;
    }

    /**
     * Counts a request (type 0) before sending the upType 17 bid request report.
     */
    public void notifyBidPriceRequest() {
        setNumCount(0);
        reportBidPriceRequest();
    }

    private void reportBidPriceRequest() {
        if (!canReportBidding) return;
        String prefex = getReportParam();
        String reportUrl = prefex + "&upType=" + 17;
        ReportParamsHelper.getInstance().reportSever(reportUrl);
        reportEventSever(getReportHasMapParam(), 17);
    }

    /**
     * Records a received response in the request-interval tracker, then reports bid success
     * (upType 18) with the current price.
     */
    public void notifyBidPriceRequestSuccess() {
        recordAdReqInterReceiveMessage(true);
        reportBidPriceRequestSuccess();
    }

    /**
     * Sends both the SHOW_TIMEOUT event and the upType 24 report, and only while canReportData is
     * true.
     */
    public void notifyShowTimeOut() {
        if (canReportData) {
            adsOnNewEvent(EventNames.SHOW_TIMEOUT);
            reportShowTimeOut();
        }
    }

    private void reportBidPriceRequestSuccess() {
        if (!canReportBidding) return;
        String prefex = getReportParam();
        String reportUrl = prefex + "&upType=" + 18;
        reportSever(reportUrl);
        HashMap<String, Object> reportMap = getReportHasMapParam();
        double adPrice = getAdPrice();
        if (adPrice <= 0) {
            adPrice = 0;
        }

        String price = String.format(Locale.US, "%.8f", adPrice);
        com.renronex.utils.LogUtil.LogE("价格上报相关 -platId-" + this.adPlatConfig.platId + " winPrice " + price);
        reportMap.put("winPrice", price);
        reportEventSever(reportMap, 18);
    }

    /**
     * Tracker key is platId_adzType_adzId, for example "101_1_7"; the same key format is used on
     * success and on failure.
     */
    public void recordAdReqInterReceiveMessage(boolean isSuccess) {
        String posId = getAdPlatId() + "_" + this.adzConfig.adzType + "_" + this.adzConfig.adzId;
        AdsUtil2.getInstance().recordAdReqInterReceiveMessage(posId, isSuccess, (int) this.adPlatConfig.reqInter);
    }

    public void receiveBidResult(boolean isWinner, double mPrice, String mErrorMsg, Map<String, Object> loser) {
    }

    /**
     * The error text goes out both as the priceError URL parameter and as a map entry, under
     * upType 19.
     */
    private void reportBidPriceRequestFail(String error) {
        if (!canReportBidding) return;
        String priceError = error;
        String prefex = getReportParam();
        String reportUrl = prefex + "&upType=" + 19 + "&priceError=" + priceError;
        reportSever(reportUrl);
        HashMap<String, Object> reportMap = getReportHasMapParam();
        reportMap.put("priceError", priceError);
        reportEventSever(reportMap, 19);
    }

    /**
     * Only a C2S adapter that bids during preload records the failure in the request-interval
     * tracker; the failure report is sent in every case, subject to canReportBidding.
     */
    public void notifyReportBidPriceRequestFail(String error) {
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {//预加载竞价
                recordAdReqInterReceiveMessage(false);
            }
        }
        reportBidPriceRequestFail(error);
    }

    /**
     * The bid-win report (upType 15); unlike the 17, 18 and 19 reports it does not check
     * canReportBidding.
     */
    private void reportBidPriceHeigh() {
        String prefex = getReportParam();
        String reportUrl = prefex + "&upType=" + 15;
        reportSever(reportUrl);
        reportEventSever(getReportHasMapParam(), 15);
    }

    /**
     * Counts a bid win (type 1), then sends the regular and union win reports.
     */
    public void notifyBidPriceHeigh() {
        setNumCount(1);
        reportBidPriceHeigh();
        reportUnionBidWin();
    }

    /**
     * Like every union report, this is sent only when getMediationType is positive, because
     * getReportMap returns null otherwise; the base class returns 0, which keeps union reports off
     * unless a subclass overrides it.
     */
    protected void reportUnionBidRequest() {
        HashMap<String, Object> reportMap = getReportMap();
        if (reportMap != null) {
            reportEventSever(reportMap, 17);
        }
    }

    /**
     * Disarms the union click and completion guards, so a new request cannot carry over the arming
     * from an earlier show.
     */
    protected void reportUnionRequest() {
        HashMap<String, Object> reportMap = getReportMap();
        if (reportMap != null) {
            this.canReportUnionClick = false;
            this.canReportUnionCompleted = false;
            reportEventSever(reportMap, 1);
        }
    }

    protected void reportUnionRequestTimeout() {
        HashMap<String, Object> reportMap = getReportMap();
        if (reportMap != null) {
            reportEventSever(reportMap, 10);
        }
    }

    protected void reportUnionRequestSuccess() {
        HashMap<String, Object> reportMap = getReportMap();
        if (reportMap != null) {
            // Always measured from startRotaRequestTime, unlike reportRequest, which uses
            // startRequestTime while isCacheRequest is true.
            double time = (System.currentTimeMillis() - this.startRotaRequestTime) / 1000;
            if (time > limitTime) {
                time = limitTime;
            }
            reportMap.put("fillTime", time);
            double adPrice = getAdPrice();
            if (adPrice <= 0) {
                adPrice = 0;
            }

            String price = String.format(Locale.US, "%.8f", adPrice);
            com.renronex.utils.LogUtil.LogE("价格上报相关 -platId-" + this.adPlatConfig.platId + " winPrice " + price);
            reportMap.put("winPrice", price);
            // The network name is sent under the priceError key, and only when it is not empty.
            String priceError = getAdNetworkName();
            if (!TextUtils.isEmpty(priceError)) {
                reportMap.put("priceError", priceError);
            }
            reportEventSever(reportMap, 2);
        }
    }

    /**
     * Reports the caller's price, formatted to eight decimals, instead of reading getAdPrice.
     */
    protected void reportUnionBidRequestSuccess(double upPrice) {
        HashMap<String, Object> reportMap = getReportMap();
        if (reportMap != null) {
            String price = String.format(Locale.US, "%.8f", Double.valueOf(upPrice));
            reportMap.put("winPrice", price);
            String priceError = getAdNetworkName();
            if (!TextUtils.isEmpty(priceError)) {
                reportMap.put("priceError", priceError);
            }
            reportEventSever(reportMap, 18);
        }
    }

    /**
     * Union click, sent once per union show; banners add the same pos value that reportClick
     * sends.
     */
    protected void reportUnionClick() {
        HashMap<String, Object> reportMap = getReportMap();
        if (reportMap != null && this.canReportUnionClick) {
            this.canReportUnionClick = false;
            if (this.adzConfig.adzType == 0) {
                reportMap.put("pos", getBannerClickPos());
            }
            reportMap.putAll(AdsEventReporter.getInstance().getGameParam());
            reportEventSever(reportMap, 4);
        }
    }

    /**
     * Full completion report under upType 16, sent at most once per show; afterwards it emits
     * event 5.
     */
    protected void reportVideoComplete() {
        if (!this.canReportVideoCompleted) return;
        this.canReportVideoCompleted = false;
        String completeType = "&upType=" + 16;
        String prefex = getReportParam();
        String scheme = prefex + ReportParamsHelper.getInstance().getGameParam() + completeType;
        com.renronex.utils.LogUtil.LogD("reportVideoComplete CompleteType : " + completeType);
        reportSever(scheme);
        HashMap<String, Object> reportMap = getReportHasMapParam();
        reportMap.putAll(AdsEventReporter.getInstance().getGameParam());
        reportEventSever(reportMap, 16);
        adsOnNewEvent(5);
        // Reward video slots (adzType 4) advance the video_click_level counter each time a
        // completion is reported.
        if (this.adzConfig.adzType == 4) {
            handleAdsLevel(AppHelper.getApplication(), "video_click_level");
        }
    }

    protected void reportUnionCompleted() {
        HashMap<String, Object> reportMap = getReportMap();
        if (reportMap != null && this.canReportUnionCompleted) {
            this.canReportUnionCompleted = false;
            reportMap.putAll(AdsEventReporter.getInstance().getGameParam());
            reportEventSever(reportMap, 16);
        }
    }

    /**
     * Arms the union click and completion guards, then fills the shared winPriceMap. reportShow
     * later overwrites the map with the same values, and getShowPrice reads winPrice back from it.
     */
    protected void reportUnionShow() {
        HashMap<String, Object> reportMap = getReportMap();
        if (reportMap != null) {
            this.canReportUnionClick = true;
            this.canReportUnionCompleted = true;
            String winPriceKey = "winPrice";
            String losePriceKey = "losePrice";
            String losePlatKey = "losePlat";
            String winPrice = String.format(Locale.US, "%.8f", getAdPrice());
            String losePrice = String.format(Locale.US, "%.8f", getLosePrice());
            String losePlat = String.valueOf(getLosePlat());
            winPriceMap.put(winPriceKey, winPrice);
            winPriceMap.put(losePriceKey, losePrice);
            winPriceMap.put(losePlatKey, losePlat);
            reportMap.putAll(AdsEventReporter.getInstance().getGameValueParam(this.adzConfig.adzCode));
            reportMap.putAll(winPriceMap);
            // Goes through reportEventSeverUnion, so this show report (upType 3) takes the normal
            // path, not the real-time one that reportEventSever uses for 3.
            reportEventSeverUnion(reportMap, 3);
        }
    }

    protected void reportUnionBidWin() {
        HashMap<String, Object> reportMap = getReportMap();
        if (reportMap != null) {
            reportEventSever(reportMap, 15);
        }
    }

    /**
     * The listener always hears of the failure first. The rest runs once per armed request, then
     * only when canReportData is true. The upType 23 report also needs the online flag
     * REPORT_REQUEST_AD_FAIL to parse as true, which defaults to false.
     */
    protected void reportRequestAdFail(String error) {
        if (this.mReaAdListener != null) {
            this.mReaAdListener.ReqCallBack(Boolean.valueOf(false));
        }
        if (!this.canReportRequestError) return;
        // Cleared before the canReportData check, so a failure that is suppressed still uses up
        // the one report allowed per request.
        this.canReportRequestError = false;
        if (!canReportData) return;
        if (PriceFormatUtils.toBoolean(OnlineConfig.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false)) {
            double time;
            if (isCacheRequest()) {
                time = (System.currentTimeMillis() - this.startRequestTime) / 1000;
            } else {
                time = (System.currentTimeMillis() - this.startRotaRequestTime) / 1000;
            }
            //防止返回时间过长
            if (time > limitTime) {
                time = limitTime;
            }
            String backTime = String.format(Locale.US, "%.1f", time);
            String reportUrl = getReportParam() + "&upType=" + 23 + "&backTime=" + backTime;
            reportSever(reportUrl);
            HashMap<String, Object> reportMap = getReportHasMapParam();
            reportMap.put("backTime", time);
            reportEventSever(reportMap, 23);
        }
        // Event 6 is sent whatever the online flag says, though adsOnNewEventError may still drop
        // it by sampling.
        adsOnNewEventError(6, 0, error);
    }

    /**
     * Arms the show-error guard so one show failure can be reported later. The union success
     * report does not depend on canReportData, but the regular one does.
     */
    protected void reportRequestAdScucess() {
        this.canReportShowError = true;
        if (this.mReaAdListener != null) {
            this.mReaAdListener.ReqCallBack(Boolean.valueOf(true));
        }
        reportUnionRequestSuccess();
        if (canReportData) reportRequest();
    }

    /**
     * Success path with no reports: it only arms the show-error guard and notifies the listener.
     */
    protected void reportWaterFallSuccess() {
        this.canReportShowError = true;
        if (this.mReaAdListener != null) {
            this.mReaAdListener.ReqCallBack(Boolean.valueOf(true));
        }
    }

    /**
     * Full show report. It arms the click and completion guards, writes the prices into
     * winPriceMap and sends upType 3 on the real-time path.
     */
    protected void reportShow(String mediationPlat, int mediationVersion) {
        this.canReportClick = true;
        this.canReportVideoCompleted = true;
        HashMap<String, Object> reportMap = getReportHasMapParam();
        String winPriceKey = "winPrice";
        String losePriceKey = "losePrice";
        String losePlatKey = "losePlat";
        String winPrice = String.format(Locale.US, "%.8f", getAdPrice());
        String losePrice = String.format(Locale.US, "%.8f", getLosePrice());
        String losePlat = String.valueOf(getLosePlat());
        winPriceMap.put(winPriceKey, winPrice);
        winPriceMap.put(losePriceKey, losePrice);
        winPriceMap.put(losePlatKey, losePlat);
        String reportUrl = getReportParam() + ReportParamsHelper.getInstance().getGameValueParam(this.adzConfig.adzCode) + "&upType=" + 3 + "&winPrice=" + winPrice + "&losePrice=" + losePrice + "&losePlat=" + losePlat;

        reportSever(reportUrl);
        reportMap.putAll(AdsEventReporter.getInstance().getGameValueParam(this.adzConfig.adzCode));
        reportMap.putAll(winPriceMap);
        reportEventSever(reportMap, 3);
        // For bidding adapters this reads back the winPrice string written a few lines above, so
        // it equals getAdPrice when positive and is 0 otherwise.
        double priceN = getShowPrice();
        // The ecpm callback receives the show price even when that price is 0.
        AdsManager.getInstance().ecpmCallBack(this.adzConfig.adzType, priceN);
        // The base isCanReportWFUserValueGroup returns true, so the price is stored for every show
        // unless a subclass overrides it.
        if (isCanReportWFUserValueGroup() || isBidding()) {//瀑布流 和 所有竞价价格也进入统计
            saveUserValueGroupPrice(priceN);
        }
        // Purchase and advertiser price reports happen only for cache requests. The price is
        // scaled by 1,000,000, so 0.0025 goes out as "2500.0".
        if (isCacheRequest()) {
            boolean canReportAdvPrice;
            canReportAdvPrice = reportAdvAppPurchase(priceN);
            // reportAdvAppPurchase runs even when the price is 0; its filter result, together with
            // a positive price, decides whether both price reports are sent.
            if (priceN > 0 && canReportAdvPrice) {
                reportAdvShowPrice(priceN);
                reportUnionAdvPrice("" + priceN * 1000000);
            }
        }
        if (this.adzConfig.adzType == 1) {
            handleAdsLevel(AppHelper.getApplication(), "inters_show_level");
        }
        // Banners (case 0) send no show event. Every other type reaches the default branch. There
        // adzType 1, or any slot whose code starts with "SPLASH2", gets the insert show event, and
        // the rest get the ad show event: adzType 4 with code "VIDEO" goes to adsOnAdShowNewEvent.
        switch (this.adzConfig.adzType) {
            case 0:
                break;
            case 1:
            default:
                if (this.adzConfig.adzType != 1 && (TextUtils.isEmpty(this.adzConfig.adzCode) || !this.adzConfig.adzCode.startsWith("SPLASH2"))) {
                    adsOnAdShowNewEvent();
                } else {
                    adsOnInsertShowNewEvent();
                }
        }
    }

    /**
     * For banners the show is counted only on the first show of this instance, because
     * isBannerShow is never reset here; other types count every show.
     */
    protected void reportShowAd(String mediationPlat, int mediationVersion) {
        if (this.adzConfig.adzType == 0) {
            if (!isBannerShow) {
                isBannerShow = true;
                setNumCount(2);
            }
        } else {
            setNumCount(2);
        }
        if (this.mReaAdListener != null) {
            this.mReaAdListener.ShowCallBack();
        }
        // The union show goes out before the canReportData check, so union reporting and the
        // listener are not affected by that flag.
        reportUnionShow();
        if (canReportData) {
            setUnityShowFlag();
            reportShow(mediationPlat, mediationVersion);
        }
    }

    /**
     * Ids above 10000 are folded by dividing by 100 (64205 becomes 642) before being compared with
     * the two listed ids.
     */
    private void setUnityShowFlag() {
        int platId = getAdPlatId();
        if (platId > 10000) {
            platId /= 100;
        }
        if (platId == 642 || platId == 244) {
            PreferenceHelper.getInstance().putBoolean(UNITY_IS_SHOW_FLAG, true);
        }
    }

    /**
     * Union advertiser price: the string is parsed back to a double as showPrice and always tagged
     * priceType 1.
     */
    protected void reportUnionAdvPrice(String showPrice) {
        HashMap<String, Object> reportMap = getReportMap();
        if (reportMap != null) {
            reportMap.putAll(AdsEventReporter.getInstance().getGameValueParam(this.adzConfig.adzCode));
            reportMap.put("showPrice", PriceFormatUtils.toDouble(showPrice));
            reportMap.put("priceType", 1);
            reportEventSever(reportMap, 22);
        }
    }

    /**
     * Scales the price by 1,000,000 and reports it with priceType 1, for example 0.0025 becomes
     * "2500.0".
     */
    private void reportAdvShowPrice(double price) {
        reportAdvPrice("" + price * 1000000, 1);
    }

    /**
     * Adds one to the persisted counter named by sp and sends a level event only when the new
     * count exactly equals a milestone. The 20th call sends level 5, and the 21st sends nothing.
     */
    private void handleAdsLevel(Context context, String sp) {
        int showNum = PreferenceHelper.getInstance().getInt(sp, 0) + 1;
        PreferenceHelper.getInstance().putInt(sp, showNum);
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (showNum == ads_clcik_nums[i]) {
                onEventByAdsClickNum(context, sp, ads_clcik_levels[i]);
                return;
            }
        }
    }

    /**
     * Sends the level as an attribute under the counter name, then a plain event named
     * counter_level, for example "inters_show_level_3".
     */
    private static void onEventByAdsClickNum(Context context, String counterName, int level) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("level", level);
        EventReporter.reportEventWithAttribute(counterName, hashMap, 1);
        counterName = counterName + "_" + level;
        ClickCounter.onEvent(counterName);
        LevelCounter.logEvent(counterName);
    }

    public abstract void notifyClickAd();

    /**
     * setNumCount(3) counts only the first click after each show, while the listener hears every
     * click. The union and full click reports have their own once-per-show guards.
     */
    protected void reportClickAd() {
        setNumCount(3);
        if (this.mReaAdListener != null) {
            this.mReaAdListener.ClickCallBack();
        }
        reportUnionClick();
        if (canReportData) {
            reportClick();
        }
    }

    public void reLoad(long delay) {}

    protected void reportVideoCompletedAd() {
        reportUnionCompleted();
        if (canReportData) {
            reportVideoComplete();
        }
    }

    /**
     * Runs on the bidding thread pool. A win URL is sent unchanged. In a loss URL the seat macro
     * is replaced by adm and the price macro by the loser price times 1000, so 0.0042 is formatted
     * from 4.2. An empty URL sends nothing.
     */
    public void notifyDisplayWinner(final boolean isWin, final String winNotify, final String lossNotify, final double loserBidPrice, final String adm) {
        BiddingThreadUtils.runOnThreadPool(() -> {
            String url = isWin ? winNotify : lossNotify;
            if (!isWin) {
                if (!TextUtils.isEmpty(url) && url.contains("${AUCTION_SEAT_ID}")) {
                    url = url.replace("${AUCTION_SEAT_ID}", adm);
                }
                if (!TextUtils.isEmpty(url) && url.contains("${AUCTION_PRICE}")) {
                    url = url.replace("${AUCTION_PRICE}", PriceFormatUtils.formatPrice(loserBidPrice * 1000, ""));
                }
            }
            if (!TextUtils.isEmpty(url)) {
                TrackingSender.send(url,1000);
            }
        });
    }

    /**
     * An empty display URL is skipped. Otherwise the price macro, if present, is replaced by the
     * price times 1000 before the URL is sent.
     */
    public void notifyAdDisplay(final String displayNotify, final double price) {
        BiddingThreadUtils.runOnThreadPool(() -> {
            String url = displayNotify;
            if (TextUtils.isEmpty(displayNotify)) {
                return;
            }
            if (url.contains("${AUCTION_PRICE}")) {
                url = url.replace("${AUCTION_PRICE}", PriceFormatUtils.formatPrice(price * 1000, ""));
            }
            TrackingSender.send(url,2500);
        });
    }

    /**
     * Returns null as the "union off" signal whenever the mediation type is 0 or negative; every
     * union report checks for it.
     */
    private HashMap<String, Object> getReportMap() {
        int mediationType = getMediationType();
        if (mediationType <= 0) {
            return null;
        }
        HashMap<String, Object> reportMap = getBaseReportParam();
        reportMap.put("mediationType", mediationType);
        return reportMap;
    }

    /**
     * Builds a new map on each call, so callers may add keys freely; sdkVer is fixed at 2.19.
     */
    private HashMap<String, Object> getBaseReportParam() {
        HashMap<String, Object> reportMap = new HashMap<>();
        reportMap.put("adzType", this.adzConfig.adzType);
        reportMap.put("platformId", this.adPlatConfig.platId);
        reportMap.put("adzPlat", this.adPlatConfig.adzPlat);
        reportMap.put("adIdVals", this.adPlatConfig.adIdVals);
        reportMap.put("adzId", this.adzConfig.adzId);
        reportMap.put("setId", this.adzConfig.setId);
        reportMap.put("flowGroupId", this.adzConfig.flowGroupId);
        reportMap.put("rotaId", this.adzConfig.rotaId);
        reportMap.put("adzReserved", this.adzConfig.adzReserved);
        reportMap.put("setReserved", this.adzConfig.setReserved);
        reportMap.put("flowGroupReserved", this.adzConfig.flowGroupReserved);
        reportMap.put("rotaReserved", this.adzConfig.rotaReserved);
        reportMap.put("sdkVer", 2.19);
        reportMap.put("device_memory_size", AppUtil.getDevMemory());
        reportMap.put("day_of_week", AppUtil.getDayOfWeek());
        reportMap.put("life_first", AppUtil.isNewUser());
        reportMap.put("error_msg", ErrorMsgManager.getInstance().getErrorMsgJson());
        AppUtil.putApiSourceMessage(reportMap);
        return reportMap;
    }

    /**
     * 0 keeps every union report off; mediation subclasses return a positive type.
     */
    protected int getMediationType() {
        return 0;
    }

    protected String getAdNetworkName() {
        return "";
    }

    /**
     * The creative id is passed on only for platform 528 after folding ids above 10000 (52801
     * becomes 528); otherwise it is an empty string.
     */
    private String getCreativeId() {
        if (TextUtils.isEmpty(this.creativeId)) {
            return "";
        }
        int platId = getAdPlatId();
        int generalPlatId = platId > 10000 ? platId / 100 : platId;
        if (generalPlatId == 528) {
            return this.creativeId;
        }
        return "";
    }

    /**
     * Extra parameters are added after the base keys, so a subclass can override any of them,
     * platformId included.
     */
    private HashMap<String, Object> getReportHasMapParam() {
        HashMap<String, Object> reportMap = getBaseReportParam();
        if (getExtraReportParameter() != null && getExtraReportParameter().size() > 0) {
            reportMap.putAll(getExtraReportParameter());
        }
        if (!TextUtils.isEmpty(getCreativeId())) {
            reportMap.put("creative_id", getCreativeId());
        }
        return reportMap;
    }

    /**
     * URL form of the base parameters. It leaves out adzPlat, adIdVals and the API source data,
     * and ReportParamsHelper turns the map into the query prefix that the callers extend.
     */
    private String getReportParam() {
        HashMap<String, Object> reportMap = new HashMap<>();
        reportMap.put("adzType", this.adzConfig.adzType);
        reportMap.put("platformId", this.adPlatConfig.platId);
        reportMap.put("adzId", this.adzConfig.adzId);
        reportMap.put("setId", this.adzConfig.setId);
        reportMap.put("flowGroupId", this.adzConfig.flowGroupId);
        reportMap.put("rotaId", this.adzConfig.rotaId);
        reportMap.put("adzReserved", this.adzConfig.adzReserved);
        reportMap.put("setReserved", this.adzConfig.setReserved);
        reportMap.put("flowGroupReserved", this.adzConfig.flowGroupReserved);
        reportMap.put("rotaReserved", this.adzConfig.rotaReserved);
        reportMap.put("sdkVer", 2.19);
        reportMap.put("device_memory_size", AppUtil.getDevMemory());
        reportMap.put("day_of_week", AppUtil.getDayOfWeek());
        reportMap.put("life_first", AppUtil.isNewUser());
        reportMap.put("error_msg", ErrorMsgManager.getInstance().getErrorMsgJson());
        return ReportParamsHelper.getInstance().getParam(reportMap);
    }

    /**
     * Sent at most once per armed success. The guard is cleared before the canReportData check,
     * and the platform id and version are sent as the error code and message.
     */
    protected void reportShowAdError(final int mediationPlat, final String mediationVersion) {
        if(!canReportShowError){
            return;
        }
        canReportShowError = false;
        if (!canReportData) {
            return;
        }

        adsOnNewEventError(7, mediationPlat, mediationVersion);
    }

    public boolean isC2SBidding() {
        return this.bidType == AdsBidType.C2S;
    }

    public boolean isLoaded() {
        return false;
    }

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyRequestAdFail(String error);

    public abstract void notifyShowAd();

    public abstract void notifyShowAdError(int code, String error);

    public abstract void finish();

    public void postCollapseClose() {}

    /**
     * Sends timeout reports (upType 10) on both the regular and the union path; it does not check
     * canReportData.
     */
    public void reportTimeOutFail() {
        String reportUrl = getReportParam() + "&upType=" + 10;
        reportSever(reportUrl);
        reportEventSever(getReportHasMapParam(), 10);
        reportUnionRequestTimeout();
    }

    public void setReaAdListener(AdEventListener listener) {
        this.mReaAdListener = listener;
    }

    public void setBannerReadAdListener(BannerAdListener2 listener) {
        this.readBannerAdListener = listener;
    }

    public void setReqOutTime(int time) {
        this.reqOutTime = time;
    }

    protected void setRotaRequestTime() {
        this.startRotaRequestTime = System.currentTimeMillis();
    }

    public double getStartRotaRequestTime(){
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public void setStateStart() {
        this.mState = STATE_START;
    }

    public void startShowAd() {}

    /**
     * A negative time is only logged: the flags and any earlier timer stay as they were. A time of
     * 0 is accepted and fires almost at once.
     */
    public void startTimer(int time) {
        if (time < 0) {
            com.renronex.utils.LogUtil.LogE("startTimer time < 0");
            return;
        }

        // Every one-shot guard is cleared, so nothing from an earlier show or request can be
        // reported during the new request.
        this.canReportClick = false;
        this.canReportVideoCompleted = false;
        this.canReportRequestError = false;

        this.canReportShowError = false;
        // The earlier scheduler is shut down first, so only one timeout is ever pending per
        // adapter.
        if (this.reqTimeListenerTimer != null) {
            this.reqTimeListenerTimer.shutdownNow();
            this.reqTimeListenerTimer = null;
        }
        this.reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
        // Runs on the timer thread in this order: mark the timeout, report it, fail the request
        // with REQUEST_TIMEOUT_ERROR, then let the subclass clean up in requestTimeOut.
        this.reqTimeListenerTimer.schedule(new Runnable() {
            @Override
            public void run() {
                PlatformAdsAdapter.this.isTimeOut = true;
                PlatformAdsAdapter.this.reportTimeOutFail();
                PlatformAdsAdapter.this.notifyRequestAdFail(PlatformAdsAdapter.this.REQUEST_TIMEOUT_ERROR);
                PlatformAdsAdapter.this.requestTimeOut();
            }
        }, time, TimeUnit.MILLISECONDS);
    }

    public void startTimer() {
        startTimer(this.reqOutTime);
    }

    protected boolean isPreLoadBid() {
        return false;
    }

    public void stopLoad() {}

    /**
     * Must be called once the request succeeds or fails; otherwise the scheduled task still fires
     * and reports a timeout after the fact.
     */
    public void stopTimer() {
        if (this.reqTimeListenerTimer != null) {
            this.reqTimeListenerTimer.shutdownNow();
            this.reqTimeListenerTimer = null;
        }
    }

    public void switchRootView(View mrl) {}

    public void requestC2STimeOut() {}

    public boolean isBidding() {
        return this.bidType != AdsBidType.WTF;
    }

    public boolean isTimeOut() {
        return this.isTimeOut;
    }

    /**
     * The base returns true, so request timing uses startRequestTime unless a subclass overrides
     * this.
     */
    public boolean isCacheRequest() {
        return true;
    }

    public AdPlatConfig getAdPlatConfig() {
        return this.adPlatConfig;
    }

    public AdPlatConfig getNewAdPlatConfig() {
        return this.newAdPlatConfig;
    }

    public int getAdPlatId() {
        return this.adPlatConfig.platId;
    }

    /**
     * True only when the floor price parsed by setFloorPrice is exactly 0.001.
     */
    public boolean isSpecialBannerFloorPriceConfig() {
        return this.getConfigAdPrice().doubleValue() == 0.001;
    }

    /**
     * Key of the form platId_adzCode_adzType, for example "101_VIDEO_4".
     */
    protected String getPlatAdzCodeAdzTypeKey() {
        return this.adPlatConfig.platId + "_" + this.adzConfig.adzCode + "_" + this.adzConfig.adzType;
    }

    public int getReqOutTime() {
        return this.reqOutTime;
    }

    public int getShowOutTime() {
        return AdsUtil2.getInstance().getShowOutTime(this.adPlatConfig.showOutTime);
    }

    /**
     * A custom value is returned as is when it is larger than the raw rotaTimeout; otherwise
     * rotaTimeout times 1000 is returned. With custom 0 and rotaTimeout 5 the result is 5000, and
     * with custom 3000 it is 3000.
     */
    public int getRotaTimeOut() {
        int costomReqTimeOut = getCostomSkipOutTime();
        int rotaTimeOut = this.adPlatConfig.rotaTimeout;
        return costomReqTimeOut > rotaTimeOut ? costomReqTimeOut : rotaTimeOut * 1000;
    }


    public int getAdGroupId() {
        return this.adPlatConfig.groupId;
    }

    /**
     * Bidding adapters return the bid price as is. Otherwise a positive SDK price wins, and the
     * configured price is the fallback: SDK 0 with config 0.002 gives 0.002.
     */
    public Double getAdPrice() {
        if (isBidding()) {
            return biddingPrice;
        }
        double price = getSDKPrice();
        if (price > 0) {
            return price;
        }
        return this.adPlatConfig.price;
    }

    /**
     * Sort key: price in millionths minus priority, with platId/1e6 as a tie-break. Price 0.002,
     * priority 3 and platId 101 give 1997.000101.
     */
    public double getAdpricePlatId() {
        double price = this.getAdPrice() * 1000000;
        return price - this.adPlatConfig.priority + this.adPlatConfig.platId / 1000000.0;
    }

    public int getAdPriority() {
        return this.adPlatConfig.priority;
    }

    /**
     * Sort key: (priority + percent) times 100 plus platId/1e6. Priority 2, percent 0.5 and platId
     * 101 give 250.000101.
     */
    public double getAdPriorityPercent() {
        return (this.adPlatConfig.priority + this.adPlatConfig.percent) * 100 + this.adPlatConfig.platId / 1000000.0;
    }

    public double getAdPercent() {
        return this.adPlatConfig.percent;
    }

    public int getState() {
        return this.mState;
    }

    public boolean getStateRequest() {
        return this.mState == STATE_REQUEST;
    }

    public boolean getStateStart() {
        return this.mState == STATE_START;
    }

    public boolean getStateSuccess() {
        return this.mState == STATE_SUCCESS;
    }

    public void resetBidShowNumCount() {

    }
    /**
     * The default of 0 makes getRotaTimeOut use rotaTimeout times 1000 for any non-negative
     * rotaTimeout.
     */
    public int getCostomSkipOutTime() {
        return 0;
    }
    /**
     * 设置竞价价格
     * @param mBiddingPrice 竞价价格
     */
    public void setBidAdPrice(double mBiddingPrice) {
        this.biddingPrice = mBiddingPrice;
    }

    /**
     * 设置竞价类型
     * @param bidType
     */
    public void setBiddingType(AdsBidType bidType) {
        this.bidType = bidType;
    }

    public AdsBidType getBiddingType() {
        return bidType;
    }

    /**
     * Returns the floor price set through setFloorPrice, 0 until then.
     */
    public Double getConfigAdPrice() {
        return floorPrice;
    }

    public void setFloorPrice(String fp) {
        this.floorPrice = PriceFormatUtils.toDouble(fp);
    }

    public Double getShowNumPercent() {
        return 0.0;
    }

    public double getSDKPrice() {
        return 0;
    }

    public long getShowBannerTime() {
        return this.showBannerTime;
    }

    public void setShowTime(long showTime) {
        this.showBannerTime = showTime;
    }

    public boolean isReachMaxCacheTime() {
        return System.currentTimeMillis() - cacheBannerTime > 3600000L; //缓存超过60分钟
    }

    public void setCacheBannerTime(long time) {
        this.cacheBannerTime = time;
    }

    /**
     * 外部平台c2s
     */
    public boolean isOutPlatC2SShowAdapter() {
        return isOutPlatC2SShowAdapter;
    }

    /**
     * 外部平台c2s
     */
    public void setIsOutPlatC2SShowAdapter(boolean isOutPlatC2SShowAdapter) {
        this.isOutPlatC2SShowAdapter = isOutPlatC2SShowAdapter;
    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }
    /**
     * True for C2S adapters that bid at request time instead of during preload.
     */
    public boolean isRequestAndLoad() {
        return AdsBidType.C2S == bidType && !isPreLoadBid();
    }

    /**
     * Callbacks from the report paths: ReqCallBack comes from the request success and fail paths,
     * ShowCallBack from reportShowAd and ClickCallBack from reportClickAd.
     */
    public interface AdEventListener {
        /**
         * 请求结果回调
         * 
         * @param isVideoLoadSuc
         */
        void ReqCallBack(Boolean isVideoLoadSuc);

        /**
         * show
         */
        void ShowCallBack();

        /**
         * click
         */
        void ClickCallBack();
    }
    public interface BannerAdListener2 {
        void BannerShowCallBack();

        void BannerReqCallBack(boolean succ);
    }

    public double getLosePrice() {
        return losePrice;
    }

    public void setLosePrice(double losePrice) {
        this.losePrice = losePrice;
    }

    public int getLosePlat() {
        return losePlat;
    }

    public void setLosePlat(int losePlat) {
        this.losePlat = losePlat;
    }

    /**
     * Bidding adapters read the winPrice string last written to winPriceMap; others use
     * getAdPrice. A zero or negative result becomes 0.
     */
    private double getShowPrice() {
        double showPrice = 0;
        if (isBidding()) {
            double winPrice = 0;
            if (winPriceMap.containsKey("winPrice")) {
                winPrice = PriceFormatUtils.toDouble(winPriceMap.get("winPrice"));
            }
            if (winPrice > 0) {
                showPrice = winPrice;
            }
        } else {
            double price = getAdPrice();
            if (price > 0) {
                showPrice = price;
            }
        }
        return showPrice;
    }

    /**
     * advValue goes as text into the URL and is parsed to a double for the map, with highest sent
     * as priceType, both under upType 22.
     */
    public void reportAdvPrice(String advValue, int highest) {
        String gameValue;
        String reportUrl = (getReportParam() + "&showPrice=" + advValue + "&priceType=" + highest) + "&upType=22" + ReportParamsHelper.getInstance().getGameValueParam(this.adzConfig.adzCode);
        com.renronex.utils.LogUtil.LogE("DAUAdsAdapter reportPrice : " + reportUrl);

        ReportParamsHelper.getInstance().reportSever(reportUrl);
        HashMap<String, Object> reportMap = getReportHasMapParam();
        gameValue = "showPrice";
        reportMap.putAll(AdsEventReporter.getInstance().getGameValueParam(this.adzConfig.adzCode));
        reportMap.put(gameValue, PriceFormatUtils.toDouble(advValue));
        reportMap.put("priceType", highest);
        reportEventSever(reportMap, 22);
    }

    /**
     * paymentType starts at -1, becomes 0 for the "VIDEO" slot code, and becomes 1 when an
     * interstitial is served as video, which overrides the other two. Precision is 3 for bidding
     * and 2 otherwise. The filter decision from AdsUtil2 is both handed to the reporter and
     * returned to reportShow.
     */
    private boolean reportAdvAppPurchase(double price) {
        int paymentType = -1;//默认值
        if (TextUtils.equals(this.adzConfig.adzCode, "VIDEO")) {
            paymentType = 0;
        }
        PurchaseReporter.PurchaseInfo info = null;
        paymentType = isIntToVideo() ? 1 : paymentType;
        info = new PurchaseReporter.PurchaseInfo(price, adPlatConfig.platId, getNewEventAdzCode(), "",paymentType);
        info.setPrecisionType(isBidding() ? 3 : 2);
        info.setRate(adPlatConfig.rate);
        info.setCreativeId(creativeId);
        boolean canReportAdvPrice = AdsUtil2.canReportPurchase(price, adPlatConfig.adzPlat + "", adzConfig.priceFilterMap);
        PurchaseReporter.getInstance().reportAdvAppPurchaseIfCan(info,canReportAdvPrice);
        return canReportAdvPrice;
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    /**
     * Stores the show price per slot type in EcpmValueStore.
     */
    public void saveUserValueGroupPrice(double price) {
        EcpmValueStore.getInstance().saveEcpmValue(adzConfig.adzType, price);
    }

    /**
     * adzUnionType indexes jhsdk_key, so it must be 0 or 1, or the lookup throws
     * ArrayIndexOutOfBoundsException. adz_type is sent as 4 when an interstitial is served as
     * video.
     */
    private void adsOnAdShowNewEvent() {
        HashMap<String, Object> map = createBaseNewEvent();
        map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        map.put("adz_type", isIntToVideo() ? 4 : adzConfig.adzType);
        map.put("creative_id", creativeId);
        map.put("int_video", isIntToVideo() ? 1 : 0);
        com.renronex.utils.LogUtil.LogD("dbt_ad_show creativeId : " + creativeId);
        map.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        com.common.common.utils.EventReporter.report(EventNames.names[2], map, 1, 4);
    }

    /**
     * An interstitial served as video is reported as an ad show instead. inter_name and
     * mode_difficulty are added only when set, with -1 meaning no difficulty.
     */
    private void adsOnInsertShowNewEvent() {
        if (isIntToVideo()) {
            adsOnAdShowNewEvent();
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent();
        if (!TextUtils.isEmpty(AdsSdkController.getInstance().mInterName)) {
            map.put("inter_name", AdsSdkController.getInstance().mInterName);
        }
        if (CommonParamsHolder.getInstance().getDifficulty() != -1) {
            map.put("mode_difficulty", CommonParamsHolder.getInstance().getDifficulty());
        }
        map.put("creative_id", creativeId);
        com.renronex.utils.LogUtil.LogD("insert_show creativeId : " + creativeId);
        map.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        com.common.common.utils.EventReporter.report("insert_show", map, 1, 4);
    }

    /**
     * When the interstitial is served as video, the close is reported as event 5 with int_video=1
     * instead of insert_close.
     */
    public void adsOnInsertCloseNewEvent() {
        if (!canReportData) {
            return;
        }
        if (isIntToVideo()) {
            adsOnNewEvent(5);
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent();
        if (CommonParamsHolder.getInstance().getDifficulty() != -1) {
            map.put("mode_difficulty", CommonParamsHolder.getInstance().getDifficulty());
        }
        if (!TextUtils.isEmpty(AdsSdkController.getInstance().mInterName)) {
            map.put("inter_name", AdsSdkController.getInstance().mInterName);
        }
        map.putAll(AdsEventReporter.getInstance().getGameParam(adzConfig.adzCode));
        com.common.common.utils.EventReporter.report("insert_close", map, 1, 4);
    }

    private void adsOnAdTimeOutShowNewEvent() {
        com.renronex.utils.LogUtil.LogDByDebug("上报特殊展示事件 ads_ad_show_timeout showType："+showType);
        HashMap<String, Object> map = createBaseNewEvent();
        map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        map.put("adz_type", adzConfig.adzType);
        map.put("creative_id", creativeId);
        map.put("show_type", showType);
        com.renronex.utils.LogUtil.LogD("ads_ad_show_timeout creativeId : " + creativeId);
        map.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        com.common.common.utils.EventReporter.report("ads_ad_show_timeout", map, 1, 4);
    }

    /**
     * Same event as the private overload, but with show_type supplied by the caller.
     */
    public void adsOnAdTimeOutShowNewEvent(int adShowType) {
        com.renronex.utils.LogUtil.LogDByDebug("上报特殊展示事件 ads_ad_show_timeout showType："+adShowType);
        HashMap<String, Object> map = createBaseNewEvent();
        map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        map.put("adz_type", adzConfig.adzType);
        map.put("creative_id", creativeId);
        map.put("show_type", adShowType);
        com.renronex.utils.LogUtil.LogD("ads_ad_show_timeout creativeId : " + creativeId);
        map.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        com.common.common.utils.EventReporter.report("ads_ad_show_timeout", map, 1, 4);
    }

    public void adsOnNewEvent(int adsEvent) {
        adsOnNewEvent(adsEvent, 0);
    }

    /**
     * Event 6 is dropped unless the ad report is sampled; other indexes are always sent, with the
     * event name taken from EventNames.names.
     */
    public void adsOnNewEventError(int adsEvent, int errorCode, String errorMsg) {
        if (adsEvent == 6 && !CommonParamsHolder.getInstance().isAdReportSampled()) {
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent();
        map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        map.put("adzErrorCode", errorCode);
        map.put("adzErrorMsg", errorMsg);
        map.putAll(CommonParamsHolder.getInstance().buildGameParams());
        com.common.common.utils.EventReporter.report(EventNames.names[adsEvent], map, 1, 4);
    }

    /**
     * Indexed by adzConfig.adzUnionType in every event builder.
     */
    private String[] jhsdk_key = new String[]{"dbt", "admob"};
    /**
     * Only indexes 3, 4 and 5 build and send an event; any other index returns without sending.
     */
    public void adsOnNewEvent(int adsEvent, int reClick) {
        if (adsEvent == 3 || adsEvent == 4 || adsEvent == 5) {
            HashMap<String, Object> map = createBaseNewEvent();
            map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
            // Click and completion events on a video slot or a video-served interstitial carry
            // int_video, which is 1 only in the interstitial case.
            if ((adsEvent == 3 || adsEvent == 5) && (isIntToVideo() || TextUtils.equals(this.adzConfig.adzCode, "VIDEO"))) {
                map.put("int_video", isIntToVideo() ? 1 : 0);
            }
            // Click events carry reClick (0 for the first click after a show, 1 for a repeat) and
            // the creative id; other events carry the common game parameters.
            if (adsEvent == 3) {
                map.put("reClick", reClick);
                map.put("creative_id", creativeId);
                com.renronex.utils.LogUtil.LogD("dbt_ad_click creativeId : " + creativeId);
                map.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
            } else {
                map.putAll(CommonParamsHolder.getInstance().buildGameParams());
            }
            com.common.common.utils.EventReporter.report(EventNames.names[adsEvent], map, 1, 4);
        }
    }

    /**
     * Extra parameters may override platId and supply pPlatId, each parsed with a fallback: a
     * platformId that does not parse keeps the configured id, and pPlatId falls back to 0.
     */
    private HashMap<String, Object> createBaseNewEvent() {
        int platId = this.adPlatConfig.platId;
        int pPlatId = 0;
        HashMap<String, Object> reportMap = getExtraReportParameter();
        if (reportMap != null) {
            if (reportMap.containsKey("platformId")) {
                platId = PriceFormatUtils.toInt(reportMap.get("platformId"), this.adPlatConfig.platId);
            }
            if (reportMap.containsKey("pPlatId")) {
                pPlatId = PriceFormatUtils.toInt(reportMap.get("pPlatId"), 0);
            }
        }
        HashMap<String, Object> map = new HashMap();
        map.put("appId", AdsSdkController.getInstance().appId);
        map.put("adzId", this.adzConfig.adzId);
        map.put("platId", platId);
        map.put("pplatid", pPlatId);
        map.put("adzCode", getNewEventAdzCode());
        map.put("setId", this.adzConfig.setId);
        map.put("flowGroupId", this.adzConfig.flowGroupId);
        map.put("rotaId", this.adzConfig.rotaId);
        return map;
    }

    /**
     * 获取配置参数
     *
     * @return
     */
    private HashMap<String, Object> getReportHasMapParam(int networkId, int pPlatId, String adIdVal) {
        // Same keys as getBaseReportParam, but with the caller's platform id, parent plat and ad
        // id in place of this adapter's.
        HashMap<String, Object> reportMap = new HashMap<>();
        reportMap.put("adzType", this.adzConfig.adzType);
        reportMap.put("platformId", networkId);
        reportMap.put("adzPlat", pPlatId);
        reportMap.put("adIdVals", adIdVal);
        reportMap.put("adzId", this.adzConfig.adzId);
        reportMap.put("setId", this.adzConfig.setId);
        reportMap.put("flowGroupId", this.adzConfig.flowGroupId);
        reportMap.put("rotaId", this.adzConfig.rotaId);
        reportMap.put("adzReserved", this.adzConfig.adzReserved);
        reportMap.put("setReserved", this.adzConfig.setReserved);
        reportMap.put("flowGroupReserved", this.adzConfig.flowGroupReserved);
        reportMap.put("rotaReserved", this.adzConfig.rotaReserved);
        reportMap.put("sdkVer", 2.19);
        reportMap.put("device_memory_size", AppUtil.getDevMemory());
        reportMap.put("day_of_week", AppUtil.getDayOfWeek());
        reportMap.put("life_first", AppUtil.isNewUser());
        reportMap.put("error_msg", ErrorMsgManager.getInstance().getErrorMsgJson());
        AppUtil.putApiSourceMessage(reportMap);
        return reportMap;
    }

    /**
     * 上报请求事件(请求竞价)
     *
     * @param networkId 上报渠道号
     * @param pPlatId   当前请求渠道号
     * @param adIdVal   上报渠道ID
     * @param isSubPlat 是否为子分支
     * @param subPlatId 父分支渠道号
     */
    public void reportBidPriceRequest(int networkId, int pPlatId, String adIdVal, int isSubPlat, int subPlatId) {
        if (!canReportBidding) return;
        HashMap<String, Object> reportMap = getReportHasMapParam(networkId, pPlatId, adIdVal);
        // The sub-plat fields are added only when both values are non-zero, so a child request
        // from reportChildBidRequest gets them only when the mediation type and the parent platId
        // are both non-zero.
        if (isSubPlat != 0 && subPlatId != 0) {
            reportMap.put("isSubPlat", isSubPlat);
            reportMap.put("pPlatId", subPlatId);
        }
        reportEventSever(reportMap, 17);
    }

    /**
     * Sets upType on the map, overwriting any earlier value. Show reports (3) go to the real-time
     * sender and every other type to the regular one.
     */
    private void reportEventSever(HashMap<String, Object> reportMap, int upType) {
        reportMap.put("upType", upType);
        if (upType == 3) {
            AdsEventReporter.getInstance().reportEventSeverRealTime(reportMap);
        } else {
            AdsEventReporter.getInstance().reportEventSever(reportMap);
        }
    }

    /**
     * Always uses the regular sender, even for upType 3.
     */
    private void reportEventSeverUnion(HashMap<String, Object> reportMap, int upType) {
        reportMap.put("upType", upType);
        AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

    private void reportSever(String url) {
        ReportParamsHelper.getInstance().reportSever(url);
    }

    /**
     * Show-timeout report, upType 24, sent both as a URL and as a map.
     */
    private void reportShowTimeOut() {
        String reportUrl = getReportParam() + "&upType=" + 24;
        ReportParamsHelper.getInstance().reportSever(reportUrl);
        reportEventSever(getReportHasMapParam(), 24);
    }

    /**
     * Package-private and shared with clones. Both show paths write winPrice, losePrice and
     * losePlat here, and getShowPrice reads winPrice back.
     */
    HashMap<String, String> winPriceMap = new HashMap<>();
    private volatile boolean isJoinShowComparePrice = false;//是否为参展广告参与展示价格比较
    private volatile boolean isSdkShowCallback = false;//是否有SDK展示回调
    private volatile boolean isSdkRevenueCallback = false;//是否有SDK收益回调
    public void setJoinShowComparePrice(boolean joinShowComparePrice) {
        isJoinShowComparePrice = joinShowComparePrice;
    }

    public boolean isJoinShowComparePrice() {
        return isJoinShowComparePrice;
    }

    public void setSdkShowCallback(boolean sdkShowCallback) {
        isSdkShowCallback = sdkShowCallback;
    }

    public boolean isSdkShowCallback() {
        return isSdkShowCallback;
    }

    public boolean isSdkRevenueCallback() {
        return isSdkRevenueCallback;
    }

    public void setSdkRevenueCallback(boolean sdkRevenueCallback) {
        isSdkRevenueCallback = sdkRevenueCallback;
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return null;
    }
    /**
     * 记录次数
     *
     * @param type 0:request 1:bid win 2:show 3:click
     */
    public void setNumCount(int type) {
        // A click (type 3) counts only when armed by the previous show (type 2), so only the first
        // click per show counts. Slot types 4, 1 and 2 also count the show under adzId_platId_2.
        // The per-platform and slot-wide keys, such as "1_7_101_2" and "1_7_all_2", are written
        // only when the matching timesLimit is non-empty and not "0,0,0,0".
        if (type == 3) {
            if (!isCanAddNumClickCount) {
                return;
            }
            isCanAddNumClickCount = false;
        }
        if (type == 2) {
            isCanAddNumClickCount = true;
            if (adzConfig.adzType == 4 || adzConfig.adzType == 1 || adzConfig.adzType == 2) {
                BaseConfigManager.getInstance().setNumCount(adzConfig.adzId + "_" + getAdPlatId() + "_" + type);
            }
        }
        if (!TextUtils.isEmpty(this.adPlatConfig.timesLimit) && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0")) {
            BaseConfigManager.getInstance().setNumCount(adzConfig.adzType + "_" + adzConfig.adzId + "_" + getAdPlatId() + "_" + type);
        }
        if (!TextUtils.isEmpty(this.adzConfig.timesLimit) && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
            BaseConfigManager.getInstance().setNumCount(adzConfig.adzType + "_" + adzConfig.adzId + "_" + "all" + "_" + type);
        }
    }

    //是否加载竞价banner
    private volatile boolean isLoadBidBanner = false;
    //banner是否已展示
    private volatile boolean isBannerShow = false;
    /**
     * Armed by each show and consumed by the first counted click.
     */
    private volatile boolean isCanAddNumClickCount = false;

    public void setLoadBidBanner(boolean loadBidBanner) {
        isLoadBidBanner = loadBidBanner;
    }

    public boolean isLoadBidBanner() {
        return isLoadBidBanner;
    }

    /**
     * Sends the max_filled_value event straight to the common reporter, with the revenue under
     * error_revenue and no upType.
     */
    protected void reportFilledValueEvent(String adNetworkName, String placementId, double revenue) {
        HashMap<String, Object> map = new HashMap<>(5);
        map.put("adzCode", adzConfig.adzCode);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("platId", adPlatConfig.platId);
        map.put("adNetworkName", adNetworkName);
        map.put("placementId", placementId);
        map.put("error_revenue", revenue);
        com.common.common.utils.EventReporter.report("max_filled_value", map, 1);
    }
}
