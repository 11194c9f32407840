/*
 * Loads and shows a full-screen interstitial video through the InterstitialView SDK view,
 * reporting to the ApiBaseAdapter notify methods. startRequestAd derives the app and placement ids
 * from the platform config. On the UI thread it then builds the view, sizes its close button and
 * starts the load. The shared listener reports the outcome, dropping it once the inherited
 * isTimeOut is set or the activity is finishing. startShowAd attaches the same view to the
 * activity's content and shows it. isloaded is set by a success, is cleared by a new request or by
 * onFinishClearCache, and gates close notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import ad.callbacks.AdLifecycleListener;
import com.common.common.UserApp;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.CommonUtil;
import com.renronex.utils.LogUtil;
import com.ixnovio.api.config.ApiConfigManager;
import com.ixnovio.api.utils.EventReporter;
import com.ixnovio.api.utils.IconAdsListener;
import com.ixnovio.api.view.InterstitialView;

public class VideoInterstitialAdapter extends ApiBaseAdapter {
	// 渠道ID
	public final static int ADPLAT_ID = 0;
	public final static boolean IS_VIDEO_INTERS = true;
	private InterstitialView instertitial;
	/**
	 * Gates onClosedAd: a close is only reported after a success and before the cache is cleared.
	 */
	private boolean isloaded = false;
	private String TAG = "AdvApi Video Inters";
	/**
	 * Request start time, used only to log load latency.
	 */
	private long time;
	private int mApiId;
	private String mLocaionId;

	IconAdsListener listener = new IconAdsListener() {

		@Override
		public void onClicked(View paramView) {
			log("点击  ");
			notifyClickAd();
		}

		@Override
		public void onClosedAd(View arg0) {
			log("onClosedAd isloaded : " + isloaded);
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			if (!isloaded) {
				return;
			}
			log("关闭  ");
			notifyCloseAd();

		}

		@Override
		public void onDisplayed(View paramView) {
			log("展示成功  ");
			notifyShowAd();
			EventReporter.getInstance().reportEvent(
					EventReporter.api_ad_adapter_show, "itst", mApiId, mLocaionId);
		}

		@Override
		public void onRecieveFailed(View paramView, String errorMsg) {
			// A result that arrives after the base adapter's timeout is discarded.
			if (isTimeOut) {
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("请求失败 " + errorMsg);
			notifyRequestAdFail(errorMsg);
		}

		@Override
		public void onRecieveSuccess(View paramView, String creativeId) {
			if (isTimeOut) {
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("请求成功  " + (System.currentTimeMillis() - time));
			isloaded = true;
			setCreativeId(creativeId);
			notifyRequestAdSuccess();
			EventReporter.getInstance().reportEvent(
					EventReporter.api_ad_adapter_success, "itst", mApiId, mLocaionId);
		}

		@Override
		public void onSpreadPrepareClosed() {
			log("SpreadPrepareClosed");
		}

		@Override
		public void onCompleted(View arg0) {
		}
	};

	public VideoInterstitialAdapter(Context ctx,
			InterstitialConfig adzConfig, AdPlatConfig platconfig,
			AdLifecycleListener dl) {
		super(ctx, adzConfig, platconfig, dl);
	}

	/**
	 * True when the IMEI from UserApp fails CommonUtil.isValidImei.
	 */
	private boolean checkImeiFail() {
		String imei = UserApp.getIMEI();
		boolean checkSucess = CommonUtil.isValidImei(imei);
		return !checkSucess;

	}

	private void log(String log) {
		LogUtil.LogDByDebug(TAG + log);
	}

	@Override
	public boolean isLoaded() {
		// Answers from the SDK view's own state, not from isloaded.
		if (instertitial != null) {
			return instertitial.isLoadAds();
		}
		return false;
	}

	@Override
	public void onFinishClearCache() {
		// Resets only the close gate; the view is kept, and isLoaded and startShowAd still use it.
		isloaded = false;
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
	}

	@Override
	public boolean startRequestAd() {
		setCreativeId("");
		// Rebuilt from the current plat id on every request.
		TAG = adPlatConfig.platId + "---Api Video Inters---";
		log("广告开始");
		if (!NetworkUtils.getInstance().isNetworkAvailable(ctx)) {
			return false;
		}
		time = System.currentTimeMillis();
		isloaded = false;
		int platId = adPlatConfig.platId;
		if (platId > 10000) {
			platId = adPlatConfig.platId / 100;
		}
		String[] ids = adPlatConfig.adIdVals.split(",");
		if (521 == platId) {
			ids = new String[] { "1", "1" };
		}
		// Requests for this id are refused before any view is built.
		if (523 == platId) {
			return false;
		}
		if (528 == platId || 532 == platId) {
			ids = new String[] { "1", ids[0] };
		}
		// Both an app id and a placement id are required; a single value such as "abc" ends the
		// request here.
		if (ids.length < 2) {
			return false;
		}
		final String appId = ids[0];
		final String pid = ids[1];
		log("appid : " + appId);
		log("pid : " + pid);
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid) || ctx == null
				|| ((Activity) ctx).isFinishing()) {
			return false;
		}
		int apiId = ApiIdMapper.getApiIds(platId)[1];
		log("apiId : " + apiId);
		final int apiId_ = apiId;
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (apiId_ == 21) {
					ApiConfigManager.getInstance().initSDK(ctx);
				}
				mApiId = apiId_;
				mLocaionId = pid;
				instertitial = new InterstitialView(ctx, apiId_, appId, pid,
						listener);
				if (instertitial != null) {
					instertitial.setRotate(false);
				}
				// 计算关闭按钮点击区域
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) ctx
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				float density = dm.density;
				// 设置关闭按钮位置
				String clsBtnSize = adPlatConfig.clsbtnSize;
				log(" adPlatConfig.clsbtnPosition : "
						+ adPlatConfig.clsbtnPosition);
				// The close button is only placed when a nonzero position and a size string are
				// configured.
				if (adPlatConfig.clsbtnPosition != 0 && null != clsBtnSize) {
					String[] sizes = clsBtnSize.split(",");
					int width = 0;
					double parseDouble = 0;
					try {
						parseDouble = Double.parseDouble(sizes[0]);
						if (parseDouble != 0) {
							// The first size value is in dp and is rounded to pixels, e.g. 30 at
							// density 2.75 gives (int)(82.5 + 0.5) = 83.
							width = (int) (parseDouble * density + 0.5);
						}
					} catch (NumberFormatException e) {
						// An unparsable size leaves width at 0, and the position is still applied.
						e.printStackTrace();
						log(" parseDouble failed" + e);
					}
					log(" width : " + width + "  adPlatConfig.clsbtnPosition : "
							+ adPlatConfig.clsbtnPosition);
					if (instertitial != null) {
						instertitial.setClsBtn(adPlatConfig.clsbtnPosition,
								width);
					}
				}
				if (instertitial != null) {
					instertitial.load();
				}
			}
		});
		// True only means the load started; the result arrives through listener.
		return true;
	}

	@Override
	public void startShowAd() {
		if (instertitial != null) {
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ViewGroup parent = (ViewGroup) instertitial.getParent();
					// A view that already has a parent is on screen, so a repeated call does not
					// add it twice.
					if (parent != null) {
						return;
					}
					EventReporter.getInstance().reportEvent(
							EventReporter.api_ad_adapter_start_show, "itst", mApiId,
							mLocaionId);
					((Activity) ctx).addContentView(instertitial,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
					instertitial.show();
				}
			});
		}
	}

}
