package com.ads.manager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ads.adapters.AdmobAdapter;
import com.ads.adapters.AdmobInitManager;
import com.ads.adapters.AppBaseInitManager;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.AdsNetControllerUtils;
import java.util.Map;

import adconfig.VideoAdConfig;
import adconfig.SplashConfig;
import adconfig.InterstitialConfig;
import adconfig.BannerConfig;
import adconfig.AdzConfig2;

import ad.callbacks.SimpleAdListener;
import ad.callbacks.VideoPlaybackListener;
import ad.callbacks.AdStatusListener;
import ad.callbacks.AdBasicListener;

/**
 * Bridges this manager's interstitial, rewarded, rewarded-interstitial, banner and splash slots to
 * the Google Mobile Ads SDK. Every load call only queues work and returns early until
 * mMobileAdsInit is true.
 */
public class AdmobAdsManager extends BaseAdManager {

    /**
     * Scratch output of getAppIdPid. Each init method copies it into its own field right after the
     * call, because the next slot's getAppIdPid call overwrites it.
     */
    String adUnitId = null;
    private Context mContext;
    private boolean mInterload = false;
    private boolean mInterGamePlayload = false;
    private String mInterAdzId;
    private String mGamePlayInterPid;
    private InterstitialAdLoadCallback mGamePlayInterAdLoadListener;
    private InterstitialConfig mDAUInterstitialGamePlayConfig;
    private String mInterPid;
    private InterstitialConfig mDAUInterstitialConfig;
    private InterstitialAdLoadCallback mInterAdLoadListener;
    private AdStatusListener mDAUInterstitialListener;
    private AdStatusListener mDAUInterstitialGamePlayListener;
    /**
     * Wall-clock milliseconds of the last load request, stored as a double. It is reset each time
     * a load is actually sent.
     */
    private double interStartTime = System.currentTimeMillis();
    private double interGamePlayStartTime = System.currentTimeMillis();


    private String mInsertVideoAdzId;
    private String mVideoAdzId;
    private String mInsertVideoIds = "";
    private String mVideoIds;

    private VideoAdConfig mDAUVideoConfig;
    private VideoAdConfig mDAUInsertVideoConfig;
    private VideoPlaybackListener mDAUVideoListener;
    private VideoPlaybackListener mDAUInsertVideoListener;
    private RewardedInterstitialAd mInsertVideoAd = null;
    private boolean mInsertVideoLoaded = false;
    private boolean mVideoLoaded = false;
    private double videoStartTime = System.currentTimeMillis();
    private double videoInterStartTime = System.currentTimeMillis();
    private RewardedAd mVideoAd = null;
    private Handler mHandler;

    RewardedAdLoadCallback mRewardedAdLoadListener;
    RewardedInterstitialAdLoadCallback insertVideoAdLoadCallback;


    private String mCustomVideoIds = "";
    private boolean mCustomVideoLoaded = false;
    private RewardedAd mCustomVideoAd = null;
    private VideoAdConfig mDAUCustomVideoConfig;
    private VideoPlaybackListener mDAUCustomVideoListener;
    private double customVideoStartTime = System.currentTimeMillis();


    private SimpleAdListener mDAUSplashListener;
    private SplashConfig mDAUSplashconfig;

    private BannerConfig mDAUBannerConfig;
    private BannerConfig mDAUCollaspBannerConfig;
    private BannerConfig mDAUBanner3Config;
    private AdView mBanner = null;
    private boolean mCollaspBannerLoaded = false;
    private AdView mCollaspBanner = null;
    private AdView mBanner3 = null;
    private boolean mBanner3Loaded = false;

    /**
     * Set only from an SDK init success callback. While it is false, every load method records its
     * need flag and returns without requesting anything.
     */
    private boolean mMobileAdsInit = false;

    com.ads.adapters.AdmobAdapter.AdapterCallback adListener;

    private AdBasicListener mDAUBannerListener;
    private AdBasicListener mDAUCollaspBannerListener;
    private AdBasicListener mDAUBanner3Listener;
    private boolean stopLoadInter;
    private boolean stopLoadVideo;
    private boolean stopLoadGameInter;
    private boolean stopLoadCusVideo;

    /**
     * Set by loadAdsFirstinit. An init success that arrives before this point does not start the
     * custom video load.
     */
    private boolean isEnterGame;
    /**
     * Each need flag is set on every load call, even one that returns early, so the request made
     * before init or config can be told apart from one never made.
     */
    private boolean needLoadBanner;
    private boolean needLoadCollaspBanner;
    private boolean needLoadBanner3;
    private boolean needLoadInters;
    private boolean needLoadGameInters;
    private boolean needLoadVideo;
    private boolean needLoadInterVideo;
    private boolean needLoadCustomVideo;

    private boolean mGameShowBanner = false;


    @Override
    public void initInsertVideo(VideoAdConfig videoConfig, Context context, VideoPlaybackListener listener) {
        // The context and listener are stored before the null check, so a later call with a null
        // config still replaces the previous ones.
        mContext = context;
        mDAUInsertVideoConfig = videoConfig;
        mDAUInsertVideoListener = listener;
        com.renronex.utils.LogUtil.LogDByDebug("initInsertVideo mMobileAdsInit : " + mMobileAdsInit);
        if (mDAUInsertVideoConfig == null || mDAUInsertVideoListener == null) {
            return;
        }
        // A false return leaves mInsertVideoIds at its previous value and stops setup.
        if (!getAppIdPid(mDAUInsertVideoConfig.adzUnionIdVals)) {
            return;
        }
        mInsertVideoAdzId = mDAUInsertVideoConfig.adzId;
        mInsertVideoIds = adUnitId;
        // Clears readiness from any earlier ad until a new load succeeds.
        mInsertVideoLoaded = false;
    }

    @Override
    public void initInterstitial(InterstitialConfig interstitialConfig, Context context, AdStatusListener listener) {
        mContext = context;

        mDAUInterstitialConfig = interstitialConfig;
        mDAUInterstitialListener = listener;
        if (mDAUInterstitialConfig == null || mDAUInterstitialListener == null) {
            return;
        }

        // Only a playinters value of 0 configures this slot. Any other value leaves the unit id
        // and load callback unset.
        if (mDAUInterstitialConfig.playinters == 0) {
            if (!getAppIdPid(mDAUInterstitialConfig.adzUnionIdVals)) {
                return;
            }
            mInterPid = adUnitId;
            mInterAdzId = mDAUInterstitialConfig.adzId;
            // The callback is built once here and reused by every later InterstitialAd.load call.
            mInterAdLoadListener = addInterAdLoadListener(listener);
        }


    }

    @Override
    public void initSplash(ViewGroup viewGroup, SplashConfig splashConfig, Context context, SimpleAdListener adListener) {
        com.renronex.utils.LogUtil.LogDByDebug("Admob initSplash");

        mDAUSplashListener = adListener;
        mDAUSplashconfig = splashConfig;

        // Only hotsplash == 1 builds the request through getRequest. Every other value sends a
        // plain AdRequest.
        if (mDAUSplashconfig.hotsplash != 1) {
            AdmobAdapter.getInstance().setRequest(new AdRequest.Builder().build());
        } else {
            AdmobAdapter.getInstance().setRequest(getRequest(context, ""));
        }
        // The request must be set on the adapter before initSplash so the splash uses it.
        AdmobAdapter.getInstance().initSplash(context, splashConfig);

        AdmobAdapter.getInstance().setAdListener(this.adListener);

        // Casting to int drops any fractional part of the configured timeout.
        AdmobAdapter.getInstance().setRequestOutTime((int) splashConfig.reqOutTime);
    }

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
     * A null ad object reports not ready, even if the loaded flag is still true.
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

    @Override
    public void loadAdsFirstinit() {
        isEnterGame = true;

        // Only the first entry with adzUnionType 1 is checked. The break after it ends the loop
        // whether or not the SDK was started.
        for (AdzConfig2 adzConfig2 : AdsSdkController.getInstance().adzConfigs.values()) {
            if (adzConfig2.adzUnionType != 1) {
                continue;
            }

            // With a delayed init configured online, the SDK is started once the game is entered
            String adDaulyInit = OnlineConfig.getOnlineConfigParams("admob_initsdk_delay");
            // An empty or "0" value means no delayed init, so nothing is started here.
            if (!TextUtils.isEmpty(adDaulyInit) && !"0".equals(adDaulyInit)) {
                // Returns from the whole method when the SDK is already initialised, so it is
                // never started twice.
                if (AdmobInitManager.getInstance().isInit()) {
                    return;
                }
                initAdmobSDK(AppHelper.getApplication());
            }
            break;
        }

    }

    @Override
    public void loadBanner() {
        needLoadBanner = true;

        if (!mMobileAdsInit || mDAUBannerConfig == null || mDAUBannerListener == null ) {
            return;
        }

        com.renronex.utils.LogUtil.LogDByDebug("Admob loadBanner");
        if (mBanner != null) {
            // The banner load is posted to mHandler rather than run on the calling thread.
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

    @Override
    public void loadCustomVideo() {
        needLoadCustomVideo = true;

        if (!mMobileAdsInit || mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null || stopLoadCusVideo) {
            return;
        }

        com.renronex.utils.LogUtil.LogDByDebug("Admob loadCustomVideo ");


        // Posted to mHandler, then handed to AdsNetControllerUtils under a fixed task name. The
        // actual request runs only when that task's timer fires.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdsNetControllerUtils.getInstance().addTimeTask("admobCustomVideo", new AdsNetControllerUtils.TimeDownCallback() {
                    @Override
                    public void taskTimeDown() {
                        com.renronex.utils.LogUtil.LogDByDebug("net controller time down : admobCustomVideo");
                        // The fields can change between scheduling and the timer firing, so they
                        // are checked again before loading.
                        if (mDAUCustomVideoConfig != null && mDAUCustomVideoListener != null && !stopLoadVideo) {
                            RewardedAd.load(mContext, mCustomVideoIds, getRequestWithBundle(mContext, mDAUCustomVideoConfig), customVideoAdLoadCallback);
                            // Set after the load call, so it marks when the request was sent, not
                            // when it was scheduled.
                            customVideoStartTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        });


    }

    RewardedAdLoadCallback customVideoAdLoadCallback;

    @Override
    public void loadGamePlayInterstitial() {
        needLoadGameInters = true;

        // stopLoadGameInter blocks the request both here and again when the timer fires.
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

    @Override
    public void loadInsertVideo() {
        needLoadInterVideo = true;
        // No stop flag is checked for this slot, so only init state and config gate it.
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
                            // The request is built from the unit id through getRequest, not from
                            // the config bundle like the other slots.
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

        // stopLoadInter blocks the request here and again inside the timer callback.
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

    @Override
    public void loadVideo() {
        needLoadVideo = true;

        // stopLoadVideo is checked here and again when the timer fires, since it may be set in
        // between.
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

    /**
     * Returning false leaves back-press handling to the caller.
     */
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

    @Override
    public void openTestMode() {
        // Opens the SDK's ad inspector on the application context. The close callback only logs
        // any error.
        MobileAds.openAdInspector(AppHelper.getApplication(), new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(@Nullable AdInspectorError adInspectorError) {
                com.renronex.utils.LogUtil.LogDByDebug("AdmobManager onAdInspectorClosed  error  " + adInspectorError);
            }
        });
    }

    @Override
    public void pause(Context context) {
        // Shared banners are paused first. mBanner is paused only while it is shown in game.
        bannerPause();

        if (mGameShowBanner) {
            if (mBanner != null) {
                mBanner.pause();
            }
        }
    }

    @Override
    public void reSetConfig(Map<String, AdzConfig2> adzConfigs) {
        // Base config is applied first so each slot's reset reads the updated controller state.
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
     * Re-reads the custom rewarded video config and, if it belongs to this network, initialises
     * the SDK and loads once in game.
     */
    public void reSetCustomVideoConfig() {
        VideoAdConfig videoAdConfig = AdsSdkController.getInstance().getVideoConfig(4, 2);
        // A missing config or another network's type turns the slot off and clears the pending
        // load request.
        if (videoAdConfig == null || videoAdConfig.adzUnionType != 1) {
            stopLoadCusVideo = true;
            needLoadCustomVideo = false;
            return;
        }
        stopLoadCusVideo = true;
        // The config is stored before initSDK so the success callback's loadCustomVideo sees it.
        mDAUCustomVideoConfig = videoAdConfig;

        AdmobInitManager.getInstance().initSDK(mContext, "", new AppBaseInitManager.InitListener2() {
            @Override
            public void onInitSucceed(Object o) {
                mMobileAdsInit = true;
                // Before loadAdsFirstinit has run, only init state is recorded and no load starts.
                if (isEnterGame){
                    loadCustomVideo();
                }
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
    }
}
