/*
 * Requests and shows a Facebook native banner that is won through server bidding. preLoadBid turns
 * the comma-separated ad id config into a BidRequest carrying the placement, app id and SDK bidder
 * token, and onBidResult keeps the returned payload and reports the price. startRequestAd then
 * loads a NativeBannerAd with that payload on the UI thread. The listener checks the loaded ad,
 * and initBannerView renders it into a NativeBannerView kept in bannerView. startShowAd places
 * bannerView in rootView, and onFinishClearCache detaches it and destroys the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adconfig.BannerConfig;
import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import bidding2.BidRequest;
import bidding2.BidResult;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.renronex.utils.LogUtil;
import com.jh.view.NativeBannerView;

import ad.callbacks.AdDeadlineListener;

public class FacebookBksNativeBannerAdapter extends AdapterBase {
    public static final int ADPLAT_BKS_ID = 854;// 广告adapter的配置id

    private NativeBannerAd nativeBannerAd;//faceBook 原生对象
    private NativeBannerView bannerView;//banner对象
    /**
     * Container passed to the AdOptionsView and the NativeBannerView builder and later registered
     * for interaction; it is created anew on each render.
     */
    private NativeAdLayout bannerContainer;
    private BidResult resultBidder;
    private String mPlacementId;
    /**
     * Bid payload from the last onBidResult; it starts empty, so a load before any bid result
     * passes an empty string to withBid.
     */
    private String bidPayLoad = "";

    public FacebookBksNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig adsConfig,
                                          AdPlatConfig adsListener, AdDeadlineListener adsManager) {
        super(viewGroup, context, adsConfig, adsListener, adsManager);
    }

    /** log日志 */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Facebook BKS Native Banner " + msg);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // Kept for startRequestAd, which passes it to withBid so the load fetches the ad that won
        // the auction.
        bidPayLoad = bidResult.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // removeView only detaches the view; the ad object is destroyed next and the reference
        // cleared, so a later request starts with a fresh NativeBannerAd.
        if (null != rootView) {
            rootView.removeView(bannerView);
        }
        if (null != nativeBannerAd) {
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }

    }


    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        if (ctx == null) {
            return null;
        }
        // The config needs at least two comma-separated values, but only the first is used, as the
        // placement id; with fewer values no bid is made.
        String[] mAdOnlineConfigValues = adPlatConfig.adIdVals.split(",");
        if (mAdOnlineConfigValues.length < 2) {
            return null;
        }
        // When the SDK is not ready, initialisation is started and this round returns no bid; a
        // later preLoadBid can bid once init has finished.
        if (!FacebookInitManager.getInstance().isInit()) {
            log(" sdk no Init");
            FacebookInitManager.getInstance().initSDK(ctx, "", null);
            return null;
        }
        mPlacementId = mAdOnlineConfigValues[0];
        // The app id is the placement id up to its first underscore, e.g. placement "111_222"
        // gives app id "111"; with no underscore the whole placement id is used.
        String appId = mPlacementId.split("_")[0];

        String token = FacebookInitManager.getInstance().getFaceBookToken(ctx);
        // Without a bidder token no bid request is built.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // The bid name joins "facebook_" with the plat id, e.g. plat id 854 gives "facebook_854".
        return new BidRequest()
                .setBidName("facebook_" + adPlatConfig.platId)
                .setPlatId(PriceFormatUtils.format(adPlatConfig.platId))
                .setAppId(appId)
                .setPlacementId(mPlacementId)
                .setToken(token)
                .setInstl(0)
                .setAdzType(3)
                .setImpressionId("FB Ad Impression");

    }


    /**
     * 子类启动广告请求，进行网络请求的时候必须实现的函数
     * 调用这个函数的时候，自动开发者需要在这个函数里面请求广告商的SDK来获取到广告内容
     *
     * @return true：广告发起请求；false：广告没有发起请求
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // ctx is cast to Activity here and in every UI-thread hop, so the adapter must be built
        // with an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses mPlacementId and bidPayLoad, which only preLoadBid and onBidResult set, so
                // those must have run first; each call replaces the previous NativeBannerAd.
                nativeBannerAd = new NativeBannerAd(ctx, mPlacementId);
                NativeAdBase.NativeLoadAdConfig config = nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(facebookAdListener).withBid(bidPayLoad).build();
                nativeBannerAd.loadAd(config);
            }
        });
        // True only means the load was posted to the UI thread; the outcome arrives through
        // facebookAdListener.
        return true;
    }



    NativeAdListener facebookAdListener = new NativeAdListener() {
        @Override
        public void onMediaDownloaded(Ad ad) {
            log(" onMediaDownloaded ");
        }

        @Override
        public void onError(Ad ad, AdError error) {
            log(" onError " + error.getErrorMessage());
            notifyRequestAdFail(error.getErrorMessage());
        }


        @Override
        public void onAdLoaded(Ad ad) {
            log(" onAdLoaded ");
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A callback for an ad other than the current nativeBannerAd, such as one
                    // replaced by a newer request or cleared by onFinishClearCache, is reported as
                    // a failure instead of being rendered.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        notifyRequestAdFail("load null");
                        return;
                    }
                    if (nativeBannerAd.isAdLoaded()) {
                        initBannerView();
                    } else {
                        notifyRequestAdFail("load null");
                    }
                }
            });
        }

        @Override
        public void onAdClicked(Ad ad) {
            log(" onAdClick ");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log(" onLoggingImpression");
            // The show is reported when the SDK logs the impression, not when startShowAd adds the
            // view.
            notifyShowAd();
        }
    };

    /**
     * 实现render view
     */
    private void initBannerView() {
        // Unregister last ad
        nativeBannerAd.unregisterView();
        // A fresh container per render, so the AdOptionsView and the interaction registration
        // belong to this ad only.
        bannerContainer = new NativeAdLayout(ctx);
        MediaView mediaView = new MediaView(ctx);
        AdOptionsView adOptionsView = new AdOptionsView(ctx, nativeBannerAd, bannerContainer);
        // Builds the banner around a 30dp by 30dp MediaView, taking the title, description and
        // call-to-action from the ad's advertiser name, social context and CTA text.
        new NativeBannerView.Builder().setRenderType(1)
                .setNativeAdLayout(bannerContainer)
                .setMediaView(mediaView)
                .setTitle(nativeBannerAd.getAdvertiserName())
                .setDesc(nativeBannerAd.getAdSocialContext())
                .setCtaText(nativeBannerAd.getAdCallToAction())
                .setAdOptionsView(adOptionsView)
                .setMediaLayoutType(1)
                .setMediaW(CommonUtil.dipToPx(ctx, 30.0F))
                .setMediaH(CommonUtil.dipToPx(ctx, 30.0F))
                .build(ctx).render(new NativeBannerView.RenderCallback() {
            @Override
            public void onRenderFail(String msg) {
                notifyRequestAdFail("render fail");
            }

            @Override
            public void onRenderSuccess(NativeBannerView nativeBannerView) {
                log(" onRenderSuccess");
                //注册view
                nativeBannerAd.registerViewForInteraction(bannerContainer, mediaView);
                bannerView = nativeBannerView;
                // Success is reported only after bannerView is set, so startShowAd finds a view to
                // add.
                notifyRequestAdSuccess();
            }
        });
    }

    /**
     * 子类启动广告展示的时候必须实现的函数
     * 调用这个函数的时候， 自动开发者在这里面添加广告显示的代码，完成广告的展示
     */
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (null == ctx || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                log(" rootView:" + rootView + " bannerView:" + bannerView);
                // Nothing is shown until a render has succeeded.
                if (null == rootView || null == bannerView)
                    return;
                // Clears whatever the slot held so the banner is its only child.
                rootView.removeAllViews();
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Full width at its own height, centred in the RelativeLayout.
                layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rootView.addView(bannerView, layoutParam);
            }

        });

    }

}
