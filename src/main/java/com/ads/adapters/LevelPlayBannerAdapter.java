/*
 * Loads a LevelPlay banner, works out which network filled it and at what price, and reports
 * requests, bids, fills and impression revenue through the framework's reporting managers.
 * startRequestAd reads the app key and ad unit id from the config. If the IronSource SDK is not
 * initialized yet, it starts that init and returns; otherwise it creates the banner view, attaches
 * a listener and loads it. The load listener maps the filling network to a child placement and
 * virtual ids, stores the revenue in ecpm, and raises a low Meta price to the floor. It then
 * reports success with or without a price, depending on bidding mode. startShowAd saves bid
 * prices, registers an impression listener for revenue reporting and adds the banner to the
 * container on the UI thread; onFinishClearCache removes and destroys the view.
 */
package com.ads.adapters;

import com.jh.adapters.IronSourceManager;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;
import com.renronex.utils.BiddingReportManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;
import adconfig.AdPlatConfig;
import adconfig.AdsEventType;
import adconfig.BannerConfig;
import ad.callbacks.AdDeadlineListener;
import com.common.common.utils.PriceFormatUtils;
import com.jh.report.IronsourceReportManager;

import java.util.HashMap;

/**
 * IronSource平台的LevelPlay横幅adapter
 */
public class LevelPlayBannerAdapter extends AdapterBase {

    public static final int ADPLAT_ID = 734;
    /**
     * Network name LevelPlay reports for its own fills; fills from any other network are treated
     * as third-party when reporting.
     */
    private static final String NETWORKNAME = "ironsource" ;
    /**
     * Network whose revenue isErrorMetaPrice raises to the floor.
     */
    private static final String META_NETWORK = "facebook" ;
    public static final int ADPLAT_C2S_ID = 235;
    private LevelPlayBannerAdView levelPlayBanner;

    private String childPlacementId;
    private String unitId;

    /**
     * Virtual ids for the filling child placement, looked up in onAdLoaded; setBidPlatformId
     * copies them into extraReportParameter.
     */
    private AdsEventType mVirIds = null;

    /**
     * Returned as-is by getExtraReportParameter; entries are put from the bidding path of the load
     * callback.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Set only when a Meta price was raised to the floor, cleared at each request, and returned by
     * getAdNetworkName.
     */
    private String adNetWorkName = "";
    /**
     * Revenue of the current fill, reset at each request; getSDKPrice returns it only when
     * positive.
     */
    private double ecpm = 0;//单次美元

    public LevelPlayBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig adzConfig, AdPlatConfig adPlatConfig, AdDeadlineListener mAdsListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, mAdsListener);

    }

    /**
     * The floor is the bidding floorPrice in bidding mode and the configured price otherwise. A
     * Meta fill (case-insensitive) below that floor has ecpm overwritten with the floor and
     * returns true: ecpm 0.3 with floor 0.5 becomes 0.5. Other networks, or a price at or above
     * the floor, leave ecpm unchanged.
     */
    private boolean isErrorMetaPrice(String adNetworkName){
        double floorPrice = 0.0;
        if (isBidding()){
            floorPrice = this.floorPrice;
        }else {
            floorPrice = adPlatConfig.price;
        }
        if (ecpm<floorPrice&& META_NETWORK.equalsIgnoreCase(adNetworkName)){
            ecpm = floorPrice;
            return true;
        }

        return  false;
    }
    /**
     * Cleared in startShowAd so the impression listener reports revenue only for the first
     * impression after each show call.
     */
    private boolean isReportPrice = false;
    private void log(String msg) {
        String intro =  "";
        if (isBidding()) {
            intro = adPlatConfig.platId+"------"+ "Levelplay C2S Banner ";

        } else {
            intro = adPlatConfig.platId+"------"+ "Levelplay  Banner ";
        }
        LogUtil.LogDByDebug(intro+ msg);

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The banner is removed and destroyed only when both the container and the view exist;
        // with a null rootView it is kept.
        if (rootView != null && levelPlayBanner != null) {
            rootView.removeView(levelPlayBanner);
            levelPlayBanner.destroy();
            levelPlayBanner = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals needs at least two comma-separated values, app key first and ad unit id second;
        // for "a,b" the app key is a and the unit id is b.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) {
            return false;
        }
        final String appkey = keys[0];
        unitId = keys[1];

        log("appkey : " + appkey);
        log("unitId : " + unitId);

        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // While the SDK is not initialized, this call starts initialization and returns false
        // without loading anything.
        if (!IronSourceManager.getInstance().isIronsourceJhInit()) {
            IronSourceManager.getInstance().initIronsourceJhSDK(ctx, appkey, null);
            return false;
        }

        // Price and network name are reset so values from an earlier fill do not carry into this
        // request.
        ecpm = 0;
        adNetWorkName = "";
        levelPlayBanner = new LevelPlayBannerAdView(ctx, unitId);
        LevelPlayAdSize levelPlayBannerAdSize = LevelPlayAdSize.BANNER;
        levelPlayBanner.setAdSize(levelPlayBannerAdSize);
        levelPlayBanner.setBannerListener(new LevelPlayBannerAdViewListener() {
            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo adInfo) {
                log(" onAdLoaded ");
                // A null info is reported as a failed request before any field is read.
                if (adInfo == null){
                    notifyRequestAdFail("");
                    return;
                }

                log("onAdLoaded adInfo: "+adInfo.toString());

                log("onBannerAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdFormat() + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId() + " Revenue " + adInfo.getRevenue());
                // The child placement id and virtual ids found here drive the bidding setup below
                // and the price reports in startShowAd.
                childPlacementId = BiddingReportManager.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId, isBidding());
                mVirIds = BiddingReportManager.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);
                ecpm = adInfo.getRevenue();
                // Bidding: a Meta fill below the floor succeeds at the floor, any other positive
                // revenue succeeds at that revenue, and zero or less fails. Waterfall: success is
                // reported without a price whatever the revenue.
                if (isBidding()) {
                    setBidPlatformId(adInfo.getAdNetwork());
                    if (isErrorMetaPrice(adInfo.getAdNetwork())){
                        log("isErrorMetaPrice ecpm "+ecpm);
                        // The fill event gets the raw SDK revenue, not the floor value now in
                        // ecpm.
                        reportFilledValueEvent(adInfo.getAdNetwork(),childPlacementId,adInfo.getRevenue());
                        adNetWorkName =adInfo.getAdNetwork();
                        notifyRequestAdSuccess(ecpm);
                        reportUnionBidRequestSuccess(ecpm);
                    }else if (ecpm > 0) {
                        notifyRequestAdSuccess(ecpm);
                        reportUnionBidRequestSuccess(ecpm);
                    } else {
                        notifyRequestAdFail("");
                    }
                } else {
                    setWFPlatformId(adInfo.getAdNetwork());
                    if (isErrorMetaPrice(adInfo.getAdNetwork())){
                        log("isErrorMetaPrice ecpm "+ecpm);
                        reportFilledValueEvent(adInfo.getAdNetwork(),childPlacementId,adInfo.getRevenue());
                        adNetWorkName =adInfo.getAdNetwork();
                    }
                    notifyRequestAdSuccess();
                }

            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError error) {
                String msg = " onAdLoadFailed 请求失败";
                String adStatus = msg+  "  msg:" +error.toString();
                log(adStatus);
                // In waterfall mode a failed load still records a request, matching the call
                // setWFPlatformId makes for IronSource fills.
                if(!isBidding()){
                    reportRequestAd();
                }
                notifyRequestAdFail(adStatus);
            }

            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo adInfo) {
                log(" onAdDisplayed ");
                notifyShowAd();
            }

            @Override
            public void onAdDisplayFailed(@NonNull LevelPlayAdInfo adInfo, @NonNull LevelPlayAdError error) {
                log(" onAdDisplayFailed ");

                notifyShowAdError(error.getErrorCode(),error.getErrorMessage());//展示失败
            }

            @Override
            public void onAdClicked(@NonNull LevelPlayAdInfo adInfo) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            // Expand, collapse and leave-application events are not forwarded.
            @Override
            public void onAdExpanded(@NonNull LevelPlayAdInfo adInfo) {

            }

            @Override
            public void onAdCollapsed(@NonNull LevelPlayAdInfo adInfo) {

            }

            @Override
            public void onAdLeftApplication(@NonNull LevelPlayAdInfo adInfo) {

            }
        });

        if(isBidding()){
            reportChildBidRequest();
            reportUnionBidRequest();
        }else {
            reportUnionRequest();
        }
        levelPlayBanner.loadAd();

        setRotaRequestTime();
        return true;
    }

    /**
     * 设置竞价的子平台
     * @param channel
     */
    private void setBidPlatformId(String channel){
        // IronSource's own fills turn data reporting on. Any other network turns it off and sets
        // bidding reporting from the virtual ids: on only when mVirIds.bidding is 1, off when no
        // ids were found. Found ids are copied into the extra report fields, together with
        // isSubPlat 5 and the parent platform id.
        switch (channel){
            case NETWORKNAME:
                canReportData = true;
                break;
            default:
                canReportData = false;
                if(mVirIds==null){
                    canReportBidding = false;
                }else {
                    if(mVirIds.bidding==1){
                        canReportBidding = true;
                    }else {
                        canReportBidding = false;
                    }
                    //竞价仅C2S第三方
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 5);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;
        }
    }

    /**
     * 设置瀑布流的子平台
     * @param channel
     */
    private void setWFPlatformId(String channel){
        // Only IronSource fills turn data reporting on and record a request here; other networks
        // turn it off.
        switch (channel){
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    private void showBannerView() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log(" showBannerView");
                    if (levelPlayBanner != null) {
                        // A view can have only one parent, so it is detached from any earlier
                        // container before addAdView attaches it again.
                        ViewGroup parent = (ViewGroup) levelPlayBanner.getParent();
                        if (parent != null) {
                            parent.removeView(levelPlayBanner);
                        }
                        addAdView(levelPlayBanner);
                    }
                }
            });
        }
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
    protected int getMediationType() {
        return 5;
    }

    @Override
    public double getSDKPrice() {
        // Non-positive revenue is reported as 0.0.
        if(ecpm > 0){
            return ecpm;
        }
        return 0.0;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }



    @Override
    public void startShowAd() {
        log(" startShowAd ");


        // Stores this show's ad price and the losing price and platform against the child
        // placement before impressions arrive.
        IronsourceReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        // Reset at each show so the listener below reports only the first impression it receives.
        isReportPrice = false;
        IronSourceManager.getInstance().registerImpressionDataListener(unitId, new IronSourceManager.ImpressionDataCallback() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if (isReportPrice) {
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + impressionData.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,impressionData.getRevenue());
                String network = impressionData.getAdNetwork();
                boolean isIsAdNetworkValue = TextUtils.equals(network, NETWORKNAME);
                double ecpm = impressionData.getRevenue();
                if (ecpm > 0) {
                    // Revenue is scaled by one million before formatting, e.g. 0.0012 becomes
                    // 1200. IronSource fills report it through reportAdvPrice, other networks
                    // through IronsourceReportManager keyed by child placement, and both also go
                    // to reportUnionAdvPrice.
                    String ecpmStr = PriceFormatUtils.formatPrice(ecpm * 1000000);
                    if (isIsAdNetworkValue) {
                        reportAdvPrice(ecpmStr, 1);
                    } else {
                        IronsourceReportManager.getInstance().reportPrice(childPlacementId, ecpmStr, unitId);
                    }
                    reportUnionAdvPrice(ecpmStr);
                }
                // Purchase reporting runs for every first impression, zero revenue included, and
                // carries the SDK's precision label.
                PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(impressionData.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, network);
                purchaseInfo.setPrecisionTypeStr(impressionData.getPrecision());
                PurchaseReporter.getInstance().reportIrsAppPurchase(purchaseInfo);
            }

        });
        // The banner is attached only after the impression listener is registered.
        showBannerView();
    }
}
