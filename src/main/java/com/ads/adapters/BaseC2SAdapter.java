/*
 * Drives the load, bid and show life cycle of one platform's full-screen video ad, leaving the
 * actual request, load check and display to subclasses through startRequestAd, isLoaded and
 * startShowAd. All timers run on a single main-looper Handler. startloadVideo arms
 * TimeDownRunnable and handleBidder may arm BidTimeDownRunnable, while the subclass reports back
 * through notifyRequestAdSuccess, notifyRequestAdFail or notifyBidPrice, which cancel those
 * timers. mState gates the failure paths so that a timeout and a late failure do not both report.
 * Results reach coreListener, and after a close the adapter reloads itself unless it bids or
 * isNewGroup holds.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renronex.utils.AdManager;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.FullScreenViewUtil;
import com.renronex.utils.LogUtil;
import com.common.common.utils.PriceFormatUtils;
import com.utils.AdsBidType;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import bidding2.BidRequest;
import ad.callbacks.VideoAdListener;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseC2SAdapter extends PlatformAdsAdapter {
    /**
     * Consecutive load failures, raised by setLoadFail and reset to 0 by notifyAdSuccess;
     * startloadVideo refuses to start once this exceeds mMaxReqFailTimes.
     */
    private int mFailTime = 0;
    /**
     * Failure cap whose default is large enough to act as no cap; the constructor replaces it only
     * with a positive configured value. With a cap of 3, loads are refused once four failures in a
     * row have occurred.
     */
    private double mMaxReqFailTimes = 9.999999E6D;
    /**
     * Set by stopLoad; while true, startloadVideo marks the state failed and returns without
     * requesting.
     */
    private boolean mStopLoad = false;
    protected VideoAdListener coreListener;
    /**
     * Start time of the current request, used by notifyRequestAdSuccess, notifyRequestAdFail and
     * notifyWFRequestAdSuccessWithTimeOut to measure elapsed time.
     */
    private long mFirstRequestTime;
    /**
     * Bound to the main looper, so every timer, delayed result and reload posted here runs on the
     * UI thread.
     */
    private Handler mHandler;
    /**
     * Keeps notifyCloseVideoAd from handling the same close twice; addFullScreenView clears it for
     * each new show.
     */
    protected boolean isVideoClose;
    /**
     * Seconds since the epoch when the video started, or 0 when no close report is pending.
     */
    private long videoShowTime = 0;
    private FullScreenViewUtil fullScreenViewUtil = null;
    /**
     * Fires when a request outlives getReqOutTime. For a non-preloaded bid it first posts a zero
     * price so the auction does not wait. The state check then stops it if success or failure was
     * already delivered. Otherwise the load is marked failed: C2S requests go to
     * requestC2STimeOut, and the rest report a timeout failure, with S2S adapters also finished.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            LogUtil.LogDByDebug("TimeDownRunnable run video : " + adPlatConfig.platId);
            // Bidding 超时了 需要回调bidprice 竞价失败参与
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0f);
                if (coreListener != null)
                    coreListener.onBidPrice(BaseC2SAdapter.this);
            }
            if (mState != STATE_REQUEST) {
                LogUtil.LogD(this.getClass().getSimpleName() + "video time out 已触发过回调，不重复接收");
                return;
            }
            setLoadFail("time out");
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
            } else {
                reportTimeOutFail();
                if (coreListener != null)
                    coreListener.onVideoAdFailedToLoad(BaseC2SAdapter.this, "time out");
                if (getBiddingType() == AdsBidType.S2S)
                    finish();
            }
        }
    };
    /**
     * Bid-only timeout armed by handleBidder for preloaded C2S bids. It sets isBidTimeOut, which
     * makes notifyBidPrice ignore any later price, and reports a zero bid.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        public void run() {
            isBidTimeOut = true;
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run video : " + adPlatConfig.platId);
            setBidAdPrice(0f);
            if (coreListener != null)
                coreListener.onBidPrice(BaseC2SAdapter.this);
            recordAdReqInterReceiveMessage(false);
        }
    };
    /**
     * 广告已关闭后再次收到关闭回调时是否重新加载
     */
    private volatile boolean needOnHiddenReLoad = false;
    /**
     * Posted by reLoad; on the UI thread it refreshes config, restarts loading and then clears
     * reloading.
     */
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setNewConfig();
                    startloadVideo();
                    reloading = false;
                }
            });
        }
    };

    /**
     * A positive adzTionConfig.maxReqFailTimes replaces the default failure cap; zero or a
     * negative value keeps the default.
     */
    public BaseC2SAdapter(Context ctx, VideoAdConfig adzConfig, AdPlatConfig adzTionConfig, VideoAdListener listener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adzTionConfig;
        this.coreListener = listener;
        mHandler = new Handler(Looper.getMainLooper());
        double maxReqFailTimes = adzTionConfig.maxReqFailTimes;
        if (maxReqFailTimes > 0) {
            mMaxReqFailTimes = maxReqFailTimes;
        }
        mStopLoad = false;
    }

    /**
     * 延迟触发失败
     *
     * @param msg
     */
    private void delayFail(String msg) {
        // Only a request still in flight may fail; after a timeout or a success, the late error is
        // dropped.
        if (mState != STATE_REQUEST) {
            LogUtil.LogD(this.getClass().getSimpleName() + "video notifyRequestVideoAdFail 已触发过回调，不重复接收");
            return;
        }
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestVideoAdFail:" + msg);
        // Cancels the timeout so it cannot report a second failure for this request.
        mHandler.removeCallbacks(TimeDownRunnable);
        setLoadFail("fail");
        // Bidding报错回调需要设置0 竞价失败
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0f);
            if (coreListener != null)
                coreListener.onBidPrice(BaseC2SAdapter.this);
            recordAdReqInterReceiveMessage(false);
        } else {
            reportRequestAdFail(msg);
            if (coreListener != null)
                coreListener.onVideoAdFailedToLoad(BaseC2SAdapter.this, msg);
        }
        if (!isBidding()) // 上报不竞价数据
            recordAdReqInterReceiveMessage(false);
    }

    /**
     * 延迟触发成功
     */
    private void delaySuccess() {
        // Unlike failure, success is still accepted after a timeout when the adapter bids, so a
        // late bid can still end up loaded.
        if (mState != STATE_REQUEST && !isBidding()) {
            LogUtil.LogD(this.getClass().getSimpleName() + "video notifyRequestVideoAdSuccess 已触发过回调，不重复接收");
            return;
        }
        notifyAdSuccess();
    }

    /**
     * 超时后仍通知加载成功
     */
    private void delaySuccessWithStateFail() {
        // Skips the state check, so notifyAdSuccess runs even though the timeout already marked
        // the load failed.
        notifyAdSuccess();
    }

    private void notifyAdSuccess() {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestVideoAdSuccess");
        // Success resets the failure streak, so the cap in startloadVideo counts only consecutive
        // failures.
        mFailTime = 0;
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        reportRequestAdScucess();
        // Waterfall adapters count the load and record a non-bidding result here; bidding types
        // report their outcome through notifyBidPrice instead.
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
            // WF上报不竞价数据
            recordAdReqInterReceiveMessage(true);
        }
        if (coreListener != null)
            coreListener.onVideoAdLoaded(BaseC2SAdapter.this);
    }


    private void notifyOnVideoAdFailedToLoad(final String msg) {
        // Delivers the failure 300 ms later and only then sets STATE_FAIL, so the state stays as
        // the caller left it until the callback fires.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null)
                    coreListener.onVideoAdFailedToLoad(BaseC2SAdapter.this, msg);
            }
        }, 300);
    }

    private void setLoadFail(String msg) {
        mState = STATE_FAIL;
        mFailTime++;
    }

    /**
     * 结束时调用，子类可以做些清理的操作
     */
    public abstract void onFinishClearCache();

    @Override
    public abstract boolean isLoaded();

    @Override
    public void finish() {
        onFinishClearCache();
        coreListener = null;
    }

    @Override
    public double getAdPriorityPercent() {
        // Priority and percent dominate the ordering, and the platform id is added in millionths
        // as a tie-breaker: priority 1, percent 0.5 and platId 123 give 150.000123.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + (((double) adPlatConfig.platId) / 1000000);
    }

    @Override
    public Double getShowNumPercent() {
        LogUtil.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // Divides the stored count for the key adzId_platId_2 by the configured percent.
        return BaseConfigManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2") / (adPlatConfig.percent);
    }

    @Override
    public boolean handle(int value) {
        setNewConfig();
        // An ad that is already loaded is reported as a fresh request and success without a new
        // load; both paths return false.
        if (isRequestAndLoad()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }
        startloadVideo();
        return false;
    }

    @Override
    public abstract void startShowAd();

    @Override
    public void resetBidShowNumCount() {

    }

    @Override
    public void notifyClickAd() {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null)
            coreListener.onVideoAdClicked(this);
    }

    @Override
    public void notifyShowAd() {

    }

    @Override
    public void notifyShowAdError(int errorCode, String message) {
        reportShowAdError(errorCode, message);
    }

    @Override
    public void addFullScreenView() {
        // Reset here so that the close ending this show is handled exactly once.
        isVideoClose = false;
        if (fullScreenViewUtil == null)
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        // Touching the overlay is treated as a close of the video.
        fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
            @Override
            public void onTouchCloseAd() {
                LogUtil.LogDByDebug("notifyCloseVideoAd 蒙层 通知关闭");
                notifyCloseVideoAd();
            }
        });
    }

    public void notifyCloseVideoAd() {
        // A repeated close only reloads, and only when setNeedOnHiddenReLoad asked for it and the
        // adapter neither bids nor is in a new group.
        if (isVideoClose) {
            if (needOnHiddenReLoad && !isBidding() && (!isNewGroup())) {
                LogUtil.LogDByDebug("needOnHiddenReLoad true " + adPlatConfig.platId);
                reLoad(0);
            }
            return;
        }
        isVideoClose = true;
        if (fullScreenViewUtil != null)
            fullScreenViewUtil.removeFullScreenView();
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyCloseVideoAd");
        // Seconds the video was on screen, capped at 3600. videoShowTime is zeroed after
        // reporting, so one show yields one close report.
        int closeTime = PriceFormatUtils.clampMin(System.currentTimeMillis() / 1000 - videoShowTime, 0);
        if (closeTime > 3600)
            closeTime = 3600;
        LogUtil.LogD(this.getClass().getSimpleName() + " closeTime : " + closeTime);
        LogUtil.LogD(this.getClass().getSimpleName() + " videoShowTime : " + videoShowTime);
        LogUtil.LogDByDebug("canReportData " + canReportData);
        if (videoShowTime != 0 && closeTime >= 0) {
            videoShowTime = 0;
            reportIntersClose(closeTime);
        }
        // Returns to STATE_START so that the next request is allowed.
        mState = STATE_START;
        if (coreListener != null)
            coreListener.onVideoAdClosed(BaseC2SAdapter.this);
        // c2s广告关闭继续单独请求 且当前不是上层广告
        if (null != ctx && !((Activity) ctx).isFinishing() && !isBidding() &&
                (!isNewGroup())) {
            // Non-bidding adapters outside the new group reload at once while the activity is
            // alive.
            reLoad(0);
        }
    }

    public void notifyVideoStarted() {
        notifyVideoStarted(null, 0);
    }

    public void notifyVideoCompleted() {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyVideoCompleted");
        reportVideoCompletedAd();
        if (coreListener != null)
            coreListener.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String rewardType) {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyVideoRewarded");
        if (coreListener != null)
            coreListener.onVideoRewarded(this, rewardType);
    }

    @Override
    public void stopLoad() {
        // Clears every pending callback on the handler, including timeouts, delayed results and
        // reloadRunnable. mStopLoad stays set, so later startloadVideo calls fail immediately.
        mStopLoad = true;
        reloading = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public BidRequest handleBidder() {
        BidRequest bidRequest;
        // Each bidding round starts with a zero price and no bid timeout.
        isBidTimeOut = false;
        setBidAdPrice(0f);
        // 1、设置预置竞价
        bidRequest = preLoadBid();
        if (bidRequest != null)
            notifyBidPriceRequest();

        if (getBiddingType() == AdsBidType.C2S) {
            // 2、根据预置竞价结果看是否 启动计时器还是请求流程
            if (isPreLoadBid()) {
                // 启动bidding 超时逻辑
                int reqOutTime = bidRequest != null ? getReqOutTime() : 0;
                mHandler.postDelayed(BidTimeDownRunnable, reqOutTime);
            } else {
                // Non-preloaded C2S bids learn their price by loading the ad.
                startloadVideo();
            }
        }
        return bidRequest;
    }

    public abstract boolean startRequestAd();

    /**
     * 预先处理竞价，子类可直接构造竞价数据
     */
    protected BidRequest preLoadBid() {
        return null;
    }

    /**
     * 多少毫秒后 再次加载广告
     */
    @Override
    public void reLoad(long ms) {
        if (mHandler != null) {
            // Any pending reload is replaced, so repeated calls collapse into one run after the
            // latest delay.
            reloading = true;
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable, ms);
        }
    }

    public void reSetConfig(VideoAdConfig videoConfig, AdPlatConfig adPlatConfig) {
        this.adzConfig = videoConfig;
        this.adPlatConfig = adPlatConfig;

    }

    /**
     * 开始请求 包括轮询请求 注意子类接口实现
     */
    public void startloadVideo() {
        // Ends at STATE_FAIL on every refusal, or at STATE_REQUEST once a request is issued.
        mState = STATE_START;
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (mFailTime > mMaxReqFailTimes) {
                mState = STATE_FAIL;
                return;
            }
            if (mStopLoad) {
                mState = STATE_FAIL;
                return;
            }
            // bidding 不走此逻辑
            if (!isBidding() && !canReqInterAd()) {
                notifyOnVideoAdFailedToLoad("canReqInterAd false");
                return;
            }
            if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
                notifyOnVideoAdFailedToLoad("show four limit");
                return;
            }
            mFirstRequestTime = System.currentTimeMillis();
            mState = STATE_REQUEST;
            // Removing first keeps a single live timeout even when a load is restarted.
            mHandler.removeCallbacks(TimeDownRunnable);
            mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
            AdManager.getInstance().startAsyncTask(new Runnable() {
                @Override
                public void run() {
                    // A false return means the request never started. C2S adapters then answer the
                    // auction with their current price, others report a failure, and the timeout
                    // is cancelled.
                    if (startRequestAd()) {
                        // 上报
                        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                            notifyBidPriceRequest();
                        } else if (isCacheRequest()) {
                            reportRequestAd();
                        }
                        if (getBiddingType() == AdsBidType.WTF) {
                            setNumCount(0);
                        }

                    } else {
                        if (getBiddingType() == AdsBidType.C2S) {
                            if (coreListener != null)
                                coreListener.onBidPrice(BaseC2SAdapter.this);
                        } else {
                            notifyOnVideoAdFailedToLoad("start request fail");
                        }
                        mHandler.removeCallbacks(TimeDownRunnable);
                        mState = STATE_FAIL;
                    }
                }
            });
            return;
        }
        mState = STATE_FAIL;
    }

    @Override
    public void notifyRequestAdSuccess() {
        // Results arriving less than 500 ms after the request are held for 500 ms, and later ones
        // are posted with no delay. A 200 ms load therefore fires at 700 ms, while an 800 ms load
        // fires at once.
        long loadTime = System.currentTimeMillis() - mFirstRequestTime;
        loadTime = loadTime >= 500 ? 0 : 500;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, loadTime);
    }

    @Override
    public void notifyRequestAdFail(final String msg) {
        // Same 500 ms rule as for success before delayFail runs.
        long loadTime = System.currentTimeMillis() - mFirstRequestTime;
        loadTime = loadTime >= 500 ? 0 : 500;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(msg);
            }
        }, loadTime);
    }

    public void notifyVideoStarted(String scene, int is_incentive) {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyVideoStarted");
        // Stored in seconds to match the close-time arithmetic in notifyCloseVideoAd.
        videoShowTime = System.currentTimeMillis() / 1000;

        reportShowAd(scene, is_incentive);
        if (coreListener != null)
            coreListener.onVideoStarted(this);
    }

    public void notifyWFRequestAdSuccessWithTimeOut() {
        // Within the timeout, success takes the normal guarded path. Afterwards it is still
        // delivered on the main thread, bypassing the state check.
        if ((System.currentTimeMillis() - mFirstRequestTime) < getReqOutTime()) {
            notifyRequestAdSuccess();
        } else {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                delaySuccessWithStateFail();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delaySuccessWithStateFail();
                    }
                });
            }
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String winnerAdapterName,
                                 Map<String, Object> extraInfo) {
        // Set before forwarding, so checkReceiveBidResult will not deliver the result a second
        // time.
        isReceiveBidResult = true;
        super.receiveBidResult(isWin, winnerPrice, winnerAdapterName, extraInfo);
    }

    @Override
    public void checkReceiveBidResult(boolean isWin, double winnerPrice, String loseReason,
                                      Map<String, Object> extraInfo) {
        LogUtil.LogDByDebug("win " + isWin + " winnerPrice " + winnerPrice + " loseReason " + loseReason
                + " pladId " + adPlatConfig.platId + " isReceiveBidResult " + isReceiveBidResult);
        // Only a result not already received is forwarded, with loseReason passed in the
        // winner-adapter argument.
        if (!isReceiveBidResult) {
            receiveBidResult(isWin, winnerPrice, loseReason, extraInfo);
        }
    }

    @Override
    public void requestTimeOut() {

    }

    public void setNeedOnHiddenReLoad(boolean needReload) {
        this.needOnHiddenReLoad = needReload;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected boolean isNewGroup() {
        int adzCode = adzConfig.reqOpzRule;
        // Adapters matching this rule do not reload themselves after a close.
        return adzCode == 777 || adzCode == 666 || adzConfig.adzCode.contains("VIDEO8");
    }

    public void notifyBidPrice(double price) {
        // 超时且不等待Bidding结果
        if (!isBidding() || isBidTimeOut || isTimeOut) {
            return;
        }
        if (getBiddingType() == AdsBidType.C2S) {
            // Cancels both timers so that a price arriving in time is not followed by a timeout
            // report.
            mHandler.removeCallbacks(BidTimeDownRunnable);
            mHandler.removeCallbacks(TimeDownRunnable);
        }
        LogUtil.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);
        setBidAdPrice(price);
        // At or above the floor, the bid stands. Below the floor but positive, it is reported,
        // then settled as a loss against the floor plus up to 0.01, and the stored price drops to
        // 0: floor 1.0 and price 0.8 lose to a winner price between 1.0 and 1.01. A price of 0 or
        // less is reported as a failure.
        if (price >= floorPrice) {
            notifyBidPriceRequestSuccess();
        } else {
            if (price > 0) {
                notifyBidPriceRequestSuccess();
                receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
            } else {
                notifyReportBidPriceRequestFail("price 0");
            }
            setBidAdPrice(0f);
        }
        // onBidPrice fires in every case that passes the first check.
        if (coreListener != null)
            coreListener.onBidPrice(BaseC2SAdapter.this);
    }

    public void notifyRequestAdSuccess(double price) {
        notifyBidPrice(price);
    }
}
