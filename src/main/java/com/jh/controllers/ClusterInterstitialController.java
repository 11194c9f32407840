/*
 * Runs one interstitial slot between its platform adapters and the app listener. Each adapter
 * callback is passed to the matching AdController handler and, where relevant, to the listener.
 * show() and showInterstitialToVideo() report a request, then show only if an ad is loaded and
 * otherwise send onCloseAd at once. A successful show posts TimeShowRunnable and onShowAd cancels
 * it. Interstitial-as-video mode sets SDK-wide flags before showing, and either the close or a
 * failed show resets them.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ads.adapters.InterstitialAdapterBase;
import com.ads.adapters.PlatformAdsAdapter;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.LogUtil;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import ad.callbacks.AdLifecycleListener;
import ad.callbacks.AdStatusListener;

import java.util.List;

public class ClusterInterstitialController extends AdController implements AdLifecycleListener{
	
	String tag = "DAUClusterInterstitialController";
	Context context;
	AdStatusListener callbackListener;
	
	public ClusterInterstitialController(InterstitialConfig config, Context ctx, AdStatusListener listener) {
		this.config = config;
		this.context = ctx;
		this.callbackListener = listener;
		AdType = "inters";
		// The adapter list is fetched while AdType is still "inters", so an INTERSTITAL5 slot uses
		// the same adapter classes although it is tagged "game_inters".
		adapters = (List) AdsSdkController.getInstance().getAdapterClass().get(AdType);
		if (TextUtils.equals(config.adzCode, "INTERSTITAL5")){
			AdType = "game_inters";
		}
		config.AdType = AdType;
		super.init(ctx);
	}

	private void log(String msg) {
		LogUtil.LogDByDebug(tag + "-" + AdType + "-" + msg);
	}

	private void reportIntersBack() {
		log("DAUInterstitialController reportIntersBack");
		if (config == null) {
			return;
		}

		super.reportPlatformBack();
	}

	private void reportIntersRequest() {
		log("DAUInterstitialController reportIntersRequest");
		super.reportPlatformRequest();
	}

	@Override
	public PlatformAdsAdapter newDAUAdsdapter(Class<?> cls, AdPlatConfig platform) {
		InterstitialAdapterBase interstitialAdapterBase = null;
		try {
			// The adapter class must declare a (Context, InterstitialConfig, AdPlatConfig,
			// AdLifecycleListener) constructor; on failure the exception is printed and null is
			// returned.
			interstitialAdapterBase = (InterstitialAdapterBase) cls.getConstructor(Context.class, InterstitialConfig.class, AdPlatConfig.class, AdLifecycleListener.class).newInstance(context, config, platform, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return interstitialAdapterBase;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onBidPrice(InterstitialAdapterBase adapter) {
		super.onAdBidPrice(adapter);
	}

	@Override
	public void onClickAd(InterstitialAdapterBase adapter) {
		log("onClickAd");
		callbackListener.onClickAd();
	}

	@Override
	public void onCloseAd(InterstitialAdapterBase adapter) {
		// In interstitial-as-video mode a new video request is triggered before the flags are
		// cleared. The clearing below runs after every close, whatever the mode.
		if (AdsSdkController.getInstance().isIntToVideo()) {
			log("onCloseAd, isIntToVideo true, video1 need new request by price");
			AdsSdkController.getInstance().intToVideoNewRequestVideoByPrice();
		} else {
			log(" onCloseAd ");
		}
		callbackListener.onCloseAd();
		AdsSdkController.getInstance().setIntToVideo(false);
		AdsSdkController.getInstance().setVideoBestPrice(0);
		super.onAdClosed(adapter);
	}

	@Override
	public void onReceiveAdFailed(InterstitialAdapterBase adapter, String msg) {
		super.onAdFailedToLoad(adapter, msg);
	}

	@Override
	public void onReceiveAdSuccess(InterstitialAdapterBase adapter) {
		super.onAdLoaded(adapter);
		callbackListener.onReceiveAdSuccess();
	}

	@Override
	public void onShowAd(InterstitialAdapterBase adapter) {
		log("onShowAd");
		// Cancels the timer that onAdSuccessShow posts, since the adapter has confirmed the show.
		if (mHandler != null) {
			mHandler.removeCallbacks(TimeShowRunnable);
		}
		// The shown interstitial's price is passed on as the video cluster price only in video
		// mode.
		if (AdsSdkController.getInstance().isIntToVideo() && adapter != null){
			log("插屏当视频展示 更新探价视频 ecpm price：" + adapter.getAdPrice());
			AdsSdkController.getInstance().updateVideoClusterPrice(adapter.getAdPrice());
		}
		reportIntersBack();
		callbackListener.onShowAd();
		super.onAdStarted(adapter);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void setVideoStateCallBack() {
		// Only with cache optimization on and adzCode exactly "INTERSTITAL" is the current load
		// state reported to the listener as a success or a failure; otherwise it only logs.
		if (callbackListener != null && AdsSdkController.getInstance().isOpenVideoCacheOptimization() && TextUtils.equals(config.adzCode, "INTERSTITAL")) {
			if (isLoaded()) {
				callbackListener.onReceiveAdSuccess();
			}else {
				callbackListener.onReceiveAdFailed("setVideoStateCallBack false");
			}
		}else {
			log("setVideoStateCallBack 正常插屏");
		}
	}

	public void show() {
		if (config == null) {
			return;
		}
		reportIntersRequest();
		if (isLoaded()) {
			log(" show ");
			super.show(new AdShowListener() {
				
				@Override
				public void onAdSuccessShow() {
					mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
				}
				
				@Override
				public void onAdFailedToShow(String err) {
					callbackListener.onReceiveAdFailed(err);
					callbackListener.onCloseAd();
				}
			});
		}else {
			log(" show false to load ");
			// With nothing loaded the listener still gets onCloseAd, so the caller is not left
			// waiting.
			callbackListener.onCloseAd();
		}
	}
	
	public void showInterstitialToVideo(double intToVideoPrice){
		if (config == null) {
			return;
		}
		reportIntersRequest();
		if (isLoaded()) {
			// Flags are set before showing so that onShowAd and onCloseAd see video mode; a failed
			// show resets them and reports failure and close.
			AdsSdkController.getInstance().setIntToVideo(true);
			AdsSdkController.getInstance().setVideoBestPrice(intToVideoPrice);
			log(" showInterstitialToVideo isLoad true");
			super.show(new AdShowListener() {

				@Override
				public void onAdSuccessShow() {
					mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
				}

				@Override
				public void onAdFailedToShow(String err) {
					log("showInterstitialToVideo onAdFailedToShow");
					AdsSdkController.getInstance().setIntToVideo(false);
					AdsSdkController.getInstance().setVideoBestPrice(0);
					callbackListener.onReceiveAdFailed(err);
					callbackListener.onCloseAd();
				}
			});
		}else {
			log(" showInterstitialToVideo false to load ");
			callbackListener.onCloseAd();
		}
	}

}
