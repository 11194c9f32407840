/*
 * Loads and shows Dravivan interstitials for one placement id. startRequestAd splits adIdVals and
 * passes the app key to the shared init manager. Once init succeeds, it registers the listener and
 * loads the placement. The SDK's listener then reports load, display, click and close results
 * through the base class notify methods. Showing runs on the UI thread, and only when the
 * placement reports ready.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import com.renronex.utils.LogUtil;
import com.dravivan.sdk.ad.interstitial.InterstitialAd;
import com.dravivan.sdk.ad.interstitial.InterstitialAdListener;
import com.dravivan.sdk.ad.utils.error.Error;
import ad.callbacks.AdLifecycleListener;

/**
 * Interstitial adapter for the Dravivan SDK; adIdVals must hold "appKey,placementId".
 */
public class DravivanInterstitialAdapter extends InterstitialAdapterBase {
    public DravivanInterstitialAdapter(Context context, InterstitialConfig AdzConfig, AdPlatConfig platConfig, AdLifecycleListener AdViewListener) {
        super(context, AdzConfig, platConfig, AdViewListener);
    }
    public static final int ADPLAT_ID = 258;
    /**
     * Makes sure a display failure, and the close sent with it, are reported only once per load;
     * loadInter resets it.
     */
    private boolean isReportShowError = false;
    private static final String TAG = "------ZDravivan Interstitial ";
    private String mPid;

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }


    private void loadInter() {
        // The listener is registered for mPid before each load, so that placement's events come to
        // this adapter.
        InterstitialAd.setAdListener(mPid, mInterstitialAdListener);
        InterstitialAd.loadAd(mPid);
        isReportShowError = false;
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        String[] apps = adPlatConfig.adIdVals.split(",");
        // "key" alone has one part and is rejected. "key,pid" gives appid key and mPid pid, and
        // any further parts are ignored.
        if (apps.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appid = apps[0];
        mPid = apps[1];
        // If init has already finished, the callback runs synchronously and loading starts at
        // once; otherwise it waits in the manager's queue. Returning true means only that the
        // request was started.
        DravivanInitManager.getInstance().initSDK(ctx, appid, new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                loadInter();
            }
            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    @Override
    public boolean isLoaded() {
        return InterstitialAd.isReady(mPid);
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
                if (isLoaded()) {
                    InterstitialAd.showAd(mPid);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Releases the SDK's state for this placement and drops the listener reference.
        InterstitialAd.destroy(mPid);
        mInterstitialAdListener =null;
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onAdLoadSuccess(String placementId) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String placementId, Error error) {
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdDisplayed(String placementId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String placementId, Error error) {
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + msg);
            // A display failure is also reported as a close, so anyone waiting for the ad to end
            // is released.
            if(!isReportShowError){
                isReportShowError =true;
                notifyShowAdError(0,msg);
                notifyCloseAd();
            }
        }

        @Override
        public void onAdClicked(String placementId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String placementId) {
            log("onAdClosed ");
            notifyCloseAd();
        }

    };
}
