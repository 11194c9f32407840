package com.ads.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.PriceFormatUtils;
import com.google.android.gms.ads.AdView;
import com.ads.adapters.AdmobAdapter;
import com.ads.adapters.AdmobInitManager;
import com.ads.adapters.AppBaseInitManager;
import com.jh.sdk.AdsEventReporter;
import com.jh.sdk.AdsSdkController;
import com.jh.sdk.ReportParamsHelper;
import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.AdsUtil;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.FullScreenViewUtil;
import com.renronex.utils.LogUtil;
import com.jh.view.BannerTouchLayout;
import torrotra.ClickCounter;
import torrotra.EventReporter;
import torrotra.LevelCounter;
import java.util.HashMap;

import adconfig.AdzConfig;
import adconfig.BannerConfig;
import adconfig.InterstitialConfig;
import adconfig.VideoAdConfig;

public class AdmobAdsManager extends BaseAdManager {

	private BannerConfig mDAUBannerConfig;
	private BannerConfig mDAUCollaspBannerConfig;
	private BannerConfig mDAUBanner3Config;
	private InterstitialConfig mDAUInterstitialConfig;
	private InterstitialConfig mDAUInterstitialGamePlayConfig;
	private VideoAdConfig mDAUVideoConfig;
	private VideoAdConfig mDAUInsertVideoConfig;
	private VideoAdConfig mDAUCustomVideoConfig;

	private BannerTouchLayout mBannerCantiner;
	private AdView mBanner = null;
	private AdView mCollaspBanner = null;
	private AdView mBanner3 = null;

	private RelativeLayout parentLayout;
	private RelativeLayout bottomContainer;
	private boolean mMobileAdsInit = false;

	private Handler mHandler;
	private Context mContext;

	private boolean isInterWaitLoad = false;
	private boolean isInterGamePlayWaitLoad = false;
	private boolean stopLoadInter;
	private boolean stopLoadGameInter;
	private ShowTimeoutHandler mShowTimeoutHandler;
	private boolean isEnterGame;

	private FullScreenViewUtil fullScreenViewUtil = null;
	private int reloadCount;
	private int reloadInsertCount;
	private int reloadCustomCount;

	private boolean needLoadBanner;
	private boolean needLoadCollaspBanner;
	private boolean needLoadBanner3;

	private static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

	private double collaspBannerStartTime = System.currentTimeMillis();
	private static int mAdPos;
	private long videoShowTime;

	private void loadCollaspBannerAds() {
		LogUtil.LogDByDebug("admob load start collasp banner");
		if (mCollaspBanner == null || mDAUCollaspBannerConfig == null) {
			return;
		}
		// The load runs through a named time task rather than immediately, and the start time is
		// stamped when the request actually goes out.
		AdsNetControllerUtils.getInstance().addTimeTask("admobCollaspBanner", new AdsNetControllerUtils.TimeDownCallback() {
			@Override
			public void taskTimeDown() {
				// Re-checked inside the task because the banner or its config may have been
				// cleared by a config reset before the task fires.
				if (mCollaspBanner == null || mDAUCollaspBannerConfig == null) {
					return;
				}
				mCollaspBanner.loadAd(getCollaspBannerRequest(mContext, mDAUCollaspBannerConfig.adzUnionIdVals));
				collaspBannerStartTime = System.currentTimeMillis();
			}
		});
	}

	/**
	 * The same event key plus level, e.g. "key_3", feeds both the click and level counters.
	 */
	private void onEventByAdsClickNum(Context context, String eventKey, int index) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("level", index);
		EventReporter.onEvent(eventKey, map, 1);
		String tempId = eventKey + "_" + index;
		ClickCounter.onEvent(tempId);
		LevelCounter.onEvent(tempId);
	}

	/**
	 * Only the admob adapter arms the show timeout; without a config it fires after 2000 ms,
	 * otherwise after the time derived from the config's showOutTime. The message type lets
	 * removeShowTimeout cancel it per format.
	 */
	private void postShowTimeout(int type, String adapterName, AdzConfig config) {
		if (ADMOB_ADAPTER_NAME.equals(adapterName) && mShowTimeoutHandler != null) {
			int outTime = 2000;
			if (config != null) {
				outTime = AdsUtil.getInstance().getShowOutTime(config.showOutTime);
			}
			mShowTimeoutHandler.sendEmptyMessageDelayed(type, outTime);
		}
	}

	private void reSetBannerConfig() {
		// Only a config with adzUnionType 1 keeps this banner; any other result destroys the view,
		// detaches it from its parent and clears the load flag.
		BannerConfig config = AdsSdkController.getInstance().getBannerConfig(0, 0);
		if (config != null && config.adzUnionType == 1) {
			LogUtil.LogDByDebug("Admob reSetBannerConfig");
			mDAUBannerConfig = config;

			// Loading waits for SDK init and only happens once the game has been entered; an init
			// failure leaves the banner unloaded.
			AdmobInitManager.getInstance().initSDK(mContext, "",
					new AppBaseInitManager.InitListener() {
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

	private void reSetCollaspBannerConfig() {
		// Index 1 selects the collapsible banner slot; unlike the main banner its view is
		// destroyed without being detached from a parent.
		BannerConfig config = AdsSdkController.getInstance().getBannerConfig(0, 1);
		if (config != null && config.adzUnionType == 1) {
			LogUtil.LogDByDebug("Admob reSetCollaspBannerConfig");
			mDAUCollaspBannerConfig = config;
			AdmobInitManager.getInstance().initSDK(mContext, "",
					new AppBaseInitManager.InitListener() {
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

	private void reSetBanner3Config() {
		// Index 2 selects the third banner slot, handled the same way as the collapsible one.
		BannerConfig config = AdsSdkController.getInstance().getBannerConfig(0, 2);
		if (config != null && config.adzUnionType == 1) {
			LogUtil.LogDByDebug("Admob reSetBanner3Config");
			mDAUBanner3Config = config;
			AdmobInitManager.getInstance().initSDK(mContext, "",
					new AppBaseInitManager.InitListener() {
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

	private int DELAY_TIME = 30 * 1000;

	private void reloadInters() {
		if (stopLoadInter) {
			return;
		}
		// Marks an interstitial reload as pending and retries after 30 s; nothing is scheduled
		// once stopLoadInter is set.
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
	
	private Runnable InterTimeDownRunnable;
	private Runnable InterTimeDownRunnableGamePlay;

	private void reloadCloseInters() {
		if (stopLoadInter) {
			return;
		}
		// After a close the next interstitial is requested after 3 s instead of the 30 s failure
		// delay, and no pending flag is set.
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

	private void removeShowTimeout(int type) {
		if (mShowTimeoutHandler != null) {
			mShowTimeoutHandler.removeMessages(type);
		}
	}

	private void reloadVideoForFailed() {
		long delay;
		boolean netCon = NetworkUtils.getInstance().isNetworkAvailable(mContext);
		// Backoff for rewarded video: while the network is up, the first 5 consecutive failures
		// retry after 5 s each; the sixth failure, or any failure while offline, waits 60 s and
		// resets the counter, so the cycle is 5 fast retries then one slow one.
		if (netCon && reloadCount < 5) {
			delay = 5000;
			reloadCount++;
		} else {
			delay = 60000;
			reloadCount = 0;
		}
		reloadVideoDelay(delay);
	}

	private void reloadInsertVideoForFailed() {
		long delay;
		boolean netCon = NetworkUtils.getInstance().isNetworkAvailable(mContext);
		// Same 5-fast-then-60 s backoff as the rewarded video, tracked with its own counter so the
		// insert video's failures never shorten or lengthen the other formats' retries.
		if (netCon && reloadInsertCount < 5) {
			delay = 5000;
			reloadInsertCount++;
		} else {
			delay = 60000;
			reloadInsertCount = 0;
		}
		reloadInsertVideoDelay(delay);
	}

	private void reloadCustomVideoForFailed() {
		long delay;
		boolean netCon = NetworkUtils.getInstance().isNetworkAvailable(mContext);
		// Same backoff again with a separate counter for the custom video slot.
		if (netCon && reloadCustomCount < 5) {
			delay = 5000;
			reloadCustomCount++;
		} else {
			delay = 60000;
			reloadCustomCount = 0;
		}
		reloadCustomVideoDelay(delay);
	}

	private void reloadCloseBanner3() {
		// Removing first keeps at most one pending reload, so repeated closes restart the 10 s
		// wait instead of stacking loads.
		mHandler.removeCallbacks(banner3ReloadRunnable);
		mHandler.postDelayed(banner3ReloadRunnable, 10 * 1000);
	}

	private void reloadCloseCollaspBanner() {
		mHandler.removeCallbacks(collaspBannerReloadRunnable);
		mHandler.postDelayed(collaspBannerReloadRunnable, 10 * 1000);
	}
	
	Runnable banner3ReloadRunnable;

	Runnable collaspBannerReloadRunnable;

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

	private void setAdmobNumCount(String adzId, int eCPM) {
		AdzConfig tempConfig = null;
		// The first config whose adzId matches wins, so if two slots share an id the count goes to
		// the earlier one in this order.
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
		// A limit string of "0,0,0,0" means no counting; otherwise the key is built from type, id,
		// the literal "all" and eCPM minus one, e.g. eCPM 3 gives "<type>_<id>_all_2". A null
		// config, an unmatched adzId or a null limit records nothing.
		if (tempConfig != null && tempConfig.timesLimit != null
				&& !TextUtils.equals(tempConfig.timesLimit, "0,0,0,0")) {
			BaseConfigManager.getInstance()
					.setNumCount(tempConfig.adzType + "_" + tempConfig.adzId + "_" + "all" + "_" + (eCPM - 1));

		}
	}
	
	private void reportShowTimeOut(AdzConfig config) {
		reportAdsUpEvent(config, 24);
	}

	private void reportAdsUpEvent(AdzConfig config, int upType) {
		HashMap<String, Object> map = getReportMap(config);
		String params = ReportParamsHelper.getInstance().getParam(map);
		params += "&upType=" + upType;
		ReportParamsHelper.getInstance().reportSever(params);
		map.put("upType", upType);
		AdsEventReporter.getInstance().reportEventSever(map);
	}

	private void reportVideoCloseTime(AdzConfig config) {
		// Elapsed seconds since the video was shown, capped at one hour; nothing is reported if no
		// show time was recorded (0) or the clock went backwards, and the show time is cleared so
		// a second close call reports nothing.
		int reportTime = PriceFormatUtils.toInt(System.currentTimeMillis() / 1000 - videoShowTime, 0);
		if (reportTime > 3600) {
			reportTime = 3600;
		}
		LogUtil.LogDByDebug("激励视频展示时间：" + videoShowTime + " 展示时长 (秒) ：" + reportTime);
		if (0 == videoShowTime || reportTime < 0) {
			return;
		}
		// Clear before reporting so the duration is sent at most once per show.
		videoShowTime = 0;
		reportIntersClose(config, reportTime);
	}

	private void resetBannerAdView() {
		if (bottomContainer == null) {
			bottomContainer = new RelativeLayout(mContext);
		}

		// The old banner views are cleared before the container is re-added, since a view can only
		// have one parent.
		clearBannerRootView();
		clearBannerAdView(bottomContainer);
		parentLayout.addView(bottomContainer);
	}

	/**
	 * The container spans the width at the bottom and wraps its height; the touch layout is
	 * created and added once and then reused by every banner format.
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
		// Add the banner only when it is detached, because adding a view that already has a parent
		// throws.
		if (bannerParent == null) {
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(-1, -2);
			p2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			p2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mCollaspBanner.setLayoutParams(p2);

			mBannerCantiner.addView(mCollaspBanner);
		}

		// Resume before showing so a banner paused while hidden starts refreshing again.
		mCollaspBanner.resume();
		mCollaspBanner.setVisibility(View.VISIBLE);
	}

	private void showBanner3Layout() {
		// Any position other than 302 keeps banner3 at the bottom.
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

}
