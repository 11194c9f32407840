package com.ads.manager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.adv.core.AdsManager;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.report.ReportManager;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;
import java.util.HashMap;

import adconfig.AdzConfig2;
import adconfig.BannerConfig;
import adconfig.VideoAdConfig;
import adconfig.InterstitialConfig;
import ad.callbacks.AdBasicListener;
import ad.callbacks.VideoPlaybackListener;
import ad.callbacks.AdStatusListener;

/**
 * Admob ad manager that drives a collapsible banner and a third banner on AdView, and stores the
 * ids for custom video and gameplay interstitials. Every init method first records its config and
 * listener, then returns early if getAppIdPid rejects the union id values, so the ad unit id in
 * adUnitId is only used after that check passes.
 */
public class AdmobAdsManager extends AdManagerBase {
    private static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
    /**
     * Platform id sent with every paid-event purchase record built here.
     */
    private static int platformId = 108;
    private AdView mCollaspBanner = null;
    private AdView mBanner3 = null;
    private VideoPlaybackListener mDAUCustomVideoListener = null;
    private VideoAdConfig mDAUCustomVideoConfig = null;
    private AdStatusListener mDAUInterstitialGamePlayListener = null;
    private InterstitialConfig mDAUInterstitialGamePlayConfig = null;
    private InterstitialAdLoadCallback mGamePlayInterAdLoadListener = null;
    private BannerConfig mDAUCollaspBannerConfig = null;
    private AdBasicListener mDAUCollaspBannerListener = null;
    private BannerConfig mDAUBanner3Config = null;
    private AdBasicListener mDAUBanner3Listener = null;
    private boolean mMobileAdsInit = false;
    private String mCollaspBannerLoadName;
    private String mBanner3LoadName;
    private String mGamePlayInterPid;
    private String mInterGamePlayAdzId;
    private int mBannerHeight;
    String adUnitId = null;
    private Context mContext;
    private Handler mHandler;
    private boolean mCollaspBannerLoaded = false;
    private boolean mBanner3Loaded = false;
    private boolean mHasCollaspBannerClick = false;
    private boolean mHasBanner3Click = false;

    private String mCustomVideoIds = "";
    private String mCustomVideoAdzId;
    private HashMap<AdzConfig2, String> creativeIdMap = new HashMap<>();
    /**
     * These start times are set only once, when the object is built, so every request report
     * measures from construction and not from the latest load.
     */
    private double collaspBannerStartTime = System.currentTimeMillis();
    private double banner3StartTime = System.currentTimeMillis();

    Runnable banner3RefreshTask;

    // Reloads the collapsible banner after its refresh interval
    Runnable collaspRefreshTask;

    @Override
    public void initCollaspBanner(final BannerConfig config, Context context, final AdBasicListener listener, ViewGroup containerView) {
        // The handler is made lazily on the main looper, and both banner inits share it for retry
        // and refresh posts. Callbacks that post to it rely on an init having run first.
        mContext = context;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mDAUCollaspBannerConfig = config;
        mDAUCollaspBannerListener = listener;
        LogUtil.LogDByDebug("初始化AdmobCollaspBanner mMobileAdsInit : " + mMobileAdsInit);
        initBannerRootViewIfNeed(containerView);
        // On failure this returns before the old banner is destroyed, so a previous mCollaspBanner
        // stays alive with its old listener.
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }
        if (mCollaspBanner != null) {
            mCollaspBanner.destroy();
        }
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                LogUtil.LogDByDebug("Admob CollaspBanner onAdClicked mHasCollaspBannerClick : " + mHasCollaspBannerClick);
                // Only the first click after each impression is reported. onAdImpression clears
                // the flag again, so repeat taps on one impression count once.
                if (!mHasCollaspBannerClick) {
                    mHasCollaspBannerClick = true;
                    if (TextUtils.equals(mCollaspBannerLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(config);
                    }
                    listener.onClickAd();
                }
            }

            @Override
            public void onAdClosed() {
                LogUtil.LogDByDebug("Admob CollaspBanner Closed");
                listener.onCloseAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // The failed load is retried after 15000 ms, which is 15 s. The retry repeats on
                // every failure, with no cap.
                mCollaspBannerLoaded = false;
                LogUtil.LogDByDebug("Admob CollaspBanner FailedToLoad = " + adError.getCode());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCollaspBannerAds();
                    }
                }, 15000);
                // On failure the request is always reported, whatever the adapter. On success the
                // plain request report is sent only for the Admob adapter.
                reportRequestAd(config);
                reportRotaRequestAd(config);
                reportRotaRequestAdFail(config, collaspBannerStartTime);
                reportRequestAdError(config, adError.getCode(), adError.getMessage(), collaspBannerStartTime);
                listener.onReceiveAdFailed("Admob CollaspBanner FailedToLoad = " + adError.getCode());
                ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(adError.getCode(), adError.getMessage()));
            }

            @Override
            public void onAdImpression() {
                LogUtil.LogDByDebug("Admob CollaspBanner onAdImpression");
                // The adapter name is read again at impression, because the name stored at load
                // may have been cleared or may differ.
                if (mCollaspBanner.getResponseInfo() != null) {
                    mCollaspBannerLoadName = mCollaspBanner.getResponseInfo().getMediationAdapterClassName();
                    LogUtil.LogDByDebug("Admob CollaspBanner onAdImpression " + mCollaspBannerLoadName);
                }
                if (TextUtils.equals(mCollaspBannerLoadName, ADMOB_ADAPTER_NAME)) {
                    reportShowAd(config);
                }

                mHasCollaspBannerClick = false;
                listener.onShowAd();
                reportPlatformBack(mDAUCollaspBannerConfig);
                // banRefreshTime is in seconds and becomes milliseconds here, so 30 gives 30000.
                // Any pending refresh is removed first, so only one refresh is ever queued.
                int interval = new Double(mDAUCollaspBannerConfig.banRefreshTime * 1000D).intValue();
                mHandler.removeCallbacks(collaspRefreshTask);
                mHandler.postDelayed(collaspRefreshTask, interval);
            }

            @Override
            public void onAdLoaded() {
                LogUtil.LogDByDebug("Admob CollaspBanner Loaded");
                mCollaspBannerLoaded = true;
                // The name is reset before it is read, so a response with no info leaves it empty
                // and the ad counts as not from Admob.
                mCollaspBannerLoadName = "";
                if (mCollaspBanner.getResponseInfo() != null) {
                    mCollaspBannerLoadName = mCollaspBanner.getResponseInfo().getMediationAdapterClassName();
                    // The response id is kept per config so that getCreative can attach it to
                    // later paid events.
                    creativeIdMap.put(config, mCollaspBanner.getResponseInfo().getResponseId());
                }
                LogUtil.LogDByDebug("Admob CollaspBanner Loaded name : " + mCollaspBannerLoadName);
                if (TextUtils.equals(mCollaspBannerLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(config);
                    reportRequestAdScucess(config, collaspBannerStartTime);
                }
                reportRotaRequestAd(config);
                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(config, collaspBannerStartTime);
                ErrorMsgManager.getInstance().reportAdSuccess();
            }

            @Override
            public void onAdOpened() {
                LogUtil.LogDByDebug("Admob CollaspBanner onAdOpened");
            }
        };
        mCollaspBanner = new AdView(context);
        mCollaspBanner.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                if (adValue != null) {
                    // valueMicros / 1e6 turns micros into currency units, so 1500000 becomes 1.5.
                    PurchaseReporter.PurchaseInfo adInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1e6d, platformId,
                            config.adzCode, mCollaspBannerLoadName);
                    adInfo.setPrecisionType(adValue.getPrecisionType());
                    if (TextUtils.equals(mCollaspBannerLoadName, ADMOB_ADAPTER_NAME)) {
                        adInfo.setCreativeId(getCreative(config));
                    }

                    // The price filter check runs before the zero check. A filtered event returns
                    // before any ecpm or price report.
                    if (!PurchaseReporter.getInstance().canReportAdmobPurchase(adInfo, config.priceFilterMap)) {
                        return;
                    }
                    if (adValue.getValueMicros() <= 0) {
                        return;
                    }

                    // Only the collapsible banner sends this ecpm callback. Banner3 reports the
                    // price but never the ecpm.
                    AdsManager.getInstance().ecpmCallBack(config.adzType, PriceFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1e6d);
                    String value = PriceFormatUtils.formatPrice(adValue.getValueMicros());
                    if (TextUtils.equals(mCollaspBannerLoadName, ADMOB_ADAPTER_NAME)) {
                        reportPrice(config, value, 1);
                    } else {
                        // For non-Admob adapters the price is tied to the current show id. If
                        // there is no show id yet, it is saved under adzId for later.
                        String showId = ReportManager.getInstance().getShowIdValue(config.adzId);
                        if (!TextUtils.isEmpty(showId)) {
                            ReportManager.getInstance().reportPrice(showId, value, config.adzUnionIdVals);
                        } else {
                            ReportManager.getInstance().saveShowPrice(config.adzId, value);
                        }
                    }
                }
            }
        });
        LogUtil.LogDByDebug("初始化AdmobCollaspBanner mPid " + adUnitId);
        mCollaspBanner.setAdUnitId(adUnitId);
        AdSize adSize;
        Configuration config2 = context.getResources().getConfiguration();
        // Portrait uses the full screen width. Landscape uses a fixed 360 dp adaptive anchored
        // size.
        if (config2.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adSize = getAdSize(CommonUtil.getScreenWidth(mContext));
        } else {
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
        }
        // Both banner inits write the same mBannerHeight, so whichever ran last sets the value.
        mBannerHeight = adSize.getHeightInPixels(context);
        mCollaspBanner.setAdSize(adSize);
        mCollaspBanner.setAdListener(adListener);
    }

    @Override
    public void initBanner3(final BannerConfig config, Context context, final AdBasicListener listener, ViewGroup containerView) {
        mContext = context;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mDAUBanner3Config = config;
        mDAUBanner3Listener = listener;
        LogUtil.LogDByDebug("初始化AdmobBanner3 mMobileAdsInit : " + mMobileAdsInit);
        initBannerRootViewIfNeed(containerView);
        // Here the listener is built before the id check. Only the AdView creation is skipped when
        // the check fails.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                LogUtil.LogDByDebug("Admob Banner3 onAdClicked mHasBanner3Click : " + mHasBanner3Click);
                if (!mHasBanner3Click) {
                    mHasBanner3Click = true;
                    if (TextUtils.equals(mBanner3LoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(config);
                    }
                    listener.onClickAd();
                }
            }

            // Unlike the collapsible banner, close is only logged and never passed to the
            // listener.
            @Override
            public void onAdClosed() {
                LogUtil.LogDByDebug("Admob Banner3 Closed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                mBanner3Loaded = false;
                LogUtil.LogDByDebug("Admob Banner3 FailedToLoad = " + adError.getCode());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner3Ads();
                    }
                }, 15000);
                reportRequestAd(config);
                reportRotaRequestAd(config);
                reportRotaRequestAdFail(config, banner3StartTime);
                reportRequestAdError(config, adError.getCode(), adError.getMessage(), banner3StartTime);
                listener.onReceiveAdFailed("Admob Banner3 FailedToLoad = " + adError.getCode());
                ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(adError.getCode(), adError.getMessage()));
            }

            @Override
            public void onAdImpression() {
                LogUtil.LogDByDebug("Admob Banner3 onAdImpression");
                if (mBanner3.getResponseInfo() != null) {
                    mBanner3LoadName = mBanner3.getResponseInfo().getMediationAdapterClassName();
                    LogUtil.LogDByDebug("Admob Banner3 onAdImpression " + mBanner3LoadName);
                }
                if (TextUtils.equals(mBanner3LoadName, ADMOB_ADAPTER_NAME)) {
                    reportShowAd(config);
                }
                mHasBanner3Click = false;
                listener.onShowAd();
                // Banner3 schedules no refresh on impression. banner3RefreshTask is never posted
                // here.
                reportPlatformBack(mDAUBanner3Config);
            }

            @Override
            public void onAdLoaded() {
                LogUtil.LogDByDebug("Admob Banner3 Loaded");
                mBanner3Loaded = true;
                // Unlike the collapsible banner, this stores no creative id, so getCreative for
                // this config depends on what creativeIdMap already holds.
                mBanner3LoadName = "";
                if (mBanner3.getResponseInfo() != null) {
                    mBanner3LoadName = mBanner3.getResponseInfo().getMediationAdapterClassName();
                }
                LogUtil.LogDByDebug("Admob Banner3 Loaded name : " + mBanner3LoadName);
                if (TextUtils.equals(mBanner3LoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(config);
                    reportRequestAdScucess(config, banner3StartTime);
                }
                reportRotaRequestAd(config);
                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(config, banner3StartTime);
                ErrorMsgManager.getInstance().reportAdSuccess();
            }

            @Override
            public void onAdOpened() {
                LogUtil.LogDByDebug("Admob Banner3 onAdOpened");
            }
        };
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }
        if (mBanner3 != null) {
            mBanner3.destroy();
        }
        mBanner3 = new AdView(context);
        mBanner3.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                if (adValue != null) {
                    PurchaseReporter.PurchaseInfo adInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1e6d, platformId,
                            config.adzCode, mBanner3LoadName);
                    adInfo.setPrecisionType(adValue.getPrecisionType());
                    if (TextUtils.equals(mBanner3LoadName, ADMOB_ADAPTER_NAME)) {
                        adInfo.setCreativeId(getCreative(config));
                    }

                    if (!PurchaseReporter.getInstance().canReportAdmobPurchase(adInfo, config.priceFilterMap)) {
                        return;
                    }
                    if (adValue.getValueMicros() <= 0) {
                        return;
                    }
                    String value = PriceFormatUtils.formatPrice(adValue.getValueMicros());
                    if (TextUtils.equals(mBanner3LoadName, ADMOB_ADAPTER_NAME)) {
                        reportPrice(config, value, 1);
                    } else {
                        String showId = ReportManager.getInstance().getShowIdValue(config.adzId);
                        if (!TextUtils.isEmpty(showId)) {
                            ReportManager.getInstance().reportPrice(showId, value, config.adzUnionIdVals);
                        } else {
                            ReportManager.getInstance().saveShowPrice(config.adzId, value);
                        }
                    }
                }
            }
        });
        LogUtil.LogDByDebug("初始化AdmobBanner3 mPid " + adUnitId);
        mBanner3.setAdUnitId(adUnitId);
        AdSize adSize;
        Configuration config2 = context.getResources().getConfiguration();
        if (config2.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adSize = getAdSize(CommonUtil.getScreenWidth(mContext));
        } else {
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
        }
        mBannerHeight = adSize.getHeightInPixels(context);
        mBanner3.setAdSize(adSize);
        mBanner3.setAdListener(adListener);
    }

    @Override
    public void initCustomVideo(VideoAdConfig config, Context context, VideoPlaybackListener listener) {
        mContext = context;
        mDAUCustomVideoConfig = config;
        mDAUCustomVideoListener = listener;
        LogUtil.LogDByDebug("initCustomVideo mMobileAdsInit : " + mMobileAdsInit);
        // Null config or null listener returns before getAppIdPid runs. The fields are still
        // overwritten with these values.
        if (mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null) {
            return;
        }
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }
        mCustomVideoAdzId = config.adzId;
        LogUtil.LogDByDebug("initCustomVideo");
        // The unit id is copied now, because adUnitId is shared and the next init call overwrites
        // it.
        mCustomVideoIds = adUnitId;
    }

    @Override
    public void initGamePlayInterstitial(final InterstitialConfig config, Context context, final AdStatusListener listener) {
        mContext = context;
        mDAUInterstitialGamePlayConfig = config;
        mDAUInterstitialGamePlayListener = listener;

        // Setup goes ahead only when playinters equals 3. Any other value stops it after the
        // config and listener fields have already been replaced.
        if (null == mDAUInterstitialGamePlayConfig || listener == null || config.playinters != 3) {
            return;
        }
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }
        mGamePlayInterPid = adUnitId;
        mInterGamePlayAdzId = config.adzId;
        // The load callback is built once here from the listener passed in. A later init replaces
        // it.
        mGamePlayInterAdLoadListener = addGamePlayInterAdLoadListener(listener);
    }
}
