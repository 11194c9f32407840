/*
 * Runs a server-side bid for a Dravivan native ad, then loads, renders and shows the winning ad as
 * a banner. preLoadBid turns adIdVals into a bid request with a bidding token, and onBidResult
 * stores the bid id as requestId. startRequestAd loads only once requestId is set, and lodeBanner
 * passes that id to the SDK. A successful load goes through renderBannerView, which caches the
 * rendered view for startShowAd to attach on the UI thread. receiveBidResult forwards the win or
 * loss URLs of the stored bid, and onFinishClearCache removes the view and destroys the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.utils.CommonUtil;
import com.renronex.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.dravivan.sdk.ad.nativead.AdLoader;
import com.dravivan.sdk.ad.nativead.NativeAd;
import com.dravivan.sdk.ad.nativead.NativeAdListener;
import com.dravivan.sdk.ad.nativead.NativeAdOptions;
import com.dravivan.sdk.ad.nativead.view.MediaView;
import com.dravivan.sdk.ad.nativead.view.NativeAdView;
import com.dravivan.sdk.ad.utils.AdSize;
import com.dravivan.sdk.ad.video.VideoOptions;
import com.dravivan.sdk.core.DravivanAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DravivanNativeBannerAdapter extends AdapterBase {
    /**
     * Every argument goes straight to AdapterBase, which owns ctx, rootView, adPlatConfig and
     * adzConfig used below.
     */
    public DravivanNativeBannerAdapter(ViewGroup viewGroup, Context context, adconfig.BannerConfig bannerConfig, adconfig.AdPlatConfig dsListener,ad.callbacks.AdDeadlineListener adDeadlineListener) {
        super(viewGroup, context, bannerConfig, dsListener, adDeadlineListener);
    }

    // 广告id(Dravivan:257)
    public final static int ADPLAT_S2S_ID = 257;
    private static final String TAG = "------ZDravivan S2S NativeBanner ";
    private NativeBannerView mNativeBannerView;
    /**
     * Holds the last loaded ad so onFinishClearCache can destroy it.
     */
    private NativeAd mNativeAd;
    private String placementId;
    /**
     * Bid id taken from onBidResult; startRequestAd refuses to load while it is empty, so a load
     * can only follow a received bid.
     */
    private String requestId;
    /**
     * Kept so receiveBidResult can send this bid's win and loss URLs once the auction outcome is
     * known.
     */
    private  bidding2.BidResult resultBidder;

    /**
     * Set on the first display failure and never reset here, so at most one show error is reported
     * per adapter instance.
     */
    private boolean isReportShowError = false;

    /**
     * SDK callbacks that drive the adapter: a load leads to rendering, and display and click
     * events are passed on to the base class.
     */
    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoadSuccess(String s, NativeAd nativeAd) {
            // The SDK can report success with a null ad, which is treated as a failed request with
            // an empty message.
            if (nativeAd != null) {
                log("onAdLoadSuccess ");
                renderBannerView(nativeAd);
            } else {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onAdLoadFailed(String s, com.dravivan.sdk.ad.utils.error.Error error) {
            // The message stays empty when the SDK passes no error object.
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + errMsg);
            notifyRequestAdFail(errMsg);
        }

        @Override
        public void onAdDisplayed(String s) {
            log("onAdDisplayed ");
            //当广告展示时调用此函数。
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(java.lang.String s, com.dravivan.sdk.ad.utils.error.Error error) {
            log("onAdDisplayFailed ");
            if(isReportShowError){
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdClosed(String s) {
            //广告关闭时，将调用此函数。
        }

        @Override
        public void onAdClicked(String s) {
            log("onAdClicked ");
            notifyClickAd();
            //广告被点击时，将调用此函数。
        }
    };

    private void lodeBanner(String plcmtId){
        // The 100x56 ad size matches the 100x56 dip media view built in renderBannerView, and
        // requestId ties this load to the bid that won.
        NativeAdOptions options = new NativeAdOptions.Builder()
                .setRequestId(requestId)
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(DravivanInitManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();

        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        // A new loader is built for every request; results arrive only through mNativeAdListener.
        new AdLoader.Builder(ctx, plcmtId)
                .setNativeAdOptions(options)
                .setVideoOptions(videoOptions)
                .build()
                .loadAd();
    }

    private void log(String msg) {

        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onFinishClearCache() {
        // The view is detached from rootView before the reference is dropped, and the ad is
        // destroyed so it does not outlive the adapter.
        if (mNativeBannerView != null && rootView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView = null;
        }

        if(mNativeAd != null){
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if(cacheNativeBannerView != null){
            cacheNativeBannerView = null;
        }
    }

    @Override
    protected bidding2.BidRequest preLoadBid() {
        //配置广告--appId,placementId
        String adIdStr = adPlatConfig.adIdVals;
        log(" preLoadBid:"+adIdStr);
        String[] AppIdADs = adIdStr.split(",");
        if (AppIdADs.length < 2) {
            return null;
        }
        if(!DravivanInitManager.getInstance().isInit()){
            DravivanInitManager.getInstance().initSDK(ctx,AppIdADs[0],null);
            return null;
        }

        placementId = AppIdADs[1];
        // The same timestamp goes into the token and the request so both describe one bid.
        long timestamp = System.currentTimeMillis();
        String token = DravivanAds.getBiddingToken(placementId, timestamp);
        return new bidding2.BidRequest()
                .setAppId(AppIdADs[0])
                .setPlacementId(placementId)
                .setPlatId("163")   //固定
                .setAdzTag("" + adPlatConfig.platId)
                .setToken(token)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }


    @Override
    public void onBidResult(bidding2.BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        requestId = bidResult.getBidId();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWinner, double loseBidRevenue, String loseBidPlatId, Map<String, Object> extras) {
        // The base class is updated first; without a stored bid result there are no URLs to
        // report.
        super.receiveBidResult(isWinner, loseBidRevenue, loseBidPlatId, extras);
        if(resultBidder == null){
            return;
        }
        notifyDisplayWinner(isWinner,resultBidder.getNurl(),resultBidder.getLurl(),loseBidRevenue,loseBidPlatId);
    }

    @Override
    public boolean startRequestAd() {
        // ctx must be an Activity; a finishing activity or a missing bid id stops the request
        // before any SDK call.
        if (null == ctx || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        lodeBanner(placementId);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(cacheNativeBannerView != null){
                        addAdView(cacheNativeBannerView);
                    }
                }
            });
        }
    }

    /**
     * Set only in onRenderSuccess, so a non-null value means the ad was rendered and its click
     * views are registered.
     */
    private NativeBannerView cacheNativeBannerView = null;
    private void renderBannerView(NativeAd nativeAd) {
        // The ad is stored before the activity check so onFinishClearCache can still destroy it
        // when rendering is skipped.
        mNativeAd = nativeAd;

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Create a NativeAdView instance to display the ad
        NativeAdView nativeAdView = new NativeAdView(ctx);
        // associate the nativeAd with the nativeAdView
        nativeAdView.setNativeAd(nativeAd);

        MediaView mediaView = new MediaView(ctx);
        mediaView.setMediaContent(nativeAd.getMediaContent());

        TextView mTitle = new TextView(ctx);
        TextView mDesc = new TextView(ctx);
        TextView mCta = new TextView(ctx);
        // Media width and height are the same 100x56 dip as the requested ad size, converted to
        // pixels; title, body and call to action come from the ad.
        NativeBannerView.Builder builder = new NativeBannerView.Builder()
                .setRenderType(1)
                .setNativeAdLayout(nativeAdView)
                .setMediaView(mediaView)
                .setTitle(nativeAd.getHeadline())
                .setTitleView(mTitle)
                .setDesc(nativeAd.getBody())
                .setDescView(mDesc)
                .setCtaText(nativeAd.getCallToAction())
                .setActionView(mCta)
                .setMediaLayoutType(1)
                .setMediaH(CommonUtil.dipToPx(ctx, 56.0f))
                .setMediaW(CommonUtil.dipToPx(ctx, 100.0f));
        NativeBannerView nativeBannerView = builder.build(ctx);

        // Load success is reported to the base class only after rendering works, so a render
        // failure counts as a failed request.
        nativeBannerView.render(new NativeBannerView.RenderCallback() {

            @Override
            public void onRenderSuccess(NativeBannerView bannerView) {
                log("onRenderSuccess ");
                cacheNativeBannerView = bannerView;
                // Title, description and call-to-action views are clickable, and the media view is
                // registered separately.
                List<View> clickViews = new ArrayList<View>();
                clickViews.add(mTitle);
                clickViews.add(mDesc);
                clickViews.add(mCta);
                nativeAd.registerViewForInteraction(cacheNativeBannerView, mediaView, clickViews);
                notifyRequestAdSuccess();
            }

            @Override
            public void onRenderFail(String errorMsg) {
                notifyRequestAdFail(errorMsg);
                log("onRenderFail " + errorMsg);
            }
        });
    }
}
