/*
 * Runs one banner slot: the constructor tags the config as "banner", takes the adapter classes
 * registered for that type from the SDK controller and lets the base class index them. load()
 * starts the parent's loading once, and show() rebuilds the banner container and asks the parent
 * to display a cached banner. Adapters are built by reflection around that container with this
 * object as their listener. Their callbacks update the parent's in-flight and cache maps and
 * forward events to the app listener. isCloseBanner decides whether a freshly loaded ad is shown,
 * and canOnResume limits re-display to the first resume after a pause.
 */
package com.jh.controllers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.adapters.AdapterBase;
import com.ads.adapters.PlatformAdsAdapter;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.LogUtil;

import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import ad.callbacks.AdBasicListener;
import ad.callbacks.AdDeadlineListener;

import java.util.List;

public class BannerController extends DAUBannerWaterFallController implements AdDeadlineListener{
	
	private Context ctx;
	private AdBasicListener callbackListener;
	
	/**
	 * Starts true, so ads that load before the first show() are cached but not displayed; show()
	 * clears it and close() sets it again.
	 */
	private volatile boolean isCloseBanner = true;
	private final String BANNER_AD_TYPE_KEY = "banner";
	
	/**
	 * Nothing in this class resets it, so every load() after the first returns at once.
	 */
	private volatile boolean isLoad = false;
	
	private com.jh.view.BannerTouchLayout adView;
	
	/**
	 * Set by pause() and cleared by the next resume(), so resume() re-shows only after a pause.
	 */
	private volatile boolean canOnResume = false;
	
	public BannerController(BannerConfig config, Context ctx, AdBasicListener listener) {
		this.config = config;
		this.ctx = ctx;
		this.callbackListener = listener;
		AdType = BANNER_AD_TYPE_KEY;
		config.AdType = AdType;
		adapters = (List) AdsSdkController.getInstance().getAdapterClass().get(AdType);
		// Must come after adapters is assigned, because the base init reads that list to build its
		// platform-id maps; called earlier, the maps stay empty.
		super.init(ctx);
	}
	
	private void log(String msg) {
		LogUtil.LogDByDebug("DAUBannerBaseBidController "+ msg);
	}
	
	@Override
	public void close() {
		log(" close ");
		
		if (adapter != null) {
			log(" destory adapter plat：" + adapter.getAdPlatId());
			adapter.reportJhAdvPrice();
			adapter.finish();
			adapter = null;
		}
		if(adView != null){
			adView.removeAllViews();
			ViewGroup parentView = (ViewGroup)adView.getParent();
			if(parentView != null){
				parentView.removeView(adView);
			}
			adView = null;
		}
		
		super.close();
		
		isCloseBanner = true;
	}

	public RelativeLayout getAdView() {
		return adView;
	}

	@Override
	protected View getBannerRootView() {
		return adView;
	}

	public void load() {
		if (isLoad){
			return;
		}
		isLoad = true;
		loadBanner();
	}

	@Override
	public PlatformAdsAdapter newDAUAdsdapter(Class<?> cls, AdPlatConfig platform) {
		AdapterBase adapterBase = null;
		try {
			adapterBase = (AdapterBase) cls.getConstructor(ViewGroup.class, Context.class, BannerConfig.class, AdPlatConfig.class, AdDeadlineListener.class).newInstance(adView, ctx, config, platform, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapterBase;
	}

	@Override
	protected void notifyReceiveAdFailed(String err) {
		callbackListener.onReceiveAdFailed(err);
	}

	public boolean onBackPressed() {
		boolean isBackToExit = false;
		if (adapter != null) {
			isBackToExit = adapter.onBackPressed();
			return isBackToExit;
		}
		return isBackToExit;
	}

	@Override
	public void onBidPrice(AdapterBase adapter) {
		if (adapter == null || !adapter.isC2SBidding() || adapter.getAdPrice() <= 0) {
			log("onBidPrice adapter " + adapter + " adapter null  or  no c2s bid  or  price <= 0");
			return;
		}
		onC2SBidPrice(adapter);
	}

	@Override
	public void onClickAd(AdapterBase adapter) {
		callbackListener.onClickAd();
	}

	@Override
	public void onCloseAd(AdapterBase adapter) {
		callbackListener.onCloseAd();
	}

	@Override
	public void onReceiveAdFailDeadLineTimeOut(AdapterBase adapter) {
		// A deadline timeout takes the platform out of the in-flight set and re-checks whether
		// every request has now failed.
		requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
		checkBannerAllRequestFail();
	}

	@Override
	public void onReceiveAdFailed(AdapterBase adapter, String err) {
		log("onReceiveAdFailed adapter "+ adapter.getAdPlatId() + " error " + err);
		// A "requestTimeOut" error keeps the adapter in the in-flight set and does not finish it;
		// any other error removes and finishes it.
		if (!TextUtils.equals("requestTimeOut", err)) {
			requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
			adapter.finish();
		}
		if (!adapter.isBidding()) {
			notifyWFReqCallBack(false);
		}
		checkBannerAllRequestFail();
	}

	@Override
	public void onReceiveAdSuccess(AdapterBase adapter) {
		log("onReceiveAdSuccess adapter "+ adapter.getAdPlatId());
		callbackListener.onReceiveAdSuccess();
		
		requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
		// Keyed by platform id, so a second fill from the same platform replaces the earlier
		// cached adapter.
		cacheBannerAdapters.put(adapter.getAdPlatId(), adapter);
		if (!adapter.isBidding() && !adapter.isTimeOut()){
			notifyWFReqCallBack(true);
		}
		setAllRequestFailCount(0);
		
		// Only an open banner is refreshed on a new fill; a closed one just keeps the ad cached.
		if (!isCloseBanner){
			checkNeedShowBanner();
		}
	}

	@Override
	public void onShowAd(AdapterBase adapter) {
		log("onShowAd");
		// When the banner is closed, adView is null and the shown adapter is not adopted.
		if (adView == null || ctx == null || config == null){
			return;
		}
		if (this.adapter != null){
			log("onShowAd destory last show banner：" + this.adapter.getAdPlatId());
			this.adapter.reportJhAdvPrice();
			this.adapter.finish();
			this.adapter = null;
		}
		
		this.adapter = adapter;
		
		callbackListener.onShowAd();
		
		log("onShowAd show adapter " + adapter.getAdPlatId());
	}

	public void pause() {
		log(" pause ");
		if (adapter != null) {
			adapter.onPause();
		}
		// Clears the parent's display state but keeps the adapter and the isCloseBanner flag, so
		// resume() can re-show from cache.
		super.close();
		canOnResume = true;
	}

	public void resume() {
		log(" resume ");
		if (adapter != null){
			adapter.onResume();
		}
		
		if (canOnResume && !isCloseBanner){
			super.close();
			showCacheBanner();
		}
		canOnResume = false;
	}

	/**
	 * The flag is ignored; this behaves exactly like show().
	 */
	public void show(boolean isLoad) {
		show();
	}
	
	public void show() {
		log("show banner");
		// close() sets adView to null, so the check below creates a new container on every show().
		close();
		
		if (adView == null){
			adView = new com.jh.view.BannerTouchLayout(ctx);
		}
		adView.setVisibility(View.VISIBLE);
		isCloseBanner = false;

		AdsSdkController.getInstance().fbBannerRota = true;
		showCacheBanner();
	}

}
