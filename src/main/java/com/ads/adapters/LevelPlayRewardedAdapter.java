/*
 * Loads and shows an IronSource LevelPlay rewarded video through the manual-load API and passes
 * its events to the base adapter's notify methods. startRequestAd reads "appkey,unitId" from
 * adIdVals and initializes the SDK through IronSourceManager. Only the init-success callback calls
 * loadIronAds, which registers levelPlayListener and starts the load. onAdReady records the
 * revenue as ecpm, resolves the child placement id and signals success. startShowAd registers an
 * impression listener for price and purchase reporting, then shows the ad on the UI thread; load
 * results that arrive after isTimeOut, or after the Activity is finishing, are dropped.
 */
package com.ads.adapters;

import com.jh.adapters.IronSourceManager;
import android.app.Activity;
import android.content.Context;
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

public class LevelPlayRewardedAdapter extends BaseC2SAdapter {

    private String unitId;
    private String childPlacementId;
    public final static int ADPLAT_ID = 734;
    private final static String NETWORKNAME = "ironsource";
    private final static String META_NETWORK = "facebook";
    private adconfig.AdsEventType mVirIds = null;
    private String adNetWorkName = "";
    /**
     * Revenue of the ready ad, reset to 0 on each load and possibly raised by isErrorMetaPrice;
     * getSDKPrice exposes it.
     */
    private double ecpm = 0;
    /**
     * Guards the impression callback so revenue is reported at most once after each startShowAd.
     */
    private boolean isReportPrice = false;

    public LevelPlayRewardedAdapter(Context ctx, adconfig.VideoAdConfig adzConfig, adconfig.AdPlatConfig adPlatConfig, ad.callbacks.VideoAdListener videoAdListener) {
        super(ctx, adzConfig, adPlatConfig, videoAdListener);
    }

    @Override
    public boolean isLoaded() {
        // Asks the static IronSource state, so the answer is about whatever rewarded video the SDK
        // holds, not an object owned by this instance.
        log(" isReady " + IronSource.isRewardedVideoAvailable());
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adsId = adPlatConfig.adIdVals;
        // adIdVals must hold at least two comma-separated parts, e.g. "k1,u1" gives appkey "k1"
        // and unitId "u1"; "k1," splits to one element because Java drops trailing empty strings,
        // so it fails here.
        String[] adsIdSplit = adsId.split(",");
        if (adsIdSplit.length < 2) {
            return false;
        }
        String appkey = adsIdSplit[0];
        unitId = adsIdSplit[1];
        log("appkey : " + appkey);
        log("unitId : " + unitId);
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(unitId)) {
            return false;
        }
        // ctx must be an Activity, since it is cast before isFinishing is checked.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (IronSourceManager.getInstance().isDemandMode()) {
            return false;
        }

        // Returning true only means the request started; success or failure arrives later through
        // levelPlayListener.
        IronSourceManager.getInstance().initIronsourceJhSDK(ctx, appkey, new IronSourceManager.InitSuccessListener() {
            @Override
            public void onInitSuccess() {
                // Init can finish after the waterfall has timed out, and a load started then would
                // have no receiver.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                loadIronAds();
            }
        });
        return true;
    }

    private void loadIronAds() {

        // Cleared so the price and network of an earlier ad cannot carry into this load.
        ecpm = 0;
        adNetWorkName = "";

        // The listener is set before loadRewardedVideo so callbacks for this load reach it.
        IronSource.setLevelPlayRewardedVideoManualListener(levelPlayListener);
        IronSource.loadRewardedVideo();

        setRotaRequestTime();
        reportUnionRequest();
    }

    LevelPlayRewardedVideoManualListener levelPlayListener=new LevelPlayRewardedVideoManualListener() {
        @Override
        public void onAdOpened(AdInfo adInfo) {
            log(" onAdOpened");
            notifyVideoStarted();
        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
            log(" onAdShowFailed");
            notifyShowAdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo) {
            log(" onAdRewarded");
            // Reward is notified before completion, in this order, on each rewarded callback.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            log(" onAdClosed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdLoadFailed(IronSourceError ironSourceError) {
            log(" onAdLoadFailed " + ironSourceError.toString());
            // A late failure is ignored; otherwise the request is reported before the failure is
            // notified.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            reportRequestAd();
            notifyRequestAdFail(" onAdLoadFailed");
        }

        @Override
        public void onAdReady(AdInfo adInfo) {
            log(" onAdReady ");
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onVideoAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdUnit() +
                    " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId() +
                    " Revenue " + adInfo.getRevenue());
            // The child placement id is derived from the filling network and instance id;
            // startShowAd and non-bid price reports reuse it.
            childPlacementId = BiddingReportManager.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(),
                    adInfo.getInstanceId(), adzConfig, unitId, false);

            mVirIds = BiddingReportManager.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);
            ecpm = adInfo.getRevenue();

            // For example, a facebook fill with revenue 0.5 against a configured price of 1.2 sets
            // ecpm to 1.2, while the filled event still reports 0.5. adNetWorkName is set only in
            // this case, so getAdNetworkName returns "" otherwise.
            if (isErrorMetaPrice(adInfo.getAdNetwork())) {
                log("isErrorMetaPrice ecpm " + ecpm);
                reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
                adNetWorkName = adInfo.getAdNetwork();
            }

            setWFPlatformId(adInfo.getAdNetwork());
            notifyWFRequestAdSuccessWithTimeOut();
        }
    };


    // A Meta fill priced below the configured price is raised to that price
    private boolean isErrorMetaPrice(String adNetwork) {
        if (ecpm < adPlatConfig.price && META_NETWORK.equalsIgnoreCase(adNetwork)) {
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

    private void setWFPlatformId(String adNetwork) {

        // Unlike the case-insensitive Meta check, this switch matches "ironsource" exactly; any
        // other network turns data reporting off and skips reportRequestAd.
        switch (adNetwork) {
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;

            default:
                canReportData = false;
        }
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        // Saved before showing, keyed by the child placement id resolved in onAdReady.
        IronsourceReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        isReportPrice = false;
        IronSourceManager.getInstance().registerImpressionDataListener(unitId, new IronSourceManager.ImpressionDataCallback() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if (isReportPrice) {
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + impressionData.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, impressionData.getRevenue());
                String network = impressionData.getAdNetwork();
                // Only an exact "ironsource" network counts as the bid platform; other networks
                // report through IronsourceReportManager.
                boolean isBid = TextUtils.equals(network, NETWORKNAME);
                if (impressionData.getRevenue() > 0) {
                    // Revenue is scaled by 1,000,000 before formatting, e.g. 0.0025 becomes 2500;
                    // zero or negative revenue skips price reports.
                    String replacePrice = PriceFormatUtils.formatPrice(impressionData.getRevenue() * 1000000);
                    if (isBid) {
                        reportAdvPrice(replacePrice, 1);
                    } else {
                        IronsourceReportManager.getInstance().reportPrice(childPlacementId, replacePrice, "");
                    }
                    reportUnionAdvPrice(replacePrice);
                }
                // The purchase event is sent even when revenue is not positive.
                PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(impressionData.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, network, 0);
                purchaseInfo.setPrecisionTypeStr(impressionData.getPrecision());
                PurchaseReporter.getInstance().reportIrsAppPurchase(purchaseInfo);
            }
        });
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked again on the UI thread; if nothing is available, nothing
                // is shown and no error is notified.
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                }
            }
        });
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
        // Neither cached loading nor cache reuse applies to this adapter.
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    private void log(String msg) {
        String platId = adPlatConfig.platId + "";
        LogUtil.LogDByDebug(platId + "------Levelplay Video " + msg);
    }

    @Override
    public double getSDKPrice() {
        // Negative revenue is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }
}
