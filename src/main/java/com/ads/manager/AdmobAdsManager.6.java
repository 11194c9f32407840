package com.ads.manager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adv.core.AdsManager;
import com.common.common.OnlineConfig;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ads.adapters.AdmobAdapter;
import com.jh.report.ReportManager;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;
import com.jh.view.BannerTouchLayout;
import java.util.HashMap;

import adconfig.AdzConfig2;
import adconfig.BannerConfig;
import adconfig.SplashConfig;

import ad.callbacks.AdBasicListener;
import ad.callbacks.SimpleAdListener;

import events.EventNames;

import torrotra.CommonParamsHolder;

public class AdmobAdsManager extends BaseAdManager {


    private Context mContext;
    private Handler mHandler;
    private BannerConfig mDAUBannerConfig;
    private AdBasicListener mDAUBannerListener;
    private AdBasicListener mDAUCollaspBannerListener;
    private AdBasicListener mDAUBanner3Listener;

    //广告对象
    String adUnitId = null;
    private AdView mBanner = null;
    private AdView mCollaspBanner = null;
    private AdView mBanner3 = null;
    private boolean mBannerLoaded = false;
    private boolean mCollaspBannerLoaded = false;
    private boolean mBanner3Loaded = false;
    //是否需要显示用于打开广告的变量 如果有个display与hide的操作则需要此变量 否则一些时机执行加载后不能展示广告
    private boolean mGameShowBanner = false;

    private boolean mMobileAdsInit = false;
    private static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
    private boolean mHasBannerClick = false;


    private static int platformId = 108;
    private HashMap<AdzConfig2, String> creativeIdMap = new HashMap<>();

    private double splashStartTime = System.currentTimeMillis();
    private double bannerStartTime = System.currentTimeMillis();

    private RelativeLayout bottomContainer;
    private BannerTouchLayout mBannerCantiner;
    private String mBannerLoadName;

    private int mBannerHeight;

    private boolean isBannerCustomRefresh;
    private long bannerRefreshRateSec;
    private boolean isBannerHasResult;


    private static int mAdPos;

    private static int BANNER_ROTATION_TYPE_NORMAL = 0;
    private static int BANNER_ROTATION_TYPE_LOADING = 1;
    private static int BANNER_ROTATION_TYPE_OVER = 2;
    private int bannerRotationType = BANNER_ROTATION_TYPE_NORMAL;

    private Runnable bannerLoadTask;

    Runnable pendingTask;
    Runnable collaspRefreshTask;
    RewardedInterstitialAdLoadCallback rewardedInterstitialLoadCallback;



    @Override
    public int getBannerHeight() {
        if (mBannerHeight > 0) {
            return mBannerHeight;
        } else {
            return super.getBannerHeight();
        }
    }



    private void showNormalBannerLayout() {
        int gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
        switch (mAdPos) {
            case 1:
                gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            case 2:
                gravity = RelativeLayout.ALIGN_PARENT_TOP;
                break;
        }

        // The outer container is pinned top or bottom by mAdPos: 2 means top, and 1 or any other
        // value means bottom.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
        rl.addRule(gravity);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.bottomMargin = AdsUtil2.getAdmobBannerBottomMargin();
        bottomContainer.setLayoutParams(rl);

        if (mBannerCantiner == null) {
            mBannerCantiner = new BannerTouchLayout(mContext);
            bottomContainer.addView(mBannerCantiner);
        }
        RelativeLayout.LayoutParams params;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            params = new RelativeLayout.LayoutParams(CommonUtil.dipToPx(mContext, 360.0F), mBannerHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        mBannerCantiner.setLayoutParams(params);

        ViewGroup parent = (ViewGroup) mBanner.getParent();
        LogUtil.LogD("showBanner parent : " + parent);
        // The banner is attached only when it has no parent, so repeated show calls never add it
        // twice.
        if (parent == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mBanner.setLayoutParams(layoutParams);
            mBannerCantiner.addView(mBanner);
        }
        // Marking a result lets the next failure skip the one-shot retry in onAdFailedToLoad, so
        // custom refresh takes over the reloading.
        if (isBannerCustomRefresh) {
            isBannerHasResult = true;
            bannerResume();
        }
        mBanner.resume();
        mBanner.setVisibility(View.VISIBLE);
    }

    private void startBannerRefresh() {
        if (mHandler != null) {
            // The rotation state decides the timing: from normal the next load waits one full
            // refresh period and the state moves to loading; from over the load is posted at once.
            // While loading nothing is posted, which keeps a second task from being queued.
            if (bannerRotationType == BANNER_ROTATION_TYPE_NORMAL) {
                // The rate is in seconds and postDelayed takes milliseconds, e.g. 20 seconds
                // becomes 20000.
                mHandler.postDelayed(bannerLoadTask, bannerRefreshRateSec * 1000);
                bannerRotationType = BANNER_ROTATION_TYPE_LOADING;
            } else if (bannerRotationType == BANNER_ROTATION_TYPE_OVER) {
                bannerRotationType = BANNER_ROTATION_TYPE_LOADING;
                mHandler.post(bannerLoadTask);
            }

        }
    }


    private void stopBannerRefresh() {
        if (mHandler != null) {
            mHandler.removeCallbacks(bannerLoadTask);
        }
        // Resetting to normal means the next startBannerRefresh waits a full period again instead
        // of loading at once.
        bannerRotationType = BANNER_ROTATION_TYPE_NORMAL;
    }


    public void adsOnNewEvent(int eventIndex, AdzConfig2 adzConfig) {
        adsOnNewEvent(eventIndex, adzConfig, 0);
    }


    public void adsOnNewEventError(int eventIndex, AdzConfig2 adzConfig, int errorCode, String msg){
        HashMap<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("jhsdk", "admob");
        map.put("adzErrorCode", errorCode);
        map.put("adzErrorMsg", msg);
        map.putAll(CommonParamsHolder.getInstance().getParams());
        // The event name is looked up by index, so eventIndex must be a valid position in
        // EventNames.eventNames.
        OnlineConfig.onNewEvent(EventNames.eventNames[eventIndex], map, new int[] {1, 4});
    }



    @Override
    public void hiddenBanner() {
        mGameShowBanner = false;
        // Only a visible, attached banner is paused and detached; mGameShowBanner is cleared in
        // every case, so a later load does not show it by itself.
        if (mBanner != null && mBanner.getVisibility() == View.VISIBLE && mBanner.getParent() != null) {
            LogUtil.LogDByDebug("hiddenBanner");
            if (isBannerCustomRefresh) {
                bannerPause();
            }
            mBanner.pause();
            mBanner.setVisibility(View.GONE);
            if (mBannerCantiner != null) {
                mBannerCantiner.removeView(mBanner);
            }
        }
    }



    @Override
    public void hiddenCollaspBanner() {
        mGameShowBanner = false;
        // Unlike the main banner, this one is destroyed and reloaded when hidden, and its pending
        // refresh task is removed before it is detached.
        if (mCollaspBanner != null && mCollaspBanner.getVisibility() == View.VISIBLE && mCollaspBanner.getParent() != null) {
            LogUtil.LogDByDebug("hiddenCollaspBanner");
            mCollaspBanner.setVisibility(View.GONE);
            mCollaspBanner.destroy();
            mCollaspBannerLoaded = false;
            reloadCloseCollaspBanner();
            mHandler.removeCallbacks(collaspRefreshTask);
            ((ViewGroup) mCollaspBanner.getParent()).removeView(mCollaspBanner);
            if (mDAUCollaspBannerListener != null) {
                mDAUCollaspBannerListener.onCloseAd();
            }
        }
    }

    @Override
    public void hiddenBanner3() {
        mGameShowBanner = false;
        // The parent check comes before the cast, so detaching cannot throw a ClassCastException
        // here.
        if (mBanner3 != null && mBanner3.getVisibility() == View.VISIBLE && mBanner3.getParent() != null && (mBanner3.getParent() instanceof ViewGroup)) {
            LogUtil.LogD("hiddenBanner3 ");
            mBanner3.setVisibility(View.GONE);
            mBanner3.destroy();
            mBanner3Loaded = false;
            reloadCloseBanner3();
            ((ViewGroup) mBanner3.getParent()).removeView(mBanner3);
            if (mDAUBanner3Listener != null) {
                mDAUBanner3Listener.onCloseAd();
            }
        }
    }




    @Override
    public void initAdsSdk(Application application) {
        LogUtil.LogDByDebug("DAUAdsManagerAdmob initAdsSdk");

        for (AdzConfig2 adzConfig : AdsSdkController.getInstance().adzConfigs.values()) {

            if (adzConfig.adzUnionType == 1) {

                // a non-zero delay means the SDK is initialised later
                String pri_float = OnlineConfig.getOnlineConfigParams("admob_initsdk_delay");
                // An empty value or "0" initialises at once; any other value leaves initialisation
                // to happen elsewhere.
                if (TextUtils.isEmpty(pri_float) || TextUtils.equals("0", pri_float)) {
                    initAdmobSDK(application);
                }
                // Only the first config with union type 1 matters; the loop stops after it so the
                // SDK is set up at most once from here.
                break;
            }
        }
    }

    /**
     * 初始化开屏的方法
     * @param container
     * @param splashConfig
     * @param activity
     * @param splashListener
     */
    @Override
    public void initAndLoadHotSplash(ViewGroup container, SplashConfig splashConfig, Context activity, SimpleAdListener splashListener) {
        LogUtil.LogDByDebug("Admob initAndLoadHotSplash");
        initSplash(container, splashConfig, activity, splashListener);
        splashStartTime = System.currentTimeMillis();
        AdmobAdapter.getInstance().setRevenueListener(new AdmobAdapter.RevenueListener() {
            @Override
            public void onPaidEvent(AdValue adValue, String loadName) {
                LogUtil.LogE(" hotSplash onPaidEvent adValue.getValueMicros() : " + adValue.getValueMicros() +" loadName " + loadName);

                // Micros are converted to currency units, e.g. 1500000 micros gives 1.5.
                PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() * 1.00 / 1000000, platformId, splashConfig.adzCode, loadName);
                purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                if (TextUtils.equals(loadName, ADMOB_ADAPTER_NAME)) {
                    purchaseInfo.setCreativeId(getCreative(splashConfig));
                }
                if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo,splashConfig.priceFilterMap)) {
                    return;
                }

                // Unlike the banner path, the eCPM callback runs before the zero check here, so a
                // zero-valued paid event still reaches it.
                AdsManager.getInstance().ecpmCallBack(splashConfig.adzType, PriceFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000);
                if (adValue.getValueMicros() <= 0) {
                    return;
                }
                //上报价格
                String val = PriceFormatUtils.formatPrice(adValue.getValueMicros());
                // Only AdMob's own adapter reports through reportPrice. Other mediated sources
                // report against the current show id, or save the price under the ad zone id when
                // no show id exists yet.
                if (TextUtils.equals(loadName, ADMOB_ADAPTER_NAME)) {
                    reportPrice(splashConfig, val, 1);
                } else {
                    String showId = ReportManager.getInstance().getShowIdValue(splashConfig.adzId);
                    if (!TextUtils.isEmpty(showId)) {
                        ReportManager.getInstance().reportPrice(showId, val, splashConfig.adzUnionIdVals);
                    } else {
                        ReportManager.getInstance().saveShowPrice(splashConfig.adzId, val);
                    }
                }
            }

        });
        AdmobAdapter.getInstance().loadHotSplash(splashConfig.adzUnionIdVals);

    }

    @Override
    public void initBanner(BannerConfig bannerConfig, Context activity, AdBasicListener listener, ViewGroup container) {

        mContext = activity;
        mDAUBannerConfig = bannerConfig;
        mDAUBannerListener = listener;

        LogUtil.LogDByDebug("初始化AdmobBanner mMobileAdsInit : " + mMobileAdsInit);

        double bannerRefresh = bannerConfig.banRefreshTime;
        // A configured refresh of zero or less falls back to 30 seconds; e.g. 20 gives 20 and -1
        // gives 30. Only rates below 30 seconds switch on the custom refresh path, so a value of
        // exactly 30 or more leaves refresh to the AdView's own handling.
        bannerRefreshRateSec = bannerRefresh > 0 ? (long) bannerRefresh : 30L;
        isBannerCustomRefresh = bannerRefreshRateSec < 30L;

        stopBannerRefresh();
        initBannerRootViewIfNeed(container);
        //广告展示页面初始化

        if (!getAppIdPid(bannerConfig.adzUnionIdVals)) {
            return;
        }

        // The old banner is destroyed and detached before it is replaced, so the container never
        // holds two AdViews.
        if (mBanner != null) {
            mBanner.destroy();
            if (mBanner.getParent() != null) {
                ((ViewGroup) mBanner.getParent()).removeView(mBanner);
            }
        }
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                LogUtil.LogDByDebug("Admob Banner onAdClicked mHasBannerClick : " + mHasBannerClick);
                // Both click and open callbacks can fire for the same tap, so the flag keeps the
                // click from being reported twice.
                if (!mHasBannerClick) {
                    mHasBannerClick = true;
                    if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(bannerConfig);
                    }
                    listener.onClickAd();
                }
            }

            @Override
            public void onAdClosed() {
                LogUtil.LogDByDebug("Admob Banner Closed");
                listener.onCloseAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mBannerLoaded = false;
                LogUtil.LogDByDebug("Admob Banner FailedToLoad = " + loadAdError.getCode());
                // With custom refresh on, only the first failure after a shown banner schedules a
                // retry, because isBannerHasResult stays true until something resets it. Without
                // custom refresh every failure retries after 15 seconds; with it the retry waits
                // the configured rate, e.g. 20 seconds becomes a 20000 ms delay.
                if (!isBannerCustomRefresh || !isBannerHasResult) {
                    isBannerHasResult = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadBannerAds();
                        }
                    }, (isBannerCustomRefresh ? (bannerRefreshRateSec * 1000) : 15000));
                    // Clears any pending rotation task and resets the state to normal, so the
                    // retry posted just above is the only pending load and two loads are not
                    // queued at once.
                    stopBannerRefresh();
                }
                reportRequestAd(bannerConfig);
                reportRotaRequestAd(bannerConfig);
                reportRotaRequestAdFail(bannerConfig, bannerStartTime);

                reportRequestAdError(bannerConfig, loadAdError.getCode(), loadAdError.getMessage(), bannerStartTime);
                listener.onReceiveAdFailed("Admob Banner FailedToLoad = " + loadAdError.getCode());
                ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
            }

            @Override
            public void onAdImpression() {
                LogUtil.LogDByDebug("Admob Banner onAdImpression");
                if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                    reportShowAd(bannerConfig);
                }
                listener.onShowAd();
            }

            @Override
            public void onAdLoaded() {
                LogUtil.LogDByDebug("Admob Banner Loaded");
                mBannerLoaded = true;
                if (mGameShowBanner) {
                    LogUtil.LogDByDebug("admob banner loaded显示Banner");
                    showBanner(mAdPos);
                }
                // The adapter name is reset before it is read so that a response without info
                // never keeps the previous banner's name, which gates click, show and price
                // reporting.
                mBannerLoadName = "";
                if (mBanner.getResponseInfo() != null) {
                    mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
                    creativeIdMap.put(bannerConfig, mBanner.getResponseInfo().getResponseId());
                }
                LogUtil.LogDByDebug("Admob Banner Loaded name : " + mBannerLoadName);
                // Request and success are reported here only for AdMob's own adapter; the rotation
                // request below is reported for every source.
                if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(bannerConfig);
                    reportRequestAdScucess(bannerConfig, bannerStartTime);
                }
                reportRotaRequestAd(bannerConfig);

                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(bannerConfig, bannerStartTime);
                bannerStartTime = System.currentTimeMillis();
                // A new banner may count one click again; onAdClicked and onAdOpened share this
                // flag so one tap is reported once.
                mHasBannerClick = false;
                ErrorMsgManager.getInstance().reportAdSuccess();
            }

            @Override
            public void onAdOpened() {
                LogUtil.LogDByDebug("Admob Banner onAdOpened  mHasBannerClick : " + mHasBannerClick);
                if (!mHasBannerClick) {
                    mHasBannerClick = true;
                    if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(bannerConfig);
                    }
                    listener.onClickAd();
                }
            }
        };


        mBanner = new AdView(activity);
        //收益回调
        mBanner.setOnPaidEventListener(
                new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        if (adValue != null) {
                            PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() * 1.00 / 1000000, platformId, bannerConfig.adzCode, mBannerLoadName);
                            purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                            if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                                purchaseInfo.setCreativeId(getCreative(bannerConfig));
                            }
                            if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo,bannerConfig.priceFilterMap)) {
                                return;
                            }
                            // Zero or negative values are dropped before the eCPM callback and
                            // price reporting.
                            if (adValue.getValueMicros() <= 0) {
                                return;
                            }

                            AdsManager.getInstance().ecpmCallBack(bannerConfig.adzType, PriceFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000);
                            //上报价格
                            String val = PriceFormatUtils.formatPrice(adValue.getValueMicros());
                            if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(bannerConfig, val, 1);
                            } else {
                                String showId = ReportManager.getInstance().getShowIdValue(bannerConfig.adzId);
                                if (!TextUtils.isEmpty(showId)) {
                                    ReportManager.getInstance().reportPrice(showId, val, bannerConfig.adzUnionIdVals);
                                } else {
                                    ReportManager.getInstance().saveShowPrice(bannerConfig.adzId, val);
                                }
                            }
                        }
                    }
                });

        LogUtil.LogDByDebug("初始化AdmobBanner mPid " + adUnitId);
        mBanner.setAdUnitId(adUnitId);
        AdSize adSize;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Width is capped at 1536 px before conversion to dp. A scale of exactly 100 selects
            // the fixed standard banner; any other value multiplies the dp width by the scale, so
            // it is read as a fraction in this case.
            int px = Math.min(CommonUtil.getScreenWidth(mContext), 1536);
            double bannerScale = AdsUtil2.getAdmobBannerScale();
            if (bannerScale == 100) {
                adSize = AdSize.BANNER;
            } else {
                int adWidth = (int) (bannerScale * CommonUtil.pxToDp(mContext, px));
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
            }

        } else {
            // In landscape the adaptive banner is limited to 360 dp, which matches the 360 dp
            // container width used when the banner is laid out.
            int maxWidthDp = 360;
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, maxWidthDp);
        }

        // The height is stored in pixels and sizes both the outer container and the banner layout;
        // getBannerHeight falls back to the base class while it is zero.
        mBannerHeight = adSize.getHeightInPixels(activity);
        mBanner.setAdSize(adSize);
        mBanner.setAdListener(adListener);
    }


}
