/*
 * Loads a banner through the BannerView SDK view and shows it in the adapter's layout, reporting
 * results to the AdapterBase notify methods. startRequestAd derives the app and location ids from
 * the platform config, then builds and loads the view on the UI thread. The shared listener
 * receives the outcome and keeps only the first success or failure, using isBack. A success stores
 * the returned view in loadView, which startShowAd later adds to the layout, so a show must follow
 * a successful load. onFinishClearCache destroys the view and drops loadView, so a later show does
 * nothing until a new load succeeds.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.common.common.net.NetworkUtils;
import com.renronex.utils.LogUtil;
import com.ixnovio.api.config.ApiConfigManager;
import com.ixnovio.api.utils.EventReporter;
import com.ixnovio.api.utils.IconAdsListener;
import com.ixnovio.api.view.BannerView;
import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import ad.callbacks.AdDeadlineListener;

public class BannerAdapter2 extends AdapterBase {
	// 渠道ID
	public final static int ADPLAT_ID = 0;
	private BannerView banner;
	private View loadView;
	private String TAG = "AdvApi Banner ";
	/**
	 * Set once the first load outcome arrives, so a second success or failure callback from the
	 * same request is ignored; reset before each new request.
	 */
	private boolean isBack;
	private int mApiId;
	private String mLocaionId;

	IconAdsListener listener = new IconAdsListener() {

		@Override
		public void onClicked(View paramView) {
			log(" 点击  ");
			notifyClickAd();
		}

		@Override
		public void onClosedAd(View paramView) {
			log(" 关闭  ");
			notifyCloseAd();
		}

		@Override
		public void onDisplayed(View paramView) {
		}

		@Override
		public void onRecieveFailed(View paramView, final String errorMsg) {
			log(" 请求失败 " + errorMsg);
			if (isBack) {
				return;
			}
			isBack = true;
			// Delivers the failure one second later on a Handler bound to the calling thread's
			// looper.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					notifyRequestAdFail(errorMsg);
				}
			}, 1000);
			
		}

		@Override
		public void onRecieveSuccess(View paramView, String creativeId) {
			log(" 请求成功  paramView : " + paramView);
			if (isBack) {
				return;
			}
			setCreativeId(creativeId);
			isBack = true;
			// Kept for startShowAd, which attaches this returned view rather than the BannerView
			// itself.
			loadView = paramView;
			notifyRequestAdSuccess();
			EventReporter.getInstance().reportEvent(
					EventReporter.api_ad_adapter_success, "ban", mApiId, mLocaionId);
		}

		@Override
		public void onSpreadPrepareClosed() {
			log(" SpreadPrepareClosed");
		}

		@Override
		public void onCompleted(View paramView) {
			log(" onCompleted");
		}
	};

	public BannerAdapter2(ViewGroup rootLayout, Context animContext,
			BannerConfig adConfig, AdPlatConfig adPlatConf, AdDeadlineListener dl) {
		super(rootLayout, animContext, adConfig, adPlatConf, dl);
	}

	private void log(String log) {
		LogUtil.LogDByDebug(TAG + log);
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache banner ： " + banner);
		if (banner != null) {
			banner.onDestroy();
			banner = null;
		}
		if (loadView != null) {
			loadView = null;
		}
	}

	@Override
	public boolean startRequestAd() {
		TAG = adPlatConfig.platId + "----" + TAG;
		log("广告开始");
		if (!NetworkUtils.getInstance().isNetworkAvailable(ctx)) {
			return false;
		}
		String[] ids = adPlatConfig.adIdVals.split(",");
		String appId = "";
		String locationId = "";
		int platId = adPlatConfig.platId;
		// Extended ids are folded to their base id by integer division, e.g. 52801 becomes 528.
		if (platId > 10000) {
			platId = adPlatConfig.platId / 100;
		}
		if (521 == platId) {
			ids = new String[] { "1", "1" };
		}
		// For these ids the configured value is the location id and the app id is fixed to "1",
		// e.g. "xyz" gives appId "1" and locationId "xyz".
		if (528 == platId || 532 == platId) {
			ids = new String[] { "1", ids[0] };
		}
		if (ids.length >= 1) {
			appId = ids[0];
			if (ids.length >= 2) {
				locationId = ids[1];
			}
		} else {
			return false;
		}
		log("appid : " + appId);
		log("pid : " + locationId);
		// A single configured value such as "abc" leaves locationId empty and ends the request
		// here.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(locationId)
				|| ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		int apiId = ApiIdMapper.getApiIds(platId)[1];
		log("apiId : " + apiId);
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		final int apiId_ = apiId;
		final String appId_ = appId;
		final String locationId_ = locationId;
		// Cleared before loading so that the new request's first callback is accepted.
		isBack = false;
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (apiId_ == 21) {
					ApiConfigManager.getInstance().initSDK(ctx);
				}
				mApiId = apiId_;
				mLocaionId = locationId_;
				banner = new BannerView(ctx, apiId_, appId_, locationId_,
						listener);
				if (banner != null) {
					banner.setRotate(false);
					boolean isClose = ((BannerConfig)adzConfig).closeBtn == 1;
					LogUtil.LogDByDebug("isClose : "+isClose);
					banner.showClose(isClose);
					banner.load();
				}
			}
		});
		// True only means the request started; the outcome arrives through listener.
		return true;
	}

	@Override
	public void startShowAd() {
		log(" startShowAd ");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (loadView != null) {
					addAdView(loadView);
					notifyShowAd();
					EventReporter.getInstance().reportEvent(
							EventReporter.api_ad_adapter_show, "ban", mApiId, mLocaionId);
				}
			}
		});
	}
}
