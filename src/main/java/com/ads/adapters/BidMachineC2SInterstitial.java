/*
 * Runs a BidMachine interstitial through a client-side bid and then loads and shows it through the
 * base interstitial adapter. preLoadBid sends an InterstitialRequest, stores the auction result it
 * returns and reports the price through notifyBidPrice. receiveBidResult tells that same request
 * whether mediation won or lost. startRequestAd loads an InterstitialAd from the stored request,
 * so a request must exist from an earlier preLoadBid for any load to start. startShowAd then shows
 * the ad on the UI thread, while onFinishClearCache destroys both SDK objects and nulls them.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.renronex.utils.LogUtil;

import io.bidmachine.AdContentType;
import io.bidmachine.interstitial.InterstitialAd;
import io.bidmachine.interstitial.InterstitialListener;
import io.bidmachine.interstitial.InterstitialRequest;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import bidding2.BidRequest;
import ad.callbacks.AdLifecycleListener;

import java.util.Map;

/**
 * 描述  Bidmachine - c2s 插屏
 */
public class BidMachineC2SInterstitial extends InterstitialAdapterBase {

    public static final int ADPLAT_C2S_ID = 870;//平台id

    /**
     * Set only by onRequestSuccess and read only in onAdLoaded to get the creative id; it keeps
     * the result of the last successful auction until another one replaces it.
     */
    private AuctionResult auctionResult;
    /**
     * Once the first show failure is reported this becomes true, and nothing in the class sets it
     * back, so later show failures on this instance are only logged.
     */
    private boolean isReportShowError = false;
    private InterstitialAd interstitialAd;
    private InterstitialRequest interstitialRequest;

    public BidMachineC2SInterstitial(Context context, InterstitialConfig interstitialConfig,
                                     AdPlatConfig adPlatConfig, AdLifecycleListener adLifecycleListener) {
        super(context, interstitialConfig, adPlatConfig, adLifecycleListener);
    }

    private void log(String msg) {
        String log = adPlatConfig.platId + "------Bidmachine C2S Inter " + "-" + msg;
        LogUtil.LogDByDebug(log);
    }

    @Override
    public boolean isLoaded() {
        // False until startRequestAd has created an ad, and false again after onFinishClearCache;
        // otherwise the SDK's canShow decides.
        return interstitialAd != null && interstitialAd.canShow();
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The ad is destroyed before the request it was loaded from. Nulling both makes isLoaded
        // false and means startRequestAd loads nothing until preLoadBid stores a new request.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        if (interstitialRequest != null) {
            interstitialRequest.destroy();
            interstitialRequest = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // The context is cast to Activity; returning null here means no bid is started this round.
        if (ctx == null || ((Activity) ctx).isFinishing()) return null;
        String sPid = adPlatConfig.adIdVals;
        // Only the first comma-separated id is used, both for SDK init and as the placement base.
        // The length check only catches inputs like "," which split to zero elements, because an
        // empty string still splits to one empty element.
        String[] sPids = sPid.split(",");
        if (sPids.length < 1) return null;
        // When the SDK is not yet initialised this call only starts init and returns null, so no
        // bid is placed until a later preLoadBid finds the SDK ready.
        if (!CommonUtils.getInstance().isInit()) {
            CommonUtils.getInstance().initSDK(ctx, sPids[0], null);
            return null;
        }

        // For example, a first id of "abc" gives the placement id "abcinter".
        String placementId = sPids[0] + "inter";

        interstitialRequest = new InterstitialRequest.Builder()
                .setAdContentType(AdContentType.All)
                .setPlacementId(placementId)
                .setListener(new InterstitialRequest.AdRequestListener() {
                    @Override
                    public void onRequestSuccess(@NonNull InterstitialRequest interstitialRequest, @NonNull AuctionResult auctionResult) {
                        log("onRequestSuccess");
                        if (auctionResult != null) {
                            BidMachineC2SInterstitial.this.auctionResult = auctionResult;

                            double price = auctionResult.getPrice();

                            // The auction price is divided by 1000 before it is reported; for
                            // example 2.5 becomes 0.0025.
                            double y = price / 1000;

                            log(" auction success price " + y);

                            notifyBidPrice(y);

                        } else {
                            // A success callback without a result is reported as price 0, the same
                            // as a failed request.
                            notifyBidPrice(0);
                        }
                    }

                    @Override
                    public void onRequestFailed(@NonNull InterstitialRequest interstitialRequest, @NonNull BMError bmError) {
                        log("onRequestFailed " + bmError.toString());
                        notifyBidPrice(0);
                    }

                    @Override
                    public void onRequestExpired(@NonNull InterstitialRequest interstitialRequest) {
                        // Expiry is only logged, so no price is reported and the stored request
                        // stays in place.
                        log("onRequestExpired ");
                    }
                })
                .build();
        // The request is asynchronous, so its price arrives later through the listener; the
        // returned BidRequest has nothing set on it here.
        interstitialRequest.request(ctx);

        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean success, double lossPrice, String lossReason, Map<String, Object> winInfo) {
        // The base class handles the result first, and the SDK is told the outcome only if a
        // request is still stored.
        super.receiveBidResult(success, lossPrice, lossReason, winInfo);

        if (interstitialRequest != null) {
            if (success) {
                interstitialRequest.notifyMediationWin();
            } else {
                interstitialRequest.notifyMediationLoss();
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        if (ctx == null || ((Activity) ctx).isFinishing()) return false;
        // Each call builds a new ad and listener, and the ad goes into the field that isLoaded and
        // startShowAd read.
        interstitialAd = new InterstitialAd(ctx);
        interstitialAd.setListener(new InterstitialListener() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                log(" onAdLoaded ");

                // Falls back to an empty creative id when no auction result is stored.
                String creativeId = "";
                if (auctionResult != null) {
                    creativeId = auctionResult.getCreativeId();
                }

                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdLoadFailed(@NonNull InterstitialAd interstitialAd, @NonNull BMError bmError) {
                log(" onAdFailed " + bmError.toString());
                // The SDK error detail is only logged and the failure is reported with an empty
                // message.
                notifyRequestAdFail("");
            }

            @Override
            public void onAdImpression(@NonNull InterstitialAd interstitialAd) {
                log(" onImpressionFired ");
                notifyShowAd();
            }

            @Override
            public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdExpired(@NonNull InterstitialAd interstitialAd) {
                log("onAdExpired");
            }

            @Override
            public void onAdShowFailed(@NonNull InterstitialAd interstitialAd, @NonNull BMError bmError) {
                log(" onAdShowFailed " + bmError.toString());
                if (isReportShowError) return;
                isReportShowError = true;
                notifyShowAdError(bmError.getCode(), bmError.getMessage());
            }

            @Override
            public void onAdClosed(@NonNull InterstitialAd interstitialAd, boolean b) {
                log(" onAdClosed ");
                notifyCloseAd();
            }
        });

        // When no request is stored, nothing is loaded but the method still returns true, so no
        // load callback follows.
        if (interstitialRequest != null) {
            interstitialAd.load(interstitialRequest);
        }


        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Showing is posted to the UI thread, and nothing happens there if the ad has been cleared
        // in the meantime.
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }
        });
    }
}
