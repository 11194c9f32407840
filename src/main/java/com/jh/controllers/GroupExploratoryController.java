/*
 * Runs a waterfall of ad platform adapters in numbered groups next to a bidding flow from
 * BaseBidController, caches waterfall adapters that load, and compares waterfall and bid prices to
 * decide what to show. load() applies any pending config, rebuilds the primary and fallback
 * adapter maps, then registers a time task whose callback requests the fallback adapters and
 * starts group 1. Each group's adapters are started one second apart on the main-thread handler.
 * Load callbacks and a per-group timeout call checkRequestComplete, which either moves to the next
 * group or ends the round and lets selectSuccessShowAd pick the winner and notify the upper layer.
 * The cache mLoadAdapters, the current group map, mShowAdapter and several volatile status flags
 * are shared by all of these paths.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.LogUtil;
import com.adv.core.AdsManager;
import com.jh.biddingkit.utils.BiddingThreadUtils;
import com.ads.adapters.PlatformAdsAdapter;
import com.jh.configmanager.AdzConfigLoader;
import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import com.utils.AdsBidType;
import com.utils.ExploratoryPriceMode;
import com.utils.ExploratoryPriceRequestStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public class GroupExploratoryController extends BaseBidController {

    /**
     * Prefix of every log line, which log() writes as "tag-AdType-message".
     */
    String logTag = "DAUGroupExploratoryController";
    private GroupLoadRunnable groupLoadRunable;
    /**
     * The three intervals below are milliseconds that initAd derives from second values in the
     * config. They stay 0 until init runs with a config.
     */
    private int reqInterTime;//请求间隔
    private int iReqOutTime;//总超时
    private int skipOutTime;//跳转超时
    private HashMap<Integer, PlatformAdsAdapter> mOutPlatIdAdapters = new HashMap<>(); // 兜底平台 ID 和对应的广告适配器
    private HashMap<Integer, PlatformAdsAdapter> mPlatIdAdapters = new HashMap<>(); // 平台 ID 和对应的广告适配器
    private Map<Integer, PlatformAdsAdapter> mRequestGroupAdapters = new ConcurrentHashMap<>();//对应某组的广告适配器
    /**
     * Cache of waterfall adapters that have loaded, keyed by getAdPriorityPercent. A skip list
     * keeps the keys in ascending order, and selectAdapter depends on that order for tie-breaking.
     * Two adapters with the same key cannot both be cached: onAdLoaded replaces the old entry,
     * while isRequestComplete keeps the first one.
     */
    private ConcurrentSkipListMap<Double, PlatformAdsAdapter> mLoadAdapters;//缓存好的适配器
    /**
     * Every group runnable, timeout and end notification is posted here, so they run one at a time
     * on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set false while a group is in flight and true when the round ends or times out.
     * selectSuccessShowAd compares prices only when this is true.
     */
    private volatile boolean isCompleteRequest = true;//是不是已经完成了这个广告的所有请求；
    private volatile boolean isRequestAds = false;//是不是在某阶段请求了广告
    private volatile boolean isMinimumExploratoryPriceGroup = false;
    private volatile boolean isOutAdvanceShowController = false;
    private volatile boolean isStopExploratory = false;
    private volatile ExploratoryPriceMode exploratoryPriceMode = ExploratoryPriceMode.DEFAULT;
    private volatile ExploratoryPriceRequestStatus exploratoryPriceRequestStatus = ExploratoryPriceRequestStatus.DEFAULT;//请求状态
    protected int SHOW_REQUEST_TIME = 3000;
    private int mGroupId = 1;//当前请求是哪个组的广告；
    /**
     * Used by getShowOutTime when no adapter is showing.
     */
    private int SHOW_TIME = 4000;//预留显示时间；
    private volatile int currentTryTimes = 0;
    protected final int MAX_RETRY_TIMES = 2;
    /**
     * Reset when group 1 starts. Later groups measure elapsed time from here against iReqOutTime.
     */
    private long mFirstRequestTime = System.currentTimeMillis();

    /**
     * Only read back through isCanStartRetryRequest. This class does not branch on it.
     */
    public void setCanStartRetryRequest(boolean canStartRetryRequest) {
        this.canStartRetryRequest = canStartRetryRequest;
    }

    private volatile boolean canStartRetryRequest = false;
    //增加日志；
    private void log(String message) {
        // AdType comes from the base class, so log lines can be told apart by ad type.
        String logMessage = this.logTag + "-" + AdType + "-" + message;
        LogUtil.LogDByDebug(logMessage);
    }

    /** * 初始化广告 * @param context 上下文 */
    private void initAd(Context context) {
        // Converts the config's second values to milliseconds and applies floors. Without a config
        // the fields keep their previous values.
        if (config == null) {//防止config为null抛异常
            return;
        }

        // intValue truncates, so 2.5 s becomes 2500 ms and 0.0004 s becomes 0.
        iReqOutTime = new Double(config.reqOutTime * 1000).intValue();
        skipOutTime = new Double(config.skipOutTime * 1000).intValue();

        log("iReqOutTime : " + iReqOutTime + "  skipOutTime : " + skipOutTime);
        // Both values are reset together even when only one is below its floor. For example,
        // reqOutTime 120 and skipOutTime 20 give 120000 and 20000 ms; the skip value is under
        // 30000, so skipOutTime becomes 60000 and iReqOutTime becomes 300000.
        if (skipOutTime < 30 * 1000 || iReqOutTime < 100 * 1000) {
            skipOutTime = 60 * 1000;
            iReqOutTime = 300 * 1000;
        }

        reqInterTime = new Double(config.reqInterTime * 1000).intValue();
        // Floor of 5000 ms, so a configured 3 s becomes 5000.
        if (reqInterTime < 5 * 1000) {
            reqInterTime = 5 * 1000;
        }
    }

    private boolean updateNewConfig() {
        // Moves the pending config into config exactly once and clears it, so a second call
        // returns false until reSetConfig stores another. The true result tells callers the
        // adapter maps must be rebuilt.
        if (newConfig != null) {
            log("updateNewConfig 配置改变 更新配置");
            config = newConfig;
            newConfig = null;
            return true;
        }
        log("updateNewConfig 配置未变 不更新配置");
        return false;
    }

    /**
     * 判断配置是否为无平台的自定义配置
     * @param adzConfig 广告位配置
     * @return 是否无平台配置
     */
    private boolean isCustomNoPlatConfig(AdzConfig2 adzConfig) {
        // Because && binds tighter than ||, this returns true for a null config, for any config
        // whose union type is not the custom type, and for a custom config whose bid, primary and
        // fallback lists are all empty. A custom config with any non-empty list gives false.
        return adzConfig == null || adzConfig.adzUnionType != AdzConfigLoader.CUSTOM_ADZ_UNION_TYPE
                || adzConfig.bidPlatVirIds.isEmpty() && adzConfig.adPlatDistribConfigs.isEmpty()
                && adzConfig.outAdPlatDistribConfigs.isEmpty();
    }

    /** * 设置请求广告适配器 */
    private void setRequestAdAdapter() {
        // Works on a synchronized copy of the primary list, so iteration does not touch config's
        // own list. With a null config the list stays empty, and stopOldPlatAdapter then stops and
        // drops every primary adapter. Removals run before additions, then the fallback list is
        // synced and the base class bid config is refreshed.
        List<AdPlatConfig> configs = new ArrayList<>();
        if (config != null) {
            configs = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));
        }
        stopOldPlatAdapter(configs);
        addNewPlatAdapter(configs);
        addOutPlatAdapter();
        setBidConfig();
    }

    /** * 添加新的平台适配器 * @param configs 广告平台配置列表 */
    private void addNewPlatAdapter(List<AdPlatConfig> configs) {
        // Platform ids with no adapter class are logged and skipped. Known ids are reconfigured in
        // place. Unknown ones are built by newDAUAdsdapter, which returns null in this class, so
        // an entry is stored only when that call returns an adapter. Since the map is keyed by
        // platId, a duplicate id reconfigures the adapter made for its first occurrence.
        for (int i = 0; i < configs.size(); i++) {
            AdPlatConfig adPlatConfig = configs.get(i);
            Class<?> clazz = getClassByPlatId(adPlatConfig.platId);
            if (clazz == null) {
                log("addNewPlatAdapter 无此适配器 : " + adPlatConfig.platId);
            } else {
                if (mPlatIdAdapters.containsKey(adPlatConfig.platId)) {
                    PlatformAdsAdapter adsPlatformAdapter = mPlatIdAdapters.get(adPlatConfig.platId);
                    if (config != null && adsPlatformAdapter != null) {
                        adsPlatformAdapter.reSetConfig(config, adPlatConfig);
                        mPlatIdAdapters.put(adPlatConfig.platId, adsPlatformAdapter);
                    }
                } else {
                    PlatformAdsAdapter adsPlatformAdapter = newDAUAdsdapter(clazz, adPlatConfig);
                    if (adsPlatformAdapter != null) {
                        mPlatIdAdapters.put(adPlatConfig.platId, adsPlatformAdapter);
                    }
                }
            }
        }
    }

    /** * 添加兜底平台适配器 */
    private void addOutPlatAdapter() {
        // Same sync as the primary list, but for fallback adapters, and pruning is done inline. A
        // kept adapter is reconfigured only when both it and config are non-null.
        List<AdPlatConfig> configs = new ArrayList<>();
        if (config != null) {
            configs = Collections.synchronizedList(new ArrayList<>(config.outAdPlatDistribConfigs));
        }
        // Fallback adapters no longer in the list are stopped and removed; the rest are added or
        // reconfigured below.
        Iterator<Map.Entry<Integer, PlatformAdsAdapter>> outIterator = mOutPlatIdAdapters.entrySet().iterator();
        while (outIterator.hasNext()) {
            Map.Entry<Integer, PlatformAdsAdapter> entry = outIterator.next();
            boolean isKept = false;
            for (int j = 0; j < configs.size(); j++) {
                if (entry.getKey() == configs.get(j).platId) {
                    isKept = true;
                    break;
                }
            }
            if (!isKept) {
                if (entry.getValue() != null) {
                    entry.getValue().stopLoad();
                }
                outIterator.remove();
            }
        }
        for (int i = 0; i < configs.size(); i++) {
            AdPlatConfig adPlatConfig = configs.get(i);
            Class<?> clazz = getClassByPlatId(adPlatConfig.platId);
            if (clazz == null) {
                log("addOutPlatAdapter 无此适配器 : " + adPlatConfig.platId);
            } else {
                if (mOutPlatIdAdapters.containsKey(adPlatConfig.platId)) {
                    PlatformAdsAdapter adsPlatformAdapter = mOutPlatIdAdapters.get(adPlatConfig.platId);
                    if (adsPlatformAdapter != null) {
                        if (config != null) {
                            adsPlatformAdapter.reSetConfig(config, adPlatConfig);
                        }
                    }
                    mOutPlatIdAdapters.put(adPlatConfig.platId, adsPlatformAdapter);
                } else {
                    PlatformAdsAdapter adsPlatformAdapter = newDAUAdsdapter(clazz, adPlatConfig);
                    if (adsPlatformAdapter != null) {
                        mOutPlatIdAdapters.put(adPlatConfig.platId, adsPlatformAdapter);
                    }
                }
            }
        }
    }

    /** * 停止旧平台适配器 * @param configs 广告平台配置列表 */
    private void stopOldPlatAdapter(List<AdPlatConfig> configs) {
        // Removal goes through the iterator so the map can be changed while walking it. The
        // primary map only receives non-null adapters from addNewPlatAdapter, so stopLoad is
        // called without a null check.
        Iterator<Map.Entry<Integer, PlatformAdsAdapter>> iterator = mPlatIdAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, PlatformAdsAdapter> entry = iterator.next();
            int oldPlatId = entry.getKey();
            boolean isAreadyStop = false;
            for (int j = 0; j < configs.size(); j++) {
                // This local shadows the config field within the loop.
                AdPlatConfig config = configs.get(j);
                if (oldPlatId == config.platId) {
                    isAreadyStop = true;
                    break;
                }
            }
            if (!isAreadyStop) {
                entry.getValue().stopLoad();
                iterator.remove();
            }
        }
    }

    /** * 请求兜底平台适配器 */
    private void requestAdaptersOutPlat() {
        // Unlike the groups, fallback adapters are all started at once. Each idle adapter that is
        // not showing gets a fixed 90000 ms request timeout.
        if (mOutPlatIdAdapters.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, PlatformAdsAdapter> entry : mOutPlatIdAdapters.entrySet()) {
            PlatformAdsAdapter dvhAdapter = entry.getValue();
            if (!dvhAdapter.getStateRequest() && !dvhAdapter.getStateSuccess() && dvhAdapter != mShowAdapter) {
                int reqOutTime = 90 * 1000;
                dvhAdapter.setReqOutTime(reqOutTime);
                dvhAdapter.handle(0);
            }
        }
    }


    /**
     * Starts group i of the waterfall. It either requests the group's idle adapters, skips to the
     * next group, or ends the round. When reportFail is true, a group or round that ends without
     * new requests goes straight to checkRequestComplete; isRequestComplete passes false so the
     * recursion does not re-enter it. Recursion depth is bounded by the highest group id.
     */
    public void requestAdaptersByGroup(int i,final boolean reportFail) {

        // With no primary adapters, bidding is still started. The end notification is posted only
        // if the bid did not enter its request state, so the upper layer is not left waiting.
        if (mPlatIdAdapters.isEmpty()) {//如果为空则返回
            log("requestAdaptersByGroup 空轮转  ");
            setRequestBid();
            if (!isRequestBidStatus()) {
                log("bid no request stauts 直接通知上层结束");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyExploratoryPriceRequestEnd();

                    }
                });
            }
            return;
        }

        mGroupId = i;//刷新轮询Id 轮到谁了；
        log("requestAdaptersByGroup groupId: " + mGroupId);
        if (mGroupId == 1) {//首次轮转刷新初始化时间 和各组请求状态

            mFirstRequestTime = System.currentTimeMillis();//首次如果轮转重新刷新总时间
            reportRotaRequestAd();
            setRequestBid();
        } else {
            // For example, with iReqOutTime 300000, a group reached 310000 ms after group 1
            // started is not requested. The round is marked complete without comparing prices.
            long currentTime = System.currentTimeMillis() - mFirstRequestTime;
            log("requestAdaptersByGroup time : " + currentTime);
            log("requestAdaptersByGroup iReqOutTime : " + iReqOutTime);
            if (currentTime > iReqOutTime) {// 总超时直接不进行请求；
                log("requestAdaptersByGroup 总超时超时  ");
                reportReqOutAdFail();
                isCompleteRequest = true;
                return;
            }
        }
        // A fresh runnable per group restarts its start counter at 0.
        mRequestGroupAdapters.clear();

        Iterator<Map.Entry<Integer, PlatformAdsAdapter>> iterator = mPlatIdAdapters.entrySet().iterator();
        groupLoadRunable = new GroupLoadRunnable();
        int requestTimes = 0;
        int maxGroupId = 1; //最大组的id
        int groupRequestTimes = 0;
        // maxGroupId starts at 1 and ends as the highest group id among all primary adapters.
        // Every adapter of the current group is added to the group map, even ones that are not
        // requested.
        while (iterator.hasNext()) {
            Map.Entry<Integer, PlatformAdsAdapter> next = iterator.next();
            Integer key = next.getKey();
            PlatformAdsAdapter platAdapter = next.getValue();
            if (platAdapter.getAdGroupId() > maxGroupId) {
                maxGroupId = platAdapter.getAdGroupId();
            }
            if (platAdapter.getAdGroupId() == mGroupId) {
                groupRequestTimes ++;
                mRequestGroupAdapters.put(key, platAdapter);
                if (!platAdapter.getStateRequest() && !platAdapter.getStateSuccess() && platAdapter != mShowAdapter) {

                    //已有相同id的适配器缓存成功时不再加载
                    boolean otherGroupRequestOrSuccess = false;
                    // Compares ad unit ids with every cached adapter. An empty cached id never
                    // matches. A skipped adapter stays in the group map, so its state still counts
                    // in isRequestComplete.
                    Set<Double> myLoadAdapters = mLoadAdapters.keySet();
                    for (Double myLoadAdapter : myLoadAdapters) {
                        PlatformAdsAdapter myLoadPlatformAdsAdapter = mLoadAdapters.get(myLoadAdapter);
                        String currentAdIdVal = platAdapter.getAdPlatConfig().adIdVals;
                        String adIdVals = myLoadPlatformAdsAdapter.getAdPlatConfig().adIdVals;
                        if (!TextUtils.isEmpty(adIdVals) && adIdVals.equals(currentAdIdVal)) {
                            otherGroupRequestOrSuccess = true;
                            break;
                        }
                    }
                    if (otherGroupRequestOrSuccess) {
                        continue;
                    }

                    ++requestTimes;
                    // setStateStart marks the adapter before its delayed handle(0), so
                    // isRequestComplete treats not-yet-started adapters as pending.
                    platAdapter.setReqOutTime(skipOutTime);
                    platAdapter.setStateStart();
                    groupLoadRunable.addAdapter(platAdapter);
                }
            }
        }
        // Four outcomes: request this group; the group has adapters but none needed requesting;
        // the group is empty but higher groups exist; or every group has been passed.
        if (requestTimes > 0) {
            isCompleteRequest = false;
            log("requestAdaptersByGroup 开始请求组 : " + mGroupId);
            // The timeout check runs skipOutTime + 2000 ms after posting, for example 62000 ms
            // when skipOutTime is 60000. isRequestComplete cancels it once the group settles.
            mHandler.post(groupLoadRunable);
            //超时后判断
            mHandler.postDelayed(TimeDownRunnable, skipOutTime + 2000);
        } else if (groupRequestTimes > 0) {//说明本组上一次有去请求
            isCompleteRequest = false;
            // When this is the last group and there is only one primary adapter overall, there is
            // nothing else to try, so the round ends here.
            if (maxGroupId == mGroupId && mPlatIdAdapters.size() == 1) {
                isCompleteRequest = true;
                log("requestAdaptersByGroup 仅有一个视频，且在播放中，不请求 ");
                mRequestGroupAdapters.clear();
                if (reportFail) {
                    //查看当前是否请求已完成
                    checkRequestComplete();
                }

            } else if (groupIsLoad()) {
                isCompleteRequest = true;
                log("requestAdaptersByGroup 本组存在成功，不请求 ");
                mRequestGroupAdapters.clear();
                if (reportFail) {
                    //查看当前是否请求已完成
                    checkRequestComplete();
                }

            } else {
                // Adapters exist but none is requestable or loaded, so rotation moves on to the
                // next group.
                log("requestAdaptersByGroup adapter正在播放，跳过 ");
                requestAdaptersByGroup(mGroupId + 1,reportFail);
            }
        } else if (maxGroupId > mGroupId) {
            isCompleteRequest = false;
            log("requestAdaptersByGroup adapter无此group的适配器，跳过 ");
            requestAdaptersByGroup(mGroupId + 1,reportFail);
        } else {
            mRequestGroupAdapters.clear();
            isCompleteRequest = true;
            log("requestAdaptersByGroup 全部轮转完 ");
            // 统计全部轮转请求
            reportRotaRequestAdFail(mFirstRequestTime);
            if (reportFail) {
                checkRequestComplete();
            }

        }

    }

    /** * 判断指定组是否有加载成功的广告适配器 * @return 组是否加载成功 */
    private boolean groupIsLoad() {
        // True if any adapter in the current group has loaded and is not the one showing. The loop
        // does not stop early.
        boolean isLoad = false;
        for (Map.Entry<Integer, PlatformAdsAdapter> adapterEntry : mRequestGroupAdapters.entrySet()) {
            PlatformAdsAdapter platAdapter = adapterEntry.getValue();
            if (platAdapter.getStateSuccess() && platAdapter != mShowAdapter) {
                isLoad = true;
            }
        }
        return isLoad;

    }

    /** * 检查请求是否完成 */
    @Override
    public void checkRequestComplete() {
        // Reached from load callbacks, from the group timeout and from the end of a group. Price
        // comparison runs only when the group or round counts as complete.
        if(isRequestComplete()){
            log("WF非兜底组存在请求完成，比价");
            selectSuccessShowAd();
        } else {
            log("WF非兜底请求未完成，不比价");
        }
    }

    private boolean isRequestComplete() {
        log("isRequestComplete mRequestGroupAdapters : " + mRequestGroupAdapters + " mShowAdapter ：" + mShowAdapter);
        // No group in flight, so the round is complete.
        if (mRequestGroupAdapters.isEmpty()) {
            isCompleteRequest = true;
            return true;
        }
        boolean isGroupComplete = true;
        boolean isGroupExistSuccess = false;
        boolean isComplete = true;//全部超时或边拉取边播放，不会请求其他组且置true
        int loadAdapter = 0;//轮转无结果播放
        // Loaded, non-showing adapters are copied into the cache; an existing key is kept. Any
        // non-showing adapter that is still requesting or only started marks the group unfinished.
        // isGroupExistSuccess also counts the adapter that is showing.
        for (Map.Entry<Integer, PlatformAdsAdapter> entry : mRequestGroupAdapters.entrySet()) {
            Integer key = entry.getKey();
            PlatformAdsAdapter platAdapter = entry.getValue();
            if (platAdapter.getStateSuccess()) {//如果本组曾经成功，则返回true
                isGroupExistSuccess = true;
            }
            if (platAdapter != mShowAdapter && platAdapter.getStateSuccess()) {
                log("getStateSuccess platid: " + key);
                if (!mLoadAdapters.containsKey(platAdapter.getAdPriorityPercent())) {
                    mLoadAdapters.put(platAdapter.getAdPriorityPercent(), platAdapter);
                }
                loadAdapter++;
            } else if (platAdapter != mShowAdapter
                    && (platAdapter.getStateRequest() || platAdapter.getStateStart())) {
                log("getStateRequest platid: " + key);
                isComplete = false;
            }
        }
        // 循环结束后，判断本组全部完成开始请求下一组
        if (isComplete) {
            //移除该组超时回调
            mHandler.removeCallbacks(TimeDownRunnable);
            // 判断本组是否有成功视频
            if (loadAdapter == 0) {
                // The next group is started with reportFail false. If it issues requests,
                // isCompleteRequest becomes false and the result below falls back to whether this
                // group had a success. If rotation ended instead, isCompleteRequest is true and
                // this returns true.
                log("本组请求0个，轮转请求下一组");
                requestAdaptersByGroup(mGroupId + 1,false);
            } else {
                log("本组请求结束 loadAdapter : " + loadAdapter);
                mRequestGroupAdapters.clear();
                isCompleteRequest = true;
            }
            // The success report is made once a round ends with at least one cached waterfall ad.
            if(isCompleteRequest){
                if(!mLoadAdapters.isEmpty()){
                    reportRotaRequestAdSuccess();
                }
            } else {
                isGroupComplete = isGroupExistSuccess;
            }
        } else {
            isGroupComplete = isGroupExistSuccess;
        }
        log("isRequestComplete isGroupComplete : " + isGroupComplete +" loadAdapterCount " + loadAdapter + " isComplete " + isComplete);
        return isGroupComplete;
    }




    /**
     * Walks the cache in ascending key order. The highest getAdPrice wins. On equal price, a
     * candidate whose key is in the same hundred as the current best wins only if its
     * showNumPercent is lower. For example, keys 105 and 130 at price 2.0, with show percents 0.4
     * and 0.2, pick 130. Keys 105 and 230 fall in different hundreds, so 105 stays. An empty cache
     * gives null.
     */
    @Override
    protected PlatformAdsAdapter selectAdapter() {
        //获取比较的广告平台；
        List<Double> keyList = new ArrayList<>(mLoadAdapters.keySet());
        int size = keyList.size();
        if (size < 1) {
            PlatformAdsAdapter dauAdapter = null;
            log("selectAdapter dauAdapter " + dauAdapter);
            return dauAdapter;
        }
        PlatformAdsAdapter dauAdapter = mLoadAdapters.get(keyList.get(0));
        // Hundreds bucket of the priority key, for example 130.0 gives 1 and 230.0 gives 2.
        int flag = (int) (keyList.get(0) / 100);
        double adPrice = dauAdapter.getAdPrice();
        for (int i = 1; i < keyList.size(); i++) {
            PlatformAdsAdapter adsTempAdapter = mLoadAdapters.get(keyList.get(i));
            int flagtemp = (int) (keyList.get(i) / 100);
            double adtPriceTemp = adsTempAdapter.getAdPrice();
            if (adtPriceTemp > adPrice) {
                adPrice = adtPriceTemp;
                dauAdapter = adsTempAdapter;
                flag = flagtemp;
            } else if (adtPriceTemp == adPrice) {
                if (flagtemp == flag) {// 属于同一序列，比较显示次数百分比
                    double showNumPercent = dauAdapter.getShowNumPercent();// 本地
                    double showNumPercentTemp = adsTempAdapter.getShowNumPercent();// 缓存
                    if (showNumPercent > showNumPercentTemp) { // 取显示次数较低的
                        adPrice = adtPriceTemp;
                        dauAdapter = adsTempAdapter;
                        flag = flagtemp;
                    }
                }
            }
        }
        log("selectAdapter dauAdapter plat：" + dauAdapter.getAdPlatId() + " price：" + dauAdapter.getAdPrice());
        return dauAdapter;
    }
    /**
     * Ensures the group is evaluated even if some adapters never report back within the timeout.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            // 防止超时先筛选一遍。
            log("TimeDownRunnable group");
            checkRequestComplete();
        }
    };
    /**
     * Tells the showing adapter its show timed out and clears mShowAdapter so it is no longer
     * treated as showing.
     */
    protected Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mShowAdapter != null) {
                int platId = mShowAdapter.getAdPlatId();
                log("TimeShowRunnable platId " + platId);
                mShowAdapter.notifyShowTimeOut();
                mShowAdapter = null;
            }
        }
    };
    /**
     * Starts one adapter per run and reposts itself 1000 ms later. With three adapters, they start
     * at 0, 1000 and 2000 ms, and the run at 3000 ms finds the list exhausted and stops reposting.
     */
    private class GroupLoadRunnable implements Runnable {
        List<PlatformAdsAdapter> adapters = new ArrayList<>();
        private int count = 0;

        public void addAdapter(PlatformAdsAdapter adapter) {
            adapters.add(adapter);
        }

        @Override
        public void run() {//每隔1秒依次请求一个适配器
            if (count < adapters.size()) {
                PlatformAdsAdapter dvhAdapter = adapters.get(count);
                count++;
                if (dvhAdapter != null) {
                    dvhAdapter.handle(0);
                }
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * The cache must exist before any callback or selectAdapter call, since the field is not
     * initialised where it is declared.
     */
    public GroupExploratoryController(){
        super();
        mLoadAdapters = new ConcurrentSkipListMap<Double, PlatformAdsAdapter>();
    }

    public boolean isRequestAds() {
        return isRequestAds;
    }

    /**
     * Marks the exploratory status as requesting before anything else, since
     * notifyExploratoryPriceRequestEnd acts only in that state.
     */
    public void load() {
        log("load 发起请求");
        setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
        isRequestAds = true;
        // requestAdapters calls updateNewConfig again, which then returns false unless reSetConfig
        // stored a config in between, so adapters are rebuilt once here.
        updateNewConfig();
        setRequestAdAdapter();
        requestAdapters();
    }

    /**
     * Returns null in this class, so addNewPlatAdapter and addOutPlatAdapter store no new adapters
     * unless this call returns one.
     */
    @Override
    public PlatformAdsAdapter newDAUAdsdapter(Class<?> clazz, AdPlatConfig adPlatConfig) {
        return null;
    }

    @Override
    public void init(Context context) {
        // initAd reads config, so the timing fields are derived from whatever config is set when
        // init runs. Later config changes do not recompute them.
        super.init(context);
        // 初始化广告配置
        initAd(context);
    }

    /**
     * 判断是否已加载
     * @return 是否已加载
     */
    public boolean isLoaded() {
        log("isLoaded mLoadAdapters : " + mLoadAdapters + " status: " + status + " getExploratoryPriceRequestStatus " + " " + getExploratoryPriceRequestStatus());
        // bLoad means nothing is available: no cached waterfall ad, no successful bid and no
        // loaded C2S bid adapter. Any one of the three makes this return true.
        boolean bLoad = mLoadAdapters.isEmpty()
                && !isBidLoadSuccess()
                && GetLoadC2SBidAdapter() == null;
        return !bLoad;
    }
    private boolean isAdsReady(PlatformAdsAdapter adapter) {
        if (adapter == null) {
            return false;
        }
        return adapter.isLoaded();
    }
    protected Double getBestPrice() {
        // Bid price comes from the winning bid adapter when the bid succeeded, otherwise from a
        // loaded C2S adapter. The waterfall price is the best cached ad's price, with 0 replaced
        // by config.floorPrice. For example, bid 1.5 and a waterfall ad priced 0 with floor 2.0
        // give 2.0.
        double waterfallAdPrice = 0.0;
        double bidAdPrice = 0.0;

        if (isBidLoadSuccess() && getBidWinAdapter() != null) {
            bidAdPrice = getBidWinAdapter().getAdPrice();
        } else {
            PlatformAdsAdapter bidAdapter = GetLoadC2SBidAdapter();
            if (bidAdapter != null) {
                bidAdPrice = bidAdapter.getAdPrice();
            }
        }
        PlatformAdsAdapter bestPriceAdapter = selectAdapter();
        if (bestPriceAdapter != null) {
            double adPrice = bestPriceAdapter.getAdPrice();
            if (adPrice == 0) {//防止瀑布流请求填充都是0 出现全部都是0的情况 兜底
                adPrice = config.floorPrice;
            }
            waterfallAdPrice = adPrice;
        }
        double finalValue = Math.max(bidAdPrice, waterfallAdPrice);
        return finalValue;
    }

    public boolean isMinimumExploratoryPriceGroup() {
        return isMinimumExploratoryPriceGroup;
    }

    public void setMinimumExploratoryPriceGroup(boolean isMinimumExploratoryPriceGroup) {
        this.isMinimumExploratoryPriceGroup = isMinimumExploratoryPriceGroup;
    }

    /**
     * 展示广告
     * @param callback 展示回调
     */
    public void show(ShowCallback callback) {
        // Getting the waterfall adapter may evict unready ads and trigger reloads. A bid winner
        // that reports not ready is marked lost, so only the waterfall or C2S path can show.
        PlatformAdsAdapter adapter = getWfReadyBestPriceAdapter();
        PlatformAdsAdapter bidAdapter = null;
        if(isBidLoadSuccess()) {
            PlatformAdsAdapter dauReadyAdapter = getBidWinAdapter();
            if(!isAdsReady(dauReadyAdapter)) {//比价胜利但平台未就绪
                setWinAdapter(null);
                setBidFalse();// 修改状态为展示失败
                log("比价胜利且缓存完成，但平台isReady返回为假，直接算竞败");
            } else {
                bidAdapter = dauReadyAdapter;
            }
        }

        log("wfBestPriceAdapter "+adapter+" bidBestPriceAdapter "+ bidAdapter +" bidStatus "+status);
        showBestPriceAdapter(adapter,bidAdapter,callback);
    }

    @Override
    protected PlatformAdsAdapter getWfReadyBestPriceAdapter() {
        // If the best cached ad is not ready, it is evicted (unless it is bidding) and asked to
        // reload, and the search repeats. Each eviction shrinks the cache, so the next pass looks
        // at the next best ad, and an empty cache ends with null.
        PlatformAdsAdapter adapter = selectAdapter();
        if (adapter == null) {
            return null;
        }
        if(isAdsReady(adapter)) {
            return adapter;
        }

        if(mLoadAdapters.containsValue(adapter)) {
            removeLoadAdapters(adapter);
        }
        adapter.handle(0); //去缓存。
        return getWfReadyBestPriceAdapter();
    }
    /**
     * 移除加载适配器
     * @param adapter 适配器
     */
    private void removeLoadAdapters(PlatformAdsAdapter adapter) {
        // Bidding adapters are left in the cache. Matching is by identity, and every entry
        // pointing to the adapter is removed.
        if(adapter.isBidding()) {
            return;
        }
        Iterator<Map.Entry<Double, PlatformAdsAdapter>> iterator = mLoadAdapters.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Double,PlatformAdsAdapter> next = iterator.next();
            PlatformAdsAdapter value = next.getValue();
            if(value == adapter){
                iterator.remove();
            }
        }
    }


    /**
     * 尝试进行提前显示
     * @param mMobvistaProxy 展示回调
     */
    protected void tryExploratoryAdvanceShow(ShowCallback mMobvistaProxy) {
        // The larger of the C2S adapter and the best waterfall ad is chosen by the base class. It
        // is removed from the current group so the group check stops waiting on it.
        PlatformAdsAdapter c2sAdapter = GetLoadC2SBidAdapter();
        PlatformAdsAdapter dauAdapter = selectAdapter();
        PlatformAdsAdapter adapterMax = GetCompareC2SPricePlat(c2sAdapter, dauAdapter);
        if (adapterMax != null) {
            // Keyed by platform id, matching how requestAdaptersByGroup filled the group map.
            mRequestGroupAdapters.remove(adapterMax.getAdPlatId());
            showAdsAdapter(adapterMax,mMobvistaProxy);
        } else {
            mMobvistaProxy.onAdFailedToShow(" tryExploratoryAdvanceShow dauAdapter null ");
        }
    }



    /**
     * 展示广告适配器
     * @param adapter 适配器
     * @param callback 展示回调
     */
    private void showAdsAdapter(PlatformAdsAdapter adapter,ShowCallback callback) {
        // The cache entry is dropped first so the same ad cannot be chosen again while it is
        // showing.
        if (!adapter.isBidding() && mLoadAdapters.containsValue(adapter)) {
            removeLoadAdapters(adapter);
        }
        // From here on, request and group checks skip this adapter, and lifecycle calls are
        // forwarded to it.
        mShowAdapter = adapter;
        // Success is reported before the adapter actually starts showing.
        callback.onAdSuccessShow();
        adapter.addFullScreenView();
        if (adapter!=null&&adapter.isBidding() && !adapter.isOutPlatC2SShowAdapter()) {
            setBidShowStatus();
        }
        // 在适配器上显示广告
        adapter.startShowAd();
        // Runs only once the show has used up the last cached waterfall ad.
        if (mLoadAdapters.isEmpty()) {
            setVideoStateCallBack();
        }
    }
    /**
     * 显示最佳价格适配器
     * @param bestPriceDau 瀑布流最佳价格适配器
     * @param mBiddingProxy bid胜出的适配器
     * @param callback 展示回调
     */
    private void showBestPriceAdapter(PlatformAdsAdapter bestPriceDau, PlatformAdsAdapter mBiddingProxy, ShowCallback callback) {
        // Bid wins ties: bid 2.0 against waterfall 2.0 shows the bid. Bid 1.0 against waterfall
        // 2.0 marks the bid lost and shows the waterfall. With only a waterfall ad, it is still
        // compared against a C2S adapter. With neither, the C2S fallback is tried.
        if(bestPriceDau != null || mBiddingProxy != null) {
            if(mBiddingProxy != null && (bestPriceDau == null || mBiddingProxy.getAdPrice() >= bestPriceDau.getAdPrice())) {
                showAdsAdapter(mBiddingProxy,callback);
            } else if(mBiddingProxy != null){ // 存在bid且失败
                log("bid 比价失败");
                setWinAdapter(null);
                setBidFalse();// 修改状态为展示失败
                showAdsAdapter(bestPriceDau,callback);
            }else{ // 瀑布流胜利且缓存成功
                PlatformAdsAdapter adapterMax = GetCompareC2SPricePlat(GetLoadC2SBidAdapter(),bestPriceDau);
                showAdsAdapter(adapterMax,callback);
            }
        } else {
            tryAdvanceShowBid(callback);
        }
    }

    /**
     * 尝试进行提前显示Bid
     * @param callback 展示回调
     */
    private void tryAdvanceShowBid(ShowCallback callback) {
        // 尝试获取C2S最佳价格适配器
        PlatformAdsAdapter c2sAdapter = GetCompareC2SPricePlat(GetLoadC2SBidAdapter(), null);
        // Without a C2S adapter, the failure message carries the bid status and cache state.
        if (c2sAdapter != null) {
            showAdsAdapter(c2sAdapter,callback);
        } else {
            callback.onAdFailedToShow("show fail wf无缓存 且 bid 无法展示/提前展示 bid status " + status + " mLoadAdapters isEmpty " + mLoadAdapters.isEmpty());
        }
    }


    /**
     * 处理广告适配器加载成功的情况
     * @param fplatformAdsAdapter 广告适配器
     */
    public void onAdLoaded(PlatformAdsAdapter fplatformAdsAdapter) {
        // Waterfall adapters are cached under their priority key, replacing any entry with the
        // same key, and then the group is checked. Other types are passed to the bid flow unless
        // they are fallback C2S show adapters.
        if (fplatformAdsAdapter.getBiddingType() == AdsBidType.WTF) {
            mLoadAdapters.put(fplatformAdsAdapter.getAdPriorityPercent(), fplatformAdsAdapter);
            checkRequestComplete();
        } else if (!fplatformAdsAdapter.isOutPlatC2SShowAdapter()) {
            onBidLoad(fplatformAdsAdapter, true);
            checkExploratoryPriceBidLoadStatus();//检查bid的状态
        }
    }

    /**
     * 处理广告适配器加载失败的情况
     * @param platformAdsAdapter 广告适配器
     * @param msg 错误消息
     */
    public void onAdFailedToLoad(PlatformAdsAdapter platformAdsAdapter, String msg) {
        // Every non-waterfall failure, fallback C2S included, is passed to the bid flow as a
        // failed load.
        if (platformAdsAdapter.getBiddingType() == AdsBidType.WTF) {
            checkRequestComplete();
        } else {
            onBidLoad(platformAdsAdapter, false);
            checkExploratoryPriceBidLoadStatus();//检查bid状态
        }
    }

    /**
     * 处理广告关闭的情况
     * @param platformAdsAdapter 广告适配器
     */
    public void onAdClosed(PlatformAdsAdapter platformAdsAdapter) {
        // A non-fallback bidding adapter closes the exploratory bid in the base class. A fallback
        // C2S adapter is finished directly.
        if (platformAdsAdapter != null && platformAdsAdapter.isBidding()) {
            if (!platformAdsAdapter.isOutPlatC2SShowAdapter()) {
                super.closeExploratoryBid();
            } else {
                platformAdsAdapter.finish();
            }
        }
        // Cleared for every close, so later lifecycle calls are not forwarded to the closed
        // adapter.
        mShowAdapter = null;
    }
    @Override
    public void close() {
        super.close();
    }

    /**
     * 处理广告出价
     * @param platformAdsAdapter 广告适配器
     */
    public void onAdBidPrice(PlatformAdsAdapter platformAdsAdapter) {//通知收到的价格
        // Passes the adapter's price notice to the base class bid handling.
        super.notifyBidAdapterLoad(platformAdsAdapter);
    }
    public void reportExploratoryPlatformRequest() {
        super.reportPlatformRequest();
    }

    /**
     * 重置配置
     * @param config 新的配置
     */
    @Override
    public  void reSetConfig(AdzConfig2 config) {
        // The config only becomes active at the next load or requestAdapters.
        log("reSetConfig reSetConfig " + config);
        newConfig = config;
        // Once set, the stop flag blocks end notifications. Only setStopExploratory clears it.
        if (isCustomNoPlatConfig(config)) {
            isStopExploratory = true;
        }
    }

    /**
     * 生命周期回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lifecycle calls go only to the adapter currently showing. Without one they are dropped.
        if (mShowAdapter != null) {
            mShowAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if (mShowAdapter != null) {
            mShowAdapter.onBackPressed();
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

    public void requestAdapters() {
        // Applies any pending config before scheduling requests.
        if (updateNewConfig()) {
            setRequestAdAdapter();
        }
        log(" requestAdapters:" + AdType);
        // The task is keyed by this controller's toString().
        AdsNetControllerUtils.getInstance().addTimeTask(toString(), new AdsNetControllerUtils.TimeDownCallback() {
            @Override
            public void taskTimeDown() {
                log(" net controller time down :" + GroupExploratoryController.this);
                // Fallback adapters start first, then group 1 with reportFail true, so a round
                // that ends without requests still reaches the price comparison.
                requestAdaptersOutPlat();
                requestAdaptersByGroup(1,true);
            }
        });
    }

    /**
     * onAdSuccessShow is called before the adapter starts showing. onAdFailedToShow is called when
     * nothing can be shown.
     */
    public interface ShowCallback {
        void onAdSuccessShow();
        void onAdFailedToShow(String errMessage);
    }

    protected int getShowOutTime() {
        // Uses the showing adapter's own timeout, or SHOW_TIME (4000 ms) when nothing is showing.
        if (mShowAdapter != null) {
            return mShowAdapter.getShowOutTime();
        }
        return SHOW_TIME;
    }

    public int getCurrentTryTimes() {
        return currentTryTimes;
    }

    public void addCurrentTryTimes() {
        this.currentTryTimes++;
    }

    public void resetCurrentTryTimes() {
        this.currentTryTimes = 0;
    }
    //需要被覆盖
    protected void notifyGroupRequestEnd() {
        // Empty hook. Subclasses receive the end-of-round signal here.
        return;
    }

    /**
     * 探索价请求中且未停止时，在主线程通知本组请求结束
     */
    private void notifyExploratoryPriceRequestEnd() {
        // Sent only while the status is REQUEST and exploration has not been stopped. Callers that
        // flip the status to REQUEST do so first so this check passes.
        if (isExploratoryPriceRequesting() && !isStopExploratory) {
            // Already on the main thread, so the hook runs directly; otherwise it is posted to the
            // main handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifyGroupRequestEnd();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyGroupRequestEnd();
                    }
                });
            }
        }
    }

    private void checkExploratoryPriceBidLoadStatus() {
        log("checkExploratoryPriceBidLoadStatus " + getExploratoryPriceRequestStatus() + " mRequestGroupAdapters " + mRequestGroupAdapters + " mLoadAdapters isEmpty： " + mLoadAdapters.isEmpty() + " bid status "+status);
        // Acts only after the bid load has failed.
        if (!isLoadFail()) {
            return;
        }
        // A previously successful exploratory round with no waterfall ad left is set back to
        // requesting, which lets the posted notification get through.
        if (isExploratoryPriceRequestSuccess() && mLoadAdapters.isEmpty()) {
            setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyExploratoryPriceRequestEnd();
                }
            });
        }
    }

    protected void checkExploratoryPriceBidStatus() {


        // Same pattern after a show attempt: if the status says success but nothing is loaded,
        // requesting is restored and the upper layer is told the round ended.
        if (isExploratoryPriceRequestSuccess() && !isLoaded()) {

            setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);


            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    log("bid win but sdk return no ready 重新拉起轮转");
                    notifyExploratoryPriceRequestEnd();
                }
            });

        }
    }

    protected ExploratoryPriceMode getExploratoryPriceMode() {
        return exploratoryPriceMode;
    }

    protected void setExploratoryPriceMode(ExploratoryPriceMode exploratoryPriceMode) {
        this.exploratoryPriceMode = exploratoryPriceMode;
    }

    /**
     * The three checks below compare the single volatile status field with one value each.
     */
    protected boolean isExploratoryPriceRequestSuccess() {
        return exploratoryPriceRequestStatus == ExploratoryPriceRequestStatus.REQUEST_SUCCESS;
    }

    protected boolean isExploratoryPriceRequesting() {
        return exploratoryPriceRequestStatus == ExploratoryPriceRequestStatus.REQUEST;
    }

    protected boolean isExploratoryPriceRequestDefault() {
        return exploratoryPriceRequestStatus == ExploratoryPriceRequestStatus.DEFAULT;
    }

    protected ExploratoryPriceRequestStatus getExploratoryPriceRequestStatus() {
        return exploratoryPriceRequestStatus;
    }

    protected void setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus status) {
        exploratoryPriceRequestStatus = status;
    }



    protected boolean isOutAdvanceShowController() {
        return isOutAdvanceShowController;
    }

    protected void setOutAdvanceShowController(boolean outAdvanceShowController) {
        isOutAdvanceShowController = outAdvanceShowController;
    }

    public boolean isCanStartRetryRequest() {
        return canStartRetryRequest;
    }


    public void postCollapseInterClose() {
        BiddingThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Reads mShowAdapter once on the UI thread, so a close that clears the field
                // cannot null the adapter between the check and the call.
                PlatformAdsAdapter mDauAdapter = mShowAdapter;
                if (mDauAdapter != null) {
                    mDauAdapter.postCollapseClose();
                }
            }
        });
    }


    public void setStopExploratory(boolean stopExploratory) {
        isStopExploratory = stopExploratory;
    }

    private void selectSuccessShowAd() {
        // Compares prices only when the round is complete, the bid is neither requesting nor
        // loading, and the bid has a final result. The end notification is sent whenever the first
        // two conditions hold, even if no comparison runs.
        log(" selectSuccessShowAd isCompleteRequest : " + isCompleteRequest + " bidStatus "+status);
        if(isCompleteRequest && !isRequestBidStatus() && !isLoadBidStatus()){// 当前轮询完成且bid非请求中
            if (isSuccessBidAd()||isNoBid()||isBidFail()||isLoadFail()) {// bid有结果才执行比价
                PlatformAdsAdapter waterfallAdapter = null;
                int waterfallPlatId = -1;
                double waterfallPrice = 0;
                // getWfReadyBestPriceAdapter may evict unready ads and start reloads before
                // returning one.
                if (!mLoadAdapters.isEmpty()) {
                    waterfallAdapter = getWfReadyBestPriceAdapter();
                    if (waterfallAdapter != null) {
                        waterfallPrice = waterfallAdapter.getAdPrice();
                        waterfallPlatId = waterfallAdapter.getAdPlatId();
                    }
                }
                PlatformAdsAdapter bidAdapter = null;
                int bidPlatId = -1;
                double bidPrice = 0;
                if (isSuccessBidAd()) {
                    bidAdapter = getBidWinAdapter();
                    if (bidAdapter != null) {
                        bidPrice = bidAdapter.getAdPrice();
                        bidPlatId = bidAdapter.getAdPlatId();
                    }
                }
                if(bidAdapter != null && bidPrice > waterfallPrice){//bid价格高于瀑布流价格

                    log(" Bidding win：platId:"+bidPlatId+" price:"+bidPrice);
                    // For example, waterfall 1.2 on platform 5 against bid 1.8: the bid wins, and
                    // its lose price becomes 1.2 only if that exceeds the one it already holds.
                    if(waterfallPrice > bidAdapter.getLosePrice()){
                        bidAdapter.setLosePrice(waterfallPrice);
                        bidAdapter.setLosePlat(waterfallPlatId);
                    }
                    loadRealWinBid(bidAdapter);
                    if(config != null) {
                        AdsManager.getInstance().ecpmCallBack(config.adzType, bidPrice);
                    }
                }
                else{//waterfall胜利
                    log(" Waterfall win：platId:" + waterfallPlatId + " price:" + waterfallPrice);
                    // An equal or higher waterfall price wins. A successful bid is told it lost at
                    // the waterfall price and is marked failed.
                    if (isSuccessBidAd()) {
                        notifyBidResult(false, waterfallPrice);
                        setBidFalse();
                    }
                    if(waterfallAdapter != null){
                        // With no successful bid, the waterfall winner gets lose price 0 and
                        // platform -1.
                        waterfallAdapter.setLosePrice(bidPrice);
                        waterfallAdapter.setLosePlat(bidPlatId);
                    }
                    if(config != null) {
                        AdsManager.getInstance().ecpmCallBack(config.adzType, waterfallPrice);
                    }
                }
            }
            notifyExploratoryPriceRequestEnd();//比价完成与否都必须通知上层
        }
    }
}
