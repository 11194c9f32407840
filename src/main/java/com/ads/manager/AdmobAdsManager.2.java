package com.ads.manager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.common.common.utils.PriceFormatUtils;
import com.common.route.WelcomeActRoute;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ads.adapters.AdmobAdapter;
import com.jh.report.ReportManager;
import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;
import java.util.HashMap;

import adconfig.VideoAdConfig;
import adconfig.SplashConfig;
import adconfig.InterstitialConfig;
import adconfig.AdzConfig2;

import ad.callbacks.SimpleAdListener;
import ad.callbacks.VideoPlaybackListener;
import ad.callbacks.BannerCollapseListener;

public class AdmobAdsManager extends BaseAdManager {

    // app open
    private SimpleAdListener mDAUSplashListener;

    // inter
    private String mInterPid;
    private InterstitialAdLoadCallback mInterAdLoadListener;
    private InterstitialConfig mDAUInterstitialConfig;

    // inter gameplay
    private String mGamePlayInterPid;
    private InterstitialAdLoadCallback mGamePlayInterAdLoadListener;
    private InterstitialConfig mDAUInterstitialGamePlayConfig;

    // video
    private RewardedAd mVideoAd = null;
    private boolean mVideoLoaded = false;
    private String mVideoLoadName;
    private VideoAdConfig mDAUVideoConfig;
    private VideoPlaybackListener mDAUVideoListener;
    private boolean isInterWaitLoad = false,isInterGamePlayWaitLoad = false;

    private RewardedInterstitialAd mInsertVideoAd = null;
    private boolean mInsertVideoLoaded = false;
    private String mInsertVideoLoadName;
    private VideoAdConfig mDAUInsertVideoConfig;
    private VideoPlaybackListener mDAUInsertVideoListener;
    private boolean mCustomVideoLoaded = false;
    private String mCustomVideoLoadName;
    private RewardedAd mCustomVideoAd = null;
    private VideoAdConfig mDAUCustomVideoConfig;
    private VideoPlaybackListener mDAUCustomVideoListener;


    /**
     * Maps each ad config to the response id of its latest load. The map is read when building
     * creative ids for paid events.
     */
    private HashMap<AdzConfig2, String> creativeIdMap = new HashMap<>();

    // time points
    private double splashStartTime = System.currentTimeMillis();
    /**
     * Start times are epoch milliseconds stored as doubles. Each one is reset when its load is
     * issued and passed to the latency reports.
     */
    private double interStartTime = System.currentTimeMillis();
    private double interGamePlayStartTime = System.currentTimeMillis();
    private double videoStartTime = System.currentTimeMillis();
    private double videoInterStartTime = System.currentTimeMillis();
    private double customVideoStartTime = System.currentTimeMillis();

    private final double limitTime = 300;

    // common ads config
    private Context mContext;
    private static int platformId = 108;

    /**
     * This is the mediation adapter class name that AdMob returns for its own demand. Comparing
     * against it separates direct AdMob fills from mediated ones throughout this class.
     */
    private static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    private boolean showBanner3 = false;

    private boolean stopLoadInter = false, stopLoadVideo = false,
            stopLoadGameInter = false, stopLoadCusVideo = false;

    private boolean isEnterGame = false;

    // banner rotation
    private static int BANNER_ROTATION_TYPE_NORMAL;
    /**
     * BANNER_ROTATION_TYPE_NORMAL has no initializer, so it is 0, the same value
     * bannerRotationType starts with.
     */
    private static int BANNER_ROTATION_TYPE_OVER = 2;
    private long bannerRefreshRateSec = 30;
    private boolean isBannerPausedOrDestroy = false;
    private int bannerRotationType = 0;
    /**
     * When this fires while banners are paused or destroyed, no load is made and the rotation is
     * marked OVER instead, so a stopped banner is never reloaded from here.
     */
    private Runnable bannerLoadTask = new Runnable() {
        @Override
        public void run() {
            if (!isBannerPausedOrDestroy) {
                bannerRotationType = BANNER_ROTATION_TYPE_NORMAL;
                loadBannerAds();
            } else {
                bannerRotationType = BANNER_ROTATION_TYPE_OVER;
            }
        }
    };

    private boolean needLoadBanner = false, needLoadCollaspBanner = false, needLoadBanner3 = false,
            needLoadInters = false, needLoadGameInters = false, needLoadVideo = false,
            needLoadInterVideo = false, needLoadCustomVideo = false;

    private AdmobAdsManager(){

    }
    AdmobAdapter.AdapterCallback adListener = new AdmobAdapter.AdapterCallback() {
        @Override
        public void onAdLoad(SplashConfig adzConfig, AppOpenAd appOpenAd) {
            LogUtil.LogDByDebug("DAUAdsManagerAdmob splash onAdLoad  ");
            reportRequestAd(adzConfig);
            reportRotaRequestAd(adzConfig);
        }

        @Override
        public void onClickAd(SplashConfig adzConfig) {
            LogUtil.LogDByDebug("DAUAdsManagerAdmob splash onClickAd");
            reportClickAd(adzConfig);
            if (null != mDAUSplashListener) {
                mDAUSplashListener.onClickAd();
            }
        }

        @Override
        public void onCloseAd(SplashConfig adzConfig) {
            LogUtil.LogDByDebug("DAUAdsManagerAdmob splash onCloseAd");

            // Only hot-start splashes (hotsplash == 1) report the interstitial-style close event;
            // cold splashes just forward the close to the listener.
            if (adzConfig.hotsplash == 1) {
                adsOnInsertCloseNewEvent(adzConfig);
            }

            if (null != mDAUSplashListener) {
                mDAUSplashListener.onCloseAd();
            }
        }

        @Override
        public void onReceiveAdFailed(SplashConfig adzConfig, String errorMsg) {
            LogUtil.LogDByDebug("DAUAdsManagerAdmob splash onReceiveAdFailed error : "
                    + errorMsg);
            // The adapter marks a timeout with the literal "splash_time_out"; only that case is
            // counted as a request timeout, while every failure still goes through the rotation
            // and error reports below.
            if (TextUtils.equals(errorMsg, "splash_time_out")) {
                reportReqOutAdFail(adzConfig);
            }
            reportRotaRequestAdFail(adzConfig, splashStartTime);
            reportRequestAdError(adzConfig, 0, errorMsg, splashStartTime);
            // Failure still marks the splash task as finished so the welcome flow can move on
            // without an ad, but only once a context has been set.
            if (mContext != null) {
                WelcomeActRoute.getInstance().notifySplashTaskSuccess();
            }
            if (null != mDAUSplashListener) {
                mDAUSplashListener.onReceiveAdFailed("error ");
            }
        }

        @Override
        public void onReceiveAdSuccess(SplashConfig adzConfig, AppOpenAd appOpenAd) {
            LogUtil.LogDByDebug("DAUAdsManagerAdmob splash onReceiveAdSuccess");
            reportRequestAdScucess(adzConfig, splashStartTime);


            // Cold splashes are shown as soon as they load. Hot-start splashes (hotsplash == 1)
            // are only cached here and shown later by another path.
            if(adzConfig.hotsplash != 1) {
                AdmobAdapter.getInstance().showSplash();
            }


            if (null != mDAUSplashListener) {
                mDAUSplashListener.onReceiveAdSuccess();
            }
            LogUtil.LogDByDebug("onAdLoad: " + appOpenAd.getResponseInfo());
            // The response id is kept per config so later paid events can attach it as the
            // creative id. A newer load for the same config overwrites the older id.
            if (appOpenAd.getResponseInfo() != null) {
                LogUtil.LogDByDebug("onAdLoad getResponseId: " + appOpenAd.getResponseInfo().getResponseId());
                creativeIdMap.put(adzConfig, appOpenAd.getResponseInfo().getResponseId());
            }
        }

        @Override
        public void onShowAd(SplashConfig config) {
            LogUtil.LogDByDebug("DAUAdsManagerAdmob splash onShowAd");
            if (null != mDAUSplashListener) {
                mDAUSplashListener.onShowAd();
            }
            reportShowAd(config);
            // Only hot-start splashes report the platform callback and clear their show timeout
            // (id 14); cold splashes skip both.
            if(config.hotsplash == 1){
                reportPlatformBack(config);
                removeShowTimeout(14);
            }
        }
    };

    /**
     * These are mediation adapter class names that are treated as collapsible-banner sources.
     */
    private String[] collaspList = {
            "com.google.ads.mediation.inmobi.custom.InmobiCollaspAdapter",
            "com.google.ads.mediation.bigoads.custom.BigoCollaspBannerAdapter",
            "com.google.ads.mediation.mintegral.custom.MintegralCollaspBannerAdapter",
            "com.reklamup.ads.custom.AdmobCollaspBannerAdapter",
    };

    private BannerCollapseListener collaspBannerShowListener;
    Runnable banner3RefreshTask = new Runnable() {
        @Override
        public void run() {
            loadCollaspBannerAds();
        }
    };
    Runnable banner3ReloadRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug("Banner3 close reload ");
            loadBanner3Ads();
        }
    };
    /**
     * When this runs, the collapsible banner is hidden before the listener is told the result.
     */
    Runnable collaspRefreshTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug("HiddenCollaspBannerRunable run");

            hiddenCollaspBanner();
            if (null != collaspBannerShowListener) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }
    };
    private Runnable InterTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug("InterTimeDownRunnable run admob load inter");

            // The interstitial load is not made directly. It is queued as the "admobInter" time
            // task, and the load runs when AdsNetControllerUtils calls back.
            AdsNetControllerUtils.getInstance().addTimeTask("admobInter", new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {
                    LogUtil.LogDByDebug("net controller time down : admobInter");

                    // The wait flag is cleared before loading so a later request can queue a new
                    // task even if this load fails.
                    isInterWaitLoad = false;

                    // The stopLoadInter check is made at callback time, so a stop that arrives
                    // while the task is waiting still cancels this load.
                    if(mInterPid != null && mInterAdLoadListener != null &&!stopLoadInter) {
                        InterstitialAd.load(mContext, mInterPid, getRequestWithBundle(mContext, mDAUInterstitialConfig), mInterAdLoadListener);
                        // The start time is reset at load time so the success and failure reports
                        // measure this request's latency.
                        interStartTime = System.currentTimeMillis();
                    }

                }
            });

        }
    };

    private Runnable InterTimeDownRunnableGamePlay = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug("InterTimeDownRunnableGamePlay run admob load inter5");
            // Uses its own task name, "admobInter5", so the gameplay interstitial's timer is kept
            // apart from the normal interstitial's.
            AdsNetControllerUtils.getInstance().addTimeTask("admobInter5", new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {
                    LogUtil.LogDByDebug("net controller time down : admobInter5");

                    isInterGamePlayWaitLoad = false;

                    // Unlike the normal interstitial, this load is gated only on the pid and
                    // listener being set.
                    if(mGamePlayInterPid != null && mGamePlayInterAdLoadListener != null ) {
                        InterstitialAd.load(mContext, mGamePlayInterPid, getRequestWithBundle(mContext, mDAUInterstitialGamePlayConfig), mGamePlayInterAdLoadListener);
                        interGamePlayStartTime = System.currentTimeMillis();
                    }
                }
            });
        }
    };

    private long videoShowTime = 0;

    private String mVideoIds = "";
    RewardedAdLoadCallback mRewardedAdLoadListener = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // The loaded flag is cleared first, so callers polling it see no ad while the reload
            // below is in progress.
            mVideoLoaded = false;
            LogUtil.LogDByDebug("onRewardedAdFailedToLoad = " + adError.getCode());
            mDAUVideoListener.onVideoAdFailedToLoad("onRewardedAdFailedToLoad = " + adError.getCode());
            // A failed load schedules its own retry before the failure is reported.
            reloadVideoForFailed();
            reportRequestAd(mDAUVideoConfig);
            reportRotaRequestAd(mDAUVideoConfig);
            reportRotaRequestAdFail(mDAUVideoConfig, videoStartTime);
            reportRequestAdError(mDAUVideoConfig, adError.getCode(), adError.getMessage(), videoStartTime);
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(adError.getCode(), adError.getMessage()));
        }

        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            // The flag, ad and adapter name are set before the listener is told, so the listener
            // can show the ad right away.
            mVideoLoaded = true;
            mVideoAd = rewardedAd;
            mVideoLoadName = "";
            if (mVideoAd.getResponseInfo() != null) {
                // The adapter name stays "" when there is no response info. It then never equals
                // ADMOB_ADAPTER_NAME, so the ad is handled as a mediated one.
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
                creativeIdMap.put(mDAUVideoConfig, mVideoAd.getResponseInfo().getResponseId());
            }
            LogUtil.LogDByDebug("Admob Video Loaded name : " + mVideoLoadName);
            mDAUVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
            // Request and success counts are sent here only for AdMob's own adapter. Rotation
            // counts below are sent for every adapter.
            if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)){
                reportRequestAd(mDAUVideoConfig);
                reportRequestAdScucess(mDAUVideoConfig, videoStartTime);
            }
            reportRotaRequestAd(mDAUVideoConfig);
            ErrorMsgManager.getInstance().reportAdSuccess();
            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    if (adValue != null) {
                        // Values arrive in micros. For example, 1,500,000 micros becomes 1.5.
                        PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1000000.0,
                                platformId, mDAUVideoConfig.adzCode, mVideoLoadName);
                        purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                        if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                            purchaseInfo.setCreativeId(getCreative(mDAUVideoConfig));
                        }
                        // The price filter is checked before the zero check, so filtered events
                        // never reach the eCPM callback or the price report.
                        if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo, mDAUVideoConfig.priceFilterMap)) {
                            return;
                        }
                        // Zero or negative values are dropped, so the eCPM callback and price
                        // reports only ever see positive revenue.
                        if(adValue.getValueMicros() <= 0){
                            return;
                        }

                        AdsManager.getInstance().ecpmCallBack(mDAUVideoConfig.adzType, PriceFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000.0);

                        String price = PriceFormatUtils.formatPrice(adValue.getValueMicros());
                        // AdMob's own adapter reports the price against the config. For mediated
                        // adapters, the price goes to the current show id if one exists. Otherwise
                        // it is saved against adzId to be matched when the show is reported.
                        if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                            reportPrice(mDAUVideoConfig, price, 1);
                        } else {
                            String showId = ReportManager.getInstance().getShowIdValue(mDAUVideoConfig.adzId);
                            if (!TextUtils.isEmpty(showId)) {
                                ReportManager.getInstance().reportPrice(showId, price, mDAUVideoConfig.adzUnionIdVals);
                            } else {
                                ReportManager.getInstance().saveShowPrice(mDAUVideoConfig.adzId, price);
                            }
                        }
                    }
                }
            });
            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    LogUtil.LogDByDebug("admob onRewardedAd Clicked");
                    // Clicks, show errors and shows are reported here only for AdMob's own
                    // adapter. The listener is called for every adapter.
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUVideoConfig);
                    }
                    mDAUVideoListener.onVideoAdClick();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    LogUtil.LogDByDebug("admob onRewardedAdClosed");
                    closeVideo();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    LogUtil.LogDByDebug("admob onRewardedAdFailedToShow error : "
                            + adError.getCode());
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdImpression() {
                    LogUtil.LogDByDebug("admob onRewardedAd onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    LogUtil.LogDByDebug("admob onRewardedAdOpened");
                    mDAUVideoListener.onVideoStarted();
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        setVideoShowTime();
                        reportShowAd(mDAUVideoConfig);
                        // Each format clears its own show timeout id: 1 for the rewarded video, 2
                        // for the rewarded interstitial, 3 for the custom video.
                        removeShowTimeout(1);
                    }
                }
            });

        }
    };

    /**
     * This mirrors the rewarded video callback but uses the rewarded-interstitial state, start
     * time and retry.
     */
    RewardedInterstitialAdLoadCallback insertVideoAdLoadCallback = new RewardedInterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            mInsertVideoLoaded = false;
            LogUtil.LogDByDebug("InsertVideo AdFailedToLoad = " + adError.getCode());
            mDAUInsertVideoListener.onVideoAdFailedToLoad("InsertVideo AdFailedToLoad = "
                    + adError.getCode());
            reloadInsertVideoForFailed();
            reportRequestAd(mDAUInsertVideoConfig);
            reportRotaRequestAd(mDAUInsertVideoConfig);
            reportRotaRequestAdFail(mDAUInsertVideoConfig, videoInterStartTime);
            reportRequestAdError(mDAUInsertVideoConfig, adError.getCode(), adError.getMessage(), videoInterStartTime);
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(adError.getCode(), adError.getMessage()));

        }

        @Override
        public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
            mInsertVideoLoaded = true;
            mInsertVideoAd = rewardedInterstitialAd;
            mInsertVideoLoadName = "";
            if (mInsertVideoAd.getResponseInfo() != null) {
                mInsertVideoLoadName = mInsertVideoAd.getResponseInfo().getMediationAdapterClassName();
                creativeIdMap.put(mDAUInsertVideoConfig, mInsertVideoAd.getResponseInfo().getResponseId());

            }
            LogUtil.LogDByDebug("Admob Insert Video Loaded name : " + mInsertVideoLoadName);
            mDAUInsertVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUInsertVideoConfig, videoInterStartTime);
            if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)){
                reportRequestAd(mDAUInsertVideoConfig);
                reportRequestAdScucess(mDAUInsertVideoConfig, videoInterStartTime);
            }
            reportRotaRequestAd(mDAUInsertVideoConfig);
            ErrorMsgManager.getInstance().reportAdSuccess();
            mInsertVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    if (adValue != null) {
                        PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1000000.0,
                                platformId, mDAUInsertVideoConfig.adzCode, mInsertVideoLoadName);
                        purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                        if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                            purchaseInfo.setCreativeId(getCreative(mDAUInsertVideoConfig));
                        }
                        if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo, mDAUInsertVideoConfig.priceFilterMap)) {
                            return;
                        }
                        // Same order as the video callback: filter first, then non-positive values
                        // are dropped.
                        if(adValue.getValueMicros() <=0){
                            return;
                        }
                        AdsManager.getInstance().ecpmCallBack(mDAUInsertVideoConfig.adzType, PriceFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000.0);

                        String price = PriceFormatUtils.formatPrice(adValue.getValueMicros());
                        if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                            reportPrice(mDAUInsertVideoConfig, price, 1);
                        } else {
                            String showId = ReportManager.getInstance().getShowIdValue(mDAUInsertVideoConfig.adzId);
                            if (!TextUtils.isEmpty(showId)) {
                                ReportManager.getInstance().reportPrice(showId, price, mDAUInsertVideoConfig.adzUnionIdVals);
                            } else {
                                ReportManager.getInstance().saveShowPrice(mDAUInsertVideoConfig.adzId, price);
                            }
                        }
                    }
                }
            });
            mInsertVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    LogUtil.LogDByDebug("admob InsertVideo Clicked");
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUInsertVideoConfig);
                    }
                    mDAUInsertVideoListener.onVideoAdClick();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    LogUtil.LogDByDebug("admob InsertVideo AdClosed");
                    closeInsertVideo();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    LogUtil.LogDByDebug("admob InsertVideo FailedToShow error : "
                            + adError.getCode());
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUInsertVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdImpression() {
                    LogUtil.LogDByDebug("admob InsertVideo onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    LogUtil.LogDByDebug("admob InsertVideo AdOpened");
                    mDAUInsertVideoListener.onVideoStarted();
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        setVideoShowTime();
                        reportShowAd(mDAUInsertVideoConfig);
                        removeShowTimeout(2);
                    }
                }
            });
        }
    };


    /**
     * This is a second RewardedAd slot with its own state, listener, start time and retry, so it
     * can load and show independently of mVideoAd.
     */
    RewardedAdLoadCallback customVideoAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            mCustomVideoLoaded = false;
            LogUtil.LogDByDebug("onCustomRewardedAdFailedToLoad = " + adError.getCode());
            mDAUCustomVideoListener.onVideoAdFailedToLoad("onCustomRewardedAdFailedToLoad = " + adError.getCode());
            reloadCustomVideoForFailed();
            reportRequestAd(mDAUCustomVideoConfig);
            reportRotaRequestAd(mDAUCustomVideoConfig);
            reportRotaRequestAdFail(mDAUCustomVideoConfig, customVideoStartTime);
            reportRequestAdError(mDAUCustomVideoConfig, adError.getCode(), adError.getMessage(), customVideoStartTime);
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(adError.getCode(), adError.getMessage()));

        }

        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            mCustomVideoLoaded = true;
            LogUtil.LogDByDebug("admob onCustomRewardedAdLoaded");
            mCustomVideoAd = rewardedAd;
            mCustomVideoLoadName = "";
            if (mCustomVideoAd.getResponseInfo() != null) {
                mCustomVideoLoadName = mCustomVideoAd.getResponseInfo().getMediationAdapterClassName();
                creativeIdMap.put(mDAUCustomVideoConfig, mCustomVideoAd.getResponseInfo().getResponseId());
            }
            LogUtil.LogDByDebug("Admob CustomVideo Loaded name : " + mCustomVideoLoadName);
            mDAUCustomVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUCustomVideoConfig, customVideoStartTime);
            if (TextUtils.equals(mCustomVideoLoadName, ADMOB_ADAPTER_NAME)){
                reportRequestAd(mDAUCustomVideoConfig);
                reportRequestAdScucess(mDAUCustomVideoConfig, customVideoStartTime);
            }
            reportRotaRequestAd(mDAUCustomVideoConfig);
            ErrorMsgManager.getInstance().reportAdSuccess();
            mCustomVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {

                    if (adValue != null) {
                        PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1000000.0,
                                platformId, mDAUCustomVideoConfig.adzCode, mCustomVideoLoadName);
                        purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                        if (TextUtils.equals(mCustomVideoLoadName, ADMOB_ADAPTER_NAME)) {
                            purchaseInfo.setCreativeId(getCreative(mDAUCustomVideoConfig));
                        }
                        if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo, mDAUCustomVideoConfig.priceFilterMap)) {
                            return;
                        }
                        if(adValue.getValueMicros() <=0){
                            return;
                        }
                        // For example, 250,000 micros reaches the eCPM callback as 0.25.
                        AdsManager.getInstance().ecpmCallBack(mDAUCustomVideoConfig.adzType, PriceFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000.0);
                        String price = PriceFormatUtils.formatPrice(adValue.getValueMicros());
                        if (TextUtils.equals(mCustomVideoLoadName, ADMOB_ADAPTER_NAME)) {
                            reportPrice(mDAUCustomVideoConfig, price, 1);
                        } else {
                            String showId = ReportManager.getInstance().getShowIdValue(mDAUCustomVideoConfig.adzId);
                            if (!TextUtils.isEmpty(showId)) {
                                ReportManager.getInstance().reportPrice(showId, price, mDAUCustomVideoConfig.adzUnionIdVals);
                            } else {
                                ReportManager.getInstance().saveShowPrice(mDAUCustomVideoConfig.adzId, price);
                            }
                        }
                    }
                }
            });
            mCustomVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    LogUtil.LogDByDebug("admob onCustomRewardedAd Clicked");
                    if (TextUtils.equals(mCustomVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUCustomVideoConfig);
                    }
                    mDAUCustomVideoListener.onVideoAdClick();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    LogUtil.LogDByDebug("admob onCustomRewardedAdClosed");
                    closeCustomVideo();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    LogUtil.LogDByDebug("admob onCustomRewardedAdFailedToShow error : "
                            + adError.getCode());
                    if (TextUtils.equals(mCustomVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUCustomVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdImpression() {
                    LogUtil.LogDByDebug("admob onCustomRewardedAd onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    LogUtil.LogDByDebug("admob onCustomRewardedAdOpened");
                    mDAUCustomVideoListener.onVideoStarted();
                    if (TextUtils.equals(mCustomVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        setVideoShowTime();
                        reportShowAd(mDAUCustomVideoConfig);
                        removeShowTimeout(3);
                    }
                }
            });
        }
    };

    /**
     * There is a separate retry counter for each rewarded slot, so failures in one slot do not
     * affect another slot's retries.
     */
    private int reloadCount =0,reloadInsertCount=0,reloadCustomCount=0;
    /**
     * Pairs by index with ads_clcik_levels; both arrays must keep the same length (10). For
     * example, 20 clicks maps to level 5.
     */
    private final int ads_clcik_nums[] = {1,3,5,10,20,50,100,200,500,1000};

    private final int ads_clcik_levels[] = {1,2,3,4,5,6,7,8,9,10};

}
