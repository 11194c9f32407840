/*
 * Drives video ads with reward callbacks. It builds each platform adapter by reflection with
 * itself as the adapter's listener, shows a loaded ad through the group controller, and forwards
 * adapter events to the app's VideoPlaybackListener. setVideoStateCallBack turns the current load
 * state into a single loaded or failed call, and is used after loads, bid prices and failed shows.
 * Platform clicks are reported at most once per second.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;

import com.renronex.utils.LogUtil;
import com.ads.adapters.BaseC2SAdapter;
import com.ads.adapters.PlatformAdsAdapter;
import com.jh.sdk.AdsSdkController;
import ad.callbacks.VideoAdListener;
import ad.callbacks.VideoPlaybackListener;
import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;

import java.util.List;

/**
 * 用于管理video广告
 */
public class DAUVideoController extends DauGroupController implements VideoAdListener {
    String tag = "DAUVideoController";
    Context context;
    VideoPlaybackListener videoCallback;
    // 上次点击上报时间
    private long lastReportPlatformClickTime = System.currentTimeMillis();

    @SuppressWarnings("deprecation")
    public DAUVideoController(VideoAdConfig config, Context context, VideoPlaybackListener VcB) {
        // The config, ad type and the adapter class list for "video" are all set before super.init
        // and initBid run.
        this.config = config;
        this.context = context;
        this.videoCallback = VcB;
        AdType = "video";
        config.AdType = AdType;
        adapters = (List) AdsSdkController.getInstance().getAdapterClass().get(AdType);
        super.init(context);
        initBid(context);
    }

    private void log(String msg){
        LogUtil.LogDByDebug(tag + "-" + AdType + "-" + msg);
    }

    @Override
    public PlatformAdsAdapter newDAUAdsdapter(Class<?> adapter, AdPlatConfig platConfig) {
        PlatformAdsAdapter mAdapter = null;
        try {
            mAdapter = ((BaseC2SAdapter) adapter.getConstructor(
                    Context.class, VideoAdConfig.class, AdPlatConfig.class, VideoAdListener.class)
                    .newInstance(context, config, platConfig, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAdapter;
    }


    public void show() {
        // When nothing is loaded, the listener gets a close followed by a load failure with an
        // empty message, because setVideoStateCallBack sees isLoaded as false.
        if (isLoaded()) {
            log(" show ");
            super.show(new DauGroupController.ShowListener() {
                @Override
                public void onAdFailedToShow(String error) {
                    log("onAdFailedToShow error " + error);
                    videoCallback.onVideoAdClosed();
                    setVideoStateCallBack();
                }

                @Override
                public void onAdSuccessShow() {
                    // onVideoStarted cancels TimeShowRunnable, so it runs only if playback never
                    // starts within the show timeout.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                    mHandler.postDelayed(RequestAdRunnable, delayRequestMs);// 展示后就预加载
                }
            });

        } else {
            log(" show false to load ");
            videoCallback.onVideoAdClosed();
            setVideoStateCallBack();
        }
    }

    public void reportVideoClick(){
        // 间隔时间内的点击会被过滤
        if (config == null || System.currentTimeMillis() - lastReportPlatformClickTime < 1000){
            log("DAUVideoController reportVideoClick 过滤点击");
            return;
        }
        log("DAUVideoController reportVideoClick 点击上报");
        lastReportPlatformClickTime = System.currentTimeMillis();
        super.reportPlatformClick();
    }

    public void reportVideoRequest(){
        if (config == null){
            return;
        }
        super.reportPlatformRequest();
    }

    public void reportVideoBack(){
        if (config == null){
            return;
        }
        super.reportPlatformBack();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onBidPrice(BaseC2SAdapter baseAdapter) {
        // The group controller handles the price first, and the state callback fires only when the
        // adapter reports isRequestAndLoad.
        super.onAdBidPrice(baseAdapter);
        if (baseAdapter == null){
            return;
        }
        if (baseAdapter.isRequestAndLoad()){
            setVideoStateCallBack();
        }
    }

    @Override
    public void onVideoStarted(BaseC2SAdapter baseAdapter) {
        log("onVideoStarted");
        videoCallback.onVideoStarted();
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
    }

    @Override
    public void onVideoRewarded(BaseC2SAdapter baseAdapter, String reward) {
        videoCallback.onVideoRewarded(reward);
    }

    @Override
    public void onVideoAdFailedToLoad(BaseC2SAdapter baseAdapter, String error) {
        super.onAdFailedToLoad(baseAdapter, error);
    }

    @Override
    public void onVideoAdClosed(BaseC2SAdapter baseAdapter) {
        // The app is told about the close first, and then the group controller handles it.
        videoCallback.onVideoAdClosed();
        super.onAdClosed(baseAdapter);
    }

    @Override
    public void onVideoCompleted(BaseC2SAdapter baseAdapter) {
        videoCallback.onVideoCompleted();
    }

    @Override
    public void onVideoAdClicked(BaseC2SAdapter baseAdapter) {
        log(" onVideoAdClicked ");
        videoCallback.onVideoAdClick();
    }

    @Override
    public void onVideoAdLoaded(BaseC2SAdapter baseAdapter) {
        super.onAdLoaded(baseAdapter);
        setVideoStateCallBack();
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
    public void setVideoStateCallBack() {
        if (isLoaded()) {
            videoCallback.onVideoAdLoaded();
        } else {
            videoCallback.onVideoAdFailedToLoad("");
        }
    }

}
