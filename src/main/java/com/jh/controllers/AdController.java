/*
 * Runs a price-ordered waterfall of ad platform adapters and shows the best cached ad. Config
 * entries are turned into adapters, kept in a map by platform id and indexed by price. Loading
 * starts with an exploratory round around the last successful price, then steps to cheaper levels
 * when a group fails or times out. Load, fail and close callbacks from the adapters feed
 * `cacheAdapters` and trigger the next round. `show` picks the highest-priced cached adapter and
 * falls through to the next one if the chosen one is no longer loaded. All timers run on one
 * main-looper `Handler`.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;
import com.ads.adapters.PlatformAdsAdapter;
import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.LogUtil;
import com.utils.AdsBidType;

import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controller for one ad slot type; the fields `config`, `cacheAdapters`, `AdType` and
 * `requestPlatIdAdapters` used here are inherited from the bid controller base.
 */
public class AdController extends DAUClusterBidController {
    String tag = "DAUClusterController";


    /**
     * Callback for `show`: success fires once a loaded adapter is about to display, and failure
     * fires only when every cached adapter has been tried.
     */
    public interface AdShowListener {
        public void onAdSuccessShow();

        public void onAdFailedToShow(String msg);
    }

    PlatformAdsAdapter currentAdapter;
    private double mExploratoryPrice;   //探测的新价格，从本地存储获取
    private double mConservativePrice;  //保守的价格，保守匹配
    private double mDefaultPrice;       //默认的探价配置中的价格
    private String EXPLORATORY_PRICE_NAME = "new_exploratory_price";  //存的key
    int reqOutTime;
    int skipOutTime;
    HashMap<Integer, PlatformAdsAdapter> platAdapters = new HashMap<>();    // <platID , adapter>

    private boolean isRequestAds;
    /**
     * Adapters in the current price round, keyed by platform id; it is cleared at the start of
     * each round and read by the completion check.
     */
    Map<Integer, PlatformAdsAdapter> requestGroupAdapters = new ConcurrentHashMap<>();
    /**
     * Two adapters with the same price share one key, so only the last one put during sorting can
     * be requested by price.
     */
    TreeMap<Double, PlatformAdsAdapter> sortedAdaptersByPrice = new TreeMap<>();       // <价格, adapter>
    /**
     * Runner for the current round; it is replaced on each round and cancelled only if it has not
     * started running yet.
     */
    private GroupLoadRunnable mGroupLoadRunable;
    public Handler mHandler;
    private boolean isCacheExploratoryPrice;  //缓存新价格是否到手

    /**
     * Lets only one round result be reported, either success in the completion check or failure in
     * the conservative step; it is reset when an exploratory round starts.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();


    /**
     * Fallback show timeout in milliseconds, used when no adapter is showing.
     */
    int showOutTime = 4000;

    /**
     * The superclass init runs first, because `initAd` reads `config` and `AdType` right after it.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        initAd(context);
    }

    /**
     * Rebuilds both adapter sets from the current config. With a null config both lists stay
     * empty, so every existing adapter is stopped and dropped. The lists are copied so later
     * config changes do not alter the iteration.
     */
    private void setRequestAdAdapter() {
        {
            List<AdPlatConfig> platDisConfigs = new ArrayList<>();
            if (config != null) {
                platDisConfigs = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));
            }
            stopOldPlatAdapter(platDisConfigs);
            addNewPlatAdapter(platDisConfigs);

            List<AdPlatConfig> outPlatAdapters = new ArrayList<>();
            if (config != null) {
                outPlatAdapters = Collections.synchronizedList(new ArrayList<>(config.outAdPlatDistribConfigs));
            }
            stopOldOutPlatAdapter(outPlatAdapters);
            addOutPlatAdapter(outPlatAdapters);
            setBidConfig();
        }
    }


    /**
     * Stops and removes each waterfall adapter whose platform id is no longer in the config.
     * Removal goes through the iterator so the map can be changed during the loop.
     */
    private void stopOldPlatAdapter(List<AdPlatConfig> platDisConfigs) {
        Iterator<Entry<Integer, PlatformAdsAdapter>> it = platAdapters.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Integer, PlatformAdsAdapter> enter = it.next();
            int adId = enter.getKey();
            boolean isHas = false;
            for (int i = 0; i < platDisConfigs.size(); i++) {
                AdPlatConfig config = platDisConfigs.get(i);
                if (adId == config.platId) {
                    isHas = true;
                    break;
                }
            }
            if (isHas) {
                continue;
            }
            PlatformAdsAdapter adapter = enter.getValue();
            adapter.stopLoad();
            it.remove();
        }
    }


    /**
     * Works the same way as the waterfall version, but on the out-platform adapters.
     */
    private void stopOldOutPlatAdapter(List<AdPlatConfig> platDisConfigs) {
        Iterator<Entry<Integer, PlatformAdsAdapter>> it = outPlatAdapters.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Integer, PlatformAdsAdapter> enter = it.next();
            int adId = enter.getKey();
            boolean isHas = false;
            for (int i = 0; i < platDisConfigs.size(); i++) {
                AdPlatConfig config = platDisConfigs.get(i);
                if (adId == config.platId) {
                    isHas = true;
                    break;
                }
            }
            if (isHas) {
                continue;
            }
            PlatformAdsAdapter adapter = enter.getValue();
            adapter.stopLoad();
            it.remove();
        }
    }

    /**
     * Marks that ads were requested, so a later `reSetConfig` also re-requests out-platform
     * adapters. It then rebuilds the adapters and schedules the first requests.
     */
    public void load() {

        this.isRequestAds = true;
        setRequestAdAdapter();
        requestAdapters();

    }

    /**
     * A showing adapter's own timeout takes priority over the 4000 ms default.
     */
    protected int getShowOutTime() {
        if (currentAdapter != null) {
            return currentAdapter.getShowOutTime();
        }
        return showOutTime;
    }

    /**
     * Returns the price of the best adapter that is still loaded. It removes stale entries one by
     * one and calls itself again until a loaded one is found or the cache is empty. The recursion
     * ends because each stale adapter was picked from the cache and is removed before the next
     * call.
     */
    public Double getBestCachePrice() {
        PlatformAdsAdapter bestAdapter = selectAdapter();
        if (bestAdapter == null) {
            this.setVideoStateCallBack();
            return 0.0d;
        }
        if (bestAdapter.isLoaded()) {
            return bestAdapter.getAdPrice();
        }
        log("platId " + bestAdapter.getAdPlatId() + " price " + bestAdapter.getAdPrice() + " isBid " + bestAdapter.isBidding());
        // Drops the stale adapter so the next `selectAdapter` call cannot pick it again.
        if (cacheAdapters.containsValue(bestAdapter)) {
            removeLoadAdapters(bestAdapter);
        }
        // A waterfall adapter that lost its ad is requested once more, with exploring and
        // reloading turned off.
        if (bestAdapter.getBiddingType() == AdsBidType.WTF) {
            bestAdapter.setCanExplore(false);
            bestAdapter.setCanReload(false);
            bestAdapter.handle(0);
        }
        return getBestCachePrice();
    }

    /**
     * Nothing happens when the cache is empty, so the listener gets no callback in that case.
     */
    public void show(AdShowListener listener) {
        if (cacheAdapters.size() > 0) {
            PlatformAdsAdapter bestAdapter = selectAdapter();
            if (bestAdapter != null) {
                boolean loaded = bestAdapter.isLoaded();
                startShow(bestAdapter, listener);
                // The loaded state is read before `startShow` because `startShow` removes the
                // adapter; the bid result is only reported for an ad that was actually loaded.
                if (loaded) {
                    notifyBidResult(bestAdapter.getAdPrice());
                }
            }
        }
    }

    /**
     * The listener is told of success before the full-screen view is added and the ad starts. The
     * shown adapter becomes `currentAdapter`, which routes pause, resume, back and activity
     * results to it.
     */
    private void startShow(PlatformAdsAdapter bestAdapter, final AdShowListener listener) {

        if (bestAdapter.isLoaded()) {
            currentAdapter = bestAdapter;
            listener.onAdSuccessShow();
            bestAdapter.addFullScreenView();

            bestAdapter.startShowAd();
            if (cacheAdapters.containsValue(bestAdapter)) {
                removeLoadAdapters(bestAdapter);
            }
            // When the last cached ad is shown, slot types 1 and 4 call the state hook; type 2 and
            // every other type skip it.
            if (cacheAdapters.size() < 1) {
                if (config.adzType != 2) {
                    if (config.adzType == 4 || config.adzType == 1) {
                        setVideoStateCallBack();
                    }
                }
            }
        } else {
            log("startShow show next ");
            // An adapter that was selected but is not loaded is re-requested if it is a waterfall
            // adapter, then skipped in favour of the next best one.
            if (bestAdapter.getBiddingType() == AdsBidType.WTF) {
                bestAdapter.setCanExplore(false);
                bestAdapter.setCanReload(false);
                bestAdapter.handle(0);
            }
            showNext(bestAdapter, listener);
        }
    }

    /**
     * Picks the highest price, starting from 0. With adapters priced 1.5, 3.0 and 3.0 at
     * priorities 2 and 1, the one priced 3.0 with priority 1 wins. A price of exactly 0 is picked
     * only when nothing priced higher is cached; a negative price is never picked.
     */
    private PlatformAdsAdapter selectAdapter() {
        double bestPrice = 0.0;
        PlatformAdsAdapter bestAdapter = null;
        for (Integer key : cacheAdapters.keySet()) {
            PlatformAdsAdapter adsAdapter = cacheAdapters.get(key);
            double price = adsAdapter.getAdPrice();
            log(" selectAdapter adapter " + adsAdapter.getAdPlatId() + " price " + price);
            if (price > bestPrice) {
                bestPrice = price;
                bestAdapter = adsAdapter;
                continue;
            }
            // On equal prices the lower priority number wins.
            if (price == bestPrice && (bestAdapter == null || adsAdapter.getAdPriority() < bestAdapter.getAdPriority())) {
                bestPrice = price;
                bestAdapter = adsAdapter;
            }
        }
        return bestAdapter;
    }

    /**
     * Removes the failed adapter and either reports that every ad has been played or tries `show`
     * again. Each pass removes one adapter, so the loop ends.
     */
    private void showNext(PlatformAdsAdapter adapter, AdShowListener listener) {
        if (cacheAdapters.containsValue(adapter)) {
            removeLoadAdapters(adapter);
        }
        if (cacheAdapters.size() < 1) {
            listener.onAdFailedToShow("视频全部播放完");
        } else {
            show(listener);
        }
    }

    public void pause() {
        if (currentAdapter != null) {
            currentAdapter.onPause();
        }
    }

    public void resume() {
        if (currentAdapter != null) {
            currentAdapter.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentAdapter != null) {
            currentAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void onBackPressed() {
        if (currentAdapter != null) {
            currentAdapter.onBackPressed();
        }
    }

    /**
     * 广告关闭：重新探价请求，并按配置重载该适配器
     */
    public void onAdClosed(PlatformAdsAdapter adapter) {
        // Clears the showing adapter and starts a new exploratory round from the saved price
        // before closing the bid.
        currentAdapter = null;
        isCacheExploratoryPrice = true;
        requestAdaptersByPrice(true);
        super.closeBid();
        // Only waterfall adapters get extra handling here; bidding adapters are left to the bid
        // controller.
        if (adapter != null && !adapter.isBidding()) {
            // Guaranteed adapters (`ensure == 1`) reload at once with their backoff counter reset.
            if (adapter.getAdPlatConfig().ensure == 1) {
                adapter.reLoadTime = 0;
                long time = 0;
                adapter.reLoad(time);
            } else {
                // Other adapters are requested once on their own only if the new round did not
                // already include them.
                if (!requestGroupAdapters.containsKey(adapter.getAdPlatId())) {
                    log(" onAdclose 请求自身" + adapter.getAdPlatId());
                    adapter.setCanReload(false);
                    adapter.setCanExplore(false);
                    adapter.handle(0);
                }
            }
        }
    }

    public void onAdStarted(PlatformAdsAdapter adapter) {
        // Records the price of the ad that started as the new exploratory level, even when it is
        // lower than the stored one, as long as it is positive.
        saveExploratoryPrice(adapter.getAdPrice());
    }


    @Override
    public void reportPlatformRequest() {
        super.reportPlatformRequest();
    }

    /**
     * True as soon as any adapter is cached, whether or not it is still loaded.
     */
    public boolean isLoaded() {
        log("isLoaded mLoadAdapters : " + cacheAdapters);
        return !cacheAdapters.isEmpty();
    }

    /**
     * Converts seconds to milliseconds. For example, a `skipOutTime` of 20 gives 20000, which is
     * below 30000, so both timeouts reset to 60000 and 300000. If either value is too small, both
     * are replaced together.
     */
    private void initAd(Context context) {
        reqOutTime = new Double(config.reqOutTime * 1000.0).intValue();      //请求超时时间
        skipOutTime = new Double(config.skipOutTime * 1000.0).intValue();    //阻断超时时间[主动去取广告]
        log("iReqOutTime : " + reqOutTime + "  skipOutTime : " + skipOutTime);
        if (skipOutTime < 30 * 1000 || reqOutTime < 100 * 1000) {
            skipOutTime = 60 * 1000;
            reqOutTime = 300 * 1000;
        }
        mHandler = new Handler(Looper.getMainLooper());
        // Restores the exploratory price saved by a previous session, stored per slot type; an
        // unparseable value becomes 0.
        String oldExploratoryPrice = PreferenceHelper.getInstance().getString(AdType + EXPLORATORY_PRICE_NAME, "0");
        mExploratoryPrice = PriceFormatUtils.parseDouble(oldExploratoryPrice, 0);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(tag + "-" + AdType + "-" + msg);
    }

    /**
     * Out-platform adapters by platform id. They are requested together rather than by price.
     */
    HashMap<Integer, PlatformAdsAdapter> outPlatAdapters = new HashMap<>();

    /**
     * Creates or reconfigures the out-platform adapters. Platform ids with no adapter class are
     * skipped, and new adapters use the skip timeout as their request timeout.
     */
    private void addOutPlatAdapter(List<AdPlatConfig> adapterConfigs) {
        // An empty config clears the map; `stopOldOutPlatAdapter` has already stopped every entry
        // in that case.
        if (adapterConfigs.size() == 0) {
            outPlatAdapters.clear();
        }
        for (int i = 0; i < adapterConfigs.size(); i++) {
            AdPlatConfig adapterConfig = adapterConfigs.get(i);
            Class<?> cls = getClassByPlatId(adapterConfig.platId);
            if (cls == null) {
                log("addOutPlatAdapter 无此适配器 : " + adapterConfig.platId);
                continue;
            }
            if (outPlatAdapters.containsKey(adapterConfig.platId)) {
                PlatformAdsAdapter adapter = outPlatAdapters.get(adapterConfig.platId);
                // An existing adapter keeps its load state and only gets the new config.
                adapter.reSetConfig(config, adapterConfig);
                outPlatAdapters.put(adapterConfig.platId, adapter);
                continue;
            }
            PlatformAdsAdapter adsAdapter = newDAUAdsdapter(cls, adapterConfig);
            if (adsAdapter == null) {
                continue;
            }
            // The skip timeout, not the request timeout, limits each single platform request.
            adsAdapter.setReqOutTime(skipOutTime);
            outPlatAdapters.put(adapterConfig.platId, adsAdapter);
        }
    }


    /**
     * Creates or reconfigures the waterfall adapters, then rebuilds the price index so the price
     * rounds see the new prices.
     */
    private void addNewPlatAdapter(List<AdPlatConfig> adapterConfigs) {
        for (int i = 0; i < adapterConfigs.size(); i++) {
            AdPlatConfig adapterConfig = adapterConfigs.get(i);
            Class<?> cls = getClassByPlatId(adapterConfig.platId);
            if (cls == null) {
                log("addNewPlatAdapter 无此适配器 : " + adapterConfig.platId);
                continue;
            }
            if (platAdapters.containsKey(adapterConfig.platId)) {
                PlatformAdsAdapter adapter = platAdapters.get(adapterConfig.platId);
                adapter.reSetConfig(config, adapterConfig);
                platAdapters.put(adapterConfig.platId, adapter);
                continue;
            }
            PlatformAdsAdapter adsAdapter = newDAUAdsdapter(cls, adapterConfig);
            if (adsAdapter == null) {
                continue;
            }
            adsAdapter.setReqOutTime(skipOutTime);
            // The entry flagged with `initBidGroup == 1` supplies the fallback exploratory price;
            // if several are flagged, the last one in config order wins.
            if (adapterConfig.initBidGroup == 1) {
                mDefaultPrice = adapterConfig.price;
                log(" 默认的探价价格 " + mDefaultPrice);
            }
            platAdapters.put(adapterConfig.platId, adsAdapter);
        }
        sortAdaptersByPrice(platAdapters);
    }


    // 请求第一梯度价格，取低价
    private long conservativeRequest(GroupLoadRunnable mRequestGroupAdapters, double price) {
        //获取mSortedAdaptersByPrice中小于price中最大的值
        Double nextPrice = sortedAdaptersByPrice.lowerKey(price);
        // Steps one level below the last conservative price. With levels 1, 2 and 5 and a
        // conservative price of 2, level 1 is requested at once with delay 0.
        if (nextPrice != null) {
            mConservativePrice = nextPrice;
            addAdapterRequest(mRequestGroupAdapters, nextPrice, false, false);
            return 0;
        }
        // When no cheaper level exists, the round counts as failed; the failure is reported only
        // if nothing has reported yet.
        boolean b = initialized.compareAndSet(false, true);
        if (b) {
            reportRotaRequestAdFail(requestStartTime);
        }
        // The walk starts again at the cheapest level, with a 30 s delay that becomes the post
        // delay for the runner.
        nextPrice = sortedAdaptersByPrice.firstKey();
        addAdapterRequest(mRequestGroupAdapters, nextPrice, false, false);
        return 30000;
    }

    /**
     * Requests the level at or below the exploratory price, with reload on, and the next level up
     * with explore on. For example, with levels 1, 2 and 5 and a price of 3, levels 2 and 5 go
     * into the group. If the price is below every level, nothing is requested.
     */
    private void exploratoryRequest(GroupLoadRunnable mRequestGroupAdapters, double price) {
        // The chosen level also becomes the starting point for later conservative steps.
        Double conservativePrice = sortedAdaptersByPrice.floorKey(price);
        log("exploratoryRequest conservativePrice " + conservativePrice);
        if (conservativePrice != null) {
            mConservativePrice = conservativePrice;
            addAdapterRequest(mRequestGroupAdapters, conservativePrice, true, false);
            Double nextPrice = sortedAdaptersByPrice.higherKey(conservativePrice);
            if (nextPrice != null) {
                addAdapterRequest(mRequestGroupAdapters, nextPrice, true, true);
            }
        }
    }


    /**
     * Adds the adapter at an exact price to the round. Only an idle adapter is queued: not
     * requesting, not loaded and not showing. The explore and reload flags and group membership
     * are set even when it is not queued.
     */
    private void addAdapterRequest(GroupLoadRunnable mRequestGroupAdapters, double price, boolean isReload, boolean isExplore) {
        PlatformAdsAdapter adsAdapter = sortedAdaptersByPrice.get(price);
        if (adsAdapter != null) {
            log("adsAdapter " + adsAdapter.getAdPlatId());
            // An adapter that is already loading, loaded or showing is not queued a second time.
            if (!adsAdapter.getStateRequest() && !adsAdapter.getStateSuccess() && adsAdapter != currentAdapter) {
                adsAdapter.setStateStart();
                mRequestGroupAdapters.addAdapter(adsAdapter);
            }
            // If the explore target is already cached, the climb goes straight to the next higher
            // level.
            if (isExplore && adsAdapter.getStateSuccess()) {
                log("addAdapterRequest getStateSuccess 已缓存 " + adsAdapter.getAdPlatId());
                keepExplore(adsAdapter.getAdPlatConfig().price);
            }
            if (isReload) {
                adsAdapter.reLoadTime = 0;
            }
            // These flags decide what this adapter's load or fail callback does next.
            adsAdapter.setCanExplore(isExplore);
            adsAdapter.setCanReload(isReload);
            this.requestGroupAdapters.put(adsAdapter.getAdPlatId(), adsAdapter);
        }
    }

    /**
     * Starts the queued adapters one at a time, one every 3 seconds, in the order they were added.
     */
    private class GroupLoadRunnable implements Runnable {
        List<PlatformAdsAdapter> pendingAdapters = new ArrayList<PlatformAdsAdapter>();
        /**
         * Index of the next adapter to start; it only grows, so each adapter is started at most
         * once per runner.
         */
        private int count = 0;
        private boolean start = false;

        public void addAdapter(PlatformAdsAdapter adapter) {
            pendingAdapters.add(adapter);
        }

        public boolean isStart() {
            return start;
        }

        @Override
        public void run() {
            start = true;
            // When the list is used up the runner stops posting itself.
            if (count < pendingAdapters.size()) {
                PlatformAdsAdapter adapter = pendingAdapters.get(count++);
                if (adapter != null) {
                    log(" GroupLoadRunable adapter " + adapter.getAdPlatId());
                    adapter.handle(0);
                }
                // Keeps posting itself until the list runs out, so a started runner goes on even
                // after a newer runner replaces it.
                mHandler.postDelayed(this, 3000L);
            }

        }

    }


    /**
     * Rebuilds the price index from all waterfall adapters, using a pending new config's price
     * when one exists.
     */
    private void sortAdaptersByPrice(HashMap<Integer, PlatformAdsAdapter> adsAdapters) {
        sortedAdaptersByPrice.clear();
        Collection<PlatformAdsAdapter> templist = adsAdapters.values();
        for (PlatformAdsAdapter adsAdapter : templist) {
            double price;
            if (adsAdapter.getNewAdPlatConfig() != null) {
                price = adsAdapter.getNewAdPlatConfig().price;
            } else {
                price = adsAdapter.getAdPlatConfig().price;
            }
            // An equal price overwrites the earlier adapter under the same key.
            sortedAdaptersByPrice.put(price, adsAdapter);
        }
    }

    /**
     * Swaps in the new config and rebuilds the adapters. Only out-platform adapters are
     * re-requested, and only if `load` has already run.
     */
    @Override
    public void reSetConfig(AdzConfig2 newConfig) {
        log("reSetConfig reSetConfig " + newConfig);
        config = newConfig;
        setRequestAdAdapter();
        if (isRequestAds) {
            requestAdaptersOutPlat();
        }
    }

    /**
     * 加载成功：加入缓存，并按配置继续探价
     */
    public void onAdLoaded(PlatformAdsAdapter adapter) {
        log(" onAdLoaded " + adapter.getAdPlatId());
        cacheAdapters.put(adapter.getAdPlatId(), adapter);
        // The exploratory level only rises here; a higher loaded price is saved for later
        // sessions.
        if (adapter.getAdPrice() > mExploratoryPrice) {
            saveExploratoryPrice(adapter.getAdPrice());
        }
        // Waterfall adapters drive the price rounds; bidding ones are only removed from the
        // pending bid set.
        if (adapter.getBiddingType() == AdsBidType.WTF) {
            if (requestGroupAdapters.containsKey(adapter.getAdPlatId())) {
                checkRequestComplete();
            }
            // A guaranteed adapter tagged `floorBidGroup == 1` starts the first exploratory round
            // if none has started yet.
            if (adapter.getAdPlatConfig().ensure == 1) {
                if (!isCacheExploratoryPrice) {
                    if (adapter.getAdPlatConfig().floorBidGroup == 1) {
                        isCacheExploratoryPrice = true;
                        requestAdaptersByPrice(true);
                    }
                }
            } else {
                // An adapter requested with explore on keeps climbing: its success triggers a
                // request for the next higher level.
                if (adapter.canExplore()) {
                    keepExplore(adapter.getAdPlatConfig().price);
                }
            }
        } else {
            // Bidding adapters drop out of the pending bid request set once they finish.
            requestPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
        }

    }


    /**
     * 没有缓存>>再次请求
     */
    public void onAdFailedToLoad(PlatformAdsAdapter adapter, String msg) {
        log("onAdFailedToLoad adapter " + adapter.getAdPlatId());
        // A failure in the current group may end the round and trigger a step down to a cheaper
        // level.
        if (adapter.getBiddingType() == AdsBidType.WTF) {
            if (requestGroupAdapters.containsKey(adapter.getAdPlatId())) {
                checkRequestComplete();
            }
            // Guaranteed adapters retry with a growing delay: the first failure waits 30000 ms,
            // the second 60000 ms, and so on.
            if (adapter.getAdPlatConfig().ensure == 1) {
                adapter.reLoadTime++;
                long time = 30000 * adapter.reLoadTime;
                adapter.reLoad(time);
            } else {
                // Other adapters retry at once, at most twice: the counter goes from 0 to 1 to 2,
                // and then retries stop until it is reset.
                if (adapter.canReload() && (adapter.reLoadTime < 2)) {
                    log(" onAdFailedToLoad 重请求" + adapter.getAdPlatId());
                    adapter.reLoadTime++;
                    adapter.handle(0);
                }
            }
        } else {
            requestPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
        }
    }


    /**
     * 接收竞价返回的价格
     */
    public void onAdBidPrice(PlatformAdsAdapter adapter) {
        super.notifyBidAdapterLoad(adapter);
    }

    public void requestAdapters() {
        log(" requestAdapters:" + AdType);
        // The first requests wait for the network controller's timer task, keyed by this
        // controller's string form.
        AdsNetControllerUtils.getInstance().addTimeTask(toString(), new AdsNetControllerUtils.TimeDownCallback() {
            @Override
            public void taskTimeDown() {
                log(" net controller time down :" + AdController.this);
                // Without a saved price, the exploratory round is left to the 7 s default-price
                // monitor or to the first load of a floor-group adapter.
                if (mExploratoryPrice > 0) {
                    isCacheExploratoryPrice = true;
                    requestAdaptersByPrice(true);
                }
                requestAdaptersOutPlat();
                outCacheExploratoryMonitor();

                setRequestBid();
            }
        });
    }

    /**
     * Non-positive prices are ignored. A positive price replaces the stored one in memory and in
     * preferences, keyed by slot type.
     */
    public void saveExploratoryPrice(double price) {
        log(" saveExploratoryPrice price " + price);
        if (price > 0) {
            mExploratoryPrice = price;
            PreferenceHelper.getInstance().setString(AdType + EXPLORATORY_PRICE_NAME, "" + mExploratoryPrice);
        }
    }


    /**
     * Round timeout: it reports a request timeout and then runs the completion check, which steps
     * down if any member has failed.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            log("TimeDownRunnable group");
            reportReqOutAdFail();

            checkRequestComplete();
        }

    };

    /**
     * Show timeout: it tells the showing adapter that it timed out and clears it, so later
     * lifecycle calls no longer reach it.
     */
    protected Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            PlatformAdsAdapter adsAdapter = currentAdapter;
            if (adsAdapter != null) {
                int platId = adsAdapter.getAdPlatId();
                log("TimeShowRunnable platId " + platId);
                currentAdapter.notifyShowTimeOut();
                currentAdapter = null;
            }
        }
    };

    public void checkRequestComplete() {
        isRequestComplete();
    }

    /**
     * Checks the current group. If any failed member other than the showing adapter is found, it
     * cancels the timeout and steps down one price level. If every member is finished, it cancels
     * the timeout and reports success once.
     */
    private void isRequestComplete() {
        log("isRequestComplete mRequestGroupAdapters : " + requestGroupAdapters);
        // An empty group means no round is active, so there is nothing to judge.
        if (requestGroupAdapters != null && requestGroupAdapters.size() == 0) {
            return;
        }
        boolean isComplete = true;
        for (Entry<Integer, PlatformAdsAdapter> entry : requestGroupAdapters.entrySet()) {
            int key = entry.getKey();
            PlatformAdsAdapter platformAdsAdapter = entry.getValue();
            // The first failure found ends the check and starts the conservative step, even if
            // other members are still loading.
            if (platformAdsAdapter.getStateFail() && platformAdsAdapter != currentAdapter) {
                log("getStateFail platid: " + key);
                mHandler.removeCallbacks(TimeDownRunnable);
                requestAdaptersByPrice(false);
                return;
            }
            // A member still starting or requesting keeps the round open; the showing adapter
            // never blocks completion.
            if (platformAdsAdapter != currentAdapter && (platformAdsAdapter.getStateRequest() || platformAdsAdapter.getStateStart())) {
                log("getStateRequest platid: " + key);
                isComplete = false;
            }
        }
        if (isComplete) {
            mHandler.removeCallbacks(TimeDownRunnable);
            boolean b = initialized.compareAndSet(false, true);
            if (b) {
                reportRotaRequestAdSuccess();
            }
        }
    }

    /**
     * Removes every cache entry that holds this exact adapter instance, compared by identity.
     */
    private void removeLoadAdapters(PlatformAdsAdapter adapter) {
        Iterator<Entry<Integer, PlatformAdsAdapter>> it = cacheAdapters.entrySet().iterator();
        while (it.hasNext()) {
            PlatformAdsAdapter value = it.next().getValue();
            if (value == adapter) {
                it.remove();
            }
        }
    }

    /**
     * Climbs to the next level above a price and skips levels that are already cached. With levels
     * 1, 2 and 5 and level 2 already cached, exploring from 1 requests level 5. It stops at the
     * top level or at an adapter that is busy or showing.
     */
    private void keepExplore(double adPrice) {
        Double nextPrice = sortedAdaptersByPrice.higherKey(adPrice);
        if (nextPrice != null) {
            PlatformAdsAdapter adsAdapter = sortedAdaptersByPrice.get(nextPrice);
            log(" keepExplore " + adsAdapter.getAdPlatId());
            if (adsAdapter.getStateSuccess()) {
                keepExplore(nextPrice);
            } else if (!adsAdapter.getStateRequest() && adsAdapter != currentAdapter) {
                // The new request has explore on, so its own success continues the climb.
                adsAdapter.setStateStart();
                adsAdapter.setCanExplore(true);
                adsAdapter.setCanReload(false);
                adsAdapter.handle(0);
            }
        }
    }

    /**
     * Requests every idle out-platform adapter at once; adapters already loading, loaded, showing
     * or reloading are skipped.
     */
    private void requestAdaptersOutPlat() {
        if (outPlatAdapters.size() < 1) {
            return;
        }
        log("requestAdaptersOutPlat ");
        Iterator<Entry<Integer, PlatformAdsAdapter>> it = outPlatAdapters.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Integer, PlatformAdsAdapter> entry = it.next();
            PlatformAdsAdapter adapter = entry.getValue();
            if (!adapter.getStateRequest() && !adapter.getStateSuccess() && adapter != currentAdapter && !adapter.reloading) {
                log("requestAdaptersOutPlat platId " + adapter.getAdPlatId());
                adapter.handle(0);
            }
        }
    }


    /**
     * If no exploratory round has started within 7 s, it falls back to the default price from
     * config. Nothing is scheduled when no default price exists.
     */
    private void outCacheExploratoryMonitor() {
        if (isCacheExploratoryPrice) {
            return;
        }
        // The check runs again inside the runnable because a load or close may have started a
        // round during the wait.
        if (mHandler != null && mDefaultPrice > 0) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!isCacheExploratoryPrice) {
                        log(" 7s 未返回开始用默认价格请求 ");
                        isCacheExploratoryPrice = true;
                        // The default price replaces the saved level only when it is higher, so
                        // the round explores from the larger of the two.
                        if (mDefaultPrice > mExploratoryPrice) {
                            saveExploratoryPrice(mDefaultPrice);
                        }
                        requestAdaptersByPrice(true);
                    }
                }
            };
            mHandler.postDelayed(runnable, 7000);
        }
    }

    /**
     * Builds and schedules one price round. An exploratory round searches around the saved price;
     * a conservative round steps below the last conservative level. Any previous group is
     * discarded.
     */
    private void requestAdaptersByPrice(boolean isExplore) {
        if (sortedAdaptersByPrice == null || sortedAdaptersByPrice.isEmpty()) {
            return;
        } else {
            log(" requestAdaptersByPrice " + mExploratoryPrice + " exploratory " + isExplore);
            long time = 0;
            // Only a runner that has not started is cancelled; a started one finishes its own
            // list.
            if (mGroupLoadRunable != null && !mGroupLoadRunable.isStart()) {
                mHandler.removeCallbacks(mGroupLoadRunable);
            }
            mGroupLoadRunable = new GroupLoadRunnable();
            // Clearing the group first makes the completion check judge only this round.
            requestGroupAdapters.clear();
            if (isExplore) {
                exploratoryRequest(mGroupLoadRunable, mExploratoryPrice);
            } else {
                time = conservativeRequest(mGroupLoadRunable, mConservativePrice);
            }
            // If no adapter was actually queued, nothing is scheduled and the previous timeout
            // stays as it was.
            if (mHandler == null || requestGroupAdapters.isEmpty() || mGroupLoadRunable.pendingAdapters.isEmpty()) {
                return;
            }
            log("request exploratory " + isExplore + " mRequestGroupAdapters " + requestGroupAdapters);
            // Only an exploratory round resets the one-time result flag and the round start time
            // and reports a new round.
            if (isExplore) {
                initialized.set(false);
                requestStartTime = System.currentTimeMillis();
                reportRotaRequestAd();
            }
            mHandler.postDelayed(mGroupLoadRunable, time);
            mHandler.removeCallbacks(TimeDownRunnable);
            // The timeout allows for the start delay plus one request window and 5 s extra. For
            // example, with a delay of 0 and a skip timeout of 60000, it fires after 65000 ms.
            mHandler.postDelayed(TimeDownRunnable, time + skipOutTime + 5000);
        }
    }


    /**
     * Start time of the current exploratory round, passed along when a round failure is reported.
     */
    long requestStartTime = System.currentTimeMillis();

    /**
     * Does nothing here; subclasses can override it to react when the cache runs out.
     */
    protected void setVideoStateCallBack() {

    }

    /**
     * Starts an exploratory round from the saved price, then a bid request. It returns early when
     * no positive price has ever been saved.
     */
    public void intToVideoNewRequestVideoByPrice() {
        log("intToVideoNewRequestVideoByPrice request wf and bid");
        if (mExploratoryPrice <= 0) {
            log(" intToVideoNewRequestVideoByPrice mExploratoryPrice " + mExploratoryPrice);
            return;
        }
        isCacheExploratoryPrice = true;
        requestAdaptersByPrice(true);
        // The bid request is skipped while the network controller is holding requests back for
        // lack of network.
        if (!AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()) {
            setRequestBid();
        }
    }


    /**
     * True once `load` has been called; it is never reset.
     */
    public boolean isRequestAds() {
        return isRequestAds;
    }
}
