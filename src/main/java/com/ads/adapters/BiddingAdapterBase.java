/*
 * Drives a splash-style ad through either a client-side bid or a plain waterfall request, and
 * relays outcomes to coreListener. handleBidder starts a bid round: it either arms
 * BidTimeDownRunnable for a preloaded bid or starts the load through starLoadSplash. handle later
 * either confirms an already requested C2S ad or starts the load. Subclasses implement
 * startRequestAd and call the notify methods, which check the bid and overall timeout flags,
 * report the event and forward it. finish clears the cached ad and drops the listener, root view
 * and context, so later notify calls reach no listener.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.renronex.utils.LogUtil;
import com.utils.AdsBidType;

import java.util.HashMap;

import adconfig.AdPlatConfig;
import adconfig.SplashConfig;
import bidding2.BidRequest;
import ad.callbacks.AdActionListener;

public abstract class BiddingAdapterBase extends PlatformAdsAdapter {

    protected ViewGroup rootView;
    protected AdActionListener coreListener;

    public BiddingAdapterBase(ViewGroup rootView, Context context, SplashConfig adzConfig, AdPlatConfig adPlatConfig, AdActionListener coreListener) {
        this.ctx = context;
        this.rootView = rootView;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
        // Bid timeouts are posted to the main looper, so BidTimeDownRunnable runs on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void finish() {
        // The cache is cleared while ctx is still set; afterwards the null checks in the notify
        // methods stop forwarding to the listener.
        onFinishClearCache();
        this.coreListener = null;
        this.rootView = null;
        this.ctx = null;
    }

    private boolean starLoadSplash() {
        startTimer();
        if (startRequestAd()) {
            // A started C2S load that is not a preload opens the bid; otherwise only cache
            // requests report the request here.
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                notifyBidPriceRequest();
            } else if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        } else {
            // When the request cannot start, a C2S bidder still answers the listener with the
            // price already set (0 after handleBidder), so the round is not left waiting.
            stopTimer();
            if (getBiddingType() == AdsBidType.C2S) {
                if (coreListener != null) {
                    coreListener.onBidPrice(BiddingAdapterBase.this);
                }
            }
            return false;
        }
    }

    @Override
    public boolean handle(int sourceType) {
        // For C2S without preload the load already ran during handleBidder, so handle only reports
        // the request and success.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return true;
        } else {
            return starLoadSplash();
        }
    }

    private Handler mHandler;

    @Override
    public BidRequest handleBidder() {
        // Each round resets the bid timeout flag, cancels a pending timeout and zeroes the price
        // before the subclass builds a preload request.
        isBidTimeOut = false;
        mHandler.removeCallbacks(BidTimeDownRunnable);
        setBidAdPrice(0);
        BidRequest request = preLoadBid();
        if (null != request) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                // With a preload request the timeout waits getReqOutTime(); without one it fires
                // at once, so the listener gets price 0 without waiting.
                long duration = 0;
                if (null != request) {
                    duration = getReqOutTime();
                } else {
                    duration = 0;
                }
                mHandler.postDelayed(BidTimeDownRunnable, duration);
            } else {
                starLoadSplash();
            }
        }
        return request;
    }

    /**
     * Marks the bid as timed out so a later notifyBidPrice is ignored, and answers the listener
     * with price 0.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;
            //竞价超时 默认价格为0
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run banner : " + adPlatConfig.platId);
            setBidAdPrice(0);
            if (null != coreListener) {
                coreListener.onBidPrice(BiddingAdapterBase.this);
            }
        }
    };

    public void notifyPriceSuccess(double price) {
        // Dropped after the overall timeout; otherwise the timer stops before the price is
        // checked.
        if (isTimeOut) {
            return;
        }
        stopTimer();
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess price");
        notifyBidPrice(price);
    }

    public void notifyBidPrice(double price) {
        if (!isBidding()) { //非竞价
            return;
        }
        if (isBidTimeOut) {//竞价超时
            return;
        }
        if (isTimeOut) {//广告整体超时
            return;
        }
        if (getBiddingType() == AdsBidType.C2S) {
            // A price that arrives in time cancels the pending bid timeout.
            mHandler.removeCallbacks(BidTimeDownRunnable);
        }
        LogUtil.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);
        setBidAdPrice(price);
        if (price >= floorPrice) {
            notifyBidPriceRequestSuccess();
        } else {
            // A positive price below the floor is reported as a bid success and then as a lost bid
            // against floorPrice plus less than 0.01, e.g. floor 1.0 gives a value in [1.0, 1.01).
            // A zero price is reported as a failure. Either way the price is then set to 0.
            if (price > 0) {
                notifyBidPriceRequestSuccess();
                receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
            } else {
                notifyReportBidPriceRequestFail("price 0");
            }
            this.setBidAdPrice(0);
        }
        if (null != coreListener) {
            coreListener.onBidPrice(BiddingAdapterBase.this);
        }
    }

    @Override
    public void notifyClickAd() {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (null != coreListener) {
            coreListener.onClickAd(BiddingAdapterBase.this);
        }
    }

    public void notifyCloseAd() {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyCloseAd");
        if (null != coreListener) {
            coreListener.onCloseAd(BiddingAdapterBase.this);
        }
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        // After the overall timeout, only the timeout's own failure message passes through.
        if (isTimeOut && !"requestTimeOut".equals(msg)) {
            return;
        }
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        stopTimer();
        // A C2S bidder without preload answers the bid with price 0 instead of reporting a request
        // failure. Past the timeout check, the listener, when present, is told of the failure in
        // both branches.
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                reportRequestAdFail(msg);
            } else {
                setBidAdPrice(0);
                if (null != coreListener) {
                    coreListener.onBidPrice(BiddingAdapterBase.this);
                }
            }
        } else {
            reportRequestAdFail(msg);
        }


        if (null != coreListener) {
            coreListener.onReceiveAdFailed(BiddingAdapterBase.this, msg);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }
        if (AdsBidType.WTF == getBiddingType()) {
            // For AdsBidType.WTF the count is set to 1 before reporting.
            setNumCount(1);
        }
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        //缓存请求或竞价广告上报请求成功，否则上报瀑布流成功
        if (isCacheRequest() || isBidding()) {
            reportRequestAdScucess();
        } else {
            reportWaterFallSuccess();
        }
        if (null != coreListener) {
            coreListener.onReceiveAdSuccess(BiddingAdapterBase.this);
        }
    }

    @Override
    public void notifyShowAd() {
        if (isTimeOut) {
            return;
        }
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyShowAd");
        reportShowAd(null,0);
        if (null != coreListener) {
            coreListener.onShowAd(BiddingAdapterBase.this);
        }
    }

    @Override
    public void notifyShowAdError(int errorCode, String msg) {
        // Only reported; coreListener is not told of show errors.
        reportShowAdError(errorCode,msg);
    }

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    protected BidRequest preLoadBid() {
        // A default of null means no preload request; in preload mode the bid timeout then fires
        // immediately.
        return null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
