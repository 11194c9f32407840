/*
 * Loads and shows a Google Mobile Ads app open ad as a splash placement, and turns its callbacks
 * into the base class's notify and report calls. startRequestAd takes the first comma-separated id
 * from the platform config and calls loadAd. loadAd clears any held ad and starts AppOpenAd.load
 * on the UI thread. loadCallback stores the ad, decides whether request data may be reported, and
 * attaches fullScreenCallback and a paid-event listener. startShowAd shows the stored ad, and
 * fullScreenCallback forwards click, show, dismiss and show-error events. The context is cast to
 * Activity throughout, so it must be one.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.common.common.utils.PriceFormatUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jh.report.ReportManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;

import adconfig.AdPlatConfig;
import adconfig.SplashConfig;
import ad.callbacks.AdTrackingListener;

public class AdmobHotSplashAdapter extends SplashAdapterBase {
    public final static int ADPLAT_ID = 108;
    private static final String TAG = "------Admob HotSplash ";

    private String mPid;
    private AppOpenAd mAppOpenAd;
    private String mSplashLoadName;

    public AdmobHotSplashAdapter(ViewGroup rootView, Context context, SplashConfig config, AdPlatConfig adPlatConfig, AdTrackingListener adListener) {
        super(rootView, context, config, adPlatConfig, adListener);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        // Loaded means an ad object is held. loadAd clears it before each request and
        // onAdFailedToLoad clears it, so this becomes true only in onAdLoaded.
        return null != mAppOpenAd;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // On the request timeout the adapter finishes instead of reporting a failure itself.
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // Bails out before loading if the context is gone or its activity is closing; the cast
        // assumes ctx is an Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("广告开始");

        // String.split drops trailing empty parts, so a value made only of commas gives an empty
        // array. An empty value gives one empty string, which the isEmpty check below rejects.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 1) {
            return false;
        }
        // Only the first id is used; any further ids in the list are ignored.
        mPid = idVals[0];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Returning true only means the load was started; the outcome arrives later through
        // loadCallback.
        loadAd();
        return true;
    }

    /**
     * Declared before fullScreenCallback, but it reads that field only inside onAdLoaded, which
     * runs after construction has finished.
     */
    AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
            log("onAdFailedToLoad errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());
            // Dropping the ad keeps isLoaded false, so startShowAd shows nothing after a failed
            // load.
            mAppOpenAd = null;
            reportRequestAd();
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdLoaded(AppOpenAd appOpenAd) {
            log("onAdLoaded ");
            mAppOpenAd = appOpenAd;
            if (null != mAppOpenAd) {
                ResponseInfo info = mAppOpenAd.getResponseInfo();
                // Everything below, including notifyRequestAdSuccess, runs only when ResponseInfo
                // is present. Otherwise the ad is stored, so isLoaded is true, but no success is
                // notified and no callbacks are attached.
                if (null != info) {
                    String creativeId = info.getResponseId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    mSplashLoadName = info.getMediationAdapterClassName();
                    log("  Loaded name : " + mSplashLoadName);
                    // The request is counted only when the AdMob adapter itself served the ad. For
                    // example, a mediated network's class name sets canReportData false and skips
                    // reportRequestAd; success is notified either way.
                    if (!TextUtils.equals(mSplashLoadName, AdmobConstants.ADMOB_ADAPTER_NAME)) {
                        canReportData = false;
                    } else {
                        canReportData = true;
                        reportRequestAd();
                    }
                    notifyRequestAdSuccess();
                    mAppOpenAd.setFullScreenContentCallback(fullScreenCallback);
                    mAppOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue adValue) {
                            LogUtil.LogE(" onPaidEvent mHotSplash adValue.getValueMicros() : " + adValue.getValueMicros());
                            // Micros to currency units, e.g. 2,500,000 micros gives 2.5.
                            double price = adValue.getValueMicros() / 1000000.0;

                            PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(price, adPlatConfig.platId, adzConfig.adzCode, mSplashLoadName);
                            purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                            // Stops here when PurchaseReporter rejects the value against the
                            // placement's price filter map, so nothing below is saved or reported.
                            if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo, adzConfig.priceFilterMap)) {
                                return;
                            }
                            //非竞价情况保存返回GROUP价格
                            if (!isBidding()) {
                                saveUserValueGroupPrice(price);
                            }
                            // Called with the price even when it is zero, because the zero check
                            // comes only after it.
                            AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, adValue.getValueMicros() / 1000000.0);
                            // Zero or negative values end here, so no price is formatted or
                            // reported.
                            if (adValue.getValueMicros() <= 0) {
                                return;
                            }
                            String value = PriceFormatUtils.formatPrice(adValue.getValueMicros());
                            // AdMob-served ads report through reportAdvPrice. Mediated ones go
                            // through ReportManager, which reports at once when a show id is
                            // already known for the placement and otherwise stores the price
                            // against the placement id.
                            if (TextUtils.equals(mSplashLoadName, AdmobConstants.ADMOB_ADAPTER_NAME)) {
                                reportAdvPrice(value, 1);
                            } else {
                                String showIdValue = ReportManager.getInstance().getShowIdValue(adzConfig.adzId);

                                if (!TextUtils.isEmpty(showIdValue)) {
                                    ReportManager.getInstance().reportPrice(showIdValue, value, mPid);
                                } else {
                                    ReportManager.getInstance().saveShowPrice(adzConfig.adzId, value);
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The orientation is read from the activity on the calling thread; it and adRequest are
        // then captured by the UI-thread task.
        int orientation = AdmobAdapter.getOrientation((Activity) ctx);
        // Cleared before loading so isLoaded stays false until this request's onAdLoaded replaces
        // it.
        mAppOpenAd = null;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppOpenAd.load(
                        ctx, mPid, adRequest,
                        orientation, loadCallback);
                // The rotation request time is stamped right after the load is issued, inside the
                // same UI-thread task.
                setRotaRequestTime();
            }
        });
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread at show time; if no ad is held the call does nothing
                // and no error is notified.
                if (isLoaded()) {
                    mAppOpenAd.show((Activity) ctx);
                }
            }
        });
    }

    /**
     * Attached to each loaded ad in onAdLoaded; each full-screen event goes to the matching notify
     * method.
     */
    FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            log("onAdDismissedFullScreenContent");
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            log("onAdFailedToShowFullScreenContent adError : " + adError.getCode() + " " + adError.getMessage());
            // A show failure is only passed on as a show error; the held ad is not cleared.
            notifyShowAdError(adError.getCode(), adError.getMessage());
        }

        @Override
        public void onAdShowedFullScreenContent() {
            log("onAdShowedFullScreenContent");
            notifyShowAd();
        }
    };

    private void log(String message) {
        // Log lines are prefixed with the platform id and the tag.
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + message);
    }
}
