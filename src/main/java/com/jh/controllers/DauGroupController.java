/*
 * Runs a grouped waterfall of ad platform adapters next to the bidding logic inherited from
 * BaseBidController, then picks which cached ad to show. load(), reSetConfig and the retry
 * runnables apply any pending config, sync platAdapters and outPlatAdapters with it, and register
 * a net-controller task that starts the outside adapters at once and then waterfall group 1. The
 * idle adapters of a group start one second apart. Their load callbacks and the TimeDownRunnable
 * watchdog lead into checkRequestComplete, which either moves to the next group or ends the round
 * and compares the best waterfall price with the bid winner. Successful waterfall loads are cached
 * in loadAdapters, and show() takes the better of that cache, the bid winner or a C2S cache,
 * remembering it in mShowAdapter.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.ads.adapters.PlatformAdsAdapter;
import com.jh.biddingkit.utils.BiddingThreadUtils;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.LogUtil;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;

public class DauGroupController extends BaseBidController {
    String logTag = "DAUGroupController";
    /**
     * Waterfall cache keyed by getAdPriorityPercent(). Keys iterate in ascending order, and a
     * second adapter with the same key overwrites the first.
     */
    ConcurrentSkipListMap<Double, PlatformAdsAdapter> loadAdapters = new ConcurrentSkipListMap<>();
    /**
     * Waterfall adapters keyed by platform id, kept in step with config.adPlatDistribConfigs by
     * stopOldPlatAdapter and addNewPlatAdapter.
     */
    HashMap<Integer, PlatformAdsAdapter> platAdapters = new HashMap<>();
    Map<Integer, PlatformAdsAdapter> requestGroupAdapters = new ConcurrentHashMap<>(); //对应组加载的适配器
    boolean isCompleteRequest = true;//一轮请求已经结束
    int reqIntervalMs;//轮询间隔
    int reqOutTimeMs; //请求超时
    /**
     * Start of the current round, reset when group 1 starts. Later groups compare elapsed time
     * against reqOutTimeMs.
     */
    long requestStartTime = System.currentTimeMillis();
    int delayRequestMs = 3000;
    /**
     * Group being requested now; groups are walked upward from 1.
     */
    int currentGroupId = 1;
    /**
     * Per-adapter timeout in ms given to each started waterfall adapter. The group watchdog waits
     * this plus 2000 ms.
     */
    int skipOutTimeMs;
    /**
     * Fallback returned by getShowOutTime when nothing is on screen.
     */
    int defaultShowOutTime = 4000;
    public Handler mHandler;
    /**
     * Queue of the group most recently started; each requestAdaptersByGroup call builds a new one.
     */
    AdapterRequestQueue adapterQueue;
    /**
     * Outside adapters keyed by platform id. They are requested apart from the group rotation, and
     * isWaterfallLoaded ignores their cache entries.
     */
    HashMap<Integer, PlatformAdsAdapter> outPlatAdapters = new HashMap<>();
    private volatile boolean isRequestAds = false;  // 首次是否调用请求

    @Override
    public void init(Context context) {
        // initAd runs after the base init and reads its timing values from config.
        super.init(context);
        initAd(context);
    }

    private void initAd(Context context) {
        // With no config this returns early, leaving the timing fields at zero and mHandler
        // unassigned.
        if (null == config) return;
        // Config values are in seconds. Multiplying by 1000.0 and truncating with intValue gives
        // ms, e.g. 2.5 becomes 2500.
        reqOutTimeMs = new Double(config.reqOutTime * 1000.0).intValue();
        skipOutTimeMs = new Double(config.skipOutTime * 1000.0).intValue();
        log("iReqOutTime : " + reqOutTimeMs + "  skipOutTime : " + skipOutTimeMs);
        // Both limits are replaced together if either is below its floor. Config skipOutTime 20
        // and reqOutTime 120 give 20000 and 120000; the first is under 30000, so they become 60000
        // and 300000.
        if (skipOutTimeMs < (1000 * 30) || reqOutTimeMs < (1000 * 100)) {
            skipOutTimeMs = 60000;
            reqOutTimeMs = 300000;
        }
        reqIntervalMs = new Double(config.reqInterTime * 1000.0).intValue();
        // The polling interval has a 5000 ms floor, so a configured 2 s becomes 5000.
        if (reqIntervalMs < 1000 * 5) {
            reqIntervalMs = 1000 * 5;
        }
        // Bound to the main looper, so queued adapter starts, watchdogs and retries run on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * 加载广告
     */
    public void load() {
        log("load 发起请求");
        // Reported by isRequestAds().
        isRequestAds = true;
        // Applies a pending config before the adapters are rebuilt. requestAdapters then finds
        // newConfig cleared and does not rebuild a second time.
        updateNewConfig();
        setRequestAdAdapter();
        requestAdapters();
    }

    private void setRequestAdAdapter() {
        // With no config the list stays empty, so stopOldPlatAdapter stops and removes every
        // waterfall adapter.
        List<AdPlatConfig> adaptersConfig = new ArrayList<>();
        if (null != config) {
            adaptersConfig = Collections.synchronizedList(new ArrayList<AdPlatConfig>(config.adPlatDistribConfigs));
        }
        // Stale adapters are removed before new ones are added or refreshed, so an id still
        // present in the config is reconfigured rather than recreated.
        stopOldPlatAdapter(adaptersConfig);
        addNewPlatAdapter(adaptersConfig);
        addOutPlatAdapter();
        setBidConfig();
    }

    private boolean updateNewConfig() {
        // Swaps in the config stored by reSetConfig and clears it so it is applied once. The
        // return value tells callers whether the adapters need rebuilding.
        if (newConfig != null) {
            log("updateNewConfig 配置改变 更新配置");
            config = newConfig;
            newConfig = null;
            return true;
        } else {
            log("updateNewConfig 配置未变 不更新配置");
            return false;
        }
    }

    public boolean isLoaded() {
        log("isLoaded mLoadAdapters : " + loadAdapters + " status: " + status);
        // True when any waterfall entry is cached (outside adapters included), a bid has loaded
        // successfully, or a C2S bid cache exists.
        return !loadAdapters.isEmpty()
                || isBidLoadSuccess() || GetLoadC2SBidAdapter() != null;
    }


    @Override
    public void reportPlatformRequest() {
        super.reportPlatformRequest();
        // Triggers DelayRequestAdRunnable at once, but only when nothing is cached and no round is
        // running. Removing it first keeps a single pending copy on the handler.
        if (!isLoaded() && isCompleteRequest) {
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }

    /**
     * 重新赋值配置
     *
     * @param newConfig
     */
    @Override
    public void reSetConfig(AdzConfig2 newConfig) {
        log("reSetConfig reSetConfig " + newConfig);
        // Only stored here; it takes effect at the next updateNewConfig call.
        this.newConfig = newConfig;
        // Requests at once only when moving from a config with no platforms to one with platforms,
        // and only if the SDK reports requests as on for this adzCode. requestAdapters then
        // applies the stored config.
        if (isNoPlatConfig(config)
                && !isNoPlatConfig((newConfig))
                && AdsSdkController.getInstance().isRequestAds(config.adzCode)) {
            requestAdapters();
        }
    }

    public void show(final ShowListener showListener) {
        // Fetched first. getWfReadyBestPriceAdapter may drop and re-request cached adapters that
        // are no longer ready.
        final PlatformAdsAdapter wfBestPriceAdapter = getWfReadyBestPriceAdapter();
        PlatformAdsAdapter bidBestPriceAdapter = null;
        // A bid winner that is no longer ready is cleared and marked lost, so only a ready winner
        // reaches the price comparison.
        if (isBidLoadSuccess()) {
            PlatformAdsAdapter winBidAdapter = getBidWinAdapter();
            if (!isAdsReady(winBidAdapter)) {
                setWinAdapter(null); //出现一个比价胜利但是有可能 竞胜平台isReady返回false时进行的处理
                setBidFalse();
                log("比价胜利且缓存完成，但平台isReady返回为假，直接算竞败");
            } else {
                bidBestPriceAdapter = winBidAdapter;
            }
        }
        log("wfBestPriceAdapter " + wfBestPriceAdapter + " bidBestPriceAdapter " + bidBestPriceAdapter + " bidStatus " + status);
        showBestPriceAdapter(wfBestPriceAdapter, bidBestPriceAdapter, showListener);
    }

    // 判断初始化配置是否为空
    private boolean isNoPlatConfig(AdzConfig2 config) {
        // && binds tighter than ||, so this is true for a null config or for one whose bid,
        // waterfall and outside lists are all empty.
        return null == config || config.bidPlatVirIds.isEmpty()
                && config.adPlatDistribConfigs.isEmpty() && config.outAdPlatDistribConfigs.isEmpty();
    }

    private void tryAdvanceShowBid(final ShowListener showListener) {
        // Passing null as the waterfall side judges a loaded C2S bid adapter on its own. When that
        // yields nothing, the listener gets a failure naming the bid status and cache state.
        PlatformAdsAdapter advanceBid = GetCompareC2SPricePlat(GetLoadC2SBidAdapter(), null);
        if (advanceBid != null) {
            showAdsAdapter(advanceBid, showListener);
        } else {
            String error = "show fail wf无缓存 且 bid 无法展示/提前展示 " + "bid status " + status + " mLoadAdapters isEmpty " + loadAdapters.isEmpty();
            showListener.onAdFailedToShow(error);
        }
    }

    private void showBestPriceAdapter(PlatformAdsAdapter wfBestPriceAdapter, PlatformAdsAdapter winBidAdapter, final ShowListener showListener) {
        if (null == wfBestPriceAdapter && null == winBidAdapter) {
            tryAdvanceShowBid(showListener);
            return;
        }
        // The bid winner takes ties. Bid 12 against waterfall 12 shows the bid, while bid 10
        // against waterfall 12 marks the bid lost and shows the waterfall adapter.
        if (null != winBidAdapter && (null == wfBestPriceAdapter
                || winBidAdapter.getAdPrice() >= wfBestPriceAdapter.getAdPrice())) {
            PlatformAdsAdapter bestPriceAd = winBidAdapter;
            showAdsAdapter(bestPriceAd, showListener);
        } else if (null != winBidAdapter) {
            log("bid 比价失败");
            setWinAdapter(null);
            setBidFalse();
            PlatformAdsAdapter bestPriceAd = wfBestPriceAdapter;
            showAdsAdapter(bestPriceAd, showListener);
        } else {
            // 无竞价胜出时，用C2S缓存与WF最优缓存比价
            PlatformAdsAdapter winC2SAdapter = GetLoadC2SBidAdapter();
            // GetCompareC2SPricePlat chooses between the C2S cache and the waterfall candidate,
            // and its choice is shown directly.
            PlatformAdsAdapter advanceBid = GetCompareC2SPricePlat(winC2SAdapter, wfBestPriceAdapter);
            showAdsAdapter(advanceBid, showListener);
        }
    }

    private void showAdsAdapter(PlatformAdsAdapter bestPriceAd, ShowListener showListener) {
        // A waterfall adapter leaves the cache before it shows, so it cannot be picked again.
        // removeLoadAdapters also ignores bidding adapters.
        if (!bestPriceAd.isBidding() && loadAdapters.containsValue(bestPriceAd)) {
            removeLoadAdapters(bestPriceAd);
        }
        // Back, activity result, pause, resume, collapse close and show timeout are forwarded to
        // this adapter until onAdClosed or TimeShowRunnable clears it.
        mShowAdapter = bestPriceAd;
        // The listener hears of success before the full screen view is added and the show starts.
        showListener.onAdSuccessShow();
        bestPriceAd.addFullScreenView();
        // Only bidding adapters that are not outside C2S show adapters update the bid show status.
        if (bestPriceAd.isBidding() && !bestPriceAd.isOutPlatC2SShowAdapter()) {
            setBidShowStatus();
        }
        bestPriceAd.startShowAd();
        // setVideoStateCallBack fires when this show leaves the waterfall cache empty.
        if (loadAdapters.isEmpty()) {
            setVideoStateCallBack();
        }
    }

    private void selectSuccessShowAd() {
        log(" selectSuccessShowAd isCompleteRequest : " + isCompleteRequest + " bidStatus " + status);
        // Prices are compared only after the waterfall round has ended and the bid state has
        // settled as success, no bid, failure or load failure; otherwise nothing happens.
        if (isCompleteRequest && (isSuccessBidAd() || isNoBid() || isBidFail() || isLoadFail())) {
            PlatformAdsAdapter winWFAdapter = null;
            PlatformAdsAdapter winBidAdapter = null;
            // Defaults of 0 and -1 are what gets recorded as lose price and lose plat when a side
            // has no cache.
            double wfPrice = 0;
            double bidPrice = 0;
            int bidPlat = -1;
            int wfPlat = -1;
            if (!loadAdapters.isEmpty()) {
                winWFAdapter = getWfReadyBestPriceAdapter();
                if (null != winWFAdapter) {
                    wfPrice = winWFAdapter.getAdPrice();
                    wfPlat = winWFAdapter.getAdPlatId();
                } else {
                    // Reached when entries exist but none is ready any more.
                    setVideoStateCallBack();
                }
            } // 本次C2S请求令牌也的价格
            if (isSuccessBidAd()) {
                winBidAdapter = getBidWinAdapter();
                if (winBidAdapter != null) {
                    bidPrice = winBidAdapter.getAdPrice();
                    bidPlat = winBidAdapter.getAdPlatId();
                }
            }
            // Here the bid must be strictly higher, unlike show(), where it wins ties. Bid 8.0
            // against waterfall 8.0 is a waterfall win, and the bid is notified as lost at 8.0.
            if (winBidAdapter != null &&
                    bidPrice > wfPrice) {  //bid胜利
                log(" Bidding win：platId:" + bidPlat + " price:" + bidPrice);
                // The winner's lose price is raised to the waterfall price only when that exceeds
                // the value it already holds.
                if (wfPrice > winBidAdapter.getLosePrice()) {
                    winBidAdapter.setLosePrice(wfPrice);
                    winBidAdapter.setLosePlat(wfPlat);
                }
                loadRealWinBid(winBidAdapter);
                if (config != null)
                    AdsManager.getInstance().ecpmCallBack(config.adzType, bidPrice);
            } else {  //wf胜利
                log(" Waterfall win：platId:" + wfPlat + " price:" + wfPrice);
                if (isSuccessBidAd()) {
                    notifyBidResult(false, wfPrice);
                    setBidFalse();
                }
                if (null != winWFAdapter) {
                    winWFAdapter.setLosePrice(bidPrice);
                    winWFAdapter.setLosePlat(bidPlat);
                }
                // In both branches ecpmCallBack reports the winner's price, so a round with no bid
                // and no waterfall cache reports 0.
                if (config != null)
                    AdsManager.getInstance().ecpmCallBack(config.adzType, wfPrice);
            }
        }
    }


    /**
     * 通过网络控制器的定时任务发起外部平台及第一组的请求
     */
    public void requestAdapters() {
        // A pending config rebuilds the adapter maps first. load() has already applied it, so this
        // matters for retries and for reSetConfig.
        if (updateNewConfig()) {
            setRequestAdAdapter();
        }
        log(" requestAdapters:" + AdType);
        // The group request does not start here. It runs when the net controller fires the task
        // registered under this controller's toString(), which starts the outside adapters and
        // then group 1 with selectShow true.
        AdsNetControllerUtils.getInstance().addTimeTask(this.toString(), new AdsNetControllerUtils.TimeDownCallback() {
            @Override
            public void taskTimeDown() {
                log(" net controller time down :" + DauGroupController.this);
                requestAdaptersOutPlat();
                requestAdaptersByGroup(1, true);
            }
        });
    }


    /**
     * Starts queued adapters one at a time, one second apart, by reposting itself on mHandler
     * until every entry has been handled. With three adapters they start at 0, 1 and 2 s, and the
     * run at 3 s ends the chain.
     */
    private class AdapterRequestQueue implements Runnable {
        List<PlatformAdsAdapter> pending = new ArrayList<PlatformAdsAdapter>();
        private int count = 0;

        public void addAdapter(PlatformAdsAdapter adapter) {
            pending.add(adapter);
        }

        public void run() {
            if (count < pending.size()) {
                PlatformAdsAdapter adapter = pending.get(count);
                count++;
                if (adapter != null) {
                    adapter.handle(0);
                }
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Starts the idle adapters of one waterfall group. When nothing can start, it decides whether
     * the round is over or recurses to the next group id; selectShow says whether a finished round
     * also runs checkRequestComplete.
     */
    public void requestAdaptersByGroup(int groupId, boolean selectShow) {
        // With no waterfall adapters only the bid request goes out.
        if (platAdapters.size() < 1) {
            log("requestAdaptersByGroup 空轮转  ");
            setRequestBid();
            return;
        }
        currentGroupId = groupId;
        log("requestAdaptersByGroup groupId: " + groupId);
        // Group 1 opens a round: it resets the start time and sends the bid request alongside the
        // waterfall.
        if (currentGroupId == 1) {
            requestStartTime = System.currentTimeMillis();
            reportRotaRequestAd();
            setRequestBid();
        } else {
            long nowTime = System.currentTimeMillis();
            long nowTimSpan = nowTime - requestStartTime;
            log("requestAdaptersByGroup time : " + nowTimSpan);
            log("requestAdaptersByGroup iReqOutTime : " + reqOutTimeMs);
            // Later groups give up once the whole round exceeds reqOutTimeMs (e.g. 300000 ms).
            // They end the round and schedule a retry after reqIntervalMs.
            if (nowTimSpan > reqOutTimeMs) {
                log("requestAdaptersByGroup 总超时超时  ");
                reportReqOutAdFail();
                isCompleteRequest = true;
                DelayRequest();
                return;
            }
        }
        // Rebuilt for this group; isRequestComplete looks only at these entries.
        requestGroupAdapters.clear();
        int maxGroupId = 1;
        Iterator<Map.Entry<Integer, PlatformAdsAdapter>> itPlatformConfig = platAdapters.entrySet().iterator();
        adapterQueue = new AdapterRequestQueue();
        int loadAdapterCount = 0;
        int adapterGroupCount = 0;
        while (itPlatformConfig.hasNext()) {
            Map.Entry<Integer, PlatformAdsAdapter> entry = itPlatformConfig.next();
            Integer platId = entry.getKey();
            PlatformAdsAdapter adapter = entry.getValue();
            // Taken over all adapters, so after the loop it is the highest configured group.
            if (adapter.getAdGroupId() > maxGroupId) {
                maxGroupId = adapter.getAdGroupId();
            }
            if (adapter.getAdGroupId() == groupId) {
                adapterGroupCount++;
                requestGroupAdapters.put(platId, adapter);
                // An adapter starts only if it is not requesting, has not loaded and is not the
                // one on screen.
                if (!adapter.getStateRequest() && !adapter.getStateSuccess()
                        && adapter != mShowAdapter) {
                    boolean isContinue = false;
                    // Skipped when a cached adapter has the same non-empty adIdVals, so the same
                    // ad id is not requested while a copy is cached. It still stays in
                    // requestGroupAdapters.
                    for (Double key : loadAdapters
                            .keySet()) {
                        PlatformAdsAdapter adapterTem = loadAdapters.get(key);
                        String adPlatId = adapter.getAdPlatConfig().adIdVals;
                        if (!TextUtils.isEmpty(adPlatId) && adPlatId.equals(adapterTem.getAdPlatConfig().adIdVals)) {
                            isContinue = true;
                            break;
                        }
                    }
                    if (isContinue) {
                        continue;
                    }
                    loadAdapterCount++;
                    // Marked started before it waits in the queue, so isRequestComplete already
                    // counts it as pending.
                    adapter.setReqOutTime(skipOutTimeMs);
                    adapter.setStateStart();
                    adapterQueue.addAdapter(adapter);
                }
            }
        }
        if (loadAdapterCount > 0) {
            isCompleteRequest = false;
            log("requestAdaptersByGroup 开始请求组 : " + currentGroupId);
            mHandler.post(adapterQueue);
            // The watchdog fires 2000 ms after the per-adapter timeout, e.g. 62000 ms with
            // skipOutTimeMs 60000, and forces a completion check.
            mHandler.postDelayed(TimeDownRunnable, (skipOutTimeMs + 2000));
        } else if (adapterGroupCount > 0) {
            isCompleteRequest = false;
            // A single configured platform sitting in the last group ends the round without a
            // request.
            if (maxGroupId == currentGroupId && platAdapters.size() == 1) {
                isCompleteRequest = true;
                log("requestAdaptersByGroup 仅有一个视频，且在播放中，不请求 ");
                requestGroupAdapters.clear();
                if (selectShow) {
                    checkRequestComplete();
                }
            } else if (groupIsLoad()) {
                isCompleteRequest = true;
                log("requestAdaptersByGroup 本组存在成功，不请求 ");
                requestGroupAdapters.clear();
                if (selectShow) {
                    checkRequestComplete();
                }
            } else {
                log("requestAdaptersByGroup adapter正在播放，跳过 ");
                // Otherwise every member is busy or on screen, so the next group is tried.
                requestAdaptersByGroup(currentGroupId + 1, selectShow);
            }
        } else if (maxGroupId > currentGroupId) {
            isCompleteRequest = false;
            log("requestAdaptersByGroup adapter无此group的适配器，跳过 ");
            requestAdaptersByGroup(currentGroupId + 1, selectShow);
        } else {
            // Past the highest group the round ends with a rotation failure report and a retry
            // after reqIntervalMs.
            requestGroupAdapters.clear();
            isCompleteRequest = true;
            log("requestAdaptersByGroup 全部轮转完 ");
            reportRotaRequestAdFail(requestStartTime);
            DelayRequest();
            if (selectShow) {
                checkRequestComplete();
            }
        }
    }

    public boolean isRequestAds() {
        return isRequestAds;
    }

    protected int getShowOutTime() {
        if (null != mShowAdapter) {
            return mShowAdapter.getShowOutTime();
        }
        return defaultShowOutTime;
    }

    protected Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing when no adapter is on screen; otherwise it notifies the show timeout
            // and forgets the adapter.
            if (mShowAdapter != null) {
                int platId = mShowAdapter.getAdPlatId();
                log("TimeShowRunnable platId " + platId);
                mShowAdapter.notifyShowTimeOut();
                mShowAdapter = null;
            }
        }
    };

    public Runnable RequestAdRunnable = new Runnable() {
        public void run() {
            log("3s-ReQuestAdRunnable");
            // Cancels a pending delayed retry before requesting, so the two do not both fire.
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            requestAdapters();
        }
    };


    /**
     * True when any adapter of the current group has loaded and is not on screen. The loop does
     * not stop at the first match.
     */
    private boolean groupIsLoad() {
        boolean result = false;
        Iterator<Map.Entry<Integer, PlatformAdsAdapter>> itPlatformConfig = requestGroupAdapters.entrySet().iterator();
        while (itPlatformConfig.hasNext()) {
            Map.Entry<Integer, PlatformAdsAdapter> entry = itPlatformConfig.next();
            PlatformAdsAdapter adapter = entry.getValue();
            if (adapter.getStateSuccess() && adapter != mShowAdapter) {
                result = true;
            }
        }
        return result;
    }

    public Runnable DelayRequestAdRunnable = new Runnable() {
        public void run() {
            // Requests again only when no non-outside waterfall ad is cached and no round is in
            // progress.
            if (!isWaterfallLoaded() && isCompleteRequest) {
                requestAdapters();
            }
        }
    };

    public boolean isWaterfallLoaded() {
        log("isLoaded mLoadAdapters : " + loadAdapters);
        // Unlike isLoaded, cached outside adapters do not count, so a cache holding only an
        // outside adapter returns false.
        if (null == loadAdapters || loadAdapters.size() <= 0) {
            return false;
        }
        Iterator<Map.Entry<Double, PlatformAdsAdapter>> it = loadAdapters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Double, PlatformAdsAdapter> entry = it.next();
            PlatformAdsAdapter adapter = entry.getValue();
            if (outPlatAdapters.containsKey(adapter.getAdPlatId())) {
                continue;
            }
            return true;
        }
        return false;
    }

    private void DelayRequest() {
        // Replaces any pending retry, so only one is scheduled, reqIntervalMs (at least 5000) from
        // now.
        mHandler.removeCallbacks(DelayRequestAdRunnable);
        mHandler.postDelayed(DelayRequestAdRunnable, reqIntervalMs);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(logTag + "-" + AdType + "-" + msg);
    }

    private void addNewPlatAdapter(List<AdPlatConfig> adPlatDistribConfigs) {
        for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
            AdPlatConfig result = adPlatDistribConfigs.get(i);
            // Platforms with no adapter class are logged and skipped.
            Class adapter = getClassByPlatId(result.platId);
            if (adapter == null) {
                log("addNewPlatAdapter 无此适配器 : " + result.platId);
            } else {
                if (platAdapters.containsKey(result.platId)) {
                    PlatformAdsAdapter curAdapter = platAdapters.get(result.platId);
                    if (config != null && curAdapter != null) {
                        // An existing adapter is reconfigured in place. A new one comes from
                        // newDAUAdsdapter, which returns null in this class, so new entries appear
                        // only through an override.
                        curAdapter.reSetConfig(config, result);
                        platAdapters.put(result.platId, curAdapter);
                    }

                } else {
                    PlatformAdsAdapter curAdapter = newDAUAdsdapter(adapter, result);
                    if (curAdapter != null) {
                        platAdapters.put(result.platId, curAdapter);
                    }
                }

            }
        }
    }

    /**
     * Does for outPlatAdapters what stopOldPlatAdapter and addNewPlatAdapter do for the waterfall
     * map.
     */
    private void addOutPlatAdapter() {
        List<AdPlatConfig> adPlatDistribConfigs = new ArrayList<>();
        if (null != config) {
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>(config.outAdPlatDistribConfigs));
        }
        // Outside adapters whose ids dropped out of the config are stopped and removed.
        Iterator<Map.Entry<Integer, PlatformAdsAdapter>> itOut = outPlatAdapters.entrySet().iterator();
        while (itOut.hasNext()) {
            Map.Entry<Integer, PlatformAdsAdapter> entry = itOut.next();
            boolean isContain = false;
            for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
                if (entry.getKey() == adPlatDistribConfigs.get(i).platId) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                if (entry.getValue() != null) {
                    entry.getValue().stopLoad();
                }
                itOut.remove();
            }
        }
        for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
            AdPlatConfig result = adPlatDistribConfigs.get(i);
            Class adapter = getClassByPlatId(result.platId);
            if (adapter == null) {
                log("addOutPlatAdapter 无此适配器 : " + result.platId);
            } else {
                if (outPlatAdapters.containsKey(result.platId)) {
                    PlatformAdsAdapter curAdapter = outPlatAdapters.get(result.platId);
                    if (null != curAdapter && null != config) {
                        curAdapter.reSetConfig(config, result);
                    }
                    // The existing entry is put back even when it is null.
                    outPlatAdapters.put(result.platId, curAdapter);
                } else {
                    PlatformAdsAdapter curAdapter = newDAUAdsdapter(adapter, result);
                    if (curAdapter != null) {
                        outPlatAdapters.put(result.platId, curAdapter);
                    }
                }
            }
        }
    }

    private void requestAdaptersOutPlat() {
        if (outPlatAdapters.size() < 1) {
            return;
        }
        Iterator<Map.Entry<Integer, PlatformAdsAdapter>> itPlatformConfig = outPlatAdapters.entrySet().iterator();
        while (itPlatformConfig.hasNext()) {
            Map.Entry<Integer, PlatformAdsAdapter> entry = itPlatformConfig.next();
            Integer platId = entry.getKey();
            PlatformAdsAdapter adapter = entry.getValue();
            // Outside adapters are not grouped or queued: each idle one gets a fixed 90000 ms
            // timeout and starts immediately.
            if (adapter.getStateRequest() || adapter.getStateSuccess() || adapter == mShowAdapter) {
                continue;
            }
            adapter.setReqOutTime(90000);
            adapter.handle(0);
        }
    }

    public void postCollapseInterClose() {
        // Posted to the UI thread; a no-op when nothing is on screen.
        BiddingThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mShowAdapter != null) {
                    mShowAdapter.postCollapseClose();
                }
            }
        });
    }

    public void onAdFailedToLoad(PlatformAdsAdapter adapter, String msg) {
        // Waterfall failures (AdsBidType.WTF) feed the group completion check; any other type is a
        // bid load failure.
        if (adapter.getBiddingType() == AdsBidType.WTF) {
            checkRequestComplete();
        } else {
            onBidLoad(adapter, false);
            setVideoStateCallBack();
        }
    }

    public void onAdLoaded(PlatformAdsAdapter adapter) {
        if (adapter.getBiddingType() == AdsBidType.WTF) {
            // Cached under its priority percent before the completion check, replacing any adapter
            // with the same key.
            loadAdapters.put(adapter.getAdPriorityPercent(), adapter);
            checkRequestComplete();
        } else {
            // Outside C2S show adapters are not reported to the bid logic.
            if (!adapter.isOutPlatC2SShowAdapter()) {
                onBidLoad(adapter, true);
            }
        }
    }

    public void onAdClosed(PlatformAdsAdapter adapter) {
        // Cleared first so the adapter is eligible for requests again. A bidding adapter then
        // closes the bid, or finishes itself if it is an outside C2S show adapter.
        mShowAdapter = null;
        if (null != adapter && adapter.isBidding()) {  //bid胜利发起直接向关闭方法（关闭本地平台和竞价
            if (!adapter.isOutPlatC2SShowAdapter()) {
                super.closeBid();
            } else {
                adapter.finish();
            }
        }
    }

    public void onAdBidPrice(PlatformAdsAdapter adapter) {
        super.notifyBidAdapterLoad(adapter);
    }

    /**
     * Decides whether the current group, and possibly the round, is finished, and can start the
     * next group as a side effect.
     */
    private boolean isRequestComplete() {
        log("isRequestComplete mRequestGroupAdapters : " + requestGroupAdapters + " mShowAdapter ：" + mShowAdapter);

        // No group in flight means the round is over. With nothing on screen and nothing cached, a
        // retry is scheduled after reqIntervalMs.
        if (requestGroupAdapters.isEmpty()) {
            isCompleteRequest = true;
            if (null == mShowAdapter && !isLoaded() && isCompleteRequest) {
                mHandler.removeCallbacks(DelayRequestAdRunnable);
                mHandler.postDelayed(DelayRequestAdRunnable, reqIntervalMs);
            }
            return true;
        }
        boolean isGroupComplete = false;
        boolean isComplete = true;
        int loadAdapterCount = 0;
        Iterator<Map.Entry<Integer, PlatformAdsAdapter>> itPlatformConfig = requestGroupAdapters.entrySet().iterator();
        while (itPlatformConfig.hasNext()) {
            Map.Entry<Integer, PlatformAdsAdapter> entry = itPlatformConfig.next();
            Integer platId = entry.getKey();
            PlatformAdsAdapter adapter = entry.getValue();
            if (adapter.getStateSuccess()) {
                isGroupComplete = true;
            }
            if (adapter == mShowAdapter || !adapter.getStateSuccess()) {
                // A member still starting or requesting, other than the one on screen, keeps the
                // group open.
                if (adapter != mShowAdapter && (adapter.getStateRequest() || adapter.getStateStart())) {
                    log("getStateRequest platid: " + platId);
                    isComplete = false;
                }
            } else {
                log("getStateSuccess platid: " + platId);
                // Loaded members are also cached here when their priority key is absent.
                if (!loadAdapters.containsKey(adapter.getAdPriorityPercent())) {
                    loadAdapters.put(adapter.getAdPriorityPercent(), adapter);
                }
                loadAdapterCount++;
            }
        }
        // 本轮请求结束时视为完成，否则以本组是否有成功为准
        boolean result = isGroupComplete;
        if (isComplete) {
            // With no member pending the watchdog is cancelled.
            mHandler.removeCallbacks(TimeDownRunnable);
            if (loadAdapterCount == 0) {
                log("本组请求0个，轮转请求下一组");
                // selectShow is false because checkRequestComplete, the caller, compares prices
                // itself once this method returns true.
                requestAdaptersByGroup(currentGroupId + 1, false);
            } else {
                log("本组请求结束 loadAdapter : " + loadAdapterCount);
                requestGroupAdapters.clear();
                isCompleteRequest = true;
            }

            if (isCompleteRequest) {
                // A finished round always returns true, and reports success when the cache holds
                // anything.
                result = true;
                if (!loadAdapters.isEmpty()) {
                    reportRotaRequestAdSuccess();
                }
            }
        }
        log("isRequestComplete isGroupComplete : " + result + " loadAdapterCount " + loadAdapterCount + " isComplete " + isComplete);
        return result;
    }

    @Override
    public void checkRequestComplete() {
        // Price comparison runs only when the group or round is complete.
        if (isRequestComplete()) {
            log("WF非兜底组存在请求完成，比价");
            selectSuccessShowAd();
        } else {
            log("WF非兜底请求未完成，不比价");
        }
    }

    /**
     * @return 当前竞价影响的展示的缓存
     */
    public double getBestCachePrice() {
        // Returns the highest price among ready caches, or 0 when there are none, e.g. ready bid 5
        // and waterfall 7 give 7. It also marks an unready bid winner as lost.
        if (isBidLoadSuccess()) {
            PlatformAdsAdapter bidBestPriceAdapter = getBidWinAdapter();
            PlatformAdsAdapter wfBestCacheAdapter = getWfReadyBestPriceAdapter();
            if (isAdsReady(bidBestPriceAdapter)) {
                if (wfBestCacheAdapter == null) {
                    return bidBestPriceAdapter.getAdPrice();
                } else {
                    return Math.max(wfBestCacheAdapter.getAdPrice(),
                            bidBestPriceAdapter.getAdPrice());
                }
            } else {
                setWinAdapter(null);
                setBidFalse();
                if (wfBestCacheAdapter == null) {
                    setVideoStateCallBack();
                    return 0;
                } else {
                    return wfBestCacheAdapter.getAdPrice();
                }
            }
        } else {
            // 无竞价缓存 取C2S与WF中的最高价缓存
            PlatformAdsAdapter bidwinAdapter = GetLoadC2SBidAdapter();
            PlatformAdsAdapter wfBestCacheAdapter = getWfReadyBestPriceAdapter();
            // With neither a C2S nor a waterfall cache, the state callback fires and 0 is
            // returned.
            if (bidwinAdapter == null && wfBestCacheAdapter == null) {
                setVideoStateCallBack();
                return 0;
            } else {
                if (bidwinAdapter == null) {
                    return wfBestCacheAdapter.getAdPrice();
                } else {
                    if (wfBestCacheAdapter == null) {
                        return bidwinAdapter.getAdPrice();
                    } else {
                        return Math.max(wfBestCacheAdapter.getAdPrice(),
                                bidwinAdapter.getAdPrice());
                    }
                }
            }
        }
    }

    private boolean isAdsReady(PlatformAdsAdapter bidBestPriceAdapter) {
        // Ready means non-null and the adapter's own isLoaded().
        return null != bidBestPriceAdapter && bidBestPriceAdapter.isLoaded();
    }

    public void onBackPressed() {
        // This and the following lifecycle calls go only to the adapter on screen, if any.
        if (mShowAdapter != null) {
            mShowAdapter.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShowAdapter != null) {
            mShowAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void pause() {
        if (mShowAdapter != null) {
            mShowAdapter.onPause();
        }
    }

    public void resume() {
        if (mShowAdapter != null) {
            mShowAdapter.onResume();
        }
    }

    private Runnable TimeDownRunnable = new Runnable() {
        // Group watchdog posted by requestAdaptersByGroup and removed once isRequestComplete finds
        // no pending member.
        public void run() {
            log("TimeDownRunnable group");
            checkRequestComplete();
        }
    };

    @Override
    public PlatformAdsAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig adPlatDistrubConfig) {
        return null;
    }

    private void stopOldPlatAdapter(List<AdPlatConfig> adPlatDistribConfigs) {
        // Stops and removes each waterfall adapter whose platform id is absent from the given
        // configs. Removal goes through the iterator, as HashMap requires while iterating.
        Iterator<Map.Entry<Integer, PlatformAdsAdapter>> itPlatform = platAdapters.entrySet().iterator();
        while (itPlatform.hasNext()) {
            Map.Entry<Integer, PlatformAdsAdapter> entry = itPlatform.next();
            int key = entry.getKey();
            boolean isContain = false;
            for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
                int platID = adPlatDistribConfigs.get(i).platId;
                if (key == platID) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                PlatformAdsAdapter platformAdsAdapter = entry.getValue();
                platformAdsAdapter.stopLoad();
                itPlatform.remove();
            }
        }
    }

    @Override
    protected PlatformAdsAdapter getWfReadyBestPriceAdapter() {
        // Takes the best cached adapter. One that is no longer ready is passed to
        // removeLoadAdapters and re-requested with handle(0), and the search repeats on what is
        // left; null comes back when the cache is empty.
        PlatformAdsAdapter adapter = selectAdapter();
        if (null == adapter) {
            return null;
        } else {
            if (isAdsReady(adapter)) {
                return adapter;
            }
            if (loadAdapters.containsValue(adapter)) {
                removeLoadAdapters(adapter);
            }
            adapter.handle(0);
            return getWfReadyBestPriceAdapter();
        }

    }

    @Override
    protected PlatformAdsAdapter selectAdapter() {
        PlatformAdsAdapter dauAdapter = null;
        List<Double> keyDuaDatas = new ArrayList<Double>(loadAdapters.keySet());
        if (keyDuaDatas.size() < 1) {
            log("selectAdapter dauAdapter " + dauAdapter);
            return dauAdapter;
        }
        // 选择价格最高的；同价同权重时选择展示占比较低的。
        dauAdapter = loadAdapters.get(keyDuaDatas.get(0));
        // The key divided by 100 and truncated is the tie weight. Keys 150.0 and 180.0 both weigh
        // 1, so at equal price with show shares 0.4 and 0.2 the second wins; keys 150.0 and 250.0
        // keep the first.
        int weight = (int) (keyDuaDatas.get(0) / 100.0);
        double ecpm = dauAdapter.getAdPrice();
        for (int i = 1; i < keyDuaDatas.size(); i++) {
            PlatformAdsAdapter adp = loadAdapters.get(keyDuaDatas.get(i));
            int tempWeight = (int) (keyDuaDatas.get(i) / 100.0);
            double tempEcpm = adp.getAdPrice();
            if (tempEcpm > ecpm
                    || ((tempEcpm == ecpm)
                    && tempWeight == weight && dauAdapter.getShowNumPercent() > adp
                    .getShowNumPercent())) {
                dauAdapter = adp;
                weight = tempWeight;
                ecpm = tempEcpm;
            }
        }
        log("selectAdapter dauAdapter plat：" + dauAdapter.getAdPlatId() + " price：" + dauAdapter.getAdPrice());
        return dauAdapter;
    }

    private void removeLoadAdapters(PlatformAdsAdapter adapter) {
        // Bidding adapters are left untouched. Otherwise every entry holding this exact instance
        // is removed by identity through the iterator.
        if (adapter.isBidding()) {
            return;
        }
        Set<Map.Entry<Double, PlatformAdsAdapter>> dauDataSet = loadAdapters
                .entrySet();
        Iterator<Map.Entry<Double, PlatformAdsAdapter>> it = dauDataSet.iterator();
        while (it.hasNext()) {
            Map.Entry<Double, PlatformAdsAdapter> entry = it.next();
            PlatformAdsAdapter adp = entry.getValue();
            if (adp == adapter) {
                it.remove();
            }
        }
    }

    /**
     * show() ends by calling one of these, success or failure.
     */
    public interface ShowListener {
        public void onAdSuccessShow();

        public void onAdFailedToShow(String msg);
    }

    @Override
    public void close() {
        super.close();

    }
}
