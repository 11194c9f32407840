/*
 * Connects the AppLovin MAX SDK to the AdManagerBase contract for a banner, a splash, two
 * interstitial slots and two rewarded-video slots, and turns SDK callbacks into listener calls and
 * report calls. Each init* method stores a config and a listener. The matching load* method builds
 * the SDK ad object once, wires its listeners and queues a load through AdsNetControllerUtils.
 * Each show* method displays a ready ad and arms a show timeout, which that slot's display
 * callback cancels. Loaded network names, start times and one-shot flags are kept in fields and
 * read later by the click, show, close and revenue paths, while reSetConfig swaps configs and
 * stops or restarts loading. startRquestAds must run before any failure retry or show timeout,
 * because it creates both handlers.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.ads.adapters.AmazonAdManager;
import com.ads.adapters.ApplovinInitManager;
import com.ads.adapters.BaseSdkManager;
import com.ads.adapters.ReportPidHelper;
import com.ads.adapters.SplashAdManager;
import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.AppUtil;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.FullScreenViewUtil;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;
import com.jh.manager.AdManagerBase;
import com.jh.report.MaxReportManager;
import com.jh.sdk.AdsEventReporter;
import com.jh.sdk.AdsSdkController;
import com.jh.sdk.ReportParamsHelper;
import com.jh.view.BannerTouchLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import adconfig.AdzConfig2;
import adconfig.BannerConfig;
import adconfig.InterstitialConfig;
import adconfig.SplashConfig;
import adconfig.VideoAdConfig;

import adevent.EventNames;

import ad.callbacks.AdBasicListener;
import ad.callbacks.AdStatusListener;
import ad.callbacks.SimpleAdListener;
import ad.callbacks.VideoPlaybackListener;

import torrotra.ClickCounter;
import torrotra.CommonParamsHolder;
import torrotra.EventReporter;
import torrotra.LevelCounter;

public class MaxAdsManager extends AdManagerBase {
    /**
     * Prefix that log() puts in front of every debug line written by this class.
     */
    private static String TAG = "DAUAdsManagerMAX ";
    /**
     * Configs whose adzUnionType equals this value are served here; initAdsSdk, loadAdsFirstinit
     * and every reSet method compare against it to decide whether a slot belongs to MAX.
     */
    private static final int UNION_TYPE_MAX = 3;
    /**
     * Network name compared against MaxAd.getNetworkName() on banner revenue; revenue from a
     * matching network is held back and reported through reportJhAdvPrice, and reportAdsRevenue
     * sends a price of "0" for it when no display callback came.
     */
    private String ZDravivanNetWorkName = "ZDravivan";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before
     * construction has finished.
     */
    private static volatile MaxAdsManager instance = null;
    // 插屏
    private MaxInterstitialAd interstitialAd;
    // 游戏内插屏
    private MaxInterstitialAd interstitialGamePlayAd;
    // 激励视频
    private MaxRewardedAd rewardedAd;
    /**
     * Second rewarded unit, driven by mDAUCustomVideoConfig, with its own listener, load name,
     * retry counter, stop flag and close flag, separate from rewardedAd.
     */
    private MaxRewardedAd customRewardedAd;

    /**
     * Created in startRquestAds on the calling thread's looper; every failure retry, for both the
     * fixed and the exponential delay, is posted here, so loads that fail before startRquestAds
     * has run have nowhere to post.
     */
    private Handler mHandler;
    /**
     * Unit id that bannerAdView was built with; reSetBannerConfig compares a new config's id
     * against it to decide on a rebuild, and it is set back to "" when the view is destroyed.
     */
    private String bannerUnionId = "";

    /**
     * Compared with each loaded ad's network name; success, show, click, completion and price
     * reports on the in-house path are sent only when the name equals this or
     * NETWORKNAME_EXCHANGE, while load failures are always reported under PLATFORM.
     */
    private static String NETWORKNAME = "AppLovin";
    /**
     * The exchange variant; reports for it carry PLATFORM_EXCHANGE as platformId and, in the
     * event-server map, isSubPlat 3 with pPlatId set to PLATFORM.
     */
    private static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    /**
     * Platform ids written into report maps; ShowTimeoutHandler.getPlatIdByName maps NETWORKNAME
     * to PLATFORM and NETWORKNAME_EXCHANGE to PLATFORM_EXCHANGE.
     */
    private static int PLATFORM_EXCHANGE = 805;
    private static int PLATFORM = 760;
    private static long ONE_HOUR_TIME = 60 * 60;

    /**
     * Configs handed to the init* methods or installed by the reSet methods; listener callbacks
     * read these fields when they fire, so a reSet changes where later events from an existing ad
     * object are reported.
     */
    private BannerConfig mDAUBannerConfig;
    private InterstitialConfig mDAUInterstitialConfig;
    private InterstitialConfig mDAUInterstitialGamePlayConfig;
    private VideoAdConfig mDAUVideoConfig;
    private VideoAdConfig mDAUCustomVideoConfig;
    private SplashConfig mDAUSplashConfig;

    /**
     * Each listener is stored together with its config; load* returns early while either of the
     * two is null, and the callbacks dereference the listener without a check.
     */
    private AdBasicListener mDAUBannerListener;
    private AdStatusListener mDAUInterstitialListener;
    private AdStatusListener mDAUInterstitialGamePlayListener;
    private VideoPlaybackListener mDAUVideoListener;
    private VideoPlaybackListener mDAUCustomVideoListener;
    private SimpleAdListener mDAUSplashListener;
    /**
     * Last context passed to an init* method or to startRquestAds; it is cast to Activity when ad
     * objects are built and for runOnUiThread, so those paths need it to be an Activity.
     */
    private Context mContext;
    /**
     * Position from the latest showBanner call; showBannerView reads it to pick the layout rules,
     * and onAdLoaded passes it back to showBanner when a banner is wanted on screen.
     */
    private int mBannerPosition;
    /**
     * Set once, by the first initBannerRootViewIfNeed call, to either the caller's parent (cast to
     * RelativeLayout) or a new full-size layout added to the top activity.
     */
    private RelativeLayout mBannerContainer;
    /**
     * Touch-tracking wrapper created lazily in showBannerView; the ad view sits inside it, and
     * BannerTouchLayout.lastClickPosition is read by reportClickAd for adzType 0 clicks.
     */
    private BannerTouchLayout bannerRootView;
    /**
     * Banner height in pixels, computed in loadBanner from the adaptive size; while it is still 0,
     * getBannerHeight falls back to the base class value.
     */
    private int mBannerHeight;
    /**
     * True from showBanner until hiddenBanner; a loaded banner is shown only while it is true,
     * otherwise it is hidden with auto-refresh paused, and resume restores the banner only when it
     * is true.
     */
    private boolean mGameShowBanner;

    /**
     * Network name of the most recent loaded ad in each slot; it selects exchange or primary
     * reporting, and it stays null before the first load, so the name-gated branches do nothing
     * until then.
     */
    private String mBannerLoadName;
    private String mIntersLoadName;
    private String mIntersGamePlayLoadName;
    private String mVideoLoadName;
    private String mSplashLoadName;
    private String mCustomVideoLoadName;

    /**
     * Fixed retry delay in milliseconds (30000) used by every failure handler when reloadAdType is
     * 1.
     */
    private int DELAY_TIME = 30 * 1000;
    /**
     * Armed by reportShowAd and consumed by the first reportClickAd after it; the flag is shared
     * by all slots, so one show enables one full click report for whichever slot is clicked next.
     */
    private boolean canReportClick = false;
    /**
     * Same one-shot rule for reportVideoCompleted: armed by reportShowAd and cleared by the first
     * completion report.
     */
    private boolean canReportVideoCompleted = false;
    // 视频播放开始时间
    private long videoShowTime;
    /**
     * Display time in whole seconds, shared by both interstitial slots; set on display and zeroed
     * once reportInterCloseTime has reported a duration.
     */
    private long interShowTime;

    /**
     * One flag per full-screen slot; the slot's show method resets it to false and the first close
     * sets it to true, so the close listener and close reports run once per show, even when both
     * onAdHidden and the overlay's touch-close fire.
     */
    private boolean isVideoClose = false;
    private boolean isInterClose = false;
    private boolean isInterGamePlayClose = false;
    private boolean isCustomVideoClose = false;
    // 创意id
    private HashMap<AdzConfig2, String> creativeIdMap = new HashMap<>();

    /**
     * Retry policy after a load failure: 1 waits DELAY_TIME, 2 waits 2^n seconds, and any other
     * value schedules no retry; startRquestAds overwrites it from the online param
     * "max_fail_reload_type", with 2 as the default.
     */
    private int reloadAdType = 1;
    /**
     * Millisecond start times, reset each time a load is issued; the success and failure reports
     * subtract them from the current time, and the initial values give the first report a
     * baseline.
     */
    private double bannerStartTime = System.currentTimeMillis();
    private double interStartTime = System.currentTimeMillis();
    private double interGamePlayStartTime = System.currentTimeMillis();
    private double videoStartTime = System.currentTimeMillis();
    private double splashStartTime = System.currentTimeMillis();
    private double customVideoStartTime = System.currentTimeMillis();
    // 上报时间上限
    private final double limitTime = 300;
    /**
     * Overlay created lazily by getFullScreenView and shared by both interstitial slots and both
     * video slots; removeFullScreenView takes it down on close.
     */
    private FullScreenViewUtil fullScreenViewUtil = null;
    /**
     * Exponential-backoff counters, one per slot; each failure under reloadAdType 2 increments
     * one, and the slot's next successful load resets it to 0.
     */
    private int reloadInterCount = 0;
    private int reloadGamePlayInterCount = 0;
    /**
     * Created in startRquestAds; until then postShowTimeout and removeShowTimeout do nothing.
     */
    private ShowTimeoutHandler mShowTimeoutHandler;
    /**
     * Set by the reSet*Config methods when a slot is no longer served by MAX; the load helpers
     * check them both before queuing a task and again when the task fires, so a queued load is
     * dropped after a stop.
     */
    private boolean stopLoadInter = false;
    private boolean stopLoadVideo = false;
    private boolean stopLoadGameInter = false;
    private boolean stopLoadCusVideo = false;
    /**
     * True from a rewarded load success until a failure, a show or a close; showVideo accepts it
     * as an alternative to rewardedAd.isReady().
     */
    private boolean isVideoLoad = false;
    /**
     * Set by loadAdsFirstinit; until then the reSet methods only replace configs and never start a
     * load.
     */
    private boolean isEnterGame = false;
    private int reloadVideoCount = 0;
    private int reloadCustomVideoCount = 0;

    /**
     * Latest banner revenue ad, stored by the delayed revenue runnable so reportJhAdvPrice can
     * report it later.
     */
    private MaxAd maxBannerRevenueAd = null;

    /**
     * Lazily creates the single instance with double-checked locking on the class object; later
     * calls return the same object without locking.
     */
    public static AdManagerBase getInstance() {
        if (instance == null) {
            synchronized (MaxAdsManager.class) {
                if (instance == null)
                    instance = new MaxAdsManager();
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to get an instance; real setup happens in
     * startRquestAds and the init* methods.
     */
    private MaxAdsManager() {

    }

    /**
     * Parallel arrays: reaching the count at index i yields the level at the same index, so 1
     * click is level 1, 10 clicks level 4, and 1000 clicks level 10.
     */
    private final int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Increments a counter persisted in shared preferences under the event name and reports a
     * level only when the new count equals a threshold exactly. For example, the 4th event matches
     * nothing and reports nothing, while the 5th matches index 2 and reports level 3; counts above
     * 1000 never report again.
     */
    private void handleAdsLevel(Context context, String adsEventName) {
        int adsClick = UserApp.curApp().getSharePrefParamIntValue(adsEventName,
                0);
        adsClick++;
        UserApp.curApp().setSharePrefParamIntValue(adsEventName, adsClick);
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (adsClick == ads_clcik_nums[i]) {
                onEventByAdsClickNum(context, adsEventName, ads_clcik_levels[i]);
                break;
            }
        }
    }

    /**
     * Sends the level as an attribute of the plain event name, then passes the name suffixed with
     * the level, such as "inters_click_level_3", to ClickCounter and LevelCounter.
     */
    private void onEventByAdsClickNum(Context context, String adsEventName,
                                      int click_num_lev) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("level", click_num_lev);
        EventReporter.reportEventWithAttribute(adsEventName, hashMap, 1);
        String eventLevelMsg = adsEventName + "_" + click_num_lev;
        ClickCounter.onEvent(eventLevelMsg);
        LevelCounter.logEvent(eventLevelMsg);
    }

    /**
     * Full click reporting happens once per show: the first click after reportShowAd sends the URL
     * report, the event-server report and a reClick 0 event, while later clicks send only a
     * reClick 1 event. A full report also blocks further interstitials for the current cycle and
     * counts play type 4 toward the times limit.
     */
    protected void reportClickAd(AdzConfig2 config, boolean isExchange) {
        if (!canReportClick) {
            adsOnClickNewEvent(config, 1);
            return;
        }
        canReportClick = false;
        HashMap<String, Object> map = getReportMap(config);
        // Two maps are built because the URL report carries only platformId, while the
        // event-server map also gets the exchange sub-platform fields, the banner position and the
        // game params.
        HashMap<String, Object> reportEveryMap = getReportMap(config);

        if (isExchange) {
            map.put("platformId", PLATFORM_EXCHANGE);

            reportEveryMap.put("platformId", PLATFORM_EXCHANGE);
            reportEveryMap.put("isSubPlat", 3);
            reportEveryMap.put("pPlatId", PLATFORM);
        } else {
            map.put("platformId", PLATFORM);

            reportEveryMap.put("platformId", PLATFORM);
        }


        // adzType 0 clicks also carry the last touch position recorded by BannerTouchLayout.
        if (config.adzType == 0) {
            reportEveryMap.put("pos", BannerTouchLayout.lastClickPosition);
        }

        String url = ReportParamsHelper.getInstance().getParam(
                map)
                + "&upType="
                + 4;
        ReportParamsHelper.getInstance().reportSever(url);

        reportEveryMap.putAll(AdsEventReporter.getInstance().getGameParam());
        reportEveryMap.put("upType", 4);
        AdsEventReporter.getInstance().reportEventSever(reportEveryMap);

        // Only adzType 1 clicks advance the persisted "inters_click_level" counter.
        if (config.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        }

        adsOnClickNewEvent(config, 0);
        UserApp.setAllowShowInter(false); // 点击后，当前切屏周期内不再弹出插屏
        setNumCount(config.adzId, 4);
    }


    /**
     * Sets "max" as the mediation provider on the shared SDK object before asking
     * ApplovinInitManager to initialize it; both init callbacks only log, so nothing here waits
     * for initialization to finish.
     */
    private void initMaxSDK(Context context) {
        log(" initMaxSdk ");

        AppLovinSdk applovinSdk = ApplovinInitManager.getInstance().getApplovinSdk(context);

        applovinSdk.setMediationProvider("max");//聚合中介

        ApplovinInitManager.getInstance().initSDK(context, "", new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitFail(Object o) {
            }

            @Override
            public void onInitSucceed(Object o) {
                log(" onInitSucceed. " + o);
            }
        });

    }


    /**
     * Detaches the view from whatever parent holds it, so it can be added again elsewhere; a null
     * view, or one without a parent, is left alone.
     */
    private void clearBannerAdView(View adView) {

        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }
    }

    /**
     * Empties the banner container; showBanner with three arguments calls this first so the banner
     * tree is rebuilt from scratch.
     */
    private void clearBannerRootView() {
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }
    }

    /**
     * Removes a view group from its parent when it has one; null input is ignored.
     */
    private void removeBannerParentView(ViewGroup view) {
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    /**
     * Built once per unit id by loadBanner and reused for every reload; reSetBannerConfig destroys
     * it and sets it to null so the next loadBanner builds a new one.
     */
    private MaxAdView bannerAdView;

    /**
     * Only the first call chooses the container: a non-null parent must be a RelativeLayout
     * because of the cast, and a null parent creates a layout that fills the top activity's
     * content. Calls after the container is set ignore their argument.
     */
    private void initBannerRootViewIfNeed(ViewGroup parent) {
        if (mBannerContainer == null) {
            if (parent != null) {
                mBannerContainer = (RelativeLayout) parent;
            } else {
                mBannerContainer = new RelativeLayout(AppHelper.getTopActivity());
                android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(
                        -1, -1);
                ((Activity) AppHelper.getTopActivity())
                        .addContentView(mBannerContainer, param);
            }
        }
    }


    // 是否已经显示过了
    private volatile boolean isBannerShowCallback = false;
    /**
     * Set by the delayed banner revenue runnable; reportJhAdvPrice and resetSdkRevenueCheckFlag
     * clear it.
     */
    private volatile boolean isBannerRevenueCallback = false;

    /**
     * Set by onAdLoaded and consumed by showBannerView; a load failure clears it.
     */
    private volatile boolean isLoadBanner = false;
    /**
     * Armed by showBannerView when the banner it shows came from a fresh load; the next onAdLoaded
     * (an auto-refresh) then flushes any revenue still held back before resetting the flags, and
     * onAdHidden, hiddenBanner and reportJhAdvPrice disarm it.
     */
    private volatile boolean refreshNeedReportAdsRevenue = false;

    /**
     * Places the ad view inside bannerRootView inside mBannerContainer, using the stored position
     * and height, then makes it visible and resumes auto-refresh; it does nothing until loadBanner
     * has built bannerAdView.
     */
    private void showBannerView() {
        if (bannerAdView == null) {
            return;
        }

        // A load that arrived before this show is consumed here: isLoadBanner true arms the
        // refresh flush once, while showing again without a new load disarms it.
        if (isLoadBanner) {
            isLoadBanner = false;
            refreshNeedReportAdsRevenue = true;
        } else {
            refreshNeedReportAdsRevenue = false;
        }

        if (bannerRootView == null) {
            bannerRootView = new BannerTouchLayout(
                    mContext);
        }
        log(" showBannerView ");
        LayoutParams params;
        // Portrait banners span the full width; in landscape the width is 360 dp, the same width
        // loadBanner used to compute the adaptive height.
        if (mContext.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    mBannerHeight);
        } else {
            params = new LayoutParams(CommonUtil.dipToPx(mContext, 360),
                    mBannerHeight);
        }

        // Position 1 and any value other than 2 get the same rule, but only position 1 adds an
        // extra bottom margin, and only for two specific network names; position 2 gets a
        // different rule.
        if (mBannerPosition == 1) {
            params.addRule(12);
            if ("Google Admob".equalsIgnoreCase(mBannerLoadName) || "Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
                params.bottomMargin = AdsUtil2.getAdmobBannerBottomMargin();
            }
        } else if (mBannerPosition == 2) {
            params.addRule(10);
        } else {
            params.addRule(12);
        }

        params.addRule(14);
        // Adds the wrapper only when it has no parent, because adding a view that already has a
        // parent makes Android throw an IllegalStateException.
        ViewGroup bannerAdParent = (ViewGroup) bannerRootView.getParent();
        if (bannerAdParent == null) {
            if (mBannerContainer != null) {
                mBannerContainer.addView(bannerRootView);
            }
        }

        // Same guard for the ad view: the first show attaches it to the wrapper, and later shows
        // reuse the existing attachment.
        ViewGroup adContainer = (ViewGroup) bannerAdView.getParent();
        bannerRootView.setLayoutParams(params);
        if (adContainer == null) {
            bannerRootView.addView(bannerAdView);
        }
        bannerAdView.setVisibility(View.VISIBLE);
        // Resumes the auto-refresh that onAdLoaded, hiddenBanner or pause may have stopped.
        bannerAdView.startAutoRefresh();
    }

    /**
     * Reports the adaptive height once loadBanner has computed it; before that, the base class
     * decides.
     */
    @Override
    public int getBannerHeight() {
        if (mBannerHeight > 0) {
            return mBannerHeight;
        } else {
            return super.getBannerHeight();
        }
    }

    // 初始化广告平台
    @Override
    public void initAdsSdk(Application mContext) {
        // Initializes the SDK at application start, but only when no init delay is configured,
        // ApplovinInitManager allows start-time init, and at least one config uses MAX.
        LogUtil.LogDByDebug(TAG + "initAdsSdk");

        // A "max_initsdk_delay" value that is non-empty and not "0" defers initialization to
        // loadAdsFirstinit.
        String initAppLater = OnlineConfig.getOnlineConfigParams("max_initsdk_delay");
        if (!TextUtils.isEmpty(initAppLater)
                && !"0".equals(initAppLater)) {
            return;
        }

        if (!ApplovinInitManager.getInstance().initAtStart()) {
            return;
        }

        // The first MAX config triggers a single initMaxSDK call, and break stops the loop, so the
        // SDK is initialized at most once here.
        for (AdzConfig2 config : AdsSdkController.getInstance().adzConfigs.values()) {
            if (config.adzUnionType == UNION_TYPE_MAX) {

                initMaxSDK(mContext);

                break;
            }

        }

    }

    @Override
    public void initAndLoadHotSplash(ViewGroup mContainer, SplashConfig mDAUSplashConfig, Context mContext, SimpleAdListener mDAUSplashListener) {
        // Does nothing unless ApplovinInitManager allows request-time init; otherwise it wires the
        // splash listeners, resets splashStartTime so the fill time is measured from this request,
        // and starts the hot-splash load.
        LogUtil.LogDByDebug("MAX initSplash");
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }
        initSplash(mContainer, mDAUSplashConfig, mContext, mDAUSplashListener);
        splashStartTime = System.currentTimeMillis();
        SplashAdManager.getInstance().loadHotSplash(mDAUSplashConfig.adzUnionIdVals);
    }

    @Override
    public void initSplash(ViewGroup mContainer, SplashConfig splashConfig, Context mContext, SimpleAdListener mDAUSplashListener) {
        // Stores the config and listener, then registers load, display, creative-id and revenue
        // listeners on SplashAdManager; the callbacks read mSplashLoadName, which onAdLoaded sets.
        this.mDAUSplashConfig = splashConfig;
        this.mDAUSplashListener = mDAUSplashListener;

        // 初始化app open 信息
        SplashAdManager.getInstance().initSplash(mContext);

        // The request timeout comes from the config's reqOutTime string, converted with
        // PriceFormatUtils.toInt.
        SplashAdManager.getInstance().setRequestOutTime(PriceFormatUtils.toInt(mDAUSplashConfig.reqOutTime));

        SplashAdManager.getInstance().setAdListener(new SplashAdManager.SplashListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                log(" splash onAdClicked: " + mSplashLoadName);
                mDAUSplashListener.onClickAd();

                if (TextUtils.equals(mSplashLoadName, NETWORKNAME)) {
                    reportClickAd(mDAUSplashConfig, false);
                } else if (TextUtils.equals(mSplashLoadName, NETWORKNAME_EXCHANGE)) {
                    reportClickAd(mDAUSplashConfig, true);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMessage) {
                log(" splash onAdDisplayFailed: " + mSplashLoadName);
                mDAUSplashListener.onCloseAd();

                // Display failures are reported only for the two in-house names; the listener is
                // told the ad closed either way.
                if (TextUtils.equals(mSplashLoadName, NETWORKNAME) || TextUtils.equals(mSplashLoadName, NETWORKNAME_EXCHANGE)) {
                    reportShowAdAdError(mDAUSplashConfig, errorCode, errorMessage);
                }

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" splash onAdDisplayed: " + mSplashLoadName);
                mDAUSplashListener.onShowAd();

                // Only hot splashes (hotsplash == 1) count a platform back report on display; the
                // close event on hide is gated the same way.
                if (splashConfig.hotsplash == 1) {
                    reportPlatformBack(splashConfig);
                }


                // removeShowTimeout(14) cancels the timeout that showHotSplash posted with the
                // same code, but only for the two in-house names, which are also the only names
                // postShowTimeout arms.
                if (TextUtils.equals(mSplashLoadName, NETWORKNAME)) {
                    reportShowAd(mDAUSplashConfig, false);
                    removeShowTimeout(14);
                } else if (TextUtils.equals(mSplashLoadName, NETWORKNAME_EXCHANGE)) {
                    reportShowAd(mDAUSplashConfig, true);
                    removeShowTimeout(14);
                }

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" splash onAdHidden: " + mSplashLoadName);
                mDAUSplashListener.onCloseAd();

                if (splashConfig.hotsplash == 1) {
                    if (TextUtils.equals(mSplashLoadName, NETWORKNAME) || TextUtils.equals(mSplashLoadName, NETWORKNAME_EXCHANGE)) {
                        adsOnInsertCloseNewEvent(mDAUSplashConfig);
                    }
                }

            }

            @Override
            public void onAdLoadFailed(String s, int errorCode, String errorMsg) {
                log(" splash onAdLoadFailed errorCode: " + errorCode + " errorMsg: " + errorMsg);

                // The failure is passed to the listener first; the in-house request reports follow
                // only when mSplashLoadName already holds one of the two names from an earlier
                // load, while the rota reports are sent every time.
                mDAUSplashListener.onReceiveAdFailed(errorMsg);

                if (TextUtils.equals(mSplashLoadName, NETWORKNAME)) {
                    reportRequestAd(mDAUSplashConfig, false);
                    reportRequestAdError(mDAUSplashConfig, false, errorCode, errorMsg, splashStartTime);
                } else if (TextUtils.equals(mSplashLoadName, NETWORKNAME_EXCHANGE)) {
                    reportRequestAd(mDAUSplashConfig, true);
                    reportRequestAdError(mDAUSplashConfig, true, errorCode, errorMsg, splashStartTime);
                }


                reportRotaRequestAd(mDAUSplashConfig);
                reportRotaRequestAdFail(mDAUSplashConfig, splashStartTime);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {

                // The network name is recorded before the show and the reports run, so every later
                // callback for this splash is attributed to it.
                if (ad != null) {
                    mSplashLoadName = ad.getNetworkName();
                }
                log(" splash onAdLoaded: " + mSplashLoadName);

                mDAUSplashListener.onReceiveAdSuccess();
                // A cold splash is shown as soon as it loads; a hot splash waits for
                // showHotSplash.
                if (splashConfig.hotsplash != 1) {
                    SplashAdManager.getInstance().showSplash();
                }


                if (TextUtils.equals(mSplashLoadName, NETWORKNAME)) {
                    reportRequestAd(mDAUSplashConfig, false);
                    reportRequestAdScucess(mDAUSplashConfig, false, splashStartTime);
                } else if (TextUtils.equals(mSplashLoadName, NETWORKNAME_EXCHANGE)) {
                    reportRequestAd(mDAUSplashConfig, true);
                    reportRequestAdScucess(mDAUSplashConfig, true, splashStartTime);
                }

                reportRotaRequestAd(mDAUSplashConfig);
                reportRotaRequestAdSuccess(mDAUSplashConfig, splashStartTime);

            }
        });

        // 创意id
        SplashAdManager.getInstance().setAdReviewListener(new SplashAdManager.CreativeReviewListener() {
            @Override
            public void onCreativeIdGenerated(String s, MaxAd maxAd) {

                // Creative ids are stored under the current splash config so getCreative can
                // attach them to show and revenue events.
                if (mDAUSplashConfig != null) {
                    creativeIdMap.put(mDAUSplashConfig, s);
                }
            }
        });


        SplashAdManager.getInstance().setRevenueListener(new SplashAdManager.RevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {

                // Revenue handling shared by the splash and full-screen slots: the ecpm callback
                // always fires, the price report is filtered by the config's priceFilterMap, and
                // the purchase report is delayed by reportMaxValue so the creative id can arrive
                // first.
                if (ad == null) {
                    return;
                }
                String networkName = ad.getNetworkName();
                AdsManager.getInstance().ecpmCallBack(mDAUSplashConfig.adzType, ad.getRevenue()); // 广告平台收益统计回调
                // canReportPurchase applies the config's price filter to the revenue and the
                // platform derived from the network name; a false result skips the price report
                // and is passed on to reportMaxValue.
                boolean canReportPurchase = AdsUtil2.canReportPurchase(ad.getRevenue(),
                        AdsUtil2.getAdzPlatByName(networkName), mDAUSplashConfig.priceFilterMap);

                String pid = ReportPidHelper.getReportPid(ad, mDAUSplashConfig, false);

                // Prices are sent as revenue times 1,000,000, so a revenue of 0.0025 becomes 2500
                // before formatting; zero revenue sends no price report.
                if (canReportPurchase && ad.getRevenue() > 0) {
                    String showPrice = PriceFormatUtils.formatDouble(ad.getRevenue() * 1000000);

                    if (TextUtils.equals(networkName, NETWORKNAME)) {
                        reportPrice(mDAUSplashConfig, showPrice, 1, false);
                    } else if (TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                        reportPrice(mDAUSplashConfig, showPrice, 1, true);
                    } else {
                        // Other mediated networks report their price through MaxReportManager,
                        // keyed by the pid from ReportPidHelper.
                        MaxReportManager.getInstance().reportPrice(pid, showPrice, mDAUSplashConfig.adzUnionIdVals);
                    }
                }

                PurchaseReporter.PurchaseInfo info = new PurchaseReporter.PurchaseInfo(ad.getRevenue(), PLATFORM, mDAUSplashConfig.adzCode, networkName);

                info.setPrecisionTypeStr(ad.getRevenuePrecision());

                // fromAdz decides, in reportMaxValue, whether the creative id comes from
                // creativeIdMap (in-house names) or from MaxReportManager by pid.
                boolean fromAdz = TextUtils.equals(networkName, NETWORKNAME)
                        || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);
                reportMaxValue(info, fromAdz, mDAUSplashConfig, pid, canReportPurchase);

            }
        });


    }

    @Override
    public void initBanner(BannerConfig mDAUBannerConfig, Context mContext, AdBasicListener mDAUBannerListener, ViewGroup parent) {
        // Stores the banner config and listener and fixes the container; nothing is requested
        // until loadBanner.
        log(" initBanner id : " + mDAUBannerConfig.adzUnionIdVals);
        this.mContext = mContext;
        this.mDAUBannerConfig = mDAUBannerConfig;
        this.mDAUBannerListener = mDAUBannerListener;
        initBannerRootViewIfNeed(parent);
    }

    @Override
    public void loadBanner() {

        // Both guards return silently: request-time init must be allowed, and initBanner must have
        // run.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }

        if (mDAUBannerConfig == null || mDAUBannerListener == null) {
            return;
        }

        log("max load start banner");
        // The view and its listeners are built only when bannerAdView is null, so later calls skip
        // to loadAd on the same view, with the same unit id, until reSetBannerConfig destroys it.
        if (bannerAdView == null) {
            bannerUnionId = mDAUBannerConfig.adzUnionIdVals;
            bannerAdView = new MaxAdView(mDAUBannerConfig.adzUnionIdVals, (Activity) mContext);

            bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
                // 创意id
                @Override
                public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                    if (mDAUBannerConfig != null) {
                        creativeIdMap.put(mDAUBannerConfig, s);
                    }
                }
            });

            bannerAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdClicked(MaxAd ad) {
                    log(" Banner onAdClicked : ");
                    mDAUBannerListener.onClickAd();

                    // Only the two in-house names produce a click report; the listener is told
                    // about every click first.
                    if (TextUtils.equals(mBannerLoadName, NETWORKNAME)) {
                        reportClickAd(mDAUBannerConfig, false);
                    } else if (TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)) {
                        reportClickAd(mDAUBannerConfig, true);
                    }
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    log(" Banner onAdCollapsed : ");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    log(" Banner onAdDisplayFailed : ");

                    if (TextUtils.equals(mBannerLoadName, NETWORKNAME)
                            || TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)) {
                        reportShowAdAdError(mDAUBannerConfig, maxError.getCode(), maxError.getMessage());
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    log(" Banner onAdDisplayed : ");
                    // Marks this impression as displayed, then lets reportJhAdvPrice report any
                    // revenue for ZDravivanNetWorkName that arrived before the display.
                    isBannerShowCallback = true;
                    reportJhAdvPrice(mDAUBannerConfig);
                }

                @Override
                public void onAdExpanded(MaxAd ad) {
                    log(" Banner onAdExpanded : ");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    log(" Banner onAdHidden : ");
                    // Hiding disarms the refresh flush and reports any held revenue now, with
                    // whatever show flag is current.
                    refreshNeedReportAdsRevenue = false;
                    reportJhAdvPrice(mDAUBannerConfig);
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    log(" Banner onAdLoadFailed : ");
                    // A failed load clears the load flag and the revenue flags, so revenue from
                    // the previous ad cannot be paired with the next one; the failure is always
                    // reported under PLATFORM, because a failed load gives no network name.
                    isLoadBanner = false;
                    resetSdkRevenueCheckFlag(mDAUBannerConfig);

                    reportRequestAd(mDAUBannerConfig, false);
                    reportRequestAdError(mDAUBannerConfig, false, maxError.getCode(), maxError.getMessage(), bannerStartTime);
                    reportRotaRequestAd(mDAUBannerConfig);
                    reportRotaRequestAdFail(mDAUBannerConfig, bannerStartTime);

                    mDAUBannerListener.onReceiveAdFailed(" Banner FailedToLoad = " + maxError.getCode());
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    log("refreshNeedReportAdsRevenue " + refreshNeedReportAdsRevenue);
                    isLoadBanner = true;

                    // Order matters: held revenue from the previous ad is flushed before
                    // resetSdkRevenueCheckFlag clears the flags, because otherwise the reset would
                    // drop it. Without an armed flush, held revenue that was not reported earlier
                    // is cleared by the reset.
                    if (refreshNeedReportAdsRevenue) {
                        refreshNeedReportAdsRevenue = false;
                        reportJhAdvPrice(mDAUBannerConfig);
                    }
                    resetSdkRevenueCheckFlag(mDAUBannerConfig);

                    mBannerLoadName = ad.getNetworkName();

                    // If the game has not asked for a banner, or has hidden it, the fresh ad stays
                    // invisible and auto-refresh is paused at once instead of running in the
                    // background.
                    if (!mGameShowBanner) {
                        bannerAdView.setVisibility(View.GONE);
                        bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                        bannerAdView.stopAutoRefresh();
                    } else {
                        LogUtil.LogDByDebug("max loaded显示Banner");
                        showBanner(mBannerPosition);
                    }

                    log(" Banner onAdLoaded networkName: " + mBannerLoadName);

                    // For the banner, a successful load also counts as a show; the full-screen
                    // slots report shows only from onAdDisplayed.
                    if (TextUtils.equals(mBannerLoadName, NETWORKNAME)) {
                        reportRequestAd(mDAUBannerConfig, false);
                        reportRequestAdScucess(mDAUBannerConfig, false, bannerStartTime);
                        reportShowAd(mDAUBannerConfig, false);
                    } else if (TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)) {
                        reportRequestAd(mDAUBannerConfig, true);
                        reportRequestAdScucess(mDAUBannerConfig, true, bannerStartTime);
                        reportShowAd(mDAUBannerConfig, true);
                    }

                    reportRotaRequestAd(mDAUBannerConfig);
                    reportRotaRequestAdSuccess(mDAUBannerConfig, bannerStartTime);
                    // Restarting the timer here means the next auto-refreshed load's fill time is
                    // measured from this load, since auto-refresh issues no loadBanner call to
                    // reset it.
                    bannerStartTime = System.currentTimeMillis();

                    mDAUBannerListener.onReceiveAdSuccess();
                    mDAUBannerListener.onShowAd();
                }
            });

            bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(final MaxAd ad) {
                    // Revenue is processed 2000 ms later on the looper of the thread that
                    // delivered the callback, so a display callback that fires just after the
                    // revenue can still set isBannerShowCallback first.
                    log("max 价格回调 onAdRevenuePaid " + ad);

                    // 延迟两秒处理收益回调
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isBannerRevenueCallback = true;
                            maxBannerRevenueAd = ad;

                            if (ad != null) {
                                // For the ZDravivanNetWorkName network, revenue is reported right
                                // away only if the banner was already displayed. Otherwise it is
                                // stored in maxBannerRevenueAd and reported later by
                                // reportJhAdvPrice. Every other network reports at once, passing
                                // the current show flag.
                                if (TextUtils.equals(ad.getNetworkName(), ZDravivanNetWorkName)) {
                                    if (isBannerShowCallback) {
                                        reportJhAdvPrice(mDAUBannerConfig);
                                    }
                                } else {
                                    reportAdsRevenue(ad, mDAUBannerConfig, isBannerShowCallback);
                                }
                            }
                        }
                    }, 2000);
                }
            });

            // Adaptive height in dp: portrait uses the activity's full width, landscape uses 360
            // dp to match showBannerView's width; the result is converted to pixels for the layout
            // params.
            int heightDp = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    ? MaxAdFormat.BANNER.getAdaptiveSize((Activity) mContext).getHeight()
                    : MaxAdFormat.BANNER.getAdaptiveSize(360, mContext).getHeight();
            mBannerHeight = AppLovinSdkUtils.dpToPx(mContext, heightDp);
            bannerAdView.setExtraParameter("adaptive_banner", "true");

            // Hands the newly built view to AmazonAdManager before the first load.
            AmazonAdManager.getInstance().addMaxAmazonBanner(mContext, mDAUBannerConfig, bannerAdView);
        }

        LogUtil.LogDByDebug("max loadBanner");
        if (bannerAdView != null) {
            // Each call issues a new request on the same view and restarts the timer for the
            // request reports.
            bannerAdView.loadAd();
            bannerStartTime = System.currentTimeMillis();
        } else {
            LogUtil.LogE("No init Banner");
        }
    }

    @Override
    public boolean isCustomVideoReady() {
        // Ready only when the custom unit exists and the SDK reports an ad loaded.
        if (customRewardedAd != null && customRewardedAd.isReady()) {
            log(" isCustomVideoReady  true ");
            return true;
        } else {
            log(" isCustomVideoReady  false ");
            return false;
        }
    }

    @Override
    public void initCustomVideo(VideoAdConfig mDAUCustomVideoConfig, Context mContext, VideoPlaybackListener mDAUCustomVideoListener) {
        // Only stores state; loadCustomVideo builds the ad object.
        this.mContext = mContext;
        this.mDAUCustomVideoConfig = mDAUCustomVideoConfig;
        this.mDAUCustomVideoListener = mDAUCustomVideoListener;
        log(" initCustomVideo id : " + mDAUCustomVideoConfig.adzUnionIdVals);
    }

    @Override
    public void loadCustomVideo() {

        // Silently skipped until request-time init is allowed and initCustomVideo has run; the ad
        // object and its listeners are created once, and each call then queues a load through
        // loadCustomVideoAds.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }

        if (mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null) {
            return;
        }

        if (customRewardedAd == null) {
            customRewardedAd = MaxRewardedAd.getInstance(mDAUCustomVideoConfig.adzUnionIdVals, (Activity) mContext);

            customRewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    log(" customVideo toString : " + ad.toString());
                    //重置重加载次数
                    reloadCustomVideoCount = 0;

                    // Recording the network name here lets the later display, click, reward and
                    // close callbacks pick the primary or the exchange report.
                    mCustomVideoLoadName = ad.getNetworkName();
                    log(" customVideo onAdLoaded networkName: " + mCustomVideoLoadName);

                    mDAUCustomVideoListener.onVideoAdLoaded();


                    if (TextUtils.equals(mCustomVideoLoadName, NETWORKNAME)) {
                        log(" customVideo onAdLoaded Applovin Bidding");
                        reportRequestAd(mDAUCustomVideoConfig, false);
                        reportRequestAdScucess(mDAUCustomVideoConfig, false, customVideoStartTime);
                    } else if (TextUtils.equals(mCustomVideoLoadName, NETWORKNAME_EXCHANGE)) {
                        log(" customVideo onAdLoaded Applovin Exchange");
                        reportRequestAd(mDAUCustomVideoConfig, true);
                        reportRequestAdScucess(mDAUCustomVideoConfig, true, customVideoStartTime);
                    }

                    reportRotaRequestAd(mDAUCustomVideoConfig);
                    reportRotaRequestAdSuccess(mDAUCustomVideoConfig, customVideoStartTime);

                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {

                    // Failures have no network name, so they are always reported as non-exchange
                    // before the retry is scheduled.
                    reportRequestAd(mDAUCustomVideoConfig, false);
                    reportRequestAdError(mDAUCustomVideoConfig, false, maxError.getCode(), maxError.getMessage(), customVideoStartTime);
                    reportRotaRequestAd(mDAUCustomVideoConfig);
                    reportRotaRequestAdFail(mDAUCustomVideoConfig, customVideoStartTime);

                    log(" customVideo onAdLoadFailed  s : " + s + " getCode : " + maxError.getCode() + " getMessage : " + maxError.getMessage());

                    mDAUCustomVideoListener.onVideoAdFailedToLoad(" code : " + maxError.getCode());
                    // 如果失败，延迟一段时间 开启load
                    if (reloadAdType == 1) {
                        // The fixed-delay retry runs DELAY_TIME (30000 ms) later on mHandler.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 重新开始获取广告
                                log(" customVideo failed reloadAd");
                                loadCustomVideoAds();
                            }
                        }, DELAY_TIME);
                        // 指数回退
                    } else if (reloadAdType == 2) {
                        // The exponential retry doubles the wait with each consecutive failure;
                        // see reloadCustomVideoForFailed.
                        reloadCustomVideoForFailed();
                    }

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    log(" customVideo onAdDisplayed : ");
                    // The listener hears about every display; the show time, the show report and
                    // the timeout cancel follow only for the two in-house names.
                    mDAUCustomVideoListener.onVideoStarted();

                    if (TextUtils.equals(mCustomVideoLoadName, NETWORKNAME)) {
                        setVideoShowTime();
                        reportShowAd(mDAUCustomVideoConfig, false);
                        removeShowTimeout(3);
                    } else if (TextUtils.equals(mCustomVideoLoadName, NETWORKNAME_EXCHANGE)) {
                        setVideoShowTime();
                        reportShowAd(mDAUCustomVideoConfig, true);
                        removeShowTimeout(3);
                    }


                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    log(" customVideo onAdDisplayFailed : ");
                    log(" customVideo displayFailed reloadAd");
                    // A failed display queues a new load at once, because the failed ad cannot be
                    // shown again.
                    loadCustomVideoAds();


                    if (TextUtils.equals(mCustomVideoLoadName, NETWORKNAME)
                            || TextUtils.equals(mCustomVideoLoadName, NETWORKNAME_EXCHANGE)) {
                        reportShowAdAdError(mDAUCustomVideoConfig, maxError.getCode(), maxError.getMessage());
                    }

                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    log(" customVideo onAdClicked : ");

                    if (TextUtils.equals(mCustomVideoLoadName, NETWORKNAME)) {
                        reportClickAd(mDAUCustomVideoConfig, false);
                    } else if (TextUtils.equals(mCustomVideoLoadName, NETWORKNAME_EXCHANGE)) {
                        reportClickAd(mDAUCustomVideoConfig, true);
                    }
                    mDAUCustomVideoListener.onVideoAdClick();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    log(" customVideo onAdHidden : ");

                    // Hiding goes through closeCustomVideo, the same path the overlay's
                    // touch-close uses, so the close work runs once per show.
                    closeCustomVideo();

                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    log(" customVideo onUserRewarded : ");
                    // The reward and the completion are sent back to back; the in-house completion
                    // report is further limited to once per show by canReportVideoCompleted.
                    mDAUCustomVideoListener.onVideoRewarded("");
                    mDAUCustomVideoListener.onVideoCompleted();


                    if (TextUtils.equals(mCustomVideoLoadName, NETWORKNAME)) {
                        reportVideoCompleted(mDAUCustomVideoConfig, false);
                    } else if (TextUtils.equals(mCustomVideoLoadName, NETWORKNAME_EXCHANGE)) {
                        reportVideoCompleted(mDAUCustomVideoConfig, true);
                    }
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    log(" customVideo onRewardedVideoStarted : ");
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    log(" customVideo onRewardedVideoCompleted : ");
                }


            });

            customRewardedAd.setAdReviewListener(new MaxAdReviewListener() {
                // 创意id
                @Override
                public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                    if (mDAUCustomVideoConfig != null) {
                        creativeIdMap.put(mDAUCustomVideoConfig, s);
                    }
                }
            });

            customRewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    if (ad == null) {
                        return;
                    }
                    String networkName = ad.getNetworkName();
                    // Same revenue pipeline as the splash listener, reading the custom video
                    // config's type, filter, code and unit id.
                    AdsManager.getInstance().ecpmCallBack(mDAUCustomVideoConfig.adzType, ad.getRevenue()); // 广告平台收益统计回调
                    boolean canReportPurchase = AdsUtil2.canReportPurchase(ad.getRevenue(),
                            AdsUtil2.getAdzPlatByName(networkName), mDAUCustomVideoConfig.priceFilterMap);

                    String pid = ReportPidHelper.getReportPid(ad, mDAUCustomVideoConfig, false);

                    if (canReportPurchase && ad.getRevenue() > 0) {
                        String showPrice = PriceFormatUtils.formatDouble(ad.getRevenue() * 1000000);

                        if (TextUtils.equals(networkName, NETWORKNAME)) {
                            reportPrice(mDAUCustomVideoConfig, showPrice, 1, false);
                        } else if (TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                            reportPrice(mDAUCustomVideoConfig, showPrice, 1, true);
                        } else {
                            MaxReportManager.getInstance().reportPrice(pid, showPrice, mDAUCustomVideoConfig.adzUnionIdVals);
                        }
                    }

                    PurchaseReporter.PurchaseInfo info = new PurchaseReporter.PurchaseInfo(ad.getRevenue(), PLATFORM, mDAUCustomVideoConfig.adzCode, networkName);

                    info.setPrecisionTypeStr(ad.getRevenuePrecision());

                    boolean fromAdz = TextUtils.equals(networkName, NETWORKNAME)
                            || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);
                    reportMaxValue(info, fromAdz, mDAUCustomVideoConfig, pid, canReportPurchase);

                }
            });

        }

        // Queues the first load through the network controller rather than calling loadAd
        // directly.
        loadCustomVideoAds();

    }

    // 加载 custom video ads
    private void loadCustomVideoAds() {
        // Queues a named "maxCusVideo" task with AdsNetControllerUtils instead of loading at once;
        // the ad, config, listener and stop flag are checked now and again when the task fires,
        // because a reSet may stop the slot in between.
        log("max load start cus video");
        if (mDAUCustomVideoConfig != null && mDAUCustomVideoListener != null && customRewardedAd != null && !stopLoadCusVideo) {

            AdsNetControllerUtils.getInstance().addTimeTask("maxCusVideo", new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {

                    LogUtil.LogDByDebug("net controller time down : maxCusVideo");

                    if (customRewardedAd != null
                            && mDAUCustomVideoConfig != null
                            && mDAUCustomVideoListener != null
                            && !stopLoadCusVideo) {
                        customRewardedAd.loadAd();
                        // The start time is reset only when loadAd is actually called, so the fill
                        // time excludes the wait in the controller queue.
                        customVideoStartTime = System.currentTimeMillis();
                    }
                }
            });

        } else {
            log(" custom video null");
        }

    }

    // 重新加Video
    private void reloadCustomVideoForFailed() {

        // Wait is 2^count seconds: the first failure waits 2000 ms, the second 4000 ms, the third
        // 8000 ms, and a successful load resets the count.
        reloadCustomVideoCount++;
        log(" reloadCustomVideoForFailed reloadCustomVideoCount " + reloadCustomVideoCount);
        long delaytime = (int) Math.pow(2, reloadCustomVideoCount) * 1000;
        log(" reloadCustomVideoForFailed delaytime " + delaytime);
        reloadCustomVideoDelay(delaytime);
    }

    // 延迟一段时间 开启load
    private void reloadCustomVideoDelay(long delayTime) {
        // Posts the retry on mHandler; it goes back through loadCustomVideoAds, so the stop flag
        // still applies when it fires.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 重新开始获取广告
                log(" Video Runnable reloadCustomVideo");
                loadCustomVideoAds();
            }
        }, delayTime);
    }


    @Override
    public boolean isInterstitialReady(String location) {

        // The location argument is not consulted; readiness depends only on the SDK object.
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;


        } else {
            log(" isInterstitialReady false : ");


            return false;
        }
    }


    @Override
    public void initGamePlayInterstitial(InterstitialConfig mDAUInterstitialGamePlayConfig, Context mContext,
                                         AdStatusListener mDAUInterstitialGamePlayListener) {
        // Only stores state; loadGamePlayInterstitial builds the ad object.
        this.mContext = mContext;
        this.mDAUInterstitialGamePlayConfig = mDAUInterstitialGamePlayConfig;
        this.mDAUInterstitialGamePlayListener = mDAUInterstitialGamePlayListener;
        log(" initGamePlayInterstitial id: " + mDAUInterstitialGamePlayConfig.adzUnionIdVals);
    }

    @Override
    public void loadGamePlayInterstitial() {

        // Silently skipped until request-time init is allowed and initGamePlayInterstitial has
        // run; the game-play interstitial object and its listeners are built only once.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }

        if (mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null) {
            return;
        }
        if (interstitialGamePlayAd == null) {

            interstitialGamePlayAd = new MaxInterstitialAd(mDAUInterstitialGamePlayConfig.adzUnionIdVals,
                    (Activity) mContext);

            interstitialGamePlayAd.setListener(new MaxAdListener() {
                @Override
                public void onAdClicked(MaxAd ad) {
                    log("gamePlayInters onAdClicked");
                    // Click reports go through reportClickAd only for the two in-house names; the
                    // listener is always told.
                    if (TextUtils.equals(mIntersGamePlayLoadName, NETWORKNAME)) {
                        reportClickAd(mDAUInterstitialGamePlayConfig, false);
                    } else if (TextUtils.equals(mIntersGamePlayLoadName, NETWORKNAME_EXCHANGE)) {
                        reportClickAd(mDAUInterstitialGamePlayConfig, true);
                    }

                    mDAUInterstitialGamePlayListener.onClickAd();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    log("gamePlayInters onAdDisplayed : ");
                    mDAUInterstitialGamePlayListener.onShowAd();

                    if (TextUtils.equals(mIntersGamePlayLoadName, NETWORKNAME)) {
                        setInterShowTime();
                        reportShowAd(mDAUInterstitialGamePlayConfig, false);
                        removeShowTimeout(10);
                    } else if (TextUtils.equals(mIntersGamePlayLoadName, NETWORKNAME_EXCHANGE)) {
                        setInterShowTime();
                        reportShowAd(mDAUInterstitialGamePlayConfig, true);
                        removeShowTimeout(10);
                    }

                    // A platform back report is sent for every display, whatever the network.
                    reportPlatformBack(mDAUInterstitialGamePlayConfig);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    log("onAdDisplayFailed");
                    // A failed display queues a new load immediately, with no backoff.
                    loadGamePlayInters();

                    if (TextUtils.equals(mIntersGamePlayLoadName, NETWORKNAME)
                            || TextUtils.equals(mIntersGamePlayLoadName, NETWORKNAME_EXCHANGE)) {
                        reportShowAdAdError(mDAUInterstitialGamePlayConfig, maxError.getCode(), maxError.getMessage());
                    }


                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    log("gamePlayInters onAdHidden");

                    // Uses the same close path as the overlay's touch-close, which reloads and
                    // guards against double close.
                    closeInterGamePlay(mDAUInterstitialGamePlayConfig,mIntersGamePlayLoadName);
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    // A successful load resets this slot's backoff so the next failure starts
                    // again at 2 seconds.
                    reloadGamePlayInterCount = 0;

                    mIntersGamePlayLoadName = ad.getNetworkName();
                    log("gamePlayInters onAdLoaded networkName: " + mIntersGamePlayLoadName);

                    mDAUInterstitialGamePlayListener.onReceiveAdSuccess();

                    if (TextUtils.equals(mIntersGamePlayLoadName, NETWORKNAME)) {
                        reportRequestAd(mDAUInterstitialGamePlayConfig, false);
                        reportRequestAdScucess(mDAUInterstitialGamePlayConfig, false, interGamePlayStartTime);
                    } else if (TextUtils.equals(mIntersGamePlayLoadName, NETWORKNAME_EXCHANGE)) {
                        reportRequestAd(mDAUInterstitialGamePlayConfig, true);
                        reportRequestAdScucess(mDAUInterstitialGamePlayConfig, true, interGamePlayStartTime);
                    }
                    reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRotaRequestAdSuccess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {

                    reportRequestAd(mDAUInterstitialGamePlayConfig, false);
                    reportRequestAdError(mDAUInterstitialGamePlayConfig, false, maxError.getCode(), maxError.getMessage(), interGamePlayStartTime);
                    reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRotaRequestAdFail(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                    mDAUInterstitialGamePlayListener.onReceiveAdFailed(
                            "onAdLoadFailed, id: " + s + ", error: " + maxError.getCode() + maxError.getMessage());
                    // 如果失败，延迟一段时间 开启load
                    if (reloadAdType == 1) {
                        // Fixed 30000 ms retry for this slot.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 重新开始获取广告
                                log("gamePlayInters failed reload");
                                loadGamePlayInters();
                            }
                        }, DELAY_TIME);
                        // 指数回退
                    } else if (reloadAdType == 2) {


                        // 重新加载 Inter
                        reloadGamePlayInterCount++;
                        log(" reloadGamePlayInterForFailed reloadInterCount " + reloadGamePlayInterCount);
                        // Inline backoff: the third consecutive failure waits (int) 2^3 × 1000 =
                        // 8000 ms.
                        int delaytime = (int) Math.pow(2, reloadGamePlayInterCount) * 1000;

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 重新开始获取广告
                                log("gamePlayInters Runnable reloadInter");
                                loadGamePlayInters();
                            }
                        }, delaytime);

                    }


                }


            });

            interstitialGamePlayAd.setAdReviewListener(new MaxAdReviewListener() {
                // 创意id
                @Override
                public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                    if (mDAUInterstitialGamePlayConfig != null) {
                        creativeIdMap.put(mDAUInterstitialGamePlayConfig, s);
                    }
                }
            });


            interstitialGamePlayAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    if (ad == null) {
                        return;
                    }
                    String networkName = ad.getNetworkName();
                    AdsManager.getInstance().ecpmCallBack(mDAUInterstitialGamePlayConfig.adzType, ad.getRevenue()); // 广告平台收益统计回调
                    boolean canReportPurchase = AdsUtil2.canReportPurchase(ad.getRevenue(),
                            AdsUtil2.getAdzPlatByName(networkName), mDAUInterstitialGamePlayConfig.priceFilterMap);

                    String pid = ReportPidHelper.getReportPid(ad, mDAUInterstitialGamePlayConfig, false);

                    if (canReportPurchase && ad.getRevenue() > 0) {
                        String showPrice = PriceFormatUtils.formatDouble(ad.getRevenue() * 1000000);

                        if (TextUtils.equals(networkName, NETWORKNAME)) {
                            reportPrice(mDAUInterstitialGamePlayConfig, showPrice, 1, false);
                        } else if (TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                            reportPrice(mDAUInterstitialGamePlayConfig, showPrice, 1, true);
                        } else {
                            MaxReportManager.getInstance().reportPrice(pid, showPrice, mDAUInterstitialGamePlayConfig.adzUnionIdVals);
                        }
                    }

                    PurchaseReporter.PurchaseInfo info = new PurchaseReporter.PurchaseInfo(ad.getRevenue(), PLATFORM, mDAUInterstitialGamePlayConfig.adzCode, networkName);

                    info.setPrecisionTypeStr(ad.getRevenuePrecision());

                    boolean fromAdz = TextUtils.equals(networkName, NETWORKNAME)
                            || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);
                    reportMaxValue(info, fromAdz, mDAUInterstitialGamePlayConfig, pid, canReportPurchase);
                }


            });

            // Hands the new object to AmazonAdManager, as the regular interstitial does.
            AmazonAdManager.getInstance().addMaxAmazonInterstitial(mContext, mDAUInterstitialGamePlayConfig, interstitialGamePlayAd);

        }

        log("Max loadGamePlayInterstitial");
        if (interstitialGamePlayAd != null) {
            // Every call queues a load, even when an ad is already loaded.
            loadGamePlayInters();

        } else {
            log("load error interstitialGamePlayAd is null");
        }

    }

    // 加载 interstitial ads
    private void loadGamePlayInters() {
        // Queues the "maxInter5" task; when it fires, it rechecks only the ad object and the stop
        // flag before calling loadAd and restarting the game-play timer.
        log("max load start inter");
        if (interstitialGamePlayAd != null && mDAUInterstitialGamePlayConfig != null && mDAUInterstitialGamePlayListener != null && !stopLoadGameInter) {
            AdsNetControllerUtils.getInstance().addTimeTask("maxInter5", new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {
                    LogUtil.LogDByDebug("net controller time down : maxInter5");
                    if (interstitialGamePlayAd != null && !stopLoadGameInter) {
                        interstitialGamePlayAd.loadAd();
                        interGamePlayStartTime = System.currentTimeMillis();
                    } else {
                        log("load error interstitialGamePlayAd is null");
                        return;
                    }
                }
            });


        } else {
            log(" inter null");
        }
    }

    @Override
    public boolean isGamePlayInterstitialReady(String location) {
        // The location argument is ignored.
        if (interstitialGamePlayAd != null && interstitialGamePlayAd.isReady()) {
            log("isGamePlayInterstitialReady: true");

            return true;
        } else {
            log("isGamePlayInterstitialReady: false");
            return false;
        }
    }

    @Override
    public void initInterstitial(InterstitialConfig mDAUInterstitialConfig, Context mContext,
                                 AdStatusListener mDAUInterstitialListener) {
        // Only stores state; loadInterstitial builds the ad object.
        log(" initInterstitial id : " + mDAUInterstitialConfig.adzUnionIdVals);
        this.mContext = mContext;
        this.mDAUInterstitialConfig = mDAUInterstitialConfig;
        this.mDAUInterstitialListener = mDAUInterstitialListener;
    }

    @Override
    public void loadInterstitial() {

        // Silently skipped until request-time init is allowed and initInterstitial has run; the
        // object is built once, so later config changes reuse it and its listeners.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }

        if (mDAUInterstitialConfig == null || mDAUInterstitialListener == null) {
            return;
        }
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(
                    mDAUInterstitialConfig.adzUnionIdVals, (Activity) mContext);

            interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
                // 创意id
                @Override
                public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                    if (mDAUInterstitialConfig != null) {
                        creativeIdMap.put(mDAUInterstitialConfig, s);
                    }
                }
            });


            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdClicked(MaxAd ad) {
                    log(" Inters onAdClicked : ");

                    // Only the two in-house names lead to a click report; the listener is notified
                    // for every click.
                    if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                        reportClickAd(mDAUInterstitialConfig, false);
                    } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                        reportClickAd(mDAUInterstitialConfig, true);
                    }


                    mDAUInterstitialListener.onClickAd();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    log(" Inters onAdDisplayed : ");
                    mDAUInterstitialListener.onShowAd();

                    if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                        // The show time feeds reportInterCloseTime, and removeShowTimeout(6)
                        // cancels the timeout that showInterstitial posted with the same code.
                        setInterShowTime();
                        reportShowAd(mDAUInterstitialConfig, false);
                        removeShowTimeout(6);
                    } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                        setInterShowTime();
                        reportShowAd(mDAUInterstitialConfig, true);
                        removeShowTimeout(6);
                    }

                    reportPlatformBack(mDAUInterstitialConfig);

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    log(" Inters onAdDisplayFailed : ");
                    // A failed display triggers an immediate reload so a fresh ad is ready for the
                    // next show.
                    loadInterAds();

                    if (TextUtils.equals(mIntersLoadName, NETWORKNAME)
                            || TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                        reportShowAdAdError(mDAUInterstitialConfig, maxError.getCode(), maxError.getMessage());
                    }


                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    log(" Inters onAdHidden : ");

                    // Shares closeInter with the overlay's touch-close; isInterClose keeps the
                    // close work to one run per show.
                    closeInter(mDAUInterstitialConfig,mIntersLoadName);
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    // A successful load resets the exponential backoff counter.
                    reloadInterCount = 0;
                    mIntersLoadName = ad.getNetworkName();
                    log(" Inters onAdLoaded networkName: " + mIntersLoadName);

                    mDAUInterstitialListener.onReceiveAdSuccess();

                    if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                        reportRequestAd(mDAUInterstitialConfig, false);
                        reportRequestAdScucess(mDAUInterstitialConfig, false, interStartTime);
                    } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                        reportRequestAd(mDAUInterstitialConfig, true);
                        reportRequestAdScucess(mDAUInterstitialConfig, true, interStartTime);
                    }
                    reportRotaRequestAd(mDAUInterstitialConfig);
                    reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {

                    reportRequestAd(mDAUInterstitialConfig, false);
                    reportRequestAdError(mDAUInterstitialConfig, false, maxError.getCode(), maxError.getMessage(), interStartTime);
                    reportRotaRequestAd(mDAUInterstitialConfig);
                    reportRotaRequestAdFail(mDAUInterstitialConfig, interStartTime);
                    // Listeners receive the unit id, the code and the message; the reports above
                    // were sent first.
                    mDAUInterstitialListener.onReceiveAdFailed(
                            " Inters onAdLoadFailed :   s : " + s + " getCode : " + maxError.getCode() + " getMessage : " + maxError.getMessage());
                    // 如果失败，延迟一段时间 开启load
                    if (reloadAdType == 1) {
                        // Fixed 30000 ms retry.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 重新开始获取广告
                                log(" Inters failed reloadAd ");
                                loadInterAds();
                            }
                        }, DELAY_TIME);
                        // 指数回退
                    } else if (reloadAdType == 2) {

                        // 重新加载 Inter
                        reloadInterForFailed();

                    }


                }
            });

            interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    if (ad == null) {
                        return;
                    }
                    String networkName = ad.getNetworkName();
                    // Same revenue pipeline as the other slots, bound to the interstitial config.
                    AdsManager.getInstance().ecpmCallBack(mDAUInterstitialConfig.adzType, ad.getRevenue()); // 广告平台收益统计回调
                    boolean canReportPurchase = AdsUtil2.canReportPurchase(ad.getRevenue(),
                            AdsUtil2.getAdzPlatByName(networkName), mDAUInterstitialConfig.priceFilterMap);

                    String pid = ReportPidHelper.getReportPid(ad, mDAUInterstitialConfig, false);

                    if (canReportPurchase && ad.getRevenue() > 0) {
                        String showPrice = PriceFormatUtils.formatDouble(ad.getRevenue() * 1000000);

                        if (TextUtils.equals(networkName, NETWORKNAME)) {
                            reportPrice(mDAUInterstitialConfig, showPrice, 1, false);
                        } else if (TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                            reportPrice(mDAUInterstitialConfig, showPrice, 1, true);
                        } else {
                            MaxReportManager.getInstance().reportPrice(pid, showPrice, mDAUInterstitialConfig.adzUnionIdVals);
                        }
                    }

                    PurchaseReporter.PurchaseInfo info = new PurchaseReporter.PurchaseInfo(ad.getRevenue(), PLATFORM, mDAUInterstitialConfig.adzCode, networkName);

                    info.setPrecisionTypeStr(ad.getRevenuePrecision());

                    boolean fromAdz = TextUtils.equals(networkName, NETWORKNAME)
                            || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);
                    reportMaxValue(info, fromAdz, mDAUInterstitialConfig, pid, canReportPurchase);
                }
            });


            // Registers the new object with AmazonAdManager before the first load.
            AmazonAdManager.getInstance().addMaxAmazonInterstitial(mContext, mDAUInterstitialConfig, interstitialAd);
        }
        LogUtil.LogDByDebug("Max loadInterstitial");
        if (interstitialAd != null) {
            loadInterAds();
        } else {
            LogUtil.LogDByDebug(
                    "interstitialAd is null");
        }
    }


    // 加载 interstitial ads
    private void loadInterAds() {
        // Queues the "maxInter" task; all four conditions are checked again when it fires, so a
        // stop or a cleared config after queuing drops the load.
        log("max load start inter");
        if (interstitialAd != null && mDAUInterstitialConfig != null && mDAUInterstitialListener != null && !stopLoadInter) {

            AdsNetControllerUtils.getInstance().addTimeTask("maxInter", new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {
                    LogUtil.LogDByDebug("net controller time down : maxInter");
                    if (interstitialAd != null && mDAUInterstitialConfig != null && mDAUInterstitialListener != null && !stopLoadInter) {
                        interstitialAd.loadAd();
                        // interStartTime restarts only when loadAd actually runs.
                        interStartTime = System.currentTimeMillis();
                    }
                }
            });


        } else {
            log(" inter null");
        }

    }

    // 重新加载 Inter
    private void reloadInterForFailed() {
        // Backoff delay is 2^count seconds: 2000, 4000, 8000 ms for the first three consecutive
        // failures, with no upper bound in this code.
        reloadInterCount++;
        log(" reloadInterForFailed reloadInterCount " + reloadInterCount);
        reloadInterDelay((int) Math.pow(2, reloadInterCount) * 1000);
    }

    // 延迟一段时间 开启load
    private void reloadInterDelay(long delayTime) {
        // The retry goes back through loadInterAds, so the stop flag and null checks still apply.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 重新开始获取广告
                log(" Inters Runnable reloadInter");
                loadInterAds();
            }
        }, delayTime);
    }

    @Override
    public boolean isVideoReady() {
        // showVideo also accepts isVideoLoad; this check uses only the SDK's ready state.
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isVideoReady  true ");
            return true;
        } else {
            log(" isVideoReady  false ");
            return false;
        }
    }

    @Override
    public void initVideo(VideoAdConfig mDAUVideoConfig, Context mContext, VideoPlaybackListener mDAUVideoListener) {
        // Only stores state; loadVideo builds the rewarded object.
        this.mContext = mContext;
        this.mDAUVideoConfig = mDAUVideoConfig;
        this.mDAUVideoListener = mDAUVideoListener;
        log(" initVideo id : " + mDAUVideoConfig.adzUnionIdVals);
    }

    @Override
    public void loadVideo() {

        // Silently skipped until request-time init is allowed and initVideo has run; the rewarded
        // object is obtained once through MaxRewardedAd.getInstance and keeps its first unit id.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return;
        }

        if (mDAUVideoConfig == null || mDAUVideoListener == null) {
            return;
        }

        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(mDAUVideoConfig.adzUnionIdVals, (Activity) mContext);

            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                    log(" Video toString : " + ad.toString());
                    // Marks a loaded ad for showVideo and resets the backoff count.
                    isVideoLoad = true;
                    //重置重加载次数
                    reloadVideoCount = 0;
                    mVideoLoadName = ad.getNetworkName();
                    log(" Video onAdLoaded networkName: " + mVideoLoadName);

                    mDAUVideoListener.onVideoAdLoaded();


                    if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                        reportRequestAd(mDAUVideoConfig, false);
                        reportRequestAdScucess(mDAUVideoConfig, false, videoStartTime);
                    } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                        reportRequestAd(mDAUVideoConfig, true);
                        reportRequestAdScucess(mDAUVideoConfig, true, videoStartTime);
                    }

                    reportRotaRequestAd(mDAUVideoConfig);
                    reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);

                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {

                    // Failure reports are always non-exchange because there is no loaded network
                    // name.
                    reportRequestAd(mDAUVideoConfig, false);
                    reportRequestAdError(mDAUVideoConfig, false, maxError.getCode(), maxError.getMessage(), videoStartTime);
                    reportRotaRequestAd(mDAUVideoConfig);
                    reportRotaRequestAdFail(mDAUVideoConfig, videoStartTime);

                    log(" video onAdLoadFailed  s : " + s + " getCode : " + maxError.getCode() + " getMessage : " + maxError.getMessage());
                    mDAUVideoListener.onVideoAdFailedToLoad(" code : " + maxError.getCode());
                    // 如果失败，延迟一段时间 开启load
                    if (reloadAdType == 1) {
                        // Fixed 30000 ms retry.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 重新开始获取广告
                                log(" video failed reloadAd");
                                loadVideoAds();
                            }
                        }, DELAY_TIME);
                        // 指数回退
                    } else if (reloadAdType == 2) {
                        reloadVideoForFailed();
                    }

                    // Cleared after the retry is scheduled, so showVideo stops accepting the stale
                    // load.
                    isVideoLoad = false;

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                    log(" video onAdDisplayed : ");
                    mDAUVideoListener.onVideoStarted();

                    if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                        // removeShowTimeout(1) pairs with postShowTimeout(1) in showVideo.
                        setVideoShowTime();
                        reportShowAd(mDAUVideoConfig, false);
                        removeShowTimeout(1);
                    } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                        setVideoShowTime();
                        reportShowAd(mDAUVideoConfig, true);
                        removeShowTimeout(1);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    log(" video onAdDisplayFailed : ");
                    // Immediate reload after a failed display.
                    loadVideoAds();

                    if (TextUtils.equals(mVideoLoadName, NETWORKNAME)
                            || TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                        reportShowAdAdError(mDAUVideoConfig, maxError.getCode(), maxError.getMessage());
                    }


                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    log(" video onAdClicked : ");


                    if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                        reportClickAd(mDAUVideoConfig, false);
                    } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                        reportClickAd(mDAUVideoConfig, true);
                    }
                    mDAUVideoListener.onVideoAdClick();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    log(" video onAdHidden : ");

                    // closeVideo also handles the overlay's touch-close; its flag keeps the
                    // listener call to one per show.
                    closeVideo();
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    log(" video onUserRewarded : ");
                    // Reward and completion go to the listener together; the in-house completion
                    // report is limited to once per show.
                    mDAUVideoListener.onVideoRewarded("");
                    mDAUVideoListener.onVideoCompleted();

                    if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                        reportVideoCompleted(mDAUVideoConfig, false);
                    } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                        reportVideoCompleted(mDAUVideoConfig, true);
                    }
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    log(" video onRewardedVideoStarted : ");
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    log(" video onRewardedVideoCompleted : ");
                }
            });

            rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                    // The creative id is stored under the video config for getCreative.
                    if (mDAUVideoConfig != null) {
                        creativeIdMap.put(mDAUVideoConfig, s);
                    }
                }
            });
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    if (ad == null) {
                        return;
                    }

                    String networkName = ad.getNetworkName();
                    // Same revenue pipeline, bound to the video config.
                    AdsManager.getInstance().ecpmCallBack(mDAUVideoConfig.adzType, ad.getRevenue()); // 广告平台收益统计回调
                    boolean canReportPurchase = AdsUtil2.canReportPurchase(ad.getRevenue(),
                            AdsUtil2.getAdzPlatByName(networkName), mDAUVideoConfig.priceFilterMap);

                    String pid = ReportPidHelper.getReportPid(ad, mDAUVideoConfig, false);

                    if (canReportPurchase && ad.getRevenue() > 0) {
                        String showPrice = PriceFormatUtils.formatDouble(ad.getRevenue() * 1000000);

                        if (TextUtils.equals(networkName, NETWORKNAME)) {
                            reportPrice(mDAUVideoConfig, showPrice, 1, false);
                        } else if (TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                            reportPrice(mDAUVideoConfig, showPrice, 1, true);
                        } else {
                            MaxReportManager.getInstance().reportPrice(pid, showPrice, mDAUVideoConfig.adzUnionIdVals);
                        }
                    }

                    PurchaseReporter.PurchaseInfo info = new PurchaseReporter.PurchaseInfo(ad.getRevenue(), PLATFORM, mDAUVideoConfig.adzCode, networkName);

                    info.setPrecisionTypeStr(ad.getRevenuePrecision());

                    boolean fromAdz = TextUtils.equals(networkName, NETWORKNAME)
                            || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);
                    reportMaxValue(info, fromAdz, mDAUVideoConfig, pid, canReportPurchase);

                }
            });

            // Registers the rewarded object with AmazonAdManager.
            AmazonAdManager.getInstance().addMaxAmazonVideo(mContext, mDAUVideoConfig, rewardedAd);

        }

        LogUtil.LogDByDebug("max loadVideo");

        if (rewardedAd != null) {
            // Every call queues a load through the controller.
            loadVideoAds();
        } else {
            LogUtil.LogDByDebug("rewardedAd is null");
        }
    }

    // 加载 video ads
    private void loadVideoAds() {
        // Queues the "maxVideo" task and rechecks all conditions, including stopLoadVideo, when it
        // fires; videoStartTime restarts only when loadAd runs.
        log("max load start video");
        if (mDAUVideoConfig != null && mDAUVideoListener != null && rewardedAd != null && !stopLoadVideo) {
            AdsNetControllerUtils.getInstance().addTimeTask("maxVideo", new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {

                    LogUtil.LogDByDebug("net controller time down : maxVideo");

                    if (rewardedAd != null && mDAUVideoConfig != null && mDAUVideoListener != null && !stopLoadVideo) {
                        rewardedAd.loadAd();

                        videoStartTime = System.currentTimeMillis();
                    }
                }
            });

        } else {
            log(" video null");
        }

    }

    // 重新加Video
    private void reloadVideoForFailed() {
        // Delay is 2^count × 1000 ms, for example 2000 ms after the first failure and 16000 ms
        // after the fourth; onAdLoaded resets the count.
        reloadVideoCount++;
        log(" reloadVideoForFailed reloadVideoCount " + reloadVideoCount);
        long delaytime = (int) Math.pow(2, reloadVideoCount) * 1000;
        log(" reloadVideoForFailed delaytime " + delaytime);
        reloadVideoDelay(delaytime);
    }

    // 延迟一段时间 开启load
    private void reloadVideoDelay(long delayTime) {
        // The retry goes back through loadVideoAds, so it respects the stop flag.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 重新开始获取广告
                log(" Video Runnable reloadVideo");
                loadVideoAds();
            }
        }, delayTime);
    }


    private void log(String str) {
        // Writes through LogUtil's debug-only logger with the TAG prefix.
        LogUtil.LogDByDebug(TAG + "---" + str);
    }

    @Override
    public void initSplashSdk(Application mContext) {
        // Only asks AdsSdkController for the splash config with the arguments 2 and 0; the splash
        // listeners are wired in initSplash.
        AdsSdkController.getInstance().getSplashConfig(2, 0);
    }

    @Override
    public void startRquestAds(Context mContext) {
        log("startRquestAds");
        this.mContext = mContext;

        // Both handlers are created here; the retry and show-timeout paths depend on them, so this
        // must run before any load can fail or any ad is shown.
        mHandler = new Handler();
        mShowTimeoutHandler = new ShowTimeoutHandler();

        // Reads the launch-time online param; a missing or non-numeric value falls back to 2,
        // exponential backoff.
        reloadAdType = PriceFormatUtils.toInt(
                AppUtil.getOnlineParamsFormLaunch("max_fail_reload_type"),
                2);

    }

    @Override
    public void loadAdsFirstinit() {

        // From here on, the reSet methods reload slots right away.
        isEnterGame = true;

        for (AdzConfig2 config : AdsSdkController.getInstance().adzConfigs.values()) {
            if (config.adzUnionType == UNION_TYPE_MAX) {
                // Only the first MAX config matters: with an init delay configured, the SDK is
                // initialized now; otherwise it is initialized only when request-time init is
                // allowed. Every branch breaks.
                String initAppLater = OnlineConfig.getOnlineConfigParams("max_initsdk_delay");

                if (!TextUtils.isEmpty(initAppLater)
                        && !"0".equals(initAppLater)) {
                    initMaxSDK(AppHelper.getApplication());
                    break;
                }

                if (ApplovinInitManager.getInstance().InitAtRequest()) {
                    initMaxSDK(AppHelper.getApplication());
                    break;
                }

                break;
            }

        }

    }


    @Override
    public void reSetConfig(Map<String, AdzConfig2> adzConfigsNew) {

        // The base class stores the new configs first; each slot then re-reads its own config from
        // AdsSdkController and restarts or stops loading.
        super.reSetConfig(adzConfigsNew);

        reSetBannerConfig();
        reSetInterstitialConfig();
        reSetGamePlayInterstitialConfig();

        reSetVideoConfig();
        reSetCustomVideoConfig();

    }


    private void reSetBannerConfig() {

        // Banner reset: a MAX config with a new unit id replaces the config and, once in game,
        // destroys the old view and reloads; a non-MAX or missing config destroys any existing
        // view without installing a replacement.
        AdzConfig2 adzConfig = AdsSdkController.getInstance().getBannerConfig(0, 0);


        if (adzConfig != null && adzConfig.adzUnionType == UNION_TYPE_MAX) {
            // A MAX config with the same unit id changes nothing, so the existing view and its
            // loaded ad stay in place.
            if (!adzConfig.adzUnionIdVals.equals(bannerUnionId)) {
                mDAUBannerConfig = (BannerConfig) adzConfig;
                if (isEnterGame) {
                    if (bannerAdView != null) {
                        bannerAdView.destroy();
                        bannerAdView = null;
                        bannerUnionId = "";
                    }
                    loadBanner();
                }
            }
        } else {

            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
                bannerUnionId = "";
            }

        }


    }

    public void reSetCustomVideoConfig() {

        // Custom video reset: a MAX config clears the stop flag, replaces the config and, once in
        // game, reloads; anything else sets stopLoadCusVideo so queued and retried loads are
        // dropped.
        VideoAdConfig adzConfig = AdsSdkController.getInstance().getVideoConfig(4, 2);

        if (adzConfig != null && adzConfig.adzUnionType == UNION_TYPE_MAX) {
            stopLoadCusVideo = false;
            mDAUCustomVideoConfig = adzConfig;
            if (isEnterGame) {
                loadCustomVideo();
            }
        } else {
            LogUtil.LogDByDebug("Max reSetCustomVideoConfig");
            stopLoadCusVideo = true;
        }

    }

    public void reSetGamePlayInterstitialConfig() {

        // Game-play interstitial reset: same pattern, with stopLoadGameInter.
        InterstitialConfig adzConfig = AdsSdkController.getInstance().getIntersConfig(1, 3);

        if (adzConfig != null && adzConfig.adzUnionType == UNION_TYPE_MAX) {
            stopLoadGameInter = false;
            mDAUInterstitialGamePlayConfig = adzConfig;
            if (isEnterGame) {
                loadGamePlayInterstitial();
            }

        } else {
            stopLoadGameInter = true;

        }
    }

    // 重新赋值 inters
    public void reSetInterstitialConfig() {

        // Interstitial reset: same pattern, with stopLoadInter; the existing ad object is kept, so
        // only reporting switches to the new config.
        InterstitialConfig adzConfig = AdsSdkController.getInstance().getIntersConfig(1, 0);

        if (adzConfig != null && adzConfig.adzUnionType == UNION_TYPE_MAX) {
            stopLoadInter = false;
            mDAUInterstitialConfig = adzConfig;
            if (isEnterGame) {
                loadInterstitial();

            }
        } else {

            stopLoadInter = true;

        }
    }

    // 重新赋值video
    public void reSetVideoConfig() {
        // Video reset: same pattern, with stopLoadVideo.
        VideoAdConfig adzConfig = AdsSdkController.getInstance().getVideoConfig(4, 0);

        if (adzConfig != null && adzConfig.adzUnionType == UNION_TYPE_MAX) {
            stopLoadVideo = false;
            mDAUVideoConfig = adzConfig;
            if (isEnterGame) {
                loadVideo();
            }
        } else {
            LogUtil.LogDByDebug("Max reSetVideoConfig");
            stopLoadVideo = true;
        }
    }

    @Override
    public void removeSplash(Context mContext) {
        // Only logs; the splash views are managed by SplashAdManager.
        LogUtil.LogDByDebug("MAX removeSplash");
    }


    /**
     * Main-looper handler whose message codes name the slot: 14 splash, 10 game-play interstitial,
     * 1 video, 3 custom video, 6 interstitial. A message that is not cancelled by the slot's
     * display callback in time reports a show timeout.
     */
    class ShowTimeoutHandler extends Handler {

        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Returns -1 for any other name, including null, which makes notifyShowTimeout skip the
         * report.
         */
        private int getPlatIdByName(String platName) {
            if (NETWORKNAME.equals(platName)) {
                return PLATFORM;
            }
            if (NETWORKNAME_EXCHANGE.equals(platName)) {
                return PLATFORM_EXCHANGE;
            }
            return -1;
        }

        /**
         * Reports only when the slot's current load name maps to a platform and the config is set;
         * the name is read when the message fires, so a reload in between changes the attribution.
         */
        private void notifyShowTimeout(AdzConfig2 config, String platName) {

            int platfromId = getPlatIdByName(platName);
            if (platfromId > 0 && config != null) {
                adsOnNewEvent(EventNames.SHOW_TIMEOUT, config);

                reportShowTimeOut(config, platfromId);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes other than the five slot codes fall through the switch and do nothing.
            switch (msg.what) {
                case 14: {
                    notifyShowTimeout(mDAUSplashConfig, mSplashLoadName);
                    break;
                }
                case 10: {
                    notifyShowTimeout(mDAUInterstitialGamePlayConfig, mIntersGamePlayLoadName);
                    break;
                }
                case 1: {
                    notifyShowTimeout(mDAUVideoConfig, mVideoLoadName);
                    break;
                }
                case 3: {
                    notifyShowTimeout(mDAUCustomVideoConfig, mCustomVideoLoadName);
                    break;
                }
                case 6: {
                    notifyShowTimeout(mDAUInterstitialConfig, mIntersLoadName);
                    break;
                }
            }
        }
    }

    /**
     * Arms a show timeout only for the two in-house names; the delay comes from the config's
     * showOutTime through AdsUtil2, or 2000 ms when no config is given.
     */
    private void postShowTimeout(int what, String platName,
                                 AdzConfig2 adzConfig) {

        if (!NETWORKNAME.equals(platName)
                && !NETWORKNAME_EXCHANGE.equals(platName)) {
            // 只处理 AppLovin 主平台广告
            return;
        }
        if (mShowTimeoutHandler != null) {
            int timeoutnum = 2000;
            if (adzConfig != null) {
                timeoutnum = AdsUtil2.getInstance().getShowOutTime(adzConfig.showOutTime);
            }
            // Sent with the slot's code so removeShowTimeout(what) from onAdDisplayed cancels
            // exactly this slot's pending timeout.
            mShowTimeoutHandler.sendEmptyMessageDelayed(what, timeoutnum);
        }
    }

    private void removeShowTimeout(int what) {
        if (mShowTimeoutHandler != null) {
            // Removes every pending message with this code; with no handler yet, nothing happens.
            mShowTimeoutHandler.removeMessages(what);
        }
    }

    private void reportShowTimeOut(AdzConfig2 config, int platformId) {
        // 上报展示超时
        HashMap<String, Object> map = getReportMap(config);
        map.put("platformId", platformId);
        if (platformId == PLATFORM_EXCHANGE) {
            map.put("isSubPlat", 3);
            map.put("pPlatId", PLATFORM);
        }

        String url = ReportParamsHelper.getInstance().getParam(map)
                + "&upType=24";
        ReportParamsHelper.getInstance().reportSever(url);

        map.put("upType", 24);
        AdsEventReporter.getInstance().reportEventSever(map);
    }

    /**
     * Hiding flushes any revenue held back for the ZDravivanNetWorkName network and disarms the
     * refresh flush. It then pauses auto-refresh at once so a hidden banner does not keep loading.
     */
    @Override
    public void hiddenBanner() {
        // mGameShowBanner must be cleared before the flush so a later onAdLoaded keeps the banner
        // hidden.
        log(" hiddenBanner ");

        mGameShowBanner = false;

        refreshNeedReportAdsRevenue = false;

        reportJhAdvPrice(mDAUBannerConfig);

        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);

            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");

            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public void showBanner(final int adPos, boolean isHighMemorySDK,
                           int mBannerTopY) {
        log("showBanner  isHighMemorySDK  mBannerTopY");
        // Fully resets the banner: the container is emptied and the view detached, showBanner
        // re-attaches the current view when one exists, and loadBanner then requests a fresh ad.
        clearBannerRootView();
        clearBannerAdView(bannerAdView);
        showBanner(adPos, false);
        loadBanner();

    }

    public void showBanner(int adPos) {
        // Shorthand for a non-refresh show at the given position.
        showBanner(adPos, false);
    }

    public void showBanner(final int adPos, boolean isRefresh) {
        log(" showBanner adPos : " + adPos);

        // Records the game's wish to show and the position before showBannerView, so an ad that
        // loads later is shown there too.
        mGameShowBanner = true;

        mBannerPosition = adPos;

        showBannerView();
    }

    @Override
    public void onConfigurationChanged(Context mContext,
                                       Configuration newConfig) {

    }


    private void setVideoShowTime() {
        // Whole seconds since the epoch, compared by reportVideoCloseTime against the close time.
        videoShowTime = System.currentTimeMillis() / 1000;
    }

    private void setInterShowTime() {
        // Whole seconds, shared by both interstitial slots and read by reportInterCloseTime.
        interShowTime = System.currentTimeMillis() / 1000;
    }

    private FullScreenViewUtil getFullScreenView() {
        // Built once with the mContext current at first use, then reused for every full-screen
        // show.
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }

        return fullScreenViewUtil;
    }

    private void removeFullScreenView() {
        // Safe to call when no overlay was ever created.
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void openTestMode() {
        // Opens the SDK's mediation debugger and turns on verbose SDK logging.
        AppLovinSdk.getInstance(AppHelper.getApplication()).showMediationDebugger();
        AppLovinSdk.getInstance(AppHelper.getApplication()).getSettings().setVerboseLogging(true);
    }

    @Override
    public void showGamePlayInterstitial(String adsLocation) {

        // A platform request is reported for every show attempt with a config, even when no ad is
        // ready.
        if (mDAUInterstitialGamePlayConfig == null) {
            return;
        }
        reportPlatformRequest(mDAUInterstitialGamePlayConfig);


        if (interstitialGamePlayAd != null && interstitialGamePlayAd.isReady()) {

            // The overlay's touch-close callback goes through the same guarded close as
            // onAdHidden.
            getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {

                    closeInterGamePlay(mDAUInterstitialGamePlayConfig, mIntersGamePlayLoadName);

                }
            });

            // Re-arms the close guard and the show timeout just before showAd, so this show's
            // close and display callbacks match them.
            isInterGamePlayClose = false;
            postShowTimeout(10, mIntersGamePlayLoadName, mDAUInterstitialGamePlayConfig);

            interstitialGamePlayAd.showAd();

        }
    }

    @Override
    public void showInterstitial(String adsLocation) {
        log(" showInterstitial location : " + adsLocation);

        // Needs initInterstitial to have run; a request is reported before the ready check.
        if (mDAUInterstitialConfig == null) {
            return;
        }
        reportPlatformRequest(mDAUInterstitialConfig);


        if (interstitialAd != null && interstitialAd.isReady()) {

            getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {

                    closeInter(mDAUInterstitialConfig,mIntersLoadName);

                }
            });

            // Resets the close guard and posts timeout code 6, which onAdDisplayed cancels.
            isInterClose = false;
            postShowTimeout(6, mIntersLoadName, mDAUInterstitialConfig);

            interstitialAd.showAd();

        }
    }


    private void closeInter(InterstitialConfig config, String name) {

        // The reload is queued before the guard, so even a duplicate close keeps the slot loading.
        loadInterAds();

        if (isInterClose) {
            return;
        }

        // First close only: notify the listener, remove the overlay and, for in-house names,
        // report the on-screen duration and the close event.
        isInterClose = true;
        mDAUInterstitialListener.onCloseAd();
        removeFullScreenView();

        if (TextUtils.equals(name, NETWORKNAME)
                || TextUtils.equals(name, NETWORKNAME_EXCHANGE)) {
            reportInterCloseTime(config);
            adsOnInsertCloseNewEvent(config);
        }
    }

    private void closeInterGamePlay(InterstitialConfig config, String name) {
        // Same structure as closeInter for the game-play slot: reload always, and close work once
        // per show.
        loadGamePlayInters();

        if (isInterGamePlayClose) {
            return;
        }

        isInterGamePlayClose = true;

        mDAUInterstitialGamePlayListener.onCloseAd();

        removeFullScreenView();

        if (TextUtils.equals(name, NETWORKNAME)
                || TextUtils.equals(name, NETWORKNAME_EXCHANGE)) {

            reportInterCloseTime(config);
            adsOnInsertCloseNewEvent(config);

        }
    }


    @Override
    public boolean showHotSplash() {
        // Returns false without a splash config or when SplashAdManager has nothing to show; only
        // a successful show arms timeout code 14.
        if (mDAUSplashConfig == null) {
            return false;
        }
        reportPlatformRequest(mDAUSplashConfig);

        if (!SplashAdManager.getInstance().showHotSplash()) {
            return false;
        }
        postShowTimeout(14, mSplashLoadName,
                mDAUSplashConfig);
        return true;
    }

    @Override
    public void showSplash() {
        LogUtil.LogDByDebug("MAX showSplash");
        // Assumes initSplash has set mDAUSplashConfig, since its unit id is read without a check;
        // a load that fails to start is reported to the listener when one is set.
        splashStartTime = System.currentTimeMillis();
        if (!SplashAdManager.getInstance().loadSplash(mDAUSplashConfig.adzUnionIdVals)) {
            if (mDAUSplashListener != null) {
                mDAUSplashListener.onReceiveAdFailed("show splash error");
            }
        }
    }

    @Override
    public void showCustomVideo() {
        // Runs on the UI thread via the Activity in mContext: adds the overlay, re-arms the close
        // guard, posts timeout code 3, then shows.
        if (customRewardedAd != null && customRewardedAd.isReady()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("video FullScreenView close");

                            closeCustomVideo();
                        }
                    });

                    isCustomVideoClose = false;
                    postShowTimeout(3, mCustomVideoLoadName, mDAUCustomVideoConfig);

                    customRewardedAd.showAd();

                }
            });
        }
    }

    @Override
    public void showVideo(String adsLocation) {
        // Either the SDK's ready state or this class's isVideoLoad flag allows the show.
        if (rewardedAd != null && (rewardedAd.isReady() || isVideoLoad)) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("video FullScreenView close");

                            closeVideo();
                        }
                    });

                    isVideoClose = false;
                    postShowTimeout(1, mVideoLoadName, mDAUVideoConfig);

                    // Cleared before showAd, so another showVideo before the next load needs the
                    // SDK's ready state.
                    isVideoLoad = false;

                    rewardedAd.showAd();

                }
            });
        }
    }

    private void closeCustomVideo() {

        // Reload first, then the once-per-show guard, so duplicate closes still keep the slot
        // loading.
        loadCustomVideoAds();

        if (isCustomVideoClose) {
            return;
        }

        log("close custom video");
        isCustomVideoClose = true;

        // The listener hears about the close once per show; the duration report runs only for the
        // in-house names.
        mDAUCustomVideoListener.onVideoAdClosed();

        removeFullScreenView();

        if (TextUtils.equals(mCustomVideoLoadName, NETWORKNAME)
                || TextUtils.equals(mCustomVideoLoadName, NETWORKNAME_EXCHANGE)) {
            LogUtil.LogDByDebug("MAX custom video 主平台关闭时长上报");
            reportVideoCloseTime(mDAUCustomVideoConfig);
        }
    }


    private void closeVideo() {

        // Same guard pattern as closeCustomVideo; the reload is queued even on a duplicate close.
        loadVideoAds();

        if (isVideoClose) {
            return;
        }

        log("close video");
        isVideoClose = true;
        isVideoLoad = false;
        mDAUVideoListener.onVideoAdClosed();
        // Restarts the video timer at close time as well as when the next loadAd runs.
        videoStartTime = System.currentTimeMillis();

        if (TextUtils.equals(mVideoLoadName, NETWORKNAME)
                || TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
            LogUtil.LogDByDebug("MAX video 主平台关闭时长上报");
            reportVideoCloseTime(mDAUVideoConfig);
        }

        removeFullScreenView();
    }

    private void reportAdsUpEvent(AdzConfig2 config, int uptype, int platfromId) {
        // 上报广告计数情况
        HashMap<String, Object> map = getReportMap(config);

        map.put("platformId", platfromId);


        String url = ReportParamsHelper.getInstance().getParam(map)
                + "&upType=";
        url += uptype;
        ReportParamsHelper.getInstance().reportSever(url);


        map.put("upType", uptype);

        AdsEventReporter.getInstance().reportEventSever(map);
    }

    public void reportPlatformRequest(AdzConfig2 config) {
        // 上报广告计数情况
        reportAdsUpEvent(config, 5, PLATFORM);
    }

    protected void reportRequestAd(AdzConfig2 config, boolean isExchange) {
        // 上报广告计数情况
        HashMap<String, Object> map = getReportMap(config);
        HashMap<String, Object> reportEveryMap = getReportMap(config);

        if (isExchange) {
            map.put("platformId", PLATFORM_EXCHANGE);
            reportEveryMap.put("platformId", PLATFORM_EXCHANGE);

            reportEveryMap.put("isSubPlat", 3);
            reportEveryMap.put("pPlatId", PLATFORM);

        } else {
            map.put("platformId", PLATFORM);
            reportEveryMap.put("platformId", PLATFORM);
        }


        String url = ReportParamsHelper.getInstance().getParam(map)
                + "&upType=";
        url += 1;
        ReportParamsHelper.getInstance().reportSever(url);
        setNumCount(config.adzId, 1);

        reportEveryMap.put("upType", 1);
        AdsEventReporter.getInstance().reportEventSever(reportEveryMap);

    }

    public void reportRequestAdError(AdzConfig2 config, boolean isExchange, int errorCode, String errorMsg, double startTime) {

        // 上报广告计数情况
        HashMap<String, Object> map = getReportMap(config);
        HashMap<String, Object> reportEveryMap = getReportMap(config);

        if (isExchange) {
            map.put("platformId", PLATFORM_EXCHANGE);

            reportEveryMap.put("platformId", PLATFORM_EXCHANGE);

            reportEveryMap.put("isSubPlat", 3);
            reportEveryMap.put("pPlatId", PLATFORM);

        } else {
            map.put("platformId", PLATFORM);

            reportEveryMap.put("platformId", PLATFORM);
        }

        // Elapsed milliseconds are turned into seconds and clamped: 1234 ms becomes "1.2", a
        // negative value becomes -1.0, and 400000 ms becomes 300.0.
        double backTime = (System.currentTimeMillis() - startTime);

        String url = ReportParamsHelper.getInstance().getParam(map)
                + "&upType=";
        url += 23;
        boolean isReportRequestAdFail = PriceFormatUtils.toBoolean(OnlineConfig.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"),
                false);
        if (isReportRequestAdFail) {
            backTime = backTime / 1000.0; // 秒
            if (backTime < 0) {
                backTime = -1.0;
            }
            if (backTime > limitTime) {
                backTime = limitTime; // 超过上限时取上限
            }
            url = url + "&backTime="
                    + String.format(Locale.US, "%.1f", backTime);
            ReportParamsHelper.getInstance().reportSever(url);

            reportEveryMap.put("backTime", backTime);
            reportEveryMap.put("upType", 23);
            AdsEventReporter.getInstance().reportEventSever(reportEveryMap);

        }

    }


    protected void reportRequestAdScucess(AdzConfig2 config, boolean isExchange, double startTime) {
        // 上报广告计数情况
        HashMap<String, Object> map = getReportMap(config);
        HashMap<String, Object> reportEveryMap = getReportMap(config);

        if (isExchange) {
            map.put("platformId", PLATFORM_EXCHANGE);

            reportEveryMap.put("platformId", PLATFORM_EXCHANGE);

            reportEveryMap.put("isSubPlat", 3);
            reportEveryMap.put("pPlatId", PLATFORM);

        } else {
            map.put("platformId", PLATFORM);

            reportEveryMap.put("platformId", PLATFORM);
        }

        double fillTime = (System.currentTimeMillis() - startTime);

        String url = ReportParamsHelper.getInstance().getParam(map)
                + "&upType=";
        url += 2;
        if (fillTime != 0) {
            fillTime = fillTime / 1000.0;

            if (fillTime < 0) {
                fillTime = -1.0;
            }
            if (fillTime > limitTime) {
                fillTime = limitTime; // 超过上限时取上限
            }
            url = url + "&fillTime="
                    + String.format(Locale.US, "%.1f", fillTime);

            reportEveryMap.put("fillTime", fillTime);
        }
        ReportParamsHelper.getInstance().reportSever(url);
        // Counts play type 2 toward the times limit for the matching config.
        setNumCount(config.adzId, 2);


        reportEveryMap.put("upType", 2);
        AdsEventReporter.getInstance().reportEventSever(reportEveryMap);

    }

    public void reportRotaRequestAd(AdzConfig2 config) {
        // 上报轮询广告请求
        reportAdsUpEvent(config, 7, PLATFORM);
    }

    public void reportRotaRequestAdFail(AdzConfig2 config, double startTime) {
        // 上报轮询请求失败数据
        double backTime = (System.currentTimeMillis() - startTime);
        backTime /= 1000.0;
        if (backTime > limitTime) {
            backTime = limitTime; // 超过上限时取上限
        }
        String fillTime = String.format(Locale.US, "%.1f", backTime);

        HashMap<String, Object> map = getReportMap(config);
        map.put("platformId", PLATFORM);
        String url = ReportParamsHelper.getInstance().getParam(map)
                + "&upType=";

        url += 9;
        url = url + "&backTime=" + fillTime;

        ReportParamsHelper.getInstance().reportSever(url);

        HashMap<String, Object> upMap = getReportMap(config);
        upMap.put("platformId", PLATFORM);
        upMap.put("backTime", backTime);

        upMap.put("upType", 9);
        AdsEventReporter.getInstance().reportEventSever(upMap);
    }

    public void reportRotaRequestAdSuccess(AdzConfig2 config, double startTime) {
        // 上报轮询请求成功
        double fillTime = System.currentTimeMillis() - startTime;
        fillTime = fillTime / 1000.0;

        if (fillTime < 0) {
            fillTime = -1.0;
        }
        if (fillTime > limitTime) {
            fillTime = limitTime; // 超过上限时取上限
        }
        String filllTime = String.format(Locale.US, "%.1f", fillTime);

        HashMap<String, Object> map = getReportMap(config);
        map.put("platformId", PLATFORM);
        String url = ReportParamsHelper.getInstance().getParam(map)
                + "&upType=";
        url += 21;


        url = url + "&fillTime=" + filllTime;
        ReportParamsHelper.getInstance().reportSever(url);

        HashMap<String, Object> upMap = getReportMap(config);
        upMap.put("platformId", PLATFORM);
        upMap.put("fillTime", fillTime);

        upMap.put("upType", 21);
        AdsEventReporter.getInstance().reportEventSever(upMap);

    }


    public void reportPrice(AdzConfig2 config, String price, int priceType, boolean isExchange) {
        // 上报eCPM
        HashMap<String, Object> map = getReportMap(config);

        if (isExchange) {
            map.put("platformId", PLATFORM_EXCHANGE);
        } else {
            map.put("platformId", PLATFORM);
        }

        String url = ReportParamsHelper.getInstance().getParam(map)
                + "&showPrice=" + price + "&priceType=" + priceType
                + "&upType=";
        url += 22;
        url += ReportParamsHelper.getInstance().getGameValueParam(
                config.adzCode);
        ReportParamsHelper.getInstance().reportSever(url);

        HashMap<String, Object> reportEveryMap = getReportMap(config);

        if (isExchange) {
            reportEveryMap.put("platformId", PLATFORM_EXCHANGE);
            reportEveryMap.put("isSubPlat", 3);
            reportEveryMap.put("pPlatId", PLATFORM);
        } else {
            reportEveryMap.put("platformId", PLATFORM);
        }

        reportEveryMap.put("showPrice", PriceFormatUtils.toDouble(price));
        reportEveryMap.put("priceType", priceType);
        reportEveryMap.put("upType", 22);

        reportEveryMap.putAll(AdsEventReporter.getInstance()
                .getGameValueParam(config.adzCode));

        AdsEventReporter.getInstance().reportEventSever(reportEveryMap);


    }


    public void reportShowAdAdError(AdzConfig2 config, int errorCode, String errorMsg) {
        // Routes display failures to event index 7 with the SDK's code and message.
        adsOnNewEventError(7, config, errorCode, errorMsg);
    }

    protected void reportShowAd(AdzConfig2 config, boolean isExchange) {
        // Arms the one-shot click and completion reports for the next click or reward, then sends
        // upType 3; the event-server copy goes through the real-time path rather than
        // reportEventSever.
        canReportClick = true;
        canReportVideoCompleted = true;


        HashMap<String, Object> map = getReportMap(config);
        HashMap<String, Object> reportEveryMap = getReportMap(config);


        if (isExchange) {
            map.put("platformId", PLATFORM_EXCHANGE);

            reportEveryMap.put("platformId", PLATFORM_EXCHANGE);

            reportEveryMap.put("isSubPlat", 3);
            reportEveryMap.put("pPlatId", PLATFORM);
        } else {
            map.put("platformId", PLATFORM);

            reportEveryMap.put("platformId", PLATFORM);
        }

        String url = ReportParamsHelper.getInstance().getParam(map)
                + "&upType=";
        url += 3;
        url += ReportParamsHelper.getInstance().getGameValueParam(
                config.adzCode);
        ReportParamsHelper.getInstance().reportSever(url);


        reportEveryMap.put("upType", 3);
        reportEveryMap.putAll(AdsEventReporter.getInstance().getGameValueParam(config.adzCode));
        AdsEventReporter.getInstance().reportEventSeverRealTime(reportEveryMap);

        // adzType 1 shows advance the persisted "inters_show_level" counter.
        if (config.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        }


        // Type 0 sends no extra event, type 1 sends insert_show, and any other type sends
        // insert_show when its zone code starts with "SPLASH2" and the ad show event otherwise.
        switch (config.adzType) {
            case 0:
                break;
            case 1:
                adsOnInsertShowNewEvent(config);
                break;
            default: {
                if (!TextUtils.isEmpty(config.adzCode) && config.adzCode.startsWith("SPLASH2")) {
                    adsOnInsertShowNewEvent(config);
                } else {
                    //广告
                    adsOnAdShowNewEvent(config);
                }
                break;
            }
        }

        // Counts play type 3 toward the times limit.
        setNumCount(config.adzId, 3);


    }


    private void adsOnInsertShowNewEvent(AdzConfig2 config) {
        // Builds the insert_show event with the creative id, the difficulty when it is not -1, the
        // current inter name when set, and the zone's game-value params.
        HashMap<String, Object> reportEveryMap = createBaseNewEvent(config);
        reportEveryMap.put("creative_id", getCreative(config));

        if (CommonParamsHolder.getInstance().getDifficulty() != -1) {
            reportEveryMap.put("mode_difficulty", CommonParamsHolder.getInstance().getDifficulty());
        }

        LogUtil.LogDByDebug("DAUAdsManagerAdmob insert_show creativeId: " + getCreative(config));

        if (!TextUtils.isEmpty(AdsSdkController.getInstance().mInterName)) {
            reportEveryMap.put("inter_name", AdsSdkController.getInstance().mInterName);
        }
        reportEveryMap.putAll(AdsEventReporter.getInstance().getGameValueParam(config.adzCode));
        com.common.common.utils.EventReporter.logEvent("insert_show", reportEveryMap, 1, 4);

    }

    private String getCreative(AdzConfig2 config) {
        // Returns the creative id stored for the config by a review listener, or null when none
        // has been stored yet.
        String strCreativeId = "";

        if (creativeIdMap != null) {
            strCreativeId = (String) creativeIdMap.get(config);
        }

        return strCreativeId;
    }


    private void setNumCount(String adsId, int adsPlayType) {

        // Finds the first stored config whose adzId matches, in the order banner, interstitial,
        // game-play interstitial, video, custom video; splash is not searched. Counting is skipped
        // when timesLimit is null or "0,0,0,0".
        AdzConfig2 adzConfig = null;
        if (mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adsId)) {
            adzConfig = mDAUBannerConfig;
        } else if (mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adsId)) {
            adzConfig = mDAUInterstitialConfig;
        } else if (mDAUInterstitialGamePlayConfig != null && TextUtils.equals(mDAUInterstitialGamePlayConfig.adzId, adsId)) {
            adzConfig = mDAUInterstitialGamePlayConfig;
        } else if (mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adsId)) {
            adzConfig = mDAUVideoConfig;
        } else if (mDAUCustomVideoConfig != null && TextUtils.equals(mDAUCustomVideoConfig.adzId, adsId)) {
            adzConfig = mDAUCustomVideoConfig;
        }

        if (adzConfig != null) {
            if (adzConfig.timesLimit != null
                    && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
                // Key format is adzType_adzId_all_(playType − 1); for example type 1, id "abc" and
                // play type 3 give "1_abc_all_2".
                BaseConfigManager.getInstance().setNumCount(
                        adzConfig.adzType + "_" + adzConfig.adzId + "_all_" + (adsPlayType - 1));
            }
        }

    }

    private HashMap<String, Object> getReportMap(AdzConfig2 config) {
        // A new map on every call, so callers can add their own fields to each copy without
        // affecting other reports.
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", config.adzType);
        map.put("adzId", config.adzId);
        map.put("setId", config.setId);
        map.put("flowGroupId", config.flowGroupId);
        map.put("adIdVals", config.adzUnionIdVals);
        map.put("rotaId", config.rotaId);
        map.put("adzReserved", config.adzReserved);
        map.put("setReserved", config.setReserved);
        map.put("flowGroupReserved", config.flowGroupReserved);
        map.put("rotaReserved", config.rotaReserved);
        map.put("sdkVer", 2.19);
        map.put("device_memory_size", AppUtil.getDevMemory());
        map.put("day_of_week", AppUtil.getDayOfWeek());
        map.put("life_first", AppUtil.isNewUser());
        map.put("error_msg",
                ErrorMsgManager.getInstance().getErrorMsgJson());
        AppUtil.putApiSourceMessage(map);
        return map;
    }

    // 记录视频关闭时长
    private void reportVideoCloseTime(AdzConfig2 config) {
        // Duration is now minus the display time in whole seconds: shown at 1000 and closed at
        // 1030 gives 30. A zero display time (none recorded, or already reported) or a negative
        // result sends nothing, and resetting it to 0 makes the report one-shot.
        long now_video_show = System.currentTimeMillis() / 1000;
        long show_time = PriceFormatUtils.toInt(now_video_show - videoShowTime, 0);

        LogUtil.LogDByDebug("激励视频展示时间：" + videoShowTime + " 展示时长 (秒) ：" + show_time);

        if (videoShowTime != 0 && show_time >= 0) {
            videoShowTime = 0;
            reportIntersClose(config, (int) show_time);
        }
    }

    // 记录Inter关闭时长
    private void reportInterCloseTime(InterstitialConfig config) {
        // Same one-shot duration rule using interShowTime, shared by both interstitial slots.
        long now_inter_show = System.currentTimeMillis() / 1000;
        long show_time = PriceFormatUtils.toInt(now_inter_show - interShowTime, 0);

        LogUtil.LogDByDebug("插屏视频展示时间：" + interShowTime + " 展示时长 (秒) ：" + show_time);

        if (interShowTime != 0 && show_time >= 0) {
            interShowTime = 0;
            reportIntersClose(config, (int) show_time);
        }
    }

    public void reportIntersClose(AdzConfig2 config, int time) {
        // 上报插屏关闭时间

        HashMap<String, Object> map = getReportMap(config);
        map.put("platformId", PLATFORM);

        String url = ReportParamsHelper.getInstance().getParam(map)
                + "&upType=";
        url += 13;
        url = url + "&itstCloseTime=" + time;
        ReportParamsHelper.getInstance().reportSever(url);

        HashMap<String, Object> upMap = getReportMap(config);
        upMap.put("platformId", PLATFORM);
        upMap.put("itstCloseTime", time);

        upMap.put("upType", 13);
        AdsEventReporter.getInstance().reportEventSever(upMap);

    }

    public void reportPlatformClick(AdzConfig2 config) {
        // 上报广告计数情况
        reportAdsUpEvent(config, 12,
                PLATFORM);
    }

    public void reportPlatformBack(AdzConfig2 config) {
        // 上报广告计数情况
        reportAdsUpEvent(config, 6, PLATFORM);
    }

    // video
    @Override
    public void reportVideoRequest() {
        // Only logs after the config check; video request counts are not reported here.
        if (mDAUVideoConfig == null)
            return;
        LogUtil.LogDByDebug("video uptype 5 not report");
    }

    @Override
    public void reportVideoClick() {
        // The video click hook reports a platform click only when a video config is set.
        if (mDAUVideoConfig == null)
            return;
        reportPlatformClick(mDAUVideoConfig);
    }

    @Override
    public void reportVideoBack() {
        if (mDAUVideoConfig == null)
            return;
        LogUtil.LogDByDebug("video uptype 6 not report");
    }

    // custom video
    @Override
    public void reportCustomVideoRequest() {
        // Custom video request hook: logs only.
        if (mDAUCustomVideoConfig == null)
            return;
        LogUtil.LogDByDebug("video uptype 5 not report");
    }

    @Override
    public void reportCustomVideoClick() {
        // Custom video click hook: platform click report when the config is set.
        if (mDAUCustomVideoConfig == null)
            return;
        reportPlatformClick(mDAUCustomVideoConfig);
    }

    @Override
    public void reportCustomVideoBack() {
        if (mDAUCustomVideoConfig == null)
            return;
        LogUtil.LogDByDebug("video uptype 6 not report");
    }

    // 上报激励视频完成观看
    protected void reportVideoCompleted(AdzConfig2 config, boolean isExchange) {
        // Once per show: reportShowAd arms the flag and this clears it, so repeated reward
        // callbacks send upType 16 and event index 5 only once; adzType 4 completions also advance
        // "video_click_level".
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;

        HashMap<String, Object> map = getReportMap(config);
        HashMap<String, Object> reportEveryMap = getReportMap(config);

        if (isExchange) {
            map.put("platformId", PLATFORM_EXCHANGE);

            reportEveryMap.put("platformId", PLATFORM_EXCHANGE);
            reportEveryMap.put("isSubPlat", 3);
            reportEveryMap.put("pPlatId", PLATFORM);

        } else {
            map.put("platformId", PLATFORM);
            reportEveryMap.put("platformId", PLATFORM);
        }


        String url = ReportParamsHelper.getInstance().getParam(map)
                + "&upType=";
        url += 16;
        ReportParamsHelper.getInstance().reportSever(url);

        reportEveryMap.putAll(AdsEventReporter.getInstance().getGameParam());

        reportEveryMap.put("upType", 16);
        AdsEventReporter.getInstance().reportEventSever(reportEveryMap);

        if (config.adzType == 4) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }
        adsOnNewEvent(5, config);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void stop(Context context) {

    }

    @Override
    public void resume(Context context) {

        // Brings the banner back on resume, subject to the checks in setBannerVisibility.
        setBannerVisibility(true);

    }

    private void setBannerVisibility(boolean isShow) {
        // Shows or hides the banner and starts or pauses auto-refresh to match, but only once a
        // view exists, only while the game wants a banner, and only when the visibility actually
        // changes.
        if (bannerAdView == null) {//在banner还未形成的时候，回来，这里就返回了
            return;
        }

        if(!mGameShowBanner){//如果游戏接口没有显示过Banner,直接返回。
            return;
        }

        if (isShow == (bannerAdView.getVisibility() == View.VISIBLE)) {//显示状态未变化时不处理
            return;
        }

        if (isShow) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.startAutoRefresh();
        } else {

            bannerAdView.setVisibility(View.GONE);

            // The extra parameter lets stopAutoRefresh pause right away instead of waiting for the
            // current refresh.
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");

            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public void pause(Context context) {

        // Hides the banner and pauses refresh while the app is paused; resume reverses this.
        setBannerVisibility(false);

    }

    // 处理 ZDravivan banner 的延迟收益上报
    private void reportJhAdvPrice(AdzConfig2 config) {
        // A null config, such as a banner never initialized, is ignored.
        if (config == null) {
            return;
        }

        // Only the "BANNER" zone code takes part in the delayed-revenue scheme. Any other code is
        // only logged, so a banner config with a different adzCode never reports a revenue held
        // back for the network named in ZDravivanNetWorkName.
        switch (config.adzCode) {
            case "BANNER": {
                LogUtil.LogDByDebug("reportJhAdvPrice isSdkRevenueCallback " + isBannerRevenueCallback
                        + " isSdkShowCallback " + isBannerShowCallback + " adzCode：" + config.adzCode
                        + " refreshNeedReportAdsRevenue " + refreshNeedReportAdsRevenue);

                // The field is read once into a local so the network check and the report use the
                // same ad, even if a new revenue callback replaces the field.
                MaxAd revenueAd = maxBannerRevenueAd;
                // This reports only when three things hold: a revenue callback has arrived, it
                // came from the ZDravivanNetWorkName network, and it has not yet been consumed.
                // Clearing the flags first makes the report happen once per revenue callback.
                // Later calls from onAdHidden, hiddenBanner or the next load then fall through.
                if (isBannerRevenueCallback && revenueAd != null
                        && TextUtils.equals(revenueAd.getNetworkName(), ZDravivanNetWorkName)) {
                    isBannerRevenueCallback = false;
                    refreshNeedReportAdsRevenue = false;
                    reportAdsRevenue(revenueAd, config, isBannerShowCallback);
                    // The show flag is cleared only after it was passed to reportAdsRevenue, so
                    // the report sees whether this impression was displayed.
                    isBannerShowCallback = false;
                }
                break;
            }
            default:
                LogUtil.LogDByDebug("reportJhAdvPrice 不处理，未知adzCode：" + config.adzCode);
                break;
        }
    }

    private void resetSdkRevenueCheckFlag(AdzConfig2 config) {
        // Called on every banner load and load failure so the show and revenue flags describe only
        // the current ad; non-"BANNER" codes are only logged.
        if (config == null) {
            return;
        }

        switch (config.adzCode) {
            case "BANNER":
                isBannerShowCallback = false;
                isBannerRevenueCallback = false;
                break;
            default:
                LogUtil.LogDByDebug("不处理，未知adzCode：" + config.adzCode);
                break;
        }
    }

    // 报收益
    private void reportAdsRevenue(MaxAd ad, AdzConfig2 adzConfig, boolean isShowCallback) {
        // Banner revenue reporting: ecpm callback, filtered price report, then an immediate
        // purchase report with creative ids; unlike reportMaxValue there is no extra delay here.
        String networkName = ad.getNetworkName();

        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue()); // 广告平台收益统计回调

        boolean canReportPurchase = AdsUtil2.canReportPurchase(ad.getRevenue(),
                AdsUtil2.getAdzPlatByName(networkName), adzConfig.priceFilterMap);

        // fromAdz starts as true. It becomes false only for the ZDravivanNetWorkName network when
        // no display callback came. In that case the price is sent as "0", the purchase is marked
        // invalid, and the purchase report is not counted as reportable.
        boolean fromAdz = true;
        if (isShowCallback == false) {
            if (TextUtils.equals(ZDravivanNetWorkName, networkName)) {
                fromAdz = false;//ZDravivan 未展示时上报0金额
            }
        }


        // The pid is resolved before the price branch because both the MaxReportManager price
        // report and its creative-id lookup need it.
        String pid = ReportPidHelper.getReportPid(ad, adzConfig, false);

        if (canReportPurchase && ad.getRevenue() > 0) {
            String showPrice = PriceFormatUtils.formatDouble(ad.getRevenue() * 1000000);

            if (fromAdz == false) {
                //ZDravivan&未展示时 金额上报0金额
                showPrice = "0";
            }

            if (TextUtils.equals(networkName, NETWORKNAME)) {
                reportPrice(adzConfig, showPrice, 1, false);
            } else if (TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                reportPrice(adzConfig, showPrice, 1, true);
            } else {
                MaxReportManager.getInstance().reportPrice(pid, showPrice, adzConfig.adzUnionIdVals);
            }
        }


        PurchaseReporter.PurchaseInfo info = new PurchaseReporter.PurchaseInfo(ad.getRevenue(), PLATFORM, adzConfig.adzCode, networkName);

        info.setPrecisionTypeStr(ad.getRevenuePrecision());
        // An impression with no display callback is flagged as invalid revenue for every network,
        // not just the ZDravivanNetWorkName one.
        info.setInvalidRevenue(!isShowCallback);

        // The primary creative id always comes from creativeIdMap; the second creative id comes
        // from the same map for in-house names and from MaxReportManager by pid for others.
        info.setCreativeIdPrimary(getCreative(adzConfig));

        if (TextUtils.equals(networkName, NETWORKNAME)
                || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
            info.setCreativeId(getCreative(adzConfig));
        } else {
            info.setCreativeId(MaxReportManager.getInstance().getCreativeId(pid));
        }


        // The purchase counts as reportable only when the filter passed and the impression was not
        // a ZDravivanNetWorkName one without a display.
        PurchaseReporter.getInstance().reportMaxAppPurchase(info, canReportPurchase && fromAdz);

    }


    // 延迟两秒获取创意id后上报收益
    private void reportMaxValue(final PurchaseReporter.PurchaseInfo info, final boolean fromAdz, final AdzConfig2 adzConfig, final String pid, final boolean canReportPurchase) {

        // A new main-looper handler per call; the 2000 ms delay gives the review listener time to
        // store the creative id before it is read.
        Handler mAppLovinHandler = new Handler(Looper.getMainLooper());

        mAppLovinHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Creative ids are read when the runnable fires, not when the revenue arrived, so
                // an id stored during the delay is included.
                info.setCreativeIdPrimary(getCreative(adzConfig));

                if (fromAdz) {
                    info.setCreativeId(getCreative(adzConfig));
                } else {
                    String creativeId = MaxReportManager.getInstance().getCreativeId(pid);

                    info.setCreativeId(creativeId);
                }

                PurchaseReporter.getInstance().reportMaxAppPurchase(info, canReportPurchase);
            }
        }, 2000);

    }

    private void adsOnAdShowNewEvent(AdzConfig2 config) {
        // Ad show event under EventNames.names[2], tagged with the SDK name "max", the zone type,
        // the creative id and the game-value params.
        HashMap<String, Object> reportEveryMap = createBaseNewEvent(config);

        reportEveryMap.put("jhsdk", "max");
        reportEveryMap.put("adz_type", config.adzType);

        reportEveryMap.put("creative_id", getCreative(config));
        LogUtil.LogDByDebug("DAUAdsManagerAdmob dbt_ad_show creativeId: " + getCreative(config));

        reportEveryMap.putAll(AdsEventReporter.getInstance()
                .getGameValueParam(config.adzCode));

        com.common.common.utils.EventReporter.logEvent(EventNames.names[2],
                reportEveryMap, 1,
                4);

    }


    private void adsOnClickNewEvent(AdzConfig2 config, int reClick) {
        // Click event under EventNames.names[3]; reClick 0 marks the deduplicated first click
        // after a show, and 1 marks the extra clicks that reportClickAd did not report in full.
        HashMap<String, Object> reportEveryMap = createBaseNewEvent(config);

        reportEveryMap.put("jhsdk", "max");

        reportEveryMap.put("creative_id", getCreative(config));


        reportEveryMap.put("reClick", reClick);//0 去重之后的点击， 1 未去重部分点击

        LogUtil.LogDByDebug("DAUAdsManagerMax dbt_ad_click creativeId: " + getCreative(config) + " reClick(0 去重之后的点击，1 未去重部分点击) " + reClick);

        reportEveryMap.putAll(AdsEventReporter.getInstance()
                .getGameValueParam(config.adzCode));

        // 点击
        OnlineConfig.onNewEvent(
                EventNames.names[3],
                reportEveryMap,
                new int[]{1, 4});
    }

    private void adsOnInsertCloseNewEvent(AdzConfig2 config) {
        // insert_close event with the inter name and difficulty when available; it uses
        // getGameParam for the zone code, where the show events use getGameValueParam.
        HashMap<String, Object> reportEveryMap = createBaseNewEvent(config);
        if (!TextUtils
                .isEmpty(AdsSdkController.getInstance().mInterName)) {
            reportEveryMap.put("inter_name",
                    AdsSdkController.getInstance().mInterName);
        }
        if (CommonParamsHolder.getInstance().getDifficulty() != -1) {
            reportEveryMap.put("mode_difficulty",
                    CommonParamsHolder.getInstance().getDifficulty());
        }
        reportEveryMap.putAll(AdsEventReporter.getInstance()
                .getGameParam(config.adzCode));

        com.common.common.utils.EventReporter.logEvent("insert_close", reportEveryMap, 1,
                4);
    }

    public void adsOnNewEvent(int eventIndex, AdzConfig2 config) {
        // Generic event: base fields plus the SDK tag and CommonParamsHolder's game params, sent
        // under the indexed name.
        HashMap<String, Object> reportEveryMap = createBaseNewEvent(config);

        reportEveryMap.put("jhsdk", "max");
        reportEveryMap.putAll(CommonParamsHolder.getInstance().buildGameParams());

        // eventIndex must be a valid index into EventNames.names, or this throws.
        OnlineConfig.onNewEvent(EventNames.names[eventIndex], reportEveryMap, new int[]{1, 4});
    }

    public void adsOnNewEventError(int eventIndex, AdzConfig2 config, int errorCode, String errorMsg) {
        // Same as adsOnNewEvent, adding the SDK's error code and message.
        HashMap<String, Object> reportEveryMap = createBaseNewEvent(config);

        reportEveryMap.put("jhsdk", "max");
        reportEveryMap.put("adzErrorCode", errorCode);
        reportEveryMap.put("adzErrorMsg", errorMsg);
        reportEveryMap.putAll(CommonParamsHolder.getInstance().buildGameParams());

        OnlineConfig.onNewEvent(EventNames.names[eventIndex], reportEveryMap, new int[]{1, 4});
    }

    private HashMap<String, Object> createBaseNewEvent(AdzConfig2 config) {

        // Shared base for every new-style event: platId is always PLATFORM and pplatid always 0,
        // even for exchange ads.
        HashMap<String, Object> reportEveryMap = new HashMap<>();

        reportEveryMap.put("appId", AdsSdkController.getInstance().appId);
        reportEveryMap.put("adzId", config.adzId);

        reportEveryMap.put("platId", PLATFORM);
        reportEveryMap.put("pplatid", 0);

        reportEveryMap.put("adzCode", config.adzCode);
        reportEveryMap.put("setId", config.setId);
        reportEveryMap.put("flowGroupId", config.flowGroupId);
        reportEveryMap.put("rotaId", config.rotaId);

        return reportEveryMap;
    }
}
