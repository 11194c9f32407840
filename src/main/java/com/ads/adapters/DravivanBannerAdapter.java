/*
 * Loads one Dravivan banner and shows it in the host container. The platform config supplies an
 * app id and a space id separated by a comma. The first request only starts SDK initialisation,
 * and a later request does the load. The SDK listener stores the ready view and reports load, show
 * and click results to the base class through the notify methods. startShowAd runs on the UI
 * thread and attaches the stored view. onFinishClearCache releases the banner object and the
 * stored view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adconfig.BannerConfig;
import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import ad.callbacks.AdDeadlineListener;
import com.renronex.utils.LogUtil;
import com.dravivan.sdk.ad.banner.BannerAd;
import com.dravivan.sdk.ad.banner.BannerAdListener;
import com.dravivan.sdk.ad.banner.BannerAdOptions;
import com.dravivan.sdk.ad.utils.error.Error;

/**
 * Banner adapter for the Dravivan SDK: requests one banner per load with auto-refresh off, keeps
 * the ready view, and attaches it to the container when a show is asked for.
 */
public class DravivanBannerAdapter extends AdapterBase {
    public static final int ADPLAT_ID = 258;
    private static final String TAG = "------" + "Z" + "Dravivan Banner ";
    private BannerAd mBannerAd;
    /**
     * Guards onBannerAdShowFailed so that a show error is reported at most once for this adapter
     * instance; nothing in this class sets it back to false.
     */
    private boolean isReportShowError = false;
    private View bannerView;

    public DravivanBannerAdapter(ViewGroup ad, Context context, BannerConfig adzConfig, AdPlatConfig adPlatConfig, AdDeadlineListener adListener) {
        super(ad, context, adzConfig, adPlatConfig, adListener);
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onBannerAdClicked(String s) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdShow(String s) {
            log("onBannerAdShow ");
            // 横幅广告显示成功回调
            notifyShowAd();
        }

        @Override
        public void onBannerAdShowFailed(String s, Error error) {
            // 横幅广告显示失败回调
            log("onBannerAdShowFailed: " + error.getCode() + ", message: " + error.getMessage());
            // The first failure sets the flag, so later failures are only logged.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onBannerAdClosed(String s) {
            // 横幅广告关闭回调
            log("onBannerAdClosed: " + s);
        }

        @Override
        public void onBannerAdReady(String s, View view) {
            // 横幅广告准备就绪回调，view为已经生成的横幅广告视图
            if (view != null) {
                log("onBannerAdReady ");
                // This view, not mBannerAd, is what startShowAd later attaches. A ready callback
                // without a view is turned into a request failure.
                bannerView = view;
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }
        }

        @Override
        public void onBannerAdFailed(String s, Error error) {
            // 横幅广告请求失败回调。
            String errMsg = "";
            // The error can be null, so the message stays empty. The built text is only logged,
            // and the base class receives an empty reason.
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onBannerAdFailed " + errMsg);
            notifyRequestAdFail("");
        }
    };

    @Override
    public boolean startRequestAd() {
        // The context is cast to Activity. When it is missing or finishing, the request is refused
        // before any SDK call.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // adIdVals is read as "appId,spaceId". For example, "a1,s9" gives appId "a1" and spaceId
        // "s9". Parts after the second are ignored, and fewer than two parts refuses the request.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appId = split[0];
        String spaceId = split[1];
        // Before the SDK is initialised, this call only starts initialisation and returns false,
        // so the caller treats the attempt as failed. A later request loads once init is done.
        if (!DravivanInitManager.getInstance().isInit()) {
            DravivanInitManager.getInstance().initSDK(ctx, appId, null);
            return false;
        } else {
            lodeBanner(spaceId);
        }
        return true;
    }

    private void lodeBanner(String spaceId) {
        // Auto refresh is off, so each banner comes from an explicit startRequestAd.
        BannerAdOptions options = new BannerAdOptions.Builder(spaceId).setAutoRefresh(false).build();
        mBannerAd = new BannerAd(ctx, options);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        if (mBannerAd != null) {
            if (rootView != null) {
                // The banner object is released only when rootView is set; otherwise mBannerAd is
                // kept.
                rootView.removeView((View) mBannerAd);
                mBannerAd.destroy();
                mBannerAd = null;
            }
        }
        if (bannerView != null){
            bannerView = null;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    showBannerView(bannerView);
                }
            }
        });
    }


    private void showBannerView(View view) {
        // A view can have only one parent, so it is detached first. This lets a repeated show
        // re-attach the same view.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addAdView(view);
    }


    private void log(String msg) {
        // Prefixes each debug line with the platform id and the tag.
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
