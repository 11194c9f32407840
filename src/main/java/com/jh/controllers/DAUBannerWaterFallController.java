/*
 * Drives a banner ad slot through a waterfall of platforms plus a bidding round, showing cached
 * banners on a refresh timer. loadBanner schedules a waterfall pass on a single-thread executor
 * and starts bidding. RotaRequestTask works through its own copy of the platform list, trying the
 * lowest priority number first, with weighted random choice among ties, until one request is
 * issued. When both rounds end with nothing requesting or cached, a retry is posted to mHandler
 * with exponential backoff. showCacheBanner runs on the main thread, shows the best-priced cached
 * banner, then schedules a reload after three seconds and the next show after the adapter's
 * refresh time; bannerRequestStatus, isWFBannerRequesting and hasPostLoadRunnable are shared
 * across these paths.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.View;

import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.LogUtil;
import com.ads.adapters.AdapterBase;
import com.ads.adapters.PlatformAdsAdapter;
import com.common.common.utils.PriceFormatUtils;
import com.utils.AdsBidType;
import adconfig.AdPlatConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 横幅轮询
 * 线程说明，主线程时，主线程直接调用的方法和方法里调用的方法都是主线程, 其他线程会标注
 *
 */
public abstract class DAUBannerWaterFallController extends BannerBaseBidController  {

    /**
     * Milliseconds between showing a banner and the next loadBanner call through LoadRunnable.
     */
    private final long SHOW_LOAD_DELAY_TIME = 3000;
    /**
     * Consecutive rounds that ended with nothing requesting or cached; it is the exponent of the
     * retry delay, and in the code shown only setAllRequestFailCount resets it.
     */
    private long allRequestFailCount = 0;
    /**
     * Volatile because checkBannerAllRequestFail reads it on the executor thread while
     * LoadRunnable clears it on the handler thread; while true, no further backoff retry is
     * queued.
     */
    private volatile boolean hasPostLoadRunnable = false;



    /**
     * Checks run in order and the first failure returns false: already in flight, same platform
     * still inside its showing window, request interval not met, then count limits. On false,
     * RotaRequestTask moves straight on to the next platform.
     */
    private boolean canRequestWFBanner(PlatAdapterHolder pha){
        AdPlatConfig sconfig = pha.getAdPlatConfig();
        int platId = sconfig.platId;
        if (requestBannerPlatIdAdapters.containsKey(platId)) {
            log("跳过请求 正在请求中的适配器 " + platId);
            return false;
        }
        if(isSkipShowWfAdapter(pha)){
            log("跳过请求 正在有效展示期内的banner " + platId);
            return false;
        }
        if (!canBannerReqInter(sconfig, config.adzId)) {
            log("请求间隔不足 " + platId);
            return false;
        }
        if (!BaseConfigManager.getInstance().canReqMaxNum(config, sconfig.timesLimit, platId)) {
            log("请求or返回or展示or点击，超过上限 " + platId);
            return false;
        }
        return true;
    }


    @Override
    protected void checkBannerAllRequestFail(){
            // Acts only when no load is pending, neither the waterfall nor the bid round is
            // running, and no adapter is requesting or cached.
            if(hasPostLoadRunnable || !isBannerRotationRequestEnd() || !isRequestAndLoadBannerEmpty()){
                return;
            }

            log("checkBannerAllRequestFail 轮转全败 需要拉起请求");
            allRequestFailCount++;
            // Doubles per failed round: the first gives 2^1*1000 = 2000 ms, then 4000 and 8000,
            // with no cap in this method.
            long skipTime = (long) (Math.pow(2,allRequestFailCount) * 1000);

            putBannerAllRequestFailLoadRunnable(skipTime);
    }

    private void putBannerAllRequestFailLoadRunnable(long delayRequest){
        log("putBannerAllRequestFailLoadRunnable delayRequest "+delayRequest);
        hasPostLoadRunnable = true;
        mHandler.postDelayed(LoadRunnable,delayRequest);
    }

    private void putBannerShowLoadRunnable(){
        log("putBannerShowLoadRunnable");
        // Drops any queued backoff load so only one LoadRunnable is pending, now due after the
        // fixed three seconds.
        mHandler.removeCallbacks(LoadRunnable);
        hasPostLoadRunnable = true;
        mHandler.postDelayed(LoadRunnable,SHOW_LOAD_DELAY_TIME);
    }

    // 横幅主动拉起刷新
    private Runnable LoadRunnable = new Runnable() {
        @Override
        public void run() {
            log("横幅请求开始");
            // Cleared before loading so that if this round also fails, checkBannerAllRequestFail
            // can queue the next retry.
            hasPostLoadRunnable = false;
            loadBanner();
        }
    };



    // 横幅轮询相关
    /**
     * 请求状态,主线程
     */
    private BannerRequestStatus bannerRequestStatus = BannerRequestStatus.LOAD;

    protected void checkNeedShowBanner() {
        // SHOW persists only when the last showCacheBanner found no usable cached banner; in that
        // case the pending refresh is cancelled and a show is tried at once.
        if(bannerRequestStatus == BannerRequestStatus.SHOW){
            log("checkNeedShowBanner true");
            removeShowCacheBannerRunnable();
            showCacheBanner();
        }
    }


    protected void setAllRequestFailCount(long allRequestFailCount) {
        this.allRequestFailCount = allRequestFailCount;
    }

    protected void setBannerRequestStatus(BannerRequestStatus bannerRequestStatus) {
        this.bannerRequestStatus = bannerRequestStatus;
    }


    /**
     * Returns null here; subclasses can return the view handed to switchRootView before a cached
     * banner starts showing.
     */
    protected View getBannerRootView(){
        return null;
    }


    /**
     * // 刷新时间到，展示缓冲中的横幅 加载横幅 主线程
     */
    protected void showCacheBanner(){
        log(" showCacheBanner cacheBannerAdapters size " + cacheBannerAdapters.size());
        // Set to SHOW first and put back to LOAD only when a banner is actually shown, so a failed
        // attempt leaves SHOW for checkNeedShowBanner.
        setBannerRequestStatus(BannerRequestStatus.SHOW);
        reportRotaRequestAd();
        if (cacheBannerAdapters.size() > 0) {
            // 刷新时 需要判断 缓存中横幅存活时长
            PlatformAdsAdapter bestPriceCacheBanner = getTryShowBestPriceCacheBanner();
            log("showCacheBanner bestPriceCacheBanner " + bestPriceCacheBanner);
            if (bestPriceCacheBanner != null) {
                setBannerRequestStatus(BannerRequestStatus.LOAD);
                // The cache is keyed by platform id; the chosen adapter leaves it because it
                // becomes the showing adapter.
                cacheBannerAdapters.remove(bestPriceCacheBanner.getAdPlatId());
                reportRotaRequestAdSuccess();

                if(bestPriceCacheBanner.isBidding()){
                    // Bidding adapters are told their price won before they are shown.
                    bestPriceCacheBanner.notifyBidPriceHeigh();
                }
                setSelectBannerShowAdapter(bestPriceCacheBanner);
                bestPriceCacheBanner.switchRootView(getBannerRootView());
                bestPriceCacheBanner.startShowAd();
                putBannerShowLoadRunnable(); // 做一个三秒钟初始化请求
                // Only this branch schedules the next refresh; on failure nothing is reposted, and
                // showing resumes through checkNeedShowBanner.
                putRefreshBannerRunnable(getRefreshTime(bestPriceCacheBanner));
            }else {
                // 没有符合要求的横幅 拉取请求
                reportRotaRequestAdFail(System.currentTimeMillis());
            }
        } else {
            // 没有符合要求的横幅 拉取请求
            reportRotaRequestAdFail(System.currentTimeMillis());
        }
    }










    // 展示刷新
    private Runnable showCacheBannerRunnable = new Runnable() {
        @Override
        public void run() {
            showCacheBanner();
        }
    };

    /**
     * 设置横幅刷新runnable
     * 
     * @param refreshTime 刷新时间
     */
    private void putRefreshBannerRunnable(long refreshTime){
        log("putRefreshBannerRunnable refreshTime "+refreshTime);
        mHandler.postDelayed(showCacheBannerRunnable, refreshTime);
    }

    private void removeShowCacheBannerRunnable() {
        log("removeShowCacheBannerRunnable");
        mHandler.removeCallbacks(showCacheBannerRunnable);
    }


    /**
     * 是否满足平台的请求间隔
     */
    public boolean canBannerReqInter(AdPlatConfig adPlatConfig, String adzId) {
        // reqInter is cast to int, so any fractional part is dropped.
        boolean canBannerReq = AdsUtil2.getInstance().canReqInterAd(adPlatConfig.platId, 0, adzId, (int) adPlatConfig.reqInter);
        return canBannerReq;
    }

    /**
     * Pairs the adapter class found by getClassByPlatId with the platform config it was picked
     * for.
     */
    class PlatAdapterHolder {
        Class<?> adapterClass;
        AdPlatConfig platConfig;

        public PlatAdapterHolder(Class<?> adapterClass, AdPlatConfig platConfig) {
            super();
            this.adapterClass = adapterClass;
            this.platConfig = platConfig;
        }

        public AdPlatConfig getAdPlatConfig() {
            return platConfig;
        }

        public Class<?> getAdpaterClass() {
            return adapterClass;
        }

        public void setAdPlatConfig(AdPlatConfig packageName) {
            this.platConfig = packageName;
        }

        public void setAdpaterClass(Class<?> adpaterClass) {
            this.adapterClass = adpaterClass;
        }
    }

    /**
     * 请求中和缓存中的横幅是否都为空
     * @return RequestAndLoadBannerEmpty
     */
    private boolean isRequestAndLoadBannerEmpty() {
        return requestBannerPlatIdAdapters.isEmpty() && cacheBannerAdapters.isEmpty();
    }

    /**
     * 当前的横幅是否在有效时间内
     *
     * @param adPlatConfig AdPlatConfig
     * @return boolean
     */
    private boolean isSkipShowWfAdapter(PlatAdapterHolder adPlatConfig) {
        // Skips only a non-bidding banner that is showing, cannot be shown or cached again,
        // belongs to the same real platform and was shown less than one refresh period ago; with a
        // 30000 ms refresh, a banner shown 10 s ago causes a skip.
        return showBannerAdapter != null && !showBannerAdapter.isBidding() && !showBannerAdapter.canShowOrCacheLoad()
                && getRealPlatId(showBannerAdapter.getAdPlatId()) == getRealPlatId(adPlatConfig.getAdPlatConfig().platId)
                && System.currentTimeMillis() - showBannerAdapter.getShowBannerTime() < getRefreshTime(showBannerAdapter);
    }

    private boolean isBannerRotationRequestEnd(){
        // True only when both the waterfall flag and the bid flag are false.
        return !isWFBannerRequesting && !isBidBannerRequesting;
    }


    // 轮询

    private ScheduledExecutorService bannerWFRequestUtil = null;
    private RotaRequestTask bannerWFRequestTask = null;
    /**
     * 正在请求横幅平台
     */
    private volatile boolean isWFBannerRequesting = false;



    @Override
    public void init(Context context) {
        // The task's constructor reads config.adPlatDistribConfigs right away, and the executor
        // must exist before any loadWfBanner call.
        bannerWFRequestTask = new RotaRequestTask();
        bannerWFRequestUtil = Executors.newSingleThreadScheduledExecutor();
        super.init(context);
    }

    /**
     * 请求横幅广告 主线程
     */
    protected void loadBanner() {
        log("loadBanner");
        loadWfBanner();
        startRequestBid();
    }

    public void loadWfBanner(){
            log("loadWfBanner isWFBannerRequesting " + isWFBannerRequesting);
            // Set on the calling thread before scheduling and cleared by the task when the pass
            // ends, or by notifyWFReqCallBack(true).
            if (isWFBannerRequesting) { // 存在正在请求的横幅 则不发起新的请求
                return;
            }
            isWFBannerRequesting = true;
            bannerWFRequestUtil.schedule(new Runnable() {
                @Override
                public void run() {
                    // Each pass starts from a fresh copy of the configured list, after a 500 ms
                    // delay.
                    bannerWFRequestTask.setDefault();
                    bannerWFRequestTask.run();
                }
            }, 500, TimeUnit.MILLISECONDS);
    }




    protected void notifyWFReqCallBack(boolean success){
        log("notifyWFReqCallBack success "+ success );
        if(success){
            isWFBannerRequesting = false;
        }else {
            // On failure the same task continues on the executor with what is left of its list, so
            // the next platform is tried.
            bannerWFRequestUtil.execute(bannerWFRequestTask);
        }
    }


    class RotaRequestTask implements Runnable {
        /**
         * Entries are removed as they are picked, so each platform is tried at most once per pass.
         */
        private  List<AdPlatConfig> adPlatDistribConfigs = null;
        
        public RotaRequestTask(){
            setDefault();
        }

        private void setDefault(){
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>(config.adPlatDistribConfigs));
        }

        @Override
        public void run() {
            PlatAdapterHolder adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs);
            if(AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()){
                // 无网停止请求
                adPlatAdpaterConfig = null;
                LogUtil.LogDByDebug(" wtf run with on net  ");
            }
            // Null means the list is used up, every remaining entry had no adapter class, or there
            // is no network.
            if (adPlatAdpaterConfig == null) { // 平台走完 则返回 或者 横幅请求错误 notify内调用
                isWFBannerRequesting = false;
                log("WF stop request adPlatAdpaterConfig " + adPlatAdpaterConfig);
                checkBannerAllRequestFail();
                return;
            }

            AdPlatConfig sconfig = adPlatAdpaterConfig.getAdPlatConfig();
            int platId = sconfig.platId;
            PlatformAdsAdapter cacheBannerAdapter = cacheBannerAdapters.get(platId);
            // A cached banner still inside its maximum cache time ends the whole pass, and no
            // lower-ranked platform is requested.
            if (cacheBannerAdapter != null && !cacheBannerAdapter.isReachMaxCacheTime()) {
                log("跳过请求已缓冲平台：" + cacheBannerAdapter.getAdPlatId()  + " wf已缓冲 不再发起 后续请求");
                isWFBannerRequesting = false;
                return ;
            }
            if(!canRequestWFBanner(adPlatAdpaterConfig)){
                // Recursion goes to the next platform; depth is bounded by the list size because
                // every pick removes an entry.
                run();
                return;
            }
            if (cacheBannerAdapter != null && !cacheBannerAdapter.canShowOrCacheLoad()) {
                // A cached banner that can no longer be shown or cached is dropped before its
                // platform is requested again.
                cacheBannerAdapters.remove(platId); // 过期之后移除
            }

            // 构造请求适配器
            PlatformAdsAdapter adapter = newDAUAdsdapter(adPlatAdpaterConfig.getAdpaterClass(),
                    adPlatAdpaterConfig.getAdPlatConfig());
            // skipOutTime is taken as seconds and converted to milliseconds, with 3000 passed to
            // valueOrDefault as the fallback.
            adapter.setReqOutTime(PriceFormatUtils.valueOrDefault(config.skipOutTime * 1000.0, 3000));
            // Registered before handle so canRequestWFBanner treats this platform as in flight; it
            // is removed again if handle refuses.
            requestBannerPlatIdAdapters.put(adapter.getAdPlatId(), adapter);
            boolean canRequest = adapter.handle(0);
            if (canRequest) {
                // handle returning true means a request went out, and the pass now waits for
                // notifyWFReqCallBack.
                adapter.setNumCount(0);
            } else {
                requestBannerPlatIdAdapters.remove(adapter.getAdPlatId());
                run(); // 请求失败 继续请求下一家
            }
        }
    }

    /**
     * 
     * 这个方法里不处理缓存展示逻辑
     */
    private PlatAdapterHolder getAdpaterRotate(List<AdPlatConfig> adPlatDistribConfigs) {

        AdPlatConfig adPlatAdapterConfig = getRotaPlatConfig(adPlatDistribConfigs);

        return getPlatAdapterConfig(adPlatDistribConfigs, adPlatAdapterConfig);
    }

    /**
     * When no adapter class exists for the chosen id, that config is dropped and selection repeats
     * on the rest, returning null once the list is empty.
     */
    private PlatAdapterHolder getPlatAdapterConfig(List<AdPlatConfig> adPlatDistribConfigs,
                                                   AdPlatConfig adPlatAdapterConfig) {
        PlatAdapterHolder platAdapterHolder = null;
        if (adPlatAdapterConfig != null) {
            Class<?> adapterClass = getClassByPlatId(adPlatAdapterConfig.platId);
            if (adapterClass != null) {
                platAdapterHolder = new PlatAdapterHolder(adapterClass, adPlatAdapterConfig);
                adPlatDistribConfigs.remove(adPlatAdapterConfig);
            } else {
                adPlatDistribConfigs.remove(adPlatAdapterConfig);
                if (adPlatDistribConfigs.size() > 0) {
                    platAdapterHolder = getAdpaterRotate(adPlatDistribConfigs);
                }
            }
        }
        return platAdapterHolder;
    }

    /**
     * Returns null for a null or empty list and the only entry for a list of one; otherwise the
     * lowest priority number wins.
     */
    private AdPlatConfig getRotaPlatConfig(List<AdPlatConfig> adPlatDistribConfigs) {
        if (adPlatDistribConfigs == null || adPlatDistribConfigs.size() == 0) {
            return null;
        }

        if (adPlatDistribConfigs.size() == 1) {
            return adPlatDistribConfigs.get(0);
        }
        if (adPlatDistribConfigs.size() > 1) {
            int minP = adPlatDistribConfigs.get(0).priority;
            List<AdPlatConfig> mins = new ArrayList<>();
            mins.add(adPlatDistribConfigs.get(0));
            // Weights are percent times 100, truncated to int, so 0.255 counts as 25.
            int tempSum = new Double(adPlatDistribConfigs.get(0).percent * 100).intValue();
            for (int i = 1; i < adPlatDistribConfigs.size(); i++) {
                int p = adPlatDistribConfigs.get(i).priority;
                if (p < minP) {
                    mins.clear();
                    mins.add(adPlatDistribConfigs.get(i));
                    minP = p;
                    tempSum = new Double(adPlatDistribConfigs.get(i).percent * 100).intValue();
                } else if (p == minP) {
                    mins.add(adPlatDistribConfigs.get(i));
                    tempSum += new Double(adPlatDistribConfigs.get(i).percent * 100).intValue();
                }
            }

            AdPlatConfig adPlatAdapterConfig = null;
            if (mins.size() == 1) {
                adPlatAdapterConfig = mins.get(0);
            } else if (mins.size() > 1) {
                // 开始轮询算法
                // 根据百分比 看看落到哪家去 加*100 进行下精度处理
                int sum = tempSum;
                // nextInt needs a positive bound; when tied entries' scaled percents add to zero or
                // less, random stays 0 and the loop below picks an entry.
                int random = sum > 0 ? new Random().nextInt(sum) : 0;
                int tempPoint = 0;
                for (int j = 0; j < mins.size(); j++) {
                    adPlatAdapterConfig = mins.get(j);
                    tempPoint  += new Double(adPlatAdapterConfig.percent * 100).intValue();
                    // If random never falls below the running total, as when all weights are 0,
                    // the loop ends on the last tied entry.
                    if (random < tempPoint) {
                        break;
                    }
                }
            }
            mins.clear();
            return adPlatAdapterConfig;
        }
        return null;
    }

    private int getRefreshTime(PlatformAdsAdapter adapter){
        int refreshTime = ((AdapterBase) adapter).getBannerRefreshTime();
        return refreshTime;
    }

    /**
     * Ids above 10000 map to id / 100, so 10512 becomes 105 and variants of one platform compare
     * equal in isSkipShowWfAdapter.
     */
    private int getRealPlatId(int platId) {
        if(platId > 10000){
            return platId / 100;
        }
        return platId;
    }

    /**
     * 关闭横幅
     */
    public void close() {
        log("close");
        // Only the status and the pending show refresh are reset; a queued LoadRunnable is left in
        // place.
        setBannerRequestStatus(DAUBannerWaterFallController.BannerRequestStatus.LOAD);
        removeShowCacheBannerRunnable();
    }

    public void startRequestBid() {
        // Bid configuration is set before the bid request starts.
        setBidConfig();
        setRequestBid();
    }

    @Override
    public abstract PlatformAdsAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig platConfig);

    protected abstract void notifyReceiveAdFailed(String error);



    enum BannerRequestStatus{
        LOAD,
        SHOW;

        /**
         * This overloads rather than overrides Object.equals and compares ordinals with
         * AdsBidType, so LOAD matches that enum's first constant and SHOW its second.
         */
        public boolean equals(AdsBidType adsBidType) {
            return this.ordinal() == adsBidType.ordinal();
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug("DAUBannerBaseBidController " + msg);
    }
}
