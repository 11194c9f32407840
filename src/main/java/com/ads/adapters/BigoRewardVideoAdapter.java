/*
 * Loads and shows a Bigo rewarded video, either as a plain request or as a bidding (C2S) entry
 * that reports a price and later receives a win or a loss. startRequestAd reads the app id and
 * slot id from the plat config, initialises the SDK through BigoSdkManager and loads the ad in its
 * success callback. rewardLoadListener stores the ad, wires its interaction callbacks and reports
 * the result. startShowAd, receiveBidResult and onFinishClearCache all act on the stored
 * mRewardVideoAd, and isLoaded needs it present and not expired.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renronex.utils.LogUtil;

import java.util.Map;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import ad.callbacks.VideoAdListener;
import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoRewardVideoAdapter extends BaseC2SAdapter {
    public static final int ADPLAT_ID = 154;
    public static final int ADPLAT_C2S_ID = 224;

    private RewardVideoAd mRewardVideoAd;

    public BigoRewardVideoAdapter(Context context, VideoAdConfig adzConfig, AdPlatConfig adPlatConfig, VideoAdListener adSdkManagerVideoListener) {
        super(context, adzConfig, adPlatConfig, adSdkManagerVideoListener);
    }

    @Override
    public boolean isLoaded() {
        return mRewardVideoAd != null && !mRewardVideoAd.isExpired();
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        String[] platIds = adPlatConfig.adIdVals.split(",");
        // The config must be "appId,slotId"; with fewer parts the request fails at once.
        if (platIds.length >= 2) {
            String appId = platIds[0];
            String slotId = platIds[1];
            log("pid : " + slotId);
            // Only the app id must be non-empty; slotId only has to be non-null. ctx must be an
            // Activity because of the cast.
            if (!TextUtils.isEmpty(appId) && slotId != null && ctx != null && !((Activity) ctx).isFinishing()) {
                // Loading waits for SDK init, and an init failure reports nothing from here.
                BigoSdkManager.getInstance().initSDK(ctx, appId, new BaseSdkManager.InitCallback2() {
                    @Override
                    public void onInitSucceed(Object o) {
                        RewardVideoAdRequest request = new RewardVideoAdRequest.Builder()
                                .withSlotId(slotId)
                                .build();

                        new RewardVideoAdLoader.Builder()
                                .withAdLoadListener(rewardLoadListener)
                                .build()
                                .loadAd(request);
                    }

                    @Override
                    public void onInitFail(Object o) {

                    }
                });
                // True means the request started, not that an ad loaded.
                return true;
            }
        }
        return false;
    }


    private void log(String msg) {
        String tag = "";
        // The tag tells bidding requests apart from plain ones in the logs.
        if (isBidding()) {
            tag = adPlatConfig.platId + "------Bigo C2S Video ";
        } else {
            tag = adPlatConfig.platId + "------Bigo Video ";
        }
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because the ad can expire between isLoaded
                    // and show; an expired ad is silently not shown.
                    if (mRewardVideoAd != null && !mRewardVideoAd.isExpired()) {
                        mRewardVideoAd.show((Activity) ctx);
                    }
                }
            });

        }
    }

    @Override
    public void onFinishClearCache() {
        // Releases the SDK ad and clears the reference, so isLoaded turns false.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }

    AdLoadListener<RewardVideoAd> rewardLoadListener = new AdLoadListener<RewardVideoAd>() {
        @Override
        public void onError(@NonNull AdError adError) {
            log("onError : " + adError.getMessage());
            // The SDK message is only logged; the failure itself is reported as "onError".
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                notifyRequestAdFail("onError");
            }
        }

        @Override
        public void onAdLoaded(@NonNull RewardVideoAd rewardVideoAd) {
            // Results that arrive after a timeout or while the activity is finishing are dropped
            // without storing the ad.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (rewardVideoAd == null) {
                notifyRequestAdFail("RewardVideoAd null");
                return;
            }
            // Stored before the bidding price check, so receiveBidResult and startShowAd can reach
            // it.
            mRewardVideoAd = rewardVideoAd;
            String creativeId = rewardVideoAd.getCreativeId();
            log("creativeId:" + creativeId);
            setCreativeId(creativeId);
            // 设置广告互动回调（可选）
            mRewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdOpened() {
                    log("onAdOpened");

                }

                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    notifyClickAd();

                }

                @Override
                public void onAdImpression() {
                    log("onAdImpression");
                    notifyVideoStarted();
                }

                @Override
                public void onAdRewarded() {
                    // Reward reports completed, then rewarded, with an empty reward string.
                    log("onAdRewarded");
                    notifyVideoCompleted();
                    notifyVideoRewarded("");
                }


                @Override
                public void onAdClosed() {
                    log("onAdClosed");
                    notifyCloseVideoAd();
                }

                @Override
                public void onAdError(@NonNull AdError adError) {
                    // Errors while showing go to notifyShowAdError, not to the load failure path.
                    log("onAdError : " + adError.getMessage());
                    notifyShowAdError(adError.getCode(), adError.getMessage());
                }
            });
            if (isBidding()) {
                // The price is divided by 1000 before it is reported, so a bid price of 2.5
                // reports 0.0025. A missing or non-positive price counts as a failed request.
                if (rewardVideoAd.getBid() != null && rewardVideoAd.getBid().getPrice() > 0) {
                    double bidPrice = rewardVideoAd.getBid().getPrice() / 1000f;
                    notifyRequestAdSuccess(bidPrice);
                } else {
                    notifyRequestAdFail("bidding price null");
                }

            } else {
                notifyRequestAdSuccess();
            }
        }
    };

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String winBidder, Map<String, Object> extraBidResults) {
        // The base class handles the result first; the SDK is told only in bidding mode and only
        // when the ad carries a bid.
        super.receiveBidResult(isWin, secondPrice, winBidder, extraBidResults);
        if (isBidding()) {
            if (mRewardVideoAd != null && mRewardVideoAd.getBid() != null) {
                AdBid adBid = mRewardVideoAd.getBid();
                if (isWin) {
                    adBid.notifyWin(0f, "");
                } else {
                    // The loss price is multiplied by 1000, the reverse of the load conversion, so
                    // secondPrice 0.0025 sends 2.5.
                    adBid.notifyLoss(secondPrice * 1000f, "", 101);
                }
            }
        }
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Ends this request through the inherited finish.
        finish();
    }
}
