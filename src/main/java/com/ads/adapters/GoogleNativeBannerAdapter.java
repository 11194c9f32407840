/*
 * Loads a Google Mobile Ads native ad and shows it as a banner built by NativeBannerView.
 * startRequestAd takes the ad unit id from the config, initialises the SDK through
 * AdmobInitManager, and once that succeeds starts an AdLoader that reports to
 * nativeAdLoadedListener and adListener. The loaded-ad listener rejects ads with no headline, no
 * call-to-action, video media, or no images. It binds the rest into a NativeAdView and renders,
 * and only a successful render marks the adapter loaded. startShowAd adds the rendered view to the
 * container, an impression sets isShowed, and onFinishClearCache destroys the ad only once it has
 * been shown.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.jh.view.NativeBannerView;
import com.renronex.utils.LogUtil;
import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import ad.callbacks.AdResultListener;

public class GoogleNativeBannerAdapter extends BannerAdapter {
    public final static int ADPLAT_ID = 144;
    private String mPid;
    private NativeBannerView nativeBannerView;
    private NativeAdView nativeAdView;
    /**
     * Lets onAdClicked and onAdOpened together report at most one click per loaded ad; it is reset
     * for each ad that passes validation.
     */
    private boolean mHasBannerClick = false;
    private NativeAd mNativeAd;
    /**
     * Becomes true only in the render success callback and is reset at the start of every request,
     * so a validated but unrendered ad never counts as loaded.
     */
    private boolean isloaded = false;
    /**
     * Set by the impression callback and used by onFinishClearCache to decide whether the current
     * ad may be destroyed.
     */
    private boolean isShowed = false;

    @Override
    public boolean isLoaded() {
        return isloaded;
    }


    @Override
    public int getCostomSkipOutTime() {
        // Fixed value of 10000, independent of the platform config.
        return 10 * 1000;
    }

    public GoogleNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig adzConfig, AdPlatConfig adPlatConfig, AdResultListener baseListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, baseListener);
    }

    private AdRequest getRequest(Context cnt) {
        // Uses mPid, which only startRequestAd assigns, so this is only valid once a request has
        // started.
        return AdmobConstants.getInstance().getRequest(cnt, null, mPid);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------" + "A4g Native Banner " + msg);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Setting the flag before finish makes load callbacks that arrive late return early in
        // both listeners instead of reporting success or failure.
        isTimeOut = true;
        if (nativeBannerView != null) {
            nativeBannerView.setTimeOut();
        }
        finish();

    }


    @Override
    public boolean startRequestAd() {
        isloaded = false;
        isShowed = false;
        log("\u5e7f\u544a\u5f00\u59cb");
        // adIdVals is comma separated and needs at least two entries; the first two are joined
        // back with a comma as the unit id, so "a,b,c" gives mPid "a,b", while a single entry
        // makes the request return false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length >= 2) {
            mPid = ids[0] + "," + ids[1];
            log("pid : " + mPid);
            if (TextUtils.isEmpty(mPid)) {
                return false;
            }
            // The context is cast to Activity here and in every callback, so the adapter expects
            // to be created with an Activity.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            log("start request");
            // Loading is asynchronous; returning true only means the request was started. An init
            // failure is not reported from this path.
            AdmobInitManager.getInstance().initSDK(ctx, "", new BaseSdkManager.InitCallback2() {
                @Override
                public void onInitFail(Object state) {
                }

                @Override
                public void onInitSucceed(Object state) {
                    AdLoader.Builder builder = new AdLoader.Builder(ctx, mPid);
                    // Image URLs are not requested, so the SDK supplies drawables; the banner
                    // builder below reads the first image's drawable.
                    builder.forNativeAd(nativeAdLoadedListener)
                            .withAdListener(adListener)
                            .withNativeAdOptions(new NativeAdOptions.Builder()
                                    .setReturnUrlsForImageAssets(false)
                                    .setMediaAspectRatio(NativeAdOptions.MEDIA_ASPECT_RATIO_LANDSCAPE)
                                    .setRequestMultipleImages(true)
                                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                                    .build());
                    AdLoader adLoader = builder.build();
                    adLoader.loadAd(getRequest(ctx));
                }
            });
            return true;
        }
        return false;
    }

    private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
        @Override
        public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
            log("onNativeAdLoaded");
            // A late load after requestTimeOut, or one for a finishing activity, is dropped
            // without any notification.
            if (isTimeOut)
                return;
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("requestNativeAds unifiedNativeAd " + unifiedNativeAd);
            log("requestNativeAds unifiedNativeAd.getImages() " + unifiedNativeAd.getImages());
            log("requestNativeAds unifiedNativeAd.getHeadline() " + unifiedNativeAd.getHeadline());
            log("requestNativeAds unifiedNativeAd.getIcon() " + unifiedNativeAd.getIcon());
            log("requestNativeAds unifiedNativeAd.getCallToAction() " + unifiedNativeAd.getCallToAction());
            log("requestNativeAds unifiedNativeAd.getBody() " + unifiedNativeAd.getBody());

            // Each rejection reports "onAdFailedToLoad" and returns before mNativeAd is replaced,
            // so a previously kept ad stays in place.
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

            // Only image creatives are rendered; video ads are rejected
            if (unifiedNativeAd.getMediaContent() == null || !unifiedNativeAd.getMediaContent().hasVideoContent()) {
                // Guarantees that getImages().get(0) used for the main drawable below exists.
                if (unifiedNativeAd.getImages() == null || unifiedNativeAd.getImages().size() == 0) {
                    log("requestNativeAds unifiedNativeAd.getImages() is null");
                    notifyRequestAdFail("onAdFailedToLoad");
                    return;
                }
            }

            if (unifiedNativeAd.getMediaContent() != null && unifiedNativeAd.getMediaContent().hasVideoContent()) {
                log("mediaView getMediaContent " + unifiedNativeAd.getMediaContent().hasVideoContent());
                notifyRequestAdFail("onAdFailedToLoad");
                return;
            }

            log("requestNativeAds success");
            mNativeAd = unifiedNativeAd;

            mHasBannerClick = false;

            // The headline, body and call-to-action views are registered on the NativeAdView so
            // the SDK ties clicks and impressions to them.
            nativeAdView = new NativeAdView(ctx);

            MediaView mediaView = new MediaView(ctx);
            mediaView.setMediaContent(mNativeAd.getMediaContent());
            nativeAdView.setMediaView(mediaView);

            TextView headline = new TextView(ctx);
            nativeAdView.setHeadlineView(headline);

            TextView body = new TextView(ctx);
            nativeAdView.setBodyView(body);

            TextView cta = new TextView(ctx);
            nativeAdView.setCallToActionView(cta);

            // Called after every asset view is registered, because the SDK binds the ad to the
            // views already set at this point.
            nativeAdView.setNativeAd(mNativeAd);
            // Checked again just before rendering so a timeout or a finishing activity stops the
            // banner from being built.
            if (isTimeOut)
                return;
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            NativeBannerView.Builder builder = new NativeBannerView.Builder()
                    .setRenderType(1)
                    .setNativeAdLayout(nativeAdView)
                    .setMediaView(mediaView)
                    .setTitle(mNativeAd.getHeadline())
                    .setTitleView(headline)
                    .setDesc(TextUtils.isEmpty(mNativeAd.getBody()) ? mNativeAd.getHeadline() : mNativeAd.getBody())
                    .setDescView(body)
                    .setCtaText(mNativeAd.getCallToAction())
                    .setActionView(cta)
                    .setMediaLayoutType(0)
                    .setFixType(2)
                    .setMainDrawable(mNativeAd.getImages().get(0).getDrawable())
                    .setBannerType(((BannerConfig) adzConfig).bannerType);
            nativeBannerView = builder.build(ctx);
            // Success is reported before isloaded is set; a render failure reports the same
            // failure text as validation.
            nativeBannerView.render(new NativeBannerView.RenderCallback() {
                @Override
                public void onRenderSuccess(NativeBannerView view) {
                    notifyRequestAdSuccess();
                    isloaded = true;
                }

                @Override
                public void onRenderFail(String msg) {
                    log("render fail");
                    notifyRequestAdFail("onAdFailedToLoad");
                }
            });
        }
    };


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // A loaded ad that was never shown is kept, not destroyed; after destruction the close
        // event is reported once and isShowed is cleared.
        if (mNativeAd != null && isShowed) {
            mNativeAd.destroy();
            mNativeAd = null;
            isShowed = false;
            notifyCloseAd();
        }

    }

    private AdListener adListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            if (isTimeOut)
                return;
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("FailedToLoad = " + adError.getCode());
            notifyRequestAdFail("FailedToLoad = " + adError.getCode());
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
        public void onAdLoaded() {
            log("onAdLoaded");
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
            // Reported for every impression callback, with no deduplication.
            notifyShowAd();
            isShowed = true;
        }


        @Override
        public void onAdClosed() {
            log("onAdClosed");
        }


        @Override
        public void onAdOpened() {
            log("Opened");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }
    };

    @Override
    public void onPause() {


    }

    @Override
    public void onResume() {


    }

    @Override
    public void startShowAd() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The value -1 is RelativeLayout.TRUE, so the full-width, wrap-content banner is centred
        // in its parent.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addAdView(nativeBannerView, layoutParams);

    }

}
