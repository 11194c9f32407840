/*
 * Drives video ads for one ad zone. It builds each adapter class registered under "video" by
 * reflection, with this controller as the listener. Adapter events go to the caller's
 * VideoPlaybackListener, and load, bid, close and start events also go to the inherited
 * AdController handlers. show() only asks the base class to display when isLoaded() is true. When
 * nothing is loaded, or display fails, the caller gets a close followed by the current load state.
 * A timer runnable posted after a successful show is cancelled once an adapter reports the video
 * started.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ads.adapters.PlatformAdsAdapter;
import com.ads.adapters.BaseC2SAdapter;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.LogUtil;
import ad.callbacks.VideoAdListener;
import ad.callbacks.VideoPlaybackListener;
import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;

import java.lang.reflect.Constructor;

public class ClusterVideoController extends AdController implements VideoAdListener {
    //普通视频的加载
    Context context;
    String logTag = "DAUClusterVideoController";
    VideoPlaybackListener callbackListener;
    /**
     * Starts at construction time, so a reportVideoClick in the first second after the controller
     * is built is filtered out too.
     */
    private long lastReportPlatformClickTime = System.currentTimeMillis();

    public ClusterVideoController(VideoAdConfig config, Context ctx, VideoPlaybackListener callbackListener) {
        this.config = config;
        this.context = ctx;
        this.callbackListener = callbackListener;

        this.AdType = "video";
        // Adapters are looked up while AdType is still "video", so a "VIDEO3" zone uses the video
        // adapter classes but is labelled "custom_video" in config and in log lines.
        adapters = AdsSdkController.getInstance().getAdapterClass().get(AdType);
        if (TextUtils.equals(config.adzCode, "VIDEO3")) {
            AdType = "custom_video";
        }
        config.AdType = AdType;
        super.init(ctx);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(logTag + "-" + AdType + "-" + msg);
    }

    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    /**
     * Reflection requires a public (Context, VideoAdConfig, AdPlatConfig, VideoAdListener)
     * constructor returning a BaseC2SAdapter. On failure it returns null.
     */
    @Override
    public PlatformAdsAdapter newDAUAdsdapter(Class<?> _class, AdPlatConfig adPlatConfig) {
        try {
            Constructor<?> constructor = _class.getConstructor(new Class[]{
                    Context.class,
                    VideoAdConfig.class,
                    AdPlatConfig.class,
                    VideoAdListener.class,
            });
            // Passing this makes the controller receive every VideoAdListener callback of the new
            // adapter.
            BaseC2SAdapter adapter = (BaseC2SAdapter) constructor.newInstance(new Object[]{
                    context, config, adPlatConfig, this
            });
            return adapter;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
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
    public void onBidPrice(BaseC2SAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onVideoAdClicked(BaseC2SAdapter adapter) {
        callbackListener.onVideoAdClick();
    }

    @Override
    public void onVideoAdClosed(BaseC2SAdapter adapter) {
        // The caller hears about the close before the base class handles it.
        callbackListener.onVideoAdClosed();
        super.onAdClosed(adapter);
    }

    @Override
    public void onVideoAdFailedToLoad(BaseC2SAdapter adapter, String error) {
        super.onAdFailedToLoad(adapter, error);
    }

    @Override
    public void onVideoAdLoaded(BaseC2SAdapter adapter) {
        super.onAdLoaded(adapter);
        // Reports the overall state from isLoaded() rather than this adapter's own result.
        setVideoStateCallBack();
    }

    @Override
    public void onVideoCompleted(BaseC2SAdapter adapter) {
        callbackListener.onVideoCompleted();
    }

    @Override
    public void onVideoRewarded(BaseC2SAdapter adapter, String item) {
        callbackListener.onVideoRewarded(item);
    }

    @Override
    public void onVideoStarted(BaseC2SAdapter adapter) {
        callbackListener.onVideoStarted();

        // Cancels the show timer posted in onAdSuccessShow, because the video has actually
        // started.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        super.onAdStarted(adapter);
    }

    @Override
    public void pause() {
        super.pause();
    }

    public void reportVideoBack() {
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    public void reportVideoClick() {
        // The timestamp moves only on accepted clicks. Example: with clicks at 0, 500 and 1000 ms,
        // the 500 ms click is dropped (500 < 1000) and the 1000 ms click passes (1000 - 0 is not <
        // 1000).
        if (config == null || System.currentTimeMillis() - lastReportPlatformClickTime < 1000) {
            log("DAUClusterVideoController reportVideoClick 过滤点击");
            return;
        }
        log("DAUClusterVideoController reportVideoClick 点击上报");
        lastReportPlatformClickTime = System.currentTimeMillis();
        super.reportPlatformClick();
    }

    public void reportVideoRequest() {
        if (config == null) {
            return;
        }
        super.reportPlatformRequest();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void setVideoStateCallBack() {
        if (isLoaded()) {
            callbackListener.onVideoAdLoaded();
        } else {
            // An empty message is passed, since no adapter error is available here.
            callbackListener.onVideoAdFailedToLoad("");
        }
    }

    public void show() {
        if(isLoaded()){
            log(" show ");

            super.show(new AdShowListener() {

                @Override
                public void onAdFailedToShow(String error) {
                    log("onAdFailedToShow error " + error);
                    callbackListener.onVideoAdClosed();
                    setVideoStateCallBack();
                }

                @Override
                public void onAdSuccessShow() {
                    // Arms TimeShowRunnable after getShowOutTime() ms; onVideoStarted removes it
                    // if playback begins first.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }

            });
        }else{
            log(" show false to load ");
            callbackListener.onVideoAdClosed();
            setVideoStateCallBack();
        }
    }



}
