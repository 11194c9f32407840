/*
 * Loads one native ad through the Google Mobile Ads SDK, renders it into a banner view and keeps
 * that view until it is shown. startRequestAd starts the SDK if needed, then builds an AdLoader
 * that sends the ad to nativeAdLoadedListener and lifecycle events to adListener. The loaded
 * listener rejects ads without a headline or call to action, with video content, or with no
 * images. It then wires the assets into a NativeAdView and renders it through NativeBannerView.
 * Success is reported only after rendering, and the rendered view is cached in cacheBannerView for
 * startShowAd to add. Clicks are reported once per accepted ad, and impressions come from the
 * SDK's impression callback.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import ad.callbacks.AdDeadlineListener;
import androidx.annotation.NonNull;

import com.renronex.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * admob原生Banner
 */
public class AdmobNativeBannerAdapter extends AdapterBase {
    /**
     * The ad accepted by the loaded listener; onFinishClearCache destroys it.
     */
    private NativeAd mNativeAd;
    public static final int ADPLAT_ID = 144;
    /**
     * Shared by onAdOpened and onAdClicked so that only one click is reported per accepted ad; it
     * is reset each time a new ad passes the checks.
     */
    private boolean mHasBannerClick = false;
    private NativeAdView nativeAdView;
    /**
     * nativeBannerView holds the built view, while cacheBannerView is set only when rendering
     * succeeds and is the view startShowAd adds.
     */
    private NativeBannerView nativeBannerView,cacheBannerView;
    private String mPid;
    public AdmobNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig bannerConfig, AdPlatConfig adPlatConfig, AdDeadlineListener listener) {
        super(viewGroup, context, bannerConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length < 2) {
            return false;
        }

        // Joins the first two comma-separated entries back together, so "a,b,c" gives the ad unit
        // id "a,b"; any later entries are ignored.
        mPid = ids[0] + "," + ids[1];
        log("pid : " + mPid);
        // The cast assumes the context is an Activity; a finishing activity stops the request
        // before anything is loaded.
        if (TextUtils.isEmpty(mPid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When the SDK is not yet initialized this only starts initialization and returns false
        // without loading, so a later call is needed once it is ready.
        if (!AdmobInitManager.getInstance().isInit()) {
            AdmobInitManager.getInstance().initSDK(ctx, "", null);
            return false;
        }
        log("start request");
        // Media is requested in landscape ratio with multiple images and image drawables rather
        // than URLs, which the later getImages().get(0).getDrawable() relies on.
        AdLoader.Builder builder = new AdLoader.Builder(ctx, mPid);
        builder.forNativeAd(nativeAdLoadedListener)
                .withAdListener(adListener)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .setReturnUrlsForImageAssets(false)
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                        .setRequestMultipleImages(true)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build());
        // Returning true only means the load has started; the outcome arrives later through the
        // two listeners.
        builder.build().loadAd(getRequest(ctx));
        return true;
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
                if (cacheBannerView != null) {
                    addAdView(cacheBannerView);
                }
            }
        });
    }

    private AdRequest getRequest(Context context) {
        return AdmobConstants.getInstance().getRequest(context, null, mPid);
    }

    private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
        @Override
        public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
            log("onNativeAdLoaded");
            log("requestNativeAds unifiedNativeAd " + unifiedNativeAd);
            log("requestNativeAds unifiedNativeAd.getImages() " + unifiedNativeAd.getImages());
            log("requestNativeAds unifiedNativeAd.getHeadline() " + unifiedNativeAd.getHeadline());
            log("requestNativeAds unifiedNativeAd.getIcon() " + unifiedNativeAd.getIcon());
            log("requestNativeAds unifiedNativeAd.getCallToAction() " + unifiedNativeAd.getCallToAction());
            log("requestNativeAds unifiedNativeAd.getBody() " + unifiedNativeAd.getBody());
            // The checks run in order: headline, call to action, video content, images, and each
            // failure reports the same message. For example, a video ad that also has images is
            // still rejected at the third check.
            if (unifiedNativeAd.getHeadline() == null) {
                log("requestNativeAds unifiedNativeAd.getHeadline() is null");
                notifyRequestAdFail("onAdFailedToLoad");
                return;
            }
            if (unifiedNativeAd.getCallToAction() == null) {
                log("requestNativeAds unifiedNativeAd.getCallToAction() is null");
                notifyRequestAdFail("onAdFailedToLoad");
                return;
            }
            if (unifiedNativeAd.getMediaContent() != null && unifiedNativeAd.getMediaContent().hasVideoContent()) {
                log("mediaView getMediaContent " + unifiedNativeAd.getMediaContent().hasVideoContent());
                notifyRequestAdFail("onAdFailedToLoad");
                return;
            }

            if (unifiedNativeAd.getImages() == null || unifiedNativeAd.getImages().size() == 0 ) {
                log("requestNativeAds unifiedNativeAd.getImages() is null");
                notifyRequestAdFail("onAdFailedToLoad");
                return;
            }

            log("requestNativeAds success");
            // The ad is stored before the activity check, so onFinishClearCache can still destroy
            // it even if no view is built.
            mNativeAd = unifiedNativeAd;

            ResponseInfo info = unifiedNativeAd.getResponseInfo();
            if (info!=null){
                String creativeId = info.getResponseId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }

            mHasBannerClick = false;
            // If the activity is finishing at this point, neither success nor failure is reported
            // for this ad.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // Each asset view is registered with NativeAdView before setNativeAd, so the SDK can
            // bind the ad to those views.
            nativeAdView = new NativeAdView(ctx);
            MediaView mediaView = new MediaView(ctx);
            mediaView.setMediaContent(mNativeAd.getMediaContent());
            nativeAdView.setMediaView(mediaView);

            TextView headlineV = new TextView(ctx);
            nativeAdView.setHeadlineView(headlineV);

            TextView bodyView = new TextView(ctx);
            nativeAdView.setBodyView(bodyView);

            TextView ctaView = new TextView(ctx);
            nativeAdView.setCallToActionView(ctaView);

            nativeAdView.setNativeAd(mNativeAd);
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // When the body is empty the description falls back to the headline. The main drawable
            // is the first image, which the earlier check guarantees exists.
            nativeBannerView = new NativeBannerView.Builder()
                    .setRenderType(1)
                    .setNativeAdLayout(nativeAdView)
                    .setMediaView(mediaView)
                    .setTitle(mNativeAd.getHeadline())
                    .setTitleView(headlineV)
                    .setDesc(!TextUtils.isEmpty(mNativeAd.getBody()) ? mNativeAd.getBody() : mNativeAd.getHeadline())
                    .setDescView(bodyView)
                    .setCtaText(mNativeAd.getCallToAction())
                    .setActionView(ctaView)
                    .setMediaLayoutType(0)
                    .setFixType(2)
                    .setMainDrawable(mNativeAd.getImages().get(0).getDrawable())
                    .build(ctx);

            // Success is reported only from the render callback, after the rendered view has been
            // cached.
            nativeBannerView.render(new NativeBannerView.RenderCallback() {
                @Override
                public void onRenderSuccess(NativeBannerView bannerView) {
                    cacheBannerView = bannerView;
                    notifyRequestAdSuccess();
                }

                @Override
                public void onRenderFail(String msg) {
                    log("render fail");
                    notifyRequestAdFail("onAdFailedToLoad");
                }
            });
        }
    };

    private AdListener adListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            log("onAdLoaded");
            // Code to be executed when an ad finishes loading.
        }

        // Load errors report the numeric SDK code in the failure message.
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            log("FailedToLoad = " + adError.getCode());
            notifyRequestAdFail("FailedToLoad = " + adError.getCode());
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdClosed() {
            log("onAdClosed");
        }

        // Impressions come from the SDK rather than from addAdView, so notifyShowAd follows what
        // the SDK counts.
        @Override
        public void onAdImpression() {
            log("onAdImpression");
            notifyShowAd();
        }
    };

    /**
     * Releases the SDK ad and drops the cached view, so a later startShowAd has nothing to add.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (nativeAdLoadedListener != null){
            nativeAdLoadedListener = null;
        }
        if (adListener != null) {
            adListener = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        if (cacheBannerView != null) {
            cacheBannerView = null;
        }
    }


    private void log(String msg) {
        // The tag is rebuilt on each call and prefixed with the configured platId.
        String TAG = adPlatConfig.platId + "------A4g Native Banner ";
        LogUtil.LogDByDebug(TAG + msg);
    }

}
