/*
 * Loads and shows interstitials through the AppLovin MAX mediation SDK and reports their prices
 * and revenue. startRequestAd reads the ad unit id, checks the init gate and, once SDK init
 * succeeds, calls loadAd, which reuses or creates the interstitial, attaches load, review and
 * revenue listeners and starts the load. A successful load is handled 200 ms later: the network
 * and sub placement are resolved, ecpm is stored for getSDKPrice, and reporting flags are set
 * before success is notified. Revenue callbacks report the paid price and, 2000 ms later, a
 * purchase record carrying the creative id captured by the review listener.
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
import com.renronex.utils.PurchaseReporter.PurchaseInfo;

import java.util.HashMap;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import adconfig.AdsEventType;
import ad.callbacks.AdLifecycleListener;

public class MaxInterstitialAdapter extends InterstitialAdapterBase {

    public static final int ADPLAT_ID = 760;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private MaxInterstitialAd interstitialAd;
    /**
     * Ad unit id of the current interstitialAd; loadAd compares against it to decide whether the
     * instance can be reused.
     */
    private String mPid;
    /**
     * Sub placement resolved for the network that filled the ad; startShowAd saves bidding prices
     * under it.
     */
    private String childPlacementId;
    private AdsEventType mVirIds = null;
    /**
     * Extra report values, filled only for the exchange network and cleared at the start of each
     * request.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private String adNetWorkName = "";
    /**
     * Price of the loaded ad, reset to 0 on every loadAd and set in onAdLoaded; getSDKPrice
     * returns it.
     */
    private double ecpm = 0;

    public MaxInterstitialAdapter(Context ctx , InterstitialConfig adPlat, AdPlatConfig adsListener, AdLifecycleListener mAdsInter){
        super(ctx, adPlat, adsListener, mAdsInter);
    }

    /**
     * Raises ecpm to the configured price when it is below that price and the network matches the
     * one checked name, returning true only then. Example: revenue 0.4 with configured price 1.0
     * from that network leaves ecpm at 1.0; from any other network ecpm stays 0.4 and false is
     * returned.
     */
    private boolean isErrorMetaPrice(String nameType){
        boolean isMetaPrice = (ecpm < this.adPlatConfig.price) && "Facebook".equalsIgnoreCase(nameType);
        if(isMetaPrice){
            ecpm = this.adPlatConfig.price;
        }
        return isMetaPrice;
    }

    private void loadAd(String mPid){
        // A new interstitial is built only on the first load or when the unit id changes; mPid is
        // updated after this check so the comparison uses the previous id.
        if(interstitialAd == null || !mPid.equals(this.mPid)){
            interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);

            AmazonAdManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        }
        this.mPid = mPid;
        ecpm = 0;
        // Listeners are set on every load, replacing those from the previous call.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                log(" onAdLoaded");

                // Load handling runs 200 ms later on the main thread and is dropped if the request
                // already timed out or the activity is finishing.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                            return;
                        }
                        String networkName = "";
                        if(maxAd.getNetworkName() != null){
                            networkName = maxAd.getNetworkName();
                        }
                        String name = networkName;
                        String percent = name;
                        log(" Inter Loaded name : " + percent + " pid " + maxAd.getNetworkPlacement());
                        percent = maxAd.getNetworkPlacement();
                        childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(networkName, percent, adzConfig, MaxInterstitialAdapter.this.mPid);
                        mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, MaxInterstitialAdapter.this.mPid);
                        ecpm = maxAd.getRevenue();
                        // isErrorMetaPrice runs first and may raise ecpm; the filled value event
                        // is reported and adNetWorkName kept only for a raised price or a revenue
                        // of zero or less, otherwise adNetWorkName stays empty.
                        if(isErrorMetaPrice(networkName) || ecpm <= 0.0){
                            reportFilledValueEvent(networkName, childPlacementId, maxAd.getRevenue());
                            adNetWorkName = networkName;
                        }
                        // networkName cannot be null here, since null was replaced by an empty
                        // string above, so the string switch in setWFPlatformId is safe from it.
                        setWFPlatformId(networkName);
                        notifyWFRequestAdSuccessWithTimeOut();

                    }
                }, (long) 200);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                String percent = maxError.getMessage();
                log(" onAdLoadFailed : " + percent);
                // Failures after a timeout or with the activity gone are only logged.
                if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                    return;
                }
                reportRequestAd();
                percent = maxError.getMessage();

                notifyRequestAdFail(percent);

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


            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                String percent = maxError.getMessage();
                log(" onAdDisplayFailed :" + percent);
                notifyShowAdError(maxError.getCode(), maxError.getMessage());
            }

        });

        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {

            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                if (ad != null) {
                    double singleShowPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);

                    // Bidding requests skip the user value group price store.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(singleShowPrice);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());

                    String networkName = ad.getNetworkName();
                    // Both AppLovin names count as exchange fills, whose price goes through
                    // reportAdvPrice instead of the per-pid report manager.
                    boolean isExchange = TextUtils.equals(networkName, NETWORKNAME)
                            || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);

                    boolean canReportData = AdsUtil2.canReportPurchase(ad.getRevenue(),
                            AdsUtil2.getAdzPlatByName(networkName), adzConfig.priceFilterMap);

                    String pid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());

                    // Price reports need the filter to allow this network's revenue and a positive
                    // revenue; the purchase record below is built either way, with the filter
                    // result passed along.
                    if (canReportData && ad.getRevenue() > 0) {
                        // Revenue is scaled by one million before formatting, so 0.0025 becomes
                        // 2500.
                        String secondPrice = PriceFormatUtils.doubleToString(ad.getRevenue() * 1000000);
                        if (isExchange) {
                            reportAdvPrice(secondPrice, 1);
                        } else {
                            MaxReportManager.getInstance().reportPrice(pid, secondPrice, MaxInterstitialAdapter.this.mPid);
                        }
                        reportUnionAdvPrice(secondPrice);
                    }

                    PurchaseInfo purchaseInfo = new PurchaseInfo(
                            ad.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(),
                            networkName, isIntToVideo() ? 1 : -1);

                    purchaseInfo.setPrecisionTypeStr(ad.getRevenuePrecision());

                    reportMaxValue(purchaseInfo, isExchange, pid, canReportData);
                }
            }
        });

        interstitialAd.loadAd();

        setRotaRequestTime();
        reportUnionRequest();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Max Interstitial " + msg);
    }


    /**
     * Fills creative ids 2000 ms later on the main thread, so a creative id set by the review
     * listener before then is included; exchange fills use this adapter's id, others the one
     * stored for the pid.
     */
    private void reportMaxValue(PurchaseInfo purchaseInfo, boolean isExchange, String pid, boolean canReportData) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                purchaseInfo.setCreativeIdPrimary(creativeId);
                if (isExchange) {
                    purchaseInfo.setCreativeId(creativeId);
                } else {
                    String primaryId = MaxReportManager.getInstance().getCreativeId(pid);
                    purchaseInfo.setCreativeId(primaryId);
                }

                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo, canReportData);
            }
        }, 2000);
    }

    /**
     * Only the two AppLovin network names enable data reporting and count a request; the exchange
     * name also adds the extra report values, and any other network turns reporting off.
     */
    private void setWFPlatformId(String type){
        switch (type) {
            case NETWORKNAME:
                this.canReportData = true;
                reportRequestAd();


                break;

            case NETWORKNAME_EXCHANGE:
                this.canReportData = true;
                this.extraReportParameter.put("platformId", 805);
                this.extraReportParameter.put("isSubPlat", 3);
                this.extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();

                break;
            default:
                this.canReportData = false;

                break;
        }
    }

    @Override
    public boolean startRequestAd() {
        // Clears the previous request's exchange values so they are not reported for this one.
        if(this.extraReportParameter.size() > 0){
            this.extraReportParameter.clear();
        }
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }



        String adUnitId = adIds[0];
        log("广告开始 pid : " + adUnitId);
        // An empty config splits into one empty entry, which is rejected here.
        if(TextUtils.isEmpty(adUnitId)){
            return false;
        }

        if(this.ctx != null && !((Activity) ctx).isFinishing()){
            setCreativeId("");
            // InitAtRequest acts as a gate; when it returns false no request is made.
            boolean initSdkRes = ApplovinInitManager.getInstance().InitAtRequest();
            if (!initSdkRes) {
                return false;
            }
            this.adNetWorkName = "";
            ApplovinInitManager.getInstance().getApplovinSdk(this.ctx).setMediationProvider("max");

            // The load starts only from the init success callback, and only if the activity is
            // still alive by then.
            ApplovinInitManager.getInstance().initSDK(ctx, "", new BaseSdkManager.InitCallback2() {
                @Override
                public void onInitSucceed(Object value) {
                    if (((ctx == null) || ((Activity) ctx).isFinishing())) {
                        return;
                    }
                    log("onInitSucceed");
                    loadAd(adUnitId);
                }

                @Override
                public void onInitFail(Object valueSrt) {

                }
            });

            // true means the request was started, not that an ad loaded; the load result arrives
            // through the listener.
            return true;
        }
        return false;
    }

    @Override
    public boolean isCacheRequest(){
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return this.extraReportParameter;
    }

    @Override
    public boolean isLoaded(){
        if(interstitialAd != null && interstitialAd.isReady()){
            log(" isInterstitialReady true : ");
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if((ctx == null || ((Activity) ctx).isFinishing())){
            return;
        }
        // Bidding prices are saved for the sub placement before the show is posted.
        MaxReportManager.getInstance().saveBiddingPrice(this.childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown only if the ad is ready at the moment the UI thread runs this.
                if(interstitialAd != null && interstitialAd.isReady()){
                    interstitialAd.showAd();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Dropping the instance makes the next loadAd create a new one.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    protected String getAdNetworkName(){
        return this.adNetWorkName;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public void requestTimeOut(){
        log(" requestTimeOut");
        finish();
    }
}
