package com.ads.manager;
import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ads.adapters.AdsAdapterHelper;
import com.renronex.utils.FullScreenViewUtil;
import com.jh.view.BannerContainer;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import adconfig.BannerConfig;
import adconfig.BaseAdConfig;
import adconfig.VideoAdConfig;
import adconfig.SplashConfig;
import adconfig.InterstitialConfig;

import sdk.BannerListener;
import sdk.CollaspBannerShowListener;
import ad.callbacks.SimpleAdListener;
import ad.callbacks.VideoPlaybackListener;
import ad.callbacks.AdStatusListener;

public class AdmobAdsManager extends BaseAdManager {
	/**
	 * These static fields are not final, so any reassignment changes the value for every instance
	 * of this class.
	 */
	private static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
	private static int BANNER_ROTATION_TYPE_LOADING = 1;
	/**
	 * Never assigned, so it holds the int default 0, keeping the three rotation types distinct as
	 * 0, 1 and 2.
	 */
	private static int BANNER_ROTATION_TYPE_NORMAL;
	private static int BANNER_ROTATION_TYPE_OVER = 2;
	/**
	 * 3600 is the number of seconds in an hour, so anything compared with this must be in seconds,
	 * not milliseconds.
	 */
	private static long ONE_HOUR_TIME = 3600L;
	private static int TIME_OUT = 3000;
	/**
	 * Public, static and null until some caller assigns it.
	 */
	public static String TestDevicesId;
	/**
	 * Static, so this position is shared by every instance rather than held per manager.
	 */
	private static int mAdPos;
	private static int platformId = 108;
	private RelativeLayout bottomContainer;
	private CollaspBannerShowListener collaspBannerShowListener;
	private boolean isBannerCustomRefresh;
	private boolean isBannerHasResult;
	private String mBanner3LoadName;
	private String mBannerAdzId;
	private BannerContainer mBannerCantiner;
	private int mBannerDstY;
	private int mBannerHeight;
	private String mBannerLoadName;
	private String mCollaspBannerLoadName;
	private Context mContext;
	private String mCustomVideoAdzId;
	private String mCustomVideoLoadName;
	private BannerConfig mDAUBanner3Config;
	private BannerListener mDAUBanner3Listener;
	private BannerConfig mDAUBannerConfig;
	private BannerListener mDAUBannerListener;
	private BannerConfig mDAUCollaspBannerConfig;
	private BannerListener mDAUCollaspBannerListener;
	private VideoAdConfig mDAUCustomVideoConfig;
	private VideoPlaybackListener mDAUCustomVideoListener;
	private VideoAdConfig mDAUInsertVideoConfig;
	private VideoPlaybackListener mDAUInsertVideoListener;
	private InterstitialConfig mDAUInterstitialConfig;
	private InterstitialConfig mDAUInterstitialGamePlayConfig;
	private AdStatusListener mDAUInterstitialGamePlayListener;
	private AdStatusListener mDAUInterstitialListener;
	private SimpleAdListener mDAUSplashListener;
	private SplashConfig mDAUSplashconfig;
	private VideoAdConfig mDAUVideoConfig;
	private VideoPlaybackListener mDAUVideoListener;
	private InterstitialAdLoadCallback mGamePlayInterAdLoadListener;
	private String mGamePlayInterPid;
	private String mGamePlayIntersLoadName;
	private Handler mHandler;
	private String mInsertVideoAdzId;
	private String mInsertVideoLoadName;
	private InterstitialAdLoadCallback mInterAdLoadListener;
	private String mInterAdzId;
	private String mInterGamePlayAdzId;
	private String mInterPid;
	private long mIntersCloseTime;
	private String mIntersLoadName;
	private ShowTimeoutHandler mShowTimeoutHandler;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private String mVideoAdzId;
	private String mVideoLoadName;
	private RelativeLayout parentLayout;
	String admobAppId = null;
	String adUnitId = null;
	private AdView mBanner = null;
	private AdView mCollaspBanner = null;
	private AdView mBanner3 = null;
	/**
	 * Two separate handles: the regular interstitial and the game-play interstitial are loaded and
	 * tracked independently.
	 */
	private InterstitialAd mInterstitialAd = null, mInterstitialAdGamePlay = null;
	/**
	 * Close flags are kept per ad kind, so closing one kind does not affect the state of another.
	 */
	private boolean isInterClose = false, isGamePlayInterClose = false;
	private boolean isVideoClose = false, isCustomVideoClose = false;
	private boolean mBannerLoaded = false;
	private boolean mCollaspBannerLoaded = false;
	private boolean mBanner3Loaded = false;
	private boolean mGameShowBanner =false;
	private RewardedAd mVideoAd = null;
	private boolean mVideoLoaded = false;
	private boolean isTimeOut = false;
	private int downNumber = 5;
	private boolean mMobileAdsInit = false;
	private boolean isHighMemorySDK = false;
	private Map<String, Boolean> clickMap = new HashMap<>();

	/**
	 * Declared volatile so a write to this reference is seen by other threads without further
	 * locking.
	 */
	private static volatile AdmobAdsManager instance = null;

	protected boolean canReportVideoCompleted = false;
	private boolean mHasBannerClick = false;
	private boolean mHasCollaspBannerClick = false;
	private boolean mHasBanner3Click = false;
	/**
	 * Unlike the static timing values above, this is an instance field, so each manager can hold
	 * its own value.
	 */
	private int DELAY_TIME = 30000;
	private boolean isInterWaitLoad = false;
	private boolean isInterGamePlayWaitLoad = false;
	private boolean mInterload = false;
	private boolean mInterGamePlayload = false;
	private long intersShowTime = 0L;
	private long gamePlayIntersShowTime = 0L;
	private boolean mVideoComplete = false;
	private String mInsertVideoIds = "";
	private String mCustomVideoIds = "";
	private boolean isInsertVideoClose = false;
	private RewardedInterstitialAd mInsertVideoAd = null;
	private boolean mInsertVideoLoaded = false;
	private boolean mInsertVideoComplete = false;
	private boolean mCustomVideoLoaded = false;
	private boolean mCustomVideoComplete = false;
	private RewardedAd mCustomVideoAd = null;
	private FullScreenViewUtil fullScreenViewUtil = null;
	/**
	 * Keyed by the config object, so lookups depend on how BaseAdConfig defines equals and
	 * hashCode.
	 */
	private HashMap<BaseAdConfig, String> creativeIdMap = new HashMap<>();
	/**
	 * Each start time is stamped at construction, so until it is reset, a duration measured from
	 * it counts from when this manager was built. A double holds current millisecond timestamps
	 * exactly, because they stay below 2^53.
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
	/**
	 * Final with no initializer, so every constructor must assign it exactly once or the class
	 * will not compile.
	 */
	private final double limitTime;
	private boolean showBanner3;
	private long videoShowTime;
	private boolean stopLoadInter;
	private boolean stopLoadVideo;
	private boolean stopLoadGameInter;
	private boolean stopLoadCusVideo;
	private boolean isEnterGame;
	private long bannerRefreshRateSec;
	private boolean isBannerPausedOrDestroy;
	private int bannerRotationType;
	private Runnable bannerLoadTask;
	private boolean needLoadBanner;
	private boolean needLoadCollaspBanner;
	private boolean needLoadBanner3;
	private boolean needLoadInters;
	private boolean needLoadGameInters;
	private boolean needLoadVideo;
	private boolean needLoadInterVideo;
	private boolean needLoadCustomVideo;
	AdsAdapterHelper.AdCallback adapterCallback;
	private String[] collaspList;
	Runnable bannerRefreshRunnable;
	Runnable collaspBannerRefreshRunnable;
	Runnable banner3RefreshRunnable;
	private Runnable InterTimeDownRunnable;
	private Runnable InterTimeDownRunnableGamePlay;
	private String mVideoIds;
	RewardedAdLoadCallback videoLoadCallback;
	RewardedInterstitialAdLoadCallback insertVideoLoadCallback;
	RewardedAdLoadCallback customVideoLoadCallback;
	/**
	 * Reload counters are kept per rewarded kind: the normal video, the insert video and the
	 * custom video.
	 */
	private int reloadCount;
	private int reloadInsertCount;
	private int reloadCustomCount;
	/**
	 * Final fixes only the array reference; its elements can still be changed after construction.
	 */
	private final int[] ads_clcik_nums;
	private final int[] ads_clcik_levels;
}
