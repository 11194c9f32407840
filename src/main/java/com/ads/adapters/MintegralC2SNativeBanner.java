/*
 * Shows a Mintegral native ad as a banner view after a client-side bid. preLoadBid runs a
 * BidManager bid on the third configured id, stores the response and reports its price, and
 * receiveBidResult sends a win or loss notice through that response. startRequestAd builds an
 * MBBidNativeHandler on the UI thread and loads it with the stored bid token. mNativeAdListener
 * then takes the first campaign, builds and renders a NativeBannerView and caches it, and
 * startShowAd registers that cached view and adds it. The fields responsed, mMBNativeHandler,
 * campaign and cacheNativeBannerView carry state between these steps.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renronex.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import bidding2.BidRequest;
import ad.callbacks.AdDeadlineListener;

import java.util.List;
import java.util.Map;

/**
 * 描述  Mintegral 自渲染横幅
 */
public class MintegralC2SNativeBanner extends AdapterBase {

    public static final int ADPLAT_C2S_ID = 327;//平台id

    /**
     * Created on the UI thread by startRequestAd and released by onFinishClearCache.
     */
    private MBBidNativeHandler mMBNativeHandler;

    private Campaign campaign = null;
    private NativeBannerView cacheNativeBannerView = null;
    /**
     * The last bid response that had both a token and a price; its token drives bidLoad and it
     * sends the win or loss notice.
     */
    private BidResponsed responsed;

    private NativeBannerView mNativeBannerView;

    /**
     * The third configured id, set by preLoadBid and used as the unit id for bidding.
     */
    String bidUnitId;

    public MintegralC2SNativeBanner(ViewGroup viewGroup, Context context, BannerConfig bannerConfig,
                                    AdPlatConfig adPlatConfig, AdDeadlineListener adDeadlineListener) {
        super(viewGroup, context, bannerConfig, adPlatConfig, adDeadlineListener);
    }

    private void log(String msg) {
        String log = adPlatConfig.platId + "------Mintegral C2S Native Banner " + msg;
        LogUtil.LogDByDebug(log);
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }

        if (mMBNativeHandler != null) {
            // bidRelease is called before the listener is detached and the handler reference is
            // dropped.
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
        String sPid = adPlatConfig.adIdVals;
        String[] sPids = sPid.split(",");
        // adIdVals needs at least three comma-separated ids, with the unit id third; for example
        // "a,b,c" gives the bid unit "c".
        if (sPids.length < 3) return null;
        bidUnitId = sPids[2];
        if (TextUtils.isEmpty(bidUnitId) || ctx == null || ((Activity) ctx).isFinishing()) return null;
        // When the SDK is not yet initialised, init is started and no bid is placed this round.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        BidManager bidManager = new BidManager("", bidUnitId);
        bidManager.setBidListener(new BidListennning() {

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                // A response with no token or no price counts as a failed bid and is reported as
                // price 0.
                if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken())
                        || TextUtils.isEmpty(bidResponsed.getPrice())) {
                    notifyBidPrice(0);
                    return;
                }

                String price = bidResponsed.getPrice();

                // The price string is parsed and divided by 1000; for example "1.2" becomes
                // 0.0012. A non-numeric price makes parseDouble throw NumberFormatException before
                // anything is stored or reported.
                double ePrice = Double.parseDouble(price) / 1000;
                responsed = bidResponsed;

                notifyBidPrice(ePrice);
            }

            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                notifyBidPrice(0);
            }
        });

        // The bid result arrives later through the listener, so the returned BidRequest has
        // nothing set on it here.
        bidManager.bid();

        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean success, double lossPrice, String lossReason, Map<String, Object> winInfo) {
        super.receiveBidResult(success, lossPrice, lossReason, winInfo);

        // When no successful bid response is stored, no notice is sent.
        if (responsed == null) return;

        if (success) {
            responsed.sendWinNotice(ctx);
        } else {
            // Every loss is sent with the bidPriceNotHighest code, whatever lossPrice and
            // lossReason hold.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String sPid = adPlatConfig.adIdVals;
        String[] sPids = sPid.split(",");
        // The same three-id layout as preLoadBid: app id first, placement id second and unit id
        // third.
        if (sPids.length < 3) return false;
        String appId = sPids[0];
        String yourPlacementID = sPids[1];
        String unitId = sPids[2];
        log(" unitid: "+unitId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) return false;
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Properties are built from the unit id and ask for one ad with video allowed.
                Map<String, Object> properties = MBBidNativeHandler.
                        getNativeProperties("", unitId);

                properties.put("ad_num", 1);
                properties.put("videoSupport", true);

                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);

                // Loading needs a stored bid response; without one the handler is built but
                // nothing loads, even though true has already been returned.
                if (mMBNativeHandler != null && responsed != null) {
                    mMBNativeHandler.bidLoad(responsed.getBidToken());
                }

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three exist only after a render has succeeded and before onFinishClearCache
                // runs.
                if (mMBNativeHandler != null && campaign != null && cacheNativeBannerView != null) {
                    mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                    // The banner fills the parent's width, wraps its height and is centred in the
                    // parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addAdView(cacheNativeBannerView, layoutParams);
                }

            }
        });

    }

    /**
     * This listener is created along with the adapter and is attached to each handler that
     * startRequestAd builds.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            // Only the first campaign is used; a null or empty list is reported as a load failure.
            if (list != null && !list.isEmpty()) {
                campaign = list.get(0);
                // A campaign must have an app name, because that name becomes the banner title.
                if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                    log("素材加载错误");
                    notifyRequestAdFail("素材加载错误");
                    return;
                }
                String url = campaign.getImageUrl();
                if (TextUtils.isEmpty(url)) {
                    notifyRequestAdFail("url is null");
                    return;
                }

                String title = campaign.getAppName();
                String desc = campaign.getAppDesc();
                // The campaign image URL is used as the banner's media URL.
                String icon = url;
                // When the campaign gives no call-to-action text, a fixed default text is used.
                String cta = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();
                if (mMBNativeHandler != null) {
                    String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                }

                // When the activity is gone at this point, neither success nor failure is reported
                // for this load.
                if (ctx == null || ((Activity) ctx).isFinishing()) return;
                MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                mbAdChoice.setCampaign(campaign);
                RelativeLayout relativeLayout = new RelativeLayout(ctx);

                NativeBannerView.Builder builder = new NativeBannerView.Builder();

                mNativeBannerView = builder.setRenderType(0)
                        .setNativeAdLayout(relativeLayout)
                        .setTitle(title)
                        .setMediaUrl(icon)
                        .setDesc(desc)
                        .setCtaText(cta)
                        .setAdOptionsView(mbAdChoice)
                        .build(ctx);

                mNativeBannerView.render(new NativeBannerView.RenderCallback() {
                    @Override
                    public void onRenderSuccess(NativeBannerView nativeBannerView) {
                        log("onRenderSuccess");
                        // Success is reported only after rendering, and the rendered view is the
                        // one startShowAd later shows.
                        cacheNativeBannerView = nativeBannerView;
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onRenderFail(String s) {
                        log("onRenderFail: "+s);
                        notifyRequestAdFail("onRenderFail");
                    }
                });

            }else {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
            }
        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: "+s);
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
            // The shown notification comes from the SDK impression and not from startShowAd.
            notifyShowAd();
        }
    };

}
