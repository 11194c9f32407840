/*
 * Serves a native banner won through a server-to-server bid. Once the SDK is initialized,
 * preLoadBid builds a BidRequest from the configured app id and placement id plus a bidding token.
 * onBidResult keeps the returned payload as ad markup and reports the price, and receiveBidResult
 * forwards the auction outcome with the stored win and loss URLs. startRequestAd loads a NativeAd
 * for the saved placement with that markup, so it relies on preLoadBid and onBidResult having run
 * first. On show, the ad's title, body, call-to-action and media are rendered into a
 * NativeBannerView inside a new FrameLayout, which is registered for clicks and added to the
 * banner container.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.common.AppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.renronex.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.callbacks.AdDeadlineListener;
import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import bidding2.BidRequest;
import bidding2.BidResult;

public class VungleS2SNativeBanner extends AdapterBase {
    public final static int ADPLAT_S2S_ID = 195;// Vungle自渲染banner
    private static final String TAG = "------Vungle S2S Native Banner ";
    /**
     * Set by onBidResult; receiveBidResult forwards nothing while it is null.
     */
    private BidResult resultBidder;
    private NativeAd mNativeAd;
    private FrameLayout mBannerLayout;
    /**
     * Taken from the second config value in preLoadBid and used by startRequestAd; it stays null
     * until preLoadBid has parsed a config with at least two values.
     */
    private String placementId = null;
    /**
     * The bid payload stored by onBidResult and passed to NativeAd.load as the markup.
     */
    private String adMarkup;

    public VungleS2SNativeBanner(ViewGroup viewGroup, Context context, BannerConfig bannerConfig, AdPlatConfig adPlatConfig, AdDeadlineListener deadlineCallBack) {
        super(viewGroup, context, bannerConfig, adPlatConfig, deadlineCallBack);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onBidResult(BidResult result) {
        log(" onBidResult");
        this.resultBidder = result;
        adMarkup = result.getPayLoad();
        notifyBidPrice(result.getPrice());
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] strings = adPlatConfig.adIdVals.split(",");
        // Fewer than two comma-separated values means no bid request is made.
        if (strings.length < 2) return null;
        placementId = strings[1];
        // When the SDK is not initialized yet, initialization is started and this round returns no
        // bid request; a later call can bid once init has completed.
        if (!VungleInitManager.getInstance().isInit()) {
            //SDK初始化
            VungleInitManager.getInstance().initSDK(ctx, strings[0], null);
            log(" vungle s2s not init");
            return null;
        }
        // This local shadows the adMarkup field: it holds the bidding token sent through setToken,
        // while the field keeps the payload stored by onBidResult.
        String adMarkup = VungleAds.getBiddingToken(AppHelper.getApplication().getApplicationContext());
        return new BidRequest()
                .setAppId(strings[0])
                .setPlacementId(placementId)
                .setPlatId(PriceFormatUtils.formatId(7))
                .setAdzTag(PriceFormatUtils.formatId(adPlatConfig.platId))
                .setInstl(0)
                .setToken(adMarkup)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }
    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String currency, Map<String, Object> map) {
        super.receiveBidResult(isWin, secondPrice, currency, map);
        // With no stored bid result there are no win or loss URLs, so only the base class call
        // takes effect.
        if (resultBidder == null) return;
        notifyDisplayWinner(isWin, this.resultBidder.getNurl(), this.resultBidder.getLurl(), secondPrice, currency);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Uses placementId from preLoadBid and adMarkup from onBidResult; the outcome comes back
        // through nativeAdListener.
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(nativeAdListener);
        mNativeAd.load(adMarkup);
        return true;
    }

    NativeAdListener nativeAdListener = new NativeAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            // Failures that arrive after a timeout, or while the activity is finishing, are
            // dropped without notification.
            if (isTimeOut) {
                return;
            }
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log("onAdFailedToLoad " + adError.getErrorMessage());
                notifyRequestAdFail(adError.getErrorMessage());
            }
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            notifyShowAdError(adError.getCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The impression, not the render, is what is reported as the ad being shown.
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // Records the creative id reported by the loaded ad, or an empty string when no ad
            // object is given.
            setCreativeId(baseAd != null ?  baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Renders only when the loaded ad has a non-empty title; otherwise nothing is
                    // shown and nothing is reported.
                    if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                        renderBannerView();
                    }
                }
            });
        }
    }

    /**
     * The media view is sized 100 by 56 dp, and the layout is created anew on every render. A
     * render failure is reported as a request failure, while a success wires up clicks before the
     * view is added.
     */
    private void renderBannerView() {
        MediaView mediaView = new MediaView(ctx);

        mBannerLayout = new FrameLayout(ctx);
        new NativeBannerView.Builder().setRenderType(1)
                .setNativeAdLayout(mBannerLayout)
                .setMediaView(mediaView)
                .setTitle(mNativeAd.getAdTitle())
                .setDesc(mNativeAd.getAdBodyText())
                .setCtaText(mNativeAd.getAdCallToActionText())
                .setMediaLayoutType(1)
                .setMediaH(CommonUtil.dipToPx(ctx, 56.0F))
                .setMediaW(CommonUtil.dipToPx(ctx, 100.0F))
                .build(ctx)
                .render(new NativeBannerView.RenderCallback() {
                    @Override
                    public void onRenderFail(String message) {
                        log("onRenderFail ");
                        notifyRequestAdFail(message);
                    }

                    @Override
                    public void onRenderSuccess(NativeBannerView view) {
                        log("onRenderSuccess ");
                        List<View> clickableViews = new ArrayList<>();
                        // The outer FrameLayout is the only view registered as clickable.
                        clickableViews.add(mBannerLayout);
                        mNativeAd.registerViewForInteraction(mBannerLayout, mediaView, null, clickableViews);
                        // Registration happens before addAdView, so the ad is already wired for
                        // interaction when it is attached.
                        addAdView(view);
                    }
                });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Releases the listener, removes the rendered layout from the container, and unregisters
        // the native ad before dropping it.
        nativeAdListener = null;
        if (rootView != null) rootView.removeView(mBannerLayout);
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }
}
