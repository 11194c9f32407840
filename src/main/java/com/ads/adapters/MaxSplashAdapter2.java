/*
 * Loads and shows an AppLovin MAX app-open (splash) ad, either in waterfall mode or as a
 * client-side bidder, chosen by isBidding. startRequestAd reads the ad unit id and loadAd builds a
 * fresh MaxAppOpenAd with load, revenue and creative-id listeners. On load, the adapter resolves
 * the child placement and virtual ids and records the revenue as ecpm. In bidding mode it reports
 * that price and waits for startShowAd; in waterfall mode it reports success and shows at once.
 * Revenue callbacks report prices right away, while the purchase report waits two seconds so a
 * creative id can be attached.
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

import java.util.HashMap;

public class MaxSplashAdapter2 extends BiddingAdapterBase {
    //平台id(max广告id： 760， C2S:859)
    public final static int ADPLAT_ID = 760;
    /**
     * Platform id used when the adapter runs as a client-side bidder.
     */
    public final static int ADPLAT_C2S_ID = 859;
    private static final String TAG = "------Max Splash ";

    /**
     * Network names that count as AppLovin's own demand; any other name is treated as a mediated
     * network in the report and platform-id logic.
     */
    private static final String NETWORK_NAME = "AppLovin";
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    private MaxAppOpenAd mMaxAppOpenAd; // 开屏广告对象
    private String mPid;
    /**
     * Virtual ids looked up for the loaded child placement; in bidding mode they decide the report
     * parameters for networks that are not AppLovin's own.
     */
    private adconfig.AdsEventType mVirIds = null;
    /**
     * Revenue of the last loaded ad; loadAd resets it to 0 so an old price is not returned for a
     * new request.
     */
    private double ecpm = 0;

    /**
     * Returned by getExtraReportParameter and filled by setBidPlatformId and setWFPlatformId; this
     * class adds entries but never removes any, so keys stay across loads.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<String, Object>();

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid " + ad);
            // Revenue events without an ad are ignored.
            if (ad == null) {
                return;
            }

            String mNetworkName;

            mNetworkName = ad.getNetworkName();

            boolean isAppLoving = TextUtils.equals(mNetworkName, NETWORK_NAME) || TextUtils.equals(mNetworkName, NETWORK_NAME_EXCHANGE);

            /********** 根据筛选的ecpm 来设置 广告平台数据是否允许回传 服务器 ***************/
            boolean canReportData = AdsUtil2.canReportPurchase(ad.getRevenue(), AdsUtil2.getAdzPlatByName(mNetworkName),
                    adzConfig.priceFilterMap);

            // Placement id used both for price reporting and for looking up the creative id of
            // mediated networks.
            String reportPid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
            if (canReportData && ad.getRevenue() > 0) {
                // Revenue is multiplied by 1,000,000 before formatting, so 0.0025 becomes 2500.
                String price = PriceFormatUtils.formatPrice(ad.getRevenue() * 1000000); //放大至小数点六位

                // AppLovin's own demand goes through reportAdvPrice with type 1; other networks go
                // through MaxReportManager under reportPid and mPid.
                if(isAppLoving){
                    reportAdvPrice(price, 1);
                }else{
                    MaxReportManager.getInstance().reportPrice(reportPid, price, mPid);
                }
            }

            // The purchase report is built even when the price filter blocks data; canReportData
            // is passed along with it.
            PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(ad.getRevenue(), adPlatConfig.platId,
                    adzConfig.adzCode, mNetworkName);

            purchaseInfo.setPrecisionTypeStr(ad.getRevenuePrecision());
            reportMaxValue(purchaseInfo, isAppLoving, reportPid, canReportData);

        }
    };
    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // After a time-out has been flagged, a late load result is dropped and reported
            // neither as success nor as failure.
            if(isTimeOut) {
                return;
            }

            if(ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }

            log("onAdLoaded ");

            String mSplashLoadName;

            // A null network name becomes an empty string, because a switch on a null String in
            // the platform-id methods would throw a NullPointerException; an empty name falls to
            // the default branch.
            if(ad.getNetworkName() != null){
                mSplashLoadName = ad.getNetworkName();
            }else{
                mSplashLoadName = "";
            }
            log("mSplashLoadName: " + mSplashLoadName);

            // childPlacementId is read again in startShowAd when the bidding price is saved.
            childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(mSplashLoadName, ad.getNetworkPlacement(), adzConfig, mPid);

            mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);

            ecpm = ad.getRevenue();

            // Bidding hands the price to the auction and does not show; waterfall shows as soon as
            // it has loaded.
            if (isBidding()) {
                setBidPlatformId(mSplashLoadName);
                notifyPriceSuccess(ecpm);
            } else {
                setWFPlatformId(mSplashLoadName);
                notifyRequestAdSuccess();
                // 启动广告展示流程
                startShowAd();
            }
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            if(isTimeOut) {
                return;
            }

            if(ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }

            log("onAdLoadFailed: errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            // In bidding mode a failed load is not counted as a request report.
            if (!isBidding()) {
                reportRequestAd();
            }

            notifyRequestAdFail(maxError.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed: ");
            notifyShowAd();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden: ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked: ");
            notifyClickAd();
        }

        // A display failure also sends a close, so the flow that waits for the splash to end can
        // continue.
        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
            log("onAdLoadFailed: errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            notifyShowAdError(maxError.getCode(), maxError.getMessage());
            notifyCloseAd();
        }
    };
    private String childPlacementId;
    /**
     * Stores the creative id the SDK generates; reportMaxValue reads it when its delayed task
     * runs.
     */
    private MaxAdReviewListener mMaxReviewCreativeIdGeneratorListener = new MaxAdReviewListener() {
        @Override
        public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
            log("creativeId:"+s);
            setCreativeId(s);
        }
    };

    public MaxSplashAdapter2(ViewGroup viewGroup, Context context, adconfig.SplashConfig platConfig, adconfig.AdPlatConfig listener, ad.callbacks.AdActionListener adActionListener) {
        super(viewGroup, context, platConfig, listener, adActionListener);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        if(ctx  == null || ((Activity) ctx).isFinishing()){
            return false;
        }
        String adIdStr = adPlatConfig.adIdVals;
        String[] AppIdADs = adIdStr.split(",");
        if (AppIdADs.length < 1) {
            return false;
        }
        mPid = AppIdADs[0];

        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        //清空creativeId
        setCreativeId("");

        if (isBidding()) {
            reportChildBidRequest();
        }

        loadAd();
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isLoaded()){
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }

    //--------------------------------------------------------------------
    @Override
    public boolean isCacheRequest() {
        // Splash ads are never served from a cache.
        return false;
    }

    //返回广告的ecpm，未加载到时为0
    @Override
    public double getSDKPrice() {
        // Returns 0 until an ad has loaded with positive revenue.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    //--------------------------------------------------------------------

    private void loadAd() {
        ecpm = 0;
        // A new ad object is created for each request, and each listener is set before loadAd so
        // no callback is missed.
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        mMaxAppOpenAd.setAdReviewListener(mMaxReviewCreativeIdGeneratorListener);
        mMaxAppOpenAd.loadAd();
    }

    @Override
    public boolean isLoaded() {
        // True only when an ad object exists and the SDK reports it ready.
        if (mMaxAppOpenAd != null) {
            if (mMaxAppOpenAd.isReady()) {
                return true;
            }
        }
        return false;
    }

    private void log(String msg) {
        if(isBidding()) {
            LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S Splash " + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
    }


    private  void reportMaxValue(PurchaseReporter.PurchaseInfo purchaseInfo, boolean isAppLovin, String reportPid, boolean canReportData){
        // The task runs two seconds later on the main looper and reads creativeId at that moment,
        // so an id from the review callback that arrives within that time is included.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 设置sdk回传的creativeId
                purchaseInfo.setCreativeIdPrimary(creativeId);
                // AppLovin's own demand uses the SDK creative id; other networks use the id
                // recorded for reportPid.
                if(isAppLovin){
                    // 增加AppLovin回传的creativeId
                    purchaseInfo.setCreativeId(creativeId);
                }else{
                    String creativeId1 = MaxReportManager.getInstance().getCreativeId(reportPid);
                    // 使用上报记录中该pid的creativeId
                    purchaseInfo.setCreativeId(creativeId1);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase( purchaseInfo,  canReportData);
            }
        }, 2000);
    }

    /**
     * Bidding mode: AppLovin always allows data reporting, the exchange adds fixed platform
     * parameters, and any other network needs mVirIds. Without mVirIds bidding reports are turned
     * off; with them, bidding equal to 1 turns them on and its ids are added as report parameters.
     */
    private  void setBidPlatformId(String mSplashLoadName){
        switch (mSplashLoadName){
            case NETWORK_NAME:
                canReportData = true;
                break;
            case NETWORK_NAME_EXCHANGE:
                extraReportParameter.put("platformId",871);
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId",adPlatConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                if(mVirIds == null){
                    canReportBidding = false;
                    return;
                }
                if(mVirIds.bidding == 1){
                    canReportBidding = true;
                }else{
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId",mVirIds.platformId);
                extraReportParameter.put("adzPlat",mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId",adPlatConfig.platId);
                break;
        }
    }

    /**
     * Waterfall mode: only AppLovin and its exchange allow data and send request reports, and the
     * exchange also adds fixed platform parameters. Any other network turns data reporting off and
     * sends no request report here.
     */
    private  void setWFPlatformId(String mSplashLoadName){
        switch (mSplashLoadName){
            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                reportRequest();
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId",805);
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId",adPlatConfig.platId);
                reportRequestAd();
                reportRequest();
                break;
            default:
                canReportData = false;
                break;
        }
    }
}
