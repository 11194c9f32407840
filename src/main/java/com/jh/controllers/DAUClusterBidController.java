/*
 * Runs one round of bidding across the configured ad platforms and then loads the highest bidders.
 * setRequestBid builds one adapter for each eligible BidConfig and files it in the S2S, BKS or C2S
 * map by its bid type. A pool thread then sends the S2S and BKS requests through RemoteBidder and
 * starts each C2S adapter's own bid. A three-count latch gets one count per channel, either when
 * that channel has nothing to send or when its results arrive, and the pool thread waits on it up
 * to the timeout. checkBiddingComplete then loads the top one or two adapters from the
 * price-sorted bidLoadAdapters list, while requestPlatIdAdapters, cacheAdapters and
 * isStartRequestBid keep busy platforms and overlapping rounds out.
 */
package com.jh.controllers;

import android.content.Context;

import com.ads.adapters.PlatformAdsAdapter;
import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.LogUtil;
import com.common.common.utils.PriceFormatUtils;
import com.jh.biddingkit.remote.RemoteAuctionCallback;
import com.jh.biddingkit.remote.RemoteBidder;
import com.jh.biddingkit.utils.BiddingThreadUtils;
import com.utils.AdsBidType;
import adconfig.AdPlatConfig;
import adconfig.BidConfig;
import bidding2.BidRequest;
import bidding2.BidResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DAUClusterBidController extends BaseController {
    private static final String TAG = "DAUClusterBidController";
    /**
     * Bid platform configs taken from config.bidPlatVirIds by setBidConfig; the field is null
     * until that runs, and isNoBidConfig treats null as no bidding.
     */
    List<BidConfig> bidConfigs;

    /**
     * Adapters of the current round keyed by platform id, one map per bid type as chosen in
     * createBidAdapter; clearCache empties all three at the start of each round.
     */
    ConcurrentHashMap<Integer, PlatformAdsAdapter> bksAdapters = new ConcurrentHashMap<Integer, PlatformAdsAdapter>();
    ConcurrentHashMap<Integer, PlatformAdsAdapter> s2sAdapters = new ConcurrentHashMap<Integer, PlatformAdsAdapter>();
    ConcurrentHashMap<Integer, PlatformAdsAdapter> c2sAdapters = new ConcurrentHashMap<Integer, PlatformAdsAdapter>();

    /**
     * 正在请求的平台适配器列表
     * key     平台id
     */
    protected ConcurrentHashMap<Integer, PlatformAdsAdapter> requestPlatIdAdapters = new ConcurrentHashMap<Integer, PlatformAdsAdapter>();

    /**
     * 已加载完成的平台适配器列表
     * key     平台id
     */
    protected ConcurrentHashMap<Integer, PlatformAdsAdapter> cacheAdapters = new ConcurrentHashMap<Integer, PlatformAdsAdapter>();

    /**
     * 已返回出价的适配器，按价格从高到低排序
     */
    List<PlatformAdsAdapter> bidLoadAdapters = Collections.synchronizedList(new ArrayList<>());

    /**
     * Bid timeout in seconds, replaced by config.bidTimeOut in setBidConfig. It is multiplied by
     * 1000 for each adapter's request timeout, and one extra second is added for the latch wait.
     */
    protected double mBidRequestOutTime = 10;
    /**
     * Set when a round starts and cleared only in checkBiddingComplete, so setRequestBid does
     * nothing until the previous round's wait has finished.
     */
    public volatile boolean isStartRequestBid = false;
    /**
     * Created fresh on the pool thread for each round and set to null after it, so callbacks that
     * arrive outside a round find null and skip the count-down.
     */
    private CountDownLatch countDownLatch;
    @Override
    public void init(Context context) {
        super.init(context);
    }

    private void log(String msg){
        LogUtil.LogDByBiddingDebug(TAG + "-" + AdType + "-" + msg);
    }

    /**
     * True when there is no ad config or the bid list is null or empty; setRequestBid then does
     * nothing.
     */
    public boolean isNoBidConfig(){
        if (config == null || bidConfigs == null || bidConfigs.size() == 0 ){
            return true;
        }
        return false;
    }


    /**
     * When config is null the timeout and list are left as they were, so an earlier setting stays
     * in force.
     */
    public void setBidConfig(){
        if (config != null){
            mBidRequestOutTime = config.bidTimeOut;
            bidConfigs = config.bidPlatVirIds;
        }
        log(" Bidding 配置:" + bidConfigs);
    }

    /**
     * Starts a new round unless the network controller reports that requests should stop while
     * offline.
     */
    public void closeBid(){
        log(" closeBid");
        if (!AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()) {
            setRequestBid();
        }
    }

    /**
     * 开始集群bidding
     */
    public void setRequestBid() {
        // Returns early while a round is running, so a second call cannot rebuild the adapter maps
        // underneath the pool thread.
        if (isStartRequestBid || isNoBidConfig()) {
            return;
        }
        isStartRequestBid = true;
        log(" 加载Bidding 广告适配器");
        // Old adapters are cleared before new ones are built, because addBidAdapter fills the same
        // three maps.
        clearCache();
        addBidAdapter(bidConfigs);
        BiddingThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // One count per channel: S2S, BKS and C2S.
                countDownLatch = new CountDownLatch(3);
                ConcurrentHashMap<Integer, BidRequest> s2sRequestMap = new ConcurrentHashMap<>();
                createRequestBidder(s2sAdapters, s2sRequestMap);
                // An empty request map means no remote call is made and no callback will count
                // down, so the count is taken here instead.
                if (s2sRequestMap.isEmpty() && countDownLatch != null) {
                    countDownLatch.countDown();
                }
                ConcurrentHashMap<Integer, BidRequest> bksRequestMap = new ConcurrentHashMap<>();
                createRequestBidder(bksAdapters, bksRequestMap);
                if (bksRequestMap.isEmpty()&&countDownLatch != null) {
                    countDownLatch.countDown();
                }
                // With no C2S adapters, notifyBidAdapterLoad would never reach the C2S count-down,
                // so it is taken here.
                if (c2sAdapters.isEmpty()) {
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                } else {
                    startRequestC2SBid();
                }
                if (!s2sRequestMap.isEmpty()){
                    startS2SRemoteBid(s2sRequestMap, AdsBidType.S2S);
                }

                if (!bksRequestMap.isEmpty()){
                    startBKSRemoteBid(bksRequestMap, AdsBidType.BKS);
                }

                try {
                    // The wait is the timeout plus one second: 10 seconds gives 11000 ms and 3
                    // seconds gives 4000 ms. The 11000 passed alongside it equals the result for
                    // the default 10-second timeout.
                    double time = mBidRequestOutTime * 1000 + 1000;
                    countDownLatch.await(
                            PriceFormatUtils.toLong(time, 11000L),
                            TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after all three counts arrive or after the wait ends, whichever comes
                // first, so bids that arrive later are not part of this selection.
                checkBiddingComplete();
                countDownLatch = null;
            }
        });
        // Called on the caller's thread right after the round is queued, not after the round
        // finishes.
        reportBidderRequest();
    }


    /**
     * The base version builds nothing, and a null result makes createBidAdapter skip the config;
     * bidding yields adapters only where a subclass returns one.
     */
    protected PlatformAdsAdapter newDAUAdsdapter(Class<?> adapter, AdPlatConfig platConfig) {
        return null;
    }


    /**
     * 清空上一轮bidding的适配器，未缓存且未在请求中的适配器会被销毁
     */
    private void clearCache() {
        s2sAdapters.clear();
        c2sAdapters.clear();
        bksAdapters.clear();
        // A synchronized list must be locked by hand while it is iterated. Every entry is removed,
        // but finish is called only on adapters that are neither loaded nor still requesting, so
        // those two kinds stay alive in their own maps.
        synchronized (bidLoadAdapters) {
            for (Iterator<PlatformAdsAdapter> iterator = bidLoadAdapters.iterator(); iterator.hasNext(); ) {
                PlatformAdsAdapter adapter = iterator.next();
                if (adapter != null) {
                    if (!cacheAdapters.containsKey(adapter.getAdPlatId()) && !requestPlatIdAdapters.containsKey(adapter.getAdPlatId())) {
                        adapter.finish();
                    }
                }
                iterator.remove();
            }
        }
    }

    /**
     * Walks the configs in order. A platform id repeated in the list is built only once after the
     * first build succeeds, because that build puts it in requestPlatIdAdapters and canRequestBid
     * then rejects it.
     */
    private void addBidAdapter(List<BidConfig> list) {
        for (int i = 0; i < list.size(); i++) {
            BidConfig bidPlatVirId = list.get(i);
            if (canRequestBid(bidPlatVirId)) {
                createBidAdapter(bidPlatVirId);
            }
        }
    }


    private void createBidAdapter(BidConfig configs) {

        Class adapter;
        // OpenRTB configs pick their class by material and zone type, and all others pick it by
        // platform id; OpenRTB is always treated as S2S below.
        if (configs.openRtb == 1) {
            adapter = getClassByOrtbMaterial(configs.materialType, configs.adzType );
        } else {
            adapter = getClassByBidAdPlatId(configs.platformId);
        }

        if (adapter == null) {
            log("添加 BidAdapter 无此适配器 : " + configs.platformId);
            return;
        }
        AdsBidType adsBidType;
        if (configs.openRtb == 1) {
            adsBidType = AdsBidType.S2S;
        } else {
            adsBidType = getPlatIdBidType(configs.platformId);
        }

        // Copies the bid config into the per-platform config the adapter is built with; the rate
        // goes through convertRate first.
        AdPlatConfig platConfig = new AdPlatConfig();
        platConfig.platId = configs.platformId;
        platConfig.rate = PriceFormatUtils.convertRate(configs.rate);
        platConfig.adIdVals = configs.adIdVals;
        platConfig.admobPlatVirIds = configs.platVirIds;
        platConfig.timesLimit = configs.timesLimit;
        platConfig.showOutTime = configs.showTimeOut;
        platConfig.sharePercent = configs.sharePercent;
        platConfig.platType = configs.platType;
        platConfig.reqInter = configs.reqInter;
        platConfig.adzPlat = configs.adzPlat;

        PlatformAdsAdapter mAdapter = newDAUAdsdapter(adapter, platConfig);
        if (mAdapter == null) {
            return;
        }

        // Request timeout in milliseconds; for example, a 10-second bid timeout gives 10000.
        int time = 1000;
        double outTime = mBidRequestOutTime * time;
        int outsTime = PriceFormatUtils.doubleToInt(outTime);
        mAdapter.setReqOutTime(outsTime);
        mAdapter.setBiddingType(adsBidType);
        mAdapter.setFloorPrice(configs.floorPrice);

        // A bid type other than these three leaves the adapter in no channel map, although it is
        // still marked as requesting.
        if (adsBidType.equals(AdsBidType.S2S)) {
            s2sAdapters.put(configs.platformId, mAdapter );
        } else if (adsBidType.equals(AdsBidType.C2S)) {
            c2sAdapters.put(configs.platformId, mAdapter );
        }else if (adsBidType.equals(AdsBidType.BKS)) {
            bksAdapters.put(configs.platformId, mAdapter);
        }
        requestPlatIdAdapters.put(configs.platformId, mAdapter );
    }

    /**
     * Rejects a platform that is already requesting or already loaded, that has reached its times
     * limit, or whose request interval has not yet passed. reqInter is truncated to int for the
     * interval check.
     */
    private boolean canRequestBid(BidConfig value) {
        if (requestPlatIdAdapters.containsKey(value.platformId)) {
            log("跳过请求正在请求平台：" + value.platformId);
            return false;
        }

        if (cacheAdapters.containsKey(value.platformId)) {
            log("跳过请求已缓冲平台：" + value.platformId);
            return false;
        }


        if (!BaseConfigManager.getInstance().canReqMaxNum(config, value.timesLimit, value.platformId)) {
            log(" 达到四类限制：" + value.platformId + " 跳过该平台");
            return false;
        }

        if (!AdsUtil2.getInstance().canReqInterAd(value.platformId, config.adzType ,
                config.adzId, (int) value.reqInter)) {
            log("达到请求间隔限制，跳过该平台 " + value.platformId);
            return false;
        }
        return true;
    }


    /**
     * Reads the list that notifyBidAdapterLoad keeps sorted from high to low. For example, prices
     * 5.0, 3.2 and 1.0 load the first two and leave 1.0 for notifyBidResult, while a top price of
     * 0 loads nothing. The flag is cleared on every path so the next round can start.
     */
    private void checkBiddingComplete() {
        if (bidLoadAdapters.size() == 0){
            log("mBidLoadAdapters is Empty");
            isStartRequestBid = false;
            return;
        }

        double firstPrice = bidLoadAdapters.get(0).getAdPrice();
        log(" firstPrice:" + firstPrice);

        if (firstPrice > 0) {
            PlatformAdsAdapter highAdapter = bidLoadAdapters.get(0);
            log(" 最高Bidding platId：" + highAdapter.getAdPlatId() + " price:" + highAdapter.getAdPrice());
            highAdapter.notifyBidPriceHeigh();
            highAdapter.receiveBidResult(true, firstPrice, "", null);
            loadAdapter(highAdapter);
            // The runner-up is also told it won and is loaded, provided its price is positive.
            if (bidLoadAdapters.size() > 1) {
                if (bidLoadAdapters.get(1) != null && bidLoadAdapters.get(1).getAdPrice() > 0) {
                    PlatformAdsAdapter secondAdapter = bidLoadAdapters.get(1);
                    log(" 次高Bidding platId：" + secondAdapter.getAdPlatId() + " price:" + secondAdapter.getAdPrice());
                    secondAdapter.notifyBidPriceHeigh();
                    secondAdapter.receiveBidResult(true, secondAdapter.getAdPrice(), "", null);
                    loadAdapter(secondAdapter);
                }
            }
        }
        isStartRequestBid = false;
    }


    /**
     * Called as each adapter reports its bid; an adapter enters the list only once, and the list
     * is resorted on every addition. For C2S the adapter leaves the in-flight map, and the latch
     * is counted down when the number of C2S entries reaches the number of C2S adapters. With
     * three C2S adapters, the third new report counts down, while a repeated report does not
     * because isNewBid is false.
     */
    public void notifyBidAdapterLoad(PlatformAdsAdapter adapter) {
        AdsBidType bidType = adapter.getBiddingType();
        log(" notifyBidAdapterLoad:" + adapter + " price " + adapter.getAdPrice());
        boolean isNewBid = !bidLoadAdapters.contains(adapter);
        if (isNewBid) {
            bidLoadAdapters.add(adapter);
            sortList(bidLoadAdapters);
        }

        if (bidType == AdsBidType.C2S) {
            requestPlatIdAdapters.remove(adapter.getAdPlatId());
            int c2sCallBackSize = 0;
            for (int i = 0; i < bidLoadAdapters.size(); i++) {
                if (bidLoadAdapters.get(i).getBiddingType() == AdsBidType.C2S) {
                    c2sCallBackSize++;
                }
            }

            if (isNewBid && c2sCallBackSize >= c2sAdapters.size()) {
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
                log("C2S bidding 全部请求完成");
            }
        }
    }

    /**
     * Starts at index 2 because checkBiddingComplete already told the top two they won. Each later
     * adapter with a positive price is told it lost, with the given winning price and its own
     * platform id as a string.
     */
    public void notifyBidResult(double firstAdprice) {
        if (bidLoadAdapters.size() == 0 ) return;
        log(" notifyBidResult price:" + firstAdprice);
        for (int i = 2; i < bidLoadAdapters.size(); i++) {
            PlatformAdsAdapter serAdapter = bidLoadAdapters.get(i);
            if (serAdapter.getAdPrice() <= 0) {
                continue;
            }
            serAdapter.receiveBidResult(false, firstAdprice, PriceFormatUtils.intToString( bidLoadAdapters.get(i).getAdPlatId() ), new HashMap<>());
        }
    }

    /**
     * Orders by price from high to low, and equal prices compare as 0; any exception from the sort
     * is swallowed.
     */
    private void sortList(List<PlatformAdsAdapter> list) {
        if (list.size()<1){
            return;
        }
        try {
            Collections.sort(list, new Comparator<PlatformAdsAdapter>() {
                @Override
                public int compare(PlatformAdsAdapter first, PlatformAdsAdapter second) {
                    return first.getAdPrice() - second.getAdPrice() > 0 ? -1 : (first
                            .getAdPrice().doubleValue() == second.getAdPrice().doubleValue() ? 0 : 1);
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Asks each adapter for its remote bid request. An adapter that returns null sends nothing and
     * is dropped from the in-flight map, so a channel where every adapter returns null leaves
     * requestMap empty.
     */
    private void createRequestBidder( ConcurrentHashMap<Integer, PlatformAdsAdapter> adapterMap, ConcurrentHashMap<Integer, BidRequest> requestMap ){
        for (Map.Entry<Integer, PlatformAdsAdapter> next : adapterMap.entrySet()) {
            int i = next.getKey();
            PlatformAdsAdapter platformAdsAdapter = next.getValue();
            log(" 开始加载 bid adapter " + i);
            BidRequest bidHttpRequest = platformAdsAdapter.handleBidder();
            if (bidHttpRequest != null){
                requestMap.put(i, bidHttpRequest);
            } else {
                requestPlatIdAdapters.remove(platformAdsAdapter.getAdPlatId());
            }
        }
    }

    /**
     * Sends the BKS requests through RemoteBidder; once requests have gone out, the callback below
     * is this channel's only count-down.
     */
    private void startBKSRemoteBid(ConcurrentHashMap<Integer, BidRequest> bksRequestMap, AdsBidType bidType){

        log(" startBKSRemoteBid");
        RemoteBidder remoteBidder = new RemoteBidder(bksRequestMap, bidType, mBidRequestOutTime);
        remoteBidder.startBKSRemoteAction(new RemoteAuctionCallback() {

            @Override
            public void onAuctionBack(List<BidResult> bidResults) {
                log(" BKS 请求完成：" + bidResults);
                // The requested ids are copied before results are applied, so that afterwards the
                // code can find which adapters still have no price.
                List<Integer> keyList = new ArrayList<>(bksRequestMap.keySet());
                if (bidResults != null && bidResults.size() != 0) {
                    for (int i = 0; i < bidResults.size(); i++) {
                        BidResult bidResult = bidResults.get(i);
                        if (bidResult == null){
                            continue;
                        }
                        // An id that parses to 0 matches no adapter and is skipped.
                        int platId = PriceFormatUtils.parseInt(bidResult.getPlatformId(),0);
                        log(" get bksAdapter platId:" + platId );
                        if (platId == 0){
                            continue;
                        }
                        PlatformAdsAdapter adapter = bksAdapters.get(platId);
                        if (adapter != null ){
                            adapter.onBidResult(bidResult);
                        }
                    }
                }
                // Every requested adapter still without a positive price records a failed receive
                // and leaves the in-flight map, so the next round may request it again.
                for (Integer integer : keyList) {
                    PlatformAdsAdapter serAdapter = bksAdapters.get(integer);
                    if (serAdapter != null && serAdapter.getAdPrice() <= 0) {
                        serAdapter.recordAdReqInterReceiveMessage(false);
                        requestPlatIdAdapters.remove(serAdapter.getAdPlatId());
                    }
                }
                if (countDownLatch!= null){
                    countDownLatch.countDown();
                }
            }
        });
    }


    /**
     * Same flow as startBKSRemoteBid, but it uses startRemoteAction and the S2S map.
     */
    private void startS2SRemoteBid(ConcurrentHashMap<Integer, BidRequest> s2sRequestMap, AdsBidType bidType){

        log(" startS2SRemoteBid");
        RemoteBidder remoteBidder = new RemoteBidder(s2sRequestMap, bidType, mBidRequestOutTime);
        remoteBidder.startRemoteAction(new RemoteAuctionCallback() {

            @Override
            public void onAuctionBack(List<BidResult> bidResults) {
                log(" S2S 请求完成：" + bidResults);
                List<Integer> keyList = new ArrayList<>(s2sRequestMap.keySet());

                if (bidResults != null && bidResults.size() != 0) {
                    for (int i = 0; i < bidResults.size(); i++) {
                        BidResult bidResult = bidResults.get(i);
                        if (bidResult == null){
                            continue;
                        }
                        int platId = PriceFormatUtils.parseInt(bidResult.getPlatformId(),0);
                        log(" get s2sAdapter platId:" + platId);
                        if (platId == 0){
                            continue;
                        }
                        PlatformAdsAdapter adapter = s2sAdapters.get(platId);
                        if (adapter != null ){
                            adapter.onBidResult(bidResult);
                        }
                    }
                }
                for (Integer integer : keyList) {
                    PlatformAdsAdapter serAdapter = s2sAdapters.get(integer);
                    if (serAdapter != null && serAdapter.getAdPrice() <= 0) {
                        serAdapter.recordAdReqInterReceiveMessage(false);
                        requestPlatIdAdapters.remove(serAdapter.getAdPlatId());
                    }
                }

                if (countDownLatch!= null){
                    countDownLatch.countDown();
                }
            }


        });
    }

    /**
     * The returned requests are ignored; C2S bids come back through notifyBidAdapterLoad, which
     * takes this channel's count-down.
     */
    private void startRequestC2SBid(){
        for (Map.Entry<Integer, PlatformAdsAdapter> integerPlatformAdsAdapterEntry : c2sAdapters.entrySet()) {
            int i = integerPlatformAdsAdapterEntry.getKey();
            PlatformAdsAdapter platformAdsAdapter = integerPlatformAdsAdapterEntry.getValue();
            log(" 开始加载 c2s bid adapter " + i);
            platformAdsAdapter.handleBidder();
        }
    }

    /**
     * Both winners picked by checkBiddingComplete are loaded through here.
     */
    private void loadAdapter(PlatformAdsAdapter highAdapter) {
        highAdapter.handle(0);
    }

}
