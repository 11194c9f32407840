/*
 * Loads a Vungle native ad and, when asked to show, renders it as a banner. startRequestAd takes
 * appId and placementId from the first two comma-separated entries. It starts the SDK if needed,
 * and otherwise creates and loads a NativeAd whose events go to adListener. A load counts as
 * successful only when the ad has a title. Rendering is deferred to startShowAd, which builds a
 * NativeBannerView on the UI thread, registers the layout for clicks, and adds the view.
 * onFinishClearCache removes the layout and unregisters the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import ad.callbacks.AdDeadlineListener;
import androidx.annotation.NonNull;

import com.renronex.utils.LogUtil;
import com.common.common.utils.CommonUtil;
import com.jh.view.NativeBannerView;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;

public class VungleNativeBannerAdapter extends AdapterBase {
    public static final int ADPLAT_ID = 196;
    private static final String TAG = "------Vungle Native Banner ";
    private String placementId;
    /**
     * Created for each render, registered as the click area, and removed from rootView in
     * onFinishClearCache.
     */
    private FrameLayout mBannerLayout;
    private NativeAd mNativeAd;

    public VungleNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig bannerConfig, AdPlatConfig adPlatConfig, AdDeadlineListener listener) {
        super(viewGroup, context, bannerConfig, adPlatConfig, listener);
    }


    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Expects "appId,placementId"; entries after the second are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");

        if (ids.length < 2) {
            return false;
        }

        String appId = ids[0];
        placementId = ids[1];

        log("广告开始 appId：" + appId + " placementId:" + placementId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        boolean isInit = VungleInitManager.getInstance().isInit();
        // When the SDK is not initialized this starts initialization with the appId and returns
        // false without loading, so a later request is needed.
        if (!isInit) {
            VungleInitManager.getInstance().initSDK(ctx, ids[0], null);
            log(" vungle not init");
            return false;
        }

        loadAd();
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
                // Uses the same title check as onAdLoaded, so only an ad that was reported as
                // loaded gets rendered.
                if (mNativeAd == null || TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                    return;
                }
                renderBannerView();
            }
        });
    }

    private void loadAd() {
        // A new NativeAd is created on every request, replacing any earlier one.
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(adListener);
        mNativeAd.load(null);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        adListener = null;
        if (rootView != null) {
            rootView.removeView(mBannerLayout);
        }
        if (mNativeAd != null) {
            // Unregistering before dropping the reference detaches the SDK from the banner views.
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }

    private void renderBannerView() {
        // The same MediaView is passed to the banner builder and to registerViewForInteraction, so
        // the SDK fills the view that is actually laid out.
        MediaView mediaView = new MediaView(ctx);
        mBannerLayout = new FrameLayout(ctx);
        new NativeBannerView.Builder()
                .setRenderType(1)
                .setNativeAdLayout(mBannerLayout)
                .setMediaView(mediaView)
                .setTitle(mNativeAd.getAdTitle())
                .setDesc(mNativeAd.getAdBodyText())
                .setCtaText(mNativeAd.getAdCallToActionText())
                .setMediaLayoutType(1)
                .setMediaH(CommonUtil.dipToPx(ctx, 56.0f))
                .setMediaW(CommonUtil.dipToPx(ctx, 100.0f))
                .build(ctx)
                .render(new NativeBannerView.RenderCallback() {
                    @Override
                    public void onRenderSuccess(NativeBannerView bannerView) {
                        log("onRenderSuccess ");

                        // Only the whole banner layout is registered as clickable.
                        List<View> bannerClickViews = new ArrayList<>();
                        bannerClickViews.add(mBannerLayout);
                        mNativeAd.registerViewForInteraction(mBannerLayout, mediaView, null, bannerClickViews);

                        addAdView(bannerView);
                    }

                    @Override
                    public void onRenderFail(String msg) {
                        log("onRenderFail ");
                        // A render failure at show time is reported as a request failure.
                        notifyRequestAdFail(msg);
                    }
                });
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    NativeAdListener adListener = new NativeAdListener() {

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(@NonNull BaseAd ad) {
            log("onAdLoaded ");
            String creativeId = ad != null ? ad.getCreativeId() : "";
            // The creative id is recorded even when the title check below fails.
            setCreativeId(creativeId);

            // An ad without a title reports neither success nor failure here.
            if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdClicked(@NonNull BaseAd ad) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd ad) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd ad, @NonNull VungleError adError) {
            // Playback failures go to the show-error path with the SDK's code and message.
            notifyShowAdError(adError.getCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd ad, @NonNull VungleError adError) {
            log("onAdFailedToLoad " + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }
    };
}
