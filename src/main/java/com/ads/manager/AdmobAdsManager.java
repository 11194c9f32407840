/*
 * Loads, shows and reports Google Mobile Ads interstitials, rewarded videos, rewarded
 * interstitials, three banner kinds and app-open splash ads through one lazily created singleton.
 * Each init method stores a config and listener and resolves an ad unit id through getAppIdPid;
 * each load method sets a needLoad flag first, so initAdmobSDK can replay pending loads once the
 * SDK reports success. Loads are wrapped in AdsNetControllerUtils time tasks posted on the
 * main-thread mHandler. SDK callbacks keep the loaded ad, its mediation adapter class name and
 * response id, then call report helpers that send upType-coded params to ReportParamsHelper and
 * AdsEventReporter. Show methods post a ShowTimeoutHandler message that the matching shown
 * callback removes, and close handlers schedule the next load.
 */
package com.ads.manager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.ads.adapters.AdmobAdapter;
import com.ads.adapters.AdmobConstants;
import com.ads.adapters.AdmobInitManager;
import com.ads.adapters.BaseSdkManager;
import com.adv.core.AdsManager;
import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.common.route.WelcomeActRoute;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.jh.manager.AdManagerBase;
import com.jh.report.ReportManager;
import com.jh.sdk.AdsEventReporter;
import com.jh.sdk.AdsSdkController;
import com.jh.sdk.ReportParamsHelper;
import com.jh.view.BannerTouchLayout;
import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.AppUtil;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.FullScreenViewUtil;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import adconfig.BannerConfig;
import adconfig.VideoAdConfig;
import adconfig.SplashConfig;
import adconfig.InterstitialConfig;
import adconfig.AdzConfig2;

import ad.callbacks.SimpleAdListener;
import ad.callbacks.VideoPlaybackListener;
import ad.callbacks.AdStatusListener;
import ad.callbacks.BannerCollapseListener;
import ad.callbacks.AdBasicListener;
import adevent.EventNames;
import torrotra.ClickCounter;
import torrotra.EventReporter;
import torrotra.LevelCounter;
import torrotra.CommonParamsHolder;

/**
 * Admob 聚合
 *
 * Admob ad manager that drives a collapsible banner and a third banner on AdView, and stores the
 * ids for custom video and gameplay interstitials. Every init method first records its config and
 * listener, then returns early if getAppIdPid rejects the union id values, so the ad unit id in
 * adUnitId is only used after that check passes.
 *
 * Bridges this manager's interstitial, rewarded, rewarded-interstitial, banner and splash slots to
 * the Google Mobile Ads SDK. Every load call only queues work and returns early until
 * mMobileAdsInit is true.
 *
 * For admob SDK manager
 */
public class AdmobAdsManager extends AdManagerBase {
	/**
	 * These static fields are not final, so any reassignment changes the value for every instance
	 * of this class.
	 *
	 * This is the mediation adapter class name that AdMob returns for its own demand. Comparing
	 * against it separates direct AdMob fills from mediated ones throughout this class.
	 */
	private static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter"; // admob聚合名称
	/**
	 * Banner rotation states kept in bannerRotationType: NORMAL (0) means no refresh is queued,
	 * LOADING (1) means bannerLoadTask is posted or about to run, and OVER (2) means the task
	 * fired while the banner was paused. startBannerRefresh posts the task after the full refresh
	 * interval from NORMAL, posts it at once from OVER, and does nothing from LOADING.
	 */
	private static int BANNER_ROTATION_TYPE_LOADING = 1;
	private static int BANNER_ROTATION_TYPE_OVER = 2;
	private static long ONE_HOUR_TIME = 3600L;
	private static int TIME_OUT = 3000;
	public static String TestDevicesId;
	/**
	 * Static, so the last position passed to showBanner, showBanner3 or showCollaspBanner is kept
	 * here and shared with later layout calls. showNormalBannerLayout reads 2 as top and every
	 * other value as bottom; showBanner3Layout only treats 302 as top.
	 */
	private static int mAdPos;
	/**
	 * Platform number passed into every PurchaseInfo and written as platformId by getReportMap;
	 * createBaseNewEvent writes the literal 108 instead of reading this field.
	 */
	private static int platformId = 108;
	/**
	 * Created once by resetBannerAdView and re-attached to parentLayout on every banner show. It
	 * holds mBannerCantiner, which in turn holds whichever AdView is currently shown, so all three
	 * banner kinds share this one container.
	 */
	private RelativeLayout bottomContainer;
	/**
	 * True when initBanner gets a refresh interval under 30 seconds; only then does the
	 * handler-driven rotation through bannerLoadTask run, and the failure handler waits
	 * bannerRefreshRateSec instead of a fixed 15 seconds.
	 */
	private boolean isBannerCustomRefresh;
	/**
	 * Cleared by loadBannerAds before each request and set by showNormalBannerLayout or the first
	 * failure; the banner failure handler reads it to decide whether it still has to schedule a
	 * retry itself.
	 */
	private boolean isBannerHasResult;
	private String mBanner3LoadName;
	private String mBannerAdzId;
	private int mBannerDstY;
	/**
	 * Pixel height of the last AdSize computed by initBanner, initCollaspBanner or initBanner3, so
	 * the most recent init wins. showNormalBannerLayout sizes the container with it and
	 * getBannerHeight returns it once positive.
	 */
	private int mBannerHeight;
	private String mBannerLoadName;
	private String mCollaspBannerLoadName;
	private Context mContext;
	private String mCustomVideoAdzId;
	private String mCustomVideoLoadName;
	private BannerConfig mDAUBannerConfig;
	private VideoAdConfig mDAUInsertVideoConfig;
	private VideoPlaybackListener mDAUInsertVideoListener;
	private InterstitialConfig mDAUInterstitialConfig;
	private AdStatusListener mDAUInterstitialListener;
	private SimpleAdListener mDAUSplashListener;
	private SplashConfig mDAUSplashconfig;
	private VideoAdConfig mDAUVideoConfig;
	private VideoPlaybackListener mDAUVideoListener;
	private String mGamePlayInterPid;
	private String mGamePlayIntersLoadName;
	/**
	 * Main-looper handler created in startRquestAds and lazily by initCollaspBanner and
	 * initBanner3. loadBanner, loadInterstitial, the reload helpers and hiddenCollaspBanner post
	 * to it without a null check, so startRquestAds has to run before them.
	 */
	private Handler mHandler;
	private String mInsertVideoAdzId;
	private String mInsertVideoLoadName;
	private InterstitialAdLoadCallback mInterAdLoadListener;
	private String mInterAdzId;
	private String mInterGamePlayAdzId;
	private String mInterPid;
	/**
	 * Close time in milliseconds shared by both interstitial slots; showInterstitial and
	 * showGamePlayInterstitial ignore calls that arrive within 2000 ms of either close.
	 */
	private long mIntersCloseTime;
	private String mIntersLoadName;
	/**
	 * Receives delayed show-timeout messages whose what value names the slot; created in
	 * startRquestAds, and postShowTimeout and removeShowTimeout do nothing while it is null.
	 */
	private ShowTimeoutHandler mShowTimeoutHandler;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private String mVideoAdzId;
	private String mVideoLoadName;
	// banner parent view
	private RelativeLayout parentLayout;
	/**
	 * Working outputs of getAppIdPid. Each init copies adUnitId into its own slot field right
	 * after the call, because the next init of any slot overwrites it; initBanner,
	 * initCollaspBanner and initBanner3 set it on their AdView straight away.
	 */
	String admobAppId = null;
	String adUnitId = null;
	// AdMob ad instance.
	private AdView mBanner = null;
	private AdView mCollaspBanner = null;
	private AdView mBanner3 = null;
	/**
	 * Last loaded interstitial for each slot; replaced by every successful load and shown from
	 * showInterstitial or showGamePlayInterstitial while the matching load flag is true.
	 */
	private InterstitialAd mInterstitialAd = null, mInterstitialAdGamePlay = null;
	/**
	 * Guards so each close handler runs once per show: the SDK dismissal callback and the
	 * full-screen overlay touch can both call it. Show methods reset the flag to false just before
	 * calling show.
	 */
	private boolean isInterClose = false, isGamePlayInterClose = false;
	private boolean isVideoClose = false, isCustomVideoClose = false;
	/**
	 * Set by each AdView's onAdLoaded and cleared on failure; show methods return early while they
	 * are false. The collapsible and third banners also clear theirs when hidden, because their
	 * views are destroyed then.
	 */
	private boolean mBannerLoaded = false;
	private boolean mCollaspBannerLoaded = false;
	private boolean mBanner3Loaded = false;
	//是否需要显示用于打开广告的变量 如果有个display与hide的操作则需要此变量 否则一些时机执行加载后不能展示广告
	private boolean mGameShowBanner =false;
	private RewardedAd mVideoAd = null;
	private boolean mVideoLoaded = false;
	private boolean isTimeOut = false;
	private int downNumber = 5;
	/**
	 * Set true by initAdmobSDK and by every reSet callback on SDK init success; no shown code sets
	 * it back to false. Every load method returns while it is false after recording its needLoad
	 * flag.
	 */
	private boolean mMobileAdsInit = false;
	private boolean isHighMemorySDK = false;
	/**
	 * Per adzId click state: reportShowAd stores false, the first reportClickAd after that flips
	 * it to true and reports a full click, and later clicks on the same show are sent only as
	 * re-click events. An adzId that was never shown has no key, so its clicks are not reported.
	 */
	private Map<String, Boolean> clickMap = new HashMap<>();

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile AdmobAdsManager instance = null;

	/**
	 * Set by reportShowAd and cleared by reportVideoCompleted, so each show report allows at most
	 * one completion report.
	 */
	protected boolean canReportVideoCompleted = false;
	/**
	 * Per-banner click de-duplication: onAdClicked and onAdOpened both report a click only while
	 * the flag is false. The normal banner clears it on load, the collapsible and third banners on
	 * impression.
	 */
	private boolean mHasBannerClick = false;
	private boolean mHasCollaspBannerClick = false;
	private boolean mHasBanner3Click = false;
	/**
	 * Milliseconds before a failed interstitial load is retried by reloadInters and
	 * reloadIntersGamePlay.
	 */
	private int DELAY_TIME = 30000;
	/**
	 * True while a failed-load retry for the interstitial is waiting in mHandler; the show method
	 * then reposts the retry runnable with zero delay, and the runnable clears the flag when it
	 * runs.
	 */
	private boolean isInterWaitLoad = false;
	private boolean isInterGamePlayWaitLoad = false;
	/**
	 * Ready flags read by isInterstitialReady and isGamePlayInterstitialReady; set in onAdLoaded
	 * and cleared right after show is called.
	 */
	private boolean mInterload = false;
	private boolean mInterGamePlayload = false;
	// 广告展示时间（秒）
	private long intersShowTime = 0L;
	/**
	 * Game-play interstitial show time in seconds, set only for direct AdMob demand;
	 * closeGamePlayInter subtracts it from the close time and zeroes it after reporting.
	 */
	private long gamePlayIntersShowTime = 0L;
	private boolean mVideoComplete = false;
	/**
	 * Ad unit ids copied from adUnitId by initInsertVideo and initCustomVideo; the load tasks pass
	 * them to the SDK load calls.
	 */
	private String mInsertVideoIds = "";
	private String mCustomVideoIds = "";
	private boolean isInsertVideoClose = false;
	private RewardedInterstitialAd mInsertVideoAd = null;
	private boolean mInsertVideoLoaded = false;
	private boolean mInsertVideoComplete = false;
	private boolean mCustomVideoLoaded = false;
	private boolean mCustomVideoComplete = false;
	private RewardedAd mCustomVideoAd = null;
	/**
	 * Overlay helper created lazily by getFullScreenView; show methods add it before showing and
	 * every close handler removes it.
	 */
	private FullScreenViewUtil fullScreenViewUtil = null;
	/**
	 * Millisecond start times stored as doubles; each is reset when its load is issued, and the
	 * report helpers subtract it from the current time and divide by 1000 to get fill or back
	 * times in seconds.
	 */
	private double splashStartTime = System.currentTimeMillis();
	private double bannerStartTime = System.currentTimeMillis();
	private double collaspBannerStartTime = System.currentTimeMillis();
	private double banner3StartTime = System.currentTimeMillis();
	private double interStartTime = System.currentTimeMillis();
	private double interGamePlayStartTime = System.currentTimeMillis();
	private double videoStartTime = System.currentTimeMillis();
	private double videoInterStartTime = System.currentTimeMillis();
	private double customVideoStartTime = System.currentTimeMillis();
	Runnable bannerRefreshRunnable;
	Runnable collaspBannerRefreshRunnable;
	Runnable banner3RefreshRunnable;
	RewardedAdLoadCallback videoLoadCallback;
	RewardedInterstitialAdLoadCallback insertVideoLoadCallback;
	RewardedAdLoadCallback customVideoLoadCallback;


    /**
     * Response id of the last load per config object, used as creative_id in paid, show and click
     * events. Lookup uses the config's equals and hashCode, and a config with no successful load
     * yields null from getCreative.
     */
    private HashMap<AdzConfig2, String> creativeIdMap = new HashMap<>();

    private final double limitTime = 300;

    private boolean showBanner3 = false;

    /**
     * Set by the reSet methods when the refreshed config is missing or not an AdMob one
     * (adzUnionType other than 1). Load methods and the queued time tasks check them, so a load
     * already queued is dropped when its flag changes before it fires.
     */
    private boolean stopLoadInter = false, stopLoadVideo = false,
            stopLoadGameInter = false, stopLoadCusVideo = false;

    /**
     * Set by loadAdsFirstinit; the reSet SDK-init callbacks start a load only after it is true, so
     * config refreshes before that point just record the new config.
     */
    private boolean isEnterGame = false;

    // banner rotation
    private long bannerRefreshRateSec = 30;
    /**
     * Set by bannerPause and cleared by resume and showBanner; while true, bannerLoadTask does not
     * load and leaves the rotation in the OVER state.
     */
    private boolean isBannerPausedOrDestroy = false;
    private int bannerRotationType = 0;
    /**
     * Rotation step posted by startBannerRefresh. It returns the state to NORMAL before loading;
     * startBannerRefresh is called again from showNormalBannerLayout after the next show, which
     * queues the following round.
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

    /**
     * Each flag records that a load was requested, even before SDK init; initAdmobSDK replays
     * every slot whose flag, config and listener are set. The reSet methods clear a flag when the
     * slot stops being served by AdMob.
     */
    private boolean needLoadBanner = false, needLoadCollaspBanner = false, needLoadBanner3 = false,
            needLoadInters = false, needLoadGameInters = false, needLoadVideo = false,
            needLoadInterVideo = false, needLoadCustomVideo = false;

    /**
     * Private so getInstance is the only way to create the manager.
     */
    private AdmobAdsManager(){

    }
    /**
     * Splash callbacks registered on AdmobAdapter by initSplash; they forward events to
     * mDAUSplashListener and send the request, show, click and failure reports for both cold
     * (hotsplash not 1) and hot splash configs.
     */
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

            // Only hot splash closes send the insert_close event.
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
            // A timeout reported by the adapter adds a request-timeout report (upType 10) on top
            // of the usual failure reports.
            if (TextUtils.equals(errorMsg, "splash_time_out")) {
                reportReqOutAdFail(adzConfig);
            }
            reportRotaRequestAdFail(adzConfig, splashStartTime);
            reportRequestAdError(adzConfig, 0, errorMsg, splashStartTime);
            // The welcome route is told the splash task finished even on failure, so its flow
            // continues without a splash.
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


            // A cold splash is shown as soon as it loads; a hot splash waits for showHotSplash.
            if(adzConfig.hotsplash != 1) {
                AdmobAdapter.getInstance().showSplash();
            }


            if (null != mDAUSplashListener) {
                mDAUSplashListener.onReceiveAdSuccess();
            }
            LogUtil.LogDByDebug("onAdLoad: " + appOpenAd.getResponseInfo());
            // The response id is kept for creative_id fields; when response info is null nothing
            // is stored and getCreative returns null for this config.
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
            // For hot splash the shown callback also sends the platform-back report and cancels
            // the type 14 timeout posted by showHotSplash.
            if(config.hotsplash == 1){
                reportPlatformBack(config);
                removeShowTimeout(14);
            }
        }
    };

    /**
     * Adapter class names matched exactly, one entry at a time, by isCustomCollasp.
     */
    private String[] collaspList = {
            "com.google.ads.mediation.inmobi.custom.InmobiCollaspAdapter",
            "com.google.ads.mediation.bigoads.custom.BigoCollaspBannerAdapter",
            "com.google.ads.mediation.mintegral.custom.MintegralCollaspBannerAdapter",
            "com.reklamup.ads.custom.AdmobCollaspBannerAdapter",
    };

    /**
     * Told when the collapsible banner cannot be shown or when collaspRefreshTask hides it, so the
     * caller can fall back to another banner.
     */
    private BannerCollapseListener collaspBannerShowListener;
    Runnable banner3RefreshTask = new Runnable() {
        @Override
        public void run() {
            loadCollaspBannerAds();
        }
    };
    /**
     * Posted by reloadCloseBanner3 ten seconds after hiddenBanner3; it rebuilds the view only when
     * the banner3 config and listener are set, then queues a load.
     */
    Runnable banner3ReloadRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug("Banner3 close reload ");
            // hiddenBanner3 destroyed the view, so a new one is built before loading.
            if (mDAUBanner3Config != null && mDAUBanner3Listener != null) {
                initBanner3(mDAUBanner3Config, mContext, mDAUBanner3Listener, null);
            }
            loadBanner3Ads();
        }
    };
    /**
     * Posted from the collapsible banner's impression callback after banRefreshTime seconds.
     * hiddenCollaspBanner destroys the view and schedules a rebuild ten seconds later, and the
     * listener then gets its result callback.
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
    /**
     * Interstitial retry runnable posted by reloadInters after 30 s, by reloadCloseInters after 3
     * s, or at once by showInterstitial while a retry is pending. Both load callbacks remove it so
     * a queued retry does not fire on top of a fresh result.
     */
    private Runnable InterTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug("InterTimeDownRunnable run admob load inter");

            AdsNetControllerUtils.getInstance().addTimeTask("admobInter", new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {
                    LogUtil.LogDByDebug("net controller time down : admobInter");

                    isInterWaitLoad = false;

                    // mInterPid and mInterAdLoadListener are only set when initInterstitial passes
                    // with playinters 0, so for other configs this retry loads nothing.
                    if(mInterPid != null && mInterAdLoadListener != null &&!stopLoadInter) {
                        InterstitialAd.load(mContext, mInterPid, getRequestWithBundle(mContext, mDAUInterstitialConfig), mInterAdLoadListener);
                        interStartTime = System.currentTimeMillis();
                    }

                }
            });

        }
    };

    /**
     * Game-play counterpart of the interstitial retry: posted by reloadIntersGamePlay,
     * reloadCloseIntersGamePlay and showGamePlayInterstitial, and removed by the game-play load
     * callbacks.
     */
    private Runnable InterTimeDownRunnableGamePlay = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug("InterTimeDownRunnableGamePlay run admob load inter5");
            AdsNetControllerUtils.getInstance().addTimeTask("admobInter5", new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {
                    LogUtil.LogDByDebug("net controller time down : admobInter5");

                    isInterGamePlayWaitLoad = false;

                    // Both values are set only by initGamePlayInterstitial when the config has
                    // playinters 3 and a valid id.
                    if(mGamePlayInterPid != null && mGamePlayInterAdLoadListener != null ) {
                        InterstitialAd.load(mContext, mGamePlayInterPid, getRequestWithBundle(mContext, mDAUInterstitialGamePlayConfig), mGamePlayInterAdLoadListener);
                        interGamePlayStartTime = System.currentTimeMillis();
                    }
                }
            });
        }
    };

    /**
     * Show time in seconds shared by all three rewarded slots; setVideoShowTime writes it and
     * reportVideoCloseTime reads it and zeroes it.
     */
    private long videoShowTime = 0;

    private String mVideoIds = "";
    /**
     * Load callback for the normal rewarded video, handed to RewardedAd.load by loadVideo.
     */
    RewardedAdLoadCallback mRewardedAdLoadListener = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            mVideoLoaded = false;
            LogUtil.LogDByDebug("onRewardedAdFailedToLoad = " + adError.getCode());
            // The listener hears of the failure before the retry is scheduled and before the
            // reports are sent.
            mDAUVideoListener.onVideoAdFailedToLoad("onRewardedAdFailedToLoad = " + adError.getCode());
            reloadVideoForFailed();
            // Failures always send the request and rota-request reports, while a successful load
            // sends the request report only for direct AdMob demand.
            reportRequestAd(mDAUVideoConfig);
            reportRotaRequestAd(mDAUVideoConfig);
            reportRotaRequestAdFail(mDAUVideoConfig, videoStartTime);
            reportRequestAdError(mDAUVideoConfig, adError.getCode(), adError.getMessage(), videoStartTime);
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(adError.getCode(), adError.getMessage()));
        }

        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            mVideoLoaded = true;
            mVideoAd = rewardedAd;
            // Cleared before reading response info, so a load without response info leaves an
            // empty name instead of the previous ad's adapter.
            mVideoLoadName = "";
            if (mVideoAd.getResponseInfo() != null) {
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
                creativeIdMap.put(mDAUVideoConfig, mVideoAd.getResponseInfo().getResponseId());
            }
            LogUtil.LogDByDebug("Admob Video Loaded name : " + mVideoLoadName);
            mDAUVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
            // Request and request-success reports are sent only when AdMob itself filled the
            // request; mediated fills get only the rota reports.
            if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)){
                reportRequestAd(mDAUVideoConfig);
                reportRequestAdScucess(mDAUVideoConfig, videoStartTime);
            }
            reportRotaRequestAd(mDAUVideoConfig);
            ErrorMsgManager.getInstance().reportAdSuccess();
            // Paid events convert micros to currency units, e.g. 1,250,000 micros becomes 1.25.
            // The purchase filter runs first, non-positive values stop before ecpmCallBack, direct
            // AdMob demand gets an upType 22 price report, and mediated demand reports against a
            // stored show id or saves the price when none exists.
            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    if (adValue != null) {
                        PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1000000.0,
                                platformId, mDAUVideoConfig.adzCode, mVideoLoadName);
                        purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                        if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                            purchaseInfo.setCreativeId(getCreative(mDAUVideoConfig));
                        }
                        if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo, mDAUVideoConfig.priceFilterMap)) {
                            return;
                        }
                        if(adValue.getValueMicros() <= 0){
                            return;
                        }

                        AdsManager.getInstance().ecpmCallBack(mDAUVideoConfig.adzType, PriceFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000.0);

                        String price = PriceFormatUtils.formatPrice(adValue.getValueMicros());
                        if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                            reportPrice(mDAUVideoConfig, price, 1);
                        } else {
                            // A show id exists only if a show was already recorded for this adzId;
                            // otherwise the price is saved for ReportManager to use later.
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
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUVideoConfig);
                    }
                    mDAUVideoListener.onVideoAdClick();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    LogUtil.LogDByDebug("admob onRewardedAdClosed");
                    // Routes through closeVideo, whose flag keeps the close work to one run even
                    // if the overlay touch also closes it.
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

                // For direct AdMob demand the shown callback starts the show timer, sends the show
                // report and cancels the type 1 timeout posted by showVideo.
                @Override
                public void onAdShowedFullScreenContent() {
                    LogUtil.LogDByDebug("admob onRewardedAdOpened");
                    mDAUVideoListener.onVideoStarted();
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        setVideoShowTime();
                        reportShowAd(mDAUVideoConfig);
                        removeShowTimeout(1);
                    }
                }
            });

        }
    };

    /**
     * Load callback for the rewarded interstitial, following the same order as the normal rewarded
     * callback but with the insert video config, its start time, its own retry counter and timeout
     * type 2.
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
            // The loaded ad replaces any earlier one; isInsertVideoReady reads this flag only once
            // mInsertVideoAd is non-null.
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
            // Same price path as the normal rewarded video: filter, drop non-positive micros,
            // ecpmCallBack, then a direct price report or a show-id based report.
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
     * Load callback for the custom rewarded video, used by loadCustomVideo; same flow as the other
     * rewarded callbacks with its own config, start time, retry counter and timeout type 3.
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
            // Stored before the listener runs so isCustomVideoReady already reports true inside
            // onVideoAdLoaded.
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
            // Same price path as the other rewarded slots, keyed by the custom video config's
            // adzCode, adzType, price filter and adzId.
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
     *
     * Reload counters are kept per rewarded kind: the normal video, the insert video and the
     * custom video.
     */
    private int reloadCount =0,reloadInsertCount=0,reloadCustomCount=0;
    /**
     * Pairs by index with ads_clcik_levels; both arrays must keep the same length (10). For
     * example, 20 clicks maps to level 5.
     *
     * Final fixes only the array reference; its elements can still be changed after construction.
     */
    private final int ads_clcik_nums[] = {1,3,5,10,20,50,100,200,500,1000};

    private final int ads_clcik_levels[] = {1,2,3,4,5,6,7,8,9,10};

    /**
     * Builds the game-play interstitial load callback bound to the given listener;
     * initGamePlayInterstitial stores the result in mGamePlayInterAdLoadListener, which both load
     * paths pass to InterstitialAd.load.
     */
    private InterstitialAdLoadCallback addGamePlayInterAdLoadListener(AdStatusListener adListener) {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // A retry queued earlier is dropped because this result ends the current attempt;
                // on failure a new one is queued by reloadIntersGamePlay.
                if(mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                LogUtil.LogDByDebug("Admob GamePlayInterstitial FailedToLoad = " + adError.getCode());
                adListener.onReceiveAdFailed("Admob GamePlayInterstitial FailedToLoad = " + adError.getCode());
                reportRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAdFail(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                reportRequestAdError(mDAUInterstitialGamePlayConfig, adError.getCode(), adError.getMessage(), interGamePlayStartTime);
                // Queues the next attempt after DELAY_TIME (30 s) unless stopLoadGameInter is set.
                reloadIntersGamePlay();

                ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(adError.getCode(), adError.getMessage()));
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                if(mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                mInterstitialAdGamePlay = interstitialAd;
                mGamePlayIntersLoadName = "";
                if(mInterstitialAdGamePlay.getResponseInfo() != null){
                    mGamePlayIntersLoadName = mInterstitialAdGamePlay.getResponseInfo().getMediationAdapterClassName();
                    creativeIdMap.put(mDAUInterstitialGamePlayConfig,mInterstitialAdGamePlay.getResponseInfo().getResponseId());
                }
                LogUtil.LogDByDebug("Admob GamePlayInterstitial Loaded name : " + mGamePlayIntersLoadName);
                // Read by isGamePlayInterstitialReady; showGamePlayInterstitial clears it right
                // after calling show.
                mInterGamePlayload = true;
                adListener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRequestAdScucess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                ErrorMsgManager.getInstance().reportAdSuccess();
                // Same price path as the rewarded slots, but with convertToDouble and
                // getPriceString from PriceFormatUtils for the eCPM value and price text.
                mInterstitialAdGamePlay.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        if (adValue != null) {
                            PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1000000D, platformId, mDAUInterstitialGamePlayConfig.adzCode, mGamePlayIntersLoadName);
                            purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                            if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                purchaseInfo.setCreativeId(getCreative(mDAUInterstitialGamePlayConfig));
                            }
                            if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo,mDAUInterstitialGamePlayConfig.priceFilterMap)) {
                                return;
                            }
                            if (adValue.getValueMicros() <= 0) return;
                            AdsManager.getInstance().ecpmCallBack(mDAUInterstitialGamePlayConfig.adzType,PriceFormatUtils.convertToDouble(adValue.getValueMicros(),0.0) / 1000000D);
                            String price = PriceFormatUtils.getPriceString(adValue.getValueMicros());
                            if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(mDAUInterstitialGamePlayConfig, price, 1);
                            } else {
                                String showId = ReportManager.getInstance().getShowIdValue(mDAUInterstitialGamePlayConfig.adzId);
                                if (!TextUtils.isEmpty(showId)) {
                                    ReportManager.getInstance().reportPrice(showId, price, mDAUInterstitialGamePlayConfig.adzUnionIdVals);
                                }else {
                                    ReportManager.getInstance().saveShowPrice(mDAUInterstitialGamePlayConfig.adzId, price);
                                }
                            }
                        }
                    }
                });
                mInterstitialAdGamePlay.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdClicked");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME))
                            reportClickAd(mDAUInterstitialGamePlayConfig);
                        adListener.onClickAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial Closed");
                        closeGamePlayInter();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME))
                            reportShowAdAdError(mDAUInterstitialGamePlayConfig, adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial Opened");
                        adListener.onShowAd();
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            // Seconds; closeGamePlayInter subtracts this from the close time to
                            // get the display duration.
                            gamePlayIntersShowTime = System.currentTimeMillis() / 1000;
                            reportShowAd(mDAUInterstitialGamePlayConfig);
                            removeShowTimeout(10);
                        }
                        // The platform-back report is sent for every shown game-play interstitial,
                        // mediated or direct.
                        reportPlatformBack(mDAUInterstitialGamePlayConfig);
                    }
                });
            }
        };
    }
    /**
     * Builds the main interstitial load callback bound to the given listener; initInterstitial
     * stores it in mInterAdLoadListener for the load method and the retry runnable.
     */
    private InterstitialAdLoadCallback addInterAdLoadListener(AdStatusListener adListener) {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                if(mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                LogUtil.LogDByDebug("Admob Interstitial FailedToLoad = " + adError.getCode());
                adListener.onReceiveAdFailed("Admob Interstitial FailedToLoad = " + adError.getCode());
                reportRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdFail(mDAUInterstitialConfig, interStartTime);
                reportRequestAdError(mDAUInterstitialConfig, adError.getCode(), adError.getMessage(), interStartTime);
                // Queues a retry after DELAY_TIME (30 s) and marks it pending, unless
                // stopLoadInter is set.
                reloadInters();

                ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(adError.getCode(), adError.getMessage()));
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                if(mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                mInterstitialAd = interstitialAd;
                mIntersLoadName = "";
                if(mInterstitialAd.getResponseInfo() != null){
                    mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                    creativeIdMap.put(mDAUInterstitialConfig,mInterstitialAd.getResponseInfo().getResponseId());
                }
                LogUtil.LogDByDebug("Admob Interstitial Loaded name : " + mIntersLoadName);
                // Read by isInterstitialReady and cleared by showInterstitial right after show.
                mInterload = true;
                adListener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);
                if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialConfig);
                    reportRequestAdScucess(mDAUInterstitialConfig, interStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialConfig);
                ErrorMsgManager.getInstance().reportAdSuccess();
                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        if (adValue != null) {
                            PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1000000D, platformId, mDAUInterstitialConfig.adzCode, mIntersLoadName);
                            purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                            if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                purchaseInfo.setCreativeId(getCreative(mDAUInterstitialConfig));
                            }
                            if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo,mDAUInterstitialConfig.priceFilterMap)) {
                                return;
                            }
                            if (adValue.getValueMicros() <= 0) return;
                            AdsManager.getInstance().ecpmCallBack(mDAUInterstitialConfig.adzType,PriceFormatUtils.convertToDouble(adValue.getValueMicros(),0.0) / 1000000D);
                            String price = PriceFormatUtils.getPriceString(adValue.getValueMicros());
                            if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(mDAUInterstitialConfig, price, 1);
                            } else {
                                String showId = ReportManager.getInstance().getShowIdValue(mDAUInterstitialConfig.adzId);
                                if (!TextUtils.isEmpty(showId)) {
                                    ReportManager.getInstance().reportPrice(showId, price, mDAUInterstitialConfig.adzUnionIdVals);
                                }else {
                                    ReportManager.getInstance().saveShowPrice(mDAUInterstitialConfig.adzId, price);
                                }
                            }
                        }
                    }
                });
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        LogUtil.LogDByDebug("Admob Interstitial onAdClicked");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME))
                            reportClickAd(mDAUInterstitialConfig);
                        adListener.onClickAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        LogUtil.LogDByDebug("Admob Interstitial Closed");
                        closeInter();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        LogUtil.LogDByDebug("Admob Interstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME))
                            reportShowAdAdError(mDAUInterstitialConfig, adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        LogUtil.LogDByDebug("Admob Interstitial Opened");
                        adListener.onShowAd();
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            // Seconds; closeInter turns it into a duration and zeroes it once
                            // reported.
                            intersShowTime = System.currentTimeMillis() / 1000;
                            reportShowAd(mDAUInterstitialConfig);
                            removeShowTimeout(6);
                        }
                        reportPlatformBack(mDAUInterstitialConfig);
                    }
                });
            }
        };
    }
    /**
     * Sends insert_close with the base event fields, the current inter name when one is set, the
     * difficulty unless it is -1, and the game params for the config's adzCode.
     */
    private void adsOnInsertCloseNewEvent(AdzConfig2 config) {
        HashMap<String, Object> map = createBaseNewEvent(config);
        if (!TextUtils.isEmpty(AdsSdkController.getInstance().mInterName))
        map.put("inter_name",AdsSdkController.getInstance().mInterName);

        if (torrotra.CommonParamsHolder.getInstance().getDifficulty() != -1) map.put("mode_difficulty",torrotra.CommonParamsHolder.getInstance().getDifficulty());

        map.putAll(AdsEventReporter.getInstance().getGameParam(config.adzCode));
        com.common.common.utils.EventReporter.onNewEvent("insert_close", map, 1,4);
    }

    /**
     * Sends the show event named by EventNames.names[2] with adz_type and creative_id;
     * reportShowAd uses it for non-interstitial types whose adzCode does not start with SPLASH2.
     */
    private void adsOnAdShowNewEvent(AdzConfig2 config) {
        HashMap<String, Object> map = createBaseNewEvent(config);
        map.put("jhsdk","admob");
        map.put("adz_type",config.adzType);
        map.put("creative_id",getCreative(config));
        LogUtil.LogDByDebug("DAUAdsManagerAdmob dbt_ad_show creativeId: "+ getCreative(config));

        map.putAll(AdsEventReporter.getInstance().getGameValueParam(config.adzCode));
       com.common.common.utils.EventReporter.onNewEvent(EventNames.names[2], map, 1,4);
    }

    private com.jh.view.BannerTouchLayout mBannerCantiner;

    /**
     * Lazy singleton with double-checked locking on the class; the declared return type is the
     * base class.
     */
    public static AdManagerBase getInstance() {
        if (instance == null) {
            synchronized (AdmobAdsManager.class) {
                if (instance == null) {
                    instance = new AdmobAdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends insert_show for interstitials and SPLASH2 codes with creative_id, difficulty when it
     * is not -1, the inter name when set, and the game value params.
     */
    private void adsOnInsertShowNewEvent(AdzConfig2 adzConfig) {
        HashMap<String, Object> paramMap = createBaseNewEvent(adzConfig);

        paramMap.put("creative_id", getCreative(adzConfig));
        if (torrotra.CommonParamsHolder.getInstance().getDifficulty() != -1) {
            paramMap.put("mode_difficulty", torrotra.CommonParamsHolder.getInstance().getDifficulty());
        }

        LogUtil.LogDByDebug("DAUAdsManagerAdmob insert_show creativeId: " + getCreative(adzConfig));
        if (!TextUtils.isEmpty(AdsSdkController.getInstance().mInterName)) {
            paramMap.put("inter_name", AdsSdkController.getInstance().mInterName);
        }
        paramMap.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        com.common.common.utils.EventReporter.report("insert_show", paramMap, 1, 4);
    }

    /**
     * Increments a counter stored in shared preferences under showKey and reports a level only
     * when the new count equals an entry of ads_clcik_nums. E.g. the fifth increment matches index
     * 2 and reports level 3; counts like 4, or above 1000, report nothing.
     */
    private void handleAdsLevel(Context context, String showKey) {
        int currentTimes = UserApp.curApp().getSharePrefParamIntValue(showKey, 0);
        currentTimes += 1;
        UserApp.curApp().setSharePrefParamIntValue(showKey, currentTimes);
        for (int j = 0; j < ads_clcik_nums.length; j++) {
            if (currentTimes == ads_clcik_nums[j]) {
                int adsLevel = ads_clcik_levels[j];
                onEventByAdsClickNum(context, showKey, adsLevel);
                break;
            }
        }
    }

    /**
     * Parses the comma-separated union id: one element is taken as the ad unit id, two or more as
     * app id then unit id, with extra elements ignored. E.g. "a,b,c" gives adUnitId "b". A null
     * value returns false, and "," splits to an empty array (split drops trailing empty strings)
     * and also returns false.
     */
    private boolean getAppIdPid(String pid) {
        if (pid == null) {
            return false;
        }
        String[] ids = pid.split(",");
        if (ids.length == 0) {
            LogUtil.LogE("服务器配置Admob ID 异常");
            return false;
        }

        if (1 == ids.length) {
            admobAppId = "";
            adUnitId = ids[0];
        } else {
            admobAppId = ids[0];
            adUnitId = ids[1];
        }
        admobAppId = "ca-app-pub-0000000000000000~0000000000";
        LogUtil.LogDByDebug("初始化 Admob pid : " + adUnitId);
        return true;
    }

    /**
     * Builds a new map on each call, so callers that need both a query string and an event map
     * call it twice and each gets its own copy; sdkVer is a fixed value and error_msg carries
     * ErrorMsgManager's JSON.
     */
    private HashMap<String, Object> getReportMap(AdzConfig2 adzConfig) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("adzType", adzConfig.adzType);
        map.put("platformId", platformId);

        map.put("adzId", adzConfig.adzId);
        map.put("adIdVals", adzConfig.adzUnionIdVals);
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);

        map.put("adzReserved", adzConfig.adzReserved);
        map.put("setReserved", adzConfig.setReserved);
        map.put("flowGroupReserved", adzConfig.flowGroupReserved);
        map.put("rotaReserved", adzConfig.rotaReserved);

        // 标识版本号
        map.put("sdkVer", 2.19);

        map.put("device_memory_size", AppUtil.getDevMemory());
        map.put("day_of_week", AppUtil.getDayOfWeek());
        map.put("life_first", AppUtil.isNewUser());

        // 添加 error_msg 上报信息
        map.put("error_msg", ErrorMsgManager.getInstance().getErrorMsgJson());

        AppUtil.putApiSourceMessage(map);
        return map;
    }

    /**
     * Base fields for the new-style events; platId is the literal 108 and pplatid is always 0.
     */
    private HashMap<String, Object> createBaseNewEvent(AdzConfig2 adzConfig) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("appId", AdsSdkController.getInstance().appId);
        paramMap.put("adzId", adzConfig.adzId);
        paramMap.put("platId", 108);
        paramMap.put("pplatid", 0);
        paramMap.put("adzCode", adzConfig.adzCode);
        paramMap.put("setId", adzConfig.setId);
        paramMap.put("flowGroupId", adzConfig.flowGroupId);
        paramMap.put("rotaId", adzConfig.rotaId);
        return paramMap;
    }

    /**
     * Request built by AdmobConstants from the config and its union id string; used for normal
     * banner, interstitial and rewarded video loads.
     */
    private AdRequest getRequestWithBundle(Context context, AdzConfig2 config) {
        return AdmobConstants.getInstance().getRequestWithBundle(context, null, config,config.adzUnionIdVals);
    }

    private AdRequest getRequest(Context context, String adUnitId) {
        return AdmobConstants.getInstance().getRequest(context, null, adUnitId);
    }
    /**
     * Adds collapsible=bottom to the request params; both the collapsible banner and banner3 use
     * it.
     */
    private AdRequest getCollaspBannerRequest(Context context, String adUnitId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("collapsible", "bottom");
        return AdmobConstants.getInstance().getRequest(context, params, adUnitId);
    }
    private void clearBannerRootView() {
        if (parentLayout != null) {
            parentLayout.removeAllViews();
        }
    }
    /**
     * Detaches the view from whatever parent holds it, so it can be added to a new parent without
     * the framework rejecting a view that already has one.
     */
    private void clearBannerAdView(View adView) {
        if (adView != null) {
            if (adView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) adView.getParent();
                viewGroup.removeView(adView);
            }
        }
    }

    /**
     * Callers pass the screen width in pixels. E.g. 1080 px at density 2.75 gives (int)(1080 /
     * 2.75) = 392 dp, and a 2000 px screen is first capped to 1536 px before conversion.
     */
    private AdSize getAdSize(int viewHeight) {
        // Ad width is capped at 1536 pixels and converted to dp.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        int maxAdSize;

        if (viewHeight > 1536) {
            maxAdSize = 1536;
        } else {
            maxAdSize = viewHeight;
        }
        int adWidthPixels = maxAdSize;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    private boolean isCustomCollasp(String curName) {
        for (String name : collaspList) {
            if (name.equals(curName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the SDK through AdmobInitManager. On success it logs each adapter's status, sets
     * mMobileAdsInit and replays every slot whose config, listener and needLoad flag are all set;
     * on failure nothing happens, so the flags stay set for a later init.
     */
    private void initAdmobSDK(Context context) {
        LogUtil.LogDByDebug("DAUAdsManagerAdmob" + " initAdmobSDK  ");
        AdmobInitManager.getInstance().initSDK(context, "", new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object data) {
                if (data != null && data instanceof InitializationStatus) {
                    // Log the Mobile Ads SDK adapter status.
                    InitializationStatus initializationStatus = (InitializationStatus) data;
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        LogUtil.LogDByDebug("Admob MobileAds.initialize" + String.format(
                                "Adapter name: %s, Description: %s, Latency: %d", adapterClass,
                                status.getDescription(), status.getLatency()));
                    }
                }
                mMobileAdsInit = true;
                if (mDAUBannerConfig != null && mDAUBannerListener != null) {
                    if (needLoadBanner) {
                        loadBanner();
                    }
                }
                if (mDAUCollaspBannerConfig != null && mDAUCollaspBannerListener != null) {
                    if (needLoadCollaspBanner) {
                        loadCollaspBanner();
                    }
                }
                if (mDAUBanner3Config != null && mDAUBanner3Listener != null) {
                    if (needLoadBanner3) {
                        loadBanner3();
                    }
                }
                if (mDAUInterstitialConfig != null && mDAUInterstitialListener != null) {
                    if (needLoadInters) {
                        loadInterstitial();
                    }
                }
                if (mDAUInterstitialGamePlayConfig != null && mDAUInterstitialGamePlayListener != null) {
                    if (needLoadGameInters) {
                        loadGamePlayInterstitial();
                    }
                }
                if (mDAUVideoConfig != null && mDAUVideoListener != null) {
                    if (needLoadVideo) {
                        loadVideo();
                    }
                }
                if (mDAUInsertVideoConfig != null && mDAUInsertVideoListener != null) {
                    if (needLoadInterVideo) {
                        loadInsertVideo();
                    }
                }
                if (mDAUCustomVideoConfig != null && mDAUCustomVideoListener != null) {
                    if (needLoadCustomVideo) {
                        loadCustomVideo();
                    }
                }

            }

            @Override
            public void onInitFail(Object data) {
            }
        });
    }


    /**
     * Only sets the flag; a bannerLoadTask already queued then switches the rotation to OVER
     * instead of loading.
     */
    private void bannerPause() {
        isBannerPausedOrDestroy = true;
    }

    /**
     * Restarts rotation through startBannerRefresh; it does not clear isBannerPausedOrDestroy,
     * which resume and showBanner do.
     */
    private void bannerResume() {
        startBannerRefresh();
    }


    /**
     * The request runs inside an AdsNetControllerUtils time task keyed "admobBanner", and the
     * banner and config are checked again when it fires because they may have been destroyed in
     * between.
     */
    private void loadBannerAds() {
        LogUtil.LogDByDebug("admob load start banner");
        if (mBanner != null && mDAUBannerConfig != null) {
            AdsNetControllerUtils.getInstance().addTimeTask("admobBanner", new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {
                    LogUtil.LogDByDebug("net controller time down : " + "admobBanner");
                    if (mBanner != null && mDAUBannerConfig != null) {
                        // Cleared before each request so the failure handler can tell whether a
                        // show already restarted rotation for this round.
                        isBannerHasResult = false;
                        mBanner.loadAd(getRequestWithBundle(mContext,mDAUBannerConfig));
                        bannerStartTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }
    /**
     * Third-banner load through a time task keyed "admobBanner3", using the collapsible request;
     * the view and config are checked again when the task fires.
     */
    private void loadBanner3Ads() {
        LogUtil.LogDByDebug("admob load start banner3");
        if (mBanner3 != null && mDAUBanner3Config != null) {
            AdsNetControllerUtils.getInstance().addTimeTask("admobBanner3", new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {
                    if (mBanner3 != null && mDAUBanner3Config != null) {
                        mBanner3.loadAd(getCollaspBannerRequest(mContext, mDAUBanner3Config.adzUnionIdVals));
                        banner3StartTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }

    /**
     * Returns the last touch position inside mBannerCantiner as width and height ratios with three
     * decimals and a '.' separator. E.g. a touch at x=540 in a 1080-wide container and y=30 in a
     * 150-high one gives "0.500,0.200". Called only for adzType 0 clicks, after the container
     * exists.
     */
    private String getBannerClickPos() {
        float banner_width = mBannerCantiner.getWidth();
        float banner_height = mBannerCantiner.getHeight();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float density = metrics.density;
        float banner_width_xRatio = mBannerCantiner.getBanner_X() / mBannerCantiner.getWidth();
        float banner_height_yRatio = mBannerCantiner.getBanner_Y() / mBannerCantiner.getHeight();

        DecimalFormat df = new DecimalFormat("0.000");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.'); //设置小数部分分隔符为"."
        df.setDecimalFormatSymbols(symbols);
        return df.format(banner_width_xRatio) + "," + df.format(banner_height_yRatio);
    }

    /**
     * Returns the response id stored at load for this config, or null when none was stored.
     */
    private String getCreative(AdzConfig2 config) {
        if (creativeIdMap != null) {
            return creativeIdMap.get(config);
        }
        return "";
    }

    /**
     * Only the first call sets parentLayout. A supplied container is cast to RelativeLayout;
     * otherwise a full-screen RelativeLayout is added to the context from AppHelper, which is cast
     * to Activity.
     */
    private void initBannerRootViewIfNeed(ViewGroup bannerCantiner) {
        if (parentLayout == null) {
            if (bannerCantiner != null) {
                parentLayout = (RelativeLayout) bannerCantiner;
            } else {
                parentLayout = new RelativeLayout(AppHelper.getInstance().getContext());
                RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout
                        .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                Activity activity = (Activity) AppHelper.getInstance().getContext();
                activity.addContentView(parentLayout, rootLayoutParams);
            }

        }
    }

    /**
     * Runs once per show thanks to isCustomVideoClose: marks the ad as used, notifies the
     * listener, queues the next load straight away, removes the overlay, and reports display time
     * only for direct AdMob demand.
     */
    private void closeCustomVideo() {
        if (isCustomVideoClose) {
            return;
        }
        isCustomVideoClose = true;
        mCustomVideoLoaded = false;
        mDAUCustomVideoListener.onVideoAdClosed();

        loadCustomVideo();
        removeFullScreenView();
        boolean isAdmobAdapter = TextUtils.equals(mCustomVideoLoadName, ADMOB_ADAPTER_NAME);
        if (isAdmobAdapter) {
            LogUtil.LogDByDebug("Admob CustomVideo 主平台关闭时长上报");
            //上报广告时长
            reportVideoCloseTime(mDAUCustomVideoConfig);
        }
    }
    /**
     * Runs once per show. It records the close time for the 2-second show guard, queues a reload
     * after 3 s, and for direct AdMob demand reports the display time in seconds, e.g. shown at
     * 1000 s and closed at 1015 s gives 15. Zeroing intersShowTime stops a second report.
     */
    private void closeInter() {
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialListener.onCloseAd();

        reloadCloseInters();
        boolean isAdmobAdapter = TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME);
        if (isAdmobAdapter) {
            int intersCloseTime = (int) (System.currentTimeMillis() / 1000 - intersShowTime);
            LogUtil.LogDByDebug("Admob Interstitial Closed closeTime : " + intersCloseTime + " intersShowTime:" + intersShowTime);
            if (intersShowTime != 0 && intersCloseTime >= 0) {
                intersShowTime = 0;
                reportIntersClose(mDAUInterstitialConfig, intersCloseTime);
                adsOnInsertCloseNewEvent(mDAUInterstitialConfig);
            }
        }
        removeFullScreenView();
    }
    /**
     * Game-play interstitial close with the same steps as closeInter; it writes the shared
     * mIntersCloseTime, so it also blocks the main interstitial for 2 seconds.
     */
    private void closeGamePlayInter() {
        if (isGamePlayInterClose) {
            return;
        }
        isGamePlayInterClose = true;
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialGamePlayListener.onCloseAd();

        reloadCloseIntersGamePlay();
        boolean isAdmobAdapter = TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME);
        if (isAdmobAdapter) {
            int intersCloseTime = (int) (System.currentTimeMillis() / 1000 - gamePlayIntersShowTime);

            LogUtil.LogDByDebug("Admob GamePlayInterstitial Closed closeTime : " + intersCloseTime + " intersShowTime:" + gamePlayIntersShowTime);

            if (gamePlayIntersShowTime != 0 && intersCloseTime >= 0) {
                gamePlayIntersShowTime = 0;
                reportIntersClose(mDAUInterstitialGamePlayConfig, intersCloseTime);
                adsOnInsertCloseNewEvent(mDAUInterstitialGamePlayConfig);
            }
        }
        removeFullScreenView();
    }

    /**
     * Runs once per show: marks the rewarded ad as used, notifies the listener, queues the next
     * load, reports display time for direct AdMob demand and removes the overlay.
     */
    private void closeVideo() {
        if (isVideoClose) {
            return;
        }
        isVideoClose = true;
        mVideoLoaded = false;
        mDAUVideoListener.onVideoAdClosed();

        loadVideo();
        boolean isAdmobAdapter = TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME);
        if (isAdmobAdapter) {
            LogUtil.LogDByDebug("Admob video 主平台关闭时长上报");
            //上报广告时长
            reportVideoCloseTime(mDAUVideoConfig);
        }
        removeFullScreenView();
    }
    /**
     * Rewarded-interstitial close with the same steps as closeVideo, using the insert video flag,
     * listener and config.
     */
    private void closeInsertVideo() {
        if (isInsertVideoClose) {
            return;
        }
        isInsertVideoClose = true;
        mInsertVideoLoaded = false;
        mDAUInsertVideoListener.onVideoAdClosed();

        loadInsertVideo();
        boolean isAdmobAdapter = TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME);
        if (isAdmobAdapter) {
            LogUtil.LogDByDebug("Admob close insertVideo 主平台关闭时长上报");
            //上报广告时长
            reportVideoCloseTime(mDAUInsertVideoConfig);
        }
        removeFullScreenView();
    }

    /**
     * Lazily created with the mContext in place at first use; later context changes do not rebuild
     * it.
     */
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

	/**
	 * Collapsible banner load through a time task keyed "admobCollaspBanner"; it returns without
	 * queueing when the view or config is missing and checks both again when the task fires.
	 */
	private void loadCollaspBannerAds() {
		LogUtil.LogDByDebug("admob load start collasp banner");
		if (mCollaspBanner == null || mDAUCollaspBannerConfig == null) {
			return;
		}
		AdsNetControllerUtils.getInstance().addTimeTask("admobCollaspBanner", new AdsNetControllerUtils.TimeDownCallback() {
			@Override
			public void taskTimeDown() {
				if (mCollaspBanner == null || mDAUCollaspBannerConfig == null) {
					return;
				}
				mCollaspBanner.loadAd(getCollaspBannerRequest(mContext, mDAUCollaspBannerConfig.adzUnionIdVals));
				collaspBannerStartTime = System.currentTimeMillis();
			}
		});
	}

	/**
	 * Sends the level event under eventKey and counts a combined id, e.g. key "inters_show_level"
	 * with level 3 gives "inters_show_level_3".
	 */
	private void onEventByAdsClickNum(Context context, String eventKey, int index) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("level", index);
		EventReporter.reportEventWithAttribute(eventKey, map, 1);
		String tempId = eventKey + "_" + index;
		ClickCounter.onEvent(tempId);
		LevelCounter.logEvent(tempId);
	}

	/**
	 * Posts a delayed message whose what value is the slot type, only for direct AdMob demand and
	 * once the timeout handler exists. The delay is 2000 ms without a config, otherwise AdsUtil2's
	 * value for the config's showOutTime.
	 */
	private void postShowTimeout(int type, String adapterName, AdzConfig2 config) {
		if (ADMOB_ADAPTER_NAME.equals(adapterName) && mShowTimeoutHandler != null) {
			int outTime = 2000;
			if (config != null) {
				outTime = AdsUtil2.getInstance().getShowOutTime(config.showOutTime);
			}
			mShowTimeoutHandler.sendEmptyMessageDelayed(type, outTime);
		}
	}

	/**
	 * Takes the banner config from AdsSdkController at index (0, 0). An AdMob config (adzUnionType
	 * 1) replaces mDAUBannerConfig and re-runs SDK init, whose success loads the banner once the
	 * game has been entered; any other result destroys and detaches the banner and clears its
	 * pending load.
	 */
	private void reSetBannerConfig() {
		BannerConfig config = AdsSdkController.getInstance().getBannerConfig(0, 0);
		if (config != null && config.adzUnionType == 1) {
			LogUtil.LogDByDebug("Admob reSetBannerConfig");
			mDAUBannerConfig = config;

			AdmobInitManager.getInstance().initSDK(mContext, "",
					new BaseSdkManager.InitCallback2() {
						@Override
						public void onInitSucceed(Object obj) {
							mMobileAdsInit = true;
							if (isEnterGame) {
								loadBanner();
							}
						}

						@Override
						public void onInitFail(Object obj) {

						}
					});
		} else {
			if (mBanner != null) {
				mBanner.destroy();
				if (mBanner.getParent() != null) {
					((ViewGroup) mBanner.getParent()).removeView(mBanner);
				}
				mBanner = null;
			}
			needLoadBanner = false;
		}
	}

	/**
	 * Collapsible banner version of reSetBannerConfig, reading index (0, 1); a non-AdMob result
	 * destroys the view without detaching it and drops the pending load.
	 */
	private void reSetCollaspBannerConfig() {
		BannerConfig config = AdsSdkController.getInstance().getBannerConfig(0, 1);
		if (config != null && config.adzUnionType == 1) {
			LogUtil.LogDByDebug("Admob reSetCollaspBannerConfig");
			mDAUCollaspBannerConfig = config;
			AdmobInitManager.getInstance().initSDK(mContext, "",
					new BaseSdkManager.InitCallback2() {
						@Override
						public void onInitSucceed(Object obj) {
							mMobileAdsInit = true;
							if (isEnterGame) {
								loadCollaspBanner();
							}
						}

						@Override
						public void onInitFail(Object obj) {

						}
					});
		} else {
			if (mCollaspBanner != null) {
				mCollaspBanner.destroy();
				mCollaspBanner = null;
			}
			needLoadCollaspBanner = false;
		}
	}

	/**
	 * Third-banner version of reSetBannerConfig, reading index (0, 2), with the same handling as
	 * the collapsible one.
	 */
	private void reSetBanner3Config() {
		BannerConfig config = AdsSdkController.getInstance().getBannerConfig(0, 2);
		if (config != null && config.adzUnionType == 1) {
			LogUtil.LogDByDebug("Admob reSetBanner3Config");
			mDAUBanner3Config = config;
			AdmobInitManager.getInstance().initSDK(mContext, "",
					new BaseSdkManager.InitCallback2() {
						@Override
						public void onInitSucceed(Object obj) {
							mMobileAdsInit = true;
							if (isEnterGame) {
								loadBanner3();
							}
						}

						@Override
						public void onInitFail(Object obj) {

						}
					});
		} else {
			if (mBanner3 != null) {
				mBanner3.destroy();
				mBanner3 = null;
			}
			needLoadBanner3 = false;
		}
	}

	/**
	 * Marks a retry as pending and queues the interstitial runnable after DELAY_TIME; skipped once
	 * stopLoadInter is set.
	 */
	private void reloadInters() {
		if (stopLoadInter) {
			return;
		}
		isInterWaitLoad = true;
		mHandler.postDelayed(InterTimeDownRunnable, DELAY_TIME);
	}
	
	private void reloadIntersGamePlay() {
		if (stopLoadGameInter) {
			return;
		}
		isInterGamePlayWaitLoad = true;
		mHandler.postDelayed(InterTimeDownRunnableGamePlay, DELAY_TIME);
	}

	/**
	 * Reload after a close: a 3-second delay and no pending flag, so showInterstitial does not
	 * pull this reload forward.
	 */
	private void reloadCloseInters() {
		if (stopLoadInter) {
			return;
		}
		mHandler.postDelayed(InterTimeDownRunnable, 3 * 1000);
	}

	private void reloadCloseIntersGamePlay() {
		if (stopLoadGameInter) {
			return;
		}
		mHandler.postDelayed(InterTimeDownRunnableGamePlay, 3 * 1000);
	}

	private void removeFullScreenView() {
		if (fullScreenViewUtil != null) {
			fullScreenViewUtil.removeFullScreenView();
		}
	}

	/**
	 * Cancels the queued timeout of the given type; called from the shown callbacks so the timeout
	 * only fires when the ad never appeared.
	 */
	private void removeShowTimeout(int type) {
		if (mShowTimeoutHandler != null) {
			mShowTimeoutHandler.removeMessages(type);
		}
	}

	/**
	 * Retry delay for the normal rewarded video: while online and under 5 retries it waits 5 s and
	 * counts up; otherwise it waits 60 s and resets. E.g. failures 1 to 5 each wait 5 s (count 1
	 * to 5), the sixth waits 60 s and sets the count back to 0.
	 */
	private void reloadVideoForFailed() {
		long delay;
		boolean netCon = NetworkUtils.getInstance().isNetworkAvailable(mContext);
		if (netCon && reloadCount < 5) {
			delay = 5000;
			reloadCount++;
		} else {
			delay = 60000;
			reloadCount = 0;
		}
		reloadVideoDelay(delay);
	}

	/**
	 * Same 5-second and 60-second retry rule as reloadVideoForFailed, counted in
	 * reloadInsertCount.
	 */
	private void reloadInsertVideoForFailed() {
		long delay;
		boolean netCon = NetworkUtils.getInstance().isNetworkAvailable(mContext);
		if (netCon && reloadInsertCount < 5) {
			delay = 5000;
			reloadInsertCount++;
		} else {
			delay = 60000;
			reloadInsertCount = 0;
		}
		reloadInsertVideoDelay(delay);
	}

	/**
	 * Same retry rule for the custom rewarded video, counted in reloadCustomCount.
	 */
	private void reloadCustomVideoForFailed() {
		long delay;
		boolean netCon = NetworkUtils.getInstance().isNetworkAvailable(mContext);
		if (netCon && reloadCustomCount < 5) {
			delay = 5000;
			reloadCustomCount++;
		} else {
			delay = 60000;
			reloadCustomCount = 0;
		}
		reloadCustomVideoDelay(delay);
	}

	/**
	 * Removing before posting keeps a single pending rebuild even when the banner is hidden again
	 * within ten seconds.
	 */
	private void reloadCloseBanner3() {
		mHandler.removeCallbacks(banner3ReloadRunnable);
		mHandler.postDelayed(banner3ReloadRunnable, 10 * 1000);
	}

	private void reloadCloseCollaspBanner() {
		mHandler.removeCallbacks(collaspBannerReloadRunnable);
		mHandler.postDelayed(collaspBannerReloadRunnable, 10 * 1000);
	}

	/**
	 * Posted by reloadCloseCollaspBanner ten seconds after hiddenCollaspBanner; the view is
	 * rebuilt only when the collapsible config and listener are set, then a load is queued.
	 */
	Runnable collaspBannerReloadRunnable = new Runnable() {
		@Override
		public void run() {
			LogUtil.LogDByDebug("CollaspBanner close reload ");
			// hiddenCollaspBanner destroyed the view, so a new one is built before loading.
			if (mDAUCollaspBannerConfig != null && mDAUCollaspBannerListener != null) {
				initCollaspBanner(mDAUCollaspBannerConfig, mContext, mDAUCollaspBannerListener, null);
			}
			loadCollaspBannerAds();
		}
	};

	/**
	 * Each call posts a new anonymous runnable, so these retries cannot be removed by reference
	 * and run even after a config refresh; loadVideo's own checks decide whether they request
	 * anything.
	 */
	private void reloadVideoDelay(long time) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.LogDByDebug("reloadVideoDelay  loadVideo: ");
				loadVideo();
			}
		}, time);
	}

	private void reloadInsertVideoDelay(long time) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.LogDByDebug("reloadInsertVideoDelay  initInsertVideo: ");
				loadInsertVideo();
			}
		}, time);
	}

	private void reloadCustomVideoDelay(long time) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.LogDByDebug("reloadCustomVideoDelay  loadCustomVideo: ");
				loadCustomVideo();
			}
		}, time);
	}

	/**
	 * Finds the config with this adzId, checking slots in a fixed order and taking the first
	 * match, then, if it has a timesLimit other than "0,0,0,0", counts a stage key. Callers pass 1
	 * for request, 2 for fill, 3 for show and 4 for click, e.g. adzType 1, adzId "x", value 3
	 * gives "1_x_all_2".
	 */
	private void setAdmobNumCount(String adzId, int eCPM) {
		AdzConfig2 tempConfig = null;
		if (mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adzId)) {
			tempConfig = mDAUBannerConfig;
		} else if (mDAUCollaspBannerConfig != null && TextUtils.equals(mDAUCollaspBannerConfig.adzId, adzId)) {
			tempConfig = mDAUCollaspBannerConfig;
		} else if (mDAUBanner3Config != null && TextUtils.equals(mDAUBanner3Config.adzId, adzId)) {
			tempConfig = mDAUBanner3Config;
		} else if (mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adzId)) {
			tempConfig = mDAUInterstitialConfig;
		} else if (mDAUInterstitialGamePlayConfig != null && TextUtils.equals(mDAUInterstitialGamePlayConfig.adzId, adzId)) {
			tempConfig = mDAUInterstitialGamePlayConfig;
		} else if (AdmobAdapter.getInstance().mSplashConfig != null
				&& TextUtils.equals(AdmobAdapter.getInstance().mSplashConfig.adzId, adzId)) {
			tempConfig = AdmobAdapter.getInstance().mSplashConfig;
		} else if (AdmobAdapter.getInstance().mHotSplashConfig != null
				&& TextUtils.equals(AdmobAdapter.getInstance().mHotSplashConfig.adzId, adzId)) {
			tempConfig = AdmobAdapter.getInstance().mHotSplashConfig;
		} else if (mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adzId)) {
			tempConfig = mDAUVideoConfig;
		} else if (mDAUInsertVideoConfig != null && TextUtils.equals(mDAUInsertVideoConfig.adzId, adzId)) {
			tempConfig = mDAUInsertVideoConfig;
		} else if (mDAUCustomVideoConfig != null && TextUtils.equals(mDAUCustomVideoConfig.adzId, adzId)) {
			tempConfig = mDAUCustomVideoConfig;
		}
		if (tempConfig != null && tempConfig.timesLimit != null
				&& !TextUtils.equals(tempConfig.timesLimit, "0,0,0,0")) {
			BaseConfigManager.getInstance()
					.setNumCount(tempConfig.adzType + "_" + tempConfig.adzId + "_" + "all" + "_" + (eCPM - 1));

		}
	}
	
	/**
	 * Show timeout report, upType 24.
	 */
	private void reportShowTimeOut(AdzConfig2 config) {
		reportAdsUpEvent(config, 24);
	}

	/**
	 * Sends the same report map twice: as a query string with the upType appended, and as an event
	 * map after upType is added.
	 */
	private void reportAdsUpEvent(AdzConfig2 config, int upType) {
		HashMap<String, Object> map = getReportMap(config);
		String params = ReportParamsHelper.getInstance().getParam(map);
		params += "&upType=" + upType;
		ReportParamsHelper.getInstance().reportSever(params);
		map.put("upType", upType);
		AdsEventReporter.getInstance().reportEventSever(map);
	}

	/**
	 * Records when a rewarded ad started showing, in seconds, as reportVideoCloseTime reads it.
	 */
	private void setVideoShowTime() {
		videoShowTime = System.currentTimeMillis() / 1000;
	}

	/**
	 * Reports rewarded display time through reportIntersClose (upType 13). The value is capped at
	 * 3600 s, e.g. 4000 s becomes 3600; nothing is sent when no show time was recorded or the
	 * result is negative, and zeroing videoShowTime stops a second report.
	 */
	private void reportVideoCloseTime(AdzConfig2 config) {
		int reportTime = PriceFormatUtils.toInt(System.currentTimeMillis() / 1000 - videoShowTime, 0);
		if (reportTime > 3600) {
			reportTime = 3600;
		}
		LogUtil.LogDByDebug("激励视频展示时间：" + videoShowTime + " 展示时长 (秒) ：" + reportTime);
		if (0 == videoShowTime || reportTime < 0) {
			return;
		}
		videoShowTime = 0;
		reportIntersClose(config, reportTime);
	}

	/**
	 * Empties parentLayout, detaches bottomContainer from any parent and re-adds it, so every show
	 * starts from the same single child; parentLayout must already be set by
	 * initBannerRootViewIfNeed.
	 */
	private void resetBannerAdView() {
		if (bottomContainer == null) {
			bottomContainer = new RelativeLayout(mContext);
		}

		clearBannerRootView();
		clearBannerAdView(bottomContainer);
		parentLayout.addView(bottomContainer);
	}

	/**
	 * Pins the container to the bottom, creates the touch layout once, adds the collapsible AdView
	 * only when it has no parent, then resumes and shows it.
	 */
	private void showCollaspBannerLayout() {
		RelativeLayout.LayoutParams pb = new RelativeLayout.LayoutParams(-1, -2);
		pb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		pb.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		bottomContainer.setLayoutParams(pb);

		if (mBannerCantiner == null) {
			mBannerCantiner = new BannerTouchLayout(mContext);
			bottomContainer.addView(mBannerCantiner);
		}
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, -2);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		mBannerCantiner.setLayoutParams(p);

		ViewGroup bannerParent = (ViewGroup) mCollaspBanner.getParent();
		LogUtil.LogD("showCollaspBanner parent : " + bannerParent);
		if (bannerParent == null) {
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(-1, -2);
			p2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			p2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mCollaspBanner.setLayoutParams(p2);

			mBannerCantiner.addView(mCollaspBanner);
		}

		mCollaspBanner.resume();
		mCollaspBanner.setVisibility(View.VISIBLE);
	}

	/**
	 * Like showCollaspBannerLayout, but the container goes to the top when the shared position is
	 * 302 and to the bottom otherwise.
	 */
	private void showBanner3Layout() {
		int position = RelativeLayout.ALIGN_PARENT_BOTTOM;
		// ad position 302 places banner3 at the top
		if (mAdPos == 302) {
			position = RelativeLayout.ALIGN_PARENT_TOP;
		}
		RelativeLayout.LayoutParams pb = new RelativeLayout.LayoutParams(-1, -2);
		pb.addRule(position, RelativeLayout.TRUE);
		pb.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		bottomContainer.setLayoutParams(pb);

		if (mBannerCantiner == null) {
			mBannerCantiner = new BannerTouchLayout(mContext);
			bottomContainer.addView(mBannerCantiner);
		}

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, -2);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		mBannerCantiner.setLayoutParams(p);

		ViewGroup bannerParent = (ViewGroup) mBanner3.getParent();
		LogUtil.LogD("showBanner3 parent : " + bannerParent);
		if (bannerParent == null) {
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(-1, -2);
			p2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			p2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mBanner3.setLayoutParams(p2);

			mBannerCantiner.addView(mBanner3);
		}
		mBanner3.resume();
		mBanner3.setVisibility(View.VISIBLE);
	}

    private AdBasicListener mDAUBannerListener;

    private static int BANNER_ROTATION_TYPE_NORMAL = 0;

    Runnable pendingTask;
    RewardedInterstitialAdLoadCallback rewardedInterstitialLoadCallback;



    /**
     * Falls back to the base class until some banner init has computed a positive height.
     */
    @Override
    public int getBannerHeight() {
        if (mBannerHeight > 0) {
            return mBannerHeight;
        } else {
            return super.getBannerHeight();
        }
    }



    /**
     * Places the container with mBannerHeight and AdsUtil2's bottom margin, then the touch layout
     * full width in portrait or 360 dp wide and centred in landscape. The AdView is added only
     * when detached; with custom refresh it marks the round as having a result and restarts
     * rotation before resuming the view.
     */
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
        if (parent == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mBanner.setLayoutParams(layoutParams);
            mBannerCantiner.addView(mBanner);
        }
        if (isBannerCustomRefresh) {
            isBannerHasResult = true;
            bannerResume();
        }
        mBanner.resume();
        mBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Posts bannerLoadTask after bannerRefreshRateSec seconds from NORMAL (e.g. 20 s for a rate of
     * 20), or at once from OVER; while LOADING it does nothing, which keeps one task queued.
     */
    private void startBannerRefresh() {
        if (mHandler != null) {
            if (bannerRotationType == BANNER_ROTATION_TYPE_NORMAL) {
                mHandler.postDelayed(bannerLoadTask, bannerRefreshRateSec * 1000);
                bannerRotationType = BANNER_ROTATION_TYPE_LOADING;
            } else if (bannerRotationType == BANNER_ROTATION_TYPE_OVER) {
                bannerRotationType = BANNER_ROTATION_TYPE_LOADING;
                mHandler.post(bannerLoadTask);
            }

        }
    }


    /**
     * Drops any queued rotation task and returns to NORMAL so the next start schedules a fresh
     * delay.
     */
    private void stopBannerRefresh() {
        if (mHandler != null) {
            mHandler.removeCallbacks(bannerLoadTask);
        }
        bannerRotationType = BANNER_ROTATION_TYPE_NORMAL;
    }


    /**
     * Convenience overload that sends a re-click count of 0.
     */
    public void adsOnNewEvent(int eventIndex, AdzConfig2 adzConfig) {
        adsOnNewEvent(eventIndex, adzConfig, 0);
    }


    /**
     * Sends an error event with code and message plus game params; reportRequestAdError uses index
     * 6 and reportShowAdAdError index 7.
     */
    public void adsOnNewEventError(int eventIndex, AdzConfig2 adzConfig, int errorCode, String msg){
        HashMap<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("jhsdk", "admob");
        map.put("adzErrorCode", errorCode);
        map.put("adzErrorMsg", msg);
        map.putAll(CommonParamsHolder.getInstance().buildGameParams());
        // The event name is looked up by index, so eventIndex must be a valid position in
        // EventNames.names.
        OnlineConfig.onNewEvent(EventNames.names[eventIndex], map, new int[] {1, 4});
    }



    /**
     * Pauses and detaches the normal banner but keeps the AdView, so a later showBanner can re-add
     * it without a new load; with custom refresh the rotation is also paused.
     */
    @Override
    public void hiddenBanner() {
        mGameShowBanner = false;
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



    /**
     * Unlike the normal banner, the collapsible view is destroyed and marked not loaded; a rebuild
     * and load follow ten seconds later, the pending refresh task is cancelled, and the view is
     * detached before the listener's close callback.
     */
    @Override
    public void hiddenCollaspBanner() {
        mGameShowBanner = false;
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

    /**
     * Destroys the third banner, marks it not loaded, schedules the rebuild ten seconds later,
     * detaches it and notifies its listener; the parent must be a ViewGroup before anything
     * happens.
     */
    @Override
    public void hiddenBanner3() {
        mGameShowBanner = false;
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




    /**
     * Looks for the first config served by AdMob (adzUnionType 1) and initialises the SDK straight
     * away unless the online param admob_initsdk_delay holds a non-zero value; the loop stops at
     * that first AdMob config either way.
     */
    @Override
    public void initAdsSdk(Application application) {
        LogUtil.LogDByDebug("DAUAdsManagerAdmob initAdsSdk");

        for (AdzConfig2 adzConfig : AdsSdkController.getInstance().adzConfigs.values()) {

            if (adzConfig.adzUnionType == 1) {

                // a non-zero delay means the SDK is initialised later
                String pri_float = OnlineConfig.getOnlineConfigParams("admob_initsdk_delay");
                if (TextUtils.isEmpty(pri_float) || TextUtils.equals("0", pri_float)) {
                    initAdmobSDK(application);
                }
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

                PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() * 1.00 / 1000000, platformId, splashConfig.adzCode, loadName);
                purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                if (TextUtils.equals(loadName, ADMOB_ADAPTER_NAME)) {
                    purchaseInfo.setCreativeId(getCreative(splashConfig));
                }
                if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo,splashConfig.priceFilterMap)) {
                    return;
                }

                AdsManager.getInstance().ecpmCallBack(splashConfig.adzType, PriceFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000);
                if (adValue.getValueMicros() <= 0) {
                    return;
                }
                //上报价格
                String val = PriceFormatUtils.formatPrice(adValue.getValueMicros());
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

    /**
     * Stores the config and listener, derives the refresh rule, cancels any running rotation and
     * sets up the root view before validating the id. E.g. banRefreshTime 20 gives a custom 20 s
     * rotation, 45 gives 45 s without custom rotation, and 0 falls back to 30 s without it. The
     * old banner is destroyed and detached before a new AdView is built.
     */
    @Override
    public void initBanner(BannerConfig bannerConfig, Context activity, AdBasicListener listener, ViewGroup container) {

        mContext = activity;
        mDAUBannerConfig = bannerConfig;
        mDAUBannerListener = listener;

        LogUtil.LogDByDebug("初始化AdmobBanner mMobileAdsInit : " + mMobileAdsInit);

        double bannerRefresh = bannerConfig.banRefreshTime;
        bannerRefreshRateSec = bannerRefresh > 0 ? (long) bannerRefresh : 30L;
        isBannerCustomRefresh = bannerRefreshRateSec < 30L;

        stopBannerRefresh();
        initBannerRootViewIfNeed(container);
        //广告展示页面初始化

        if (!getAppIdPid(bannerConfig.adzUnionIdVals)) {
            return;
        }

        if (mBanner != null) {
            mBanner.destroy();
            if (mBanner.getParent() != null) {
                ((ViewGroup) mBanner.getParent()).removeView(mBanner);
            }
        }
        // Banner events: clicks are reported once per loaded ad, impressions send show reports for
        // direct AdMob demand, and loads record the adapter name and response id.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                LogUtil.LogDByDebug("Admob Banner onAdClicked mHasBannerClick : " + mHasBannerClick);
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
                // Without custom refresh every failure schedules a retry after 15 s. With custom
                // refresh it waits bannerRefreshRateSec seconds, and the retry is skipped when a
                // show already marked this round and restarted rotation. stopBannerRefresh then
                // stops rotation so only the retry drives the next load.
                if (!isBannerCustomRefresh || !isBannerHasResult) {
                    isBannerHasResult = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadBannerAds();
                        }
                    }, (isBannerCustomRefresh ? (bannerRefreshRateSec * 1000) : 15000));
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
                // Completes a show requested before the ad arrived; showBanner checks the loaded
                // flag, the view and the request limit again.
                if (mGameShowBanner) {
                    LogUtil.LogDByDebug("admob banner loaded显示Banner");
                    showBanner(mAdPos);
                }
                mBannerLoadName = "";
                if (mBanner.getResponseInfo() != null) {
                    mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
                    creativeIdMap.put(bannerConfig, mBanner.getResponseInfo().getResponseId());
                }
                LogUtil.LogDByDebug("Admob Banner Loaded name : " + mBannerLoadName);
                if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(bannerConfig);
                    reportRequestAdScucess(bannerConfig, bannerStartTime);
                }
                reportRotaRequestAd(bannerConfig);

                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(bannerConfig, bannerStartTime);
                // Start time reset after the reports so the next fill time is measured from this
                // load.
                bannerStartTime = System.currentTimeMillis();
                // A new ad may report its first click again.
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
                            // E.g. 2,500 micros becomes 0.0025 before the purchase filter; only
                            // positive values reach ecpmCallBack and the price reports.
                            PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() * 1.00 / 1000000, platformId, bannerConfig.adzCode, mBannerLoadName);
                            purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                            if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                                purchaseInfo.setCreativeId(getCreative(bannerConfig));
                            }
                            if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo,bannerConfig.priceFilterMap)) {
                                return;
                            }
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
        // Portrait: the width is the screen width capped at 1536 px. An AdsUtil2 scale of 100
        // selects the fixed BANNER size; any other scale multiplies the width in dp, e.g. 0.9
        // times 400 dp gives a 360 dp adaptive banner. Landscape always uses a 360 dp adaptive
        // banner.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int px = Math.min(CommonUtil.getScreenWidth(mContext), 1536);
            double bannerScale = AdsUtil2.getAdmobBannerScale();
            if (bannerScale == 100) {
                adSize = AdSize.BANNER;
            } else {
                int adWidth = (int) (bannerScale * CommonUtil.pxToDp(mContext, px));
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
            }

        } else {
            int maxWidthDp = 360;
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, maxWidthDp);
        }

        // Stored for layout and getBannerHeight; the collapsible and third banner inits overwrite
        // it with their own heights.
        mBannerHeight = adSize.getHeightInPixels(activity);
        mBanner.setAdSize(adSize);
        mBanner.setAdListener(adListener);
    }

    private VideoPlaybackListener mDAUCustomVideoListener = null;
    private VideoAdConfig mDAUCustomVideoConfig = null;
    private AdStatusListener mDAUInterstitialGamePlayListener = null;
    private InterstitialConfig mDAUInterstitialGamePlayConfig = null;
    private InterstitialAdLoadCallback mGamePlayInterAdLoadListener = null;
    private BannerConfig mDAUCollaspBannerConfig = null;
    private AdBasicListener mDAUCollaspBannerListener = null;
    private BannerConfig mDAUBanner3Config = null;
    private AdBasicListener mDAUBanner3Listener = null;

    /**
     * Collapsible banner init: the handler is created if missing, and the old view is destroyed
     * but not detached before the replacement is built. Its impression callback schedules the
     * hide-and-reload cycle.
     */
    @Override
    public void initCollaspBanner(final BannerConfig config, Context context, final AdBasicListener listener, ViewGroup containerView) {
        mContext = context;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mDAUCollaspBannerConfig = config;
        mDAUCollaspBannerListener = listener;
        LogUtil.LogDByDebug("初始化AdmobCollaspBanner mMobileAdsInit : " + mMobileAdsInit);
        initBannerRootViewIfNeed(containerView);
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
                mCollaspBannerLoaded = false;
                LogUtil.LogDByDebug("Admob CollaspBanner FailedToLoad = " + adError.getCode());
                // Each failure queues another load after 15 s without a retry limit.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCollaspBannerAds();
                    }
                }, 15000);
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
                // The adapter name is read again at impression time so show reports follow the ad
                // actually displayed.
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
                // banRefreshTime in seconds becomes the hide delay in milliseconds, e.g. 10 gives
                // 10000 ms; the previous task is removed first so only one hide is queued.
                int interval = new Double(mDAUCollaspBannerConfig.banRefreshTime * 1000D).intValue();
                mHandler.removeCallbacks(collaspRefreshTask);
                mHandler.postDelayed(collaspRefreshTask, interval);
            }

            @Override
            public void onAdLoaded() {
                LogUtil.LogDByDebug("Admob CollaspBanner Loaded");
                mCollaspBannerLoaded = true;
                mCollaspBannerLoadName = "";
                if (mCollaspBanner.getResponseInfo() != null) {
                    mCollaspBannerLoadName = mCollaspBanner.getResponseInfo().getMediationAdapterClassName();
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
                    PurchaseReporter.PurchaseInfo adInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1e6d, platformId,
                            config.adzCode, mCollaspBannerLoadName);
                    adInfo.setPrecisionType(adValue.getPrecisionType());
                    if (TextUtils.equals(mCollaspBannerLoadName, ADMOB_ADAPTER_NAME)) {
                        adInfo.setCreativeId(getCreative(config));
                    }

                    if (!PurchaseReporter.getInstance().canReportAdmobPurchase(adInfo, config.priceFilterMap)) {
                        return;
                    }
                    if (adValue.getValueMicros() <= 0) {
                        return;
                    }

                    AdsManager.getInstance().ecpmCallBack(config.adzType, PriceFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1e6d);
                    String value = PriceFormatUtils.formatPrice(adValue.getValueMicros());
                    if (TextUtils.equals(mCollaspBannerLoadName, ADMOB_ADAPTER_NAME)) {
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
        LogUtil.LogDByDebug("初始化AdmobCollaspBanner mPid " + adUnitId);
        mCollaspBanner.setAdUnitId(adUnitId);
        AdSize adSize;
        Configuration config2 = context.getResources().getConfiguration();
        // Portrait uses getAdSize with the screen width, landscape a 360 dp adaptive size; both
        // come from the AdSize anchored adaptive call.
        if (config2.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adSize = getAdSize(CommonUtil.getScreenWidth(mContext));
        } else {
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
        }
        mBannerHeight = adSize.getHeightInPixels(context);
        mCollaspBanner.setAdSize(adSize);
        mCollaspBanner.setAdListener(adListener);
    }

    /**
     * Third-banner init: the listener is built before the id is checked, and on load no response
     * id is stored, so getCreative returns whatever an earlier load left for this config.
     */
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

            @Override
            public void onAdClosed() {
                LogUtil.LogDByDebug("Admob Banner3 Closed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                mBanner3Loaded = false;
                LogUtil.LogDByDebug("Admob Banner3 FailedToLoad = " + adError.getCode());
                // Each failure queues another load after 15 s without a retry limit.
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
                // The platform-back report goes out for every third-banner impression, mediated or
                // direct.
                reportPlatformBack(mDAUBanner3Config);
            }

            @Override
            public void onAdLoaded() {
                LogUtil.LogDByDebug("Admob Banner3 Loaded");
                mBanner3Loaded = true;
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
                    // Unlike the other paid listeners, this one calls no ecpmCallBack before the
                    // price reports.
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

    /**
     * Stores config and listener before validating them, so the load method sees the new values
     * even when the id is rejected; only a valid id updates mCustomVideoIds.
     */
    @Override
    public void initCustomVideo(VideoAdConfig config, Context context, VideoPlaybackListener listener) {
        mContext = context;
        mDAUCustomVideoConfig = config;
        mDAUCustomVideoListener = listener;
        LogUtil.LogDByDebug("initCustomVideo mMobileAdsInit : " + mMobileAdsInit);
        if (mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null) {
            return;
        }
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }
        mCustomVideoAdzId = config.adzId;
        LogUtil.LogDByDebug("initCustomVideo");
        mCustomVideoIds = adUnitId;
    }

    /**
     * Only configs with playinters 3 become a game-play interstitial; others keep the stored
     * config and listener but leave the pid and load callback unchanged.
     */
    @Override
    public void initGamePlayInterstitial(final InterstitialConfig config, Context context, final AdStatusListener listener) {
        mContext = context;
        mDAUInterstitialGamePlayConfig = config;
        mDAUInterstitialGamePlayListener = listener;

        if (null == mDAUInterstitialGamePlayConfig || listener == null || config.playinters != 3) {
            return;
        }
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }
        mGamePlayInterPid = adUnitId;
        mInterGamePlayAdzId = config.adzId;
        mGamePlayInterAdLoadListener = addGamePlayInterAdLoadListener(listener);
    }


    /**
     * A valid init also clears the ready flag, so an ad loaded under the previous config is not
     * reported as ready.
     */
    @Override
    public void initInsertVideo(VideoAdConfig videoConfig, Context context, VideoPlaybackListener listener) {
        mContext = context;
        mDAUInsertVideoConfig = videoConfig;
        mDAUInsertVideoListener = listener;
        com.renronex.utils.LogUtil.LogDByDebug("initInsertVideo mMobileAdsInit : " + mMobileAdsInit);
        if (mDAUInsertVideoConfig == null || mDAUInsertVideoListener == null) {
            return;
        }
        if (!getAppIdPid(mDAUInsertVideoConfig.adzUnionIdVals)) {
            return;
        }
        mInsertVideoAdzId = mDAUInsertVideoConfig.adzId;
        mInsertVideoIds = adUnitId;
        mInsertVideoLoaded = false;
    }

    /**
     * Only configs with playinters 0 set the pid and the load callback; the config and listener
     * are kept either way.
     */
    @Override
    public void initInterstitial(InterstitialConfig interstitialConfig, Context context, AdStatusListener listener) {
        mContext = context;

        mDAUInterstitialConfig = interstitialConfig;
        mDAUInterstitialListener = listener;
        if (mDAUInterstitialConfig == null || mDAUInterstitialListener == null) {
            return;
        }

        if (mDAUInterstitialConfig.playinters == 0) {
            if (!getAppIdPid(mDAUInterstitialConfig.adzUnionIdVals)) {
                return;
            }
            mInterPid = adUnitId;
            mInterAdzId = mDAUInterstitialConfig.adzId;
            mInterAdLoadListener = addInterAdLoadListener(listener);
        }


    }

    /**
     * A cold splash gets a plain AdRequest, a hot splash one built by AdmobConstants. The splash
     * callbacks and the request timeout, cast to int, are then set on AdmobAdapter.
     */
    @Override
    public void initSplash(ViewGroup viewGroup, SplashConfig splashConfig, Context context, SimpleAdListener adListener) {
        com.renronex.utils.LogUtil.LogDByDebug("Admob initSplash");

        mDAUSplashListener = adListener;
        mDAUSplashconfig = splashConfig;

        if (mDAUSplashconfig.hotsplash != 1) {
            AdmobAdapter.getInstance().setRequest(new AdRequest.Builder().build());
        } else {
            AdmobAdapter.getInstance().setRequest(getRequest(context, ""));
        }
        AdmobAdapter.getInstance().initSplash(context, splashConfig);

        AdmobAdapter.getInstance().setAdListener(this.adListener);

        AdmobAdapter.getInstance().setRequestOutTime((int) splashConfig.reqOutTime);
    }

    /**
     * Stores config and listener, then copies the ad unit id into mVideoIds once getAppIdPid
     * accepts the union id.
     */
    @Override
    public void initVideo(VideoAdConfig videoConfig, Context context, VideoPlaybackListener listener) {
        mContext = context;
        mDAUVideoConfig = videoConfig;
        mDAUVideoListener = listener;

        com.renronex.utils.LogUtil.LogDByDebug("initVideo mMobileAdsInit : " + mMobileAdsInit);
        if (mDAUVideoConfig == null || mDAUVideoListener == null) {
            return;
        }
        if (!getAppIdPid(mDAUVideoConfig.adzUnionIdVals)) {
            return;
        }
        mVideoAdzId = mDAUVideoConfig.adzId;
        mVideoIds = adUnitId;
    }

    @Override
    public boolean isBanner3Ready() {
        return mBanner3Loaded;
    }

    @Override
    public boolean isCollaspBannerReady() {
        return mCollaspBannerLoaded;
    }

    /**
     * Returns false until some load has produced an ad, whatever the flag holds.
     */
    @Override
    public boolean isCustomVideoReady() {
        if (mCustomVideoAd != null) {
            return mCustomVideoLoaded;
        } else {
            com.renronex.utils.LogUtil.LogE("No init CustomVideo");
            return false;
        }
    }

    /**
     * The placement argument is ignored; readiness is the single game-play flag.
     */
    @Override
    public boolean isGamePlayInterstitialReady(String placement) {
        return mInterGamePlayload;
    }

    @Override
    public boolean isInsertVideoReady() {
        if (mInsertVideoAd != null) {
            return mInsertVideoLoaded;
        } else {
            com.renronex.utils.LogUtil.LogE("No init InsertVideo");
            return false;
        }
    }

    @Override
    public boolean isInterstitialReady(String placement) {
        return mInterload;
    }


    @Override
    public boolean isVideoReady() {
        if (mVideoAd != null) {
            return mVideoLoaded;
        } else {
            com.renronex.utils.LogUtil.LogE("No init Video");
            return false;
        }
    }

    /**
     * Marks the game as entered. If the online delay param is set to a non-zero value, the SDK is
     * started here unless AdmobInitManager is already initialised, in which case the method
     * returns.
     */
    @Override
    public void loadAdsFirstinit() {
        isEnterGame = true;

        for (AdzConfig2 adzConfig2 : AdsSdkController.getInstance().adzConfigs.values()) {
            if (adzConfig2.adzUnionType != 1) {
                continue;
            }

            // With a delayed init configured online, the SDK is started once the game is entered
            String adDaulyInit = OnlineConfig.getOnlineConfigParams("admob_initsdk_delay");
            if (!TextUtils.isEmpty(adDaulyInit) && !"0".equals(adDaulyInit)) {
                if (AdmobInitManager.getInstance().isInit()) {
                    return;
                }
                initAdmobSDK(AppHelper.getApplication());
            }
            break;
        }

    }

    /**
     * The need flag is set before the checks so a call made before SDK init is replayed by
     * initAdmobSDK; the load itself is posted to the main handler.
     */
    @Override
    public void loadBanner() {
        needLoadBanner = true;

        if (!mMobileAdsInit || mDAUBannerConfig == null || mDAUBannerListener == null ) {
            return;
        }

        com.renronex.utils.LogUtil.LogDByDebug("Admob loadBanner");
        if (mBanner != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAds();
                }
            });

        } else {
            com.renronex.utils.LogUtil.LogE("No init Banner");
        }
    }

    @Override
    public void loadBanner3() {
        needLoadBanner3 = true;

        if (!mMobileAdsInit || mDAUBanner3Config == null || mDAUBanner3Listener == null) {
            return;
        }

        com.renronex.utils.LogUtil.LogDByDebug("Admob loadBanner3");
        if (mBanner3 != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner3Ads();
                }
            });

        } else {
            com.renronex.utils.LogUtil.LogE("No init Banner3");
        }

    }

    @Override
    public void loadCollaspBanner() {
        needLoadCollaspBanner = true;

        if (!mMobileAdsInit || mDAUCollaspBannerConfig == null || mDAUCollaspBannerListener == null) {
            return;
        }

        com.renronex.utils.LogUtil.LogDByDebug("Admob loadCollaspBanner");
        if (mCollaspBanner != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadCollaspBannerAds();
                }
            });
        } else {
            com.renronex.utils.LogUtil.LogE("No init CollaspBanner");
        }

    }

    /**
     * The stop flag and config are checked again inside the time task because a config refresh can
     * change them between posting and firing.
     */
    @Override
    public void loadCustomVideo() {
        needLoadCustomVideo = true;

        if (!mMobileAdsInit || mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null || stopLoadCusVideo) {
            return;
        }

        com.renronex.utils.LogUtil.LogDByDebug("Admob loadCustomVideo ");


        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdsNetControllerUtils.getInstance().addTimeTask("admobCustomVideo", new AdsNetControllerUtils.TimeDownCallback() {
                    @Override
                    public void taskTimeDown() {
                        com.renronex.utils.LogUtil.LogDByDebug("net controller time down : admobCustomVideo");
                        if (mDAUCustomVideoConfig != null && mDAUCustomVideoListener != null && !stopLoadCusVideo) {
                            RewardedAd.load(mContext, mCustomVideoIds, getRequestWithBundle(mContext, mDAUCustomVideoConfig), customVideoAdLoadCallback);
                            customVideoStartTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        });


    }

    /**
     * The game-play pid and callback come from initGamePlayInterstitial; the task re-checks
     * config, listener and the stop flag before loading.
     */
    @Override
    public void loadGamePlayInterstitial() {
        needLoadGameInters = true;

        if (!mMobileAdsInit || mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null || stopLoadGameInter) {
            return;
        }

        com.renronex.utils.LogUtil.LogDByDebug("admob load start inter5");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdsNetControllerUtils.getInstance().addTimeTask("admobInter5", new AdsNetControllerUtils.TimeDownCallback() {
                    @Override
                    public void taskTimeDown() {
                        com.renronex.utils.LogUtil.LogDByDebug("net controller time down : admobInter5");
                        if (mDAUInterstitialGamePlayConfig != null && mDAUInterstitialGamePlayListener != null && !stopLoadGameInter) {
                            InterstitialAd.load(mContext, mGamePlayInterPid, getRequestWithBundle(mContext, mDAUInterstitialGamePlayConfig), mGamePlayInterAdLoadListener);
                            interGamePlayStartTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        });
    }

    /**
     * Unlike the other slots, this load uses getRequest with the unit id instead of the config
     * bundle and checks no stop flag.
     */
    @Override
    public void loadInsertVideo() {
        needLoadInterVideo = true;
        if (!mMobileAdsInit || mDAUInsertVideoConfig == null || mDAUInsertVideoListener == null) {
            return;
        }

        com.renronex.utils.LogUtil.LogDByDebug("admob load start InsertVideo");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdsNetControllerUtils.getInstance().addTimeTask("admobInterVideo", new AdsNetControllerUtils.TimeDownCallback() {
                    @Override
                    public void taskTimeDown() {
                        com.renronex.utils.LogUtil.LogDByDebug("net controller time down : admobInterVideo");
                        if (mDAUInsertVideoConfig != null && mDAUInsertVideoListener != null) {
                            RewardedInterstitialAd.load(mContext, mInsertVideoIds, getRequest(mContext, mInsertVideoIds), insertVideoAdLoadCallback);
                            videoInterStartTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void loadInterstitial() {
        needLoadInters = true;

        if (!mMobileAdsInit || mDAUInterstitialConfig == null || mDAUInterstitialListener == null || stopLoadInter) {
            return;
        }

        com.renronex.utils.LogUtil.LogDByDebug("admob load start inter");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdsNetControllerUtils.getInstance().addTimeTask("admobInter", new AdsNetControllerUtils.TimeDownCallback() {
                    @Override
                    public void taskTimeDown() {
                        com.renronex.utils.LogUtil.LogDByDebug("net controller time down : admobInter");
                        if (mDAUInterstitialConfig != null && mDAUInterstitialListener != null && !stopLoadInter) {
                            InterstitialAd.load(mContext, mInterPid, getRequestWithBundle(mContext,mDAUInterstitialConfig), mInterAdLoadListener);
                            interStartTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        });

    }

    /**
     * Normal rewarded load: posted to the handler, wrapped in the "admobVideo" time task, and
     * re-checked before RewardedAd.load starts the fill timer.
     */
    @Override
    public void loadVideo() {
        needLoadVideo = true;

        if (!mMobileAdsInit || mDAUVideoConfig == null || mDAUVideoListener == null || stopLoadVideo) {
            return;
        }


        com.renronex.utils.LogUtil.LogDByDebug("admob load start video");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdsNetControllerUtils.getInstance().addTimeTask("admobVideo", new AdsNetControllerUtils.TimeDownCallback() {
                    @Override
                    public void taskTimeDown() {
                        com.renronex.utils.LogUtil.LogDByDebug("net controller time down : admobVideo");
                        if (mDAUVideoConfig != null && mDAUVideoListener != null && !stopLoadVideo) {
                            RewardedAd.load(mContext, mVideoIds, getRequestWithBundle(mContext, mDAUVideoConfig), mRewardedAdLoadListener);
                            videoStartTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        });


    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Opens the AdMob Ad Inspector on the application context and only logs the close result.
     */
    @Override
    public void openTestMode() {
        MobileAds.openAdInspector(AppHelper.getApplication(), new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(@Nullable AdInspectorError adInspectorError) {
                com.renronex.utils.LogUtil.LogDByDebug("AdmobManager onAdInspectorClosed  error  " + adInspectorError);
            }
        });
    }

    /**
     * Pauses rotation always, but pauses the normal banner view only while the game wants it
     * shown.
     */
    @Override
    public void pause(Context context) {
        bannerPause();

        if (mGameShowBanner) {
            if (mBanner != null) {
                mBanner.pause();
            }
        }
    }

    /**
     * Refreshes banner slots first, then interstitials and rewarded slots; each reSet method reads
     * its own config index from AdsSdkController.
     */
    @Override
    public void reSetConfig(Map<String, AdzConfig2> adzConfigs) {
        super.reSetConfig(adzConfigs);
        reSetBannerConfig();
        reSetCollaspBannerConfig();
        reSetBanner3Config();


        reSetInterstitialConfig();
        reSetGamePlayInterstitialConfig();
        reSetVideoConfig();
        reSetInsertVideoConfig();
        reSetCustomVideoConfig();
    }


    /**
     * Reads config index (4, 2). A missing or non-AdMob config stops custom video loads and drops
     * the pending one; otherwise the new config is adopted and SDK init success loads once the
     * game is entered.
     */
    public void reSetCustomVideoConfig() {
        VideoAdConfig videoAdConfig = AdsSdkController.getInstance().getVideoConfig(4, 2);
        if (videoAdConfig == null || videoAdConfig.adzUnionType != 1) {
            stopLoadCusVideo = true;
            needLoadCustomVideo = false;
            return;
        }
        stopLoadCusVideo = false;
        mDAUCustomVideoConfig = videoAdConfig;

        AdmobInitManager.getInstance().initSDK(mContext, "", new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                mMobileAdsInit = true;
                if (isEnterGame){
                    loadCustomVideo();
                }
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
    }

	@Override
	public void removeSplash(final Context context) {
		LogUtil.LogDByDebug("Admob removeSplash");
	}

	/**
	 * Logs only; upType 5 is not sent for the normal rewarded video.
	 */
	@Override
	public void reportVideoRequest() {
		if (mDAUVideoConfig == null) {
			return;
		}
		LogUtil.LogDByDebug("video uptype 5 not report");
	}


	@Override
	public void reportCustomVideoRequest() {
		if (mDAUCustomVideoConfig == null) {
			return;
		}
		LogUtil.LogDByDebug("video uptype 5 not report");
	}

	@Override
	public void reportInsertVideoRequest() {
		if (mDAUInsertVideoConfig == null) {
			return;
		}
		reportPlatformRequest(mDAUInsertVideoConfig);
	}

	@Override
	public void reportCustomVideoClick() {
		if (mDAUCustomVideoConfig == null) {
			return;
		}
		reportPlatformClick(mDAUCustomVideoConfig);
	}

	@Override
	public void reportInsertVideoClick() {
		if (mDAUInsertVideoConfig == null) {
			return;
		}
		reportPlatformClick(mDAUInsertVideoConfig);
	}

	@Override
	public void reportCustomVideoBack() {
		if (mDAUCustomVideoConfig == null) {
			return;
		}
		LogUtil.LogDByDebug("video uptype 6 not report");
	}

	@Override
	public void reportInsertVideoBack() {
		if (mDAUInsertVideoConfig == null) {
			return;
		}
		reportPlatformBack(mDAUInsertVideoConfig);
	}

	@Override
	public void reportVideoClick() {
		if (mDAUVideoConfig == null) {
			return;
		}
		reportPlatformClick(mDAUVideoConfig);
	}

	@Override
	public void reportVideoBack() {
		if (mDAUVideoConfig == null) {
			return;
		}
		LogUtil.LogDByDebug("video uptype 6 not report");
	}

	@Override
	public void reportBanner3Request() {
		reportPlatformRequest(mDAUBanner3Config);
	}

	@Override
	public void reportCollaspBannerRequest() {
		reportPlatformRequest(mDAUCollaspBannerConfig);
	}

	
	/**
	 * 广告请求上报
	 * upType = 1
	 */
	protected void reportRequestAd(AdzConfig2 mDAUBannerConfig) {
		String param = ReportParamsHelper.getInstance().getParam(getReportMap(mDAUBannerConfig)) + "&upType=1";
		ReportParamsHelper.getInstance().reportSever(param);
		setAdmobNumCount(mDAUBannerConfig.adzId, 1);

		HashMap<String, Object> map = getReportMap(mDAUBannerConfig);
		map.put("upType", 1);
		AdsEventReporter.getInstance().reportEventSever(map);
	}

	/**
	 * 广告请求成功上报
	 * upType = 2
	 */
	protected void reportRequestAdScucess(AdzConfig2 mDAUBannerConfig, double requestTime) {

		long tempTime = System.currentTimeMillis();
		requestTime = tempTime - requestTime;

		String param = ReportParamsHelper.getInstance().getParam(getReportMap(mDAUBannerConfig)) + "&upType=2";
		HashMap<String, Object> map = getReportMap(mDAUBannerConfig);
		if (requestTime != 0.0) {
			requestTime = requestTime / 1000.0;
			if (requestTime < 0.0) {
				requestTime = -1.0;
			}
			if (requestTime > 300.0) {
				requestTime = 300.0;
			}
			param += "&fillTime=" + String.format(Locale.US, "%.1f", requestTime);
			map.put("fillTime", requestTime);
		}
		ReportParamsHelper.getInstance().reportSever(param);

		map.put("upType", 2);
		AdsEventReporter.getInstance().reportEventSever(map);
		setAdmobNumCount(mDAUBannerConfig.adzId, 2);
	}

	/**
	 * 广告展示失败上报
	 * @param mBannerConfig
	 */
	public void reportShowAdAdError(AdzConfig2 mBannerConfig, int errCode, String errMsg) {

		adsOnNewEventError(
				7,
				mBannerConfig, errCode, errMsg);
	}

	/**
	 * 平台请求上报
	 * upType = 5
	 * 
	 * @param config
	 */
	public void reportPlatformRequest(AdzConfig2 config) {

		reportAdsUpEvent(config, 5);
	}

	/**
	 * Platform back report, upType 6.
	 */
	public void reportPlatformBack(AdzConfig2 config) {
		reportAdsUpEvent(config, 6);
	}

	/**
	 * Platform click report, upType 12.
	 */
	public void reportPlatformClick(AdzConfig2 config) {

		reportAdsUpEvent(config, 12);
	}

	/**
	 * 广告请求失败上报
	 * upType = 10
	 * 
	 */
	public void reportReqOutAdFail(AdzConfig2 mBannerConfig) {
		reportAdsUpEvent(mBannerConfig, 10);
	}

	/**
	 * 下拉刷新请求成功上报
	 * 
	 * @param config
	 * @param backTime
	 */
	public void reportRotaRequestAdSuccess(AdzConfig2 config, double backTime) {
		long tempTime = System.currentTimeMillis();
		backTime = (tempTime - backTime) / 1000.0;
		if (backTime < 0.0)
			backTime = -1.0;
		if (backTime > 300.0)
			backTime = 300.0;
		String fillTime = String.format(Locale.US, "%.1f", backTime);
		String upParams = ReportParamsHelper.getInstance().getParam(
				getReportMap(config))
				+ "&upType=21&fillTime=" + fillTime;
		ReportParamsHelper.getInstance().reportSever(upParams);

		HashMap<String, Object> map = getReportMap(config);
		map.put("fillTime", backTime);
		map.put("upType", 21);
		AdsEventReporter.getInstance().reportEventSever(map);
	}

	/**
	 * 下拉刷新请求上报
	 * upType = 7
	 */
	public void reportRotaRequestAd(AdzConfig2 mBannerConfig) {
		reportAdsUpEvent(mBannerConfig, 7);
	}

	/**
	 * 下拉刷新请求失败上报
	 * upType = 9
	 */
	public void reportRotaRequestAdFail(AdzConfig2 mBannerConfig,
			double requestTime) {
		long tempTime = System.currentTimeMillis();
		requestTime = (tempTime - requestTime) / 1000.0;
		if (requestTime > 300.0) {
			requestTime = 300.0;
		}
		String backTime = String.format(Locale.US, "%.1f", requestTime);
		String param = ReportParamsHelper.getInstance().getParam(
				getReportMap(mBannerConfig))
				+ "&upType=9&backTime=" + backTime;
		ReportParamsHelper.getInstance().reportSever(param);

		HashMap<String, Object> map = getReportMap(mBannerConfig);
		map.put("backTime", requestTime);
		map.put("upType", 9);
		AdsEventReporter.getInstance().reportEventSever(map);
	}
	
	/**
	 * 广告上报请求展示上报
	 * @param mBannerConfig
	 */
	protected void reportShowAd(AdzConfig2 mBannerConfig) {

		clickMap.put(mBannerConfig.adzId, false);
		canReportVideoCompleted = true;

		String param = ReportParamsHelper.getInstance().getParam(
				getReportMap(mBannerConfig))
				+ ReportParamsHelper.getInstance().getGameValueParam(mBannerConfig.adzCode) + "&upType=3";
		ReportParamsHelper.getInstance().reportSever(param);

		HashMap<String, Object> map = getReportMap(mBannerConfig);
		map.putAll(AdsEventReporter.getInstance().getGameValueParam(mBannerConfig.adzCode));
		map.put("upType", 3);
		AdsEventReporter.getInstance().reportEventSeverRealTime(map);

		if (mBannerConfig.adzType == 1) {
			handleAdsLevel(UserApp.curApp(), "inters_show_level");
		}

		int adzType = mBannerConfig.adzType;
		if (adzType != 0) {
			// interstitials and SPLASH2 codes are reported as insert shows
			if (adzType != 1 && (TextUtils.isEmpty(mBannerConfig.adzCode) || !mBannerConfig.adzCode.startsWith("SPLASH2"))) {
				adsOnAdShowNewEvent(mBannerConfig);
			} else {
				adsOnInsertShowNewEvent(mBannerConfig);
			}
		}

		setAdmobNumCount(mBannerConfig.adzId, 3);
	}

	/**
	 * Completion report, upType 16, sent once per show report. adzType 4 also advances the video
	 * click level, then event index 5 follows.
	 */
	protected void reportVideoCompleted(AdzConfig2 mVideoBannerConfig) {
		if (!canReportVideoCompleted){
			return;
		}
		canReportVideoCompleted = false;
		String param = ReportParamsHelper.getInstance().getParam(
				getReportMap(mVideoBannerConfig))
				+ ReportParamsHelper.getInstance().getGameParam() + "&upType=16";
		ReportParamsHelper.getInstance().reportSever(param);

		HashMap<String, Object> map = getReportMap(mVideoBannerConfig);
		map.putAll(AdsEventReporter.getInstance().getGameParam());
		map.put("upType", 16);
		AdsEventReporter.getInstance().reportEventSever(map);

		if (mVideoBannerConfig.adzType == 4) {
			handleAdsLevel(UserApp.curApp(), "video_click_level");
		}

		adsOnNewEvent(5,
				mVideoBannerConfig);
	}

	/**
	 * The first click after a show sends the full click report (upType 4), turns off interstitials
	 * through UserApp, adds the touch position for banners, advances the interstitial click level
	 * for adzType 1 and counts stage 4. Later clicks on the same show send only a re-click event
	 * with count 1.
	 */
	protected void reportClickAd(AdzConfig2 adConfig) {
		if(!clickMap.containsKey(adConfig.adzId)){
			return;
		}
		if (clickMap.get(adConfig.adzId)) {
			adsOnNewEvent(3, adConfig, 1);
			return;
		} else {
			clickMap.put(adConfig.adzId, true);
		}
		String upParams = "";
		HashMap<String, Object> map = getReportMap(adConfig);
		if (adConfig.adzType == 0) {
			upParams = "&pos=" + getBannerClickPos();
			map.put("pos", getBannerClickPos());
		}

		String beginParams = ReportParamsHelper.getInstance().getParam(
				getReportMap(adConfig));
		String param = beginParams
				+ ReportParamsHelper.getInstance().getGameParam()
				+ "&upType=4" + upParams;
		ReportParamsHelper.getInstance().reportSever(param);
		UserApp.setAllowShowInter(false);

		map.putAll(AdsEventReporter.getInstance().getGameParam());
		map.put("upType", 4);
		AdsEventReporter.getInstance().reportEventSever(map);

		if (adConfig.adzType == 1) {
			handleAdsLevel(UserApp.curApp(), "inters_click_level");
		}
		adsOnNewEvent(3, adConfig);
		setAdmobNumCount(adConfig.adzId, 4);
	}

	/**
	 * Price report, upType 22: the query string carries the formatted price and the event map the
	 * value converted by PriceFormatUtils.
	 */
	public void reportPrice(AdzConfig2 mDAUBannerConfig, String showPrice, int priceType) {
		String param = ReportParamsHelper.getInstance().getParam(getReportMap(mDAUBannerConfig))
				+ "&showPrice=" + showPrice
				+ "&priceType=" + priceType + "&upType=22"
				+ ReportParamsHelper.getInstance().getGameValueParam(mDAUBannerConfig.adzCode);
		ReportParamsHelper.getInstance().reportSever(param);

		HashMap<String, Object> map = getReportMap(mDAUBannerConfig);
		map.put("showPrice", PriceFormatUtils.convertPrice(showPrice));
		map.put("priceType", priceType);
		map.put("upType", 22);
		map.putAll(AdsEventReporter.getInstance().getGameValueParam(mDAUBannerConfig.adzCode));
		AdsEventReporter.getInstance().reportEventSever(map);
	}

	/**
	 * 请求失败上报
	 *
	 * @param mBannerConfig
	 */
	public void reportRequestAdError(AdzConfig2 mBannerConfig, int errCode, String errMsg, double requestTime) {
		if (PriceFormatUtils.getBoolean(OnlineConfig.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false)) {
			String param = ReportParamsHelper.getInstance().getParam(getReportMap(mBannerConfig)) + "&upType=23";
			long tempTime = System.currentTimeMillis();
			requestTime = (tempTime - requestTime) / 1000.0;
			if (requestTime < 0.0) {
				requestTime = -1.0;
			}
			if (requestTime > 300.0) {
				requestTime = 300.0;
			}
			String backTime = String.format(Locale.US, "%.1f", requestTime);
			param += "&backTime=" + backTime;
			ReportParamsHelper.getInstance().reportSever(param);
			HashMap<String, Object> map = getReportMap(mBannerConfig);
			map.put("backTime", requestTime);
			map.put("upType", 23);
			AdsEventReporter.getInstance().reportEventSever(map);
		}
		if (!CommonParamsHolder.getInstance().isAdReportSampled()) {
			return;
		}
		adsOnNewEventError(
				6,
				mBannerConfig, errCode, errMsg);
	}


	/**
	 * Report the close ad show event
	 * upType = 13
	 *
	 * @param interstConfig
	 * @param closeTime
	 */
	public void reportIntersClose(AdzConfig2 interstConfig, int closeTime) {
		String param = ReportParamsHelper.getInstance().getParam(getReportMap(interstConfig))
				+ "&upType=13"
				+ "&itstCloseTime=" + closeTime;
		ReportParamsHelper.getInstance().reportSever(param);

		HashMap<String, Object> map = getReportMap(interstConfig);
		map.put("itstCloseTime", closeTime);
		map.put("upType", 13);
		AdsEventReporter.getInstance().reportEventSever(map);
	}

	/**
	 * Acts only after SDK init and a complete earlier insert video setup. A new AdMob config at
	 * index (4, 1) that is a different object (reference comparison) re-runs initInsertVideo; this
	 * method never stops insert video loading.
	 */
	public void reSetInsertVideoConfig() {
		if (mMobileAdsInit == true && mDAUInsertVideoConfig != null && mDAUInsertVideoListener != null) {
			VideoAdConfig temp = AdsSdkController.getInstance().getVideoConfig(4, 1);
			if (temp != null && temp.adzUnionType == 1 && mDAUInsertVideoConfig != temp) {
				LogUtil.LogDByDebug("Admob reSetInsertVideoConfig ");
				mDAUInsertVideoConfig = temp;
				initInsertVideo(mDAUInsertVideoConfig, mContext, mDAUInsertVideoListener);
			}
		}
	}

	/**
	 * Reads config index (4, 0). A missing or non-AdMob config stops video loads and drops the
	 * pending one; otherwise the config is adopted and SDK init success loads once the game is
	 * entered.
	 */
	public void reSetVideoConfig() {
		VideoAdConfig temp = AdsSdkController.getInstance().getVideoConfig(4, 0);
		if (temp == null || temp.adzUnionType != 1) {
			stopLoadVideo = true;
			needLoadVideo = false;
			return;
		}
		stopLoadVideo = false;
		mDAUVideoConfig = temp;
		AdmobInitManager.getInstance().initSDK(mContext, "",
				new BaseSdkManager.InitCallback2() {
			@Override
			public void onInitSucceed(Object data) {
				mMobileAdsInit = true;
				// 初始化成功并且已经进入了游戏
				if (isEnterGame == true) {
					loadVideo();
				}
			}
			@Override
			public void onInitFail(Object data) {
			}
		});

	}

	/**
	 * Reads config index (1, 0). Besides stopping loads, a non-AdMob result removes the queued
	 * retry runnable; an AdMob one re-runs SDK init, whose success loads once the game is entered.
	 */
	public void reSetInterstitialConfig() {
		InterstitialConfig temp = AdsSdkController.getInstance().getIntersConfig(1, 0);
		if (temp == null || temp.adzUnionType != 1) {
			stopLoadInter = true;
			if (mHandler != null) {
				mHandler.removeCallbacks(InterTimeDownRunnable);
			}
			needLoadInters = false;
			return;
		}
		stopLoadInter = false;
		mDAUInterstitialConfig = temp;
		AdmobInitManager.getInstance().initSDK(mContext, "",
				new BaseSdkManager.InitCallback2() {
			@Override
			public void onInitSucceed(Object data) {
				mMobileAdsInit = true;
				// 初始化成功并且已经进入了游戏
				if (isEnterGame == true) {
					loadInterstitial();
				}
			}
			@Override
			public void onInitFail(Object data) {
			}
		});

	}

	/**
	 * Game-play version of reSetInterstitialConfig, reading config index (1, 3) and removing the
	 * game-play retry runnable.
	 */
	public void reSetGamePlayInterstitialConfig() {
		InterstitialConfig temp = AdsSdkController.getInstance().getIntersConfig(1, 3);
		if (temp == null || temp.adzUnionType != 1) {
			stopLoadGameInter = true;
			if (mHandler != null) {
				mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
			}
			needLoadGameInters = false;
			return;
		}
		stopLoadGameInter = false;
		mDAUInterstitialGamePlayConfig = temp;
		AdmobInitManager.getInstance().initSDK(mContext, "",
				new BaseSdkManager.InitCallback2() {
			@Override
			public void onInitSucceed(Object data) {
				mMobileAdsInit = true;
				// 初始化成功并且已经进入了游戏
				if (isEnterGame == true) {
					loadGamePlayInterstitial();
				}
			}
			@Override
			public void onInitFail(Object data) {
			}
		});
	}

	/**
	 * Clears the pause flag first so a rotation task that fires next will load; rotation and the
	 * view resume only while the game wants the banner shown.
	 */
	@Override
	public void resume(Context context) {
		isBannerPausedOrDestroy = false;

		if (mGameShowBanner && mBanner != null) {

			if (isBannerCustomRefresh) {
				bannerResume();
			}

			mBanner.resume();
		}
	}

	/**
	 * Stops the normal banner from reappearing on its next load, then shows banner3 only when it
	 * is loaded, exists and BaseConfigManager still allows it.
	 */
	@Override
	public void showBanner3(int pos, boolean isBigMemory, int bHalfSupported) {
		showBanner3 = true;
		isHighMemorySDK = isBigMemory;

		mAdPos = pos;
		mGameShowBanner = false;// 停止原来的banner广告
		if (!mBanner3Loaded) {
			LogUtil.LogDByDebug("Admob Collasp banner没有loaded，展示banner");
			return;
		}
		if (mBanner3 == null) {
			LogUtil.LogE("No init Banner3");
			return;
		}

		if (BaseConfigManager.getInstance().canBaseConfigReqMaxNum(
				mDAUBanner3Config) == false) {
			return;
		}

		resetBannerAdView();
		
		showBanner3Layout();
	}

	@Override
	public void setCollaspBannerShowListener(BannerCollapseListener listener) {
		collaspBannerShowListener = listener;
	}

	/**
	 * Negative or zero values are stored as 0.
	 */
	@Override
	public void setBannerDstY(int dstY) {
		if (dstY > 0) {
			mBannerDstY = dstY;
		} else {
			mBannerDstY = 0;
		}
	}

	/**
	 * Clears the pause flag and rebuilds the container before delegating to the single-argument
	 * showBanner.
	 */
	@Override
	public void showBanner(int pos, boolean isBigMemory, int bHalfSupported) {
		isHighMemorySDK = isBigMemory;

		isBannerPausedOrDestroy = false;
		
		resetBannerAdView();
		
		showBanner(pos);
	}

    String mCurrentAdTag = null;

    /**
     * The platform request report goes out before the show attempt; the type 14 timeout is posted
     * only when AdmobAdapter accepted the show.
     */
    @Override
    public boolean showHotSplash() {
        reportPlatformRequest(mDAUSplashconfig);
        if(!AdmobAdapter.getInstance().showHotSplash()) {
            return false;
        }
        postShowTimeout(14, ADMOB_ADAPTER_NAME,mDAUSplashconfig);
        return true;
    }

    /**
     * Starts the cold splash load; display happens in the onReceiveAdSuccess callback, and a
     * rejected load is reported to the listener at once.
     */
    @Override
    public void showSplash() {
        LogUtil.LogDByDebug("Admob showSplash");
        splashStartTime = System.currentTimeMillis();
        if (!AdmobAdapter.getInstance().loadSplash(mDAUSplashconfig.adzUnionIdVals)) {
            if (mDAUSplashListener != null) {
                mDAUSplashListener.onReceiveAdFailed("show splash error");
            }
        }
    }

    /**
     * 显示banner广告
     *
     * @param mAdPos banner的位置
     */
    public void showBanner(int mAdPos) {
        AdmobAdsManager.mAdPos = mAdPos;
        mGameShowBanner = true;

        if (!mBannerLoaded) {
            LogUtil.LogDByDebug("Admob banner没有loaded，延迟显示");
            return;
        }

        if (mBanner == null) {
            LogUtil.LogE("No init Banner");
            return;
        }

        if (!BaseConfigManager.getInstance().canBaseConfigReqMaxNum(mDAUBannerConfig)){
            return;
        }
        showNormalBannerLayout();
    }

    /**
     * 显示Admob Collasp Banner广告
     */

    @Override
    public void showCollaspBanner(int mAdPos, boolean isHighMemorySDK, int skipTime) {
        showBanner3 = false;
        this.isHighMemorySDK = isHighMemorySDK;
        AdmobAdsManager.mAdPos = mAdPos;
        mGameShowBanner = false;

        if (!mCollaspBannerLoaded) {
            LogUtil.LogDByDebug("Admob Collasp banner没有loaded，展示banner");
            if(collaspBannerShowListener != null){
                collaspBannerShowListener.onCollaspBannerResult();
            }
            return;
        }

        if (mCollaspBanner == null) {
            LogUtil.LogE("No init CollaspBanner");
            if(collaspBannerShowListener != null){
                collaspBannerShowListener.onCollaspBannerResult();
            }
            return;
        }

        if (!BaseConfigManager.getInstance().canBaseConfigReqMaxNum(mDAUCollaspBannerConfig)){
            if(collaspBannerShowListener != null){
                collaspBannerShowListener.onCollaspBannerResult();
            }
            return;
        }
        resetBannerAdView();
        showCollaspBannerLayout();
    }

    /**
     * 显示插屏广告
     *
     * @param itemId 场景item id
     */
    @Override
    public void showInterstitial(String itemId) {
        // ignore requests made shortly after an interstitial was closed
        if (System.currentTimeMillis() - mIntersCloseTime < 2000) {
            return;
        }
        if (mDAUInterstitialConfig == null){
            return;
        }

        reportPlatformRequest(mDAUInterstitialConfig);

        if (mInterload && mInterstitialAd != null) {
            LogUtil.LogDByDebug("mInterstitialAd show");
            getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {
                    closeInter();
                }
            });
            isInterClose = false;
            postShowTimeout(6,mIntersLoadName,mDAUInterstitialConfig);
            // mContext must be an Activity here; it is the last context passed to an init or
            // startRquestAds.
            mInterstitialAd.show((Activity) mContext);
            mInterload = false;
        } else {
            LogUtil.LogDByDebug("admob The interstitial wasn't loaded yet. isInterWaitLoad : " + isInterWaitLoad);
            if (isInterWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnable);
                mHandler.postDelayed(InterTimeDownRunnable, 0L);
            }
        }
    }

    /**
     * Click events (index 3) carry the re-click count, creative_id and game value params; every
     * other index carries the common game params.
     */
    public void adsOnNewEvent(int index,AdzConfig2 adzConfig,int reCount){
        String eventName = EventNames.names[index];
        HashMap<String, Object> value = createBaseNewEvent(adzConfig);
        value.put("jhsdk", "admob");
        if (index == 3){
            value.put("reClick",reCount);
            value.put("creative_id",getCreative(adzConfig));
            LogUtil.LogDByDebug("DAUAdsManagerAdmob dbt_ad_click creativeId: " + getCreative(adzConfig));
            value.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        }else {
            value.putAll(CommonParamsHolder.getInstance().buildGameParams());
        }
        OnlineConfig.onNewEvent(eventName,value,
                new int[]{1, 4});
    }

    /**
     * 显示GamePlayInterstitial广告
     *
     * @param itemId 场景item id
     */
    @Override
    public void showGamePlayInterstitial(String itemId) {
        // ignore requests made shortly after an interstitial was closed
        if (System.currentTimeMillis() - mIntersCloseTime < 2000) {
            return;
        }
        if (mDAUInterstitialGamePlayConfig == null){
            return;
        }

        reportPlatformRequest(mDAUInterstitialGamePlayConfig);

        if (mInterGamePlayload && mInterstitialAdGamePlay != null) {
            LogUtil.LogDByDebug("mGamePlayInterstitialAd show");
            getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {
                    closeGamePlayInter();
                }
            });
            isGamePlayInterClose = false;
            postShowTimeout(10,mGamePlayIntersLoadName,mDAUInterstitialGamePlayConfig);
            mInterstitialAdGamePlay.show((Activity) mContext);
            mInterGamePlayload = false;
        } else {
            LogUtil.LogDByDebug("admob The Game Play interstitial wasn't loaded yet. isInterWaitLoad : " + isInterGamePlayWaitLoad);
            if (isInterGamePlayWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                mHandler.postDelayed(InterTimeDownRunnableGamePlay, 0L);
            }
        }
    }


    /**
     * 显示激励视频广告
     */
    @Override
    public void showVideo(String itemId) {
        if (mVideoAd != null && mVideoLoaded) {
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdFailedToLoad("播放失败");
            }
            if (mContext == null || ((Activity) mContext).isFinishing()) {
                return;
            }

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVideoComplete = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            closeVideo();
                        }
                    });
                    isVideoClose = false;
                    postShowTimeout(1,mVideoLoadName,mDAUVideoConfig);

                    mVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // 回调完成触发奖励逻辑
                            LogUtil.LogDByDebug("admob onUserEarnedReward");
                            mVideoComplete = true;
                            // Completion is signalled before the reward, and the completion report
                            // goes out only for direct AdMob demand.
                            mDAUVideoListener.onVideoCompleted();// 播放完成回调 1次

                            if (mVideoComplete){
                                //admob视频播放完成
                                if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportVideoCompleted(mDAUVideoConfig);
                                }
                            }
                            mDAUVideoListener.onVideoRewarded(rewardItem.getType());// 激励回调 1次

                        }
                    });
                    // 标记为false
                    mVideoLoaded = false;
                }
            });
        } else {
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        }
    }

    /**
     * 显示InsertVideo广告
     */
    @Override
    public void showInsertVideo() {
        if (mInsertVideoAd != null && mInsertVideoLoaded) {
            if (mDAUInsertVideoListener != null) {
                mDAUInsertVideoListener.onVideoAdFailedToLoad("播放失败");
            }
            if (mContext == null || ((Activity) mContext).isFinishing()) {
                return;
            }

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInsertVideoComplete = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            closeInsertVideo();
                        }
                    });
                    isInsertVideoClose = false;
                    postShowTimeout(2,mInsertVideoLoadName,mDAUInsertVideoConfig);

                    mInsertVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // 回调完成触发奖励逻辑
                            LogUtil.LogDByDebug("admob InsertVideo onUserEarnedReward");
                            mInsertVideoComplete = true;
                            mDAUInsertVideoListener.onVideoCompleted();// 播放完成回调 1次

                            if (mInsertVideoComplete){
                                //admob视频播放完成
                                if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportVideoCompleted(mDAUInsertVideoConfig);
                                }
                            }
                            mDAUInsertVideoListener.onVideoRewarded(rewardItem.getType());// 激励回调 1次

                        }
                    });
                    // 标记为false
                    mInsertVideoLoaded = false;
                }
            });
        } else {
            if (mDAUInsertVideoListener != null) {
                mDAUInsertVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        }
    }

    /**
     * 显示CustomVideo广告
     */
    @Override
    public void showCustomVideo() {
        if (mCustomVideoAd != null && mCustomVideoLoaded) {
            if (mDAUCustomVideoListener != null) {
                mDAUCustomVideoListener.onVideoAdFailedToLoad("播放失败");
            }
            if (mContext == null || ((Activity) mContext).isFinishing()) {
                return;
            }

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCustomVideoComplete = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            closeCustomVideo();
                        }
                    });
                    isCustomVideoClose = false;
                    postShowTimeout(3,mCustomVideoLoadName,mDAUCustomVideoConfig);

                    mCustomVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // 回调完成触发奖励逻辑
                            LogUtil.LogDByDebug("admob customVideo onUserEarnedReward");
                            mCustomVideoComplete = true;
                            mDAUCustomVideoListener.onVideoCompleted();// 播放完成回调 1次

                            if (mCustomVideoComplete){
                                //admob视频播放完成
                                if (TextUtils.equals(mCustomVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportVideoCompleted(mDAUCustomVideoConfig);
                                }
                            }
                            mDAUCustomVideoListener.onVideoRewarded(rewardItem.getType());// 激励回调 1次

                        }
                    });
                    // 标记为false
                    mCustomVideoLoaded = false;
                }
            });
        } else {
            if (mDAUCustomVideoListener != null) {
                mDAUCustomVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        }
    }

    /**
     * Creates a new main-looper handler, replacing any earlier one along with its queued
     * runnables, builds the timeout handler and initialises ErrorMsgManager; loads need it to have
     * run first.
     */
    @Override
    public void startRquestAds(Context mContext) {
        LogUtil.LogDByDebug("DAUAdsManagerAdmob startRquestAds");
        this.mContext = mContext;
        mHandler = new Handler(Looper.getMainLooper());
        mShowTimeoutHandler = new ShowTimeoutHandler();
        ErrorMsgManager.getInstance().init();
    }

    @Override
    public void stop(Context context) {
    }

    /**
     * Runs show timeouts on the main looper: what 1, 2 and 3 map to the three rewarded slots, 6
     * and 10 to the two interstitials and 14 to the hot splash; any other value is ignored.
     */
    class ShowTimeoutHandler extends  Handler {

        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * For a non-null config, sends the show-timeout event and the upType 24 report.
         */
        private void notifyShowTimeout(AdzConfig2 adConfig) {
            if(adConfig != null) {
                adsOnNewEvent(EventNames.SHOW_TIMEOUT,adConfig);
                reportShowTimeOut(adConfig);
            }
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    notifyShowTimeout(mDAUVideoConfig);
                    break;
                case 2:
                    notifyShowTimeout(mDAUInsertVideoConfig);
                    break;
                case 3:
                    notifyShowTimeout(mDAUCustomVideoConfig);
                    break;
                case 14:
                    notifyShowTimeout(mDAUSplashconfig);
                    break;
                case 6:
                    notifyShowTimeout(mDAUInterstitialConfig);
                    break;
                case 10:
                    notifyShowTimeout(mDAUInterstitialGamePlayConfig);
                    break;
                default:
                    break;
            }
        }
    }

}
