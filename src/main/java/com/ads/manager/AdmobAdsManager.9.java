package com.ads.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.utils.PriceFormatUtils;
import com.google.android.gms.ads.AdView;
import com.ads.adapters.AdmobInitManager;
import com.ads.adapters.AppBaseInitManager;
import com.jh.sdk.AdsEventReporter;
import com.jh.sdk.AdsSdkController;
import com.jh.sdk.ReportParamsHelper;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.LogUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import adconfig.AdzConfig2;
import adconfig.BannerConfig;
import adconfig.InterstitialConfig;
import adconfig.VideoAdConfig;

import ad.callbacks.BannerCollapseListener;
import ad.callbacks.VideoPlaybackListener;

import torrotra.CommonParamsHolder;

/**
 * For admob SDK manager
 */
public class AdmobAdsManager extends BaseAdManager {

	private static int mAdPos;

	private Context mContext;

	private BannerConfig mDAUBanner3Config;

	private BannerConfig mDAUCollaspBannerConfig;

	private VideoAdConfig mDAUCustomVideoConfig;

	private VideoAdConfig mDAUInsertVideoConfig;

	private VideoPlaybackListener mDAUInsertVideoListener;

	private InterstitialConfig mDAUInterstitialConfig;

	private InterstitialConfig mDAUInterstitialGamePlayConfig;

	private VideoAdConfig mDAUVideoConfig;

	private Handler mHandler;

	private AdView mBanner = null;

	private AdView mBanner3 = null;

	private boolean mBanner3Loaded = false;

	private boolean mGameShowBanner = false;

	private boolean mMobileAdsInit = false;

	private boolean isHighMemorySDK = false;

	private Map<String,Boolean> clickMap = new HashMap<>();

	protected boolean canReportVideoCompleted = false;

	private boolean stopLoadInter;

	private boolean stopLoadVideo;

	private boolean stopLoadGameInter;

	private boolean isEnterGame;

	private boolean isBannerPausedOrDestroy;

	private boolean needLoadInters;

	private boolean needLoadGameInters;

	private boolean needLoadVideo;

	private Runnable InterTimeDownRunnable;

	private Runnable InterTimeDownRunnableGamePlay;

	@Override
	public void removeSplash(final Context context) {
		LogUtil.LogDByDebug("Admob removeSplash");
	}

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

		// requestTime arrives as a start timestamp in milliseconds and is replaced by the elapsed
		// milliseconds since then.
		long tempTime = System.currentTimeMillis();
		requestTime = tempTime - requestTime;

		String param = ReportParamsHelper.getInstance().getParam(getReportMap(mDAUBannerConfig)) + "&upType=2";
		HashMap<String, Object> map = getReportMap(mDAUBannerConfig);
		// A zero elapsed time sends no fillTime at all, so the request is reported as a plain
		// success with no duration.
		if (requestTime != 0.0) {
			// Elapsed time is sent in seconds, clamped to 300; a start time in the future becomes
			// -1. For example, 4,250 ms becomes "4.3" in the query string.
			requestTime = requestTime / 1000.0;
			if (requestTime < 0.0) {
				requestTime = -1.0;
			}
			if (requestTime > 300.0) {
				requestTime = 300.0;
			}
			// Locale.US keeps the decimal point as "." so the server parameter parses the same on
			// every device locale.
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

	public void reportPlatformBack(AdzConfig2 config) {
		reportAdsUpEvent(config, 6);
	}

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
		// The incoming value is the request start time in milliseconds, so the reported fill time
		// is seconds since then. A negative result becomes -1 and anything over 300 becomes 300.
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
		// Only the upper bound of 300 seconds is applied here. A start time in the future gives a
		// negative backTime, unlike the other timing reports.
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

		// A new show resets the click flag for this ad zone, so only the first click after each
		// show is reported as upType 4.
		clickMap.put(mBannerConfig.adzId, false);
		// This arms reportVideoCompleted, so at most one completion is reported per show.
		canReportVideoCompleted = true;

		String param = ReportParamsHelper.getInstance().getParam(
				getReportMap(mBannerConfig))
				+ ReportParamsHelper.getInstance().getGameValueParam(mBannerConfig.adzCode) + "&upType=3";
		ReportParamsHelper.getInstance().reportSever(param);

		HashMap<String, Object> map = getReportMap(mBannerConfig);
		map.putAll(AdsEventReporter.getInstance().getGameValueParam(mBannerConfig.adzCode));
		map.put("upType", 3);
		AdsEventReporter.getInstance().reportEventSeverRealTime(map);

		// An adzType of 1 counts toward the inters_show_level handling. The same type is also
		// routed to the insert-show event below.
		if (mBannerConfig.adzType == 1) {
			handleAdsLevel(UserApp.curApp(), "inters_show_level");
		}

		int adzType = mBannerConfig.adzType;
		// Type 0 sends no new-style show event, only the server reports above.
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

	protected void reportVideoCompleted(AdzConfig2 mVideoBannerConfig) {
		// A second completion callback for the same show is ignored until reportShowAd arms the
		// flag again.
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

	protected void reportClickAd(AdzConfig2 adConfig) {
		// A click on a zone that has never been shown is dropped entirely.
		if(!clickMap.containsKey(adConfig.adzId)){
			return;
		}
		// Repeat clicks after the first one for the same show only send the new-style event with
		// an extra argument of 1. The server report and counters are skipped.
		if (clickMap.get(adConfig.adzId)) {
			adsOnNewEvent(3, adConfig, 1);
			return;
		} else {
			clickMap.put(adConfig.adzId, true);
		}
		String upParams = "";
		HashMap<String, Object> map = getReportMap(adConfig);
		if (adConfig.adzType == 0) {
			// Banners, type 0, also report where the click happened.
			upParams = "&pos=" + getBannerClickPos();
			map.put("pos", getBannerClickPos());
		}

		String beginParams = ReportParamsHelper.getInstance().getParam(
				getReportMap(adConfig));
		String param = beginParams
				+ ReportParamsHelper.getInstance().getGameParam()
				+ "&upType=4" + upParams;
		ReportParamsHelper.getInstance().reportSever(param);
		// After any first click, interstitials are blocked through UserApp.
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
		// The upType 23 server report runs only when the online switch REPORT_REQUEST_AD_FAIL is
		// on; it defaults to off. The new-style error event further down depends only on
		// CommonParamsHolder.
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
		if (!CommonParamsHolder.getInstance().isEnabled()) {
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

	public void reSetInsertVideoConfig() {
		// The insert video is reinitialised only after the SDK is ready and an earlier
		// initInsertVideo has supplied both the config and the listener.
		if (mMobileAdsInit == true && mDAUInsertVideoConfig != null && mDAUInsertVideoListener != null) {
			VideoAdConfig temp = AdsSdkController.getInstance().getVideoConfig(4, 1);
			// The config from the controller is compared by reference, so reinitialising happens
			// only when a different object is returned.
			if (temp != null && temp.adzUnionType == 1 && mDAUInsertVideoConfig != temp) {
				LogUtil.LogDByDebug("Admob reSetInsertVideoConfig ");
				mDAUInsertVideoConfig = temp;
				initInsertVideo(mDAUInsertVideoConfig, mContext, mDAUInsertVideoListener);
			}
		}
	}

	public void reSetVideoConfig() {
		VideoAdConfig temp = AdsSdkController.getInstance().getVideoConfig(4, 0);
		// A missing config, or one with adzUnionType other than 1, stops video loading until a
		// later reset finds a usable config.
		if (temp == null || temp.adzUnionType != 1) {
			stopLoadVideo = true;
			needLoadVideo = false;
			return;
		}
		stopLoadVideo = false;
		mDAUVideoConfig = temp;
		// The config is stored before init, so the load in the callback uses it. The load happens
		// only if the game has been entered by then.
		AdmobInitManager.getInstance().initSDK(mContext, "",
				new AppBaseInitManager.InitListener2() {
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

	public void reSetInterstitialConfig() {
		InterstitialConfig temp = AdsSdkController.getInstance().getIntersConfig(1, 0);
		// Disabling also cancels any pending countdown runnable, so no delayed interstitial load
		// fires afterwards.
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
				new AppBaseInitManager.InitListener2() {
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

	public void reSetGamePlayInterstitialConfig() {
		InterstitialConfig temp = AdsSdkController.getInstance().getIntersConfig(1, 3);
		// This mirrors the interstitial reset for the game-play slot, config position 3, and
		// cancels that slot's own countdown runnable.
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
				new AppBaseInitManager.InitListener2() {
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

	@Override
	public void resume(Context context) {
		isBannerPausedOrDestroy = false;

		// The banner resumes only if the game asked for the normal banner. Showing banner3 clears
		// mGameShowBanner, so it blocks this resume.
		if (mGameShowBanner && mBanner != null) {

			if (isBannerCustomRefresh) {
				bannerResume();
			}

			mBanner.resume();
		}
	}

	private boolean showBanner3;

	@Override
	public void showBanner3(int pos, boolean isBigMemory, int bHalfSupported) {
		showBanner3 = true;
		isHighMemorySDK = isBigMemory;

		mAdPos = pos;
		// This turns off the normal banner even when banner3 cannot be shown and the method
		// returns early below.
		mGameShowBanner = false;// 停止原来的banner广告
		if (!mBanner3Loaded) {
			LogUtil.LogDByDebug("Admob Collasp banner没有loaded，展示banner");
			return;
		}
		if (mBanner3 == null) {
			LogUtil.LogE("No init Banner3");
			return;
		}

		// Banner3 is not shown once its config has hit the request limit that BaseConfigManager
		// checks.
		if (BaseConfigManager.getInstance().canBaseConfigReqMaxNum(
				mDAUBanner3Config) == false) {
			return;
		}

		resetBannerAdView();
		
		showBanner3Layout();
	}

	private BannerCollapseListener collaspBannerShowListener;

	@Override
	public void setCollaspBannerShowListener(BannerCollapseListener listener) {
		collaspBannerShowListener = listener;
	}

	private int mBannerDstY;

	@Override
	public void setBannerDstY(int dstY) {
		// Negative or zero values are stored as 0.
		if (dstY > 0) {
			mBannerDstY = dstY;
		} else {
			mBannerDstY = 0;
		}
	}

	private boolean isBannerCustomRefresh;

	@Override
	public void showBanner(int pos, boolean isBigMemory, int bHalfSupported) {
		isHighMemorySDK = isBigMemory;

		// Clearing the pause flag comes before the banner view is reset and shown.
		isBannerPausedOrDestroy = false;
		
		resetBannerAdView();
		
		showBanner(pos);
	}

}
