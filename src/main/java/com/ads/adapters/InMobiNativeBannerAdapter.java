/*
 * Runs a server-side-bid InMobi native banner. preLoadBid builds a bid request that carries an SDK
 * token. onBidResult stores the returned payload and price, and receiveBidResult forwards the win
 * and loss URLs. startRequestAd then loads that payload into a new InMobiNative on the UI thread,
 * whose listener turns SDK load, click, impression and dismiss events into the base class
 * notifications. startShowAd renders the loaded ad into a NativeBannerView inside rootView, and
 * onFinishClearCache detaches that view and destroys the native object. startRequestAd only starts
 * a load when onBidResult has already stored a non-empty payload.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.renronex.utils.LogUtil;
import com.jh.view.NativeBannerView;

import java.util.HashMap;
import java.util.Map;

import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import bidding2.BidRequest;
import bidding2.BidResult;
import ad.callbacks.AdDeadlineListener;

/**
 * inmobi S2S 原生banner
 */
public class InMobiNativeBannerAdapter extends AdapterBase {
    public static final int ADPLAT_S2S_ID = 332;//平台id

    /**
     * Bid payload from the last onBidResult; startRequestAd hands its bytes to InMobiNative.load
     * and skips loading while it is null or empty.
     */
    private String mPayload;
    /**
     * Created anew on the UI thread by each startRequestAd; destroyed and set to null in
     * onFinishClearCache.
     */
    private InMobiNative inMobiNative;
    /**
     * Built by render; onFinishClearCache removes it from whatever parent holds it.
     */
    private NativeBannerView nativeBannerView;
    /**
     * Last bid result; receiveBidResult reads its win and loss URLs and does nothing while it is
     * still null.
     */
    private BidResult resultBidder;

    public InMobiNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig adzConfig,
                                     AdPlatConfig adPlatConfig, AdDeadlineListener listener) {
        super(viewGroup, context, adzConfig, adPlatConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi S2S NativeBanner " + msg);
    }

    /**
     * Builds a fresh two-entry map that is used both for the bid token and as the native object's
     * extras, so both carry the same "tp" and "tp-ver" values; the version double is turned into
     * text by PriceFormatUtils.toString.
     */
    private Map<String, String> getExtras() {
        double sdkVersion = 2.19;
        Map<String, String> extras = new HashMap<>();
        extras.put("tp", "c_adv");
        extras.put("tp-ver", PriceFormatUtils.toString(sdkVersion));
        return extras;
    }

    /**
     * Keeps the whole result for receiveBidResult, keeps the payload for the later load, and
     * reports the bid price upward.
     */
    @Override
    public void onBidResult(BidResult bidderResult) {
        log(" onBidResult");
        this.resultBidder = bidderResult;

        mPayload = bidderResult.getPayLoad();

        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String currency, Map<String, Object> extra) {

        // The base class call runs first; this override only adds the URL notification, and only
        // after a bid result has been stored.
        super.receiveBidResult(isWin, secondPrice, currency, extra);
        //拿到竞价url做对应的处理
        if (resultBidder == null) return;

        // Both the win URL and the loss URL are passed along with isWin, and notifyDisplayWinner
        // chooses between them.
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, currency);
    }

    /**
     * 构建竞价请求，SDK未初始化时先初始化并返回null
     */
    @Override
    protected BidRequest preLoadBid() {

        log(" preLoadBid");

        // Returns null without a live Activity; ctx is cast to Activity, so it must be one.
        if (ctx == null || ((Activity) ctx).isFinishing()) return null;
        // adIdVals is comma separated, with the app id at index 0 and the placement id at index 1;
        // for example "a,b" gives appId "a" and unitid "b", while "a" alone returns null.
        String[] adIdArr = adPlatConfig.adIdVals.split(",");

        if (adIdArr.length < 2) return null;

        String appId = adIdArr[0];
        String unitid = adIdArr[1];

        // If the SDK has not started, this pass only starts initialisation with the app id and
        // returns null, so no bid request goes out; a later call builds the request once isInit
        // reports true.
        if (com.ads.adapters.InmobiInitManager.getInstance().isInit() == false) {
            InmobiInitManager.getInstance().initSDK(ctx, adIdArr[0], null);
            return null;
        }

        // The token is taken with the same extras that startRequestAd later sets on the native
        // object.
        String token = InMobiSdk.getToken(getExtras(), "");

        // Fixed values (platform id 3, instl 0, material type 2) are sent as they stand; adzTag
        // carries this platform's own id as text, and zKey carries the ad zone code.
        return new BidRequest()
                .setAppId(appId)
                .setPlacementId(unitid)
                .setPlatId(PriceFormatUtils.toString(3))
                .setAdzTag(PriceFormatUtils.toString(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setMaterialType(2)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType)
        ;
    }

    @Override
    public boolean startRequestAd() {
        log(  "广告开始");

        // Same checks and id parsing as preLoadBid, but failures here return false, and an empty
        // app id or unit id is also rejected.
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;

        String[] adIdArr = adPlatConfig.adIdVals.split(",");

        if (adIdArr.length < 2) return false;

        String appId = adIdArr[0];
        String unitid = adIdArr[1];

        log(" unitid: " + unitid);


        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) return false;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The unit id is parsed inside the runnable, so a failure to parse shows up on the
                // UI thread rather than in the caller.
                long placementId = PriceFormatUtils.parseLong(unitid);

                // Each call builds a new InMobiNative bound to this listener, and its callbacks
                // report through the adapter's notify methods.
                inMobiNative = new InMobiNative(ctx, placementId, new NativeAdEventListener() {
                    /**
                     * Notify when an ad has been successfully loaded.
                     * Once this event is dispatched, the {@link InMobiNative} object triggering the ad request can
                     * be used to fetch the metadata fields of the ad and fire client side events.
                     *
                     * @param inMobiNative the {@link InMobiNative} object sending the request.
                     * @param info         the information associated with the ad served
                     */
                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo info) {
                        log( " onAdLoadSucceeded ");

                        String creativeId = info.getCreativeID();
                        log( "creativeId:" + creativeId);
                        // The creative id is recorded before success is reported, so it is already
                        // set when listeners react to success.
                        setCreativeId(creativeId);

                        notifyRequestAdSuccess();
                    }

                    /**
                     * Notify publishers of the error and the corresponding the {@link InMobiAdRequestStatus}
                     *
                     * @param inMobiNative the {@link InMobiNative} object sending the request.
                     * @param requestStatus   the {@link InMobiAdRequestStatus} associated with the error
                     */
                    @Override
                    public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus requestStatus) {
                        log(  "onAdLoadFailed: " + requestStatus.getMessage() + " " + requestStatus.getStatusCode());
                        // The SDK's status message becomes the failure reason.
                        notifyRequestAdFail(requestStatus.getMessage());
                    }

                    /**
                     * Notify the publisher that the ad has been dismissed.
                     *
                     * @param inMobiNative the {@link InMobiNative} object sending the request.
                     */
                    @Override
                    public void onAdFullScreenDismissed(@NonNull InMobiNative inMobiNative) {
                        log( "onAdFullScreenDismissed");
                        notifyCloseAd();

                    }

                    /**
                     * Notify the publisher that the InMobi server has successfully fetched an ad.
                     *
                     * @param inMobiNative the {@link InMobiNative} object sending the request.
                     * @param info         the information associated with the ad served
                     */
                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiNative inMobiNative,
                                                    @NonNull AdMetaInfo info) {
                        // The price here comes from the server bid in onBidResult, so this fetch
                        // callback reports nothing.
                        log(  "onAdFetchSuccessful: ");

                    }

                    /**
                     * Notify the publisher that the ad associated with the {@link InMobiNative} object has been clicked.
                     *
                     * @param inMobiNative the {@link InMobiNative} object sending the request.
                     */
                    @Override
                    public void onAdClicked(@NonNull InMobiNative inMobiNative) {
                        log( "onAdClicked");


                        notifyClickAd();

                    }

                    @Override
                    public void onAdImpression(@NonNull InMobiNative inMobiNative) {
                        log( "onAdImpressed");

                        // "Shown" is reported on the SDK's impression event, not when the view is
                        // added to rootView.
                        notifyShowAd();
                    }
                });
                // Extras are set before load, matching the extras used for the bid token.
                inMobiNative.setExtras(getExtras());
                log("banner load ");
                // Without a payload from onBidResult, no load starts, yet the method still returns
                // true.
                if (inMobiNative != null && !TextUtils.isEmpty(mPayload)) {
                    inMobiNative.load(mPayload.getBytes());
                }
            }

        });

        // True only means the runnable was posted; the load outcome arrives later through the
        // listener.
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log( "onFinishClearCache");
        // If removing the view throws, the destroy step is skipped and the exception is only
        // printed.
        try {
            if (nativeBannerView != null && nativeBannerView.getParent() != null) {
                ((ViewGroup) nativeBannerView.getParent()).removeView(nativeBannerView);
            }

            if (inMobiNative != null) {
                inMobiNative.destroy();
                inMobiNative = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        log(  "onPause");
        if (inMobiNative != null) {
            inMobiNative.pause();
        }
    }

    @Override
    public void onResume() {
        log( "onResume");
        if (inMobiNative != null) {
            inMobiNative.resume();
        }
    }


    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) return;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An ad lacking a title or description is not rendered, and no callback is sent in
                // that case.
                if (TextUtils.isEmpty(inMobiNative.getAdTitle())
                        || TextUtils.isEmpty(inMobiNative.getAdDescription())) {
                    //当前返回了错误的素材，不做展示
                    return;
                }

                render(ctx, inMobiNative);
            }
        });


    }

    /**
     * Picks one of two layouts: a primary media view 100 dp wide (render type 1) or, without one,
     * an icon URL layout (render type 0). With neither it reports failure. After a successful
     * render the view replaces the content of rootView, centred.
     */
    private void render(Context context, InMobiNative unifiedNativeAd) {
        RelativeLayout adContainer = new RelativeLayout(context);
        // 100 dp is converted to pixels by CommonUtil.dipToPx, and the same width is given to the
        // builder through setMediaW.
        View mediaView = unifiedNativeAd.getPrimaryViewOfWidth(
                context, adContainer, adContainer,
                CommonUtil.dipToPx(context, 100.0F));
        log( "getAdIconUrl " + unifiedNativeAd.getAdIconUrl());
        if (mediaView != null) {
            nativeBannerView = new NativeBannerView.Builder()
                    .setRenderType(1)
                    .setNativeAdLayout(adContainer)
                    .setMediaView(mediaView)
                    .setTitle(unifiedNativeAd.getAdTitle())
                    .setDesc(unifiedNativeAd.getAdDescription())
                    .setCtaText(unifiedNativeAd.getAdCtaText())
                    .setMediaLayoutType(2)
                    .setMediaW(CommonUtil.dipToPx(context, 100.0F))
                    .setFixType(1)
                    .build(context);
        } else if (!TextUtils.isEmpty(unifiedNativeAd.getAdIconUrl())) {
            nativeBannerView = new NativeBannerView.Builder()
                    .setRenderType(0)
                    .setNativeAdLayout(adContainer)
                    .setTitle(unifiedNativeAd.getAdTitle())
                    .setDesc(unifiedNativeAd.getAdDescription())
                    .setCtaText(unifiedNativeAd.getAdCtaText())
                    .setMediaUrl(unifiedNativeAd.getAdIconUrl())
                    .build(context);
        } else {
            // Nothing is rendered or attached after this failure.
            notifyRequestAdFail(" bannerView null");
            return;
        }

        nativeBannerView.render(new NativeBannerView.RenderCallback() {
            @Override
            public void onRenderFail(String msg) {
                notifyRequestAdFail(" bannerView null");
            }

            @Override
            public void onRenderSuccess(NativeBannerView bannerView2) {
                // If rootView or the view is missing, the ad stays unattached and no callback is
                // sent.
                if (rootView == null || bannerView2 == null) {
                    return;
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Clearing rootView first keeps exactly one banner in it.
                rootView.removeAllViews();
                rootView.addView(bannerView2, params);
                bannerView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log(" adContainer onClick " );
                        if (unifiedNativeAd != null) {
                            // The click is reported and the landing page opened through the SDK
                            // object that was captured when render was called.
                            unifiedNativeAd.reportAdClickAndOpenLandingPage();
                        }
                    }
                });
            }
        });
    }

}
