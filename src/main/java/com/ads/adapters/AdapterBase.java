/*
 * Base of banner adapters. A subclass implements startRequestAd, startShowAd and
 * onFinishClearCache and reports back through the notify methods, which check the timeout flags,
 * stop the request timer, report the step and forward it to the AdDeadlineListener. For C2S
 * bidding the price comes first: handleBidder may pre-load a bid and arm BidTimeDownRunnable on
 * the main-looper handler, and notifyBidPrice cancels it, compares the price with floorPrice and
 * tells the listener through onBidPrice. finish clears the subclass cache and drops the listener,
 * root view and context, so later callbacks reach no listener.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renronex.utils.LogUtil;
import com.utils.AdsBidType;

import java.util.HashMap;

import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import bidding2.BidRequest;
import ad.callbacks.AdDeadlineListener;

/**
 * 横幅适配器基类（BannerController）：请求计时、竞价价格与各回调转给 AdDeadlineListener，
 * 请求超时走 onReceiveAdFailDeadLineTimeOut
 */
public abstract class AdapterBase extends PlatformAdsAdapter {

    protected ViewGroup rootView;
    protected AdDeadlineListener coreListener;

    public AdapterBase(ViewGroup rootView, Context context, BannerConfig adzConfig, AdPlatConfig adPlatConfig, AdDeadlineListener coreListener) {
        this.ctx = context;
        this.rootView = rootView;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
        // Main-looper handler, used only for the C2S bid timeout.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void finish() {
        // The subclass cleanup runs while ctx, rootView and coreListener are still set; they are
        // cleared only afterwards.
        onFinishClearCache();
        this.coreListener = null;
        this.rootView = null;
        this.ctx = null;
    }

    /**
     * Starts the timer before the request. If startRequestAd returns false, the timer is stopped
     * at once: a C2S adapter answers through onBidPrice with the price currently set, another
     * bidding adapter through onReceiveAdFailed, and a plain waterfall adapter only returns false.
     */
    private boolean startLoadAd() {
        startTimer();
        if (startRequestAd()) {
            // A C2S request without pre-load reports the bid request; otherwise a cache request
            // reports the ad request.
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                notifyBidPriceRequest();
            } else if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        } else {
            stopTimer();
            if (getBiddingType() == AdsBidType.C2S) {
                if (coreListener != null) {
                    coreListener.onBidPrice(AdapterBase.this);
                }
            } else if (isBidding() && coreListener != null) {
                coreListener.onReceiveAdFailed(AdapterBase.this, "startRequestAd false");
            }
            return false;
        }
    }

    @Override
    public boolean handle(int sourceType) {
        // For C2S without pre-load, the ad was already loaded during handleBidder, so handle only
        // reports the request and its success.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return true;
        } else {
            return startLoadAd();
        }
    }

    private Handler mHandler;

    @Override
    public BidRequest handleBidder() {
        // Resets the bid state so that a price or timeout from an earlier round does not carry
        // over.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidRequest request = preLoadBid();
        // A non-null request from preLoadBid marks the bid request as sent.
        if (null != request) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                // With a pre-load request, the bid waits getReqOutTime milliseconds; without one,
                // the timeout is posted with no delay and reports price 0 at the next turn of the
                // main loop.
                long duration = 0;
                if (null != request) {
                    duration = getReqOutTime();
                } else {
                    duration = 0;
                }
                mHandler.postDelayed(BidTimeDownRunnable, duration);
            } else {
                startLoadAd();
            }
        }
        return request;
    }

    /**
     * Bid timeout: sets isBidTimeOut so that notifyBidPrice ignores a late price, and reports
     * price 0 through onBidPrice.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;
            //竞价超时 默认价格为0
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run banner : " + adPlatConfig.platId);
            setBidAdPrice(0);
            if (null != coreListener) {
                coreListener.onBidPrice(AdapterBase.this);
            }
        }
    };

    /**
     * Ignored after the overall timeout; otherwise it stops the timer before passing the price on,
     * unlike notifyRequestAdSuccess(double), which passes it on directly.
     */
    public void notifyPriceSuccess(double price) {
        if (isTimeOut) {
            return;
        }
        stopTimer();
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess price");
        notifyBidPrice(price);
    }

    public void notifyRequestAdSuccess(double price) {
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
            // Cancels the pending bid timeout so it cannot overwrite this price with 0.
            mHandler.removeCallbacks(BidTimeDownRunnable);
        }
        LogUtil.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);
        setBidAdPrice(price);
        // Example with floorPrice 0.5: a price of 0.8 is kept and reported as a success. A price
        // of 0.3 is reported as a success, then as a lost bid at 0.5 plus less than 0.01, and is
        // reset to 0. A price of 0 is reported as a failure and stays 0.
        if (price >= floorPrice) {
            notifyBidPriceRequestSuccess();
        } else {
            if (price > 0) {
                notifyBidPriceRequestSuccess();
                receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
            } else {
                notifyReportBidPriceRequestFail("price 0");
            }
            this.setBidAdPrice(0);
        }
        // Every price that passes the three checks ends here, so the listener hears onBidPrice
        // with the price already set or reset.
        if (null != coreListener) {
            coreListener.onBidPrice(AdapterBase.this);
        }
    }

    @Override
    public void notifyClickAd() {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (null != coreListener) {
            coreListener.onClickAd(AdapterBase.this);
        }
    }

    public void notifyCloseAd() {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyCloseAd");
        if (null != coreListener) {
            coreListener.onCloseAd(AdapterBase.this);
        }
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        // After a timeout, only the timeout's own failure is passed on; a late failure from the
        // platform is ignored.
        if (isTimeOut && !"requestTimeOut".equals(msg)) {
            return;
        }
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        stopTimer();
        // C2S without pre-load reports no request failure; it sets price 0 and answers the bid
        // through onBidPrice, and the listener still gets onReceiveAdFailed below.
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                reportRequestAdFail(msg);
            } else {
                setBidAdPrice(0);
                if (null != coreListener) {
                    coreListener.onBidPrice(AdapterBase.this);
                }
            }
        } else {
            reportRequestAdFail(msg);
        }


        if (null != coreListener) {
            coreListener.onReceiveAdFailed(AdapterBase.this, msg);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }
        // A WTF-type adapter has its count set to 1 on success.
        if (AdsBidType.WTF == getBiddingType()) {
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
            coreListener.onReceiveAdSuccess(AdapterBase.this);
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
            coreListener.onShowAd(AdapterBase.this);
        }
    }

    @Override
    public void notifyShowAdError(int errorCode, String msg) {
        // Only reports the error; the listener is not told.
        reportShowAdError(errorCode,msg);
    }

    @Override
    public void requestTimeOut() {
        LogUtil.LogD(this.getClass().getSimpleName() + " requestTimeOut");
        // Reports the failure with REQUEST_TIMEOUT_ERROR and tells the listener through the
        // deadline callback rather than onReceiveAdFailed.
        reportRequestAdFail(REQUEST_TIMEOUT_ERROR);
        if (null != coreListener) {
            coreListener.onReceiveAdFailDeadLineTimeOut(AdapterBase.this);
        }
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract void onFinishClearCache();

    protected BidRequest preLoadBid() {
        return null;
    }

    public void addAdView(View view) {
        addAdView(view, null);
    }

    public void addAdView(View view, ViewGroup.LayoutParams layoutParams) {
        if (rootView == null || view == null) {
            return;
        }
        // Detaches the view from any current parent first, because a View that still has a parent
        // cannot be added again; the root then holds only this view.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootView.removeAllViews();
        if (layoutParams == null) {
            rootView.addView(view);
        } else {
            rootView.addView(view, layoutParams);
        }
    }

    /**
     * 横幅刷新间隔(毫秒)
     */
    public int getBannerRefreshTime() {
        // Converts seconds to whole milliseconds: a banRefreshTime of 30 gives 30000, and 12.5
        // gives 12500. The cast requires adzConfig to be a BannerConfig, which the constructor
        // guarantees.
        return new Double(((BannerConfig) adzConfig).banRefreshTime * 1000).intValue();
    }

    /**
     * 请求失败后再次请求的间隔(毫秒)
     */
    public int getBannerFailTime() {
        // Equal to the refresh interval unless a subclass overrides it.
        return getBannerRefreshTime();
    }

    public boolean isHighMemoryBanner() {
        return false;
    }

    /**
     * The lifecycle hooks do nothing in the base class.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
