/*
 * Routes an app's ad calls to one manager object per ad network, held as a process-wide singleton.
 * initConfig must run first: it fills mManagerMap with managers keyed by class-name strings, and
 * loads adzConfigs. Each init method then finds a config by adzType and a subtype, maps its
 * adzUnionType to a manager, and stores both the manager and the caller's listener. Later load,
 * show, ready and report calls go to the stored manager. Interstitial, game-play interstitial,
 * video and custom video keep a list with the current manager at index 0 and the previous one at
 * index 1 as a fallback. startSynNetConfig installs a listener that reloads the config and re-runs
 * every init whose listener was saved, and lifecycle calls go to every manager in mManagerMap.
 */
package com.jh.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.adv.core.AdsClassLoader;
import com.adv.core.AdsManager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.common.common.AppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.common.route.age.AgeOptionListener;
import com.common.route.privacy.UmpResultListener;
import com.ads.adapters.PlatformApp;
import com.jh.configmanager.AdzConfigLoader;
import com.jh.configmanager.AdzConfigManager;
import com.ads.manager.AdsManager2;
import com.jh.manager.AdManagerBase;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.EcpmValueStore;
import com.renronex.utils.LogUtil;

import gson.config.bean.local.AdzTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import adconfig.AdConfig2;
import adconfig.AdsEventType;
import adconfig.AdzConfig2;
import adconfig.BannerConfig;
import adconfig.InterstitialConfig;
import adconfig.SplashConfig;
import adconfig.VideoAdConfig;

import age.AgeHelper;

import ad.callbacks.AdBasicListener;
import ad.callbacks.AdShowListener;
import ad.callbacks.AdStatusListener;
import ad.callbacks.BannerCollapseListener;
import ad.callbacks.SimpleAdListener;
import ad.callbacks.VideoPlaybackListener;

import app.gdpr.UmpHelper;

public class AdsSdkController {

    /**
     * Keys into mManagerMap. getAdsManager maps the numeric adzUnionType values onto these keys,
     * and openTestMode uses two of them directly.
     */
    static final String ADMOB_MANAGER = "DAUAdsManagerAdmob";
    static final String GDT_MANAGER = "DAUAdsManagerGDT";
    static final String ADV_MANAGER = "DAUAdsManagerADV";
    static final String TRADPLUS_MANAGER = "DAUAdsManagerTradplus";
    static final String IRONSOURCE_MANAGER = "DAUAdsManagerIronsource";
    static final String MAX_MANAGER = "DAUAdsManagerMAX";
    /**
     * Created only by startSynNetConfig, so it is null before that call and again after onDestroy;
     * every use checks for null first.
     */
    AdzConfigManager netConfig;
    /**
     * Each listener is kept from the last init call for its format. A non-null listener is what
     * makes initAdsManager re-run that init after a config change, so a format that was never
     * initialised stays off.
     */
    private AdBasicListener bannerListener;
    private AdBasicListener collaspBannerListener;
    private AdBasicListener banner3Listener;
    private AdStatusListener interstitialListener;
    private VideoPlaybackListener videoListener;
    private VideoPlaybackListener insertVideoListener;
    private VideoPlaybackListener customVideoListener;
    private SimpleAdListener splashListener;
    private AdShowListener iconListener;
    /**
     * Only written and read through setIntToVideo and isIntToVideo in this class.
     */
    private volatile boolean isIntToVideo = false;

    /**
     * Copied from the config's reqOpzRule only when the chosen adzUnionType is 0. A config for any
     * other network leaves the previous value in place, and -1 means no such config has been seen
     * yet.
     */
    private int videoReqOpzRule = -1;
    private int interReqOpzRule = -1;
    private int gameInterReqOpzRule = -1;
    private int customVideoReqOpRule = -1;

    /**
     * When set, init, load, show, ready and report calls for that format go to the manager for
     * AdzConfigLoader.CUSTOM_ADZ_UNION_TYPE instead of the manager lists. Routing also needs that
     * manager to be non-null.
     */
    private volatile boolean isBeginIntExploratory = false;
    private volatile boolean isBeginVideoExploratory = false;
    AdManagerBase bannerManager = null;
    /**
     * The current manager is at index 0, and a manager is pushed to the front only when it differs
     * from the one already there. Example: an init with union type 0 gives [ADV]; a config change
     * to type 3 gives [MAX, ADV], leaving ADV at index 1 as a fallback; another init with type 3
     * changes nothing. Entries are never removed, so a manager can appear more than once further
     * down.
     */
    List<AdManagerBase> interstitialManagers = new ArrayList<>();
    AdManagerBase splashManager = null;
    List<AdManagerBase> videoManagers = new ArrayList<>();
    List<AdManagerBase> gameInterManagers = new ArrayList<>();
    AdManagerBase insertVideoManager = null;
    List<AdManagerBase> customVideoManagers = new ArrayList<>();
    AdManagerBase collaspBannerManager = null;
    AdManagerBase banner3Manager = null;
    AdManagerBase exploratoryInterManager = null;
    AdManagerBase exploratoryVideoManager = null;
    AdManagerBase iconManager = null;
    public String appId = "";
    public String adsUpMoreDtl = "0";
    public String cfgVer = "";
    public String chanl_TestAB = "";
    public String storeUrl = "";

    public String category = "";

    public String mInterName = "";

    public List<AdzTag> adzTag = null;
    public HashMap<Integer, AdzTag> adzMap = new HashMap<>();

    /**
     * Replaced as a whole by loadLocalConfig and onConfigChange. The getters below scan its values
     * by adzType, so the string keys play no part in lookups here.
     */
    public Map<String, AdzConfig2> adzConfigs = new HashMap<>();

    /**
     * Platform id to a map of virId to event type, filled by putVirIds and read by getVirIds and
     * getChildConfig.
     */
    private Map<String, Map<String, AdsEventType>> virIdConfigs = new HashMap<>();
    public Map<String, AdsEventType> admobChildConfigs = new HashMap<>();
    public Map<String, AdsEventType> maxChildConfigs = new HashMap<>();
    public Map<String, AdsEventType> ironsourceChildConfigs = new HashMap<>();
    public Map<String, AdsEventType> tradplusChildConfigs = new HashMap<>();

    public boolean fbBannerRota = true;
    private double videoBestPrice = 0;
    /**
     * Keys are class-name strings such as the constants above. initManagerClass swaps in the
     * caller's map by reference.
     */
    private HashMap<String, AdManagerBase> mManagerMap = new HashMap<>();
    private HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<>();
    /**
     * A full-screen overlay shared by all three banner kinds. It is created and attached to the
     * activity once, by initBannerRootViewIfNeed.
     */
    private volatile RelativeLayout mBannerRootView;
    private volatile boolean beginVideoCacheOptimization = false;
    /**
     * Each flag is set to true by the matching load call, even when no manager exists, and is
     * never reset in this class. isRequestAds reports them by type string.
     */
    private volatile boolean isRequestVideo = false;
    private volatile boolean isRequestVideo2 = false;
    private volatile boolean isReqeustVideo3 = false;
    private volatile boolean isRequestINTERSTITAL = false;
    private volatile boolean isRequestBanner = false;
    private volatile boolean isRequestIcon = false;

    private static final String GAME_TIME_INTERS_TYPE = "1";
    /**
     * Kept at zero or above by setBannerDstY.
     */
    public int mBannerDstY;
    /**
     * Created by addHosSplashContainer and set back to null by removeHotSplash. It can therefore
     * still be null when initAndLoadHotSplash passes it to a manager.
     */
    private RelativeLayout hotSplashRootView;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AdsSdkController instance = null;

    private AdsSdkController() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a controller. onDestroy sets instance to null, so the next call builds a fresh
     * controller with empty lists and maps.
     */
    public static AdsSdkController getInstance() {
        if (instance == null) {
            synchronized (AdsSdkController.class) {
                if (instance == null) {
                    instance = new AdsSdkController();
                }
            }
        }

        return instance;
    }

    public void initManagerClass(HashMap<String, AdManagerBase> managerMap) {
        mManagerMap = managerMap;
    }

    public void initAdapterClass(HashMap<String, List<Class<?>>> adapterMap) {
        mAdapterMap = adapterMap;
    }

    public HashMap<String, List<Class<?>>> getAdapterClass() {
        return mAdapterMap;
    }

    /**
     * Calls each manager in mManagerMap. As a HashMap it has no defined order, so no manager can
     * rely on running before another; initAdsSdk and the other fan-out methods below work the same
     * way.
     */
    public void initSplashSdk(Application application) {
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.initSplashSdk(application);
        }
    }

    public void initAdsSdk(Application application) {
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.initAdsSdk(application);
        }
    }

    public void startRquestAds(Context context) {
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.startRquestAds(context);
        }
    }

    /**
     * Managers are destroyed first, then the shared config state is cleared and the network config
     * is torn down, and last the singleton reference is dropped. Any caller still holding this
     * object keeps its lists and listeners, while getInstance hands out a new one.
     */
    public void onDestroy() {
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.onDestroy();
        }

        BaseConfigManager.getInstance().clear();
        if (adzConfigs != null) {
            adzConfigs.clear();
        }

        if (netConfig != null) {
            netConfig.onDestroy();
            netConfig = null;
        }
        instance = null;
    }

    public void StarActPause() {
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.StarActPause();
        }
    }

    public void StarActResume() {
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.StarActResume();
        }
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.onConfigurationChanged(context, newConfig);
        }
    }

    /**
     * The context is cast to Activity; a ClassCastException from any other context is caught and
     * printed like every other failure here. Only views at index 1 and above of the decor view are
     * touched.
     */
    public void onDestroySplash(Context context) {
        try {
            Window win = ((Activity) context).getWindow();
            ViewGroup decorView = (ViewGroup) win.getDecorView();
            if (decorView == null) {
                return;
            }
            // keep the first child and drop every view added on top of it
            if (decorView.getChildCount() > 1) {
                decorView.removeViews(1, decorView.getChildCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every manager gets the back press, and the method returns false whatever they do, so it
     * never reports the event as consumed.
     */
    public boolean onBackPressed() {
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.onBackPressed();
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Managers pause before the shared BaseConfigManager and AdsUtil2 helpers. resume below keeps
     * the same order.
     */
    public void pause(Context context) {
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.pause(context);
        }
        BaseConfigManager.getInstance().pause();
        AdsUtil2.getInstance().pause();
    }

    public void resume(Context context) {
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.resume(context);
        }
        BaseConfigManager.getInstance().resume();
        AdsUtil2.getInstance().resume();
    }

    /**
     * stopSynNetConfig runs before the managers are stopped.
     */
    public void stop(Context context) {
        stopSynNetConfig();
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.stop(context);
        }
    }

    public void stopSynNetConfig() {
    }

    /**
     * Called last in initConfig, after the local config is loaded.
     */
    private void startSynNumUtil(Application application) {
        BaseConfigManager.getInstance().initUtil(application);
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
        Iterator iterator = mManagerMap.values().iterator();
        for (; iterator.hasNext(); ) {
            AdManagerBase next = (AdManagerBase) iterator.next();
            next.initInGameFirstSceneLoadEnd(context);
        }
    }

    /**
     * Builds the overlay only on the first call. Later calls reuse the view already attached to
     * the first activity, whatever context they pass.
     */
    private void initBannerRootViewIfNeed(Context context) {
        if (mBannerRootView == null) {
            mBannerRootView = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            ((Activity) context).addContentView(mBannerRootView, layoutParams);
        }
    }

    /**
     * The listener is stored before the config check. A reinit after a config change can then
     * succeed even when no banner config existed at first. Normal banners use adzType 0 with
     * bannerType 0.
     */
    public void initBanner(Context context, AdBasicListener bannerListener) {
        this.bannerListener = bannerListener;
        BannerConfig bannerConfig = getBannerConfig(0, 0);
        LogUtil.LogDByDebug("initBanner adzConfig : " + bannerConfig);
        if (bannerConfig != null) {
            initBannerRootViewIfNeed(context);
            LogUtil.LogDByDebug("initBanner adzUnionType: " + bannerConfig.adzUnionType);
            bannerManager = getAdsManager(bannerConfig.adzUnionType);
            if (bannerManager != null) {
                LogUtil.LogDByDebug("\u670d\u52a1\u5668\u914d\u7f6e\u4e86 banner");
                bannerManager.initBanner(bannerConfig, context, bannerListener, mBannerRootView);
            }
        }
    }

    /**
     * Same flow as initBanner, using the config with bannerType 2 and the banner3 manager field.
     */
    public void initBanner3(Context context, AdBasicListener banner3Listener) {
        this.banner3Listener = banner3Listener;
        BannerConfig banner3ConfigConfig = getBannerConfig(0, 2);
        LogUtil.LogDByDebug("initBanner banner3Config : " + banner3ConfigConfig);
        if (banner3ConfigConfig != null) {
            initBannerRootViewIfNeed(context);
            banner3Manager = getAdsManager(banner3ConfigConfig.adzUnionType);
            if (banner3Manager != null) {
                LogUtil.LogDByDebug("\u670d\u52a1\u5668\u914d\u7f6e\u4e86 banner3");
                banner3Manager.initBanner3(banner3ConfigConfig, context, banner3Listener, mBannerRootView);
            }
        }
    }

    /**
     * Same flow as initBanner, using the config with bannerType 1. The manager is kept separately
     * so showCollaspBanner can fall back to the normal banner.
     */
    public void initCollaspBanner(Context context, AdBasicListener collaspBannerListener) {
        this.collaspBannerListener = collaspBannerListener;
        BannerConfig collaspBannerConfig = getBannerConfig(0, 1);
        LogUtil.LogDByDebug("initBanner collaspBannerConfig : " + collaspBannerConfig);
        if (collaspBannerConfig != null) {
            initBannerRootViewIfNeed(context);
            collaspBannerManager = getAdsManager(collaspBannerConfig.adzUnionType);
            LogUtil.LogDByDebug("initcollaspBanner adzUnionType: " + collaspBannerConfig.adzUnionType);
            if (collaspBannerManager != null) {
                LogUtil.LogDByDebug("\u670d\u52a1\u5668\u914d\u7f6e\u4e86 \u6298\u53e0banner");
                collaspBannerManager.initCollaspBanner(collaspBannerConfig, context, collaspBannerListener, mBannerRootView);
            }
        }
    }

    /**
     * Two separate setups share one listener. First the normal interstitial: the exploratory
     * manager when exploratory mode is on, otherwise the config with playinters 0. Then the
     * game-play interstitial with playinters 3, which runs in both modes.
     */
    public void initInterstitial(Context context, AdStatusListener interstitialListener) {
        this.interstitialListener = interstitialListener;
        if (isBeginIntExploratory) {
            exploratoryInterManager = getAdsManager(AdzConfigLoader.CUSTOM_ADZ_UNION_TYPE);
            if (exploratoryInterManager != null) {
                exploratoryInterManager.initExploratoryInterstitial(getExploratoryIntersConfig(), context, interstitialListener);
            }
        } else {
            InterstitialConfig adzConfig = getIntersConfig(1, 0);
            LogUtil.LogDByDebug("initInterstitial adzConfig : " + adzConfig);
            // canBaseConfigReqMaxNum gates the request. When it says no, the manager list and
            // interReqOpzRule stay as they were.
            if (adzConfig != null && BaseConfigManager.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
                AdManagerBase selectManager = getAdsManager(adzConfig.adzUnionType);
                LogUtil.LogDByDebug("initInterstitial adzUnionType : " + adzConfig.adzUnionType);
                if (selectManager != null) {
                    if (interstitialManagers.isEmpty() || interstitialManagers.get(0) != selectManager) {
                        interstitialManagers.add(0, selectManager);
                    }
                    if (adzConfig.adzUnionType == 0) {
                        interReqOpzRule = adzConfig.reqOpzRule;
                    }
                    LogUtil.LogDByDebug("\u670d\u52a1\u5668\u914d\u7f6e\u4e86 inters interReqOpzRule " + interReqOpzRule);
                    selectManager.initInterstitial(adzConfig, context, interstitialListener);
                }
            }
        }

        // Runs after the normal interstitial block whatever happened there, even in exploratory
        // mode.
        InterstitialConfig unionGameInterAdzConfig = getIntersConfig(1, 3);
        LogUtil.LogDByDebug("initInterstitial gameInterAdzConfig : " + unionGameInterAdzConfig);
        if (unionGameInterAdzConfig != null && BaseConfigManager.getInstance().canBaseConfigReqMaxNum(unionGameInterAdzConfig)) {
            AdManagerBase gameInterAdsManager = getAdsManager(unionGameInterAdzConfig.adzUnionType);
            LogUtil.LogDByDebug("gameInterAdzConfig adzUnionType : " + unionGameInterAdzConfig.adzUnionType);
            if (gameInterAdsManager != null) {
                if (gameInterManagers.isEmpty() || gameInterManagers.get(0) != gameInterAdsManager) {
                    gameInterManagers.add(0, gameInterAdsManager);
                }
                if (unionGameInterAdzConfig.adzUnionType == 0) {
                    gameInterReqOpzRule = unionGameInterAdzConfig.reqOpzRule;
                }

                LogUtil.LogDByDebug("\u670d\u52a1\u5668\u914d\u7f6e\u4e86 \u6e38\u620f\u63d2\u5c4f");
                gameInterAdsManager.initGamePlayInterstitial(unionGameInterAdzConfig, context, interstitialListener);
            }
        }
    }

    /**
     * beginVideoCacheOptimization is worked out again on every call. It ends true only when a
     * videotype 0 config passes the request check, its manager exists, its union type is 0 and its
     * rule is 666. Example: a config with union type 3 sets it to false and leaves videoReqOpzRule
     * unchanged, so isOpenVideoCacheOptimization returns false even if the old rule was 666.
     */
    public void initVideo(Context context, VideoPlaybackListener videoListener) {
        this.videoListener = videoListener;
        // Exploratory mode returns early, so videoManagers and videoReqOpzRule stay untouched and
        // the cache optimization is switched off.
        if (isBeginVideoExploratory) {
            beginVideoCacheOptimization = false;
            exploratoryVideoManager = getAdsManager(AdzConfigLoader.CUSTOM_ADZ_UNION_TYPE);
            if (exploratoryVideoManager != null) {
                exploratoryVideoManager.initExploratoryVideo(getExploratoryVideosConfig(), context, videoListener);
            }
            return;
        }

        VideoAdConfig videoAdConfig = getVideoConfig(4, 0);
        LogUtil.LogDByDebug("initVideo adzConfig : " + videoAdConfig);
        if (videoAdConfig != null && BaseConfigManager.getInstance().canBaseConfigReqMaxNum(videoAdConfig)) {
            AdManagerBase selectManager = getAdsManager(videoAdConfig.adzUnionType);
            if (selectManager != null) {
                if (videoManagers.isEmpty() || videoManagers.get(0) != selectManager) {
                    videoManagers.add(0, selectManager);
                }
                if (videoAdConfig.adzUnionType == 0) {
                    videoReqOpzRule = videoAdConfig.reqOpzRule;
                    // rule 666 turns the video cache optimization on
                    beginVideoCacheOptimization = videoReqOpzRule == 666;
                } else {
                    beginVideoCacheOptimization = false;
                }
                LogUtil.LogDByDebug("\u670d\u52a1\u5668\u914d\u7f6e\u4e86\u89c6\u9891 videoReqOpzRule " + videoReqOpzRule);
                selectManager.initVideo(videoAdConfig, context, videoListener);
            } else {
                beginVideoCacheOptimization = false;
            }
        } else {
            beginVideoCacheOptimization = false;
        }
    }

    /**
     * Insert video uses the videotype 1 config and keeps only a single manager, with no fallback
     * list, so a config change simply replaces it.
     */
    public void initInsertVideo(Context context, VideoPlaybackListener insertVideoListener) {
        this.insertVideoListener = insertVideoListener;
        VideoAdConfig insertVideoConfig = getVideoConfig(4, 1);
        LogUtil.LogDByDebug("initInsertVideo adzConfig : " + insertVideoConfig);
        if (insertVideoConfig != null && BaseConfigManager.getInstance().canBaseConfigReqMaxNum(insertVideoConfig)) {
            insertVideoManager = getAdsManager(insertVideoConfig.adzUnionType);
            if (insertVideoManager != null) {
                insertVideoManager.initInsertVideo(insertVideoConfig, context, insertVideoListener);
            }
        }
    }

    /**
     * The cold splash uses the config with hotsplash 0 and is shown at once, with no request-count
     * check. A missing config is reported to the listener, but a config whose union type maps to
     * no manager fails without any callback. splashManager is shared with the hot splash, so the
     * later call overwrites it.
     */
    public void loadAndShowSplash(ViewGroup splashConainer, Context context, SimpleAdListener splashListener) {
        SplashConfig splashConfig = getSplashConfig(2, 0);
        LogUtil.LogDByDebug("showSplashDelay adzConfig : " + splashConfig);
        if (splashConfig != null) {
            splashManager = getAdsManager(splashConfig.adzUnionType);
            if (splashManager != null) {
                splashManager.initSplash(splashConainer, splashConfig, context, splashListener);
                splashManager.showSplash();
            }
        } else {
            if (splashListener != null) {
                splashListener.onReceiveAdFailed("\u670d\u52a1\u5668\u6ca1\u6709\u914d\u7f6e splash");
            }
        }
    }

    /**
     * Also empties the four public child maps, which this class never fills itself.
     */
    public void clearVirIds() {
        virIdConfigs.clear();
        maxChildConfigs.clear();
        admobChildConfigs.clear();
        ironsourceChildConfigs.clear();
        tradplusChildConfigs.clear();
    }

    public void putVirIds(String platId, Map<String, AdsEventType> virIds) {
        virIdConfigs.put(platId, virIds);
    }

    public Map<String, AdsEventType> getVirIds(String platId) {
        return virIdConfigs.get(platId);
    }

    /**
     * Returns null both for an unknown platform and for an unknown virId on a known platform.
     */
    public AdsEventType getChildConfig(String platId, String virId) {
        return virIdConfigs.get(platId) != null ? virIdConfigs.get(platId).get(virId) : null;
    }

    /**
     * Only checks that a config with hotsplash 1 exists. It does not check request limits or
     * whether its manager exists.
     */
    public boolean hasHotSplash() {
        SplashConfig splashConfig = getSplashConfig(2, 1);
        LogUtil.LogDByDebug("hasHotSplash splashConfig : " + splashConfig);
        if (splashConfig != null) {
            return true;
        }
        return false;
    }

    /**
     * A null listener returns before anything is stored, so initAdsManager will not retry the hot
     * splash later. The container passed on is whatever addHosSplashContainer last created,
     * possibly null.
     */
    public void initAndLoadHotSplash(Context context, SimpleAdListener splashListener) {
        LogUtil.LogDByDebug("loadHotSplash ");
        if (splashListener == null) {
            return;
        }
        this.splashListener = splashListener;
        SplashConfig splashConfig = getSplashConfig(2, 1);
        if (splashConfig != null && BaseConfigManager.getInstance().canBaseConfigReqMaxNum(splashConfig)) {
            splashManager = getAdsManager(splashConfig.adzUnionType);
            if (splashManager != null) {
                splashManager.initAndLoadHotSplash(hotSplashRootView, splashConfig, context, splashListener);
            }
        }
    }

    /**
     * The container is attached before the manager is asked to show. When nothing shows, the
     * listener passed here, not the stored one, gets onCloseAd, and the container stays attached
     * until removeHotSplash.
     */
    public void ShowHotSplash(Context context, SimpleAdListener splashListener) {
        LogUtil.LogDByDebug("showHotSplash ");
        addHosSplashContainer(context);
        if (splashManager != null && splashManager.showHotSplash()) {
            // the hot splash is being shown
        } else {
            // nothing to show, report it as closed
            if (splashListener != null) {
                splashListener.onCloseAd();
            }
        }
    }

    /**
     * The same container is reused across calls. It is detached from any previous parent first,
     * because Android's addView throws IllegalStateException for a child that already has a
     * parent. The touch listener is set again on every call.
     */
    private void addHosSplashContainer(Context context) {
        if (hotSplashRootView == null) {
            hotSplashRootView = new RelativeLayout(context);
        }
        hotSplashRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // swallow touches while the hot splash container is on top
                return true;
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup parent = (ViewGroup) hotSplashRootView.getParent();
        if (parent != null) {
            parent.removeView(hotSplashRootView);
        }
        ((Activity) context).addContentView(hotSplashRootView, layoutParams);
    }

    /**
     * Removes the cold splash through its manager, then tears down the hot splash container as
     * well.
     */
    public void removeSplash(Context context) {
        if (splashManager != null) {
            splashManager.removeSplash(context);
        }
        removeHotSplash(context);
    }

    /**
     * Nulling the field makes the next ShowHotSplash build a fresh container. onDestroySplash runs
     * even when there was no container.
     */
    public void removeHotSplash(Context context) {
        if (hotSplashRootView != null) {
            hotSplashRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) hotSplashRootView.getParent();
            if (parent != null) {
                parent.removeView(hotSplashRootView);
            }
            hotSplashRootView = null;
        }
        onDestroySplash(context);
    }

    /**
     * Same list handling as initVideo, for the videotype 2 config. It has no cache-optimization or
     * exploratory branches.
     */
    public void initCustomVideo(Context context, VideoPlaybackListener customVideoListener) {
        this.customVideoListener = customVideoListener;
        VideoAdConfig customVideoConfig = getVideoConfig(4, 2);
        LogUtil.LogDByDebug("initCustomVideo adzConfig : " + customVideoConfig);
        if (customVideoConfig != null && BaseConfigManager.getInstance().canBaseConfigReqMaxNum(customVideoConfig)) {
            AdManagerBase customVideoManger = getAdsManager(customVideoConfig.adzUnionType);
            LogUtil.LogDByDebug("customVideoManger \uff1a " + customVideoManger);
            if (customVideoManger != null) {
                if (customVideoManagers.isEmpty() || customVideoManagers.get(0) != customVideoManger) {
                    customVideoManagers.add(0, customVideoManger);
                }
                if (customVideoConfig.adzUnionType == 0) {
                    customVideoReqOpRule = customVideoConfig.reqOpzRule;
                }
                customVideoManger.initCustomVideo(customVideoConfig, context, customVideoListener);
            }
        } else {
            LogUtil.LogDByDebug("\u670d\u52a1\u5668\u6ca1\u6709\u914d\u7f6e customVideo");
        }
    }

    /**
     * getIconConfig(7) returns the first config with adzType 7 that is an AdConfig2; icon uses a
     * single manager field.
     */
    public void initIconAds(Context context, AdShowListener iconListener) {
        this.iconListener = iconListener;
        AdConfig2 iconConfig = getIconConfig(7);
        LogUtil.LogDByDebug("initIconAds adzConfig : " + iconConfig);
        if (iconConfig != null && BaseConfigManager.getInstance().canBaseConfigReqMaxNum(iconConfig)) {
            iconManager = getAdsManager(iconConfig.adzUnionType);
            LogUtil.LogDByDebug("initIconAds adzUnionType : " + iconConfig.adzUnionType);
            if (iconManager != null) {
                LogUtil.LogDByDebug("\u670d\u52a1\u5668\u914d\u7f6e\u4e86 icon");
                iconManager.initIcon(iconConfig, context, iconListener);
            }
        }
    }

    /**
     * These checks delegate to AdsUtil2 and do not look at whether a manager or config exists.
     */
    public boolean canShowBanner() {
        return AdsUtil2.getInstance().canShowNormalBanner();
    }

    public boolean canShowBanner3() {
        return AdsUtil2.getInstance().canShowBanner3();
    }

    public boolean canShowCollaspBanner() {
        return AdsUtil2.getInstance().canShowCollaspBanner();
    }

    public boolean canShowSplash(String type) {
        return AdsUtil2.getInstance().canShowSplash(type);
    }

    public boolean canShowVideo(Context context) {
        return AdsUtil2.getInstance().canShowVideo(context);
    }

    public boolean canShowInsertVideo(Context context) {
        return AdsUtil2.getInstance().canShowInsertVideo(context);
    }

    public boolean canShowCustomVideo(Context context) {
        return AdsUtil2.getInstance().canShowCustomVideo(context);
    }

    /**
     * @param position banner position
     * @param visible  whether the banner is visible
     * @param y        offset in pixels
     */
    public void showBanner(int position, boolean visible, int y) {
        // Does nothing until initBanner has found a manager; showBanner3 below behaves the same
        // way.
        if (bannerManager != null) {
            bannerManager.showBanner(position, visible, y);
        }
    }

    /**
     * @param position banner position
     * @param visible  whether the banner is visible
     * @param y        offset in pixels
     */
    public void showBanner3(int position, boolean visible, int y) {
        if (banner3Manager != null) {
            banner3Manager.showBanner3(position, visible, y);
        }
    }

    /**
     * Shows the collapsible banner when allowed, otherwise the normal banner.
     */
    public void showCollaspBanner(int position, boolean visible, int y) {
        // The collapsible banner is used only when its manager exists and AdsUtil2 allows it;
        // otherwise the normal banner shows with the same arguments.
        if (collaspBannerManager != null && canShowCollaspBanner()) {
            // A new callback is registered on every show. When the collapsible banner reports its
            // result, the normal banner is shown with the position, visibility and offset captured
            // from this call.
            collaspBannerManager.setCollaspBannerShowListener(new BannerCollapseListener() {
                @Override
                public void onCollaspBannerResult() {
                    if (bannerManager != null) {
                        bannerManager.showBanner(position, visible, y);
                    }
                }
            });
            collaspBannerManager.showCollaspBanner(position, visible, y);
        } else {
            if (bannerManager != null) {
                bannerManager.showBanner(position, visible, y);
            }
        }
    }

    /**
     * Hides all three banner kinds. hiddenBanner3 below hides only the third.
     */
    public void hiddenBanner() {
        if (bannerManager != null) {
            bannerManager.hiddenBanner();
        }
        if (collaspBannerManager != null) {
            collaspBannerManager.hiddenCollaspBanner();
        }
        if (banner3Manager != null) {
            banner3Manager.hiddenBanner3();
        }
    }

    public void hiddenBanner3() {
        if (banner3Manager != null) {
            banner3Manager.hiddenBanner3();
        }
    }

    public boolean isBanner3Ready() {
        if (banner3Manager != null) {
            return banner3Manager.isBanner3Ready();
        }
        return false;
    }

    public boolean isCollaspBannerReady() {
        if (collaspBannerManager != null) {
            return collaspBannerManager.isCollaspBannerReady();
        }
        return false;
    }

    /**
     * Before initBanner finds a manager, returns 50 dp converted to pixels through
     * CommonUtil.dipToPx with the app context.
     */
    public int getBannerHeight() {
        if (bannerManager != null) {
            return bannerManager.getBannerHeight();
        }
        return CommonUtil.dipToPx(AppHelper.getInstance().getContext(), 50.0f);
    }

    public void setBannerDstY(int dstY) {
        // Example: 120 stays 120, while 0 or -20 both store 0.
        if (dstY > 0) {
            mBannerDstY = dstY;
        } else {
            mBannerDstY = 0;
        }
    }

    /**
     * The request flag is set even when no banner manager exists. Each of the three banner kinds
     * loads only if its manager was created.
     */
    public void loadBanner() {
        isRequestBanner = true;
        if (bannerManager != null) {
            bannerManager.loadBanner();
        }
        if (collaspBannerManager != null) {
            collaspBannerManager.loadCollaspBanner();
        }
        if (banner3Manager != null) {
            banner3Manager.loadBanner3();
        }
    }

    /**
     * Loads both the normal interstitial and the game-play interstitial under the one request
     * flag.
     */
    public void loadInterstitial() {
        isRequestINTERSTITAL = true;
        loadInterstitial1();
        loadInterstitial5();
    }

    public void loadInterstitial1() {
        // Exploratory loading needs both the flag and a manager. If the flag is on but the manager
        // is null, the front manager of the list is used instead.
        if (exploratoryInterManager != null && isBeginIntExploratory) {
            exploratoryInterManager.loadExploratoryInterstitial();
        } else {
            if (interstitialManagers.isEmpty()) return;
            AdManagerBase selectManager = interstitialManagers.get(0);
            if (selectManager != null) {
                selectManager.loadInterstitial();
            }
        }
    }

    public void loadInterstitial5() {
        if (gameInterManagers.isEmpty()) return;

        AdManagerBase selectManager = gameInterManagers.get(0);
        if (selectManager != null) {
            selectManager.loadGamePlayInterstitial();
        }
    }

    /**
     * Same routing as loadInterstitial1: the exploratory manager when present and enabled,
     * otherwise the front of videoManagers. Only index 0 is asked to load.
     */
    public void loadVideo() {
        isRequestVideo = true;
        if (exploratoryVideoManager != null && isBeginVideoExploratory) {
            exploratoryVideoManager.loadExploratoryVideo();
        } else {
            if (videoManagers.isEmpty()) return;
            AdManagerBase selectManager = videoManagers.get(0);
            if (selectManager != null) {
                selectManager.loadVideo();
            }
        }
    }

    public void loadInsertVideo() {
        isRequestVideo2 = true;
        if (insertVideoManager != null) {
            insertVideoManager.loadInsertVideo();
        }
    }

    public void loadCustomVideo() {
        isReqeustVideo3 = true;
        if (customVideoManagers.isEmpty()) return;
        AdManagerBase selectManager = customVideoManagers.get(0);
        if (selectManager != null) {
            selectManager.loadCustomVideo();
        }
    }

    public void loadIconAds() {
        isRequestIcon = true;
        if (iconManager != null) {
            iconManager.loadIconAds();
        }
    }

    /**
     * Falls back to the previous manager only when the front one exists, is not ready, a second
     * entry exists, and that second one is ready. In every other case the front manager is asked
     * to show, even if it is not ready.
     */
    public void showInterstitial(String placeId) {
        LogUtil.LogDByDebug("showInterstitial location \uff1a " + placeId);
        if (exploratoryInterManager != null && isBeginIntExploratory) {
            exploratoryInterManager.showExploratoryInterstitial(placeId);
        } else {
            if (interstitialManagers.isEmpty()) return;
            AdManagerBase selectManager = interstitialManagers.get(0);

            // fall back to the previous manager when the current one has nothing ready
            if (selectManager != null && !selectManager.isInterstitialReady(placeId) && interstitialManagers.size() > 1) {
                AdManagerBase oldSelectManager = interstitialManagers.get(1);
                if (oldSelectManager != null && oldSelectManager.isInterstitialReady(placeId)) {
                    LogUtil.LogDByDebug("showInterstitial old location \uff1a " + placeId);
                    oldSelectManager.showInterstitial(placeId);
                    return;
                }
            }

            if (selectManager != null) {
                selectManager.showInterstitial(placeId);
            }
        }
    }

    /**
     * Same fallback order as showInterstitial, using the game-play readiness check on the first
     * two entries of gameInterManagers.
     */
    public void showGamePlayInterstitial(String placeId) {
        LogUtil.LogDByDebug("showGameTimeInterstitial location \uff1a " + placeId);
        if (gameInterManagers.isEmpty()) return;

        AdManagerBase selectManager = gameInterManagers.get(0);
        if (selectManager != null && !selectManager.isGamePlayInterstitialReady(placeId) && gameInterManagers.size() > 1) {
            AdManagerBase oldSelectManager = gameInterManagers.get(1);
            if (oldSelectManager != null && oldSelectManager.isGamePlayInterstitialReady(placeId)) {
                LogUtil.LogDByDebug("showGameTimeInterstitial old location \uff1a " + placeId);
                oldSelectManager.showGamePlayInterstitial(placeId);
                return;
            }
        }

        if (selectManager != null) {
            selectManager.showGamePlayInterstitial(placeId);
        }
    }

    /**
     * Only platform ids 1 and 3 are handled; they match the same manager keys getAdsManager uses
     * for union types 1 and 3, and any other id does nothing.
     */
    public void openTestMode(int platformId) {
        AdManagerBase adsManager = null;
        switch (platformId) {
            case 1:
                adsManager = getAdsManagerAdapter(ADMOB_MANAGER);
                break;
            case 3:
                adsManager = getAdsManagerAdapter(MAX_MANAGER);
                break;
        }
        if (adsManager != null) {
            adsManager.openTestMode();
        }
    }

    /**
     * Checks in this order: the exploratory manager, then a ready interstitial when cache
     * optimization is on, then the front and previous video managers. Any of them being ready
     * gives true.
     */
    public boolean isVideoReady() {
        if (exploratoryVideoManager != null && isBeginVideoExploratory) {
            return exploratoryVideoManager.isExploratoryVideoReady();
        }
        boolean isVideoReady = false;
        if (isOpenVideoCacheOptimization()) {
            // a ready ADV interstitial can stand in for the video
            boolean isInterstitialReady = isAdvInterstitial1Ready("1");
            LogUtil.LogDByDebug("isOpenVideoCacheOptimization true isVideoReady isInterstitialReady " + isInterstitialReady);
            if (isInterstitialReady) {
                return true;
            }
        }

        if (videoManagers.isEmpty()) {
            LogUtil.LogDByDebug("isVideoReady false");
            return false;
        }
        AdManagerBase selectManager = videoManagers.get(0);
        AdManagerBase oldSelectManager = null;
        if (videoManagers.size() > 1) oldSelectManager = videoManagers.get(1);
        if ((selectManager != null && selectManager.isVideoReady()) || (oldSelectManager != null && oldSelectManager.isVideoReady())) {
            isVideoReady = true;
        }

        LogUtil.LogDByDebug("isVideoReady " + isVideoReady);
        return isVideoReady;
    }

    public boolean isInsertVideoReady() {
        if (insertVideoManager != null) {
            return insertVideoManager.isInsertVideoReady();
        }
        return false;
    }

    /**
     * True if either the front or the previous custom video manager reports ready.
     */
    public boolean isCustomVideoReady() {
        if (customVideoManagers.isEmpty()) return false;
        AdManagerBase selectManager = customVideoManagers.get(0);
        AdManagerBase oldSelectManager = null;
        if (customVideoManagers.size() > 1) oldSelectManager = customVideoManagers.get(1);
        if ((selectManager != null && selectManager.isCustomVideoReady()) || (oldSelectManager != null && oldSelectManager.isCustomVideoReady())) {
            return true;
        }
        return false;
    }

    public boolean isIconReady() {
        LogUtil.LogDByDebug("isIconReady");
        if (iconManager != null) {
            return iconManager.isIconReady();
        }
        return false;
    }

    /**
     * Delegates to AdsUtil2 with the caller's type and count strings.
     */
    public boolean canShowIntertitial(Context context, String type, String advCount) {
        return AdsUtil2.getInstance().canShowIntertitial(context, type, advCount);
    }

    public void setIntersClose(String type, String advCount) {
        AdsUtil2.getInstance().setIntersClose(type, advCount);
    }

    /**
     * Exploratory mode takes priority. Otherwise cache optimization decides between the price
     * comparison and the normal show path.
     */
    public void showVideo(String placeId) {
        if (exploratoryVideoManager != null && isBeginVideoExploratory) {
            exploratoryVideoManager.showExploratoryVideo(placeId);
        } else {
            LogUtil.LogDByDebug(" showVideo isOpenVideoCacheOptimization " + isOpenVideoCacheOptimization());
            if (isOpenVideoCacheOptimization()) {
                showVideoCacheOptimization(placeId);
            } else {
                showVideo1(placeId);
            }
        }
    }

    /**
     * The placeId is not passed on; the insert video manager shows without a placement.
     */
    public void showInsertVideo(String placeId) {
        if (insertVideoManager != null) {
            insertVideoManager.showInsertVideo();
        }
    }

    public void showIconAds() {
        LogUtil.LogDByDebug("showIconAds");
        if (iconManager != null) {
            iconManager.showIconAds();
        }
    }


    /**
     * Only the front video manager is asked; nothing happens when the list is empty.
     */
    public void intToVideoNewRequestVideoByPrice() {
        if (videoManagers.isEmpty()) {
            LogUtil.LogDByDebug("intToVideoNewRequestVideoByPrice videoMangerList is null");
            return;
        }
        AdManagerBase selectManager = videoManagers.get(0);
        if (selectManager != null) {
            selectManager.intToVideoNewRequestVideoByPrice();
        }
    }

    /**
     * Same fallback rule as showInterstitial: the previous manager is used only when it is ready
     * and the front one is not.
     */
    private void showVideo1(String placeId) {
        if (videoManagers.isEmpty()) return;
        AdManagerBase selectManager = videoManagers.get(0);

        if (selectManager != null && !selectManager.isVideoReady() && videoManagers.size() > 1) {
            AdManagerBase oldSelectManager = videoManagers.get(1);
            if (oldSelectManager != null && oldSelectManager.isVideoReady()) {
                LogUtil.LogDByDebug("showVideo old ");
                oldSelectManager.showVideo(placeId);
                return;
            }
        }
        if (selectManager != null) {
            selectManager.showVideo(placeId);
        }

    }

    /**
     * Shows the interstitial in place of the video when it pays more, else the video.
     */
    private void showVideoCacheOptimization(String placeId) {
        double intersBestPrice = getBestInterstitial1Price();
        double videoClusterBestPrice = getClusterBestVideo1Price();
        LogUtil.LogDByDebug("showVideoCacheOptimization int1BestPrice " + intersBestPrice
                + " videoClusterBestPrice " + videoClusterBestPrice
                + " int > video \u5219\u8d70\u63d2\u5c4f\u5f53\u89c6\u9891\u903b\u8f91\uff0c\u53cd\u4e4b\u8d70\u9ed8\u8ba4\u5c55\u793a\u89c6\u9891\u903b\u8f91");
        // The comparison is strict, so equal prices show the video. Example: an interstitial at
        // 12.5 against a video cluster at 10.0 shows the interstitial and passes 10.0 on; at 10.0
        // against 10.0, showVideo1 runs.
        if (intersBestPrice > videoClusterBestPrice) {
            showInterstitialToVideo(videoClusterBestPrice);
        } else {
            showVideo1(placeId);
        }
    }

    /**
     * Hands the video price to the front interstitial manager, which shows the interstitial in
     * place of the video.
     */
    private void showInterstitialToVideo(double videoPrice) {
        if (interstitialManagers.isEmpty()) {
            LogUtil.LogDByDebug("showInterstitialToVideo intersMangerList null");
            return;
        }
        AdManagerBase selectManager = interstitialManagers.get(0);
        if (selectManager != null) {
            selectManager.showInterstitialToVideo(videoPrice);
        }
    }

    /**
     * Same fallback rule as showVideo1, using custom video readiness.
     */
    public void showCustomVideo(String placeId) {
        if (customVideoManagers.isEmpty()) return;
        AdManagerBase selectManager = customVideoManagers.get(0);
        if (selectManager != null && !selectManager.isCustomVideoReady() && customVideoManagers.size() > 1) {
            AdManagerBase oldSelectManager = customVideoManagers.get(1);
            if (oldSelectManager != null && oldSelectManager.isCustomVideoReady()) {
                LogUtil.LogDByDebug("showCustomVideo old ");
                oldSelectManager.showCustomVideo();
                return;
            }
        }
        if (selectManager != null) {
            selectManager.showCustomVideo();
        }
    }

    /**
     * Report calls reach only the manager for that format, and do nothing when none was created.
     */
    public void reportBanner3Request() {
        if (banner3Manager != null) {
            banner3Manager.reportBanner3Request();
        }
    }

    public void setBanner3Close() {
        AdsUtil2.getInstance().setBanner3Close();
    }

    public void reportCollaspBannerRequest() {
        if (collaspBannerManager != null) {
            collaspBannerManager.reportCollaspBannerRequest();
        }
    }

    public void setCollaspBannerClose() {
        AdsUtil2.getInstance().setCollaspBannerClose();
    }

    /**
     * The placeId is not used. The report goes to the exploratory manager or to the front video
     * manager only, never to the fallback at index 1, even if that one showed the ad.
     * setVideoClick and setVideoBack follow the same rule.
     */
    public void setVideoRequest(String placeId) {
        if (exploratoryVideoManager != null && isBeginVideoExploratory) {
            exploratoryVideoManager.reportExploratoryVideoRequest();
            return;
        }
        if (videoManagers.isEmpty()) return;

        AdManagerBase selectManager = videoManagers.get(0);
        if (selectManager != null) {
            selectManager.reportVideoRequest();
        }
    }

    public void setVideoClose() {
        AdsUtil2.getInstance().setVideoClose();
    }

    public void setVideoClick(String placeId) {
        if (exploratoryVideoManager != null && isBeginVideoExploratory) {
            exploratoryVideoManager.reportExploratoryVideoClick();
            return;
        }
        if (videoManagers.isEmpty()) return;

        AdManagerBase selectManager = videoManagers.get(0);
        if (selectManager != null) {
            selectManager.reportVideoClick();
        }
    }

    public void setVideoBack(String placeId) {
        if (exploratoryVideoManager != null && isBeginVideoExploratory) {
            exploratoryVideoManager.reportExploratoryVideoBack();
            return;
        }
        if (videoManagers.isEmpty()) return;
        AdManagerBase selectManager = videoManagers.get(0);
        if (selectManager != null) {
            selectManager.reportVideoBack();
        }
    }


    /**
     * Insert video reports go to its single manager, and the placeId is ignored.
     */
    public void setInsertVideoRequest(String placeId) {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoRequest();
        }
    }

    public void setInsertVideoClose() {
        AdsUtil2.getInstance().setInsertVideoClose();
    }

    public void setInsertVideoClick(String placeId) {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoClick();
        }
    }

    public void setInsertVideoBack(String placeId) {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoBack();
        }
    }

    /**
     * Custom video reports go to the front manager only.
     */
    public void setCustomVideoRequest(String placeId) {
        if (customVideoManagers.isEmpty()) return;
        AdManagerBase selectManager = customVideoManagers.get(0);
        if (selectManager != null) {
            selectManager.reportCustomVideoRequest();
        }
    }

    public void setCustomVideoClose() {
        AdsUtil2.getInstance().setCustomVideoClose();
    }


    public void setCustomVideoClick(String placeId) {
        if (customVideoManagers.isEmpty()) return;
        AdManagerBase selectManager = customVideoManagers.get(0);
        if (selectManager != null) {
            selectManager.reportCustomVideoClick();
        }
    }

    public void setCustomVideoBack(String placeId) {
        if (customVideoManagers.isEmpty()) return;
        AdManagerBase selectManager = customVideoManagers.get(0);
        if (selectManager != null) {
            selectManager.reportCustomVideoBack();
        }
    }

    /**
     * Logs an error rather than failing silently when no icon manager exists.
     */
    public void setIconAdsClick() {
        if (iconManager != null) {
            iconManager.reportIconClick();
        } else {
            LogUtil.LogE("setIconAdsClick icon not init");
        }
    }

    /**
     * Changing a flag does not re-run init; the next initInterstitial or initVideo, or a config
     * change, picks it up.
     */
    public void setBeginIntExploratory(boolean isBegin) {
        isBeginIntExploratory = isBegin;
    }

    public boolean isBeginIntExploratory() {
        return isBeginIntExploratory;
    }

    public void setBeginVideoExploratory(boolean isBegin) {
        isBeginVideoExploratory = isBegin;
    }

    public boolean isBeginVideoExploratory() {
        return isBeginVideoExploratory;
    }

    /**
     * These return -1 until a config with union type 0 has been seen for that format.
     */
    public int getVideoReqOpzRule() {
        return videoReqOpzRule;
    }

    public int getInterReqOpzRule() {
        return interReqOpzRule;
    }

    public int getGameInterReqOpzRule() {
        return gameInterReqOpzRule;
    }

    public int getCustomVideoReqOpRule() {
        return customVideoReqOpRule;
    }

    /**
     * Reads the first config found with this adzType, and returns 0 when there is none.
     */
    public int getCalculationTimes(int adzType) {
        AdzConfig2 adzConfig = getInstance().getConfig(adzType);
        int line = 0;
        if (adzConfig != null) {
            line = adzConfig.timesShow;
        }
        return line;
    }

    /**
     * resetPeriod is a double converted through PriceFormatUtils.doubleToInt, and the result is 0
     * when no config matches.
     */
    public int getCalculationDays(int adzType) {
        AdzConfig2 adzConfig = getInstance().getConfig(adzType);
        int line = 0;
        if (adzConfig != null) {
            line = PriceFormatUtils.doubleToInt(adzConfig.resetPeriod);
        }
        return line;
    }

    /**
     * The order matters: the manager and adapter maps must exist before any init method looks up a
     * manager, and the local config must be loaded before BaseConfigManager starts.
     */
    public void initConfig(Application application) {
        initManagerClass(AdsClassLoader.getManagerClass());
        initAdapterClass(AdsClassLoader.getAdapterClass());
        PlatformApp.getInstance().getAllAppPlatId();
        loadLocalConfig(application);
        startSynNumUtil(application);
    }

    /**
     * A null result from the loader becomes an empty map, so the scanning getters can loop over it
     * without a null check.
     */
    void loadLocalConfig(Context context) {
        adzConfigs = AdzConfigLoader.getInstance().loadConfig(context);
        LogUtil.LogDForConfig("loadLocalConfig adzConfigs : " + adzConfigs);
        if (adzConfigs == null) {
            adzConfigs = new HashMap<>();
        }
    }

    /**
     * Only takes effect once startSynNetConfig has created netConfig.
     */
    private void resetSpaceTime() {
        if (netConfig != null) {
            netConfig.resetSpaceTime();
        }
    }

    public AdzConfigManager getDAUNetConfig() {
        return netConfig;
    }

    /**
     * Builds a Volley queue on the application context, creates the network config manager and
     * starts its first request. It then registers three listeners that react to a config change, a
     * consent result and an age choice.
     */
    public void startSynNetConfig(Context context) {
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        netConfig = new AdzConfigManager(context.getApplicationContext(), requestQueue);
        netConfig.ReqRotaConfig();

        netConfig.setConfigChangeListener(new AdzConfigManager.ConfigChangeListener() {
            // Re-runs the saved inits first, so the manager lists and fields point at the managers
            // for the new config. Every manager in mManagerMap then receives the new config map,
            // including ones no format currently uses.
            private void reSetConfig() {
                initAdsManager();

                Iterator iterator = mManagerMap.values().iterator();
                for (; iterator.hasNext(); ) {
                    AdManagerBase adsManager = (AdManagerBase) iterator.next();
                    adsManager.reSetConfig(adzConfigs);
                }
            }

            @Override
            public void onConfigChange() {
                // The reload replaces adzConfigs directly, without the empty-map fallback that
                // loadLocalConfig applies.
                adzConfigs = AdzConfigLoader.getInstance().loadConfig(context);
                ReportParamsHelper.getInstance().setReportParams(context);
                LogUtil.LogDForConfig("onConfigChange adzConfigs : " + adzConfigs);
                // The networks the new config names are started before the managers take it.
                initAdsSdk((Application) context.getApplicationContext());
                reSetConfig();
                // Runs after the managers are reset, and then the video button status is pushed
                // from the new readiness.
                resetSpaceTime();
                checkVideoButtonStatus();
            }
        });

        // After a consent result the config is requested again. netConfig is checked because
        // onDestroy may already have cleared it.
        UmpHelper.getInstance().setResultListener(new UmpResultListener() {
            @Override
            public void onResult() {
                EcpmValueStore.getInstance().setUpdateTimeCount(false);
                if (netConfig != null) {
                    netConfig.startReqCfg();
                }
            }
        });

        AgeHelper.setAgeOptionListener(new AgeOptionListener() {
            @Override
            public void onResult(boolean isAgree) {
                // Privacy states are refreshed only on agreement, but the config is requested
                // again in both cases.
                if (isAgree) {
                    AdsManager.getInstance().updatePrivacyStates();
                }
                EcpmValueStore.getInstance().setUpdateTimeCount(false);
                if (netConfig != null) {
                    netConfig.startReqCfg();
                }
            }
        });
    }

    /**
     * Uses the context from AppHelper rather than an activity. Only formats whose listener was
     * saved by an earlier init are set up again.
     */
    private void initAdsManager() {
        Context context = AppHelper.getInstance().getContext();

        if (bannerListener != null) initBanner(context, bannerListener);
        if (collaspBannerListener != null) initCollaspBanner(context, collaspBannerListener);
        if (banner3Listener != null) initBanner3(context, banner3Listener);
        if (interstitialListener != null) initInterstitial(context, interstitialListener);
        if (videoListener != null) initVideo(context, videoListener);
        if (insertVideoListener != null) initInsertVideo(context, insertVideoListener);
        if (customVideoListener != null) initCustomVideo(context, customVideoListener);
        if (splashListener != null) initAndLoadHotSplash(context, splashListener);
        if (iconListener != null) initIconAds(context, iconListener);
    }

    /**
     * Union types 0, 1, 2, 3, 5 and 6 map to manager keys. Any other value, 4 included, gives
     * null, and every caller then skips the format.
     */
    private AdManagerBase getAdsManager(int adzUnionType) {
        AdManagerBase selectManager;
        switch (adzUnionType) {
            case 0:
                selectManager = getAdsManagerAdapter(ADV_MANAGER);
                break;
            case 1:
                selectManager = getAdsManagerAdapter(ADMOB_MANAGER);
                break;
            case 2:
                selectManager = getAdsManagerAdapter(GDT_MANAGER);
                break;
            case 3:
                selectManager = getAdsManagerAdapter(MAX_MANAGER);
                break;
            case 5:
                selectManager = getAdsManagerAdapter(IRONSOURCE_MANAGER);
                break;
            case 6:
                selectManager = getAdsManagerAdapter(TRADPLUS_MANAGER);
                break;
            default:
                selectManager = null;
                break;
        }
        return selectManager;
    }

    /**
     * Returns null when the map is null or has no entry for the key.
     */
    public AdManagerBase getAdsManagerAdapter(String className) {
        if (mManagerMap != null && mManagerMap.containsKey(className)) {
            return mManagerMap.get(className);
        }
        return null;
    }

    /**
     * Seconds between rate prompts, taken from the interstitial and video time limits.
     */
    public int getConfigRateSpaceTime() {
        // timeLimit is read as minutes, and only values above 4 count. Example: interstitial 10
        // and video 6 give 600 and 360, so 360 is returned. Interstitial 3 (ignored) and video 8
        // give 480. If neither counts, or adzConfigs is null, the result is 1200.
        int intersFrequency = 0;
        int videoFrequency = 0;

        if (adzConfigs == null) return 20 * 60;
        AdzConfig2 intersConfig = getInstance().getConfig(1);
        if (intersConfig != null && intersConfig.timeLimit > 4) {
            intersFrequency = PriceFormatUtils.doubleToInt(intersConfig.timeLimit) * 60;
        }

        AdzConfig2 videoConfig = getInstance().getConfig(4);
        if (videoConfig != null && videoConfig.timeLimit > 4) {
            videoFrequency = PriceFormatUtils.doubleToInt(videoConfig.timeLimit) * 60;
        }

        if (intersFrequency == 0 && videoFrequency == 0) return 20 * 60;

        if (intersFrequency == 0 || videoFrequency == 0) return Math.max(intersFrequency, videoFrequency);

        return Math.min(intersFrequency, videoFrequency);
    }

    public AdzConfig2 getConfig(int adzType) {
        // Returns the first match in HashMap iteration order. When several configs share an
        // adzType, such as the banner or video variants, which one comes back is not defined.
        for (Map.Entry<String, AdzConfig2> entry : getInstance().adzConfigs.entrySet()) {
            AdzConfig2 adzConfig2 = entry.getValue();
            if (adzType == adzConfig2.adzType) {
                return adzConfig2;
            }
        }
        return null;
    }

    /**
     * Matches both the adzType and the BannerConfig bannerType, so banner variants with the same
     * adzType stay apart.
     */
    public BannerConfig getBannerConfig(int adzType, int bannerType) {
        for (Map.Entry<String, AdzConfig2> entry : getInstance().adzConfigs.entrySet()) {
            AdzConfig2 adzConfig2 = entry.getValue();
            if (adzType == adzConfig2.adzType && adzConfig2 instanceof BannerConfig) {
                if (((BannerConfig) adzConfig2).bannerType == bannerType) {
                    return (BannerConfig) adzConfig2;
                }
            }
        }
        return null;
    }

    /**
     * Matches the adzType and requires an AdConfig2 instance, taking the first such entry found.
     */
    public AdConfig2 getIconConfig(int adzType) {
        for (Map.Entry<String, AdzConfig2> entry : getInstance().adzConfigs.entrySet()) {
            AdzConfig2 adzConfig2 = entry.getValue();
            if (adzType == adzConfig2.adzType && adzConfig2 instanceof AdConfig2) {
                return (AdConfig2) adzConfig2;
            }
        }
        return null;
    }

    /**
     * Matches the adzType and the InterstitialConfig playinters value; 0 is the normal
     * interstitial and 3 the game-play one.
     */
    public InterstitialConfig getIntersConfig(int adzType, int playInters) {
        for (Map.Entry<String, AdzConfig2> entry : getInstance().adzConfigs.entrySet()) {
            AdzConfig2 adzConfig2 = entry.getValue();
            if (adzType == adzConfig2.adzType && adzConfig2 instanceof InterstitialConfig) {
                if (((InterstitialConfig) adzConfig2).playinters == playInters) {
                    return (InterstitialConfig) adzConfig2;
                }
            }
        }
        return null;
    }

    /**
     * Matches the adzType and the VideoAdConfig videotype; 0 is the main video, 1 insert and 2
     * custom.
     */
    public VideoAdConfig getVideoConfig(int adzType, int videoType) {
        for (Map.Entry<String, AdzConfig2> entry : getInstance().adzConfigs.entrySet()) {
            AdzConfig2 adzConfig2 = entry.getValue();
            if (adzType == adzConfig2.adzType && adzConfig2 instanceof VideoAdConfig) {
                if (((VideoAdConfig) adzConfig2).videotype == videoType) {
                    return (VideoAdConfig) adzConfig2;
                }
            }
        }
        return null;
    }

    /**
     * Matches the adzType and the SplashConfig hotsplash value; 0 is the cold splash and 1 the hot
     * splash.
     */
    public SplashConfig getSplashConfig(int adzType, int hotSplash) {
        for (Map.Entry<String, AdzConfig2> entry : getInstance().adzConfigs.entrySet()) {
            AdzConfig2 adzConfig2 = entry.getValue();
            if (adzType == adzConfig2.adzType && adzConfig2 instanceof SplashConfig) {
                if (((SplashConfig) adzConfig2).hotsplash == hotSplash) {
                    return (SplashConfig) adzConfig2;
                }
            }
        }
        return null;
    }

    public void checkVideoButtonStatus() {
        // Reports 2 when isVideoReady holds and 1 otherwise, through the same readiness path used
        // by showVideo.
        if (isVideoReady()) {
            AdsManager.getInstance().setVideoStatus(2);
        } else {
            AdsManager.getInstance().setVideoStatus(1);
        }
    }

    /**
     * Only the front video manager receives the price.
     */
    public void updateVideoClusterPrice(double clusterBestPrice) {
        if (videoManagers.isEmpty()) {
            LogUtil.LogDByDebug("updateVideoClusterPrice false videoMangerList is null");
            return;
        }
        AdManagerBase selectManager = videoManagers.get(0);
        if (selectManager != null) {
            selectManager.updateVideoClusterPrice(clusterBestPrice);
        }
    }

    /**
     * Returns 0 when the list is empty; otherwise the front manager's price is used.
     */
    private Double getClusterBestVideo1Price() {
        if (videoManagers.isEmpty()) {
            LogUtil.LogDByDebug(" getBestInterstitial1Price videoMangerList null");
            return 0d;
        }
        AdManagerBase selectManager = videoManagers.get(0);
        return selectManager.getClusterBestVideo1Price();
    }

    public double getVideoBestPrice() {
        return videoBestPrice;
    }

    /**
     * Only stored and returned in this class.
     */
    public void setVideoBestPrice(double videoBestPrice) {
        this.videoBestPrice = videoBestPrice;
    }

    public void setIntToVideo(boolean intToVideo) {
        isIntToVideo = intToVideo;
    }

    public boolean isIntToVideo() {
        return isIntToVideo;
    }

    public boolean isOpenVideoCacheOptimization() {
        // Both conditions are needed, because initVideo can clear the flag while videoReqOpzRule
        // keeps an old 666.
        return videoReqOpzRule == 666 && beginVideoCacheOptimization;
    }

    /**
     * Returns 0 when no interstitial manager exists, so showVideoCacheOptimization then shows the
     * video unless the cluster price is negative.
     */
    private Double getBestInterstitial1Price() {
        if (interstitialManagers.isEmpty()) {
            LogUtil.LogDByDebug(" getBestInterstitial1Price intersMangerList null");
            return 0d;
        }
        AdManagerBase selectManager = interstitialManagers.get(0);
        return selectManager.getBestInterstitial1Price();
    }

    public boolean isAdvInterstitial1Ready(String advCount) {
        if (interstitialManagers.isEmpty()) return false;
        AdManagerBase adsManager = interstitialManagers.get(0);
        // Counts only when the front manager is an AdsManager2; a ready manager at index 1 is not
        // checked.
        if (!(adsManager instanceof AdsManager2)) return false;

        return adsManager.isInterstitialReady(advCount);
    }

    /**
     * Goes straight to the manager under ADV_MANAGER, whatever the current configs select.
     */
    public void postCollapseInterClose() {
        AdManagerBase adsManager = getAdsManagerAdapter(ADV_MANAGER);
        if (adsManager != null) {
            adsManager.postCollapseInterClose();
        }
    }

    public boolean isRequestAds(String type) {
        // The three interstitial types share one flag, VIDEO and VIDEO8 share another, and both
        // banner types share the banner flag. Any type not listed, for example "BANNER", returns
        // true.
        if (TextUtils.equals(type, "INTERSTITAL")
                || TextUtils.equals(type, "INTERSTITAL5")
                || TextUtils.equals(type, "INTERSTITAL8")) {
            return isRequestINTERSTITAL;
        } else if (TextUtils.equals(type, "VIDEO") || TextUtils.equals(type, "VIDEO8")) {
            return isRequestVideo;
        } else if (TextUtils.equals(type, "VIDEO2")) {
            return isRequestVideo2;
        } else if (TextUtils.equals(type, "VIDEO3")) {
            return isReqeustVideo3;
        } else if (TextUtils.equals(type, "BANNER2") || TextUtils.equals(type, "BANNER3")) {
            return isRequestBanner;
        } else if (TextUtils.equals(type, "ICON")) {
            return isRequestIcon;
        }


        return true;
    }

    /**
     * False when there is no videotype 2 config; otherwise true only when customReqTiming is 1.
     */
    public boolean isGameReqCustomVideo() {
        VideoAdConfig adzConfig = getVideoConfig(4, 2);
        LogUtil.LogDByDebug("isCustomReqVideoTiming adzConfig : " + adzConfig);
        if (adzConfig == null) return false;
        return adzConfig.customReqTiming == 1;
    }

    public boolean isOpenCustomVideo() {
        return getVideoConfig(4, 2) != null;
    }

    public List<InterstitialConfig> getExploratoryIntersConfig() {
        // Copies the values and keeps every interstitial config with playinters 8 that passes the
        // request check, in HashMap order. The list is empty when none qualify.
        List<AdzConfig2> adzConfigList = new ArrayList(adzConfigs.values());
        List<InterstitialConfig> list = new ArrayList<>();
        for (AdzConfig2 adzConfig2 : adzConfigList) {
            if (adzConfig2 instanceof InterstitialConfig && BaseConfigManager.getInstance().canBaseConfigReqMaxNum(adzConfig2)) {
                if (((InterstitialConfig) adzConfig2).playinters == 8) {
                    list.add((InterstitialConfig) adzConfig2);
                }
            }
        }
        return list;
    }

    public List<VideoAdConfig> getExploratoryVideosConfig() {
        // Same filter as getExploratoryIntersConfig, for video configs with videotype 8.
        List<AdzConfig2> adzConfigList = new ArrayList(adzConfigs.values());
        List<VideoAdConfig> list = new ArrayList<>();
        for (AdzConfig2 adzConfig2 : adzConfigList) {
            if (adzConfig2 instanceof VideoAdConfig && BaseConfigManager.getInstance().canBaseConfigReqMaxNum(adzConfig2)) {
                if (((VideoAdConfig) adzConfig2).videotype == 8) {
                    list.add((VideoAdConfig) adzConfig2);
                }
            }
        }
        return list;
    }

    public boolean isInterstitialReady(String advCount, String type) {
        LogUtil.LogDByDebug("isInterstitialReady location \uff1a " + advCount + " type :" + type);
        boolean isTrue = false;
        // Type "1" checks only the game-play managers. Any other type checks the exploratory
        // manager first, then the front and previous normal interstitial managers.
        if ("1".equals(type)) { // game-play interstitial
            if (gameInterManagers.isEmpty()) return false;
            AdManagerBase selectManager = gameInterManagers.get(0);
            AdManagerBase oldSelectManager = null;
            if (gameInterManagers.size() > 1) oldSelectManager = gameInterManagers.get(1);
            if ((selectManager != null && selectManager.isGamePlayInterstitialReady(advCount)) || (oldSelectManager != null && oldSelectManager.isGamePlayInterstitialReady(advCount))) {
                isTrue = true;
            }
        } else {
            if (exploratoryInterManager != null && isBeginIntExploratory) {
                return exploratoryInterManager.isExploratoryInterstitialReady(advCount);
            }

            if (interstitialManagers.isEmpty()) return false;
            AdManagerBase selectManager = interstitialManagers.get(0);
            AdManagerBase oldSelectManager = null;
            if (interstitialManagers.size() > 1) oldSelectManager = interstitialManagers.get(1);
            if ((selectManager != null && selectManager.isInterstitialReady(advCount)) || (oldSelectManager != null && oldSelectManager.isInterstitialReady(advCount))) {
                isTrue = true;
            }
        }

        return isTrue;
    }

    public List<String> getEcpmLevels(int adzType) {
        AdzConfig2 adzConfig2 = getInstance().getConfig(adzType);
        // Returns the config's own list when a config matches, and a new empty list otherwise.
        if (adzConfig2 != null) {
            return adzConfig2.ecpmLevels;
        }
        return new ArrayList();
    }

}
