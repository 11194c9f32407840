/*
 * Loads and shows an AppLovin MAX adaptive banner for the base adapter, and reports requests,
 * fills, prices and revenue along the way. startRequestAd checks the unit id and activity and
 * makes sure the SDK is initialized; when it is not, the call only starts initialization and
 * returns false. It then builds a MaxAdView with review, ad and revenue listeners, computes the
 * banner height, stops auto refresh and loads. The load callback records the winning network and
 * its eCPM, fills the extra report map through the bidding or waterfall helper, and notifies
 * success; startShowAd later attaches the view on the UI thread. The revenue and display callbacks
 * share the saved MaxAd and the show/revenue flags, so ZDravivan revenue is reported only once a
 * display has happened.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import adconfig.BannerConfig;
import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import adconfig.AdsEventType;
import com.adv.core.AdsManager;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.BiddingReportManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.jh.report.MaxReportManager;

import ad.callbacks.AdDeadlineListener;

import java.util.HashMap;

public class MaxBannerAdapter extends AdapterBase {

    // 渠道ID定义
    private static final String NETWORKNAME = "AppLovin";
    /**
     * Network name MAX gives for the exchange; it is handled like NETWORKNAME in the platform
     * helpers and in reportAdsRevenue.
     */
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    public static final int ADPLAT_ID = 760;
    public static final int ADPLAT_C2S_ID = 859;

    private MaxAdView bannerAdView;

    /**
     * Virtual ids looked up from the child placement on each load; when null, the bidding path
     * turns off bidding reporting and leaves the report map empty.
     */
    private AdsEventType mVirIds = null;
    /**
     * Revenue of the last loaded ad, possibly raised to the floor by isErrorMetaPrice; reset to 0
     * on each request and returned by getSDKPrice.
     */
    private double ecpm = 0;
    private String mPid;
    /**
     * Pixel height computed in startRequestAd and used by showBannerView, so a show must follow a
     * request.
     */
    private int mBannerHeight;
    /**
     * Not reset per request: if a new ad reports a null network name, the previous name stays.
     */
    private String mBannerLoadName = "";
    /**
     * Returned by getAdNetworkName and set only when the filled-value event is reported; otherwise
     * it stays empty after the reset in startRequestAd.
     */
    private String adNetWorkName = "";
    /**
     * Last ad seen by the revenue callback, kept so reportJhAdvPrice can report it after display.
     */
    private MaxAd maxRevenueAd = null;
    /**
     * Report pid resolved when the ad loads; startShowAd uses it to save the bidding price.
     */
    private String childPlacementId;
    private String ZDravivanNetWorkName = "ZDravivan";

    /**
     * True once the first load result for the current request has been handled; reset in
     * startRequestAd, so later success or failure callbacks are ignored.
     */
    private boolean isLoadBack;
    /**
     * This map is filled by setBidPlatformId / setWFPlatformId after a load and then read by the
     * base class through getExtraReportParameter. The bidding path clears it before filling; the
     * waterfall path only adds or overwrites keys, so values from an earlier load can remain there.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap();

    public MaxBannerAdapter(ViewGroup rootView, Context ctx, BannerConfig adzConfig, AdPlatConfig adPlatConfig, AdDeadlineListener ad) {
        super(rootView, ctx, adzConfig, adPlatConfig, ad);
    }

    // Facebook 的价格低于底价时，按底价处理
    private boolean isErrorMetaPrice() {
        // The floor is floorPrice when bidding and the configured price otherwise; for example, a
        // Facebook ad at 0.5 with a floor of 1.2 sets ecpm to 1.2 and returns true, while other
        // networks are never changed.
        double price = 0;
        if (isBidding()) {
            price = floorPrice;
        } else {
            price = adPlatConfig.price;
        }
        if (ecpm < price &&
                "Facebook".equalsIgnoreCase(mBannerLoadName)) {
            ecpm = price;
            return true;
        }
        return false;
    }

    private void log(String msg) {
        String platId;
        if (isBidding()) {
            platId = adPlatConfig.platId + "------Max C2S Banner " ;
        } else {
            platId = adPlatConfig.platId + "------Max Banner ";
        }
        LogUtil.LogDByDebug(platId + msg);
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
    public boolean startRequestAd() {
        // Only the first comma-separated entry is used as the MAX unit id; an empty config yields
        // one empty entry, which the isEmpty check rejects.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 1) {
            return false;
        }
        mPid = ids[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx is cast to Activity here and below because MaxAdView and the adaptive size need an
        // Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When InitAtRequest reports false, the request fails without starting initialization.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return false;
        }
        // The SDK is not ready yet: set the mediation provider, start initialization and fail this
        // request; a later request finds it initialized.
        if (!ApplovinInitManager.getInstance().isInit()) {
            // 注册平台
            ApplovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            ApplovinInitManager.getInstance().initSDK(ctx, "", null);

            return false;
        }

        // Per-request state is reset before the new view is created, so the new callbacks never
        // see values from the last load.
        setCreativeId("");
        isLoadBack = false;
        ecpm = 0;
        adNetWorkName = "";

        bannerAdView = new MaxAdView(mPid, (Activity) ctx);
        bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log( "creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });

        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {

                log(" Banner onAdLoaded : ");
                // A null view means onFinishClearCache already ran, so a late load is dropped.
                if (bannerAdView != null && !isLoadBack) {

                    isLoadBack = true;

                    if (ad.getNetworkName() != null) {
                        mBannerLoadName = ad.getNetworkName();
                    }
                    log(" Banner Loaded name : " + mBannerLoadName + " pid " + ad.getNetworkPlacement());

                    // The child pid comes from the winning network and its placement, and it is
                    // then used to look up the virtual ids that setBidPlatformId reads.
                    childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(mBannerLoadName, ad.getNetworkPlacement(),adzConfig ,mPid);

                    //类似遍历出对应的值
                    mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);

                    ecpm = ad.getRevenue();
                    // isErrorMetaPrice runs first and may raise ecpm; for example, a Facebook ad
                    // with revenue 0 and floor 1.2 reports the filled value with revenue 0 and
                    // goes on with ecpm 1.2.
                    if (isErrorMetaPrice() || ecpm <= 0) {
                        reportFilledValueEvent(mBannerLoadName, childPlacementId, ad.getRevenue());
                        adNetWorkName = mBannerLoadName;
                    }

                    // Bidding notifies the price and reports one bid success; waterfall only
                    // notifies success after the platform helper has run.
                    if (isBidding()) {
                        setBidPlatformId(mBannerLoadName);
                        notifyPriceSuccess(ecpm);
                        reportUnionBidRequestSuccess(ecpm);//成功上报一次
                    } else {
                        setWFPlatformId(mBannerLoadName);
                        notifyRequestAdSuccess();
                    }
                }

            }


            @Override
            public void onAdLoadFailed(String unitId, MaxError error) {
                log(" Banner onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage());
                // Shares isLoadBack with onAdLoaded, so a failure after a success, or a second
                // failure, is not reported.
                if (isLoadBack) return;
                isLoadBack = true;

                if (!isBidding()) {
                    //不上报多次，如果多次回调的话
                    reportRequestAd();
                }
                notifyRequestAdFail(error.getCode() + "");
            }
            @Override
            public void onAdClicked(final MaxAd ad) {
                log(" Banner onAdClicked : ");
                notifyClickAd();
            }
            @Override
            public void onAdExpanded(MaxAd ad) {
                log(" Banner onAdExpanded : ");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                log(" Banner onAdCollapsed : ");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" Banner onAdDisplayed : ");
                // The show flag is set before reportJhAdvPrice so that pending ZDravivan revenue
                // is sent now, and so reportAdsRevenue marks later revenue as valid.
                setSdkShowCallback(true);
                reportJhAdvPrice();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" Banner onAdDisplayFailed : ");
                notifyShowAdError(error.getCode(), error.getMessage());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" Banner onAdHidden : ");
                notifyCloseAd();
            }
        });

        //注册 MAX 收益回调
        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                // Flag and ad are stored before the network check so reportJhAdvPrice can find
                // them if display comes later.
                setSdkRevenueCallback(true);
                maxRevenueAd = ad;

                if (ad != null){

                    // ZDravivan revenue is only reported after display. If the display already
                    // happened it is reported now; otherwise reportJhAdvPrice sends it from
                    // onAdDisplayed. Every other network is reported as soon as revenue arrives.
                    if (TextUtils.equals(ad.getNetworkName(), ZDravivanNetWorkName)) {
                        if (isSdkShowCallback()) {
                            reportJhAdvPrice();
                        }
                    } else{
                        log("缓存平台非Zmaticoo 直接上报价格新事件");
                        reportAdsRevenue(ad);
                    }
                }
            }
        });

        // Get the adaptive banner height.
        int heightDp;
        // Portrait uses the activity's adaptive size; landscape uses a fixed 360 dp width, which
        // matches the width showBannerView gives the view.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
        } else {
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
        }
        // Converted to pixels because the layout params in showBannerView take pixels.
        mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, heightDp);

        bannerAdView.setExtraParameter("adaptive_banner", "true");

        AmazonAdManager.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);
        //上报自家的
        //添加 MAX 上报
        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }

        // Auto refresh is stopped before the first load, so each new ad comes from a new
        // startRequestAd call.
        stopBannerRefresh();

        if (bannerAdView == null) {
            return false;
        }
        bannerAdView.loadAd();
        // The request time is recorded only after loadAd has actually been called.
        setRotaRequestTime();

        return true;
    }

    private void stopBannerRefresh() {

        if (bannerAdView != null) {
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding price is saved under the child pid before the view is attached;
        // showBannerView runs on the UI thread because it adds views.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });

    }

    @Override
    public void onFinishClearCache() {

        // The view is removed from its parent before destroy, and its listener is detached;
        // nulling the field makes late load callbacks and showBannerView do nothing.
        if (rootView != null) {
            if (bannerAdView != null) {
                rootView.removeView(bannerAdView);
            }
        }
        if (bannerAdView != null) {
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }

    }

    @Override
    public void onPause() {
        // Pausing only hides the view with GONE; onResume shows it again, and neither touches
        // loading.
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public void reportJhAdvPrice() {
        log("reportJhAdvPrice isSdkRevenueCallback " + isSdkRevenueCallback() + " isSdkShowCallback "
                + isSdkShowCallback() + " maxRevenueAd " + maxRevenueAd);
        // A local copy is taken because the revenue callback can replace maxRevenueAd; the flag is
        // cleared first, so each revenue callback is reported here at most once, and non-ZDravivan
        // ads only clear it.
        MaxAd revenueAd = maxRevenueAd;
        if (isSdkRevenueCallback() && revenueAd != null) {
            setSdkRevenueCallback(false);
            //ZDravivan 的收益在展示回调之后才上报
            if (TextUtils.equals(revenueAd.getNetworkName(), ZDravivanNetWorkName)) {
                reportAdsRevenue(revenueAd);
            }
        }
    }

    private void reportAdsRevenue(MaxAd ad) {
        // The eCPM callback always gets the raw revenue, before any filter.
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
        String platformId = ad.getNetworkName();
        // Purchase reporting passes only if canReportPurchase accepts this revenue for the
        // network's platform under the zone's price filter map.
        boolean ifCanCallback = AdsUtil2.canReportPurchase(ad.getRevenue(),
                AdsUtil2.getAdzPlatByName(platformId), adzConfig.priceFilterMap);
        boolean ifOwenOurAd = false;

        // AppLovin's own and exchange ads report through reportAdvPrice; other networks report
        // through MaxReportManager under advPid.
        if (TextUtils.equals(platformId, NETWORKNAME)
         || TextUtils.equals(platformId, NETWORKNAME_EXCHANGE)) {
            ifOwenOurAd = true;
        }

        boolean ifShowPrice = true;
        if(!isSdkShowCallback() && TextUtils.equals(ZDravivanNetWorkName, platformId)){
            ifShowPrice = false;
        }


        String advPid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
        if (ifCanCallback && ad.getRevenue() > 0) {
            // Revenue is scaled by one million before formatting; for example, 0.0025 becomes
            // 2500.
            String price = PriceFormatUtils.formatPrice(ad.getRevenue() * 1000000);
            // ZDravivan revenue that arrives before display is reported with a price of "0". The
            // purchase event is still sent, but it is marked invalid and not counted.
            if (!ifShowPrice) { //非显示回调改为0
                price = "0";
            }

            if (ifOwenOurAd) {
                reportAdvPrice(price, 1);
            } else {
                MaxReportManager.getInstance().reportPrice(advPid, price, mPid);
            }

            reportUnionAdvPrice(price);
        }

        //上报 purchase(Max扩展数据的上报)
        final PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(ad.getRevenue(),
                adPlatConfig.platId, adzConfig.adzCode, platformId);

        // Revenue that arrives before any display callback is marked invalid.
        purchaseInfo.setInvalidRevenue(!isSdkShowCallback());
        //额外的补充数据
        purchaseInfo.setPrecisionTypeStr(ad.getRevenuePrecision());

        // canReport needs both the filter to pass and the price not to be zeroed; unlike the block
        // above, it does not check for revenue above 0.
        reportMaxValue(purchaseInfo, ifOwenOurAd, advPid,
                (ifCanCallback && ifShowPrice));
    }

    private void reportMaxValue(final PurchaseReporter.PurchaseInfo purchaseInfo, final boolean ifOthAd, final String advPid, final boolean canReport) {
        // Runs 2000 ms later on the main thread, so a creative id that arrives in that time is
        // included; the primary id is always the adapter's own creative id.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String creativeId = "";
                //关联原始的id
                purchaseInfo.setCreativeIdPrimary(MaxBannerAdapter.this.creativeId);
                if (ifOthAd) {
                    creativeId = MaxBannerAdapter.this.creativeId;
                    purchaseInfo.setCreativeId(creativeId);
                } else {
                    creativeId = MaxReportManager.getInstance().getCreativeId(advPid);
                    purchaseInfo.setCreativeId(creativeId);
                }
                //备注当前的展示是否被计算
                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo, canReport);
            }
        }, 2000);
    }


    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    //设置Bid平台信息
    private void setBidPlatformId(String name) {
        // Clearing first stops keys from waterfall loads or earlier bids from carrying over.
        extraReportParameter.clear();
        switch (name) {
            // Own AppLovin ads are reportable and add no extra keys.
            case NETWORKNAME: //自家广告需要额外的考虑
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE: //自家EXCHANGE
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            default:
                // Other networks are not reported as data; bidding is reported only when the
                // virtual ids have bidding == 1, but the virtual ids go into the map either way.
                canReportData = false;//判断是否应该上报
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }

                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }

                //最后上报一次即可
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);

        }
    }

    //设置WF平台信息
    private void setWFPlatformId(String name) {
        // Waterfall: own and exchange networks report the request here on success, while
        // onAdLoadFailed reports it on failure; other networks only disable data reporting.
        switch (name) {
            case NETWORKNAME: //自家广告需要额外的考虑
                canReportData = true;
                reportRequestAd();
                break;

            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;

            default:
                canReportData = false;
                break;
        }
    }

    private void showBannerView() {

        // Portrait fills the width and landscape uses 360 dp; both use mBannerHeight and are
        // centered horizontally.
        RelativeLayout.LayoutParams params = null;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    mBannerHeight);
        } else {
            //横屏的时候需要设置宽度
            int bannerWidth = CommonUtil.dipToPx(ctx, 360.0f);
            params = new RelativeLayout.LayoutParams(
                    bannerWidth,
                    mBannerHeight);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // Only Admob and Ad Manager banners get the extra bottom margin.
        if ("Google Admob".equalsIgnoreCase(mBannerLoadName)
                || "Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
            params.bottomMargin = AdsUtil2.getAdmobBannerBottomMargin();
        }
        // The view is checked after building the params because it may have been cleared since the
        // show was posted.
        if (bannerAdView == null) {
            return;
        }
        addAdView(bannerAdView, params);
        notifyShowAd();
    }
}
