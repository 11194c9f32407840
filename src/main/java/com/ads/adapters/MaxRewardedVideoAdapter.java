/*
 * Requests AppLovin MAX rewarded video for client-side bidding and reuses ads cached by an earlier
 * request that timed out. startRequestAd checks the unit id and SDK init, then either adopts a
 * loaded MaxCachedAd from MaxAdsCache or calls loadAd. Load results go through notifyAdLoad. It
 * works out the eCPM, resolves the child network's report pid and ids, and reports success after a
 * short delay. The revenue listener turns each paid impression into price, union and purchase
 * reports. requestC2STimeOut parks a still-loading ad in the cache for a later request.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import adconfig.AdsEventType;
import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.common.common.utils.PriceFormatUtils;
import com.jh.report.MaxReportManager;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.BiddingReportManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;
import ad.callbacks.VideoAdListener;

import java.util.HashMap;

//Applovin 激励视频  c2s AdapterImpl
public class MaxRewardedVideoAdapter extends BaseC2SAdapter {
    /**
     * Revenue of the loaded ad; isErrorMetaPrice may raise it to floorPrice, and it is sent as the
     * bid price.
     */
    private double ecpm = 0;
    private String mPid;
    private MaxRewardedAd rewardedAd;
    /**
     * Set only by loadAd, so requestC2STimeOut caches only an ad this adapter actually started
     * loading.
     */
    private boolean isStartLoad;
    private boolean isCacheInstance ;
    public final static int ADPLAT_C2S_ID = 859;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private AdsEventType mVirIds = null;
    private String childPlacementId;
    /**
     * Rebuilt for each request: cleared in startRequestAd and filled by setBidPlatformId.
     */
    private volatile HashMap<String,Object> extraReportParameter = new HashMap<>();
    private String adNetWorkName = "";
    /**
     * Set when an ad is cached on timeout before its creative id exists, so loadAd's review
     * listener can pass the id on to that cache entry.
     */
    private MaxAdReviewListener maxCreativeIdListener ;
    public MaxRewardedVideoAdapter(Context ctx, VideoAdConfig config, AdPlatConfig platConfig, VideoAdListener adListener) {
        super(ctx, config, platConfig, adListener);
    }

    private void log(String text) {
        String tag = "------Max C2S Video ";
        LogUtil.LogDByDebug(adPlatConfig.platId + tag + text);
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String[] vals = adPlatConfig.adIdVals.split(",");
        if (vals.length < 1) {
            return false;
        }
        String pid = vals[0];
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        // Looks up the first configured id in the cache; with no entry there is no earlier request
        // to wait for.
        MaxCachedAd cachedAd = MaxAdsCache.getMaxAds(pid);
        if (cachedAd == null) {
            return false;
        }
        // True only while the cached ad is still loading, meaning an earlier timed-out request is
        // still in flight.
        return !cachedAd.isLoadAds();
    }

    @Override
    public HashMap<String,Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " rewardedAd " + rewardedAd );
        // The cache entry keeps the rota start time, so an adopting request can restore it. It
        // takes the creative id if one is known; otherwise it becomes maxCreativeIdListener and
        // receives the id later.
        if (isStartLoad && rewardedAd!=null) {
            String mappingPid = mPid;
            MaxCachedAd cachedAd = new MaxCachedAd(mappingPid,rewardedAd);
            cachedAd.setStartRotaRequestTime(getStartRotaRequestTime());
            if(!TextUtils.isEmpty(creativeId)){
                cachedAd.setCreativeId(creativeId);
            }else{
                maxCreativeIdListener = cachedAd;
            }
            MaxAdsCache.putMaxAds(mappingPid, cachedAd);
        }
    }

    public boolean isCacheRequest(){
        return false;
    }

    @Override
    public boolean startRequestAd() {
        // Clears the extras from the previous request, so ids from an earlier network do not carry
        // into this report.
        if (extraReportParameter.size()>0){
            extraReportParameter.clear();
        }
        // Only the first comma-separated value is used, as the MAX ad unit id.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 1) {
            return false;
        }
        mPid = keys[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        //初始化未完成，则直接略过
        if(!ApplovinInitManager.getInstance().InitAtRequest()){
            return false;
        }
        AppLovinSdk sdk = ApplovinInitManager.getInstance().getApplovinSdk(ctx);
        sdk.setMediationProvider(AppLovinMediationProvider.MAX);
        // On success, a fully loaded cached ad for the same unit id is adopted instead of loading
        // again. isTimeOut stops any work for a request that has already given up.
        ApplovinInitManager.getInstance().initSDK(ctx, "",new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                log("onInitSucceed");
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                String mappingPid = mPid;
                MaxCachedAd cachedAd = MaxAdsCache.getMaxAds(mappingPid);
                if (cachedAd == null) {
                    loadAd();
                } else {
                    // A cached entry that is still loading stays in place, and this request starts
                    // no load of its own.
                    if(cachedAd.isLoadAds()){
                        MaxRewardedAd cacheAds = cachedAd.getRewardedAd();
                        if(cacheAds!=null) {
                            log("存在缓存，直接使用");
                            isCacheInstance = true;
                            setStartRotaRequestTime(cachedAd.getStartRotaRequestTime());
                            // Removing the entry means one request only uses the ad. Switching the
                            // listener sends its display and close events to this adapter.
                            MaxAdsCache.removeMaxAds(mappingPid);
                            rewardedAd = cacheAds;
                            rewardedAd.setListener(rewardedAdListener);
                            if(!TextUtils.isEmpty(cachedAd.getCreativeId())){
                                setCreativeId(cachedAd.getCreativeId());
                            }else{
                                // The creative id is not known yet, so the cached entry passes it
                                // on when it is generated.
                                cachedAd.setMaxAdReviewListener(new MaxAdReviewListener() {
                                    @Override
                                    public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                                        setCreativeId(s);
                                    }
                                });
                            }
                            // Goes through the normal load path with the cached ad's info, so
                            // pricing and reporting match a fresh load.
                            notifyAdLoad(cachedAd.getAdInfo());
                        }
                    }
                }
            }

            @Override
            public void onInitFail(Object msg) {
                log("onInitFail");
            }
        });
        return true;
    }

    private void loadAd() {
        // Marks a live load that requestC2STimeOut may cache.
        isStartLoad = true;
        rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);
        AmazonAdManager.getInstance().addMaxAmazonVideo(ctx,adzConfig,rewardedAd);
        // Reset so a price left from an earlier load cannot reach isErrorMetaPrice.
        ecpm = 0;
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                // Passes the id on to a cache entry that was created on timeout before the id
                // existed.
                if(maxCreativeIdListener!=null){
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId,maxAd);
                }
            }
        });
        rewardedAd.setListener(rewardedAdListener);
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid ad "+ad);
                if (ad != null) {
                    double singleShowPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice："+singleShowPrice);
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,ad.getRevenue());
                    String networkName = ad.getNetworkName();
                    boolean isAppLovinNetwork = TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);
                    //上报收益
                    boolean isPayReport = AdsUtil2.canReportPurchase(ad.getRevenue(), AdsUtil2.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                    String reportPrice;
                    double dPrice;
                    // Revenue times one million; for example, 0.0025 becomes 2500.0 before
                    // formatting.
                    double canRepluTimesPrice = ad.getRevenue() * 1E06;
                    String pid = ReportPidHelper.getReportPid(ad,adzConfig, isBidding());
                    // Price reports go out only when the filter allows it and revenue is positive.
                    // AppLovin's own networks report through reportAdvPrice, and other networks
                    // through MaxReportManager keyed by the report pid.
                    if(isPayReport && ad.getRevenue() > 0){
                        dPrice = canRepluTimesPrice;
                        reportPrice = PriceFormatUtils.formatPrice(dPrice);
                        if (isAppLovinNetwork) {
                            reportAdvPrice(reportPrice,1);//上报max的收益
                        }else{
                            MaxReportManager.getInstance().reportPrice(pid,reportPrice,mPid);
                        }
                        reportUnionAdvPrice(reportPrice);
                    }
                    //广告回传
                    PurchaseReporter.PurchaseInfo info;
                    // The purchase record is sent whatever the filter decided, with isPayReport
                    // passed along.
                    info = new PurchaseReporter.PurchaseInfo(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName,0);
                    info.setPrecisionTypeStr(ad.getRevenuePrecision());
                    reportMaxValue(info,isAppLovinNetwork,pid,isPayReport);
                }
            }
        });
        rewardedAd.loadAd();
        setRotaRequestTime();//记录轮询开始时间
        reportChildBidRequest();
        reportUnionBidRequest();
    }

    //判断是否是metl超低价
    private boolean isErrorMetaPrice(String networkName) {
        // Applies only to the one network name checked here, with a price below floorPrice. For
        // example, ecpm 0.5 with floorPrice 1.2 becomes 1.2 and the method returns true.
        if (ecpm<floorPrice && "Facebook".equalsIgnoreCase(networkName)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }

    private void notifyAdLoad(final MaxAd maxAd) {
        log("notifyAdLoad");
        if (maxAd == null) {
            return;
        }
        // The work runs on the main thread 500 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String name = "";
                String placementId = "";
                if (maxAd.getNetworkName() != null) {
                    name =maxAd.getNetworkName();
                }
                placementId = maxAd.getNetworkPlacement();
                log(" Video Loaded name : " + name + " pid " + placementId);
                // Maps the winning network and its placement to the report pid, then looks up the
                // virtual ids for that pid, which setBidPlatformId uses.
                childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(name,placementId,adzConfig,mPid);
                mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);
                ecpm = maxAd.getRevenue();
                // isErrorMetaPrice runs first and may raise ecpm. A zero or negative price also
                // triggers the filled-value report, and this is the only place adNetWorkName is
                // set.
                if(isErrorMetaPrice(name)|| ecpm<=0){
                   reportFilledValueEvent(name,childPlacementId,maxAd.getRevenue());
                   adNetWorkName = name;
                }
                setBidPlatformId(name);
                // Reports ecpm, which may be the floor-adjusted value rather than the raw revenue.
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            }
        }, 500);
    }

    private void setBidPlatformId(String name) {
        // The exchange network gets fixed sub-platform extras, and plain AppLovin needs none; both
        // allow data reports. Any other network turns off data reports and is described through
        // its virtual ids. Bidding reports are on only when its bidding field is 1, and off when
        // it has no ids.
        switch (name) {
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            case NETWORKNAME://内层还是AppLovin
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds != null) {
                    canReportBidding = mVirIds.bidding == 1;
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                } else {
                    canReportBidding = false;
                }
        }
    }

    //上报max回传相关数据
    private void reportMaxValue(PurchaseReporter.PurchaseInfo info ,boolean isAdNetworSelf, String pid,boolean isPayReport){
        // Sent 2000 ms later on the main thread; creativeId and MaxReportManager's id are read at
        // send time, not when revenue was paid.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //相对于ADZ配置的creativeid
                info.setCreativeIdPrimary(creativeId);
                if(isAdNetworSelf){
                    info.setCreativeId(creativeId);
                }else {
                    String rCreativeId = MaxReportManager.getInstance().getCreativeId(pid);
                    info.setCreativeId(rCreativeId);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(info,isPayReport);
            }
        },2000);
    }


    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Saves this adapter's bid outcome for the child pid before showing.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
       log(" onFinishClearCache");
        // After a timeout the ad is left alone, because requestC2STimeOut may have parked it in
        // MaxAdsCache for a later request.
        if (rewardedAd != null && !isTimeOut) {
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }
    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }
    MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            log(" onAdLoaded");
            notifyAdLoad(ad);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("onAdLoadFailed: " + error.getMessage());
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log(" onAdDisplayed");
            notifyVideoStarted();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("  onAdDisplayFailed : ");
            notifyShowAdError(error.getCode(),error.getMessage());
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("  onAdClicked : ");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log(" onAdHidden");
            notifyCloseVideoAd();
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward maxReward) {
            log(" onUserRewarded");
            // Completion is signalled here, on reward; onRewardedVideoCompleted only logs.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            log("onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            log(" onRewardedVideoCompleted");
        }
    };
}
