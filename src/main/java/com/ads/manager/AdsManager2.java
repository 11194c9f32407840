/*
 * Acts as the process-wide ad manager: a lazily created singleton that owns one controller per ad
 * slot (three banner kinds, several interstitials and videos, splash, hot splash and icon) and
 * forwards load, show, readiness and report calls to them. For the main interstitial, game-play
 * interstitial, main video and custom video, each call first reads a request rule from
 * AdsSdkController and routes to either the cluster controller or the plain one. That rule is read
 * again on every call, so init and later calls must see the same value. The init methods must run
 * before the matching load and show calls; until then those calls do nothing, log an error, or
 * return false or 0.0. reSetConfig pushes fresh configs into controllers that already exist,
 * lifecycle callbacks fan out to the built controllers, and all banner views share one container
 * view.
 */
package com.ads.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.common.common.utils.NotchHelper;
import com.ads.adapters.PlatformApp;
import com.jh.manager.AdManagerBase;
import com.jh.controllers.BannerController;
import com.jh.controllers.ClusterInterstitialController;
import com.jh.controllers.ClusterVideoController;
import com.jh.controllers.CollaspBannerController;
import com.jh.controllers.DAUVideoController;
import com.jh.controllers.ExploratoryInterstitialController;
import com.jh.controllers.ExploratoryVideoController;
import com.jh.controllers.HotSplashController;
import com.jh.controllers.IconAdController;
import com.jh.controllers.InterstitialController;
import com.jh.controllers.SplashController;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import adconfig.AdConfig2;
import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import adconfig.BannerConfig;
import adconfig.BidConfig;
import adconfig.InterstitialConfig;
import adconfig.SplashConfig;
import adconfig.VideoAdConfig;

import ad.callbacks.AdBasicListener;
import ad.callbacks.AdShowListener;
import ad.callbacks.AdStatusListener;
import ad.callbacks.BannerCollapseListener;
import ad.callbacks.SimpleAdListener;
import ad.callbacks.VideoPlaybackListener;

/**
 * Every controller field below starts null and is filled by its init method. Most init methods
 * return early when their field is already set, so each controller is built at most once;
 * initSplash is the exception and replaces its controller on every call.
 */
public class AdsManager2 extends AdManagerBase {

	/**
	 * Declared volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed manager.
	 */
	private static volatile AdsManager2 instance;

	/**
	 * Private so that getInstance is the only way to get the manager.
	 */
	private AdsManager2() {

	}

	/**
	 * The first null test skips locking once the instance exists. The second test, inside the
	 * lock, stops two threads that both saw null from each building a manager. The return type is
	 * the base class, so callers only see AdManagerBase methods.
	 */
	public static AdManagerBase getInstance() {
		if (instance == null) {
			synchronized (AdsManager2.class) {
				if (instance == null) {
					instance = new AdsManager2();
				}
			}
		}
		return instance;
	}

	IconAdController icon;
	/**
	 * Same controller type as collaspBanner, but built by initBanner3 and configured from banner
	 * slot (0, 2) in reSetConfig.
	 */
	CollaspBannerController banner3;
	/**
	 * Used only while isInterCluster() is false; clusterInterstitial takes over when it is true.
	 */
	InterstitialController interstitial;
	/**
	 * Built only from a config whose playinters is 3, and routed by isGameInterCluster() against
	 * gamePlayInterstitialCluster.
	 */
	InterstitialController gamePlayInterstitial;
	BannerController bannerController;
	CollaspBannerController collaspBanner;
	/**
	 * Built from a list of configs rather than a single one, and reconfigured in reSetConfig
	 * through reSetExploratoryAdzConfigs.
	 */
	ExploratoryInterstitialController exploratoryInterstitial;
	ClusterInterstitialController gamePlayInterstitialCluster;
	ClusterInterstitialController clusterInterstitial;

	/**
	 * hotSplash is built once and loaded at once by initAndLoadHotSplash; splash is replaced on
	 * every initSplash call.
	 */
	HotSplashController hotSplash;
	SplashController splash;
	/**
	 * video and clusterVideo are chosen by isVideoCluster() (rule 777 or 666). customVideo and
	 * customVideoCluster are chosen by isCustomVideoCluster() (rule 777 only). insertVideo has no
	 * cluster counterpart.
	 */
	DAUVideoController video;
	DAUVideoController customVideo;
	ExploratoryVideoController exploratoryVideo;
	DAUVideoController insertVideo;
	ClusterVideoController clusterVideo;
	ClusterVideoController customVideoCluster;

	/**
	 * Given to the collapsible banner controller when it is shown. showCollaspBanner also calls it
	 * directly when there is nothing to show.
	 */
	private BannerCollapseListener collaspBannerShowListener;
	/**
	 * Shared parent for the views of all three banner kinds. It is set by the first
	 * initBannerRootViewIfNeed call and never replaced afterwards.
	 */
	private ViewGroup mBannerCantiner;
	/**
	 * Top margin for top-aligned banners. It stays 0 unless initBanner runs on a notched device in
	 * portrait.
	 */
	private int mStatusBarHeight;

	/**
	 * Used only by showBanner: a height above this value becomes a bottom margin equal to the
	 * excess.
	 */
	private final int bannerTopYLimit = 10000;// banner顶部y坐标限制

	/**
	 * Set by loadAdsFirstinit. From then on, reSetConfig also reloads the main banner after giving
	 * it a new config.
	 */
	private boolean isEnterGame = false;

	/**
	 * Calls initAdsSdk on each platform key with the string mapped to it. A HashMap has no
	 * iteration order, so platforms are initialised in no fixed order. A null map throws
	 * NullPointerException at entrySet, after the log line.
	 */
	private void initApp(Application application, HashMap<PlatformApp, String> hashMap) {
		LogUtil.LogDByDebug("initApp appMap : " + hashMap);
		Set <Map.Entry<PlatformApp, String>> entity = hashMap.entrySet();
		for (Map.Entry<PlatformApp, String> mapEntity : entity) {
			PlatformApp key = mapEntity.getKey();
			String val = mapEntity.getValue();
			key.initAdsSdk(application, val);
		}
	}

	/**
	 * Only the first call does anything. With no view from the caller, it builds a full-screen
	 * RelativeLayout on AppHelper's context and adds it to the content of that Activity; the cast
	 * throws ClassCastException if that context is not an Activity. Later calls keep the first
	 * container even when they pass a different view.
	 */
	private void initBannerRootViewIfNeed(ViewGroup viewGroup) {
		if (mBannerCantiner == null) {
			if (viewGroup == null) {
				mBannerCantiner = new RelativeLayout(AppHelper.getInstance().getContext());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				((Activity) AppHelper.getInstance().getContext()).addContentView(mBannerCantiner, params);
			} else {
				mBannerCantiner = viewGroup;
			}
		}
	}

	/**
	 * Only reloads an existing controller; initBanner must have run first.
	 */
	@Override public void loadBanner() {
		if (bannerController != null) {
			bannerController.load();
		} else {
			LogUtil.LogE("No init Banner");
		}
	}

	/**
	 * Position 1 aligns the banner to the bottom with bottom margin hei; position 2 aligns it to
	 * the top below mStatusBarHeight; any other value aligns it to the bottom with no margin.
	 * Example: height 10050 gives hei 50, so a bottom banner sits 50 px up, while height 300 gives
	 * hei 0. hei is worked out before the null check, but it is only used after it.
	 */
	@Override public void showBanner(int position, boolean enable, int height) {
		int hei = 0;
		if (height > bannerTopYLimit) {
			hei = height - bannerTopYLimit;
		}
		if (bannerController == null) {
			LogUtil.LogE("No init Banner");
			return;
		}
		// Emptying the shared container removes any banner of another kind shown earlier.
		// Detaching this controller's view from its current parent comes next, because addView
		// throws IllegalStateException for a view that still has a parent.
		clearBannerRootView();
		clearBannerAdView(bannerController.getAdView());
		RelativeLayout.LayoutParams mBannerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (position == 1) {
			mBannerParams.setMargins(0, 0, 0, hei);
			mBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		} else if (position == 2) {
			mBannerParams.setMargins(0, mStatusBarHeight, 0, 0);
			mBannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		} else {
			mBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		}
		// Added for every position, on top of the alignment rule chosen above.
		mBannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The controller is told to show before its view is attached. If no container was ever
		// set, the view is never attached.
		bannerController.show(enable);
		if (mBannerCantiner != null) {
			mBannerCantiner.addView(bannerController.getAdView(), mBannerParams);
		}
	}

	/**
	 * Closes the main banner controller only; the shared container is not touched here.
	 */
	@Override
	public void hiddenBanner() {
		if (bannerController != null) {
			bannerController.close();
		}
	}

	/**
	 * sence is not used. Readiness comes from whichever controller the current rule selects, so it
	 * is false when that controller was never built, even if the other one is loaded.
	 */
	@Override public boolean isInterstitialReady(String sence) {
		if (isInterCluster()) {
			if (clusterInterstitial != null) {
				return clusterInterstitial.isLoaded();
			} else {
				return false;
			}
		} else {
			if (interstitial != null) {
				return interstitial.isLoaded();
			} else {
				return false;
			}
		}
	}

	/**
	 * Built once; later calls keep the first controller and its listener. The first load runs only
	 * when AdsSdkController allows requests for "VIDEO8" and the controller does not already
	 * report a request in flight.
	 */
	@Override
	public void initExploratoryVideo(List<VideoAdConfig> adzConfigs, Context context, VideoPlaybackListener callback) {
		if (exploratoryVideo != null) {
			return;
		}
		exploratoryVideo = new ExploratoryVideoController(adzConfigs, context, callback);
		if (AdsSdkController.getInstance().isRequestAds("VIDEO8")) {
			if (!exploratoryVideo.isRequestAds()) {
				exploratoryVideo.load();
			}
		}
	}

	/**
	 * False until initExploratoryVideo has built the controller.
	 */
	@Override public boolean isExploratoryVideoReady() {
		if (exploratoryVideo != null) {
			return exploratoryVideo.isLoaded();
		} else {
			return false;
		}
	}

	@Override public void loadExploratoryVideo() {
		if (exploratoryVideo != null) {
			exploratoryVideo.load();
		} else {
			LogUtil.LogE("No init Video8");
		}
	}

	/**
	 * sence is not used; the controller picks what to show.
	 */
	@Override public void showExploratoryVideo(String sence) {
		if (exploratoryVideo != null) {
			exploratoryVideo.show();
		} else {
			LogUtil.LogE("No init Video8");
		}
	}

	/**
	 * This and the next two report methods forward the request, click and back events to the
	 * exploratory video controller, or log when it does not exist.
	 */
	@Override public void reportExploratoryVideoRequest() {
		if (exploratoryVideo != null) {
			exploratoryVideo.reportVideoRequest();
		} else {
			LogUtil.LogE("No init Video 8");
		}
	}

	@Override public void reportExploratoryVideoClick() {
		if (exploratoryVideo != null) {
			exploratoryVideo.reportVideoClick();
		} else {
			LogUtil.LogE("No init Video8");
		}
	}

	@Override public void reportExploratoryVideoBack() {
		if (exploratoryVideo != null) {
			exploratoryVideo.reportVideoBack();
		} else {
			LogUtil.LogE("No init Video8");
		}
	}

	/**
	 * The container is set up before the early return, so even a repeated call can supply it. The
	 * controller and the status-bar height are only set on the first call.
	 */
	@Override public void initBanner(BannerConfig adConfig, Context context, AdBasicListener listener, ViewGroup viewGroup) {
		LogUtil.LogE("initBanner");
		initBannerRootViewIfNeed(viewGroup);
		if (bannerController != null) {
			return;
		}
		bannerController = new BannerController(adConfig, context, listener);
		// Orientation is read here once. A later rotation does not change mStatusBarHeight, since
		// onConfigurationChanged does not touch it.
		Configuration mConfiguration = context.getResources().getConfiguration();
		if (NotchHelper.getInstance(context).hasNotch && mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mStatusBarHeight = OnlineConfig.getStatusBarHeight(context);
		}
	}

	/**
	 * Marks the game as entered for reSetConfig. When the online parameter is non-empty and not
	 * "0", the full platform map is initialised here instead of in initAdsSdk. For an unchanged
	 * parameter value, this check and the inverse one in initAdsSdk let exactly one of the two
	 * methods do that step.
	 */
	@Override public void loadAdsFirstinit() {
		isEnterGame = true;
		String delayTime = OnlineConfig.getOnlineConfigParams("badplatform_initsdk_delay");
		if (!TextUtils.isEmpty(delayTime) && !"0".equals(delayTime)) {
			HashMap<PlatformApp, String> appIds = PlatformApp.getInstance().getAppsMap();
			initApp(AppHelper.getApplication(), appIds);
		}
	}

	/**
	 * Does nothing at all when AdsNetControllerUtils says requests stop without a network.
	 * Otherwise it always initialises the fast platform map first. Example: with the parameter
	 * empty or "0", both maps are initialised now; with any other value, such as "3", only the
	 * fast map is initialised now and the full map waits for loadAdsFirstinit.
	 */
	@Override public void initAdsSdk(Application application) {
		LogUtil.LogDByDebug("DAUAdsManagerADV initAdsSdk");
		if (AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()) {
			LogUtil.LogDByDebug("DAUAdsManagerADV initAdsSdk noNet not init SDK");
			return;
		}

		initApp(application, PlatformApp.getInstance().getFastAppsMap());

		String delayTime = OnlineConfig.getOnlineConfigParams("badplatform_initsdk_delay");
		if (TextUtils.isEmpty(delayTime) || "0".equals(delayTime)) {
			HashMap<PlatformApp, String> appIds = PlatformApp.getInstance().getAppsMap();
			initApp(application, appIds);
		}
	}



	/**
	 * Fetches fresh configs from AdsSdkController for each controller already built and hands them
	 * over; controllers not yet built are skipped and get their config from their init call. The
	 * main banner keeps running only while its config has adzUnionType 0; otherwise it is closed.
	 */
	@Override
	public void reSetConfig(Map <String, AdzConfig2> map) {
		if (bannerController != null) {
			AdzConfig2 config = AdsSdkController.getInstance().getBannerConfig(0, 0);
			if (config != null && config.adzUnionType == 0) {
				bannerController.reSetConfig(config);
				if (isEnterGame) {
					bannerController.load();
				}
			} else {
				bannerController.close();
			}
		}

		// A missing config is replaced by a placeholder BannerConfig carrying the zone code, so
		// the collapsible and third banners always receive a non-null config.
		if (collaspBanner != null) {
			BannerConfig newConfig = AdsSdkController.getInstance().getBannerConfig(0, 1);
			if (newConfig == null) {
				newConfig = new BannerConfig(0, "BANNER2");
			}
			collaspBanner.reSetConfig(newConfig);
		}

		if (banner3 != null) {
			BannerConfig newConfig = AdsSdkController.getInstance().getBannerConfig(0, 2);
			if (newConfig == null) {
				newConfig = new BannerConfig(0, "BANNER3");
			}
			banner3.reSetConfig(newConfig);
		}

		// The plain and cluster interstitials read the same slot (1, 0) with complementary tests.
		// The plain one gets the real config only when it is in-house, its rule is not 777 and the
		// exploratory phase has not begun. Otherwise it gets the "INTERSTITAL" placeholder.
		// Example: adzUnionType 0 with rule 777 sends the real config to the cluster controller
		// and the placeholder to the plain one.
		if (interstitial != null) {
			AdzConfig2 config = AdsSdkController.getInstance().getIntersConfig(1, 0);
			if (!isInHouseConfig(config) || config.reqOpzRule == 777 || AdsSdkController.getInstance().isBeginIntExploratory()) {
				config = new InterstitialConfig(1, "INTERSTITAL");
			}
			interstitial.reSetConfig(config);
		}

		// The cluster controller keeps the real config only when it is in-house with rule 777; the
		// exploratory phase does not affect it.
		if (clusterInterstitial != null) {
			AdzConfig2 config = AdsSdkController.getInstance().getIntersConfig(1, 0);
			if (!isInHouseConfig(config) || config.reqOpzRule != 777) {
				config = new InterstitialConfig(1, "INTERSTITAL");
			}
			clusterInterstitial.reSetConfig(config);
		}

		// The game-play pair works like the interstitial pair on slot (1, 3) with the
		// "INTERSTITAL5" placeholder, but has no exploratory check.
		if (gamePlayInterstitial != null) {
			AdzConfig2 config = AdsSdkController.getInstance().getIntersConfig(1, 3);
			if (!isInHouseConfig(config) || config.reqOpzRule == 777) {
				config = new InterstitialConfig(1, "INTERSTITAL5");
			}
			gamePlayInterstitial.reSetConfig(config);
		}

		if (gamePlayInterstitialCluster != null) {
			AdzConfig2 config = AdsSdkController.getInstance().getIntersConfig(1, 3);
			if (!isInHouseConfig(config) || config.reqOpzRule != 777) {
				config = new InterstitialConfig(1, "INTERSTITAL5");
			}
			gamePlayInterstitialCluster.reSetConfig(config);
		}

		// The icon gets a placeholder AdConfig2 when no icon config exists; no in-house test is
		// applied.
		if (icon != null) {
			AdConfig2 config = AdsSdkController.getInstance().getIconConfig(7);
			if (config == null) {
				config = new AdConfig2(7, "ICON");
			}
			icon.reSetConfig(config);
		}

		// Rule 777 or 666 sends the real video config to the cluster controller. Example: rule 666
		// gives the plain controller the "VIDEO" placeholder and the cluster controller the real
		// config. The plain controller also gets the placeholder once the video exploratory phase
		// has begun.
		if (video != null) {
			AdzConfig2 config = AdsSdkController.getInstance().getVideoConfig(4, 0);
			if (!isInHouseConfig(config) || config.reqOpzRule == 777
					|| config.reqOpzRule == 666 || AdsSdkController.getInstance().isBeginVideoExploratory()) {
				config = new VideoAdConfig(4, "VIDEO");
			}
			video.reSetConfig(config);
		}

		if (clusterVideo != null) {
			AdzConfig2 config = AdsSdkController.getInstance().getVideoConfig(4, 0);
			if (!isInHouseConfig(config) || (config.reqOpzRule != 777 && config.reqOpzRule != 666)) {
				config = new VideoAdConfig(4, "VIDEO");
			}
			clusterVideo.reSetConfig(config);
		}

		// The insert video only swaps in a placeholder for a null config; it has no in-house or
		// rule test.
		if (insertVideo != null) {
			VideoAdConfig config = AdsSdkController.getInstance().getVideoConfig(4, 1);
			if (config == null) {
				config = new VideoAdConfig(4, "VIDEO2");
			}
			insertVideo.reSetConfig(config);
		}

		// The custom video pair splits slot (4, 2) on rule 777 only, unlike the main video pair,
		// which also routes 666 to its cluster controller.
		if (customVideo != null) {
			AdzConfig2 config = AdsSdkController.getInstance().getVideoConfig(4, 2);
			if (!isInHouseConfig(config) || config.reqOpzRule == 777) {
				config = new VideoAdConfig(4, "VIDEO3");
			}
			customVideo.reSetConfig(config);
		}

		if (customVideoCluster != null) {
			AdzConfig2 config = AdsSdkController.getInstance().getVideoConfig(4, 2);
			if (!isInHouseConfig(config) || config.reqOpzRule != 777) {
				config = new VideoAdConfig(4, "VIDEO3");
			}
			customVideoCluster.reSetConfig(config);
		}

		// Only the hot splash is reconfigured, from slot (2, 1); the normal splash controller is
		// left as it is.
		if (hotSplash != null) {
			SplashConfig config = AdsSdkController.getInstance().getSplashConfig(2, 1);
			if (config == null) {
				config = new SplashConfig(2, "SPLASH2", 1);
			}
			hotSplash.reSetConfig(config);
		}

		// A list is fetched only while the exploratory phase has begun; otherwise null is passed
		// on as is.
		if (exploratoryInterstitial != null) {
			List<InterstitialConfig> configs = null;
			if (AdsSdkController.getInstance().isBeginIntExploratory()) {
				configs = AdsSdkController.getInstance().getExploratoryIntersConfig();
			}
			exploratoryInterstitial.reSetExploratoryAdzConfigs(configs);
		}
		if (exploratoryVideo != null) {
			List<VideoAdConfig> configs = null;
			if (AdsSdkController.getInstance().isBeginVideoExploratory()) {
				configs = AdsSdkController.getInstance().getExploratoryVideosConfig();
			}
			exploratoryVideo.reSetExploratoryAdzConfigs(configs);
		}
	}


	/**
	 * In cluster mode a missing controller is skipped without a log; only the plain branch logs.
	 */
	@Override public void loadInterstitial() {
		if (isInterCluster()) {
			if (clusterInterstitial != null) {
				clusterInterstitial.load();
			}
		} else {
			if (interstitial != null) {
				interstitial.load();
			} else {
				LogUtil.LogE("No init Interstitial");
			}
		}
	}

	/**
	 * Forwarded to the plain and game-play interstitials and to both exploratory controllers; the
	 * cluster controllers do not receive it.
	 */
	@Override public void postCollapseInterClose() {
		if (interstitial != null) {
			interstitial.postCollapseInterClose();
		}
		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.postCollapseInterClose();
		}
		if (exploratoryInterstitial != null) {
			exploratoryInterstitial.postCollapseInterClose();
		}
		if (exploratoryVideo != null) {
			exploratoryVideo.postCollapseInterClose();
		}
	}

	/**
	 * sence is not used; the rule alone picks the controller.
	 */
	@Override public void showInterstitial(String sence) {
		if (isInterCluster()) {
			if (clusterInterstitial != null) {
				clusterInterstitial.show();
			}
		} else {
			if (interstitial != null) {
				LogUtil.LogE("showInterstitial ");
				interstitial.show();
			} else {
				LogUtil.LogE("No init Interstitial");
			}
		}
	}

	/**
	 * The early return only checks the field for the current rule. If the rule changes between
	 * calls, the other controller can also be built, and both then get lifecycle callbacks. The
	 * first load runs only when requests are allowed for the config's zone code and none is in
	 * flight.
	 */
	@Override public void initVideo(VideoAdConfig adConfig, Context context, VideoPlaybackListener callback) {
		if (isVideoCluster()) {
			if (clusterVideo != null) {
				return;
			}
			clusterVideo = new ClusterVideoController(adConfig, context, callback);
			if (AdsSdkController.getInstance().isRequestAds(adConfig.adzCode)) {
				if (!clusterVideo.isRequestAds()) {
					clusterVideo.load();
				}
			}
		} else {
			if (video != null) {
				return;
			}
			video = new DAUVideoController(adConfig, context, callback);
			if (AdsSdkController.getInstance().isRequestAds(adConfig.adzCode)) {
				if (!video.isRequestAds()) {
					video.load();
				}
			}
		}
	}

	/**
	 * Loads whichever video controller the current rule selects, or logs in plain mode when it is
	 * missing.
	 */
	@Override public void loadVideo() {
		if (isVideoCluster()) {
			if (clusterVideo != null) {
				clusterVideo.load();
			}
		} else {
			if (video != null) {
				video.load();
			} else {
				LogUtil.LogE("No init Video");
			}
		}
	}

	/**
	 * sence is not used.
	 */
	@Override public void showVideo(String sence) {
		if (isVideoCluster()) {
			if (clusterVideo != null) {
				clusterVideo.show();
			}
		} else {
			if (video != null) {
				video.show();
			} else {
				LogUtil.LogE("No init Video");
			}
		}
	}

	/**
	 * False whenever the selected controller was never built, whatever the other controller holds.
	 */
	@Override public boolean isVideoReady() {
		if (isVideoCluster()) {
			if (clusterVideo != null) {
				return clusterVideo.isLoaded();
			} else {
				LogUtil.LogDByDebug("mClusterVideoController isVideoReady false");
				return false;
			}
		} else {
			if (video != null) {
				return video.isLoaded();
			} else {
				LogUtil.LogDByDebug("mVideoController isVideoReady false");
				return false;
			}
		}
	}

	/**
	 * The three video report methods route by the same rule as showVideo, so each event goes to
	 * the controller that shows the video.
	 */
	@Override public void reportVideoRequest() {
		if (isVideoCluster()) {
			if (clusterVideo != null) {
				clusterVideo.reportVideoRequest();
			}
		} else {
			if (video != null) {
				video.reportVideoRequest();
			} else {
				LogUtil.LogE("No init Video");
			}
		}
	}

	@Override public void reportVideoClick() {
		if (isVideoCluster()) {
			if (clusterVideo != null) {
				clusterVideo.reportVideoClick();
			}
		} else {
			if (video != null) {
				video.reportVideoClick();
			} else {
				LogUtil.LogE("No init Video");
			}
		}
	}

	@Override public void reportVideoBack() {
		if (isVideoCluster()) {
			if (clusterVideo != null) {
				clusterVideo.reportVideoBack();
			}
		} else {
			if (video != null) {
				video.reportVideoBack();
			} else {
				LogUtil.LogE("No init Video");
			}
		}
	}

	/**
	 * Follows the same pattern as initVideo, but only rule 777 selects the cluster controller
	 * here.
	 */
	@Override public void initCustomVideo(VideoAdConfig adConfig, Context context, VideoPlaybackListener callback) {
		if (isCustomVideoCluster()) {
			if (customVideoCluster != null) {
				return;
			}
			customVideoCluster = new ClusterVideoController(adConfig, context, callback);
			if (AdsSdkController.getInstance().isRequestAds(adConfig.adzCode)) {
				if (!customVideoCluster.isRequestAds()) {
					customVideoCluster.load();
				}
			}
		} else {
			if (customVideo != null) {
				return;
			}
			customVideo = new DAUVideoController(adConfig, context, callback);
			if (AdsSdkController.getInstance().isRequestAds(adConfig.adzCode)) {
				if (!customVideo.isRequestAds()) {
					customVideo.load();
				}
			}
		}
	}

	/**
	 * The custom video methods below route on isCustomVideoCluster() at each call and are silent
	 * in cluster mode when the controller is missing.
	 */
	@Override public void loadCustomVideo() {
		if (isCustomVideoCluster()) {
			if (customVideoCluster != null) {
				customVideoCluster.load();
			}
		} else {
			if (customVideo != null) {
				customVideo.load();
			} else {
				LogUtil.LogE("No init Custom Video");
			}
		}
	}

	@Override public void showCustomVideo() {
		if (isCustomVideoCluster()) {
			if (customVideoCluster != null) {
				customVideoCluster.show();
			}
		} else {
			if (customVideo != null) {
				customVideo.show();
			} else {
				LogUtil.LogE("No init Custom Video");
			}
		}
	}

	@Override public boolean isCustomVideoReady() {
		if (isCustomVideoCluster()) {
			if (customVideoCluster != null) {
				return customVideoCluster.isLoaded();
			} else {
				return false;
			}
		} else {
			if (customVideo != null) {
				return customVideo.isLoaded();
			} else {
				return false;
			}
		}
	}

	@Override public void reportCustomVideoRequest() {
		if (isCustomVideoCluster()) {
			if (customVideoCluster != null) {
				customVideoCluster.reportVideoRequest();
			}
		} else {
			if (customVideo != null) {
				customVideo.reportVideoRequest();
			} else {
				LogUtil.LogE("No init Custom Video");
			}
		}
	}

	@Override public void reportCustomVideoClick() {
		if (isCustomVideoCluster()) {
			if (customVideoCluster != null) {
				customVideoCluster.reportVideoClick();
			}
		} else {
			if (customVideo != null) {
				customVideo.reportVideoClick();
			} else {
				LogUtil.LogE("No init Custom Video");
			}
		}
	}

	@Override public void reportCustomVideoBack() {
		if (isCustomVideoCluster()) {
			if (customVideoCluster != null) {
				customVideoCluster.reportVideoBack();
			}
		} else {
			if (customVideo != null) {
				customVideo.reportVideoBack();
			} else {
				LogUtil.LogE("No init Custom Video");
			}
		}
	}

	/**
	 * A controller is built only when playinters is 0. For any other value the field stays null,
	 * later calls report not ready, and a later call with playinters 0 can still build it.
	 */
	@Override public void initInterstitial(InterstitialConfig adConfig, Context context, AdStatusListener callback) {
		if (isInterCluster()) {
			if (clusterInterstitial != null) {
				return;
			}
			if (adConfig.playinters == 0) {
				clusterInterstitial = new ClusterInterstitialController(adConfig, context, callback);
				if (AdsSdkController.getInstance().isRequestAds(adConfig.adzCode)) {
					if (!clusterInterstitial.isRequestAds()) {
						clusterInterstitial.load();
					}
				}
			}
		} else {
			if (interstitial != null) {
				return;
			}
			if (adConfig.playinters == 0) {
				interstitial = new InterstitialController(adConfig, context, callback);
				if (AdsSdkController.getInstance().isRequestAds(adConfig.adzCode)) {
					if (!interstitial.isRequestAds()) {
						interstitial.load();
					}
				}
			}
		}

	}

	/**
	 * Sets up the shared container first, as initBanner does. It then builds the controller once
	 * and loads it at once when requests are allowed for its zone code.
	 */
	@Override
	public void initBanner3(BannerConfig adConfig, Context context, AdBasicListener callback, ViewGroup viewGroup) {
		LogUtil.LogE("initBanner3");
		initBannerRootViewIfNeed(viewGroup);
		if (banner3 != null) {
			return;
		}
		banner3 = new CollaspBannerController(adConfig, context, callback);
		if (AdsSdkController.getInstance().isRequestAds(adConfig.adzCode)) {
			if (!banner3.isRequestAds()) {
				banner3.load();
			}
		}
	}

	@Override public void loadBanner3() {
		if (banner3 != null) {
			banner3.load();
		} else {
			LogUtil.LogE("No init Banner3");
		}
	}

	/**
	 * Forwards a platform request report; nothing is logged when the controller is missing.
	 */
	@Override public void reportBanner3Request() {
		if (banner3 != null) {
			banner3.reportPlatformRequest();
		}
	}

	/**
	 * position % 10 picks the layout, and height is used directly as the bottom margin, unlike
	 * showBanner. Example: 21 gives mode 1, a bottom banner with margin height; 32 gives mode 2, a
	 * top banner below the status bar; -1 keeps its sign in Java, gives -1 and falls to a plain
	 * bottom alignment.
	 */
	@Override public void showBanner3(int position, boolean enbale, int height) {
		if (banner3 == null) {
			LogUtil.LogE("No init Banner3");
			return;
		}
		clearBannerRootView();
		clearBannerAdView(banner3.getAdView());
		RelativeLayout.LayoutParams mBannerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int mode = position % 10;
		if (mode == 1) {
			mBannerParams.setMargins(0, 0, 0, height);
			mBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		} else if (mode == 2) {
			mBannerParams.setMargins(0, mStatusBarHeight, 0, 0);
			mBannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		} else {
			mBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		}
		mBannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The view is attached before show is called. If the container or view is missing, this
		// only logs and show still runs.
		if (mBannerCantiner != null && banner3.getAdView() != null) {
			mBannerCantiner.addView(banner3.getAdView(), mBannerParams);
		} else {
			LogUtil.LogE("No init Banner3 adview");
		}
		if (banner3 != null) {
			LogUtil.LogE("showBanner3 ");
			banner3.show();
		} else {
			LogUtil.LogE("No init Banner3");
		}
	}

	@Override
	public void initCollaspBanner(BannerConfig adConfig, Context context, AdBasicListener callback, ViewGroup viewGroup) {
		LogUtil.LogE("initCollaspBanner");
		initBannerRootViewIfNeed(viewGroup);
		if (collaspBanner != null) {
			return;
		}
		collaspBanner = new CollaspBannerController(adConfig, context, callback);
		if (AdsSdkController.getInstance().isRequestAds(adConfig.adzCode)) {
			if (!collaspBanner.isRequestAds()) {
				collaspBanner.load();
			}
		}
	}

	@Override public void loadCollaspBanner() {
		if (collaspBanner != null) {
			collaspBanner.load();
		} else {
			LogUtil.LogE("No init Collasp Banner");
		}
	}

	@Override public void reportCollaspBannerRequest() {
		if (collaspBanner != null) {
			collaspBanner.reportPlatformRequest();
		}
	}

	/**
	 * Uses the same layout rules as showBanner3. When the controller is missing, the stored
	 * listener is told right away, so a caller waiting on it is not left hanging.
	 */
	@Override public void showCollaspBanner(int position, boolean enbale, int height) {
		if (collaspBanner == null) {
			LogUtil.LogE("No init Collasp Banner");
			if (collaspBannerShowListener != null) {
				collaspBannerShowListener.onCollaspBannerResult();
			}
			return;
		}

		clearBannerRootView();
		clearBannerAdView(collaspBanner.getAdView());
		RelativeLayout.LayoutParams mBannerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int mode = position % 10;
		if (mode == 1) {
			mBannerParams.setMargins(0, 0, 0, height);
			mBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		} else if (mode == 2) {
			mBannerParams.setMargins(0, mStatusBarHeight, 0, 0);
			mBannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		} else {
			mBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		}
		mBannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		// When there is no container or view, the listener is notified here, yet show still runs
		// below and the listener is then registered on the controller as well.
		if (mBannerCantiner != null && collaspBanner.getAdView() != null) {
			mBannerCantiner.addView(collaspBanner.getAdView(), mBannerParams);
		} else {
			LogUtil.LogE("No init CollaspBanner adview");
			if (collaspBannerShowListener != null) {
				collaspBannerShowListener.onCollaspBannerResult();
			}
		}

		if (collaspBanner != null) {
			LogUtil.LogE("showCollaspBanner ");
			collaspBanner.show();
			// The listener is handed over after show, on every call, so a listener replaced
			// through setCollaspBannerShowListener reaches the controller at the next show.
			if (collaspBannerShowListener != null) {
				collaspBanner.setCollaspBannerShowListener(collaspBannerShowListener);
			}
		} else {
			LogUtil.LogE("No init CollaspBanner");
			if (collaspBannerShowListener != null) {
				collaspBannerShowListener.onCollaspBannerResult();
			}
		}
	}

	/**
	 * Hides through the controller's hideBanner rather than close, as used for the main banner.
	 */
	@Override public void hiddenCollaspBanner() {
		if (collaspBanner != null) {
			collaspBanner.hideBanner();
		}
	}

	@Override public void hiddenBanner3() {
		if (banner3 != null) {
			banner3.hideBanner();
		}
	}

	/**
	 * False until initCollaspBanner has built the controller.
	 */
	@Override
	public boolean isCollaspBannerReady() {
		if (collaspBanner != null) {
			return collaspBanner.isLoaded();
		}
		return false;
	}

	@Override
	public boolean isBanner3Ready() {
		if (banner3 != null) {
			return banner3.isLoaded();
		}
		return false;
	}

	/**
	 * Only stores the listener; a banner that is already showing gets it at its next
	 * showCollaspBanner call.
	 */
	@Override public void setCollaspBannerShowListener(BannerCollapseListener collaspBannerShowListener) {
		this.collaspBannerShowListener = collaspBannerShowListener;
	}

	/**
	 * Removes the view from whatever parent holds it, which may be a view other than the shared
	 * container. The cast assumes that parent is a ViewGroup.
	 */
	private void clearBannerAdView(View v) {
		if (v != null && v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
	}

	/**
	 * Removes every child, including views that other banner kinds added earlier.
	 */
	private void clearBannerRootView() {
		if (mBannerCantiner != null) {
			mBannerCantiner.removeAllViews();
		}
	}

	/**
	 * A null config counts as not in-house, so callers can test configs straight from
	 * AdsSdkController without their own null check.
	 */
	private boolean isInHouseConfig(AdzConfig2 adzConfig) {
		return adzConfig != null && adzConfig.adzUnionType == 0;
	}




	/**
	 * Routed by isGameInterCluster(); only the plain branch logs a missing controller.
	 */
	@Override
	public void loadGamePlayInterstitial() {
		if (isGameInterCluster()) {
			if (gamePlayInterstitialCluster != null) {
				gamePlayInterstitialCluster.load();
			}
		} else {
			if (gamePlayInterstitial != null) {
				gamePlayInterstitial.load();
			} else {
				LogUtil.LogE("No init Interstitial5");
			}
		}
	}

	/**
	 * str is not used. The two branches log at different levels.
	 */
	@Override
	public void showGamePlayInterstitial(String str) {
		if (isGameInterCluster()) {
			if (gamePlayInterstitialCluster != null) {
				LogUtil.LogD("showInterstitial 5 ");
				gamePlayInterstitialCluster.show();
			}
		} else {
			if (gamePlayInterstitial != null) {
				LogUtil.LogE("showInterstitial 5 ");
				gamePlayInterstitial.show();
			} else {
				LogUtil.LogE("No init GamePlay Interstitial");
			}
		}
	}

	/**
	 * str is not used. Both the cluster branch with a null controller and the plain branch with a
	 * null controller fall through to false.
	 */
	@Override
	public boolean isGamePlayInterstitialReady(String str) {
		if (isGameInterCluster()) {
			if (gamePlayInterstitialCluster != null) {
				return gamePlayInterstitialCluster.isLoaded();
			}
		} else {
			if (gamePlayInterstitial != null) {
				return gamePlayInterstitial.isLoaded();
			}
		}
		return false;
	}

	/**
	 * Built once and loaded at once when requests are allowed for "INTERSTITAL8" and none is in
	 * flight.
	 */
	@Override
	public void initExploratoryInterstitial(List<InterstitialConfig> adzConfigs, Context context, AdStatusListener callback) {
		if (exploratoryInterstitial != null) {
			return;
		}
		exploratoryInterstitial = new ExploratoryInterstitialController(adzConfigs, context, callback);
		if (AdsSdkController.getInstance().isRequestAds("INTERSTITAL8")) {
			if (!exploratoryInterstitial.isRequestAds()) {
				exploratoryInterstitial.load();
			}
		}
	}

	/**
	 * exploratoryPositionName is not used; readiness comes from the single controller.
	 */
	@Override
	public boolean isExploratoryInterstitialReady(String exploratoryPositionName) {
		if (exploratoryInterstitial != null) {
			return exploratoryInterstitial.isLoaded();
		} else {
			return false;
		}
	}

	@Override
	public void loadExploratoryInterstitial() {
		if (exploratoryInterstitial != null) {
			exploratoryInterstitial.load();
		} else {
			LogUtil.LogE("No init Interstitial8");
		}
	}

	@Override
	public void showExploratoryInterstitial(String exploratoryPositionName) {
		if (exploratoryInterstitial != null) {
			LogUtil.LogE("showInterstitial 8 ");
			exploratoryInterstitial.show();
		} else {
			LogUtil.LogE("No init Special Interstitial8");
		}
	}

	/**
	 * An empty or missing platform list fails at once through the callback, and no controller is
	 * built. With a null callback, the controller is built even for an empty list. A null adConfig
	 * throws NullPointerException here.
	 */
	@Override
	public void initSplash(ViewGroup viewGroup, SplashConfig adConfig, Context context, SimpleAdListener callback) {
		if ((adConfig.adPlatDistribConfigs == null || adConfig.adPlatDistribConfigs.size() == 0) && callback != null) {
			callback.onReceiveAdFailed("服务器没有配置 splash");
			return;
		}
		splash = new SplashController(viewGroup, adConfig, context, callback);
	}

	/**
	 * Forwards activity resume and pause to the normal splash only, not to hotSplash.
	 */
	@Override
	public void StarActResume() {
		if (splash != null) {
			splash.resume();
		}
	}

	@Override
	public void StarActPause() {
		if (splash != null) {
			splash.pause();
		}
	}

	/**
	 * Removes both splash kinds; the fields keep their controllers, so showHotSplash still returns
	 * true afterwards.
	 */
	@Override
	public void removeSplash(Context context) {
		if (splash != null) {
			splash.remove();
		}

		if (hotSplash != null) {
			hotSplash.remove();
		}
	}

	/**
	 * No-op until initSplash has built a controller.
	 */
	@Override
	public void showSplash() {
		if (splash != null) {
			splash.show();
		}
	}

	/**
	 * Initialises early those platforms used by splash slot (2, 0) that report
	 * splashInitAdvance(), from both the direct list and the bid list. IDs above 10000 are
	 * integer-divided by 100 to get the key into the platform map. Example: 12345 becomes 123,
	 * while 10000 stays 10000. A platform in both lists gets initAdsSdk twice.
	 */
	@Override
	public void initSplashSdk(Application application) {
		LogUtil.LogDByDebug(" initSplashSdk ");
		AdzConfig2 config = AdsSdkController.getInstance().getSplashConfig(2, 0);
		HashMap<Integer, PlatformApp> platformHashMap = PlatformApp.getInstance().getAllApps();
		if (platformHashMap != null && config != null && config.adPlatDistribConfigs != null) {
			for (AdPlatConfig adPlatConfig : config.adPlatDistribConfigs) {
				int platId = adPlatConfig.platId;
				if (adPlatConfig.platId > 10000) {
					platId = platId / 100;
				}
				if (platformHashMap.containsKey(platId)) {
					PlatformApp platform = platformHashMap.get(platId);
					if (platform != null && platform.splashInitAdvance()) {
						platform.initAdsSdk(application, adPlatConfig.adIdVals);
					}
				}
			}
		}
		if (platformHashMap != null && config != null && config.bidPlatVirIds != null) {
			for (BidConfig bidConfig : config.bidPlatVirIds) {
				int platId = bidConfig.platformId;
				if (bidConfig.platformId > 10000) {
					platId = platId / 100;
				}
				if (platformHashMap.containsKey(platId)) {
					PlatformApp platform = platformHashMap.get(platId);
					if (platform != null && platform.splashInitAdvance()) {
						platform.initAdsSdk(application, bidConfig.adIdVals);
					}
				}
			}
		}
	}

	/**
	 * Same pattern as initInterstitial, but the controller is only built for playinters 3.
	 */
	@Override public void initGamePlayInterstitial(InterstitialConfig adConfig, Context context, AdStatusListener callback) {
		if (isGameInterCluster()) {
			if (gamePlayInterstitialCluster != null) {
				return;
			}
			if (adConfig.playinters == 3) {
				gamePlayInterstitialCluster = new ClusterInterstitialController(adConfig, context, callback);
				if (AdsSdkController.getInstance().isRequestAds(adConfig.adzCode)) {
					if (!gamePlayInterstitialCluster.isRequestAds()) {
						gamePlayInterstitialCluster.load();
					}
				}
			}
		} else {
			if (gamePlayInterstitial != null) {
				return;
			}
			if (adConfig.playinters == 3) {
				gamePlayInterstitial = new InterstitialController(adConfig, context, callback);
				if (AdsSdkController.getInstance().isRequestAds(adConfig.adzCode)) {
					if (!gamePlayInterstitial.isRequestAds()) {
						gamePlayInterstitial.load();
					}
				}
			}
		}
	}

	/**
	 * Built once and loaded at once when requests are allowed for its zone code.
	 */
	@Override
	public void initIcon(AdConfig2 adConfig, Context context, AdShowListener callback) {
		if (icon != null) {
			return;
		}
		icon = new IconAdController(adConfig, context, callback);
		if (AdsSdkController.getInstance().isRequestAds(adConfig.adzCode)) {
			if (!icon.isRequestAds()) {
				icon.load();
			}
		}
	}

	@Override
	public void loadIconAds() {
		if (icon != null) {
			icon.load();
		} else {
			LogUtil.LogE("No init Icon Ads");
		}
	}

	/**
	 * Shows through the controller, with no readiness check here.
	 */
	@Override
	public void showIconAds() {
		if (icon != null) {
			LogUtil.LogE("showIconAds");
			icon.show();
		} else {
			LogUtil.LogE("No init icon ads");
		}
	}

	@Override
	public boolean isIconReady() {
		if (icon != null) {
			return icon.isLoaded();
		}
		return false;
	}

	/**
	 * Forwards the click report, or logs when the icon was never built.
	 */
	@Override
	public void reportIconClick() {
		if (icon != null) {
			icon.reportIconClick();
		} else {
			LogUtil.LogE("No init icon");
		}
	}

	/**
	 * Always uses a plain video controller, whatever the rules say.
	 */
	@Override
	public void initInsertVideo(VideoAdConfig adConfig, Context context, VideoPlaybackListener callback) {
		if (insertVideo != null) {
			return;
		}
		insertVideo = new DAUVideoController(adConfig, context, callback);
		if (AdsSdkController.getInstance().isRequestAds(adConfig.adzCode)) {
			if (!insertVideo.isRequestAds()) {
				insertVideo.load();
			}
		}
	}

	/**
	 * The insert video methods below forward to the single controller or log that it is missing.
	 */
	@Override
	public void loadInsertVideo() {
		if (insertVideo != null) {
			insertVideo.load();
		} else {
			LogUtil.LogE("No init Insert Video");
		}
	}

	@Override
	public boolean isInsertVideoReady() {
		if (insertVideo != null) {
			return insertVideo.isLoaded();
		}
		return false;
	}

	@Override
	public void showInsertVideo() {
		if (insertVideo != null) {
			insertVideo.show();
		} else {
			LogUtil.LogE("No init Insert Video");
		}
	}

	@Override
	public void reportInsertVideoRequest() {
		if (insertVideo != null) {
			insertVideo.reportVideoRequest();
		} else {
			LogUtil.LogE("No init Insert Video");
		}
	}

	@Override
	public void reportInsertVideoClick() {
		if (insertVideo != null) {
			insertVideo.reportVideoClick();
		} else {
			LogUtil.LogE("No init Insert Video");
		}
	}

	@Override
	public void reportInsertVideoBack() {
		if (insertVideo != null) {
			insertVideo.reportVideoBack();
		} else {
			LogUtil.LogE("No init Insert Video");
		}
	}

	/**
	 * Only acts in video cluster mode; in plain mode the price is dropped.
	 */
	@Override
	public void updateVideoClusterPrice(double price) {
		LogUtil.LogDByDebug(" updateVideoClusterPrice isVideoCluster " + isVideoCluster() + " mClusterVideoController " + clusterVideo);
		if (isVideoCluster()) {
			if (clusterVideo != null) {
				clusterVideo.saveExploratoryPrice(price);
			}
		}
	}

	/**
	 * Returns 0.0 in plain mode or when the cluster controller is missing; otherwise it returns
	 * the controller's best cached price unchanged.
	 */
	@Override
	public Double getClusterBestVideo1Price() {
		LogUtil.LogDByDebug(" getClusterBestVideo1Price isVideoCluster " + isVideoCluster());
		if (isVideoCluster()) {
			if (clusterVideo != null) {
				return clusterVideo.getBestCachePrice();
			}
		} else {
			return 0.0;
		}
		return 0.0;
	}

	/**
	 * Only acts in video cluster mode with a built controller.
	 */
	@Override public void intToVideoNewRequestVideoByPrice() {
		LogUtil.LogDByDebug(" intToVideoNewRequestVideoByPrice isVideoCluster " + isVideoCluster() + " mClusterVideoController " + clusterVideo);
		if (isVideoCluster()) {
			if (clusterVideo != null) {
				clusterVideo.intToVideoNewRequestVideoByPrice();
			}
		}
	}

	/**
	 * Unlike the video price, this also reads from the plain interstitial in plain mode. It
	 * returns 0.0 only when the selected controller is missing.
	 */
	@Override
	public Double getBestInterstitial1Price() {
		LogUtil.LogDByDebug(" getBestInterstitial1Price isInterCluster " + isInterCluster());
		if (isInterCluster()) {
			if (clusterInterstitial != null) {
				return clusterInterstitial.getBestCachePrice();
			}
		} else {
			if (interstitial != null) {
				return interstitial.getBestCachePrice();
			}
		}
		return 0.0;
	}

	/**
	 * Passes the price to whichever interstitial controller the rule selects, and logs at debug
	 * level when it is missing.
	 */
	@Override
	public void showInterstitialToVideo(double price) {
		if (isInterCluster()) {
			if (clusterInterstitial != null) {
				clusterInterstitial.showInterstitialToVideo(price);
			} else {
				LogUtil.LogDByDebug("mClusterIntersController null");
			}
		} else {
			if (interstitial != null) {
				interstitial.showInterstitialToVideo(price);
			} else {
				LogUtil.LogDByDebug("mIntersController null");
			}
		}
	}

	/**
	 * Returns true whenever the controller exists, whether or not an ad has loaded; false means
	 * initAndLoadHotSplash has not run.
	 */
	@Override
	public boolean showHotSplash() {
		if (hotSplash != null) {
			hotSplash.show();
			return true;
		}
		return false;
	}

	/**
	 * Built once, and load is called at once, so no separate load call exists for hot splash.
	 */
	@Override
	public void initAndLoadHotSplash(ViewGroup viewGroup, SplashConfig adConfig, Context context, SimpleAdListener callback) {
		if (hotSplash != null) {
			return;
		}
		hotSplash = new HotSplashController(viewGroup, adConfig, context, callback);
		hotSplash.load();
	}

	//是否把插屏放在 clusterAdController中
	private boolean isInterCluster() {
		// Re-read on every call, so routing follows the current value from AdsSdkController rather
		// than the value at init time.
		return AdsSdkController.getInstance().getInterReqOpzRule() == 777;
	}

	/**
	 * Unlike the other three rule checks, 666 also selects the cluster path here. The getter is
	 * called twice, once for each value.
	 */
	private boolean isVideoCluster() {
		return AdsSdkController.getInstance().getVideoReqOpzRule() == 777
				|| AdsSdkController.getInstance().getVideoReqOpzRule() == 666;
	}

	private boolean isCustomVideoCluster() {
		return AdsSdkController.getInstance().getCustomVideoReqOpRule() == 777;
	}

	private boolean isGameInterCluster() {
		return AdsSdkController.getInstance().getGameInterReqOpzRule() == 777;
	}

	/**
	 * Only the exploratory interstitial and the icon receive the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Context context, Configuration configuration) {
		LogUtil.LogDByDebug(" onConfigurationChanged " + configuration.orientation);
		if (exploratoryInterstitial != null) {
			exploratoryInterstitial.onConfigChanged(configuration.orientation);
		}
		if (icon != null) {
			icon.onConfigChanged(configuration.orientation);
		}
	}

	/**
	 * Forwarded to every built interstitial, video and icon controller except insertVideo; banners
	 * and splashes do not receive it.
	 */
	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent intent) {
		if (interstitial != null) {
			interstitial.onActivityResult(requestcode, resultcode, intent);
		}
		if (clusterInterstitial != null) {
			clusterInterstitial.onActivityResult(requestcode, resultcode, intent);
		}
		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.onActivityResult(requestcode, resultcode, intent);
		}
		if (gamePlayInterstitialCluster != null) {
			gamePlayInterstitialCluster.onActivityResult(requestcode, resultcode, intent);
		}
		if (exploratoryInterstitial != null) {
			exploratoryInterstitial.onActivityResult(requestcode, resultcode, intent);
		}
		if (video != null) {
			video.onActivityResult(requestcode, resultcode, intent);
		}
		if (clusterVideo != null) {
			clusterVideo.onActivityResult(requestcode, resultcode, intent);
		}
		if (customVideo != null) {
			customVideo.onActivityResult(requestcode, resultcode, intent);
		}
		if (exploratoryVideo != null) {
			exploratoryVideo.onActivityResult(requestcode, resultcode, intent);
		}
		if (customVideoCluster != null) {
			customVideoCluster.onActivityResult(requestcode, resultcode, intent);
		}
		if (icon != null) {
			icon.onActivityResult(requestcode, resultcode, intent);
		}
	}


	/**
	 * Closes only the main banner; the other controllers get no stop call.
	 */
	@Override
	public void stop(Context context) {
		if (bannerController != null) {
			bannerController.close();
		}
	}

	/**
	 * Resumes the main banner and every built interstitial and video controller except
	 * insertVideo; the icon and the other two banners are not resumed.
	 */
	@Override
	public void resume(Context context) {
		if (bannerController != null) {
			bannerController.resume();
		}
		if (interstitial != null) {
			interstitial.resume();
		}
		if (clusterInterstitial != null) {
			clusterInterstitial.resume();
		}
		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.resume();
		}
		if (exploratoryInterstitial != null) {
			exploratoryInterstitial.resume();
		}
		if (gamePlayInterstitialCluster != null) {
			gamePlayInterstitialCluster.resume();
		}
		if (clusterVideo != null) {
			clusterVideo.resume();
		}
		if (video != null) {
			video.resume();
		}
		if (exploratoryVideo != null) {
			exploratoryVideo.resume();
		}
		if (customVideo != null) {
			customVideo.resume();
		}
		if (customVideoCluster != null) {
			customVideoCluster.resume();
		}
	}

	/**
	 * Pauses the same set of controllers that resume handles.
	 */
	@Override
	public void pause(Context context) {
		if (bannerController != null) {
			bannerController.pause();
		}
		if (interstitial != null) {
			interstitial.pause();
		}
		if (clusterInterstitial != null) {
			clusterInterstitial.pause();
		}
		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.pause();
		}
		if (gamePlayInterstitialCluster != null) {
			gamePlayInterstitialCluster.pause();
		}
		if (exploratoryInterstitial != null) {
			exploratoryInterstitial.pause();
		}
		if (clusterVideo != null) {
			clusterVideo.pause();
		}
		if (video != null) {
			video.pause();
		}
		if (exploratoryVideo != null) {
			exploratoryVideo.pause();
		}
		if (customVideo != null) {
			customVideo.pause();
		}
		if (customVideoCluster != null) {
			customVideoCluster.pause();
		}
	}

	/**
	 * Notifies every built controller except insertVideo and the other two banners, then always
	 * returns false, so the back press is never reported as consumed here.
	 */
	@Override
	public boolean onBackPressed() {
		if (bannerController != null) {
			bannerController.onBackPressed();
		}
		if (interstitial != null) {
			interstitial.onBackPressed();
		}
		if (clusterInterstitial != null) {
			clusterInterstitial.onBackPressed();
		}
		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.onBackPressed();
		}
		if (exploratoryInterstitial != null) {
			exploratoryInterstitial.onBackPressed();
		}
		if (gamePlayInterstitialCluster != null) {
			gamePlayInterstitialCluster.onBackPressed();
		}
		if (video != null) {
			video.onBackPressed();
		}
		if (clusterVideo != null) {
			clusterVideo.onBackPressed();
		}
		if (customVideo != null) {
			customVideo.onBackPressed();
		}
		if (customVideoCluster != null) {
			customVideoCluster.onBackPressed();
		}
		if (icon != null) {
			icon.onBackPressed();
		}
		if (exploratoryVideo != null) {
			exploratoryVideo.onBackPressed();
		}
		return false;
	}
}
