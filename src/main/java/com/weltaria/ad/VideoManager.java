/*
 * Loads one rewarded video ad through the Google Mobile Ads SDK and reports to the game whether it
 * can be played. initVideo creates the ad object, attaches the listener and starts the first load.
 * The listener then sets mVideoLoaded and the video button status on load or failure, and reloads
 * either when the ad is closed or one minute after a failed load. It also forwards rewards through
 * CallbackDispatcher. showVideo plays the ad only while it is loaded and clears the flag, so each
 * loaded ad is shown once. Lifecycle calls reach the ad only after initVideo has created it.
 */
package com.weltaria.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.common.common.UserApp;

import game.callback.CallbackDispatcher;

public class VideoManager extends VideoManagerTemplate {

	private static final String TAG = "Video Admob";
	
	private static final int FLAG_VIDEO_DISABLE = 1;
	private static final int FLAG_VIDEO_ENABLE = 2;
	
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static VideoManager videoManager = null;
	private Context ctx;
	private RewardedVideoAd mVideoAd = null;
	/**
	 * True from onRewardedVideoAdLoaded until the next showVideo or failed load; isVideoReady and
	 * showVideo both read it.
	 */
	private boolean mVideoLoaded = false;
	public static VideoManager getInstance(){
		if(videoManager==null){
			videoManager = new VideoManager();
		}
		return videoManager;
	}
	
	public void initVideo(Context ctx) {
		// When videos are disallowed, ctx and mVideoAd stay null, so isVideoReady returns false
		// and the lifecycle methods do nothing.
		if(!isAllowShowVideo()){
			UserApp.LogD(TAG, "initVideo不显示视频按钮");
			return;
		}
		this.ctx = ctx;
		UserApp.LogD("admob 初始化Video");

		// 初始化视频状态
		CallbackDispatcher.getInstance().setVideoButtonStatus(FLAG_VIDEO_DISABLE);

		mVideoAd = MobileAds.getRewardedVideoAdInstance(ctx);
		mVideoAd.setRewardedVideoAdListener(videoAdListener);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		mVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", adRequest);
	}
	
	RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener() {
		
		@Override
		public void onRewardedVideoStarted() {
			UserApp.LogD("admob RewardedVideoStarted");
		}
		
		@Override
		public void onRewardedVideoAdOpened() {
			UserApp.LogD("admob RewardedVideoOpened");
		}
		
		@Override
		public void onRewardedVideoAdLoaded() {
			UserApp.LogD("admob RewardedVideoLoaded");
			CallbackDispatcher.getInstance().setVideoButtonStatus(FLAG_VIDEO_ENABLE);
			mVideoLoaded = true;
		}
		
		@Override
		public void onRewardedVideoAdLeftApplication() {
			UserApp.LogD("admob RewardedVideoAdLeftApplication");
		}
		
		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode) {
			UserApp.LogD("RewardedVideoAdFailedToLoad = " + errorCode);
			CallbackDispatcher.getInstance().setVideoButtonStatus(FLAG_VIDEO_DISABLE);
			mVideoLoaded = false;
			
			// retry loading after one minute
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
				}
			}, 1*60*1000L);
		}
		
		@Override
		public void onRewardedVideoAdClosed() {
			UserApp.LogD("admob RewardedVideoAdClosed");
			// Requests the next ad right away; mVideoLoaded stays false until
			// onRewardedVideoAdLoaded sets it again.
			mVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
		}
		
		@Override
		public void onRewarded(RewardItem reward) {
			UserApp.LogD("admob Rewarded");
			// Reward delivery is passed on to the game through CallbackDispatcher with the current
			// videoFlag.
			CallbackDispatcher.getInstance().notifyVideoPlayed(videoFlag);
		}
	};

	public boolean isVideoReady(Context ctx) {
		if(!isAllowShowVideo()){
			UserApp.LogD(TAG, "isVideoReady不显示视频按钮");
			return false;
		}
		
		if(mVideoAd != null){
			UserApp.LogD("admob isVideoReady");
			UserApp.LogD("admob isVideoReady2");
			return mVideoLoaded;
		}
		return false;
	}

	public void showVideo(Context ctx,int index) {
		super.showVideo(ctx, index);
		UserApp.LogD("admob showVideo");
		if (mVideoLoaded) {
			mVideoAd.show();
			// Cleared right after show, so a second showVideo call cannot replay the same ad
			// before a new one loads.
			mVideoLoaded = false;
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		if(mVideoAd != null){
			// Uses the Context saved by initVideo, because the lifecycle methods receive none.
			mVideoAd.resume(ctx);
		}
	}

	@Override
	public void onPause() {
		if(mVideoAd != null){
			mVideoAd.pause(ctx);
		}
	}

	@Override
	public void onDestory() {
		if(mVideoAd != null){
			mVideoAd.destroy(ctx);
		}
	}

}
