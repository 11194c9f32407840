/*
 * Runs an Amazon client-side bid banner in two phases. preLoadBid initializes the SDK and requests
 * a 320x50 bid, reports its price through notifyBidPrice and keeps the bid info. startRequestAd
 * then fetches the creative for that bid info into a DTBAdView on the UI thread. The listener
 * field turns view callbacks into load, click, impression and close notifications, and startShowAd
 * replaces the root's content with the view at 320x50 dp.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.renronex.utils.LogUtil;
import com.common.common.utils.CommonUtil;
import bidding2.BidRequest;
import adconfig.BannerConfig;
import adconfig.AdPlatConfig;
import ad.callbacks.AdDeadlineListener;

public class AmazonC2sBannerAdapter extends AdapterBase {
    public final static int ADPLAT_C2S_ID = 872;
    private DTBAdView adView;
    private String bidInfo;
    public AmazonC2sBannerAdapter(ViewGroup rootView, Context ctx, BannerConfig adzConfig, AdPlatConfig adPlatConfig,
                                  AdDeadlineListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }

    private void log(String msg) {
        String log = adPlatConfig.platId + "------Amazon C2S banner " + "-" + msg;
        LogUtil.LogDByDebug(log);
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }


    /****************************预获取竞价方法重写start****************************/

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    /**
     * Returns a BidRequest at once while the price arrives later through the callback; it returns
     * null when the activity is gone or the config is too short.
     */
    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        String[] strs = adPlatConfig.adIdVals.split(",");
        // adIdVals needs at least two comma-separated values: the first is passed to SDK init as
        // the app key, and the second is the slot id.
        if (strs.length < 2) {
            return null;
        }
        String AdUnitId = strs[1];
        AmazonSdkManager.getInstance().initSDK(ctx, strs[0], null);
        DTBAdRequest adLoader = new DTBAdRequest();
        // This 320x50 size matches the 320x50 dp layout used in startShowAd.
        DTBAdSize size = new DTBAdSize(320, 50, AdUnitId);
        adLoader.setSizes(size);
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                log(" onFailure");
                // A failed bid is reported as a price of zero rather than through a separate
                // failure call.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" onSuccess");
                String pricePoint = SDKUtilities.getPricePoint(dtbAdResponse);
                long price = AmazonSdkManager.getPrice(pricePoint);
                // The price from AmazonSdkManager is divided by 1000, so 2500 becomes 2.5.
                double dPrice = price / 1000.0d;
                // Kept for startRequestAd, which fetches the creative that matches this bid.
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);

                String creativeId = dtbAdResponse.getCrid();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyBidPrice(dPrice);
            }
        });
        return new BidRequest();
    }
    /****************************预获取竞价方法重写end****************************/


    /**
     * 加载广告
     * 应检查startRequestAd()方法的返回值，如果返回false，说明此广告源不可用
     */
    @Override
    public boolean startRequestAd() {
        log( " startRequestAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Uses the listener field, which is set during construction and so is ready by the
                // time this runs; bidInfo comes from the last successful preLoadBid and is still
                // null if no bid has succeeded.
                adView = new DTBAdView(ctx, listener);
                adView.fetchAd(bidInfo);

            }
        });


        return true;
    }


    /**
     * 执行展示广告
     * 若自动触发sdk广告展示的回调，使用notifyShowAd()方法
     */
    @Override
    public void startShowAd() {
        log( "startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView != null && adView != null) {
                    // Clears everything in the root view, not only an earlier banner, before it
                    // adds this one centred.
                    rootView.removeAllViews();

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            CommonUtil.dipToPx(ctx, 320), CommonUtil.dipToPx(ctx, 50));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rootView.addView(adView, layoutParams);
                }

            }
        });
    }

    /**
     * 释放渠道代码
     * 不能在此进行请求广告操作
     */
    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache");
        // Only destroys the view; the view is not removed from rootView here.
        if(adView!=null){
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onPause() {
        log( " onPause");
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public void onResume() {
        log( " onResume");
        if (adView != null) {
            adView.onResume();
        }
    }






    /**
     * Listener given to every DTBAdView built in startRequestAd; open and left-application events
     * are only logged.
     */
    private DTBAdInterstitialListener listener = new DTBAdInterstitialListener() {
        @Override
        public void onAdLoaded(View view) {
            log(" onAdLoaded ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdFailed(View view) {
            log(" onAdFailed ");
            notifyRequestAdFail("");
        }

        @Override
        public void onAdClicked(View view) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onImpressionFired(View view) {
            log(" onImpressionFired ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(View view) {
            log(" onAdLeftApplication ");
        }

        @Override
        public void onAdOpen(View view) {
            log(" onAdOpen ");
        }

        @Override
        public void onAdClosed(View view) {
            log(" onAdClosed ");
            notifyCloseAd();
        }
    };


}
