package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import bidding2.BidRequest;
import ad.callbacks.VideoAdListener;
import com.renronex.utils.LogUtil;

/**
 * Client-side bidding interstitial: preLoadBid preloads the ad to learn its price, and
 * startRequestAd later finishes the load of that same object.
 */
public class InMobiInterstitialAdapter extends BaseC2SAdapter {
    public static final int ADPLAT_C2S_ID = 850;//平台id
    double bidPrice;
    private InMobiInterstitial mVideoAd = null;


    public InMobiInterstitialAdapter(Context context, VideoAdConfig adzConfig, AdPlatConfig adPlatConfig, VideoAdListener adapterListener) {
        super(context, adzConfig, adPlatConfig, adapterListener);
    }
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi C2S Video " + msg);
    }



    @Override
    public boolean isLoaded() {

        // The ad counts as loaded only when the SDK says it is ready, not when the load-success
        // callback ran.
        return mVideoAd != null && mVideoAd.isReady();
    }

    /**
     * 创建广告对象并预加载，SDK未初始化时先初始化并返回null
     */
    @Override
    protected BidRequest preLoadBid() {

        log( " preLoadBid");

        // ctx must be an Activity, since it is cast for the finishing check and for runOnUiThread.
        if (ctx == null || ((Activity) ctx).isFinishing()) return null;
        String[] adIdArr = adPlatConfig.adIdVals.split(",");

        if (adIdArr.length < 2) return null;

        String unitid = adIdArr[1];

        // Long.parseLong throws NumberFormatException on a non-numeric or empty placement id, and
        // that happens before the init check.
        Long placementId = Long.parseLong(unitid);

        // If the SDK is not ready yet, this call only starts init and returns null, so no preload
        // happens until a later attempt.
        if (com.ads.adapters.InmobiInitManager.getInstance().isInit() == false) {
            InmobiInitManager.getInstance().initSDK(ctx, adIdArr[0], null);
            return null;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is attached at construction, so every preload and load callback
                // below goes to this adapter.
                mVideoAd = new InMobiInterstitial(ctx, placementId, new InterstitialAdEventListener() {

                    /**
                     * Notify when an ad has been successfully loaded.
                     * Once this event is dispatched, the {@link InMobiInterstitial} object triggering the ad request can
                     * be used to fetch the metadata fields of the ad and fire client side events.
                     *
                     * @param inMobiInterstitial the {@link InMobiInterstitial} object sending the request.
                     * @param info         the information associated with the ad served
                     */
                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo info) {

                        log( " onAdLoadSucceeded ");

                        String creativeId = info.getCreativeID();
                        log( "creativeId:" + creativeId);
                        setCreativeId(creativeId);

                        notifyRequestAdSuccess();

                    }

                    /**
                     * Notify publishers of the error and the corresponding the {@link InMobiAdRequestStatus}
                     *
                     * @param inMobiInterstitial the {@link InMobiInterstitial} object sending the request.
                     * @param requestStatus   the {@link InMobiAdRequestStatus} associated with the error
                     */
                    @Override
                    public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus requestStatus) {

                        // The status from the SDK is dropped and the failure is reported with an
                        // empty message.
                        log( " onAdLoadFailed ");

                        notifyRequestAdFail("");

                    }

                    /**
                     * Notify the publisher that the InMobi server has successfully fetched an ad.
                     *
                     * @param inMobiInterstitial the {@link InMobiInterstitial} object sending the request.
                     * @param info         the information associated with the ad served
                     */
                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo info) {

                        log( " onAdFetchSuccessful ");

                        // The SDK bid is divided by 1000 before it is reported, so a bid of 2500
                        // is reported as 2.5.
                        bidPrice = info.getBid()/1000d;
                        notifyBidPrice(bidPrice);

                    }

                    /**
                     * Notify the publisher that the InMobi SDK has failed to receive/render an ad.
                     *
                     * @param inMobiInterstitial the {@link InMobiInterstitial} object sending the request.
                     */
                    @Override
                    public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus status) {
                        log(  "onAdLoadFailed");
                        // A failed fetch is still reported, as a zero bid, so the auction is not
                        // left waiting for a price.
                        notifyBidPrice(0d);
                    }

                    /**
                     * Notify the publisher that the ad associated with the {@link InMobiInterstitial} object has been
                     * displayed.
                     *
                     * @param inMobiInterstitial the {@link InMobiInterstitial} object sending the request.
                     * @param info         the information associated with the ad served
                     */
                    @Override
                    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo info) {
                        log( " onAdDisplayed ");

                        notifyVideoStarted();

                    }

                    /**
                     * Notify the publisher that the ad associated with the {@link InMobiInterstitial} object failed to
                     * be displayed.
                     *
                     * @param inMobiInterstitial the {@link InMobiInterstitial} object sending the request.
                     */
                    @Override
                    public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        log( " onAdDisplayFailed ");
                        notifyShowAdError(0,"");
                    }

                    /**
                     * Notify the publisher that the ad associated with the {@link InMobiInterstitial} object has been
                     * dismissed.
                     *
                     * @param inMobiInterstitial the {@link InMobiInterstitial} object sending the request.
                     */
                    @Override
                    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        log( " onAdDismissed ");


                        notifyCloseVideoAd();
                    }

                    /**
                     * Notify the publisher that the ad associated with the {@link InMobiInterstitial} object has been
                     * interacted with by the user.
                     *
                     * @param inMobiInterstitial the {@link InMobiInterstitial} object sending the request.
                     * @param map               the {@link Map} of associated parameters with the event.
                     */
                    @Override
                    public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        log( " onAdClicked ");


                        notifyClickAd();
                    }

                    /**
                     * Video Ads
                     * Notify the publisher that the ad associated with the {@link InMobiInterstitial} object can
                     * reward the user.
                     *
                     * @param inMobiInterstitial the {@link InMobiInterstitial} object sending the request.
                     * @param map               the {@link Map} of associated parameters with the event.
                     */
                    @Override
                    public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        // Unlocked rewards count as the video completing and are then reported as
                        // a reward, in that order.
                        log( " onRewardsUnlocked ");
                        notifyVideoCompleted();
                        notifyVideoRewarded("");
                    }
                });


                mVideoAd.getPreloadManager().preload();
            }

        });


        // An empty request is returned at once; the price arrives later through notifyBidPrice
        // from the preload callbacks.
        return new BidRequest();
    }

    /**
     * This completes the preloaded ad. If preLoadBid never built mVideoAd, nothing is loaded, yet
     * true is still returned.
     */
    @Override
    public boolean startRequestAd() {

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoAd != null) {
                    mVideoAd.getPreloadManager().load();
                }
            }
        });


        return true;
    }

    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache");
        // Only the reference is dropped; the SDK object gets no destroy call here.
        if (mVideoAd != null) {
            mVideoAd = null;
        }
    }

    /**
     * 超时逻辑
     */
    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        finish();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }


    @Override
    public void startShowAd() {
        log( " startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // show runs only on a ready ad; otherwise the call does nothing and reports no
                // error.
                if (mVideoAd != null && mVideoAd.isReady()) {
                    mVideoAd.show();
                }

            }
        });


    }

    /**
     * Tells the base class to price this adapter through preLoadBid before it requests the ad.
     */
    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

}
