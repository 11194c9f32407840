/*
 * Loads and shows an AppLovin MAX app-open (hot splash) ad and feeds its load, price and revenue
 * events into the mediation reporting of SplashAdapterBase. startRequestAd resets per-request
 * state and takes the first comma-separated ad id. Once the SDK reports init success, it calls
 * loadAd, which rebuilds the MaxAppOpenAd and attaches the listeners. On load, the listener
 * derives childPlacementId, virtual ids and ecpm from the serving network, then reports a price
 * when bidding or a request success in waterfall mode. Revenue callbacks report the formatted
 * revenue and, after a delay, a purchase record carrying creative ids; extraReportParameter is
 * filled per load and cleared at each request.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.common.common.utils.PriceFormatUtils;
import com.jh.report.MaxReportManager;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.BiddingReportManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;

import adconfig.AdPlatConfig;
import adconfig.SplashConfig;
import adconfig.AdsEventType;
import ad.callbacks.AdTrackingListener;

import java.util.HashMap;

/**
 * Works in two modes chosen by isBidding(): bidding, which reports a price, and waterfall, which
 * reports fill. The mode decides which reports are sent and which log prefix is used.
 */
public class MaxSplashAdapter extends SplashAdapterBase{
    // 出价联盟 id
    public static final int ADPLAT_C2S_ID = 859;
    // 瀑布流联盟 id
    public static final int ADPLAT_ID = 760;

    // Log tag
    private static final String TAG = "------Max HotSplash ";
    // 渠道名字
    private static final String NETWORK_NAME = "AppLovin";
    // Exchange 渠道名字
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    /**
     * Destroyed and recreated by every loadAd call; isLoaded and startShowAd read whichever
     * instance is current.
     */
    private MaxAppOpenAd mMaxAppOpenAd;
    /**
     * Looked up in onAdLoaded and may be null; setBidPlatformId then turns bidding reports off for
     * that load.
     */
    private AdsEventType mVirIds = null;

    /**
     * Derived in onAdLoaded from the serving network and its placement; startShowAd uses it as the
     * key when saving the bidding price.
     */
    private String childPlacementId;
    private String mPid;
    /**
     * Cleared at each request and set only when onAdLoaded's price filter fires, so
     * getAdNetworkName stays empty for normal loads.
     */
    private String adNetWorkName = "";
    /**
     * Reset to 0 by loadAd, then set from the loaded ad's revenue and possibly raised by
     * isErrorMetaPrice; getSDKPrice returns it.
     */
    private double ecpm = 0;

    /**
     * Cleared at each request so keys from an earlier load's network cannot leak into the next
     * report. The setters fill it, and getExtraReportParameter hands out the live map itself.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxSplashAdapter(ViewGroup viewGroup, Context context, SplashConfig platConfig, AdPlatConfig adsListener, AdTrackingListener adzUnionContext) {
        super(viewGroup, context, platConfig, adsListener, adzUnionContext);
    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity, so a finishing activity refuses the request before any SDK
        // work.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }

        // Only the first entry is used as the MAX ad unit id. A value of "," splits to an empty
        // array and fails here; "" splits to one empty string and fails the isEmpty check below.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }

        mPid = adIds[0];

        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // Clears the network name and creative id so values from the previous ad are not reported
        // for this one.
        adNetWorkName = "";
        setCreativeId("");

        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return false;
        }

        ApplovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");

        // Loading is asynchronous: returning true only means the request was dispatched.
        // onInitFail notifies nothing, so no success or failure callback follows an init failure.
        ApplovinInitManager.getInstance().initSDK(ctx, "", new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                // The activity may have finished while the SDK was initializing.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd();
            }
            @Override
            public void onInitFail(Object o) {
                // 初始化失败
            }
        });

        return true ;
    }


    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public boolean isLoaded() {
        return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady();
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // The price is saved before the show is posted. The UI-thread task rechecks isLoaded, so
        // an ad that is not ready is silently not shown.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    /**
     * Each load uses a fresh MaxAppOpenAd and resets ecpm to 0, so a late value from the old
     * instance cannot be mistaken for the new one.
     */
    private void loadAd() {
        // 需要每次都从新创建
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }
        ecpm = 0;
        // 需要每次都从新创建
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        // Request events are reported before loadAd starts: bidding reports both a child and a
        // union bid request, while waterfall reports only a union request.
        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }

        // The creative id arrives separately from the load callback; reportMaxValue reads the
        // stored value later.
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        mMaxAppOpenAd.loadAd();
        setRotaRequestTime();
    }

    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(final MaxAd maxAd) {
            // Once the base class marks a timeout, late callbacks are dropped so no success or
            // failure follows the timeout report.
            if(isTimeOut){
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded ");
            String mSplashLoadName = "";
            if (maxAd.getNetworkName() != null) {
                mSplashLoadName = maxAd.getNetworkName();
            }
            log("mSplashLoadName: " + mSplashLoadName);
            childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(mSplashLoadName,maxAd.getNetworkPlacement(),adzConfig,mPid);
            mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);
            ecpm = maxAd.getRevenue();
            // isErrorMetaPrice runs first and may rewrite ecpm. Example: the matching network,
            // floor 0.5, revenue 0.2 gives ecpm 0.5 and true. A non-matching network with revenue
            // 0 passes via ecpm <= 0. Either way the raw revenue is reported as a filled-value
            // event.
            if(isErrorMetaPrice(mSplashLoadName) || ecpm <= 0){
                // 过滤 ecpm 错误数据
                reportFilledValueEvent(mSplashLoadName,childPlacementId,maxAd.getRevenue());
                adNetWorkName = mSplashLoadName;
            }  
            // In the bidding path, platform ids are set before the price is notified, so
            // extraReportParameter is complete when the base class reports. In waterfall,
            // setWFPlatformId itself reports the request for AppLovin networks.
            if (isBidding()) {
                setBidPlatformId(mSplashLoadName);
                notifyPriceSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            } else {
                setWFPlatformId(mSplashLoadName);
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdLoadFailed(final String s, final MaxError maxError) {
            if(isTimeOut){
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed: errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            // In waterfall, the request is reported before the failure is notified; bidding
            // failures skip that report.
            if (!isBidding()){
                reportRequestAd();
            }
            notifyRequestAdFail(maxError.getMessage());
        }


        @Override
        public void onAdDisplayed(final MaxAd maxAd) {
            log("onAdDisplayed: ");
            notifyShowAd();
        }

        @Override
        public void onAdHidden(final MaxAd maxAd) {
            log("onAdHidden: ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(final MaxAd maxAd) {
            log("onAdClicked: ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
            log("onAdLoadFailed： errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            notifyShowAdError(maxError.getCode(),maxError.getMessage());
        }
    };

    /**
     * Runs 2000 ms later on the main thread, so creative ids stored after the revenue callback are
     * still picked up. The primary id is always the adapter's. The secondary id comes from the
     * adapter for AppLovin networks and from MaxReportManager by child placement for others.
     */
    private void reportMaxValue(PurchaseReporter.PurchaseInfo info, boolean isExchange, String childPlacementId, boolean isReport){
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                info.setCreativeIdPrimary(creativeId);
                if (isExchange){
                    info.setCreativeId(creativeId);
                } else {
                    String creativeId = MaxReportManager.getInstance().getCreativeId(childPlacementId);
                    info.setCreativeId(creativeId);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(info, isReport);
            }
        }, 2000);
    }
    /**
     * The floor is floorPrice when bidding and the configured price in waterfall. Only for one
     * network name, matched case-insensitively, is a lower ecpm lifted to that floor. Example:
     * configured price 1.2 and ecpm 0.8 give ecpm 1.2 and true. All other names are never changed.
     */
    private boolean isErrorMetaPrice(String loadName){
        double sdkPrice;
        if(isBidding()){
            sdkPrice = floorPrice;
        } else {
            sdkPrice = adPlatConfig.price;
        }
        if(ecpm < sdkPrice && "Facebook".equalsIgnoreCase(loadName)){
            ecpm = sdkPrice;
            return true;
        }
        return false;
    }

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(final MaxAd maxAd) {
            log("onAdRevenuePaid " + maxAd);
            if (maxAd != null) {
                final String adNetworkName = maxAd.getNetworkName();
                // Both AppLovin network names count as exchange; their prices go through
                // reportAdvPrice instead of the per-placement MaxReportManager path.
                final boolean isExchange = TextUtils.equals(adNetworkName, NETWORK_NAME) || TextUtils.equals(adNetworkName, NETWORK_NAME_EXCHANGE);
                boolean isReport = AdsUtil2.canReportPurchase(maxAd.getRevenue(), AdsUtil2.getAdzPlatByName(adNetworkName), adzConfig.priceFilterMap);
                String adchildPlacementId = ReportPidHelper.getReportPid(maxAd, adzConfig, isBidding());

                if (isReport && maxAd.getRevenue() > 0) {
                    // Revenue is scaled by one million before formatting, for example 0.0025
                    // becomes 2500.
                    final String price = PriceFormatUtils.doubleToString(maxAd.getRevenue() * 1000000);
                    if (isExchange) {
                        reportAdvPrice(price, 1);
                    } else {
                        MaxReportManager.getInstance().reportPrice(adchildPlacementId, price, mPid);
                    }
                    reportUnionAdvPrice(price);
                }
                // The purchase record is sent whether or not isReport passed; isReport is
                // forwarded for the reporter to decide.
                PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(maxAd.getRevenue(),adPlatConfig.platId,adzConfig.adzCode,adNetworkName);
                purchaseInfo.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                reportMaxValue(purchaseInfo, isExchange, adchildPlacementId, isReport);
            }
        }
    };

    // --------------------------------------- 竞价参数处理 ----------------------------------------
    private void setWFPlatformId(String networkName) {
        // networkName is never null here because onAdLoaded substitutes an empty string; a switch
        // on null would throw. Non-AppLovin networks turn canReportData off and send no request
        // report.
        switch (networkName) {
            case NETWORK_NAME_EXCHANGE:
                // exchange 单独上报
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;

            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                break;

            default:
                canReportData = false;
                break;
        }
    }

    /**
     * Unlike the waterfall variant, nothing is reported here. For other networks, canReportBidding
     * is on only when the virtual id entry has bidding == 1, and the virtual ids replace this
     * adapter's ids in extraReportParameter.
     */
    private void setBidPlatformId(String networkName) {
        switch (networkName) {
            case NETWORK_NAME_EXCHANGE:
                // exchange 单独上报
                canReportData = true;
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;

            case NETWORK_NAME:
                canReportData = true;
                break;

            default:
                // 其他渠道按 VirIds 上报
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                } else {
                    if (mVirIds.bidding == 1) {
                        canReportBidding = true;
                    } else {
                        canReportBidding = false;
                    }
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;
        }
    }

    private void log(String msg) {
        // The prefix follows isBidding so that bidding and waterfall logs of the same platId can
        // be told apart.
        if(isBidding()){
            LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S HotSplash " + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
    }
}
