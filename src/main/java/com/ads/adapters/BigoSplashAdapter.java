/*
 * Requests, prices and shows one Bigo splash ad for the ad framework, and passes the SDK's events
 * back through the base class's notify methods. startRequestAd splits the configured id string
 * into an app id and a slot id and initializes the SDK through BigoSdkManager. Only when
 * initialization succeeds does it call load, whose listener stores the loaded SplashAd. In bidding
 * mode the load result is reported as a price, and receiveBidResult later sends the win or loss
 * back through that ad's bid object. startShowAd shows the stored ad on the UI thread while it is
 * still loaded, and onFinishClearCache destroys it and drops the interaction listener.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renronex.utils.LogUtil;
import adconfig.AdPlatConfig;
import adconfig.SplashConfig;
import ad.callbacks.AdTrackingListener;

import java.util.Map;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class BigoSplashAdapter extends SplashAdapterBase {

    //平台id
    public static final int ADPLAT_ID = 154;

    public static final int ADPLAT_C2S_ID = 224;
    /**
     * Holds the ad from the last accepted load; isLoaded, startShowAd and receiveBidResult read
     * it, and onFinishClearCache destroys and clears it.
     */
    private SplashAd splashAd;

    public BigoSplashAdapter(ViewGroup viewGroup, Context context, SplashConfig adzConfig, AdPlatConfig adPlatConfig, AdTrackingListener mAdsListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, mAdsListener);

    }

    /**
     * Called only from the SDK init success callback in startRequestAd; the listener built here
     * decides between failure, price and success for this request.
     */
    private void load(final String slotId) {
        SplashAdRequest request = new SplashAdRequest.Builder().withSlotId(slotId).build();
        new SplashAdLoader.Builder().withAdLoadListener(new AdLoadListener<SplashAd>() {
            @Override
            public void onError(@NonNull AdError adError) {
                //广告位的请求出错时会进入此回调. (Called if any errors occur during loading)
                log("onError code: " + adError.getCode() + ", message: " + adError.getMessage());

                // A load error is reported only while the request has not timed out and the host
                // activity is alive, so a late error after requestTimeOut adds no second failure
                // notice.
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                    notifyRequestAdFail("onError");
                }
            }

            @Override
            public void onAdLoaded(@NonNull SplashAd ad) {
                //广告位成功拉取到一条可用的广告时会进入此回调.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    // An ad arriving after the timeout is neither stored nor reported.
                    if (isTimeOut) {
                        return;
                    }
                    splashAd = ad;
                    //(Called when an ad was loaded successfully)
                    splashAd.setAdInteractionListener(adListener);
                    if (isBidding()) {
                        // In bidding mode, a missing bid or a non-positive price is reported as a
                        // failed request rather than as a zero-price success.
                        if (splashAd.getBid() != null && splashAd.getBid().getPrice() > 0) {
                            double ecpm = 0;
                            // Example: a bid price of 2500 gives an ecpm of 2.5.
                            ecpm = (double) splashAd.getBid().getPrice() / 1000;//Bigo返回的价格单位是厘，接入方保持跟ecpm单位一致。
                            log("onAdLoaded ecpm: " + ecpm+ "(单次美元)");
                            notifyPriceSuccess(ecpm);
                        } else {
                            notifyRequestAdFail("bidding price null");
                        }
                    } else {
                        log("onAdLoaded");
                        notifyRequestAdSuccess();
                    }
                }
            }
        }).build().loadAd(request);
    }

    /**
     * Impression, click, close and show errors are forwarded to the framework; finished, opened
     * and skipped are only logged.
     */
    private SplashAdInteractionListener adListener = new SplashAdInteractionListener() {
        //广告被点击时会进入此回调. (Called when an ad is clicked)
        @Override
        public void onAdClicked() {
            log("onAdClicked");
            notifyClickAd();
        }

        //广告完成播放或被跳过时会进入此回调.(Called when the splash ad is finished)
        @Override
        public void onAdFinished() {
            log("onAdFinished");
        }

        //广告曝光时会进入此回调(Called when an ad impression occurs)
        @Override
        public void onAdImpression() {
            log("onAdImpression");
            notifyShowAd();
        }

        //广告打开全屏页时会进入此回调.(Called when this ad has been opened full screen app page)
        @Override
        public void onAdOpened() {
            log("onAdOpened");
        }

        //广告全屏页关闭时会进入此回调.(Called when this ad has closed this full screen page)
        @Override
        public void onAdClosed() {
            log("onAdClosed");
            notifyCloseAd();
        }

        //广告展示失败时会进入此回调.(Called when the ad failed to show)
        @Override
        public void onAdError(@NonNull AdError error) {
            log("onAdError code: " + error.getCode() + ", message: " + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        //用户跳过该广告时会进入此回调.(Called when the ad is skipped by the user)
        @Override
        public void onAdSkipped() {
            log("onAdSkipped");
        }
    };

    private void log(String msg) {
        if (isBidding()) {
            LogUtil.LogDByDebug(adPlatConfig.platId+"------"+"Bigo C2S HotSplash " + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId+"------"+"Bigo HotSplash " + msg);
        }

    }


    @Override
    public boolean isLoaded() {
        // An expired ad counts as not loaded, which also keeps startShowAd from showing it.
        if (splashAd != null && !splashAd.isExpired()) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        if (adListener != null) {
            adListener = null;
        }
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondaryPrice, String adnType, Map<String, Object> extMaps) {
        // The base class does its own handling first; the Bigo notification below runs only for
        // bidding requests that produced an ad with a bid.
        super.receiveBidResult(isWin, secondaryPrice, adnType, extMaps);
        if (!isBidding()) {
            return;
        }
        if (splashAd == null || splashAd.getBid() == null) {
            return;
        }

        AdBid bid = splashAd.getBid();

        log("竞价回传 win: " + isWin + ", winnerPrice: " + secondaryPrice);
        if (isWin) {
            bid.notifyWin(0.0, "");
        } else {
            // Converts the winning price back into the SDK's unit, the inverse of the division in
            // load: a second price of 1.5 becomes 1500.
            double winnerPrice = secondaryPrice * 1000;
            String adnName = "";
            int lossReason = 101;
            bid.notifyLoss(winnerPrice, adnName, lossReason);
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // The isTimeOut checks in the load listener ignore late SDK results once that flag is set.
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("startRequestAd 广告开始");
        // adIdVals needs at least two comma-separated values, app id first and slot id second; for
        // "a,b,c" appId is a, pid is b and c is ignored.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) {
            return false;
        }
        final String appId = keys[0];
        final String pid = keys[1];

        log("appId: " + appId);
        log("pid: " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Returning true means only that the request was started; the result arrives later through
        // the load listener, and an init failure is only logged.
        BigoSdkManager.getInstance().initSDK(ctx, appId, new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitFail(Object o) {
                log("sdk init fail!");
            }

            @Override
            public void onInitSucceed(Object o) {
                load(pid);
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because the ad may have expired between this call
                // and the posted run.
                if (isLoaded()) {
                    splashAd.show();
                }
            }
        });

    }
}
