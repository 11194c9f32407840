/*
 * Base for interstitial adapters that runs one load cycle through the states START, REQUEST, then
 * SUCCESS or FAIL. A timeout task guards the cycle on a main-looper handler. The result goes
 * either to coreListener.onBidPrice for client-side (C2S) bidding or to the receive-success and
 * receive-failure callbacks. Subclasses implement startRequestAd, isLoaded, startShowAd and
 * onFinishClearCache, and report SDK events through the notify methods. Whichever of timeout,
 * success or failure changes the state first wins, except that bidding success skips the state
 * check. A show is reported once per successful load, and a close reports the shown duration.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import bidding2.BidRequest;
import ad.callbacks.AdLifecycleListener;
import com.renronex.utils.AdManager;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.FullScreenViewUtil;
import com.renronex.utils.LogUtil;
import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

public abstract class InterstitialAdapterBase extends PlatformAdsAdapter {
    /**
     * Set by a successful load and cleared by the first notifyShowAd, so each load reports one
     * show.
     */
    private boolean canReportShow = false;
    private FullScreenViewUtil fullScreenViewUtil = null;
    protected AdLifecycleListener coreListener;

    /**
     * Stops notifyCloseAd from running twice for one show; addFullScreenView sets it back to
     * false.
     */
    protected boolean isInterClose;
    /**
     * Start time of the current load in milliseconds. The 500 ms minimum callback delay and the
     * waterfall timeout check are both measured from it.
     */
    private long mFirstRequestTime;
    //插屏展示时间，用于上报关闭时间
    private long intersShowTime = 0;
    /**
     * Set by stopLoad; startLoadInter then fails immediately until a new instance is created.
     */
    private boolean mStopLoad = false;

    // 超时任务
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted only by handleBidder for preload C2S bidding. It reports a zero price so the
            // auction can go on without this adapter.
            isBidTimeOut = true;
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run inter : " + adPlatConfig.platId);
            setBidAdPrice(0);
            if (null != coreListener) {
                coreListener.onBidPrice(InterstitialAdapterBase.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };

    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs getReqOutTime milliseconds after startLoadInter unless a success or failure
            // callback removed it first.
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            LogUtil.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);
            // A bidding adapter that is not a preload bid has its price zeroed even if a callback
            // already arrived.
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (null != coreListener) {
                    coreListener.onBidPrice(InterstitialAdapterBase.this);
                }
            }
            // A success or failure already moved the state out of REQUEST, so this timeout is
            // ignored.
            if (mState != STATE_REQUEST) {
                LogUtil.LogD(
                        getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }
            // Setting FAIL here makes a later delayFail return early. A later delaySuccess still
            // passes only while bidding.
            setLoadFail("time out");
            // A non-preload C2S timeout goes to requestC2STimeOut. The other types report a
            // timeout failure, and an S2S adapter also finishes, which clears its cache and drops
            // the listener.
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
            } else {
                reportTimeOutFail();
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(InterstitialAdapterBase.this, "time out");
                }
                if (getBiddingType() == AdsBidType.S2S) {
                    finish();
                }
            }
        }
    };

    /**
     * 直接加载
     */
    public void startLoadInter() {
        mState = STATE_START;
        // After stopLoad the state moves from START straight to FAIL with no callback.
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        // Non-bidding adapters must pass the shared interstitial request check. Failures are
        // delivered through the 300 ms delayed path.
        if (!isBidding() && !canReqInterAd()) {
            notifyOnReceiveAdFailed("canReqInterAd false");
            return;
        }
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            notifyOnReceiveAdFailed("show four limit");
            return;
        }
        // The start time is stored before the timeout is posted so that the delay calculations
        // stay consistent with it.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());

        // startRequestAd runs on a background task. A false result removes the timeout and marks
        // FAIL. C2S then reports its current bid price, and the other types report a receive
        // failure.
        AdManager.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                if (startRequestAd()) {
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else {
                        if (isCacheRequest()) {
                            reportRequestAd();
                        }
                    }
                    if (getBiddingType() == AdsBidType.WTF) {
                        setNumCount(0);
                    }
                } else {
                    if (getBiddingType() == AdsBidType.C2S) {
                        if (null != coreListener) {
                            coreListener.onBidPrice(InterstitialAdapterBase.this);
                        }
                    } else {
                        notifyOnReceiveAdFailed("startRequestAd false");
                    }
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                }
            }
        });
    }

    public abstract boolean startRequestAd();

    /**
     * Created on the main looper in the constructor. Timeouts, reloads and all delayed callbacks
     * share it, and stopLoad clears it.
     */
    private Handler mHandler;

    /**
     * Reloads on the UI thread: it refreshes the config, starts a new load, then clears the
     * reloading flag. The context must be an Activity.
     */
    public Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setNewConfig();
                    startLoadInter();
                    reloading = false;
                }
            });
        }
    };

    public InterstitialAdapterBase(Context context, InterstitialConfig adzDto, AdPlatConfig adPlatConfigDto, AdLifecycleListener listener) {
        this.ctx = context;
        this.adzConfig = adzDto;
        this.adPlatConfig = adPlatConfigDto;
        this.coreListener = listener;
        mHandler = new Handler(Looper.getMainLooper());
        mStopLoad = false;
    }

    /**
     * The price overload does not mark the load as successful; it only feeds the bidding price
     * path.
     */
    public void notifyRequestAdSuccess(double price) {
        notifyBidPrice(price);
    }

    @Override
    public void notifyRequestAdSuccess() {
        // A callback that arrives soon after the request is held back to 500 ms. For example, a
        // success at 120 ms is posted with a 500 ms delay, and one at 800 ms is posted with no
        // delay.
        long timeOffset = 0;
        long requestOffset = System.currentTimeMillis() - mFirstRequestTime;
        if (requestOffset < 500) {
            timeOffset = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, timeOffset);
    }

    @Override
    public void notifyRequestAdFail(String error) {
        long timeOffset = 0;
        long requestOffset = System.currentTimeMillis() - mFirstRequestTime;
        if (requestOffset < 500) {
            timeOffset = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(error);
            }
        }, timeOffset);
    }

    private void delayFail(String error) {
        // Only the first outcome while in REQUEST is processed. Later failures, including those
        // after a timeout, are only logged.
        if (mState != STATE_REQUEST) {
            LogUtil.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + error);
        // A non-preload C2S failure counts as a zero bid, not a receive failure.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(InterstitialAdapterBase.this);
            }
            recordAdReqInterReceiveMessage(false);
        } else {
            reportRequestAdFail(error);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(InterstitialAdapterBase.this, error);
            }
        }
        if (!isBidding()) {
            recordAdReqInterReceiveMessage(false);
        }
    }

    private void setLoadFail(String error) {
        mState = STATE_FAIL;
    }

    private void delaySuccess() {

        // Bidding adapters skip the state check, so a late success is still delivered while
        // bidding.
        if (mState != STATE_REQUEST && !isBidding()) {
            LogUtil.LogD(getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
            return;
        }
        notifyAdSuccess();
    }

    /**
     * Skips every state check. Only the waterfall timeout path uses it, after the normal success
     * window has passed.
     */
    private void delaySuccessWithStateFail() {
        notifyAdSuccess();
    }

    /**
     * Removes the timeout, enables one show report and, for waterfall (WTF), records a count of 1
     * and a successful receive.
     */
    private void notifyAdSuccess() {
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(InterstitialAdapterBase.this);
        }
        reportRequestAdScucess();
        canReportShow = true;
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
            recordAdReqInterReceiveMessage(true);
        }
    }

    /**
     * The state stays unchanged until the 300 ms delay ends; then FAIL is set just before the
     * listener is told.
     */
    private void notifyOnReceiveAdFailed(String failReason) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(InterstitialAdapterBase.this, failReason);
                }
            }
        }, 300);
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null,0);
    }

    /**
     * Ignored unless a successful load came first. The show time is stored in seconds and is later
     * used to work out the close duration.
     */
    public void notifyShowAd(String bidType, int bidFloorPrice) {
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        if (!canReportShow) {
            return;
        }
        canReportShow = false;
        intersShowTime = System.currentTimeMillis() / 1000;
        if (coreListener != null) {
            coreListener.onShowAd(InterstitialAdapterBase.this);
        }
        reportShowAd(bidType, bidFloorPrice);
    }

    /**
     * Show errors are only reported; coreListener is not told.
     */
    @Override
    public void notifyShowAdError(int code, String message) {
        reportShowAdError(code, message);
    }

    /**
     * 插屏点击
     */
    @Override
    public void notifyClickAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(InterstitialAdapterBase.this);
        }
    }

    /**
     * 插屏关闭
     */
    public void notifyCloseAd() {
        // Each show closes once, whether the SDK callback or the overlay touch arrives first.
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }

        // For example, a show at 1000 s and a close at 1045 s reports 45. A gap of 5000 s is
        // capped at 3600. Nothing is reported when no show time is stored or the clock went
        // backwards.
        long currentTime = System.currentTimeMillis() / 1000;
        long time = currentTime - intersShowTime;
        if (intersShowTime != 0 && time >= 0) {
            intersShowTime = 0;
            if (time >= 3600) {
                time = 3600;
            }
            reportIntersClose((int) time);
        }
        adsOnInsertCloseNewEvent();
        // Returning to START lets the next startLoadInter begin a new cycle.
        mState = STATE_START;
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(InterstitialAdapterBase.this);
        }
    }

    @Override
    public void addFullScreenView() {
        // Each new overlay re-arms the close guard. Touching the overlay both posts the collapse
        // close and runs notifyCloseAd.
        isInterClose = false;
        if (needAddFullScreenView()) {
            if (fullScreenViewUtil == null) {
                fullScreenViewUtil = new FullScreenViewUtil(ctx);
            }
            fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {
                    LogUtil.LogDByDebug("notifyCloseAd int 蒙层 通知关闭");
                    postCollapseClose();
                    notifyCloseAd();
                }
            });
        }
    }

    /**
     * Subclasses return false to skip the full-screen overlay.
     */
    protected boolean needAddFullScreenView() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public void stopLoad() {
        // Passing null removes every pending runnable on the handler, including timeouts, reloads
        // and delayed success or failure callbacks.
        mStopLoad = true;
        reloading = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 超时后仍回调请求成功
     */
    public void notifyWFRequestAdSuccessWithTimeOut() {
        // Inside the timeout window this takes the normal delayed path. After it, success is
        // delivered on the main thread whatever the state is.
        if (System.currentTimeMillis() - mFirstRequestTime < getReqOutTime()) {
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
    public abstract boolean isLoaded();

    @Override
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    @Override
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    @Override
    public Double getShowNumPercent() {
        LogUtil.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // Divides the stored count under the key adzId_platId_2 by the configured percent.
        return BaseConfigManager.getInstance()
                .getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2")
                / adPlatConfig.percent;
    }

    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    @Override
    public abstract void startShowAd();

    @Override
    public void finish() {
        // The cache is cleared before the listener is dropped, so no callback reaches coreListener
        // after finish.
        onFinishClearCache();
        coreListener = null;
    }

    public abstract void onFinishClearCache();

    @Override
    public void reLoad(long delay) {
        // Any pending reload is replaced, so only the most recent delay takes effect.
        if (mHandler != null) {
            reloading = true;
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable, delay);
        }
    }

    public boolean reLoadByConfigChang() {
        return false;
    }

    @Override
    public double getAdPriorityPercent() {
        // Priority and percent set the main order, and platId breaks ties in the sixth decimal
        // place. For example, priority 2, percent 5 and platId 258 give 700.000258.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / 1000000d;
    }

    @Override
    public boolean handle(int typ) {
        // A non-preload C2S adapter already loaded while bidding, so it reports the request and
        // success directly. Other types start a fresh load. It always returns false.
        setNewConfig();
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
        } else {
            startLoadInter();
        }
        return false;
    }

    @Override
    public void checkReceiveBidResult(boolean isSuccess, double price, String toto, Map<String, Object> str) {
        // A bid result is forwarded only while isReceiveBidResult is false; receiveBidResult sets
        // it.
        if (!isReceiveBidResult) {
            receiveBidResult(isSuccess, price, toto, str);
        }
    }

    @Override
    public void receiveBidResult(boolean isSuccess, double price, String toto, Map<String, Object> str) {
        isReceiveBidResult = true;
        super.receiveBidResult(isSuccess, price, toto, str);
    }

    @Override
    public BidRequest handleBidder() {
        // Bid timeout and price are reset at the start of each bidding round.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidRequest preLoadBid = preLoadBid();
        if (preLoadBid != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                int time = getReqOutTime();
                // With no preload bid the timeout runs on the next loop pass, so a zero price is
                // reported right away.
                if (preLoadBid == null) {
                    time = 0;
                }
                mHandler.postDelayed(BidTimeDownRunnable, time);
            } else {
                startLoadInter();
            }
        }
        return preLoadBid;
    }

    protected BidRequest preLoadBid() {
        return null;
    }

    public void notifyBidPrice(double price) {
        // Prices that arrive after either timeout are dropped, because a zero price was already
        // reported.
        if (isBidding() && !isBidTimeOut && !isTimeOut) {
            if (getBiddingType() == AdsBidType.C2S) {
                mHandler.removeCallbacks(BidTimeDownRunnable);
                mHandler.removeCallbacks(TimeDownRunnable);
            }

            LogUtil.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);
            setBidAdPrice(price);
            // With a floor of 1.0, a price of 1.5 succeeds and is kept. A price of 0.8 reports
            // success, then a loss at the floor plus under 0.01, then resets to 0. A price of 0
            // reports failure.
            if (price >= floorPrice) {
                notifyBidPriceRequestSuccess();
            } else {
                if (price > 0) {
                    notifyBidPriceRequestSuccess();
                    receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<>());
                } else {
                    notifyReportBidPriceRequestFail("price 0");
                }
                setBidAdPrice(0);
            }

            if (null != coreListener) {
                coreListener.onBidPrice(InterstitialAdapterBase.this);
            }
        }
    }

    /**
     * Only swaps the configs; no load is started here.
     */
    public void reSetConfig(InterstitialConfig adzConfig, AdPlatConfig adPlatConfig) {
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }
}
