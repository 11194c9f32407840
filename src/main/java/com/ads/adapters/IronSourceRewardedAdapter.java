/*
 * Runs a LevelPlay rewarded video as a client-side bidding source, with loading and showing done
 * through static IronSource calls instead of an ad object. After the SDK initialises,
 * startRequestAd either waits out a pending cached load, adopts a cached load that has already
 * finished, or starts a fresh load through loadIronAds. Load results reach rewardedListener, and
 * notifyIronAdLoad turns the revenue into the bid price. A low facebook bid is raised to
 * floorPrice at that point. requestC2STimeOut and isRequestingC2SInstanceAds share the
 * IronSourceAdsCache entry, so a load that outlives its request is not restarted.
 */
package com.ads.adapters;

import com.jh.adapters.IronSourceManager;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.common.common.utils.PriceFormatUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.jh.report.IronsourceReportManager;
import com.renronex.utils.BiddingReportManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;

import java.util.HashMap;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import adconfig.AdsEventType;
import ad.callbacks.VideoAdListener;

/**
 * Rewarded-video adapter over the IronSource LevelPlay manual-load API. Loading is global through
 * the static IronSource calls, and a load that timed out can be adopted by a later request through
 * IronSourceAdsCache under key "4".
 */
public class IronSourceRewardedAdapter extends BaseC2SAdapter {

    private static final String META_NETWORK = "facebook";
    /**
     * Set once a real load has been issued; requestC2STimeOut caches only when it is true.
     */
    private boolean isStartLoad;
    public static final int ADPLAT_C2S_ID = 235;//C2S渠道id
    private static final String NETWORKNAME = "ironsource";
    private String unitId;//广告id
    /**
     * Set when a finished cached load is adopted instead of starting a new load.
     */
    private boolean isCacheInstance;//是否使用缓存
    private String childPlacementId;
    private AdsEventType mVirIds = null;

    public IronSourceRewardedAdapter(Context ctx, VideoAdConfig adzConfig, AdPlatConfig adsListener, VideoAdListener listener) {
        super(ctx, adzConfig, adsListener,listener);
    }
    /**
     * Filled by setBidPlatformId for networks other than ironsource and handed as-is to the base
     * class. Its entries are overwritten and never removed.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    private String adNetWorkName = "";
    private boolean isReportPrice = false;//是否上报返回的价格

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    protected int getMediationType() {
        return 5;
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        log(" isReady " + IronSource.isRewardedVideoAvailable());
        // Availability is global SDK state, not tied to this adapter's own request.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void onFinishClearCache() {
        // Nothing is released here, because the loaded ad is held by the SDK and not in a field.
        log("onFinishClearCache");
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is read as "appKey,unitId"; parts after the second are ignored, and fewer than
        // two parts fails the request.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        String appKey = split[0];
        unitId = split[1];
        log("appkey : " + appKey);
        log("unitId : " + unitId);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId) || ctx == null
                || ((Activity)ctx).isFinishing()) {
            return false;
        }
        // In demand mode no request is issued and the request fails.
        if(IronSourceManager.getInstance().isDemandMode()){
            return false;
        }
        IronSourceManager.getInstance().initIronsourceJhSDK(ctx, appKey, new IronSourceManager.InitSuccessListener() {
            @Override
            public void onInitSuccess() {
                if (ctx == null || ((Activity)ctx).isFinishing() || isTimeOut) {
                    return;
                }
               // A cached load that is still pending means another load is in flight, so this
               // request returns without any notification. A finished entry is removed from the
               // cache.
               CachedInterstitialHolder ironSourceAds = IronSourceAdsCache.getIronSourceAds("4");
                if(ironSourceAds!=null&&!ironSourceAds.isLoadAds()){
                    log("存在缓存但正在询价中");
                    return;
                }
                if(ironSourceAds!=null&&ironSourceAds.isLoadAds()){
                    log("存在缓存且已请求成功 移除缓存池");
                    IronSourceAdsCache.removeIronSourceAds("4");
                }
                // Adoption needs the cached load to have finished and a video to still be
                // available. It reuses the cached start time and rebinds the listener so show
                // callbacks reach this adapter. The cached ad info is replayed 500 ms later on the
                // main thread.
                if(ironSourceAds!=null&&ironSourceAds.isLoadAds()&&isLoaded()){
                    isCacheInstance = true;
                    setStartRotaRequestTime(ironSourceAds.getStartRotaRequestTime());
                    IronSource.setLevelPlayRewardedVideoManualListener(rewardedListener);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyIronAdLoad(ironSourceAds.getVideoAdInfo());
                        }
                    },500);
                    return;
                }
                // With no cache entry, or a finished entry but no available video, a fresh load
                // starts.
                loadIronAds();
            }
        });
        return true;
    }

    private boolean isErrorMetaPrice(String network,double price){
        // True for a facebook bid strictly below floorPrice, for example revenue 0.8 against a
        // floor of 1.0. Unlike the interstitial version, it changes no field.
        return price < floorPrice && META_NETWORK.equalsIgnoreCase(network);
    }

    private void loadIronAds() {
        // The listener is set before the load so the ready callback reaches this adapter.
        isStartLoad = true;
        IronSource.setLevelPlayRewardedVideoManualListener(rewardedListener);
        IronSource.loadRewardedVideo();
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
    }


    @Override
    public boolean isRequestingC2SInstanceAds() {
        // True only while a cached load exists that has not yet finished.
        CachedInterstitialHolder ironSourceAds = IronSourceAdsCache.getIronSourceAds("4");
        if(ironSourceAds==null){
            return false;
        }
        return !ironSourceAds.isLoadAds();
    }

    @Override
    public void requestC2STimeOut() {
        log(" requestC2STimeOut ");
        // A timeout before any load was issued leaves nothing worth caching.
        if(!isStartLoad){
            return;
        }
        // The cache entry keeps this request's start time so a later adopter reports the original
        // timing.
        CachedInterstitialHolder ironSourceAds = new CachedInterstitialHolder("4", 4);
        ironSourceAds.setStartRotaRequestTime(getStartRotaRequestTime());
        IronSourceAdsCache.putIronSourceAds("4",ironSourceAds);
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        IronsourceReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
        // Cleared for each show so the impression callback reports at most once per show.
        isReportPrice = false;
        IronSourceManager.getInstance().registerImpressionDataListener(unitId, new IronSourceManager.ImpressionDataCallback() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if(isReportPrice){
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + impressionData.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,impressionData.getRevenue());
                double revenue = impressionData.getRevenue();
                String appId = impressionData.getAdNetwork();
                // ironsource impressions are reported as an adv price with flag 1. Other networks
                // go through IronsourceReportManager with an empty unit id.
                boolean isIronSourceReport = TextUtils.equals(appId, NETWORKNAME);
                if(impressionData.getRevenue()>0){
                    // Revenue is scaled by one million before formatting: 0.0025 gives 2500.0.
                    double price = revenue * 1000000;
                    String ecpm =  PriceFormatUtils.formatDouble(price);
                    if(isIronSourceReport){
                        //ironSource直发厂家的入参为1
                        reportAdvPrice(ecpm,1);
                    }else{
                        IronsourceReportManager.getInstance().reportPrice(childPlacementId, ecpm, "");
                    }
                    reportUnionAdvPrice(ecpm);
                }
                //发送给平台方的展示价格数据
                PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(impressionData.getRevenue(),adPlatConfig.platId,adzConfig.adzCode, appId, 0);
                purchaseInfo.setPrecisionTypeStr(impressionData.getPrecision());
                PurchaseReporter.getInstance().reportIrsAppPurchase(purchaseInfo);
            }
        });
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows on the UI thread only if a video is still available at that moment;
                // otherwise nothing happens.
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                }
            }
        });
    }

    /**
     * ironsource ads enable data reporting and leave canReportBidding untouched. Other networks
     * disable data reporting and enable bidding reports only when mVirIds.bidding is 1. With no
     * mVirIds the method returns before writing the extra report parameters.
     */
    private void setBidPlatformId(String network) {
        switch (network) {
            case NETWORKNAME:
                canReportData = true;
                break;
            default:
                canReportData = false;
                if(mVirIds ==null){
                    canReportBidding = false ;
                    return;
                }else if(mVirIds.bidding == 1){
                    canReportBidding = true ;
                }else {
                    canReportBidding = false ;
                }
                extraReportParameter.put("platformId",mVirIds.platformId);
                extraReportParameter.put("adzPlat",mVirIds.adzPlat);
                extraReportParameter.put("adIdVals",mVirIds.virId);
                extraReportParameter.put("isSubPlat",5);
                extraReportParameter.put("pPlatId",adPlatConfig.platId);
                break;
        }
    }

    private void notifyIronAdLoad(AdInfo adInfo) {
        log("onVideoAdLoaded network " + adInfo.getAdNetwork()
                + " adUnit " + adInfo.getAdUnit()
                + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId() + " Revenue " + adInfo.getRevenue());
        // mVirIds must be resolved here, before setBidPlatformId reads it.
        childPlacementId = BiddingReportManager.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId,true);
        mVirIds = BiddingReportManager.getInstance().getIrsVirIdsByUnitid(childPlacementId,unitId);
        setBidPlatformId(adInfo.getAdNetwork());
        double revenue = adInfo.getRevenue();
        // A facebook bid below the floor is bid at floorPrice, so revenue 0.8 with floor 1.0 bids
        // 1.0. Any other positive revenue is bid as-is, and zero or negative revenue fails the
        // request.
        if (isErrorMetaPrice(adInfo.getAdNetwork(), revenue)) {
            double price = floorPrice;
            log("isErrorMetaPrice ecpm " + price);
            reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
            adNetWorkName = adInfo.getAdNetwork();
            notifyRequestAdSuccess(price);
            reportUnionBidRequestSuccess(price);
        }else if (revenue > 0) {
            notifyRequestAdSuccess(revenue);
            reportUnionBidRequestSuccess(revenue);
        } else {
            notifyRequestAdFail("");
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Levelplay C2S Video " + msg);
    }

    LevelPlayRewardedVideoManualListener rewardedListener = new LevelPlayRewardedVideoManualListener() {
        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            log(" onAdClosed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdLoadFailed(IronSourceError ironSourceError) {
            log(" onAdLoadFailed " + ironSourceError.toString());
            notifyRequestAdFail(" onAdLoadFailed");
        }

        @Override
        public void onAdOpened(AdInfo adInfo) {
            log(" onAdOpened");
            notifyVideoStarted();
        }

        @Override
        public void onAdReady(AdInfo adInfo) {
            log(" onAdReady ");
            // A ready callback without ad info has no revenue to bid, so it is treated as a failed
            // load.
            if(adInfo==null){
                notifyRequestAdFail("");
                return;
            }
            notifyIronAdLoad(adInfo);
        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo) {
            log(" onAdRewarded");
            // The reward is notified before completion, each time the SDK reports a reward.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
            log(" onAdShowFailed");
            notifyShowAdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        }
    };

}
