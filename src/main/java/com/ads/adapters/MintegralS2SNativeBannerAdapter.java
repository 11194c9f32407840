/*
 * Serves a Mintegral native banner whose ad is won through server-side bidding. preLoadBid builds
 * a bid request carrying the buyer uid. onBidResult stores the returned payload and reports its
 * price, and receiveBidResult reports the win or loss with the bid's notice URLs. startRequestAd
 * then creates an MBBidNativeHandler on the UI thread and loads that payload; the shared listener
 * takes the first campaign, renders it into a NativeBannerView and caches it. startShowAd
 * registers and adds the cached view, and onFinishClearCache releases the handler and drops the
 * cached campaign and view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.PriceFormatUtils;
import com.renronex.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import ad.callbacks.AdDeadlineListener;
import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import bidding2.BidRequest;
import bidding2.BidResult;

public class MintegralS2SNativeBannerAdapter extends AdapterBase {

    public static final int ADPLAT_S2S_ID = 136;
    private NativeBannerView mNativeBannerView;
    /**
     * Created on the UI thread in startRequestAd; it is read afterwards for the creative id, for
     * view registration in startShowAd and for release in onFinishClearCache.
     */
    private MBBidNativeHandler mMBNativeHandler;
    private String mAppid, mUnitid;
    private BidResult resultBidder;
    /**
     * Set only when rendering succeeds; startShowAd shows nothing while it is null.
     */
    private NativeBannerView cacheNativeBannerView = null;
    private Campaign campaign = null;
    /**
     * Bid payload from onBidResult; startRequestAd passes it to bidLoad, and no load is issued
     * while it is empty.
     */
    private String mPayload;

    public MintegralS2SNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig bannerConfig, AdPlatConfig adPlatConfig, AdDeadlineListener adDeadlineListener) {
        super(viewGroup, context, bannerConfig, adPlatConfig, adDeadlineListener);
    }


    private void log(String msg) {
        // Prefixing every message with the platform id keeps logs from several placements of this
        // adapter apart.
        String tag = adPlatConfig.platId + "------Mintegral S2S Native Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        // The bid result is kept so that receiveBidResult can later report the win or loss URLs
        // for this bid.
        resultBidder = bidResult;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }

        // bidRelease frees the handler's bid state, and detaching the listener stops late
        // callbacks from reaching this adapter after cleanup.
        if (mMBNativeHandler != null) {
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }

        if (campaign != null) {
            campaign = null;
        }

        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String adId = adPlatConfig.adIdVals;
        // adIdVals is a comma-separated list that must hold at least three entries. Index 0 is the
        // app id and index 2 is the unit id, so "a,b,c" gives mAppid "a" and mUnitid "c".
        String[] strings = adId.split(",");
        if (strings.length < 3) {
            return null;
        }
        mAppid = strings[0];
        mUnitid = strings[2];
        // Casting ctx to Activity assumes the adapter was built with an Activity context; a
        // finishing Activity gets no bid.
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // If the SDK is not ready yet, init is started and this round returns no request, so
        // bidding can only happen on a later call.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        //获取buyerUId
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);

        BidRequest request = new BidRequest();
        // The request combines the parsed ids, the buyer uid as token and the placement's adz code
        // and type; setInstl(0) marks it as a non-interstitial slot.
        request.setAppId(mAppid).setPlacementId(mUnitid).setPlatId(PriceFormatUtils.intToString(15))
                .setAdzTag(PriceFormatUtils.intToString(adPlatConfig.platId)).setInstl(0)
                .setToken(buyerid).setSdkVer("MAL_16.5.91").setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
        return request;
    }

    @Override
    public void receiveBidResult(boolean isWin, double outerPrice, String innerPrice, Map<String, Object> mExt) {
        super.receiveBidResult(isWin, outerPrice, innerPrice, mExt);
        // Without a stored bid result there are no win or loss URLs to report, so only the base
        // class handling runs.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), outerPrice, innerPrice);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adId = adPlatConfig.adIdVals;
        // Parsed again from adIdVals instead of reusing mAppid and mUnitid, so this method does
        // not depend on preLoadBid having stored them.
        String[] strings = adId.split(",");
        if (strings.length < 3) {
            return false;
        }
        String appId = strings[0];
        String appKey = strings[1];
        String unitId = strings[2];

        log(" unitid: " + unitId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Properties ask for a single ad with video allowed; only one campaign is used
                // below in any case.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitId);
                properties.put("ad_num", 1);
                properties.put("videoSupport", Boolean.TRUE);
                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                // The load goes through bidLoad with the bid payload, so the ad served is the one
                // won in the auction, not a fresh waterfall request.
                if (mMBNativeHandler != null && !TextUtils.isEmpty(mPayload)) {
                    mMBNativeHandler.bidLoad(mPayload);
                }
            }
        });
        // Returning true means only that the load was scheduled; the outcome arrives through
        // mNativeAdListener.
        return true;
    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            if (list == null || list.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }
            //1、获取campaign
            campaign = list.get(0);
            // A campaign without an app name is treated as a failed load, because the name becomes
            // the banner title.
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }
            // The image URL is the banner's media, so a campaign without one cannot be rendered.
            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail("url is null");
                return;
            }
            String title = campaign.getAppName();
            String desc = campaign.getAppDesc();

            // When the campaign has no call-to-action text, the fixed fallback "look over now" is
            // used.
            String cta;
            //2、获取按钮文字
            if (campaign.getAdCall() == null) {
                cta = "look over now";
            } else {
                cta = campaign.getAdCall();
            }

            if (mMBNativeHandler != null) {
                String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }

            // The Activity check comes after the creative id is recorded and before any view is
            // built, because the views below need a live context.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // MBAdChoice shows the ad choices badge for this campaign inside the banner.
            MBAdChoice adChoice = new MBAdChoice(ctx);
            adChoice.setCampaign(campaign);

            //4.render
            NativeBannerView.Builder builder = new NativeBannerView.Builder();
            // The banner view is assembled from the campaign fields inside a new RelativeLayout;
            // request success is reported only when rendering succeeds, not when the campaign
            // arrives.
            mNativeBannerView = builder
                    .setRenderType(0)
                    .setNativeAdLayout(new RelativeLayout(ctx))
                    .setTitle(title)
                    .setMediaUrl(campaign.getImageUrl())
                    .setDesc(desc)
                    .setCtaText(cta)
                    .setAdOptionsView(adChoice)
                    .build(ctx);
            mNativeBannerView.render(new NativeBannerView.RenderCallback() {
                @Override
                public void onRenderFail(String s) {
                    log("onRenderFail: " + s);
                    notifyRequestAdFail("onRenderFail");
                }

                @Override
                public void onRenderSuccess(NativeBannerView nativeBannerView) {
                    log("onRenderSuccess");
                    // The rendered view is cached for startShowAd rather than added now, so
                    // showing waits for the framework's show call.
                    cacheNativeBannerView = nativeBannerView;
                    notifyRequestAdSuccess();
                }
            });
        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            notifyRequestAdFail("onAdLoadError");
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            // Mintegral's impression callback, not the view being added, is what reports the ad as
            // shown.
            notifyShowAd();
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three objects must exist, which holds only after a load and render that both
                // succeeded.
                if (mMBNativeHandler != null && campaign != null && cacheNativeBannerView != null) {
                    // registerView ties the view to the campaign so the SDK can track clicks and
                    // impressions on it.
                    mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The banner spans the container width, sizes its height to its content, and
                    // is centered in its parent.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addAdView(cacheNativeBannerView, params);
                }
            }
        });
    }
}
