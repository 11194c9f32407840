/*
 * Loads and shows a Google Mobile Ads interstitial for one configured placement. startRequestAd
 * resets the per-request flags and builds the ad unit id from the first two comma-separated config
 * values. Once AdmobInitManager reports the SDK ready, it loads the ad on the UI thread. The load
 * callback stores the InterstitialAd, stamps its load time in seconds, reports success, and
 * attaches a full-screen callback that forwards show, close, click and show-error events to the
 * base class. isLoaded combines the loaded flag with a one-hour freshness check, and startShowAd
 * displays whatever ad is held.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.LogUtil;

import ad.callbacks.AdLifecycleListener;
import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;

public class AdMobInterstitial extends InterstitialAdapterBase {

    public final static int ADPLAT_ID = 807;
    public final static int ADPLAT_ID2 = 881;
    private String mPid;
    private InterstitialAd mInterstitialAd;
    /**
     * Set by the first onAdLoaded of a request and cleared by startRequestAd, a load failure or
     * onFinishClearCache; it also blocks repeated onAdLoaded calls.
     */
    private boolean interstialLoaded = false;
    /**
     * Makes notifyShowAd fire at most once per request even if the SDK reports the full-screen
     * open again; startRequestAd resets it.
     */
    private boolean isShow = false;
    /**
     * In seconds, matching the second-based timestamps in mInterLoadedTime and isReadyShow; 60 *
     * 60 is 3600.
     */
    private static long ONE_HOUR_TIME = 60 * 60;
    /**
     * Same once-per-request guard as isShow, applied to notifyClickAd.
     */
    private boolean isClick = false;
    /**
     * Seconds since the epoch at the last successful load; 0 means no load has been recorded,
     * which isReadyShow treats as fresh.
     */
    private long mInterLoadedTime = 0;

    public AdMobInterstitial(Context context, InterstitialConfig config, AdPlatConfig adPlatConfig, AdLifecycleListener deadlineCallBack) {
        super(context, config, adPlatConfig, deadlineCallBack);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        interstialLoaded = false;
        isShow = false;
        isClick = false;
        // adIdVals must hold at least two comma-separated values; only the first two are used and
        // joined back with a comma, so "a,b,c" gives the id "a,b".
        String[] strs = adPlatConfig.adIdVals.split(",");
        if (strs.length < 2) return false;
        mPid = strs[0] + "," + strs[1];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // The load waits until initialization succeeds, and nothing is loaded if the activity is
        // finishing by then. The method still returns true here because loading is asynchronous
        // and its result arrives through mInterAdLoadListener.
        AdmobInitManager.getInstance().initSDK(ctx, "", new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object p) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("loadInters mInterstitialAd : " + mInterstitialAd);
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    public void run() {
                        InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
                    }
                });
            }

            @Override
            public void onInitFail(Object p) {
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd  ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // Only a null check is made here; the one-hour freshness rule is applied in
                // isLoaded, not at show time.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show((Activity) ctx);
                }
            }
        });
    }

    private AdRequest getRequest() {
        return AdmobConstants.getInstance().getRequest(ctx, null, mPid);
    }

    /**
     * Returns false only when a load time exists and more than 3600 seconds have passed: loaded at
     * 1000 and checked at 4700 gives 3700, which is stale, while checked at 4600 gives exactly
     * 3600, which still passes.
     */
    private boolean isReadyShow() {
        long currentTimeLong = System.currentTimeMillis() / 1000;
        long subtraction = (currentTimeLong - mInterLoadedTime);
        LogUtil.LogE("showInterstitial time : " + subtraction);
        if (mInterLoadedTime != 0 && subtraction > ONE_HOUR_TIME) {
            LogUtil.LogE("showInterstitial over time  ");
            return false;
        } else {
            return true;
        }
    }

    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            // Ignores any further onAdLoaded for the same request, so success is reported and the
            // full-screen callback attached only once.
            if (interstialLoaded) return;
            interstialLoaded = true;
            log(" Loaded");

            mInterstitialAd = interstitialAd;
            mInterLoadedTime = System.currentTimeMillis() / 1000;
            if (mInterstitialAd != null) {
                // The response id from ResponseInfo is what gets recorded as the creative id.
                String creativeId = mInterstitialAd.getResponseInfo().getResponseId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            notifyRequestAdSuccess();
            ErrorMsgManager.getInstance().reportAdSuccess();
            // The full-screen callback is attached only after a successful load, so show, close,
            // click and show-error events all belong to this loaded ad.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    log(" Opened");
                    if (!isShow) {
                        notifyShowAd();
                        isShow = true;
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    log(" Closed");
                    notifyCloseAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    log(" onAdFailedToShowFullScreenContent");
                    notifyShowAdError(adError.getCode(), adError.getMessage());
                }

                @Override
                public void onAdImpression() {
                    log(" onAdImpression");
                }

                @Override
                public void onAdClicked() {
                    log(" onAdClicked");
                    if (!isClick) {
                        notifyClickAd();
                        isClick = true;
                    }
                }
            });
        }

        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // A failed load is reported both to the base class and to ErrorMsgManager, with the
            // SDK's code and message.
            interstialLoaded = false;
            log("FailedToLoad = " + loadAdError.getCode() + " " + loadAdError.getMessage());
            notifyRequestAdFail("FailedToLoad = " + loadAdError.getCode());
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
        }
    };

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        // Both conditions must hold: an ad loaded during the current request, and loaded no more
        // than an hour ago.
        return interstialLoaded && isReadyShow();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Drops the held ad, so isLoaded returns false and startShowAd shows nothing until a new
        // load sets mInterstitialAd again.
        interstialLoaded = false;
        if (mInterAdLoadListener != null) {
            mInterAdLoadListener = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    private void log(String msg) {
        // The tag label depends only on whether adzCode equals "INTERSTITAL3"; the plat id
        // prefixes every message.
        String flagTag = (TextUtils.equals("INTERSTITAL3", adzConfig.adzCode)) ? "Home Interstitial" : "Interstitial";
        String TAG = adPlatConfig.platId + "------A4g " + flagTag;
        LogUtil.LogDByDebug(TAG + msg);
    }

}
