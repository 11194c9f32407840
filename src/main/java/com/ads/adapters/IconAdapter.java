/*
 * Base adapter for icon ad placements that drives one network's load cycle through mState (START,
 * REQUEST, SUCCESS, FAIL) and reports outcomes to a BidAdEventListener. handle or handleBidder
 * starts a load through startLoadInter, which arms a request timeout on a main-thread Handler and
 * runs the subclass's startRequestAd as a background task. Subclasses then call
 * notifyRequestAdSuccess or notifyRequestAdFail; these are posted back to the main thread, and a
 * failure takes effect only while the state is still REQUEST. Bidding adapters report a price
 * through notifyBidPrice, which compares it with floorPrice and hands the adapter to onBidPrice.
 * Showing and closing go through notifyShowAd and notifyCloseAd, with an optional full-screen
 * overlay whose touch closes the ad.
 */
package com.ads.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renronex.utils.FullScreenViewUtil;
import com.renronex.utils.LogUtil;
import com.renronex.utils.AdManager;
import com.renronex.utils.BaseConfigManager;
import com.common.common.utils.EventReporter;
import com.utils.AdsBidType;
import ad.callbacks.BidAdEventListener;
import adconfig.AdConfig2;
import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import bidding2.BidRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:适配器基类
 */

public abstract class IconAdapter extends PlatformAdsAdapter {

    /**
     * Set to true when a load succeeds in delaySuccess; this class never sets it back to false.
     */
    protected boolean canReportShow = false;
    private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_icon_time";
    protected BidAdEventListener coreListener;

    /**
     * Millisecond timestamp taken when a request actually starts; notifyRequestAdSuccess and
     * notifyRequestAdFail measure against it to hold back results that arrive within 500 ms.
     */
    private long mFirstRequestTime;

    /**
     * Held in seconds, not milliseconds; 0 means no show is waiting to be closed, so notifyCloseAd
     * reports a close duration at most once per show.
     */
    private long intersShowTime = 0;//展示时间
    /**
     * Bound to the main looper, so the timeouts, the delayed result deliveries and the 300 ms
     * failure notices all run one after another on the main thread.
     */
    private Handler mHandler;

    private static final String ICON_ADS_CLICK_EVENT = "ad_native_feed_entry_click";
    protected double mReqInter = 0;

    /**
     * Set only by stopLoad; after that, every startLoadInter call ends at once in FAIL without
     * notifying the listener.
     */
    private boolean mStopLoad = false;

    private FullScreenViewUtil fullScreenViewUtil;

    public IconAdapter(Context ctx, AdConfig2 adzConfig, AdPlatConfig adPlatConfig, BidAdEventListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
        mHandler = new Handler(Looper.getMainLooper());
        fullScreenViewUtil = null;
        mStopLoad = false;
    }

    /**
     * 发起请求
     *
     * @param type 类型
     * @return 是否继续
     */
    @Override
    public boolean handle(int type) {
        setNewConfig();
        // A client-side (C2S) bidder without preload does not load here: it reports the request
        // and posts notifyRequestAdSuccess without calling startLoadInter. For that case
        // handleBidder is the path that calls startLoadInter. Both branches return false.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }
        startLoadInter();
        return false;
    }

    public void startLoadInter() {
        mState = STATE_START;
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        // The canReqInterAd gate applies only to adapters that are not bidding. Rejections here go
        // through notifyOnReceiveAdFailed, which reports 300 ms later.
        if (!isBidding() && !canReqInterAd()) {
            notifyOnReceiveAdFailed("canReqInterAd false");
            return;
        }
        // The canShowFourLimit gate blocks only waterfall (WTF) adapters.
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            notifyOnReceiveAdFailed("show four limit");
            return;
        }
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // The timeout is armed before the background request starts. delaySuccess, delayFail and
        // the failure branch below cancel it; otherwise TimeDownRunnable runs after
        // getReqOutTime() milliseconds.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        AdManager.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                // A true result only means the request was sent; the outcome arrives later through
                // notifyRequestAdSuccess or notifyRequestAdFail. A non-preload C2S bidder reports
                // the bid-price request, while other adapters report the request only when it is a
                // cache request.
                if (startRequestAd()) {
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else if (isCacheRequest()) {
                        reportRequestAd();
                    }
                    if (getBiddingType() == AdsBidType.WTF) {
                        // Waterfall adapters set the count to 0 when the request starts, and
                        // delaySuccess sets it to 1.
                        setNumCount(0);
                    }
                } else {
                    // When the request could not be started, a C2S adapter answers through
                    // onBidPrice instead of raising a load failure.
                    if (getBiddingType() == AdsBidType.C2S) {
                        if (coreListener != null) {
                            coreListener.onBidPrice(IconAdapter.this);
                        }
                    } else {
                        notifyOnReceiveAdFailed("start request fail");
                    }
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                }
            }
        });
    }

    @Override
    public void stopLoad() {
        mStopLoad = true;
        // Passing null removes every pending callback on the handler: both timeouts and any posted
        // success or failure delivery. No listener call from an earlier request arrives after
        // stopping.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始 请求 广告 , 实现时当广告加载成功 调用 notifyRequestAdSuccess
     * 广告加载失败时调用notifyRequestAdFail
     *
     * @return 是否发起请求成功
     */
    public abstract boolean startRequestAd();

    /**
     * 开始展示广告
     */
    @Override
    public abstract void startShowAd();

    /**
     * 广告是否已加载
     */
    @Override
    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    /**
     * The default has no preload bid. A subclass that returns a BidRequest here has it returned
     * from handleBidder and reported through notifyBidPriceRequest.
     */
    protected BidRequest preLoadBid() {
        return null;
    }

    @Override
    public void finish() {
        onFinishClearCache();
        // Every listener call in this class checks coreListener for null, so after finish those
        // calls do nothing; handler callbacks already posted still run.
        coreListener = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 广告发起请求成功
     */
    @Override
    public void notifyRequestAdSuccess() {
        long delay = 0;
        long time = System.currentTimeMillis() - mFirstRequestTime;
        // The hold is a flat 500 ms, not the remainder: a success 200 ms after the request starts
        // is delivered at about 700 ms, and one at 800 ms is posted with no delay.
        if (time < 500) {
            delay = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, delay);
    }

    /**
     * 广告 发起请求失败
     *
     * @param msg
     */
    @Override
    public void notifyRequestAdFail(final String msg) {
        long delay = 0;
        long time = System.currentTimeMillis() - mFirstRequestTime;
        // Uses the same 500 ms hold as notifyRequestAdSuccess; delayFail then acts only if the
        // state is still REQUEST.
        if (time < 500) {
            delay = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(msg);
            }
        }, delay);
    }

    /**
     * bidding 价格返回
     *
     * @param price 价格
     */
    public void notifyRequestAdSuccess(double price) {
        // This overload is used to pass a bidding price, and unlike the no-argument version it is
        // not delayed.
        notifyBidPrice(price);
    }

    /**
     * 广告 返回竞价价格
     *
     * @param price 价格
     */
    public void notifyBidPrice(double price) {
        if (isBidding()) {
            // Once either timeout flag is set, a price that arrives later is ignored and the
            // listener is not called.
            if (!isBidTimeOut && !isTimeOut) {
                if (getBiddingType() == AdsBidType.C2S) {
                    // For C2S bidding the price is the answer, so both pending timeouts are
                    // cancelled.
                    mHandler.removeCallbacks(BidTimeDownRunnable);
                    mHandler.removeCallbacks(TimeDownRunnable);
                }
                LogUtil.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);
                setBidAdPrice(price);
                // With floorPrice 1.0: a price of 1.5 is kept and reported as a success. A price
                // of 0.4 is reported as a success, then recorded as a lost bid against 1.0 plus
                // under 0.01 random, and the stored price drops to 0. A price of 0 is reported as
                // a failure. All three cases end with onBidPrice.
                if (price >= floorPrice) {
                    // 竞价成功
                    notifyBidPriceRequestSuccess();
                } else {
                    if (price > 0) {
                        notifyBidPriceRequestSuccess();
                        receiveBidResult(false, floorPrice + Math.random() / 100.0, "wtf", new HashMap<String, Object>());
                    } else {
                        notifyReportBidPriceRequestFail("price 0");
                    }

                    setBidAdPrice(0);
                }

                if (coreListener != null) {
                    coreListener.onBidPrice(IconAdapter.this);
                }

            }
        }
    }

    private void notifyOnReceiveAdFailed(final String msg) {
        // Unlike delayFail, this skips the mState check and does not report the request failure;
        // it only marks FAIL and notifies the listener after 300 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(IconAdapter.this, msg);
                }
            }
        }, 300);
    }

    /**
     * 点击
     */
    @Override
    public void notifyClickAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    /**
     * 通知显示广告
     */
    @Override
    public void notifyShowAd() {
        notifyShowAd(null, 0);
    }

    /**
     * 通知显示广告
     *
     * @param scene 场景
     * @param type  类型
     */
    public void notifyShowAd(String scene, int type) {
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        // Kept in seconds so that notifyCloseAd can compute the shown duration.
        intersShowTime = System.currentTimeMillis() / 1000;
        // The controller hears onShowAd only once per adapter, because the flag is cleared on the
        // first show that has a listener and this class never sets it back. reportShowAd runs on
        // every call.
        if (isCanReportControllerIconShow) {
            if (coreListener != null) {
                isCanReportControllerIconShow = false;
                coreListener.onShowAd(this);
            }
        }

        reportShowAd(scene, type);
    }

    protected boolean isCanReportControllerIconShow = true;

    /**
     * 关闭广告
     */
    public void notifyCloseAd() {
        // Only the first close after addFullScreenView has any effect; later calls return here
        // until addFullScreenView clears the flag again.
        if(isInterClose){
            return;
        }
        isInterClose = true;
        if(fullScreenViewUtil != null){
            fullScreenViewUtil.removeFullScreenView();
        }
        // Duration is in whole seconds and capped at 3600, so a close 4000 s after the show
        // reports 3600. It is skipped when no show time was recorded or the clock went backwards.
        // Zeroing intersShowTime keeps the duration from being reported twice.
        int showTime = (int) (System.currentTimeMillis() / 1000 - intersShowTime);
        if (intersShowTime != 0 && showTime >= 0) {
            intersShowTime = 0;
            if (showTime >= 60 * 60) {
                showTime = 60 * 60;
            }
            reportIntersClose(showTime);
            reportIconCloseEvent();
        }
        mState = STATE_START;
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        reportShowAdError(code, msg);
    }

    private void delayFail(String msg) {
        // Success, a timeout or an earlier failure have already moved the state out of REQUEST, so
        // a late failure is only logged.
        if (mState == STATE_REQUEST) {
            mState = STATE_FAIL;
            mHandler.removeCallbacks(TimeDownRunnable);
            LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
            // A non-preload C2S bidder answers with a zero price through onBidPrice instead of a
            // load failure.
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(this);
                }
                recordAdReqInterReceiveMessage(false);
            } else {
                reportRequestAdFail(msg);
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(this, msg);
                }
            }
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            setLoadFail("fail");
        } else {
            LogUtil.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
        }
    }

    private void delaySuccess() {
        // Unlike delayFail, a bidding adapter passes whatever the current state is, so it can be
        // marked successful even after the state left REQUEST.
        if (mState == STATE_REQUEST || isBidding()) {
            mState = STATE_SUCCESS;
            mHandler.removeCallbacks(TimeDownRunnable);
            LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
            if (coreListener != null) {
                coreListener.onReceiveAdSuccess(this);
            }
            if (isCacheRequest() || isBidding()) {
                reportRequestAdScucess();
            }
            this.canReportShow = true;
            if (getBiddingType() == AdsBidType.WTF) {
                setNumCount(1);
                recordAdReqInterReceiveMessage(true);
            }
        } else {
            LogUtil.LogD(getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
        }
    }

    public double getCountDown() {
        // The cast requires adzConfig to be an InterstitialConfig. A negative countDown falls back
        // to 5.0, while 0 is kept.
        double countdown = ((InterstitialConfig) adzConfig).countDown;
        if (countdown < 0) {
            countdown = 5.0;
        }
        return countdown;
    }

    @Override
    public Double getShowNumPercent() {
        LogUtil.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // The count key joins adzId, platId and the literal 2 with underscores, so zone 10 and
        // platform 7 read "10_7_2".
        return BaseConfigManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
    }

    private void reportIconCloseEvent() {
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("icon_event", "close");
        EventReporter.reportEvent(ICON_ADS_CLICK_EVENT, event, 1, 4);
        LogUtil.LogDByDebug("reportIconEvent: close");
    }

    // 设置 请求广告失败
    private void setLoadFail(String cs) {
        mState = STATE_FAIL;
    }

    /**
     * Replaces both configs used by later requests and by the getters below; the state and the
     * listener are kept.
     */
    public void reSetConfig(InterstitialConfig newConfig, AdPlatConfig adPlatConfig) {
        this.adzConfig = newConfig;
        this.adPlatConfig = adPlatConfig;
    }

    @Override
    public void receiveBidResult(boolean isWin, double outCallPrice, String nurl, Map<String, Object> extra) {
        // Set before delegating so that checkReceiveBidResult will not deliver a second result.
        // The below-floor path in notifyBidPrice also sets it, since it calls this method.
        isReceiveBidResult = true;
        super.receiveBidResult(isWin, outCallPrice, nurl, extra);
    }

    @Override
    public void requestTimeOut() {

    }

    /**
     * 获取广告商  组id
     *
     * @return
     */
    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    /**
     * 百分比
     *
     * @return
     */
    @Override
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    /**
     * 优先级
     *
     * @return
     */
    @Override
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    /**
     * 优先级  百分比排
     *
     * @return
     */
    @Override
    public double getAdPriorityPercent() {
        // Sort key: priority plus percent, multiplied by 100, plus platId divided by a million to
        // break ties. Priority 2, percent 30 and platId 7 give 3200.000007.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / 1000000.d;
    }

    @Override
    public void checkReceiveBidResult(boolean isWin, double outCallPrice, String nurl, Map<String, Object> extra) {
        if (!isReceiveBidResult) {
            receiveBidResult(isWin, outCallPrice, nurl, extra);
        }
    }

    @Override
    public BidRequest handleBidder() {
        // The bid timeout flag and the price are reset before each auction round; isTimeOut is not
        // touched here.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidRequest result = preLoadBid();
        if (result != null) {
            notifyBidPriceRequest();
        }

        // For a preloaded C2S bid, BidTimeDownRunnable runs at once when no preload bid exists,
        // answering with price 0, or after getReqOutTime() when one does. A non-preload C2S bidder
        // starts a real load instead, timed by TimeDownRunnable.
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                int delay = 0;
                if (result != null) {
                    delay = getReqOutTime();
                }
                mHandler.postDelayed(BidTimeDownRunnable, delay);
            } else {
                startLoadInter();
            }
        }
        return result;
    }

    protected volatile boolean isInterClose;

    @Override
    public void addFullScreenView() {
        // Reopens the close guard for this show. The overlay helper is created once and reused.
        isInterClose = false;
        if(fullScreenViewUtil == null){
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        }
        fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
            @Override
            public void onTouchCloseAd() {
                LogUtil.LogDByDebug("notifyCloseAd icon 蒙层 通知关闭");
                notifyCloseAd();
            }
        });
    }

    /**
     * Bid timeout: it sets isBidTimeOut so that a later notifyBidPrice is ignored, then answers
     * the auction with price 0. notifyBidPrice cancels it for C2S.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {

        @Override
        public void run() {
            isBidTimeOut = true;
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run inter : " + adPlatConfig.platId);
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(IconAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };

    /**
     * Request timeout. A bidder without preload gets isTimeOut and a zero price through onBidPrice
     * whatever the state is. The load itself is failed only while it is still in REQUEST.
     */
    private Runnable TimeDownRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            LogUtil.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(IconAdapter.this);
                }
            }
            if (mState == STATE_REQUEST) {
                setLoadFail("time out");
                // A non-preload C2S bidder only records the miss here, because its zero-price
                // answer was already sent above.
                if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                    recordAdReqInterReceiveMessage(false);
                } else {
                    reportTimeOutFail();
                    if (coreListener != null) {
                        coreListener.onReceiveAdFailed(IconAdapter.this, "time out");
                    }
                    // For S2S adapters the timeout also calls finish, which clears the cache and
                    // drops the listener.
                    if (getBiddingType() == AdsBidType.S2S) {
                        finish();
                    }
                }

            } else {
                LogUtil.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            }
        }
    };
}
