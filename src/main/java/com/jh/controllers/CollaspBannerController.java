/*
 * Runs a collapsible banner ad group. The constructor looks up adapter classes under
 * "collaspBanner", then relabels AdType by bannerType before initialising the group and bidding.
 * It also creates one BannerTouchLayout that every adapter draws into. Adapters are built by
 * reflection and report back through the AdResultListener callbacks, which feed both the group
 * superclass and the caller's listener. A successful show schedules a show-timeout check and, for
 * bannerType 1 or a missing config, a timed hide that tears the banner down and notifies the
 * collapse listener.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.adapters.BannerAdapter;
import com.ads.adapters.PlatformAdsAdapter;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.LogUtil;
import com.jh.view.BannerTouchLayout;
import ad.callbacks.AdBasicListener;
import ad.callbacks.AdResultListener;
import ad.callbacks.BannerCollapseListener;
import adconfig.AdPlatConfig;
import adconfig.BannerConfig;

import java.lang.reflect.Constructor;
import java.util.List;

public class CollaspBannerController extends DauGroupController implements AdResultListener {
    String tag = "DAUCollaspBannerController";
    Context context;
    AdBasicListener listener;
    /**
     * Shared parent view handed to every adapter's constructor in newDAUAdsdapter; getAdView
     * exposes it so the host can attach it, and hideBanner detaches it again.
     */
    BannerTouchLayout adView;
    /**
     * Optional; only hideRunnable calls it, after the timed hide has finished.
     */
    private BannerCollapseListener collaspBannerShowListener;

    public CollaspBannerController(BannerConfig bannerConfig, Context context, AdBasicListener collaspBannerListener) {
        this.config = bannerConfig;
        this.context = context;
        this.listener = collaspBannerListener;
        AdType = "collaspBanner";
        bannerConfig.AdType = "collaspBanner";
        // The lookup uses "collaspBanner", so the renames below do not change which adapter
        // classes are loaded; they only affect what reads AdType afterwards, such as log lines.
        adapters = (List) AdsSdkController.getInstance().getAdapterClass().get(AdType);
        // Only bannerType 1 and 2 rename the group; any other value keeps "collaspBanner".
        if (bannerConfig.bannerType == 1) {
            AdType = "collasp banner";
        } else if (bannerConfig.bannerType == 2) {
            AdType = "banner3";
        }
        super.init(context);
        initBid(context);
        if (adView == null) {
            adView = new BannerTouchLayout(context);
        }
        // Posted by the show success callback and cancelled in onShowAd, so it only runs when an
        // ad was shown but never reported its exposure; it then tells the showing adapter that its
        // show timed out.
        TimeShowRunnable = new Runnable() {
            @Override
            public void run() {//超时未曝光，进行超时打点
                PlatformAdsAdapter showAdapter = mShowAdapter;
                if (showAdapter != null) {
                    int platId = showAdapter.getAdPlatId();
                    log("TimeShowRunnable platId " + platId);
                    mShowAdapter.notifyShowTimeOut();
                }
            }
        };
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(tag + "-" + AdType + "-" + msg);
    }

    /**
     * Called from onShowAd; with no config nothing is reported.
     */
    private void reportIntersBack() {
        log(" reportIntersBack");
        if (config == null) return;
        super.reportPlatformBack();
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Drops the context after hiding; any adapter built after this receives a null context.
     */
    public void destroy() {
        log("destroy");
        hideBanner();
        context = null;
    }

    public RelativeLayout getAdView() {
        return adView;
    }

    /**
     * Finishes the showing adapter first, then empties and detaches the shared view, so the next
     * show starts from an empty view that is not in the layout.
     */
    public void hideBanner() {
        log("close" + " " + mShowAdapter);
        if (mShowAdapter != null) {
            mShowAdapter.finish();
        }
        if (adView != null) {
            adView.removeAllViews();
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
        }
        if (null == mHandler) return;
        // Same condition under which show schedules hideRunnable, so a pending hide is only
        // cancelled where one could have been posted.
        if (config == null || ((BannerConfig) config).bannerType == 1) {
            mHandler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public PlatformAdsAdapter newDAUAdsdapter(Class<?> cla, AdPlatConfig ADPlatConfigMine) {
        try {
            Constructor<?> con = cla.getConstructor(ViewGroup.class, Context.class, BannerConfig.class, AdPlatConfig.class, AdResultListener.class);
            return (BannerAdapter) con.newInstance(adView, context, config, ADPlatConfigMine, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onBidPrice(BannerAdapter adapter) {
        super.notifyBidAdapterLoad(adapter);
    }

    @Override
    public void onClickAd(BannerAdapter adapter) {
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(BannerAdapter adapter) {
        log(" onCloseAd");
        listener.onCloseAd();
        super.onAdClosed(adapter);
        requestAdapters();
    }

    @Override
    public void onReceiveAdFailed(BannerAdapter adapter, String s) {
        log("onReceiveAdFailed ");
        super.onAdFailedToLoad(adapter, s);
        listener.onReceiveAdFailed(s);
    }

    @Override
    public void onReceiveAdSuccess(BannerAdapter adapter) {
        log("onReceiveAdSuccess");
        super.onAdLoaded(adapter);
        listener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(BannerAdapter adapter) {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        reportIntersBack();
        listener.onShowAd();
    }

    public void setCollaspBannerShowListener(BannerCollapseListener listener) {
        this.collaspBannerShowListener = listener;
    }

    public void show() {
        // Without a config, or further down without a loaded ad, the caller gets onCloseAd instead
        // of a show, so it always hears back.
        if (config == null) {
            listener.onCloseAd();
        } else {
            if (isLoaded()) {
                log(" show ");
                super.show(
                        new ShowListener() {
                            @Override
                            public void onAdFailedToShow(String msg) {
                                log("onAdFailedToShow error " + msg);
                                listener.onCloseAd();
                            }

                            @Override
                            public void onAdSuccessShow() {
                                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                                if (mHandler == null) return;
                                if (config == null || ((BannerConfig) config).bannerType == 1) {
                                    // Default 30 s hide delay when config is null; with a config,
                                    // banRefreshTime is in seconds, e.g. 15 gives 15000 ms and 2.5
                                    // gives 2500 ms.
                                    int isShowTimeInt = 30 * 1000;
                                    if (config != null) {
                                        isShowTimeInt = new Double(((BannerConfig) config).banRefreshTime * 1000.0).intValue();
                                    }
                                    log(" CollaspBanner refreshTime " + isShowTimeInt);
                                    // Removing first keeps at most one pending hide, so a repeated
                                    // show restarts the countdown rather than stacking hides.
                                    mHandler.removeCallbacks(hideRunnable);
                                    mHandler.postDelayed(hideRunnable, isShowTimeInt);
                                }
                            }
                        }
                );
            } else {
                log(" show false to load ");
                listener.onCloseAd();
            }
        }
    }

    /**
     * Timed end of a collapsible banner: hides it and then, if set, notifies the collapse
     * listener.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            log("HiddenCollaspBannerRunable run");
            hideBanner();
            if (collaspBannerShowListener != null)
                collaspBannerShowListener.onCollaspBannerResult();
        }
    };

}
