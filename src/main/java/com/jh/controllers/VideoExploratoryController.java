/*
 * Controls one video price-exploration group. The constructor loads "video" adapter classes and
 * initialises the group and bidding. Reflected adapters report through VideoAdListener; playback
 * events go to VideoPlaybackListener, and load and state changes go to AdStateListener. At the end
 * of each group request, notifyGroupRequestEnd either reports success or counts a failed try and
 * schedules a retry by group type and depth. show and exploratoryAdvanceShow post a show timeout
 * that onVideoStarted cancels. A close reloads the group unless it came from an advance show or a
 * request is already pending.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;

import com.ads.adapters.BaseC2SAdapter;
import com.ads.adapters.PlatformAdsAdapter;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.LogUtil;
import com.utils.ExploratoryPriceRequestStatus;
import ad.callbacks.AdStateListener;
import ad.callbacks.VideoAdListener;
import ad.callbacks.VideoPlaybackListener;
import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 提供 视频 组逻辑
 */
public class VideoExploratoryController extends GroupExploratoryController implements VideoAdListener {

    private String TAG = "DAUVideoExploratoryController";
    private VideoPlaybackListener callbackListener;
    private AdStateListener dauExploratoryAdListener;
    private Context ctx;
    /**
     * Starts at construction time, so a click within the first second after construction is also
     * filtered.
     */
    private long lastReportPlatformClickTime = System.currentTimeMillis();

    public VideoExploratoryController(VideoAdConfig videoConfig, Context ctx, VideoPlaybackListener callbackListener, AdStateListener dauExploratoryAdListener) {
        super();
        this.config = videoConfig;
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        this.dauExploratoryAdListener = dauExploratoryAdListener;
        AdType = "video";
        adapters = (List) AdsSdkController.getInstance().getAdapterClass().get(AdType);
        super.init(ctx);
        initBid(ctx);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

    /**
     * Fakes a close with a null adapter, posted to the handler so it runs after the current call
     * returns; the show paths use it so the caller gets a close when nothing was shown.
     */
    private void notifyExploratoryVideoAdClosed() {
        log("notifyExploratoryOnCloseAdOnce 提前展示：" + isOutAdvanceShowController());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onVideoAdClosed(null);
            }
        });
    }


    @Override
    public void close() {
        super.close();
    }

    /**
     * On failure the state listener is told and the advance flag is cleared, so onVideoAdClosed
     * goes back to its normal reload rule.
     */
    protected void exploratoryAdvanceShow() {
        log("try advance show ");
        tryExploratoryAdvanceShow(new ShowCallback() {
            @Override
            public void onAdFailedToShow(String msg) {
                log("提前展示失败 error " + msg);
                setVideoStateCallBack();
                setOutAdvanceShowController(false);
            }

            @Override
            public void onAdSuccessShow() {
                log("提前展示动作成功发起 onAdSuccessShow ");
                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
            }
        });
    }

    @Override
    public PlatformAdsAdapter newDAUAdsdapter(Class<?> cla, AdPlatConfig ADPlatConfigMine) {
        try {
            // Adapter classes need a public constructor taking (Context, VideoAdConfig,
            // AdPlatConfig, VideoAdListener); failures are printed and give null.
            Constructor<?> con = cla.getConstructor(Context.class, VideoAdConfig.class, AdPlatConfig.class, VideoAdListener.class);
            return (BaseC2SAdapter) con.newInstance(ctx, config, ADPlatConfigMine, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void notifyGroupRequestEnd() {
        log("notifyGroupRequestEnd AdState " + AdState + " adzCode：" + config.adzCode + " " + getExploratoryPriceMode() + " groupType " + config.groupType + " isCanStartRetryRequest " + isCanStartRetryRequest() + " isMinimumExploratoryPriceGroup " + isMinimumExploratoryPriceGroup()
                + " getCurrentTryTimes " + getCurrentTryTimes() + " getExploratoryPriceRequestStatus " + getExploratoryPriceRequestStatus());
        // 判断是否属于重试加载，还是按照普通加载
        if (isLoadBidStatus() || isLoaded()) {
            log("1 notifyGroupRequestEnd load true bestPrice " + getBestPrice());
            resetCurrentTryTimes();
            setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST_SUCCESS);
            if (dauExploratoryAdListener != null) {
                dauExploratoryAdListener.onAdLoadSuccess(this);
            }
            return;
        } else {
            addCurrentTryTimes();
            if (config.groupType == 1) {
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                // The counter was raised just above, so the delay grows with each failure: 1 try
                // waits 30000 ms, 2 wait 60000 ms, 3 wait 90000 ms.
                int delayTime = 30000 * getCurrentTryTimes();
                log("2 notifyGroupRequestEnd load false nextRequestTime " + delayTime);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAdapters();
                    }
                }, delayTime);
            } else {
                // Checked after the increment, so while retry is allowed, a counter of 1 or 2
                // retries at once and the next failure falls through.
                if (isCanStartRetryRequest() && getCurrentTryTimes() <= 2) {//正在重试请求
                    log("4 notifyGroupRequestEnd load false");
                    setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestAdapters();
                        }
                    });
                } else {
                    // Higher groups stop with status DEFAULT, which lets a later close restart
                    // them; the lowest group keeps retrying every 30 s.
                    if (!isMinimumExploratoryPriceGroup()) {
                        log("6 notifyGroupRequestEnd load false 请求结束 getCurrentTryTimes " + getCurrentTryTimes());
                        setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.DEFAULT);
                    } else {
                        log("5 最底层探价组 重请求失败需间隔30s继续请求 ");
                        setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestAdapters();
                            }
                        }, 30000L);
                    }
                }
            }
            // Failure is reported on every failing branch, even when a retry has just been
            // scheduled.
            if (dauExploratoryAdListener != null) {
                dauExploratoryAdListener.onAdLoadFail("load error", this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBidPrice(BaseC2SAdapter adapter) {
        super.onAdBidPrice(adapter);
        // Only adapters that requested and loaded in one step raise a state callback on a bid
        // price.
        if (adapter != null && adapter.isRequestAndLoad()) {
            setVideoStateCallBack();
        }
    }

    @Override
    public void onVideoAdClicked(BaseC2SAdapter ad) {
        callbackListener.onVideoAdClick();
    }

    @Override
    public void onVideoAdClosed(BaseC2SAdapter ad) {
        log("onVideoAdClosed 提前展示：" + isOutAdvanceShowController());
        super.onAdClosed(ad);
        callbackListener.onVideoAdClosed();
        if (dauExploratoryAdListener != null) {
            dauExploratoryAdListener.onAdClose(this);
        }
        // Reloads only when no request is pending (status DEFAULT) and the close did not come from
        // an advance show; the flag is then cleared for the next close.
        if (isExploratoryPriceRequestDefault() && !isOutAdvanceShowController()) {
            setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
            requestAdapters();
        }
        setOutAdvanceShowController(false);
    }

    @Override
    public void onVideoAdFailedToLoad(BaseC2SAdapter ad, String error) {
        super.onAdFailedToLoad(ad, error);
        // Only bidding adapters trigger a state callback on failure.
        if (ad.isBidding()) {
            setVideoStateCallBack();
        }
    }

    @Override
    public void onVideoAdLoaded(BaseC2SAdapter ad) {
        if (ad != null) {
            log("video onVideoAdLoaded  adapter getAdPrice " + ad.getAdPrice() + " plat：" + ad.getAdPlatId());
        }

        super.onAdLoaded(ad);
        setVideoStateCallBack();
    }

    @Override
    public void onVideoCompleted(BaseC2SAdapter ad) {
        callbackListener.onVideoCompleted();
    }

    @Override
    public void onVideoRewarded(BaseC2SAdapter ad, String param) {
        callbackListener.onVideoRewarded(param);
    }

    @Override
    public void onVideoStarted(BaseC2SAdapter ad) {
        if (ad != null) {
            log("video show onVideoStarted  adapter getAdPrice " + ad.getAdPrice() + " plat：" + ad.getAdPlatId());
        }
        callbackListener.onVideoStarted();
        // The video really started, so the show-timeout check posted on show is cancelled.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
    }

    @Override
    public void pause() {
        super.pause();
    }


    public void reportVideoBack() {
        if (config == null) return;
        super.reportPlatformBack();
    }

    public void reportVideoClick() {
        // Throttles clicks to one report per 1000 ms: clicks at 0 ms and 400 ms send one report, a
        // click at 1000 ms sends another.
        if (config != null && System.currentTimeMillis() - lastReportPlatformClickTime >= 1000) {
            log("DAUVideoExploratoryController reportVideoClick 点击上报");
            lastReportPlatformClickTime = System.currentTimeMillis();
            super.reportPlatformClick();
        } else {
            log("DAUVideoExploratoryController reportVideoClick 过滤点击");
        }
    }

    public void reportVideoRequest() {
        if (config == null) return;
        super.reportPlatformRequest();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void setVideoStateCallBack() {
        if (dauExploratoryAdListener != null) {
            dauExploratoryAdListener.onVideoStateCallBack();
        }
    }

    public void show() {
        // Both a failed show and an unloaded group end in a posted fake close plus a state
        // callback, so the caller is never left waiting.
        if (isLoaded()) {
            log(" show ");
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String msg) {
                    notifyExploratoryVideoAdClosed();
                    log("onAdFailedToShow error " + msg);
                    setVideoStateCallBack();
                }

                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        } else {
            log(" show false to load ");
            notifyExploratoryVideoAdClosed();
            setVideoStateCallBack();
        }
    }

}
