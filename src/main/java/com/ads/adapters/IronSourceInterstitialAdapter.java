/*
 * Loads and shows a LevelPlay interstitial for one ad unit inside the waterfall base class.
 * startRequestAd reads the app key and unit id from adIdVals and waits for IronSourceManager to
 * initialise the SDK. loadIronAds then builds a fresh LevelPlayInterstitialAd wired to
 * interstitialListener. onAdLoaded records the serving network, the child placement and the
 * revenue in shared fields before it reports success. startShowAd later uses childPlacementId and
 * unitId to register an impression callback that reports revenue once per show. Load callbacks are
 * dropped once isTimeOut is set or the Activity is finishing.
 */
package com.ads.adapters;

import com.jh.adapters.IronSourceManager;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.common.common.utils.PriceFormatUtils;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.jh.report.IronsourceReportManager;
import com.renronex.utils.BiddingReportManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import adconfig.AdsEventType;
import ad.callbacks.AdLifecycleListener;

public class IronSourceInterstitialAdapter extends InterstitialAdapterBase{

    private LevelPlayInterstitialAd mInterstitialAd;
    private static final String META_NETWORK = "facebook";
    public static final int ADPLAT_ID = 734;
    private static final String NETWORKNAME = "ironsource";
    /**
     * Revenue of the last loaded ad as LevelPlay gives it. It is reset to 0 at each load and may
     * be raised to the configured floor by isErrorMetaPrice.
     */
    private double ecpm = 0 ;
    private String unitId;
    private String childPlacementId;
    private AdsEventType mVirIds = null;
    /**
     * Stays empty unless the loaded ad came from the facebook network below the floor;
     * getAdNetworkName then returns that network name.
     */
    private String adNetWorkName = "" ;

    public IronSourceInterstitialAdapter(Context ctx, InterstitialConfig adzConfig, AdPlatConfig adsListener, AdLifecycleListener listener) {
        super(ctx, adzConfig, adsListener,listener);
    }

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
    public double getSDKPrice() {
        // Zero or negative revenue is reported as 0, so an unset or failed load never advertises a
        // price.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public boolean isLoaded() {
        log("interstitialAd isReady ");
        // True only after a load has created the ad object and the SDK reports it ready; once
        // onFinishClearCache drops the object this is false.
        return mInterstitialAd!=null && mInterstitialAd.isAdReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if(mInterstitialAd!=null) mInterstitialAd = null;
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is read as "appKey,unitId", so "abc,def" gives appKey abc and unitId def. Parts
        // after the second are ignored, and fewer than two parts fails the request at once.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        String appKey = split[0];
        unitId = split[1];
        log("appkey : " + appKey);
        log("unitId : " + unitId);
        // The cast requires ctx to be an Activity, and a finishing Activity refuses the request.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId) || ctx == null
                || ((Activity)ctx).isFinishing()) {
            return false;
        }
        // In demand mode this adapter issues no request and reports failure.
        if(IronSourceManager.getInstance().isDemandMode()){
            return false;
        }
        // Returning true only means the request has started; the result arrives later through
        // interstitialListener, after the SDK init callback.
        IronSourceManager.getInstance().initIronsourceJhSDK(ctx, appKey, new IronSourceManager.InitSuccessListener() {
            @Override
            public void onInitSuccess() {
                if (ctx == null || ((Activity)ctx).isFinishing() ) {
                    return;
                }
                // Init can finish after the waterfall has stopped waiting on this adapter, and
                // loading then would produce an ad nobody waits for.
                if(isTimeOut){
                    return;
                }
                loadIronAds();
            }
        });
        return true;
    }

    private void loadIronAds() {
        // Per-load state is reset so an earlier load's price or network name cannot carry into
        // this one.
        ecpm = 0;
        adNetWorkName="";
         // A new ad object is made for each load, replacing any earlier one. The listener is
         // attached before loadAd so no callback is missed.
         mInterstitialAd = new LevelPlayInterstitialAd(unitId);
        mInterstitialAd.setListener(interstitialListener);
        // The request time and the union request report are recorded just before loadAd starts.
        setRotaRequestTime();
        reportUnionRequest();
        mInterstitialAd.loadAd();//加载广告
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        // Stores the bidding outcome under childPlacementId, which the last onAdLoaded set, before
        // showing.
        IronsourceReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
        // Cleared for each show so the impression callback below reports at most once per show.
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
                // Impressions served by ironsource itself are reported as an adv price with flag
                // 1. Other networks go through IronsourceReportManager, keyed by child placement
                // and unit id.
                boolean isIronSourceReport = TextUtils.equals(appId, NETWORKNAME);
                if(impressionData.getRevenue()>0){
                    // Revenue is scaled by one million before formatting: a revenue of 0.0025
                    // gives 2500.0, which PriceFormatUtils then formats.
                    double price = revenue * 1000000;
                    String ecpm =  PriceFormatUtils.formatDouble(price);
                    if(isIronSourceReport){
                        //ironSource直发厂家的入参为1
                        reportAdvPrice(ecpm,1);
                    }else{
                        IronsourceReportManager.getInstance().reportPrice(childPlacementId, ecpm, unitId);
                    }
                    reportUnionAdvPrice(ecpm);
                }
                //发送给平台方的展示价格数据
                PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(impressionData.getRevenue(),adPlatConfig.platId, getNewEventAdzCode(), appId, isIntToVideo() ? 1 : -1);
                purchaseInfo.setPrecisionTypeStr(impressionData.getPrecision());
                PurchaseReporter.getInstance().reportIrsAppPurchase(purchaseInfo);
            }
        });
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isAdReady()) {
                    log("IronSource showInterstitial ");
                    mInterstitialAd.showAd((Activity) ctx);
                }
            }
        });

    }


    /**
     * Raises ecpm to the configured floor when a facebook ad, matched case-insensitively, came
     * back below it. For example, revenue 0.5 with floor 1.2 sets ecpm to 1.2 and returns true.
     * Other networks, or a price at or above the floor, leave ecpm unchanged.
     */
    private boolean isErrorMetaPrice(String network){
        if(ecpm < adPlatConfig.price && META_NETWORK.equalsIgnoreCase(network)){
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

    private boolean isReportPrice = false;//是否上报返回的价格

    /**
     * Only ads served by ironsource itself enable data reporting and send a request report; every
     * other network turns canReportData off. A null network throws in the string switch.
     */
    private void setWFPlatformId(String network) {
        switch (network) {
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    /**
     * Attached to each new ad object in loadIronAds and forwards LevelPlay events to the
     * base-class notify methods.
     */
    LevelPlayInterstitialAdListener interstitialListener = new LevelPlayInterstitialAdListener(){

        @Override
        public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
            log("onAdInfoChanged");
        }

        @Override
        public void onAdLoaded(LevelPlayAdInfo adInfo) {
            log(" onAdLoaded ");
            // A load that finishes after the timeout, or while the Activity is finishing, is
            // ignored, so the base class never sees a late success.
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log("notifyIronAdLoad adInfo: " + adInfo.toString());
            log("onInterAdLoaded network " + adInfo.getAdNetwork()
                    + " adUnit " + adInfo.getAdFormat()
                    + " instanceName " + adInfo.getInstanceName()
                    + " instanceId " + adInfo.getInstanceId()
                    + " Revenue " + adInfo.getRevenue());
            // Maps the serving network and instance to a child placement id, which startShowAd
            // later uses for its price reports.
            childPlacementId = BiddingReportManager.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId, false);
            mVirIds = BiddingReportManager.getInstance().getIrsVirIdsByUnitid(childPlacementId,unitId);
            ecpm = adInfo.getRevenue();

            // Must run after ecpm is set from revenue, because it compares that value and may
            // overwrite it.
            if(isErrorMetaPrice(adInfo.getAdNetwork())){
                log("isErrorMetaPrice ecpm " + ecpm);
                reportFilledValueEvent(adInfo.getAdNetwork(),childPlacementId,adInfo.getRevenue());
                adNetWorkName = adInfo.getAdNetwork();
            }
            // Network-specific reporting flags are set before success is notified.
            setWFPlatformId(adInfo.getAdNetwork());
            notifyWFRequestAdSuccessWithTimeOut();
        }

        @Override
        public void onAdLoadFailed(LevelPlayAdError adError) {
            log(" onAdLoadFailed " + adError.toString());
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            // On failure a request report is sent whatever the network, and then the failure is
            // notified.
            reportRequestAd();
            notifyRequestAdFail(" onAdLoadFailed");
        }

        @Override
        public void onAdDisplayed(LevelPlayAdInfo adInfo) {
            log("onAdDisplayed");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo adInfo) {
            log("onAdDisplayFailed");
            notifyShowAdError(adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdClicked(LevelPlayAdInfo adInfo) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(LevelPlayAdInfo adInfo) {
            log("onAdClosed");
            notifyCloseAd();
        }

    };

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Levelplay Inter " + msg);
    }

}
