package com.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import com.common.common.AppHelper;
import com.common.common.UserApp;
import com.common.common.utils.StatisticsUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.ads.adapters.AdmobConstants;
import com.ads.adapters.AdmobInitManager;
import com.ads.adapters.AppBaseInitManager;
import com.jh.sdk.AdsEventReporter;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.AppUtil;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.FullScreenViewUtil;
import com.renronex.utils.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;

import adconfig.AdzConfig2;
import adconfig.BannerConfig;
import adconfig.InterstitialConfig;
import adconfig.VideoAdConfig;

import callbacks.BannerListener;
import callbacks.InterstitialListener;
import ad.callbacks.VideoPlaybackListener;

/**
 * Admob 聚合
 */
public class AdmobAdsManager extends BaseAdManager {

    // admob ad platform id
    private static int platformId = 108;
    // banner parent view
    private RelativeLayout parentLayout;
    private com.jh.view.BannerTouchLayout mBannerCantiner;

    // admobAppId
    String admobAppId = null;
    // Ad unit ID
    String adUnitId = null;

    private Context mContext;

    private BannerConfig mDAUBannerConfig;
    private BannerListener mDAUBannerListener;
    private BannerConfig mDAUCollaspBannerConfig;
    private BannerListener mDAUCollaspBannerListener;
    private BannerConfig mDAUBanner3Config;
    private BannerListener mDAUBanner3Listener;
    private InterstitialConfig mDAUInterstitialConfig;
    private InterstitialListener mDAUInterstitialListener;
    private InterstitialConfig mDAUInterstitialGamePlayConfig;
    private InterstitialListener mDAUInterstitialGamePlayListener;
    private VideoAdConfig mDAUVideoConfig;
    private VideoPlaybackListener mDAUVideoListener;
    private VideoAdConfig mDAUInsertVideoConfig;
    private VideoPlaybackListener mDAUInsertVideoListener;
    private VideoAdConfig mDAUCustomVideoConfig;
    private VideoPlaybackListener mDAUCustomVideoListener;

    // AdMob ad instance.
    private AdView mBanner = null;
    private AdView mBanner3 = null;
    private boolean isBannerHasResult;
    private String mIntersLoadName;
    private String mGamePlayIntersLoadName;
    private String mVideoLoadName;
    private String mInsertVideoLoadName;

    private String mCustomVideoLoadName;

    private boolean isInterClose = false;
    private boolean isGamePlayInterClose = false;
    private long mIntersCloseTime;
    private boolean isVideoClose = false;
    private boolean isCustomVideoClose = false;

    private boolean mVideoLoaded = false;
    private boolean mMobileAdsInit = false;
    private long intersShowTime = 0;
    private long gamePlayIntersShowTime = 0;

    private static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    private static volatile AdmobAdsManager instance;

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads.
     */
    public static BaseAdManager getInstance() {
        if (instance == null) {
            synchronized (AdmobAdsManager.class) {
                if (instance == null) {
                    instance = new AdmobAdsManager();
                }
            }
        }
        return instance;
    }

    private boolean isInsertVideoClose = false;
    private boolean mInsertVideoLoaded = false;

    private boolean mCustomVideoLoaded = false;

    private FullScreenViewUtil fullScreenViewUtil = null;

    private HashMap<AdzConfig2, String> creativeIdMap = new HashMap<>();

    private double bannerStartTime = System.currentTimeMillis();
    private double banner3StartTime = System.currentTimeMillis();
    private boolean isBannerPausedOrDestroy;

    private boolean needLoadBanner;
    private boolean needLoadCollaspBanner;
    private boolean needLoadBanner3;
    private boolean needLoadInters;
    private boolean needLoadGameInters;
    private boolean needLoadVideo;
    private boolean needLoadInterVideo;
    private boolean needLoadCustomVideo;

    private String[] collaspList;

    private void adsOnInsertShowNewEvent(AdzConfig2 adzConfig) {
        HashMap<String, Object> paramMap = createBaseNewEvent(adzConfig);

        paramMap.put("creative_id", getCreative(adzConfig));
        // -1 marks an unset difficulty, and in that case the field is left out of the event.
        if (torrotra.CommonParamsHolder.getInstance().getModeDifficulty() != -1) {
            paramMap.put("mode_difficulty", torrotra.CommonParamsHolder.getInstance().getModeDifficulty());
        }

        LogUtil.LogDByDebug("DAUAdsManagerAdmob insert_show creativeId: " + getCreative(adzConfig));
        if (!TextUtils.isEmpty(AdsSdkController.getInstance().mInterName)) {
            paramMap.put("inter_name", AdsSdkController.getInstance().mInterName);
        }
        paramMap.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        StatisticsUtils.report("insert_show", paramMap, 1, 4);
    }

    private final int ads_clcik_nums[];
    private final int ads_clcik_levels[];

    private void handleAdsLevel(Context context, String showKey) {
        int currentTimes = UserApp.curApp().getSharePrefParamIntValue(showKey, 0);
        currentTimes += 1;
        UserApp.curApp().setSharePrefParamIntValue(showKey, currentTimes);
        // The two arrays are read in parallel. The level event fires only when the stored count
        // equals a threshold exactly, so each threshold fires once as the count passes it.
        for (int j = 0; j < ads_clcik_nums.length; j++) {
            if (currentTimes == ads_clcik_nums[j]) {
                int adsLevel = ads_clcik_levels[j];
                onEventByAdsClickNum(context, showKey, adsLevel);
                break;
            }
        }
    }

    private boolean getAppIdPid(String pid) {
        if (pid == null) {
            return false;
        }
        // "appId,unitId" fills both fields, and a single value is treated as the unit id only. A
        // string made only of commas splits to an empty array and is rejected.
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

    private HashMap<String, Object> createBaseNewEvent(AdzConfig2 adzConfig) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("appId", AdsSdkController.getInstance().appId);
        paramMap.put("adzId", adzConfig.adzId);
        // The platform id is written as a literal here and must stay equal to platformId.
        paramMap.put("platId", 108);
        paramMap.put("pplatid", 0);
        paramMap.put("adzCode", adzConfig.adzCode);
        paramMap.put("setId", adzConfig.setId);
        paramMap.put("flowGroupId", adzConfig.flowGroupId);
        paramMap.put("rotaId", adzConfig.rotaId);
        return paramMap;
    }

    private AdRequest getRequestWithBundle(Context context, AdzConfig2 config) {
        return AdmobConstants.getInstance().getRequestWithBundle(context, null, config,config.adzUnionIdVals);
    }

    private AdRequest getRequest(Context context, String adUnitId) {
        return AdmobConstants.getInstance().getRequest(context, null, adUnitId);
    }
    private AdRequest getCollaspBannerRequest(Context context, String adUnitId) {
        HashMap<String, Object> params = new HashMap<>();
        // The "collapsible" extra with value "bottom" asks for a bottom-anchored collapsible
        // banner.
        params.put("collapsible", "bottom");
        return AdmobConstants.getInstance().getRequest(context, params, adUnitId);
    }
    private void clearBannerRootView() {
        if (parentLayout != null) {
            parentLayout.removeAllViews();
        }
    }
    private void clearBannerAdView(View adView) {
        // The view is detached from its current parent so it can be added to another container
        // without error.
        if (adView != null) {
            if (adView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) adView.getParent();
                viewGroup.removeView(adView);
            }
        }
    }

    private AdSize getAdSize(int viewHeight) {
        // Ad width is capped at 1536 pixels and converted to dp.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        int maxAdSize;

        // Width is capped at 1536 px and then converted to dp for the adaptive size. Example: at
        // density 3.0, 1080 px gives 360 dp and 2000 px gives 1536 / 3 = 512 dp. Despite its name,
        // the argument is used as the width.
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
        // collaspList must be non-null. Matching is exact and case-sensitive.
        for (String name : collaspList) {
            if (name.equals(curName)) {
                return true;
            }
        }
        return false;
    }

    private void initAdmobSDK(Context context) {
        LogUtil.LogDByDebug("DAUAdsManagerAdmob" + " initAdmobSDK  ");
        AdmobInitManager.getInstance().initSDK(context, "", new AppBaseInitManager.InitListener2() {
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
                // Init is marked done first, then each format deferred before init is loaded. A
                // format loads only if its config, its listener and its pending flag are all set.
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


    private void bannerPause() {
        // Pausing only sets the flag. Resuming restarts the refresh cycle.
        isBannerPausedOrDestroy = true;
    }

    private void bannerResume() {
        startBannerRefresh();
    }


    private void loadBannerAds() {
        LogUtil.LogDByDebug("admob load start banner");
        if (mBanner != null && mDAUBannerConfig != null) {
            // The banner request is deferred through a timed task keyed "admobBanner". The fields
            // are checked again inside the callback because they may change before it runs.
            AdsNetControllerUtils.getInstance().addTimeTask("admobBanner", new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {
                    LogUtil.LogDByDebug("net controller time down : " + "admobBanner");
                    if (mBanner != null && mDAUBannerConfig != null) {
                        // The result flag is cleared before each request so a stale result is not
                        // mistaken for this load's.
                        isBannerHasResult = false;
                        mBanner.loadAd(getRequestWithBundle(mContext,mDAUBannerConfig));
                        // The start time is taken after loadAd is issued and is kept for later
                        // latency measurement.
                        bannerStartTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }
    private void loadBanner3Ads() {
        LogUtil.LogDByDebug("admob load start banner3");
        if (mBanner3 != null && mDAUBanner3Config != null) {
            AdsNetControllerUtils.getInstance().addTimeTask("admobBanner3", new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {
                    if (mBanner3 != null && mDAUBanner3Config != null) {
                        // Banner3 uses the collapsible request, not the bundle request used by the
                        // main banner.
                        mBanner3.loadAd(getCollaspBannerRequest(mContext, mDAUBanner3Config.adzUnionIdVals));
                        banner3StartTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }

    private String getBannerClickPos() {
        float banner_width = mBannerCantiner.getWidth();
        float banner_height = mBannerCantiner.getHeight();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float density = metrics.density;
        // Touch position is expressed as a fraction of the container size. With float division, a
        // zero width or height gives Infinity or NaN instead of throwing.
        float banner_width_xRatio = mBannerCantiner.getBanner_X() / mBannerCantiner.getWidth();
        float banner_height_yRatio = mBannerCantiner.getBanner_Y() / mBannerCantiner.getHeight();

        // The decimal separator is forced to '.' so that locales using ',' do not clash with the
        // comma joining the two values. Example output: "0.250,0.800".
        DecimalFormat df = new DecimalFormat("0.000");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.'); //设置小数部分分隔符为"."
        df.setDecimalFormatSymbols(symbols);
        String desc = df.format(banner_width_xRatio) + "," + df.format(banner_height_yRatio);
        return desc;
    }

    private String getCreative(AdzConfig2 config) {
        // This returns null when the config has no recorded creative. An empty string is returned
        // only if the map itself is null.
        if (creativeIdMap != null) {
            return creativeIdMap.get(config);
        }
        return "";
    }

    private void initBannerRootViewIfNeed(ViewGroup bannerCantiner) {
        // The root layout is created only once. A supplied container must be a RelativeLayout,
        // because of the cast. Otherwise the app context must be an Activity so the layout can be
        // added as content.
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

    private void closeCustomVideo() {
        // Close callbacks can arrive more than once. This flag makes the close handling run only
        // once until it is cleared elsewhere.
        if (isCustomVideoClose) {
            return;
        }
        // The flag is set before the listener is called, so a nested close triggered from the
        // listener returns at once.
        isCustomVideoClose = true;
        mCustomVideoLoaded = false;
        mDAUCustomVideoListener.onVideoAdClosed();

        // A replacement custom video is requested right after close, so the next one is preloaded.
        loadCustomVideo();
        removeFullScreenView();
        // The duration is reported only when the Admob adapter served the ad. Ads from mediated
        // adapters are skipped.
        boolean isAdmobAdapter = TextUtils.equals(mCustomVideoLoadName, ADMOB_ADAPTER_NAME);
        if (isAdmobAdapter) {
            LogUtil.LogDByDebug("Admob CustomVideo 主平台关闭时长上报");
            //上报广告时长
            reportVideoCloseTime(mDAUCustomVideoConfig);
        }
    }
    private void closeInter() {
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        // The close time is stored in milliseconds, unlike the show time, which is in seconds.
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialListener.onCloseAd();

        // The reload starts before reporting, so the report does not delay the next request.
        reloadCloseInters();
        boolean isAdmobAdapter = TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME);
        if (isAdmobAdapter) {
            // Show time is kept in whole seconds, so the current time is divided by 1000 before
            // subtracting. Example: shown at 1700000000 s and closed at 1700000012 s gives 12.
            int intersCloseTime = (int) (System.currentTimeMillis() / 1000 - intersShowTime);
            LogUtil.LogDByDebug("Admob Interstitial Closed closeTime : " + intersCloseTime + " intersShowTime:" + intersShowTime);
            // A show time of 0 means no show is pending. Resetting it before reporting means a
            // second close for the same show sends nothing.
            if (intersShowTime != 0 && intersCloseTime >= 0) {
                intersShowTime = 0;
                reportIntersClose(mDAUInterstitialConfig, intersCloseTime);
                adsOnInsertCloseNewEvent(mDAUInterstitialConfig);
            }
        }
        removeFullScreenView();
    }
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

            // Same rule as the regular interstitial: report only when a show time was recorded and
            // the duration is not negative, then clear it so each show is reported once.
            if (gamePlayIntersShowTime != 0 && intersCloseTime >= 0) {
                gamePlayIntersShowTime = 0;
                reportIntersClose(mDAUInterstitialGamePlayConfig, intersCloseTime);
                adsOnInsertCloseNewEvent(mDAUInterstitialGamePlayConfig);
            }
        }
        removeFullScreenView();
    }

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

    private FullScreenViewUtil getFullScreenView() {
        // The full-screen helper is created lazily once and reused for every format.
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }
}
