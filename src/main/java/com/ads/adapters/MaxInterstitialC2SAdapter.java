/*
 * Requests an AppLovin MAX interstitial as a client-side bidding entry, and reuses an ad that an
 * earlier timed-out request left in MaxAdsCache. startRequestAd reads the placement id and runs
 * ApplovinInitManager init. onInitSucceed then either takes a loaded cache entry or calls loadAd,
 * which builds a MaxInterstitialAd and attaches maxAdListener plus creative-id and revenue
 * listeners. Load results go through notifyAdLoad, which waits briefly, resolves the child
 * placement, price and reporting platform, then notifies success. requestC2STimeOut hands a
 * loading ad to the cache under "pid_" plus the adz key, and revenue callbacks report price and
 * purchase events after a delay.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.PriceFormatUtils;
import com.jh.report.MaxReportManager;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.BiddingReportManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;

import java.util.HashMap;

/**
 * AppLovin插页广告
 */
public class MaxInterstitialC2SAdapter extends InterstitialAdapterBase {

    private String mPid;
    public final static int ADPLAT_C2S_ID = 859;
    private boolean isCacheInstance;
    private MaxInterstitialAd interstitialAd;
    private final static String NETWORKNAME = "AppLovin";
    private final static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    /**
     * Set once loadAd builds an ad; requestC2STimeOut caches the ad only when this is true, so an
     * ad taken from the cache is not cached again by this path.
     */
    private boolean isStartLoad;
    /**
     * Cleared on each request and filled by setBidPlatformId with sub-platform details for the
     * base reporting code.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private adconfig.AdsEventType mVirIds = null;
    private String childPlacementId;
    /**
     * Set to the cache entry when a timeout happens before the creative id is known, so a later id
     * is forwarded to that entry.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    private double ecpm = 0;
    private String adNetWorkName = "";

    public MaxInterstitialC2SAdapter(Context ctx, adconfig.InterstitialConfig adzConfig, adconfig.AdPlatConfig adPlatConfig, ad.callbacks.AdLifecycleListener faAdsListener) {
        super(ctx, adzConfig, adPlatConfig, faAdsListener);
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String adsId = adPlatConfig.adIdVals;
        String[] adsIdSplit = adsId.split(",");
        // An empty adIdVals splits to one empty element, which the isEmpty check catches; only a
        // string of commas yields zero elements.
        if (adsIdSplit.length < 1) {
            return false;
        }
        String pId = adsIdSplit[0];
        if (TextUtils.isEmpty(pId)) {
            return false;
        }
        // True while a cache entry exists for this pid and adz key but has not finished loading.
        MaxCachedAd cachedAd = MaxAdsCache.getMaxAds(pId + "_" + getPlatAdzCodeAdzTypeKey());
        if (cachedAd == null) {
            return false;
        } else {
            return !cachedAd.isLoadAds();
        }
    }

    @Override
    public boolean startRequestAd() {
        // Parameters from the previous request's fill must not leak into this one.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        String adsId = adPlatConfig.adIdVals;
        String[] adsIdSplit = adsId.split(",");
        if (adsIdSplit.length < 1) {
            return false;
        }
        mPid = adsIdSplit[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // If init at request time is refused, no request is made and false tells the caller.
        boolean initSuccess = ApplovinInitManager.getInstance().InitAtRequest();
        if (!initSuccess) {
            return false;
        }
        ApplovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        ApplovinInitManager.getInstance().initSDK(ctx, "", new BaseSdkManager.InitCallback2() {

            @Override
            public void onInitFail(Object error) {
                log("onInitFail");
            }

            @Override
            public void onInitSucceed(Object ret) {
                log("onInitSucceed");
                // Init may finish after the request timed out; nothing is loaded then.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                MaxCachedAd cachedAd = MaxAdsCache.getMaxAds(key);
                if (cachedAd == null) {
                    loadAd();
                    return;
                }

                // A cache entry that is still loading, or has no ad, stops this path with no new
                // load and no notification, so a second ad is not requested for the same key.
                if (!cachedAd.isLoadAds() || cachedAd.getInterstitialAd() == null) {
                    return;
                }
                log("存在缓存，直接使用");
                isCacheInstance = true;
                // The entry is removed so no other request takes the same ad, and its start time
                // is carried over so request timing measures from the original load.
                MaxAdsCache.removeMaxAds(key);
                setStartRotaRequestTime(cachedAd.getStartRotaRequestTime());
                interstitialAd = cachedAd.getInterstitialAd();
                // The cached ad's listener is redirected so display, click and close events reach
                // this instance.
                interstitialAd.setListener(maxAdListener);
                // The creative id is either already stored on the entry or delivered later through
                // a review listener on it.
                if (!TextUtils.isEmpty(cachedAd.getCreativeId())) {
                    setCreativeId(cachedAd.getCreativeId());
                } else {
                    cachedAd.setMaxAdReviewListener(new MaxAdReviewListener() {
                        @Override
                        public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                            setCreativeId(creativeId);
                        }
                    });
                }
                notifyAdLoad(cachedAd.getAdInfo());
            }
        });
        return true;
    }

    private void loadAd() {
        isStartLoad = true;
        // ctx is cast to Activity here too; a fresh instance replaces any earlier one.
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        AmazonAdManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        ecpm = 0;
        interstitialAd.setListener(maxAdListener);
        // The creative id is stored locally and also forwarded to a cache entry if
        // requestC2STimeOut has already handed the ad over.
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                if (null != maxCreativeIdListener) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                log("onAdRevenuePaid " + maxAd);
                if (maxAd != null) {
                    double singleShowPrice = maxAd.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());

                    String adNetwork = maxAd.getNetworkName();
                    // AppLovin's own fills, exact "AppLovin" or "APPLOVIN_EXCHANGE", report
                    // through reportAdvPrice; other networks report through MaxReportManager by
                    // report pid.
                    boolean isExchange = TextUtils.equals(adNetwork, NETWORKNAME) || TextUtils.equals(adNetwork, NETWORKNAME_EXCHANGE);
                    boolean isReportValue =
                            AdsUtil2.canReportPurchase(maxAd.getRevenue(), AdsUtil2.getAdzPlatByName(adNetwork), adzConfig.priceFilterMap);
                    String reportPId = ReportPidHelper.getReportPid(maxAd, adzConfig, isBidding());
                    if (isReportValue && maxAd.getRevenue() > 0) {
                        // Revenue is scaled by 1,000,000 before conversion, e.g. 0.004 becomes
                        // 4000; nothing is sent when the price filter rejects it or revenue is not
                        // positive.
                        String replacePrice = PriceFormatUtils.doubleToString(maxAd.getRevenue() * 1000000);
                        if (isExchange) {
                            reportAdvPrice(replacePrice, 1);
                        } else {
                            MaxReportManager.getInstance().reportPrice(reportPId, replacePrice, mPid);
                        }
                        reportUnionAdvPrice(replacePrice);
                    }

                    // The last argument is 1 when the interstitial stands in for a video and -1
                    // otherwise.
                    PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(maxAd.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(),
                            adNetwork, isIntToVideo() ? 1 : -1);
                    purchaseInfo.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                    reportMaxValue(purchaseInfo, isExchange, reportPId, isReportValue);
                }
            }
        });
        // The load starts only after every listener is attached; timing and bid-request reports
        // follow it.
        interstitialAd.loadAd();
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
    }

    // Reported after a delay so the creative id has time to arrive
    private void reportMaxValue(PurchaseReporter.PurchaseInfo info, boolean isExchange, String reportPId, boolean isReportRevenue) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // creativeId is read when the runnable fires, 2000 ms after the revenue callback,
                // not when it is posted; the else branch's local variable shadows the field.
                info.setCreativeIdPrimary(creativeId);
                if (isExchange) {
                    info.setCreativeId(creativeId);
                } else {
                    String creativeId = MaxReportManager.getInstance().getCreativeId(reportPId);
                    info.setCreativeId(creativeId);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(info, isReportRevenue);
            }
        }, 2000);
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After a timeout the instance may belong to the cache entry built by requestC2STimeOut,
        // so its listener is left in place.
        if (interstitialAd != null && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Saved before showing, keyed by the child placement id resolved in notifyAdLoad.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the ad is not ready, nothing is
                // shown and no error is notified.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }

    MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log(" onAdLoaded ");
            notifyAdLoad(maxAd);
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log(" onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log(" onAdHidden ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        // Unlike the init path, load failures are not filtered by isTimeOut here.
        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {

            log(" onAdLoadFailed : " + error.getMessage());
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
            log(" onAdDisplayFailed :" + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    /**
     * Serves both fresh loads and cache reuse; a null ad produces no notification. The 500 ms
     * delay on the main looper runs the resolution after the load callback returns.
     */
    private void notifyAdLoad(MaxAd maxAd) {
        if (maxAd == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String name = "";
                if (maxAd.getNetworkName() != null) {
                    name = maxAd.getNetworkName();
                }
                log(" Inter Loaded name : " + name + " pid " + maxAd.getNetworkPlacement());

                childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(name,
                        maxAd.getNetworkPlacement(), adzConfig, mPid);

                mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                ecpm = maxAd.getRevenue();
                // Example: a Facebook fill with revenue 0.3 against a floor of 0.8 sets ecpm to
                // 0.8, and the event reports 0.3. A zero or negative ecpm also reports, and
                // adNetWorkName is set only in these cases.
                if (isErrorMetaPrice(name) || ecpm <= 0) {
                    reportFilledValueEvent(name, childPlacementId, maxAd.getRevenue());
                    adNetWorkName = name;
                }

                setBidPlatformId(name);
                // Success and the union report both use the possibly raised ecpm.
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            }
        }, 500);
    }

    // A Meta fill priced below the floor price is raised to the floor price
    private boolean isErrorMetaPrice(String adNetwork) {
        // The network match ignores case, so "facebook" also qualifies; floorPrice comes from the
        // base adapter.
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(adNetwork)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }

    private void setBidPlatformId(String platformName) {
        // The match is exact and case-sensitive. An unknown or empty network falls to default,
        // where bidding reports depend on virtual ids: bidding == 1 enables them, and missing ids
        // disable them.
        switch (platformName) {
            case NETWORKNAME:
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            default:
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

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    private void log(String msg) {
        String platId = adPlatConfig.platId + "";
        LogUtil.LogDByDebug(platId + "------Max C2S Interstitial " + msg);
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // Only an ad that loadAd started is cached; the key matches the one read in startRequestAd
        // and isRequestingC2SInstanceAds.
        if (isStartLoad && interstitialAd != null) {
            String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            MaxCachedAd cachedAd = new MaxCachedAd(key, interstitialAd);
            cachedAd.setStartRotaRequestTime(getStartRotaRequestTime());
            // A known creative id is copied to the entry; otherwise the entry becomes
            // maxCreativeIdListener and receives the id through the review listener attached in
            // loadAd.
            if (!TextUtils.isEmpty(creativeId)) {
                cachedAd.setCreativeId(creativeId);
            } else {
                maxCreativeIdListener = cachedAd;
            }
            MaxAdsCache.putMaxAds(key, cachedAd);
        }
    }
}
