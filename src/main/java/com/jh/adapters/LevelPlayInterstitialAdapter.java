/*
 * Wraps a LevelPlay interstitial ad unit in the InterstitialAdapterBase request/show lifecycle.
 * startRequestAd reads the app key and unit id from the config and starts the SDK through
 * IronSourceManager. It then either takes an ad that a timed-out earlier request left in
 * IronSourceAdsCache or starts a fresh load. The shared interstitialListener turns SDK callbacks
 * into the base class's notify calls. notifyIronAdLoad works out the child placement, the
 * reporting flags and the price before it reports success. startShowAd reports revenue once per
 * show through an impression callback and then shows the ad on the UI thread. startRequestAd,
 * requestC2STimeOut and isRequestingC2SInstanceAds all build the same cache key, unitId + "_" +
 * getPlatAdzCodeAdzTypeKey().
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.ads.adapters.CachedInterstitialHolder;
import com.ads.adapters.InterstitialAdapterBase;
import com.ads.adapters.IronSourceAdsCache;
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
import ad.callbacks.AdLifecycleListener;
import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import adconfig.AdsEventType;

import java.util.HashMap;

public class LevelPlayInterstitialAdapter extends InterstitialAdapterBase {
    public final static int ADPLAT_C2S_ID = 235;// 平台id
    /**
     * Compared with the network the SDK reports. A match sets canReportData and sends the price
     * through reportAdvPrice instead of IronsourceReportManager.
     */
    private static final String NETWORKNAME = "ironsource";
    /**
     * Read only by isErrorMetaPrice, which compares it without regard to case.
     */
    private static final String META_NETWORK = "facebook";
    private LevelPlayInterstitialAd mInterstitialAd;
    private String unitId;
    /**
     * Set in notifyIronAdLoad from the child placement id. Null means no mapping was found, and
     * then bidding is not reported.
     */
    private AdsEventType mVirIds = null;
    /**
     * Filled only by setBidPlatformId, and only for networks other than NETWORKNAME. Nothing here
     * removes entries, so keys from an earlier load stay in the map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private String childPlacementId;
    /**
     * Returned by getAdNetworkName. It is set only in the below-floor Meta branch of
     * notifyIronAdLoad and otherwise keeps its last value.
     */
    private String adNetWorkName = "";
    /**
     * Reset at each show, so the impression callback reports revenue at most once per show.
     */
    private boolean isReportPrice = false;
    private boolean isCacheInstance;

    public LevelPlayInterstitialAdapter(Context context, InterstitialConfig config, AdPlatConfig adsListener, AdLifecycleListener adManListener) {
        super(context, config, adsListener, adManListener);
    }

    @Override
    protected int getMediationType() {
        return 5;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public boolean startRequestAd() {
        // 开始请求广告
        log(" 广告开始");
        // adIdVals must hold "appKey,unitId", and anything after the second field is ignored. For
        // example, "k1,u1" gives appKey k1 and unitId u1, while "k1" splits to one element and the
        // request is refused.
        String adIdVals = adPlatConfig.adIdVals;
        String[] temp = adIdVals.split(",");
        String appKey;
        if (temp.length >= 2) {
            appKey = temp[0];
            unitId = temp[1];
            log("appkey : " + appKey);
            log("unitId : " + unitId);
        } else {
            return false;
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // In demand mode no request is made.
        if (IronSourceManager.getInstance().isDemandMode()) {
            return false;
        }
        IronSourceManager.getInstance().initIronsourceJhSDK(ctx, appKey, new IronSourceManager.InitSuccessListener() {
            @Override
            public void onInitSuccess() {
                // Initialisation can finish after the request has timed out; in that case nothing
                // is loaded.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }

                String cacheInstanceKey = unitId + "_" + getPlatAdzCodeAdzTypeKey();
                CachedInterstitialHolder cachedInterstitialHolder = IronSourceAdsCache.getIronSourceAds(cacheInstanceKey);
                if (cachedInterstitialHolder == null) {
                    loadIronAds();
                } else {
                    // A holder that exists but has not finished loading, or has no ad object, ends
                    // the callback with neither a load nor a notification.
                    if (!cachedInterstitialHolder.isLoadAds() || cachedInterstitialHolder.getInterstitialAd() == null) {
                        return;
                    }
                    log("存在缓存单例ironsourceAds 直接使用");
                    isCacheInstance = true;
                    // Carries over the original request start time, so timing covers the whole
                    // load and not just the reuse.
                    setStartRotaRequestTime(cachedInterstitialHolder.getStartRotaRequestTime());//重置开始请求的时间
                    // Removes the holder first, so a cached ad is consumed by one adapter only.
                    IronSourceAdsCache.removeIronSourceAds(cacheInstanceKey);//消耗缓存
                    mInterstitialAd = cachedInterstitialHolder.getInterstitialAd();
                    // Points the shared ad object's callbacks (display, click, close) at this
                    // adapter instead of the one that started the load.
                    mInterstitialAd.setListener(interstitialListener);
                    LevelPlayAdInfo adInfo = cachedInterstitialHolder.getInterAdInfo();

                    // The stored ad info is reported as a load result after 500 ms on the main
                    // thread. If the holder has no info, notifyIronAdLoad returns without
                    // notifying.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyIronAdLoad(adInfo);
                        }
                    }, 500);

                }
            }
        });

        return true;
    }

    /**
     * Set only when this adapter starts a fresh load and never reset here. It keeps
     * requestC2STimeOut from re-caching an ad that was taken from the cache.
     */
    private boolean isStartLoad;

    /**
     * The listener is attached before loadAd so that no load callback is missed. The request time
     * and the bid-request reports are recorded before the load begins.
     */
    private void loadIronAds() {
        isStartLoad = true;
        mInterstitialAd = new LevelPlayInterstitialAd(unitId);
        mInterstitialAd.setListener(interstitialListener);
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();

        mInterstitialAd.loadAd();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // After a timeout the reference is kept, because requestC2STimeOut may have handed the
        // same object to the cache.
        if (mInterstitialAd != null && !isTimeOut) {
            mInterstitialAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        log("interstitialAd isReady ");
        return mInterstitialAd != null && mInterstitialAd.isAdReady();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    public void requestC2STimeOut() {
        log(" requestC2STimeOut");

        // Hands the still-loading ad object to the cache under the shared key, with its start
        // time, so a later request can reuse it. Until then its callbacks still reach this
        // adapter.
        if (isStartLoad && mInterstitialAd != null) {
            String cacheInstanceKey = unitId + "_" + getPlatAdzCodeAdzTypeKey();
            CachedInterstitialHolder value = new CachedInterstitialHolder(cacheInstanceKey, mInterstitialAd);
            value.setStartRotaRequestTime(getStartRotaRequestTime());
            IronSourceAdsCache.putIronSourceAds(cacheInstanceKey, value);
        }
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        // True only when a holder exists whose isLoadAds() is false; no holder gives false.
        String cacheInstanceKey = unitId + "_" + getPlatAdzCodeAdzTypeKey();
        CachedInterstitialHolder cachedInterstitialHolder = IronSourceAdsCache.getIronSourceAds(cacheInstanceKey);
        if (cachedInterstitialHolder == null) {
            return false;
        } else {
            return !cachedInterstitialHolder.isLoadAds();
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        //广告展示
        IronsourceReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        isReportPrice = false;
        // A listener is registered for this unitId on every show; the isReportPrice flag lets only
        // its first impression report.
        IronSourceManager.getInstance().registerImpressionDataListener(unitId, new IronSourceManager.ImpressionDataCallback() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if (!isReportPrice) {
                    isReportPrice = true;
                    log("onImpressionSuccess " + impressionData.toString());
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, impressionData.getRevenue());
                    boolean isSucPrice = false;
                    Double revenue = impressionData.getRevenue();        //当前展示广告的收益
                    String adNetWork = impressionData.getAdNetwork();
                    // Own-network impressions report through reportAdvPrice. Others report through
                    // IronsourceReportManager, keyed by the child placement. The union price is
                    // reported in both cases.
                    if (TextUtils.equals(adNetWork, NETWORKNAME)) {
                        isSucPrice = true;
                    }
                    if (impressionData.getRevenue() > 0d) {
                        // Revenue is multiplied by 1,000,000 before formatting; for example,
                        // 0.0025 becomes 2500.
                        String priceStr = PriceFormatUtils.doubleToString(revenue * 1000000);
                        if (isSucPrice) {
                            reportAdvPrice(priceStr, 1);
                        } else {
                            IronsourceReportManager.getInstance().reportPrice(childPlacementId,priceStr,unitId);
                        }
                        reportUnionAdvPrice(priceStr);
                    }
                    // Sent on the first impression even when revenue is zero. The last argument is
                    // 1 when isIntToVideo() is true and -1 otherwise.
                    PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(revenue.doubleValue(), adPlatConfig.platId, getNewEventAdzCode(), adNetWork, isIntToVideo() ? 1 : -1);
                    purchaseInfo.setPrecisionTypeStr(impressionData.getPrecision());
                    PurchaseReporter.getInstance().reportIrsAppPurchase(purchaseInfo);
                }
            }
        });
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the ad is not ready, nothing is
                // shown and no error is notified.
                if (mInterstitialAd.isAdReady()) {
                    log("IronSource showInterstitial ");
                    mInterstitialAd.showAd((Activity) ctx);
                }
            }
        });
    }

    /**
     * Example: with floorPrice 1.0, a "Facebook" ad at 0.4 returns true, and notifyIronAdLoad
     * raises the price to 1.0.
     */
    private boolean isErrorMetaPrice(String adNetwork, double ecpm) {
        return ecpm < floorPrice && META_NETWORK.equalsIgnoreCase(adNetwork);
    }

    private void notifyIronAdLoad(LevelPlayAdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        log("notifyIronAdLoad adInfo: " + adInfo.toString());
        log("onInterAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdFormat() + " instanceName " + adInfo.getInstanceName() + " instanceId "
                + adInfo.getInstanceId() + " Revenue " + adInfo.getRevenue());

        // The placement id comes from the network and instance id. mVirIds is then looked up by
        // that id, and setBidPlatformId reads mVirIds, so this order must hold.
        childPlacementId = BiddingReportManager.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId, true);
        mVirIds = BiddingReportManager.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);
        setBidPlatformId(adInfo.getAdNetwork());
        double ecpm = adInfo.getRevenue();
        // A Meta ad below the floor is priced at the floor, even at zero revenue, and its raw
        // revenue goes to the filled-value event. Any other positive revenue succeeds at its own
        // value, and zero or negative revenue fails.
        if (isErrorMetaPrice(adInfo.getAdNetwork(), ecpm)) {
            ecpm = floorPrice;
            log("isErrorMetaPrice ecpm " + ecpm);
            reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
            adNetWorkName = adInfo.getAdNetwork();
            notifyRequestAdSuccess(ecpm);
            reportUnionBidRequestSuccess(ecpm);
        } else if (ecpm > 0) {
            notifyRequestAdSuccess(ecpm);
            reportUnionBidRequestSuccess(ecpm);
        } else {
            notifyRequestAdFail("");
        }
    }

    private void setBidPlatformId(String adNetwork) {
        switch (adNetwork) {
            case NETWORKNAME:
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }
                // Bidding is reported only when the mapping's bidding value is exactly 1.
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 5);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * A single listener object per adapter. Cached ads reused from another adapter are switched to
     * it through setListener.
     */
    LevelPlayInterstitialAdListener interstitialListener = new LevelPlayInterstitialAdListener() {
        // Called when ad is loaded successfully
        @Override
        public void onAdLoaded(LevelPlayAdInfo adInfo) {
            log(" onAdLoaded ");
            // A load callback without ad info counts as a failed request.
            if (adInfo == null) {
                notifyRequestAdFail("");
                return;
            }
            notifyIronAdLoad(adInfo);
        }

        // Called when ad is failed to load
        @Override
        public void onAdLoadFailed(LevelPlayAdError error) {
            log(" onAdLoadFailed " + error.toString());
            notifyRequestAdFail(" onAdLoadFailed");
        }

        // Called when ad is successfully displayed
        @Override
        public void onAdDisplayed(LevelPlayAdInfo adInfo) {
            log("onAdDisplayed");
            notifyShowAd();
        }

        // Called when ad display is failed
        @Override
        public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo adInfo) {
            log("onAdDisplayFailed");
            notifyShowAdError(adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
            // Info changes are only logged; price and placement keep the values set at load time.
            log("onAdInfoChanged");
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
        // Each message is prefixed with the platform id so that logs from several adapter
        // instances can be told apart.
        String tag = adPlatConfig.platId + "------Levelplay C2S Inter ";
        LogUtil.LogDByDebug(tag + msg);
    }

}
