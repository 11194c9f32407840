/*
 * Loads and shows interstitial ads for one exploratory-price group. It builds each adapter class
 * registered under "inters" by reflection, with this controller as the AdLifecycleListener, and
 * relays adapter events to the caller's AdStatusListener. A second AdStateListener is told when
 * the group load succeeds or fails and when an ad closes. When a group request ends,
 * notifyGroupRequestEnd either marks success or picks a retry schedule from groupType, the try
 * count and whether this is the lowest price group. A show that fails, or is attempted with
 * nothing loaded, is turned into a posted onCloseAd(null), so the ordinary close path runs and may
 * restart requests.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;

import com.ads.adapters.PlatformAdsAdapter;
import com.ads.adapters.InterstitialAdapterBase;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.LogUtil;
import ad.callbacks.AdLifecycleListener;
import ad.callbacks.AdStateListener;
import ad.callbacks.AdStatusListener;
import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import com.utils.ExploratoryPriceRequestStatus;

import java.lang.reflect.Constructor;

public class InterstitialExploratoryController extends GroupExploratoryController implements AdLifecycleListener {
    private Context ctx;
    private String TAG = "DAUInterstitialExploratoryController";
    private AdStatusListener callbackListener;
    /**
     * May be null; every use checks it first.
     */
    private volatile AdStateListener dauExploratoryAdListener;

    public InterstitialExploratoryController(InterstitialConfig config, Context ctx, AdStatusListener callbackListener, AdStateListener dauExploratoryAdListener) {
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        this.dauExploratoryAdListener = dauExploratoryAdListener;

        this.AdType = "inters";
        adapters = AdsSdkController.getInstance().getAdapterClass().get(AdType);
        config.AdType = AdType;
        super.init(ctx);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "-" + msg);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * On failure the advance-show flag is cleared, so the next close may restart requests again.
     */
    protected void exploratoryAdvanceShow() {
        log("try advance show ");
        tryExploratoryAdvanceShow(new ShowCallback() {
            @Override
            public void onAdFailedToShow(String error) {
                log("提前展示失败 error " + error);
                callbackListener.onReceiveAdFailed(error);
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
    public PlatformAdsAdapter newDAUAdsdapter(Class<?> _class, AdPlatConfig adPlatConfig) {
        try {
            Constructor<?> constructor = _class.getConstructor(new Class[]{
                    Context.class,
                    InterstitialConfig.class,
                    AdPlatConfig.class,
                    AdLifecycleListener.class,
            });
            InterstitialAdapterBase adapter = (InterstitialAdapterBase) constructor.newInstance(new Object[]{
                    ctx, config, adPlatConfig, this
            });

            return adapter;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void notifyGroupRequestEnd() {
        log("notifyGroupRequestEnd AdState " + AdState + " adzCode：" + config.adzCode + " " + getExploratoryPriceMode() + " groupType：" + config.groupType + " isCanStartRetryRequest " + isCanStartRetryRequest() + " isMinimumExploratoryPriceGroup " + isMinimumExploratoryPriceGroup() + " getCurrentTryTimes " + getCurrentTryTimes() + " getExploratoryPriceRequestStatus " + getExploratoryPriceRequestStatus());
        // A pending bid counts as success just like a loaded ad: the try count resets and the
        // status becomes REQUEST_SUCCESS.
        if (isLoadBidStatus() || isLoaded()) {
            log("1 notifyGroupRequestEnd load true bestPrice " + getBestPrice());
            resetCurrentTryTimes();
            setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST_SUCCESS);
            if (dauExploratoryAdListener != null) {
                dauExploratoryAdListener.onAdLoadSuccess(this);
            }
        } else {
            // Incremented before branching, so the first failure is seen as try 1.
            addCurrentTryTimes();
            if (config.groupType == 1) {
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                // Linear back-off with no cap on tries: 30000 ms after the first failure, 60000 ms
                // after the second, 90000 ms after the third.
                int showOutTime = getCurrentTryTimes() * 30 * 1000;
                log("2 notifyGroupRequestEnd load false nextRequestTime " + showOutTime);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAdapters();
                    }
                }, showOutTime);
            } else if (isCanStartRetryRequest() && getCurrentTryTimes() <= 2) {
                log("4 notifyGroupRequestEnd load false");
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestAdapters();
                    }
                });
            } else if (isMinimumExploratoryPriceGroup()) {
                log("5 最底层探价组 重请求失败需间隔30s继续请求 ");
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAdapters();
                    }
                }, 30 * 1000);
            } else {
                log("6 notifyGroupRequestEnd load false 请求结束 getCurrentTryTimes " + getCurrentTryTimes());
                // Requests stop here; with status DEFAULT, a later onCloseAd may start them again.
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.DEFAULT);
            }
            // Sent on every failure branch, even when a retry is already scheduled.
            if (dauExploratoryAdListener != null) {
                dauExploratoryAdListener.onAdLoadFail("load error", this);
            }
        }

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
    public void onBidPrice(InterstitialAdapterBase adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onClickAd(InterstitialAdapterBase adapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(InterstitialAdapterBase adapter) {
        log("onCloseAd 提前展示：" + isOutAdvanceShowController());
        // The base class, the caller, then the group listener are told in turn before any restart.
        super.onAdClosed(adapter);
        callbackListener.onCloseAd();
        if (dauExploratoryAdListener != null) {
            dauExploratoryAdListener.onAdClose(this);
        }
        // Requests restart only when the status is DEFAULT and the close does not follow an
        // outside advance show.
        if (isExploratoryPriceRequestDefault() && !isOutAdvanceShowController()) {
            setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
            requestAdapters();
        }
        // Cleared last, so the check above still sees the flag for this close.
        setOutAdvanceShowController(false);
    }

    public void onConfigChanged(int priceMode) {
    }

    @Override
    public void onReceiveAdFailed(InterstitialAdapterBase adapter, String error) {
        super.onAdFailedToLoad(adapter, error);
    }

    @Override
    public void onReceiveAdSuccess(InterstitialAdapterBase adapter) {
        // Adapter may be null; the guard protects only the log line, and onAdLoaded receives the
        // value as is.
        if (adapter != null) {
            log("int onReceiveAdSuccess  adapter getAdPrice " + adapter.getAdPrice() + " plat：" + adapter.getAdPlatId());
        }
        super.onAdLoaded(adapter);
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(InterstitialAdapterBase adapter) {
        if (adapter != null) {
            log("int show onShowAd  adapter getAdPrice " + adapter.getAdPrice() + " plat：" + adapter.getAdPlatId());
        }
        // Cancels the show timer because the adapter has confirmed display.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }

        callbackListener.onShowAd();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    public void show() {
        if (config == null) {
            return;
        }

        if (isLoaded()) {
            log(" show ");
            super.show(new ShowCallback() {

                @Override
                public void onAdFailedToShow(String error) {
                    log("onAdFailedToShow error " + error);
                    callbackListener.onReceiveAdFailed(error);
                    // The caller sees the failure, then the close path runs as if the ad had
                    // closed.
                    notifyExploratoryOnCloseAdOnce();
                }

                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }

            });
        } else {
            log(" show false to load ");
            // With nothing loaded the caller gets no error here, only the synthetic close.
            notifyExploratoryOnCloseAdOnce();
        }
    }

    /**
     * Each call posts one onCloseAd(null) to the handler, so it runs after the current call
     * returns and passes no adapter to the close handlers.
     */
    private void notifyExploratoryOnCloseAdOnce() {
        log("notifyExploratoryOnCloseAdOnce 提前展示："+isOutAdvanceShowController());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onCloseAd(null);
            }
        });
    }
}
