/*
 * Loads a native ad from the Dravivan SDK and renders it as a NativeBannerView banner.
 * startRequestAd checks the config and SDK init, then starts a load whose options carry
 * mNativeAdListener. A successful load goes to renderBannerView, which builds the media and text
 * views; only a successful render caches the view and reports request success. startShowAd then
 * adds the cached view, and onFinishClearCache destroys the native ad and drops the cached
 * references.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivan.sdk.ad.nativead.AdLoader;
import com.dravivan.sdk.ad.nativead.NativeAd;
import com.dravivan.sdk.ad.nativead.NativeAdListener;
import com.dravivan.sdk.ad.nativead.NativeAdOptions;
import com.dravivan.sdk.ad.nativead.view.MediaView;
import com.dravivan.sdk.ad.nativead.view.NativeAdView;
import com.dravivan.sdk.ad.utils.AdSize;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.ad.video.VideoOptions;
import com.renronex.utils.LogUtil;
import com.common.common.utils.CommonUtil;
import com.jh.view.NativeBannerView;
import adconfig.BannerConfig;
import adconfig.AdPlatConfig;
import ad.callbacks.AdDeadlineListener;

import java.util.ArrayList;
import java.util.List;

public class DravivanNativeBannerAdapter2 extends AdapterBase {
    public final static int ADPLAT_ID = 259;
    private static final String TAG = "------ZDravivan NativeBanner ";
    private NativeAd mNativeAd;
    private NativeBannerView mNativeBannerView;
    /**
     * Latches on the first display failure so later failures on this adapter are not reported
     * again; nothing in this class resets it.
     */
    private boolean isReportShowError = false;
    /**
     * Banner from the last successful render; startShowAd adds it and does nothing while it is
     * null.
     */
    private NativeBannerView cacheBannerView;
    public DravivanNativeBannerAdapter2(ViewGroup rootView, Context ctx, BannerConfig adzConfig, AdPlatConfig adPlatConfig,
                                       AdDeadlineListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }

    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoadSuccess(String s, NativeAd nativeAd) {
            // A success callback that carries no ad is treated as a failed request.
            if (nativeAd != null) {
                mNativeAd = nativeAd;
                log( "onAdLoadSuccess ");
                // Request success is not reported here; it waits for the result of the render.
                renderBannerView(nativeAd);
            } else {
                log( "onAdLoadFailed ");
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onAdLoadFailed(String s, Error error) {
            String errorStr = "";
            // errorStr stays empty when the SDK passes no error object.
            if (error != null) {
                errorStr = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log( "onAdLoadFailed " + errorStr);
            notifyRequestAdFail(errorStr);
        }

        @Override
        public void onAdDisplayed(String s) {
            log( "onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String s, Error error) {
            log( "onAdDisplayFailed ");
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdClicked(String s) {
            log( "onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String s) {

        }
    };


    /**
     * 加载广告
     * 应检查startRequestAd()方法的返回值，如果返回false，说明此广告源不可用
     * 重写逻辑是，先初始化SDK，若已初始化，怎再请求广告
     */
    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log( "startRequestAd ");
        String[] strs = adPlatConfig.adIdVals.split(",");
        // adIdVals must hold the app id and then the ad unit id, separated by a comma.
        if (strs.length < 2) {
            //参数配置错误
            log( "参数配置错误 ");
            return false;
        }
        String appId = strs[0];
        String mAdUnitId = strs[1];
        // If the SDK is not initialized, this starts init with the app id and returns false, so
        // the source counts as unavailable until a later call.
        if (!DravivanInitManager.getInstance().isInit()) {
            DravivanInitManager.getInstance().initSDK(ctx, appId, null);
            return false;
        }
        lodeBanner(mAdUnitId);
        return true;
    }

    private void lodeBanner(String bannerId) {
        // Asks for 100x56 ads, matching the 100x56 dp media size given to the renderer; the
        // required elements come from DravivanInitManager.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setAdSize(new AdSize(100, 56)).setRequiredElements(
                DravivanInitManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener).build();

        VideoOptions videoOptions  = new VideoOptions.Builder().setStartMuted(true).build();
        new AdLoader.Builder(ctx, bannerId)
                .setNativeAdOptions(adOptions)
                .setVideoOptions(videoOptions)
                .build().loadAd();
    }


    /**
     * 执行展示广告
     * 若自动触发sdk广告展示的回调，使用notifyShowAd()方法
     */
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Filled only after a successful render, so a load that failed or has not finished
                // rendering shows nothing.
                if (cacheBannerView != null) {
                    addAdView(cacheBannerView);
                }
            }
        });
    }

    /**
     * 释放渠道代码
     * 不能在此进行请求广告操作
     */
    @Override
    public void onFinishClearCache() {
        log( "onFinishClearCache");
        mNativeAdListener = null;
        if (rootView != null && mNativeBannerView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView =null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (cacheBannerView != null) {
            cacheBannerView = null;
        }
    }


    private void log(String msg) {
        String log = adPlatConfig.platId + "------ZDravivan NativeBanner " + msg;
        LogUtil.LogDByDebug(log);
    }

    /**
     * 将资源渲染成view展示，让自已的广告view显示
     */
    private void renderBannerView(NativeAd nativeAd) {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // The SDK's NativeAdView is bound to the ad and then handed to the builder as the layout
        // that holds the banner.
        NativeAdView nativeAdView = new NativeAdView(ctx);
        nativeAdView.setNativeAd(nativeAd);

        // 封装媒体
        MediaView mediaView = new MediaView(ctx);
        mediaView.setMediaContent(nativeAd.getMediaContent());

        // 标题
        TextView titleTv = new TextView(ctx);
        //描述
        TextView descTv = new TextView(ctx);
        //cta
        TextView ctaTv = new TextView(ctx);

        //注册广告
        new NativeBannerView.Builder().setRenderType(1).setNativeAdLayout(nativeAdView).
                        setMediaView(mediaView).setTitle(nativeAd.getHeadline()).setTitleView(titleTv).
                setDesc(nativeAd.getBody()).setDescView(descTv).setCtaText(nativeAd.getCallToAction()).setActionView(ctaTv).
                setMediaLayoutType(1).setMediaH(CommonUtil.dipToPx(ctx, 56)).
                setMediaW(CommonUtil.dipToPx(ctx, 100)).
                build(ctx).render(new NativeBannerView.RenderCallback() {
            @Override
            public void onRenderFail(String s) {
                notifyRequestAdFail(s);
                log( "onRenderFail " + s);
            }

            @Override
            public void onRenderSuccess(NativeBannerView bannerView) {
                // The rendered view is cached before click registration; the title, description
                // and call-to-action views become clickable, and mediaView is passed as the media
                // view.
                cacheBannerView = bannerView;
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(titleTv);
                clickableViews.add(descTv);
                clickableViews.add(ctaTv);
                nativeAd.registerViewForInteraction(cacheBannerView, mediaView, clickableViews);
                log( "onRenderSuccess ");
                notifyRequestAdSuccess();
            }
        });
    }

}
