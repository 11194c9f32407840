/*
 * Declares the contract an ad manager must fulfil. It has a core set of abstract interstitial,
 * video, banner and lifecycle methods that every subclass must provide. Many optional formats come
 * as hooks that do nothing, return false or return zero until a subclass overrides them:
 * exploratory and game-play interstitials, insert, custom and clustered video, collapsible banner,
 * banner3, icon, and cold and hot splash. Callers follow an init, load, ready-check and show
 * sequence for each format, with report hooks for request, click and back events. The class holds
 * no fields, so all ad state lives in the subclass.
 */
package com.jh.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.common.common.AppHelper;
import com.common.common.utils.CommonUtil;

import java.util.List;
import java.util.Map;

import adconfig.AdConfig2;
import adconfig.VideoAdConfig;
import adconfig.SplashConfig;
import adconfig.InterstitialConfig;
import adconfig.AdzConfig2;
import adconfig.BannerConfig;

import ad.callbacks.SimpleAdListener;
import ad.callbacks.VideoPlaybackListener;
import ad.callbacks.AdStatusListener;
import ad.callbacks.AdBasicListener;
import ad.callbacks.AdShowListener;
import ad.callbacks.BannerCollapseListener;

public abstract class AdManagerBase {

    public abstract void showInterstitial(String scenename);
	
	public abstract boolean isInterstitialReady(String sceneName);

	public abstract void loadInterstitial();
	
	/**
	 * Receives the config, context and listener the other interstitial methods work from; since
	 * the base class keeps no fields, the subclass must store them itself.
	 */
	public abstract void initInterstitial(InterstitialConfig interCfg, Context context, AdStatusListener interstitialListener);

	public abstract void showVideo(String scenename);
	
	public abstract void hiddenBanner();

	public abstract void loadVideo();

	public abstract boolean isVideoReady();

	public abstract void initVideo(VideoAdConfig videoCfg, Context context, final VideoPlaybackListener videoListener);

	public abstract void initBanner(BannerConfig bannerCfg, Context context, AdBasicListener bannerListener, ViewGroup container);

	public abstract void pause(Context context);

	public abstract void resume(Context context);

	public abstract void stop(Context context);

	public abstract boolean onBackPressed();

	/**
	 * Forwarded from the host's configuration change so an implementation can react to rotation or
	 * resizing; the base class adds no handling of its own.
	 */
	public abstract void onConfigurationChanged(Context context, Configuration ne);

	// 初始化展示插屏位置列表
	public void initExploratoryInterstitial(List<InterstitialConfig> interCfgList, Context context, AdStatusListener interstitialListener) {

	}

	// 加载插屏
	public void loadExploratoryInterstitial() {

	}

	// 展示插屏
	public void showExploratoryInterstitial(String sceneName) {

	}

	/**
	 * With the default false, a caller that checks readiness before showing never shows an
	 * exploratory interstitial unless a subclass overrides this together with its show method.
	 */
	public boolean isExploratoryInterstitialReady(String sceneName) {
		return false;
	}

	// 初始化展示视频位置列表
	public void initExploratoryVideo(List<VideoAdConfig> videoCfgList, Context context, final VideoPlaybackListener videoListener) {

	}

	// 加载视频
	public void loadExploratoryVideo() {

	}

	/**
	 * The report hooks do nothing by default, so a subclass that does not override them sends no
	 * request, click or back events for exploratory video.
	 */
	public void reportExploratoryVideoRequest(){

	}
	public void reportExploratoryVideoClick(){

	}

	public void reportExploratoryVideoBack(){

	}

	public boolean isExploratoryVideoReady() {
		return false;
	}

	// 展示视频
	public void showExploratoryVideo(String scenename) {

	}
	/**
	 * 游戏中展示的插屏
	 */
	public void initGamePlayInterstitial(InterstitialConfig interCfg, Context context, AdStatusListener interstitialListener) {

	}

	// 加载插屏
	public void loadGamePlayInterstitial() {

	}

	// 展示插屏
	public void showGamePlayInterstitial(String sceneName) {

	}

	/**
	 * Defaults to false for every scene name, keeping game-play interstitials switched off until a
	 * subclass supplies its own readiness check.
	 */
	public boolean isGamePlayInterstitialReady(String sceneName) {
		return false;
	}

	/**
	 * 插入视频
	 */
	// 初始化插入视频
	public void initInsertVideo(VideoAdConfig videoCfg, Context context, final VideoPlaybackListener videoListener) {

	}

	public void loadInsertVideo() {

	}

	public boolean isInsertVideoReady() {
		return false;
	}

	public void showInsertVideo(String sceneName) {

	}

	public void reportInsertVideoRequest() {

	}

	public void reportInsertVideoClick() {

	}

	public void reportInsertVideoBack() {

	}

	/**
	 * These scene-name overloads are separate hooks from the no-argument versions above;
	 * overriding one leaves the other doing nothing.
	 */
	public void reportInsertVideoRequest(String sceneName) {

	}


	public void reportInsertVideoClick(String sceneName) {

	}



	public void reportInsertVideoBack(String sceneName) {

	}

	/**
	 * 聚合视频
	 */

	public void updateVideoClusterPrice(double clusterPrice) {

	}

	/**
	 * Returns a boxed 0.0 rather than null, so callers that unbox the price get zero instead of an
	 * exception when clustering is not implemented.
	 */
	public Double getClusterBestVideo1Price() {
		return 0.0;
	}

	public void intToVideoNewRequestVideoByPrice() {

	}

	//进入到插屏请求新的视频
	public void showInterstitialToVideo(double interPrice) {

	}

	//一个场景的最佳插屏价格
	public Double getBestInterstitial1Price() {
		return 0.0;
	}


	//banner广告展示高度，开放出去
	public int getBannerHeight() {
		// Default banner height is 50 dp converted to pixels with the application context from
		// AppHelper; on a screen with density 2.0 that is 100 px. Subclasses with other banner
		// sizes override this.
		return CommonUtil.dipToPx(AppHelper.getInstance().getContext(), 50.0F);
	}

	/************************************ MAIN_ACTIVITY 代码插入处理 *******************************************/
	public void StarActPause() {

	}

	public void StarActResume() {

	}

	public void openTestMode() {

	}

	public void onDestroy() {

	}
	/************************************ MAIN_ACTIVITY 代码插入处理 *******************************************/

	public void reSetConfig(Map<String, AdzConfig2> adzMap) {

	}

	/****** banner接口 ******/
	public void loadBanner() {

	}

	public void showBanner(int marginTop, boolean isBigImg, int bannerAnimationDuration) {

	}

	/****** 顶部banner接口 ******/

	public void loadCollaspBanner() {

	}

	/**
	 * False by default, so the collapsible banner is never reported ready unless a subclass
	 * implements this format.
	 */
	public boolean isCollaspBannerReady() {
		return false;
	}

	public void reportCollaspBannerRequest() {

	}

	public void initCollaspBanner(BannerConfig collaspBanner, Context context, AdBasicListener bannerListener, ViewGroup bannerContainer) {

	}

	public void showCollaspBanner(int marginTop, boolean isBigImg, int bannerAnimationDuration) {

	}

	public void setBannerDstY(int marginTop){

	}

	public void postCollapseInterClose() {

	}

	public void setCollaspBannerShowListener(BannerCollapseListener collaspBannerCollapseListener) {

	}

	public void hiddenCollaspBanner() {

	}

	/****** banner3接口 ******/
	public void loadBanner3() {

	}

	/**
	 * Like the other optional formats, banner3 reports not ready by default and its show and hide
	 * hooks do nothing.
	 */
	public boolean isBanner3Ready() {
		return false;
	}

	public void reportBanner3Request() {

	}
	public void initBanner3(BannerConfig collaspBanner, Context context, AdBasicListener bannerListener, ViewGroup bannerContainer) {

	}

	public void showBanner3(int MarginRight, boolean isSmall, int bannerAnimationDuration) {

	}

	public void hiddenBanner3() {

	}

	public void startRquestAds(Context context) {

	}

	/******** 自定义视频 ********/
	public boolean isCustomVideoReady() {
		return false;
	}
	public void loadCustomVideo() {

	}

	public void initCustomVideo(VideoAdConfig video, Context context, VideoPlaybackListener videoPlayerListener) {

	}
	public void showCustomVideo() {

	}

	public void reportCustomVideoRequest() {

	}

	public void reportCustomVideoClick() {

	}

	public void reportCustomVideoBack() {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}

	public void loadAdsFirstinit(){

	}

	/******** icon广告 ********/
	public boolean isIconReady() {
		return false;
	}

	public void loadIconAds() {

	}

	public void initIcon(AdConfig2 adCgIcon, Context context, AdShowListener showListener) {

	}

	public void showIconAds() {

	}

	public void reportIconClick() {

	}
	// 广告模块 广告初始化
	public void initAdsSdk(Application act) {

	}

	// 开屏 广告 sdk初始化
	public void initSplashSdk(Application act) {

	}

	// 开屏初始化
	public void initSplash(ViewGroup rootView, SplashConfig splashCfg, Context mActivity, SimpleAdListener
            splashListener) {

	}

	// 冷开屏广告展示
	public void showSplash() {

	}

	// 初始化热开屏, 用于初始化热开屏请求
	public void initAndLoadHotSplash(ViewGroup rootView, SplashConfig splashCfg, Context mActivity, SimpleAdListener splashListener) {

	}

	// 热开屏广告展示
	public boolean showHotSplash() {
		// Returns whether a hot splash was actually shown; the default false tells the caller that
		// nothing was displayed.
		return false;
	}

	public void removeSplash(Context currentActivity) {

	}

	public void initInGameFirstSceneLoadEnd(Context context) {
		// Forwards to loadAdsFirstinit, so a subclass can override just that hook to receive the
		// first-scene trigger without overriding this method.
		loadAdsFirstinit();

	}


	public void reportVideoRequest() {

	}


	public void reportVideoClick() {

	}


	public void reportVideoBack() {

	}


	public void reportVideoRequest(String sceneName) {

	}


	public void reportVideoClick(String sceneName) {

	}


	public void reportVideoBack(String sceneName) {

	}



	/**
	 * Takes no arguments and is distinct from showInsertVideo(String); callers of one do not reach
	 * an override of the other.
	 */
	public void showInsertVideo() {

	}

}
