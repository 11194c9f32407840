/*
 * Runs a priority-ordered waterfall of ad platform requests for one ad zone and arbitrates it
 * against the bid winner kept by the base class. For non-banner zones, startRequestAd starts a
 * NativeRequestTask on a fresh one-thread pool. Each run of that task takes a platform config with
 * getAdpaterRotate, which removes it from the task's copy of the list, builds an adapter through
 * newDAUAdsdapter and asks it to load. A failed load callback re-executes the task until the list
 * or the time budget runs out. For banners (adzType 0), a CacheBannerTask fills
 * cacheBannerAdapter, callback tasks on bannerExecutor compare its price with the bid winner, and
 * showCacheBanner displays the cached adapter and schedules the next refresh through mHandler.
 * bannerExecutor and cacheBannerAdTask start null and are created here only by
 * createBannerReqTimer, so that method must run before any banner path; winnerPrice and AdState
 * carry each round's result into notifyBidResult.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.common.common.utils.PriceFormatUtils;
import com.ads.adapters.AdapterBase;
import com.ads.adapters.PlatformAdsAdapter;
import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.AdsUtil2;
import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 瀑布流控制器
 */
public abstract class DAUWaterFallController extends BaseBidController {

    /**
     * Last accepted request time in milliseconds per platId, read and written only by canReqInter
     * on the native waterfall path.
     */
    private HashMap<Integer, Long> mReqTime = new HashMap<>();
    /**
     * The task driving the current native round; the failure callback re-executes this field
     * rather than the instance that registered it.
     */
    NativeRequestTask nativeRequestTask;
    /**
     * Recreated by each startRequestAd; shutdownNow on the previous pool drops its queued runs
     * before the new round starts.
     */
    ScheduledExecutorService nativeExecutor;
    /**
     * Stamped when runRequestBannerBid starts a banner bid round; bidBannerFailRequest starts
     * another round only after more than 3000 ms have passed since then.
     */
    private volatile long lastcheckBannerRequestCompleteTime = System.currentTimeMillis();
/**
 * Called with a message when a waterfall round ends with no ad, and by startRequestAd when no
 * adapters exist.
 */
protected abstract void notifyReceiveAdFailed(String errorMsg);
    /**
     * Holds the count from the last startRequestAd; the native task passes its own reqCount copy
     * to handle.
     */
    private int nativeReqCount;
    private int bannerFailRefreshTime;

    @Override
    public void init(Context context) {
        // The no-argument Handler binds to the Looper of the thread calling init, so every delayed
        // runnable posted through mHandler runs on that thread.
        mHandler = new Handler();
        super.init(context);
    }

    /**
     * 是否跳过高内存消耗的横幅平台
     */
    private boolean isHighMemorySDK = false;

    /**
     * 是否为高内存消耗的横幅平台
     */
    private boolean isHighMemory(PlatformAdsAdapter adter) {
        // instanceof already rules out null; adapters that are not AdapterBase are never treated
        // as high-memory, and nothing is skipped while the switch is off.
        if (isHighMemorySDK && adter != null && adter instanceof AdapterBase) {
            return ((AdapterBase) adter).isHighMemoryBanner();
        }
        return false;
    }

    /**
     * 按优先级与比例轮转获取下一个平台适配器，取出的平台配置会从列表中移除
     */
    private AdapterHolder getAdpaterRotate(List<AdPlatConfig> adPlatDistribConfigs) {
        // Picks the config first, then resolves its adapter class; both steps mutate the passed
        // list, which here is always a task's private copy.
        AdPlatConfig adPlatConfig = getRotaPlatConfig(adPlatDistribConfigs);
        return getPlatAdapterConfig(adPlatDistribConfigs, adPlatConfig);
    }

    /**
     * A config with a known class is removed and wrapped; one whose class getClassByPlatId cannot
     * resolve is also removed and selection restarts on the rest, so a single call can discard
     * several unknown platforms. The result is null when the config is null or the list empties
     * without a match.
     */
    private AdapterHolder getPlatAdapterConfig(
            List<AdPlatConfig> adPlatDistribConfigs, AdPlatConfig adPlatConfig) {
        AdapterHolder platAdapterConfig = null;
        if (adPlatConfig != null) {
            Class<?> adaperClass = getClassByPlatId(adPlatConfig.platId);
            if (adaperClass != null) {
                platAdapterConfig = new AdapterHolder(adaperClass, adPlatConfig);
                adPlatDistribConfigs.remove(adPlatConfig);
            } else {
                adPlatDistribConfigs.remove(adPlatConfig);
                if (adPlatDistribConfigs.size() > 0) {
                    return getAdpaterRotate(adPlatDistribConfigs);
                }
            }
        }
        return platAdapterConfig;
    }

    /**
     * Casts unconditionally, so the adapter must be an AdapterBase or this throws
     * ClassCastException; the value is used as a delay in milliseconds.
     */
    private int getRefreshTime(PlatformAdsAdapter waitAdapter) {
        return ((AdapterBase) waitAdapter).getBannerRefreshTime();
    }

    /**
     * 在优先级最高（数值最小）的平台中按 percent 比例随机选取一个平台配置
     */
    private AdPlatConfig getRotaPlatConfig(List<AdPlatConfig> adPlatDistribConfigs) {
        // Null and empty lists both yield null, which callers treat as the end of the waterfall.
        if (adPlatDistribConfigs == null) {
            return null;
        }

        if (adPlatDistribConfigs.size() == 0) {
            return null;
        }
        AdPlatConfig platConfig = null;
        if (adPlatDistribConfigs.size() == 1) {
            platConfig = adPlatDistribConfigs.get(0);
        } else if (adPlatDistribConfigs.size() > 1) {
            // Tracks the smallest priority value seen; a smaller value resets the candidate group
            // and its percent total. Example: priorities 2, 1, 1 with percents 0.3, 0.5, 0.2 leave
            // candidates B and C with sumPercent 70.
            int compare = adPlatDistribConfigs.get(0).priority;
            List<AdPlatConfig> hasEqlevelPlatConfig = new ArrayList<AdPlatConfig>();
            hasEqlevelPlatConfig.add(adPlatDistribConfigs.get(0));
            // Percent is a fraction scaled to whole percent and truncated by intValue, so 0.255
            // counts as 25.
            int sumPercent = new Double(adPlatDistribConfigs.get(0).percent * 100).intValue();
            for (int i = 1; i < adPlatDistribConfigs.size(); i++) {
                int nowPriority = adPlatDistribConfigs.get(i).priority;
                if (nowPriority < compare) {
                    compare = nowPriority;
                    hasEqlevelPlatConfig.clear();
                    hasEqlevelPlatConfig.add(adPlatDistribConfigs.get(i));
                    sumPercent = new Double(adPlatDistribConfigs.get(i).percent * 100).intValue();
                } else if (nowPriority == compare) {
                    hasEqlevelPlatConfig.add(adPlatDistribConfigs.get(i));
                    sumPercent += new Double(adPlatDistribConfigs.get(i).percent * 100).intValue();
                }
            }

            if (hasEqlevelPlatConfig.size() == 1) {
                platConfig = hasEqlevelPlatConfig.get(0);
            } else if (hasEqlevelPlatConfig.size() > 1) {
                Random random = new Random();
                // num falls in [0, sumPercent); with B at 50 and C at 20, num 0 to 49 picks B and
                // 50 to 69 picks C. A zero total gives num 0.
                int num = sumPercent > 0 ? random.nextInt(sumPercent) : 0;
                int percentCounter = 0;
                for (int i = 0; i < hasEqlevelPlatConfig.size(); i++) {
                    AdPlatConfig tempConfig = hasEqlevelPlatConfig.get(i);
                    percentCounter = percentCounter
                            + new Double(tempConfig.percent * 100).intValue();
                    // The last-element clause guarantees a pick even when truncation or zero
                    // percents leave num at or beyond the running total; with all percents 0, the
                    // last candidate is chosen.
                    if (num < percentCounter || i == hasEqlevelPlatConfig.size() - 1) {
                        platConfig = tempConfig;
                        break;
                    }
                }
            }
            hasEqlevelPlatConfig.clear();
        }
        return platConfig;
    }

    /**
     * Pairs the adapter class resolved from a platId with the config it came from; the tasks read
     * both fields directly.
     */
    class AdapterHolder {
        Class<?> adapterClass;
        AdPlatConfig platConfig;

        public AdapterHolder(Class<?> cls, AdPlatConfig config) {
            adapterClass = cls;
            platConfig = config;
        }

        public AdPlatConfig getAdPlatConfig() {
            return platConfig;
        }

        public Class<?> getAdpaterClass() {
            return adapterClass;
        }

        public void setAdPlatConfig(AdPlatConfig config) {
            platConfig = config;
        }

        public void setAdpaterClass(Class<?> cls) {
            adapterClass = cls;
        }
    }

    public void startRequestAd(int reqcount) {
        nativeReqCount = reqcount;
        // The adapter check comes before the config check, so an empty adapter list reports
        // failure even when config is null.
        if (adapters == null || adapters.size() == 0) {//没有适配器时直接回调失败
            LogUtil.LogDByDebug("无适配器");
            notifyReceiveAdFailed("无适配器");
            return;
        }
        if (config == null) {
            return;
        }
        if (config.adzType == 0) {
            // Banner work runs on bannerExecutor so it is serialized with the banner callback
            // tasks that share cacheBannerAdapter. Removing the pending refresh keeps an earlier
            // scheduled refresh from firing a second show, and auto refresh is enabled for later
            // refreshes.
            bannerExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    cacheBannerAdTask.removeBannerRefreshTask();
                    cacheBannerAdTask.setAutoRefresh(true);
                    showCacheBanner();
                }
            });
        } else {
            // shutdownNow discards runs still queued on the old pool and interrupts a running one;
            // the new task starts with a full copy of the configs and a new start time.
            if (nativeExecutor != null)
                nativeExecutor.shutdownNow();
            nativeExecutor = Executors.newScheduledThreadPool(1);
            if (nativeRequestTask != null)
                nativeRequestTask = null;
            nativeRequestTask = new NativeRequestTask();
            nativeRequestTask.setReqCount(reqcount);
            nativeExecutor.execute(nativeRequestTask);
        }
    }

    /**
     * 轮询任务
     */
    class NativeRequestTask implements Runnable {
        /**
         * Synchronized copy of the zone's distribution list; entries are removed as they are
         * tried, so its size is the number of platforms left. The failure callback reads its size
         * from the adapter's callback thread.
         */
        List<AdPlatConfig> platConfigs;
        long startTime;
        /**
         * Total budget for the round in milliseconds, which can grow while the round runs.
         */
        int reqOutTime;
        /**
         * Default per-adapter timeout in milliseconds.
         */
        int skipTimeOut;
        /**
         * Number of adapters created this round; zero marks the first run, which stamps the start
         * time.
         */
        int requestCount;

        private int reqCount;

        public NativeRequestTask() {
            requestCount = 0;
            startTime = System.currentTimeMillis();
            setDefault();

        }

        private void setDefault() {
            // Without a config the fields keep their defaults: platConfigs stays null, so
            // getAdpaterRotate yields null and the first run goes to the failure branch.
            if (config == null) {
                return;
            }
            platConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>(
                    config.adPlatDistribConfigs));
            // Config holds seconds; 5.5 becomes 5500 ms.
            reqOutTime = new Double(config.reqOutTime * 1000).intValue();
            skipTimeOut = new Double(config.skipOutTime * 1000).intValue();
            // A per-adapter timeout longer than the whole budget is treated as invalid, and both
            // are replaced. Example: reqOutTime 4 s with skipOutTime 6 s becomes 9000 and 3000 ms.
            if (skipTimeOut > reqOutTime) {
                reqOutTime = 9 * 1000;
                skipTimeOut = 3 * 1000;
            }
            requestCount = 0;
        }

        @Override
        public void run() {
            // Only the first run stamps the start, also into nativeStartTime; recursive and
            // re-executed runs keep it, so the timeout measures the whole round.
            if (requestCount == 0) {
                startTime = System.currentTimeMillis();
                nativeStartTime = startTime;
            }
            AdapterHolder adPlatAdpaterConfig = null;
            // The chosen config is already removed from the list even if the timeout or the
            // no-network check below discards it.
            adPlatAdpaterConfig = getAdpaterRotate(platConfigs);
            boolean isTimeOut = (System.currentTimeMillis() - startTime) > reqOutTime;

            if (AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()) {
                adPlatAdpaterConfig = null;
                LogUtil.LogDByDebug(" wtf run with on net  ");
            }

            if (isTimeOut) {
                adPlatAdpaterConfig = null;
                // 超时上报
                reportReqOutAdFail();
            }

            // No platform left, timed out or no network: use a successful bid winner if one
            // exists; otherwise report, notify failure, and for adzType 3 start a new bid round.
            // Zone type 1 and the no-network case skip the request and fail reports.
            if (adPlatAdpaterConfig == null) {
                if (isSuccessBidAd() && getBidWinAdapter() != null) {
                    setReqListener(getBidWinAdapter());
                    loadBidAd();
                    return;
                }
                if (config.adzType != 1 && !AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()) {
                    // 上报一次request
                    reportRotaRequestAd();
                    reportRotaRequestAdFail(startTime);
                }
                notifyReceiveAdFailed("No Ad Loaded 请求超时");
                if (config.adzType == 3) {
                    runRequestBid();
                }
            } else {
                // Recursion moves to the next platform because the skipped config was already
                // removed; the depth is bounded by the list size.
                if (!canReqInter(adPlatAdpaterConfig.platConfig)) {
                    LogUtil.LogDByDebug("请求间隔不足，轮转到次优先级广告");
                    run();
                    return;
                }

                if (!BaseConfigManager.getInstance().canReqMaxNum(config, adPlatAdpaterConfig.platConfig.timesLimit, adPlatAdpaterConfig.platConfig.platId)) {
                    LogUtil.LogDByDebug("请求or返回or展示or点击，超过上线，轮转到次优先级广告");
                    run();
                    return;
                }

                // 创建新的广告
                PlatformAdsAdapter waitAdapter = newDAUAdsdapter(
                        adPlatAdpaterConfig.adapterClass, adPlatAdpaterConfig.platConfig);
                // An adapter whose own timeout exceeds skipTimeOut keeps it and may extend the
                // round. Example: reqOutTime 9000, skipTimeOut 3000 and timeOut 5000 gives 9000 <
                // 10000, so reqOutTime becomes 14000 and config.reqOutTime 14. The config write is
                // read by the next setDefault.
                int timeOut = waitAdapter.getRotaTimeOut();
                if (timeOut > skipTimeOut) {
                    waitAdapter.setReqOutTime(timeOut);
                    if (reqOutTime < timeOut * 2) {
                        reqOutTime = timeOut + reqOutTime;
                        config.reqOutTime = reqOutTime / 1000;
                        LogUtil.LogDByDebug(" setReqOutTime reqOutTime: " + reqOutTime);
                    }
                } else {
                    waitAdapter.setReqOutTime(skipTimeOut);
                }
                // Counted before the high-memory check, so a skipped platform still counts as a
                // request and does not restamp startTime.
                requestCount++;
                if (isHighMemory(waitAdapter)) {
                    LogUtil.LogDByDebug("该平台请求消耗cpu导致游戏卡顿，跳过此平台，轮转到次优先级广告");
                    run();
                    return;
                }
                // When the bid price beats this adapter's price, the bid adapter is loaded instead
                // and the waterfall adapter is never handled.
                if (isBidWin(waitAdapter)) {
                    setReqListener(getBidWinAdapter());
                    loadBidAd();
                } else {
                    setReqListener(waitAdapter);
                    // handle returning false means the adapter could not start, so the next
                    // platform is tried at once; on true the round waits for ReqCallBack.
                    if (waitAdapter.handle(reqCount)) {
                        waitAdapter.setNumCount(0);
                    } else {
                        run();
                    }
                }
            }
        }

        /**
         * 设置广告请求回调
         */
        private void setReqListener(PlatformAdsAdapter adapter) {
            // On success it reports unless the zone is type 1, then clears the bid for non-bidding
            // adapters or starts the bid ad otherwise. On failure with platforms left, or a null
            // list, it re-queues nativeRequestTask on nativeExecutor, so the next platform runs on
            // the pool thread instead of the SDK callback thread.
            adapter.setReaAdListener(new PlatformAdsAdapter.AdEventListener() {
                @Override
                public void ClickCallBack() {
                }

                @Override
                public void ShowCallBack() {
                }

                @Override
                public void ReqCallBack(Boolean isSuccess) {
                    LogUtil.LogDByDebug(" ReqCallBack-------- " + isSuccess);
                    if (isSuccess) {
                        if (config != null && config.adzType != 1) {
                            // 上报广告平轮询台成功
                            reportRotaRequestAd();
                            reportRotaRequestAdSuccess(NativeRequestTask.this.startTime);
                        }

                        if (adapter == null || !adapter.isBidding()) {
                            setBidFalse();
                        } else {
                            onBidAdStarted();
                        }
                    } else {
                        // With the list exhausted it reports the failed round, falls back to a
                        // loaded bid winner, and otherwise notifies failure and for adzType 3
                        // restarts bidding.
                        if (platConfigs == null || platConfigs.size() != 0) {
                            if (nativeExecutor != null && !nativeExecutor.isShutdown()
                                    && nativeRequestTask != null) {
                                nativeExecutor.execute(nativeRequestTask);
                            }
                        } else {
                            if (platConfigs.size() == 0) {
                                LogUtil.LogDByDebug("适配器全部轮转完，退出轮转");
                            } else {
                                LogUtil.LogDByDebug("总时长超时，退出轮转");
                            }
                            if (config != null && config.adzType != 1) {
                                // 上报平台请求失败广告
                                reportRotaRequestAd();
                                reportRotaRequestAdFail(startTime);
                            }

                            if (isSuccessBidAd() && getBidWinAdapter() != null) {
                                setReqListener(getBidWinAdapter());
                                loadBidAd();
                                return;
                            } else {
                                notifyReceiveAdFailed("No Ad Loaded 请求超时");
                                if (config != null && config.adzType == 3) {
                                    runRequestBid();
                                }
                            }
                        }
                    }
                }
            });
        }

        public void setReqCount(int reqCount2) {
            this.reqCount = reqCount2;
        }
    }

    /**
     * Start time of the latest native round, copied in by NativeRequestTask.run.
     */
    double nativeStartTime = System.currentTimeMillis();

    /**
     * Without a successful bid, the waterfall price is recorded and the waterfall wins. A bid
     * winner with a positive price wins only when strictly higher, and takes the waterfall price
     * as its lose price if above the current one. A tie or a lower bid sets STATE_WATERFALL_WIN
     * and writes the bid as loser into the base class field this.adapter, not into the argument.
     * Example: bid 1.2 against 0.8 returns true.
     */
    protected boolean isBidWin(PlatformAdsAdapter adapter) {
        if (!isSuccessBidAd()) {
            saveWinnerPrice(adapter.getAdPrice());
            return false;
        }
        PlatformAdsAdapter bidAdapter = getBidWinAdapter();
        if (bidAdapter != null && !(bidAdapter.getAdPrice() <= 0)) {
            int bidPlant = bidAdapter.getAdPlatId();
            double bidPrice = bidAdapter.getAdPrice();
            int wtfPlant = adapter.getAdPlatId();
            double wtfPrice = adapter.getAdPrice();
            if (bidPrice > wtfPrice) {
                LogUtil.LogDByDebug(" Bidding win bidPlat: " + bidPlant + " bidPrice:" + bidPrice);
                if (wtfPrice > bidAdapter.getLosePrice()) {
                    bidAdapter.setLosePrice(wtfPrice);
                    bidAdapter.setLosePlat(wtfPlant);
                }
                return true;
            } else {
                AdState = STATE_WATERFALL_WIN;
                LogUtil.LogDByDebug(" Wtf win wtfPlat: " + wtfPlant + " wtfPrice:" + wtfPrice);
                if (this.adapter != null) {
                    this.adapter.setLosePlat(bidPlant);
                    this.adapter.setLosePrice(bidPrice);
                }
                saveWinnerPrice(wtfPrice);
                return false;
            }
        } else {
            saveWinnerPrice(adapter.getAdPrice());
            return false;
        }
    }

    /**
     * Banner requests use the AdsUtil2 interval tracking keyed by platId and adzId instead of
     * mReqTime; reqInter is truncated to int, so 2.7 becomes 2.
     */
    public boolean canBannerReqInter(AdPlatConfig platConfig, String adzId) {
        return AdsUtil2.getInstance().canReqInterAd(platConfig.platId, 0, adzId, (int) platConfig.reqInter);
    }

    /**
     * An interval below 1 always allows the request, and the first request per platform is
     * allowed; both still record the time. Otherwise strictly more than reqInter × 1000 ms must
     * pass. Example: reqInter 5 with the last request at t gives false at t+4000 without updating
     * the time, and true at t+5001.
     */
    public boolean canReqInter(AdPlatConfig config) {
        int platId = config.platId;
        double time = config.reqInter;
        if (time < 1) {
            mReqTime.put(platId, System.currentTimeMillis());
            return true;
        }
        if (mReqTime.containsKey(platId)) {
            long oldTime = mReqTime.get(platId);
            long nowTime = System.currentTimeMillis();
            if (nowTime - oldTime > time * 1000) {
                mReqTime.put(platId, nowTime);
                return true;
            }

        } else {
            mReqTime.put(platId, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    @Override
    public abstract PlatformAdsAdapter newDAUAdsdapter(Class<?> dpAdapter, AdPlatConfig adPlatConfig);

    private void bidBannerFailRequest() {
        // Within 3 s of the last round it only clears isStartRequestBid, so the next
        // bannerRequestTask run starts the bid round instead.
        if (System.currentTimeMillis() - lastcheckBannerRequestCompleteTime > 3000) {
            runRequestBannerBid();
        } else {
            isStartRequestBid = false;
        }
    }

    /**
     * Price of the latest winner; runRequestBannerBid and runRequestBid report it when positive,
     * then reset it to 0.
     */
    double winnerPrice = 0;

    public void saveWinnerPrice(double bidwait) {
        winnerPrice = bidwait;
    }

    @Override
    public void checkRequestComplete() {
        // Before createBannerReqTimer runs this does nothing; afterwards the check runs on
        // bannerExecutor, serialized with the other banner tasks.
        if (bannerExecutor == null) {
            return;
        }
        bannerExecutor.execute(new Runnable() {

            @Override
            public void run() {
                cacheBidBanner();
            }
        });
    }

    /**
     * No bid winner means a possible new bid round. A winner that loads at request time goes to
     * price comparison. Otherwise, with a waterfall banner cached, a real request is made only
     * when the bid is strictly higher, or the bid is dropped. With nothing cached, the bid is just
     * marked as cached, and CacheBannerTask.run or a callback task issues the real request later.
     */
    private void cacheBidBanner() {
        PlatformAdsAdapter bidAdapter = getBidWinAdapter();
        if (bidAdapter == null || !isSuccessBidAd()) {
            bidBannerFailRequest();
        } else {
            if (bidAdapter.isRequestAndLoad()) {
                // 广告追平
                compareBidBannerPrice(bidAdapter);
            } else {
                if (isCacheBanner()) {
                    if (cacheBannerAdapter.getAdPrice() < bidAdapter.getAdPrice()) {
                        // 真实请求
                        realRequestBannerBid(bidAdapter, false);
                    } else {
                        // 无真实请求
                        bidAdapter.setLoadBidBanner(false);
                        saveWinnerPrice(cacheBannerAdapter.getAdPrice());
                        setBidFalse();
                        isStartRequestBid = false;
                    }
                } else {
                    isCacheNonIntegratedBidBanner = true;
                    LogUtil.LogDByDebug("非一体 bid 缓冲成功 未发起真实请求");
                }
            }
        }
    }

    /**
     * 追平banner请求
     */
    final void compareBidBannerPrice(PlatformAdsAdapter bidAdapter) {
        // With a waterfall banner cached, the higher price decides; otherwise the bid is marked
        // loaded. Either way the bid round counts as finished, so a later bannerRequestTask may
        // start another.
        if (isCacheBanner()) {
            isBidWinCacheBannerAdapter(bidAdapter);
        } else {
            bidAdapter.setLoadBidBanner(true);
        }
        isStartRequestBid = false;
    }

    /**
     * 是否是 bid 与 wtf 中追平的结果
     */
    final boolean isBannerBidWin(PlatformAdsAdapter wtfAdapter) {
        // Same arbitration as isBidWin, but the bid counts only if its banner is loaded or cached
        // without a real request, and the loser data is written to the waterfall adapter itself.
        if (!isSuccessBidAd()) {
            saveWinnerPrice(wtfAdapter.getAdPrice());
            return false;
        }

        PlatformAdsAdapter bidAdapter = getBidWinAdapter();
        if (bidAdapter != null && !(bidAdapter.getAdPrice() <= 0)
                && (bidAdapter.isLoadBidBanner() || isCacheNonIntegratedBidBanner)) {
            int bidPlant = bidAdapter.getAdPlatId();
            double bidPrice = bidAdapter.getAdPrice();
            int wtfPlant = wtfAdapter.getAdPlatId();
            double wtfPrice = wtfAdapter.getAdPrice();
            if (bidPrice > wtfPrice) {
                LogUtil.LogDByDebug(" Bidding win bidPlat: " + bidPlant + " bidPrice:" + bidPrice);
                if (wtfPrice > bidAdapter.getLosePrice()) {
                    bidAdapter.setLosePrice(wtfPrice);
                    bidAdapter.setLosePlat(wtfPlant);
                }
                return true;
            } else {
                AdState = STATE_WATERFALL_WIN;
                LogUtil.LogDByDebug(" Wtf win wtfPlat: " + wtfPlant + " wtfPrice:" + wtfPrice);
                wtfAdapter.setLosePlat(bidPlant);
                wtfAdapter.setLosePrice(bidPrice);
                saveWinnerPrice(wtfPrice);
                return false;
            }
        } else {
            saveWinnerPrice(wtfAdapter.getAdPrice());
            return false;
        }
    }

    /**
     * bid 开始 load_bid_banner
     */
    private void loadBidAd() {
        // Does nothing without a bid winner priced above zero; the winner's price is saved before
        // loadBid and showBidAd run.
        PlatformAdsAdapter bidAdapter = getBidWinAdapter();
        if (bidAdapter == null || bidAdapter.getAdPrice() <= 0) {
            return;
        }
        AdState = STATE_BIDDING_WIN;
        bidAdapter.switchRootView(getBannerRootView());

        saveWinnerPrice(bidAdapter.getAdPrice());
        setSelectAdapter(bidAdapter);

        loadBid();
        showBidAd();
    }

    /**
     * bid banner 请求
     */
    final void realRequestBannerBid(final PlatformAdsAdapter bidAdapter, boolean tryCacheBid) {
        // The real bid request gets a fixed 3000 ms timeout, and BidBannerListener routes its
        // result to BidBannerCallTask. If handle refuses, the listener is detached so no late
        // callback arrives, the second bidder is tried, and with tryCacheBid the cache is resolved
        // at once.
        isCacheNonIntegratedBidBanner = false;
        bidAdapter.setReqOutTime(3000);
        bidAdapter.setBannerReadAdListener(new BidBannerListener(this, bidAdapter, tryCacheBid));
        if (!bidAdapter.handle(0)) {
            bidAdapter.setBannerReadAdListener(null);
            trySetBannerSecondBidAdapter(bidAdapter);
            if (tryCacheBid) {
                cacheBannerAdTask.tryCacheBidBanner();
            }
        }
    }

    /**
     * 重新弹 bid
     */
    private void runRequestBannerBid() {
        // Reports the previous winner when allowed, resets the price and bid config, then stops
        // without network, clearing isStartRequestBid so a later attempt can start over.
        isCacheNonIntegratedBidBanner = false;
        lastcheckBannerRequestCompleteTime = System.currentTimeMillis();
        if (winnerPrice > 0 && canNotifyBidResult()) {
            notifyBidResult(AdState == STATE_BIDDING_WIN, winnerPrice);
        }
        winnerPrice = 0;
        setBidConfig();
        LogUtil.LogDByDebug("runRequestBannerBid  ");
        if (AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()) {
            LogUtil.LogDByDebug("runRequestBannerBid  wtf noNet stop bidding ");
            isStartRequestBid = false;
            return;
        }
        setRequestBid();
    }

    /**
     * 开启bid请求
     */
    public void startRequestBid() {
        // Reconfigures bidding and starts a bid request unless requests are stopped for lack of
        // network.
        setBidConfig();
        if (AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()) {
            LogUtil.LogDByDebug(" wtf noNet stop bidding ");
            return;
        }

        setRequestBid();
    }

    /**
     * 轮询
     */
    private void runRequestBid() {
        // Reports the previous winner; zone type 2 stops here without a new round. Others start
        // bidding after advanceTime seconds, e.g. 3 becomes a 3000 ms delay on mHandler, with the
        // network rechecked when it fires.
        double advanceTime = getStartRequestBidAdvanceTime();
        if (winnerPrice > 0) {
            notifyBidResult(AdState == STATE_BIDDING_WIN, winnerPrice);
        }

        if (config.adzType == 2) {
            return;
        }

        winnerPrice = 0;
        setBidConfig();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.LogDByDebug("runRequestBid  ");
                if (AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()) {
                    LogUtil.LogDByDebug(" wtf noNet stop bidding ");
                    return;
                }

                setRequestBid();
            }
        }, PriceFormatUtils.toLong(Double.valueOf(advanceTime * 1000)));
    }

    /**
     * Non-banner zones, or a missing config, use 3 s. Banners start bidding bidAdvanceTime before
     * the refresh: 15 and 5 give 10 s, and a negative difference clamps to 0.
     */
    private double getStartRequestBidAdvanceTime() {
        if (config == null) {
            return 3;
        }
        if (config.adzType == 0) {
            BannerConfig config2 = (BannerConfig) config;
            double bidTime = (double) PriceFormatUtils.toLong(Double.valueOf(config2.banRefreshTime))
                    - PriceFormatUtils.toLong(Double.valueOf(config2.bidAdvanceTime));
            return Math.max(bidTime, 0);
        }
        return 3;
    }

    /**
     * 设置当前是否为高内存sdk
     */
    public void setHighMemorySDK(boolean isHighMemorySDK) {
        this.isHighMemorySDK = isHighMemorySDK;
    }

    private Handler mHandler;
    /**
     * True while a bid winner that does not load at request time has been accepted without a real
     * request; realRequestBannerBid and runRequestBannerBid clear it. It is read from several
     * tasks, hence volatile.
     */
    volatile boolean isCacheNonIntegratedBidBanner = false;
    /**
     * Called after the bid banner failed to load. If the second entry of sortedAdapters loads at
     * request time and has a positive price, the first entry is removed, told it lost at its own
     * price plus 0.0001 to under 0.0101, and finished; the second is promoted with the next entry
     * as its loser and compared. Otherwise the bid is dropped with the same raised price, e.g. 1.0
     * becomes 1.0001 to 1.0101, and a new round may start.
     */
    final void trySetBannerSecondBidAdapter(PlatformAdsAdapter bidAdapter) {
        PlatformAdsAdapter second = null;
        if (sortedAdapters.size() >= 2) {
            second = sortedAdapters.get(1);
        }
        if (second != null && second.isRequestAndLoad() && second.getAdPrice() > 0) {
            sortedAdapters.remove(0);
            bidAdapter.receiveBidResult(false, bidAdapter.getAdPrice() + Math.random() / 100 + 0.0001, "loadFail",
                    new HashMap<>());
            bidAdapter.finish();
            setWinAdapter(second);
            if (sortedAdapters.size() >= 2 && sortedAdapters.get(1) != null) {
                second.setLosePlat(sortedAdapters.get(1).getAdPlatId());
                second.setLosePrice(sortedAdapters.get(1).getAdPrice());
            }
            compareBidBannerPrice(second);
        } else {
            bidAdapter.setLoadBidBanner(false);
            saveWinnerPrice(bidAdapter.getAdPrice() + Math.random() / 100 + 0.0001);
            setBidFalse();
            bidBannerFailRequest();
        }
    }

    /**
     * A strictly higher bid replaces the cached waterfall banner and takes its price as lose price
     * if above the current one; a tie or a lower bid keeps the cache and drops the bid.
     */
    private void isBidWinCacheBannerAdapter(PlatformAdsAdapter adapter) {
        if (cacheBannerAdapter.getAdPrice() < adapter.getAdPrice()) {
            int losePlat = cacheBannerAdapter.getAdPlatId();
            double losePrice = cacheBannerAdapter.getAdPrice();
            if (losePrice > adapter.getLosePrice()) {
                adapter.setLosePlat(losePlat);
                adapter.setLosePrice(losePrice);
            }
            adapter.setLoadBidBanner(true);
            this.cacheBannerAdapter = adapter;
        } else {
            adapter.setLoadBidBanner(false);
            saveWinnerPrice(cacheBannerAdapter.getAdPrice());
            setBidFalse();
        }
    }

    /**
     * 缓存的横幅 waterfall 适配器
     */
    volatile PlatformAdsAdapter cacheBannerAdapter = null;
    private boolean isCacheBanner() {
        return cacheBannerAdapter != null;
    }
    /**
     * Adapters that load at request time are handled now, at show time; the others are already
     * loaded.
     */
    private void showBannerBidAd(final PlatformAdsAdapter bidAdapter) {
        AdState = STATE_BIDDING_WIN;
        if (bidAdapter.isRequestAndLoad()) {
            bidAdapter.handle(0);
        }
        bidAdapter.switchRootView(getBannerRootView());

        saveWinnerPrice(bidAdapter.getAdPrice());
        setSelectBannerShowAdapter(bidAdapter);

        showBidBannerAd(bidAdapter);
    }

    /**
     * Returns null unless a subclass overrides it; the value is passed to switchRootView before
     * showing.
     */
    protected View getBannerRootView() {
        return null;
    }

    /**
     * Refills the platform list and runs a full banner waterfall on bannerExecutor.
     */
    public void loadWfBanner() {
        bannerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cacheBannerAdTask.setDefault();
                cacheBannerAdTask.run();
            }
        });
    }

    /**
     * SHOW is set first, so with nothing cached the next loaded banner is shown on arrival through
     * tryShowBanner. A cached adapter switches the status back to LOAD, is shown and then cleared.
     * Bidding adapters get the task's listener and no showAdapter; waterfall adapters become
     * showAdapter with a show time.
     */
    public void showCacheBanner() {
        LogUtil.LogD("DAUWaterFallController showCacheBanner cacheBannerAdapter  " + cacheBannerAdapter);
        cacheBannerAdTask.setBannerRequestStatus(BannerRequestStatus.SHOW);
        if (cacheBannerAdapter != null) {
            cacheBannerAdTask.setBannerRequestStatus(BannerRequestStatus.LOAD);
            if (cacheBannerAdapter.isBidding()) {
                cacheBannerAdTask.setShowAdapter(null);
                cacheBannerAdTask.setReqListener(cacheBannerAdapter);
                showBannerBidAd(cacheBannerAdapter);
            } else {
                cacheBannerAdTask.setShowAdapter(cacheBannerAdapter);
                cacheBannerAdapter.switchRootView(getBannerRootView());
                cacheBannerAdapter.startShowAd();
            }
            cacheBannerAdapter = null;
        }
    }

    /**
     * 横幅请求状态
     */
    enum BannerRequestStatus {
        LOAD, SHOW;

        /**
         * Overloads rather than overrides equals(Object), comparing ordinal positions with an
         * AdsBidType; the == comparisons in this class are unaffected.
         */
        public boolean equals(AdsBidType adsBidType) {
            if (this.ordinal() == adsBidType.ordinal()) {
                return true;
            }
            return false;
        }
    }

    /**
     * 横幅轮询任务
     */
    protected CacheBannerTask cacheBannerAdTask = null;
    /**
     * Single thread on which banner waterfall runs and every banner callback task execute, one at
     * a time.
     */
    ScheduledExecutorService bannerExecutor = null;

    /**
     * Creates each object only when missing, so repeated calls keep the same executor and task.
     */
    protected void createBannerReqTimer() {
        if (bannerExecutor == null)
            bannerExecutor = Executors.newSingleThreadScheduledExecutor();

        if (cacheBannerAdTask == null)
            cacheBannerAdTask = new CacheBannerTask();
    }

    /**
     * Same unconditional AdapterBase cast as getRefreshTime; the value is a delay in milliseconds.
     */
    final int getBannerFailTime(PlatformAdsAdapter bidAdapter) {
        return ((AdapterBase) bidAdapter).getBannerFailTime();
    }

    /**
     * One banner waterfall round per run chain; it is reset by setDefault and restarted through
     * bannerRequestTask.
     */
    class CacheBannerTask implements Runnable {
        List<AdPlatConfig> platConfigs;
        long startTime;
        private int reqCount;
        int reqOutTime;
        int skipTimeOut;
        int requestCount = 0;
        BannerRequestStatus requestStatus = BannerRequestStatus.LOAD;
        /**
         * Consecutive failed rounds: the first two retry at once, and from the third on the retry
         * waits.
         */
        int failCount;
        int platCount;
        /**
         * Written by startRequestAd and read when the refresh fires, possibly on different
         * threads.
         */
        private volatile boolean canAutoRefresh;
        /**
         * Last waterfall adapter shown, used to skip re-requesting the same platform while its
         * banner is still on screen.
         */
        PlatformAdsAdapter showAdapter;

        public void setAutoRefresh(boolean canAutoRefresh) {
            this.canAutoRefresh = canAutoRefresh;
        }

        public CacheBannerTask() {
            startTime = System.currentTimeMillis();
            failCount = 0;
            canAutoRefresh = false;
            setDefault();
        }

        /**
         * Posted on mHandler for the refresh delay, then hops to bannerExecutor and shows the
         * cached banner only if auto refresh is on.
         */
        private final Runnable bannerRefreshTask = new Runnable() {
            @Override
            public void run() {
                bannerExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.LogD("bannerRefreshTask canAutoRefresh " + canAutoRefresh);
                        if (canAutoRefresh) {
                            showCacheBanner();
                        }
                    }
                });
            }
        };

        /**
         * Starts a bid round unless one is running, resets AdState to -1, refills the list and
         * reruns the waterfall on the calling thread.
         */
        final Runnable bannerRequestTask = new Runnable() {
            @Override
            public void run() {
                if (!isStartRequestBid) {
                    runRequestBannerBid();
                }
                AdState = -1;
                cacheBannerAdTask.setDefault();
                cacheBannerAdTask.run();
            }
        };

        /**
         * On a show callback, the next banner is preloaded at once and the refresh is scheduled
         * after the adapter's refresh time.
         */
        final void showPreLoadBanner(PlatformAdsAdapter adapter) {
            bannerRequestTask.run();
            mHandler.postDelayed(bannerRefreshTask, getRefreshTime(adapter));
            LogUtil.LogD(" 展示回调 BannerShowCallBack adapter " + adapter.getAdPlatId() + " 下一次banner刷新时间 " + getRefreshTime(adapter));
        }

        public void setReqListener(PlatformAdsAdapter adapter) {
            adapter.setBannerReadAdListener(new BannerListener(this, adapter));
        }

        public void setBannerRequestStatus(BannerRequestStatus requestStatus) {
            this.requestStatus = requestStatus;
        }

        public void setShowAdapter(PlatformAdsAdapter adapter) {
            this.showAdapter = adapter;
            if (adapter != null) {
                adapter.setShowTime(System.currentTimeMillis());
            }
        }

        final boolean isShowBanner() {
            return BannerRequestStatus.SHOW == requestStatus;
        }

        private int getRealPlatId(int platId) {
            // Ids above 10000 drop their last two digits, so 12345 becomes 123 and matches
            // platform 123 in isSkipShowWfAdapter.
            if (platId > 10000) {
                return platId / 100;
            }
            return platId;
        }

        final void tryShowBanner() {
            if (isShowBanner()) {
                showCacheBanner();
            }
        }

        /**
         * Counts a bid as loaded either after a real load or while cached without a real request.
         */
        final boolean isBidBannerLoad() {
            return isSuccessBidAd() && getBidWinAdapter() != null && (getBidWinAdapter().isLoadBidBanner() || isCacheNonIntegratedBidBanner);
        }

        /**
         * Requires a real load, which tryCacheBidBanner needs before it caches the bid adapter.
         */
        private boolean isBidRealBannerLoad() {
            return isSuccessBidAd() && getBidWinAdapter() != null && getBidWinAdapter().isLoadBidBanner();
        }

        private void setDefault() {
            if (config == null) {
                return;
            }
            platConfigs = Collections.synchronizedList(new ArrayList<>(
                    config.adPlatDistribConfigs));
            // Recorded size of the list at the start of the round.
            platCount = platConfigs.size();
            reqOutTime = new Double(config.reqOutTime * 1000).intValue();
            skipTimeOut = new Double(config.skipOutTime * 1000).intValue();

            if (skipTimeOut > reqOutTime) {
                reqOutTime = 9 * 1000;
                skipTimeOut = 3 * 1000;
            }
            requestCount = 0;
        }

        /**
         * Skips a platform whose banner is still within its refresh window; with a refresh of
         * 30000 ms shown 10 s ago, the same real platId is skipped.
         */
        private boolean isSkipShowWfAdapter(AdapterHolder adapterHolder) {
            /* 在上个平台正在有效展示期内的banner 直接跳过请求 */
            return showAdapter != null && !showAdapter.canShowOrCacheLoad()
                    && getRealPlatId(showAdapter.getAdPlatId()) == getRealPlatId(adapterHolder.platConfig.platId)
                    && System.currentTimeMillis() - showAdapter.getShowBannerTime() < getRefreshTime(showAdapter);
        }

        @Override
        public void run() {
            // A pending show request with a banner cached is served from the cache instead of
            // starting a request.
            if (requestStatus == BannerRequestStatus.SHOW && cacheBannerAdapter != null) {
                // 展示
                showCacheBanner();
                return;
            }
            if (requestCount == 0) {
                startTime = System.currentTimeMillis();
            }
            AdapterHolder adPlatAdpaterConfig = null;
            adPlatAdpaterConfig = getAdpaterRotate(platConfigs);

            boolean isTimeOut = (System.currentTimeMillis() - startTime) > reqOutTime;

            if (AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()) {
                adPlatAdpaterConfig = null;
                LogUtil.LogDByDebug(" wtf run with on net  ");
            }

            if (isTimeOut) {
                adPlatAdpaterConfig = null;
                // 超时上报
                reportReqOutAdFail();
            }

            LogUtil.LogD("CacheBannerAdTask isTimeOut " + isTimeOut + " adPlatAdpaterConfig " + adPlatAdpaterConfig);

            if (adPlatAdpaterConfig == null) {
                // With no platform left, a really loaded bid banner is cached and shown, and a bid
                // cached without a request gets its real request, which finishes the round through
                // tryCacheBidBanner.
                if (isSuccessBidAd() && getBidWinAdapter() != null) {
                    PlatformAdsAdapter bidAdapter = getBidWinAdapter();
                    if (bidAdapter.isLoadBidBanner()) {
                        reportRotaRequestAd();
                        reportRotaRequestAdSuccess(startTime);
                        failCount = 0;
                        cacheBannerAdapter = bidAdapter;
                        tryShowBanner();
                        return;
                    }
                    if (isCacheNonIntegratedBidBanner) {
                        realRequestBannerBid(bidAdapter, true);
                        return;
                    }
                }

                if (AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()) {
                } else {
                    // 上报一次request
                    reportRotaRequestAd();
                    reportRotaRequestAdFail(startTime);
                }
                notifyReceiveAdFailed("No Ad Loaded 请求超时");
                failCount++;
                // Example: banRefreshTime 30 puts the third consecutive failure's retry 30000 ms
                // later; config must be a BannerConfig here.
                if (failCount < 3) {
                    bannerRequestTask.run();
                } else {
                    int time = new Double(((BannerConfig) config).banRefreshTime * 1000).intValue();
                    bannerExecutor.schedule(bannerRequestTask, time, TimeUnit.MILLISECONDS);
                }
            } else {
                // Each skip recurses on the already-shortened list, so the chain ends when the
                // list is empty.
                if (isSkipShowWfAdapter(adPlatAdpaterConfig)) {
                    LogUtil.LogDByDebug("跳过请求 正在有效展示期内的banner");
                    run();
                    return;
                }

                if (!canBannerReqInter(adPlatAdpaterConfig.platConfig, config.adzId)) {
                    LogUtil.LogDByDebug("请求间隔不足，轮转到次优先级广告");
                    run();
                    return;
                }

                if (!BaseConfigManager.getInstance().canReqMaxNum(config, adPlatAdpaterConfig.platConfig.timesLimit, adPlatAdpaterConfig.platConfig.platId)) {
                    LogUtil.LogDByDebug("请求or返回or展示or点击，超过上线，轮转到次优先级广告");
                    run();
                    return;
                }

                // 创建新的广告
                PlatformAdsAdapter waitAdapter = newDAUAdsdapter(
                        adPlatAdpaterConfig.adapterClass, adPlatAdpaterConfig.platConfig);
                // Same timeout widening as the native task; a 5000 ms adapter against 9000 and
                // 3000 budgets raises the round to 14000 ms.
                int timeOut = waitAdapter.getRotaTimeOut();
                if (timeOut > skipTimeOut) {
                    waitAdapter.setReqOutTime(timeOut);
                    if (reqOutTime < timeOut * 2) {
                        reqOutTime = timeOut + reqOutTime;
                        config.reqOutTime = reqOutTime / 1000;
                        LogUtil.LogDByDebug(" setReqOutTime reqOutTime: " + reqOutTime);
                    }
                } else {
                    waitAdapter.setReqOutTime(skipTimeOut);
                }

                requestCount++;
                if (isHighMemory(waitAdapter)) {
                    LogUtil.LogDByDebug("该平台请求消耗cpu导致游戏卡顿，跳过此平台，轮转到次优先级广告");
                    run();
                    return;
                }
                setReqListener(waitAdapter);
                // On true the round waits for BannerListener; on false the next platform is tried
                // synchronously.
                if (waitAdapter.handle(reqCount)) {
                    waitAdapter.setNumCount(0);
                } else {
                    try {
                        run();
                    } catch (Throwable throwable) {
                        throw throwable;
                    }
                }
            }
        }

        /**
         * Cancels a pending refresh posted by showPreLoadBanner.
         */
        public void removeBannerRefreshTask() {
            mHandler.removeCallbacks(bannerRefreshTask);
        }

        public void tryCacheBidBanner() {
            // Ends a round that relied on a real bid request: success caches and maybe shows the
            // bid adapter, and failure follows the same fail count backoff as run.
            if (isBidRealBannerLoad()) {
                reportRotaRequestAd();
                reportRotaRequestAdSuccess(startTime);
                failCount = 0;
                cacheBannerAdapter = getBidWinAdapter();
                tryShowBanner();
            } else {
                reportRotaRequestAd();
                reportRotaRequestAdFail(startTime);
                notifyReceiveAdFailed("bid 真实请求失败");
                failCount++;
                if (failCount < 3) {
                    bannerRequestTask.run();
                } else {
                    int time = new Double(((BannerConfig) config).banRefreshTime * 1000).intValue();
                    bannerExecutor.schedule(bannerRequestTask, time, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Runs showPreLoadBanner on bannerExecutor for the adapter that reported its show.
     */
    class BannerShowCallTask implements Runnable {
        final BannerListener listener;

        BannerShowCallTask(BannerListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            LogUtil.LogD("BannerShowCallBack");
            listener.cacheBannerTask.showPreLoadBanner(listener.adapter);
        }
    }

    class BannerReqCallTask implements Runnable {
        final boolean success;
        final BannerListener listener;

        BannerReqCallTask(BannerListener listener, boolean success) {
            this.listener = listener;
            this.success = success;
        }

        @Override
        public void run() {
            LogUtil.LogDByDebug(" BannerReqCallBack " + success + " bannerRequestStatus " + listener.cacheBannerTask.requestStatus + " isBid " + listener.adapter.isBidding());
            // Bidding adapters report through BidBannerListener, so their results are ignored
            // here.
            if (listener.adapter.isBidding()) {
                return;
            }
            if (success) {
                // 上报广告平台请求成功
                DAUWaterFallController.this.reportRotaRequestAd();
                DAUWaterFallController.this.reportRotaRequestAdSuccess(listener.cacheBannerTask.startTime);
                listener.cacheBannerTask.failCount = 0;
                // 弹bid
                if (DAUWaterFallController.this.isBannerBidWin(listener.adapter)) {
                    if (DAUWaterFallController.this.isCacheNonIntegratedBidBanner) {
                        DAUWaterFallController.this.cacheBannerAdapter = listener.adapter;
                        DAUWaterFallController.this.realRequestBannerBid(DAUWaterFallController.this.getBidWinAdapter(), false);
                    } else {
                        DAUWaterFallController.this.cacheBannerAdapter = DAUWaterFallController.this.getBidWinAdapter();
                    }
                } else {
                    // A waterfall win over a loaded bid drops the bid and records the waterfall
                    // price; a cached-only bid also ends the bid round.
                    if (listener.cacheBannerTask.isBidBannerLoad()) {
                        DAUWaterFallController.this.saveWinnerPrice(listener.adapter.getAdPrice());
                        DAUWaterFallController.this.setBidFalse();
                        if (DAUWaterFallController.this.isCacheNonIntegratedBidBanner) {
                            DAUWaterFallController.this.isStartRequestBid = false;
                        }
                    }
                    DAUWaterFallController.this.cacheBannerAdapter = listener.adapter;
                }
                // 尝试展示展示
                listener.cacheBannerTask.tryShowBanner();
            } else {
                // On failure, if a show is waiting or the list is exhausted and the bid has
                // loaded, the bid is used. An exhausted list with no bid counts a failure, and
                // from the third one waits the adapter's fail time. Otherwise the waterfall moves
                // on through the cacheBannerAdTask field.
                if ((listener.cacheBannerTask.isShowBanner() || listener.cacheBannerTask.platConfigs.size() == 0) && listener.cacheBannerTask.isBidBannerLoad()) {
                    if (DAUWaterFallController.this.isCacheNonIntegratedBidBanner) {
                        DAUWaterFallController.this.realRequestBannerBid(DAUWaterFallController.this.getBidWinAdapter(), true);
                    } else {
                        // 上报广告平台请求成功
                        DAUWaterFallController.this.reportRotaRequestAd();
                        DAUWaterFallController.this.reportRotaRequestAdSuccess(listener.cacheBannerTask.startTime);
                        listener.cacheBannerTask.failCount = 0;
                        DAUWaterFallController.this.cacheBannerAdapter = DAUWaterFallController.this.getBidWinAdapter();
                        // 尝试展示展示
                        listener.cacheBannerTask.tryShowBanner();
                    }
                } else if (listener.cacheBannerTask.platConfigs.size() == 0) {
                    DAUWaterFallController.this.reportRotaRequestAd();
                    DAUWaterFallController.this.reportRotaRequestAdFail(listener.cacheBannerTask.startTime);
                    listener.cacheBannerTask.failCount++;
                    if (listener.cacheBannerTask.failCount < 3) {
                        listener.cacheBannerTask.bannerRequestTask.run();
                    } else {
                        DAUWaterFallController.this.bannerExecutor.schedule(listener.cacheBannerTask.bannerRequestTask, DAUWaterFallController.this.getBannerFailTime(listener.adapter), TimeUnit.MILLISECONDS);
                    }
                    DAUWaterFallController.this.notifyReceiveAdFailed("No Ad Loaded 请求超时");
                } else {
                    DAUWaterFallController.this.cacheBannerAdTask.run();
                }
            }
        }
    }

    /**
     * Hops both SDK callbacks onto bannerExecutor so they never run alongside CacheBannerTask.
     */
    class BannerListener implements PlatformAdsAdapter.BannerAdListener2 {

        final CacheBannerTask cacheBannerTask;
        final PlatformAdsAdapter adapter;

        BannerListener(CacheBannerTask cacheBannerTask, PlatformAdsAdapter adapter) {
            this.cacheBannerTask = cacheBannerTask;
            this.adapter = adapter;
        }

        @Override
        public void BannerShowCallBack() {
            bannerExecutor.execute(new BannerShowCallTask(this));
        }

        @Override
        public void BannerReqCallBack(boolean isSuccess) {
            bannerExecutor.execute(new BannerReqCallTask(this, isSuccess));
        }
    }

    /**
     * Listener for real bid banner requests; show callbacks are ignored and request results go to
     * BidBannerCallTask on the controller's bannerExecutor.
     */
    class BidBannerListener implements PlatformAdsAdapter.BannerAdListener2 {

        final DAUWaterFallController controller;
        final PlatformAdsAdapter adapter;
        final boolean tryCacheBid;

        BidBannerListener(DAUWaterFallController controller, PlatformAdsAdapter adapter, boolean tryCacheBid) {
            this.controller = controller;
            this.adapter = adapter;
            this.tryCacheBid = tryCacheBid;
        }

        @Override
        public void BannerShowCallBack() {

        }

        @Override
        public void BannerReqCallBack(boolean isSuccess) {
            controller.bannerExecutor.execute(new BidBannerCallTask(this, isSuccess));
        }
    }

    class BidBannerCallTask implements Runnable {
        final boolean success;
        final BidBannerListener listener;

        BidBannerCallTask(BidBannerListener bannerListener, boolean success) {
            this.listener = bannerListener;
            this.success = success;
        }

        @Override
        public void run() {
            // Success runs the price comparison against the cache, failure falls back to the
            // second bidder, and with tryCacheBid the round is then finished through
            // tryCacheBidBanner.
            if (success) {
                listener.controller.compareBidBannerPrice(listener.adapter);
            } else {
                listener.controller.trySetBannerSecondBidAdapter(listener.adapter);
            }
            if (listener.tryCacheBid) {
                listener.controller.cacheBannerAdTask.tryCacheBidBanner();
            }
        }
    }

}
