/*
 * Loads and shows one AdMob interstitial for a single ad-platform slot, and reports load, show,
 * click and revenue events through the base class and the reporting managers. startRequestAd takes
 * the first comma-separated id from the platform config and initializes the SDK. It then loads on
 * the UI thread with mInterAdLoadListener as the callback. On load, that listener keeps the ad,
 * checks whether AdMob itself or another mediated adapter filled it, and attaches paid-event and
 * full-screen callbacks. isLoaded gates display on a one-hour expiry from load time, startShowAd
 * needs a stored ad, and onFinishClearCache clears the loaded flag and the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.common.common.utils.PriceFormatUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.report.ReportManager;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import ad.callbacks.AdLifecycleListener;

/**
 * 插页的 Adapter
 */
public class AdmobInterstitialAdapter extends InterstitialAdapterBase {
    /**
     * Admob 平台的 ID
     */
    public static final int ADPLAT_ID = 108;

    // 插页对象
    private InterstitialAd mInterstitialAd;
    /**
     * AdMob ad unit id: the first entry of adPlatConfig.adIdVals. It is used for the load call,
     * for building the request and for non-AdMob price reports.
     */
    private String mPid;
    //广告的状态标记
    private boolean interstialLoaded = false;
    /**
     * Keeps notifyShowAd to one call per request; startRequestAd resets it.
     */
    private boolean isShow = false;
    /**
     * Keeps notifyClickAd to one call per request; startRequestAd resets it.
     */
    private boolean isClick = false;
    /**
     * Stays 0 when a mediated adapter other than AdMob's own filled the ad, and isReadyShow then
     * skips the expiry check.
     */
    private long mInterLoadedTime = 0;//插屏广告加载成功时间（s）
    private static long ONE_HOUR_TIME = 60 * 60;//1小时时间,插屏广告显示必须在加载成功一个小时之内，否则需要重新加载
    //admob广告平台加载成功的广告名称
    private String mIntersLoadName = "";

    public AdmobInterstitialAdapter(Context ctx, InterstitialConfig adzConfig, AdPlatConfig adPlatConfig, AdLifecycleListener adLifecycleListener) {
        super(ctx, adzConfig, adPlatConfig, adLifecycleListener);
    }

    @Override
    protected int getMediationType() {
        return 1;
    }

    @Override
    public boolean isLoaded() {//判断开发者是否可以显示广告
        // True only after a fill arrives and, for AdMob-served fills, while no more than 3600
        // seconds have passed since the load.
        return interstialLoaded && isReadyShow();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public void onFinishClearCache() {//广告关闭时，重置状态
        log(" onFinishClearCache");
        // isLoaded reports false from here until the next onAdLoaded.
        interstialLoaded = false;

        if (mInterAdLoadListener != null) {
            mInterAdLoadListener = null;
        }

        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public void requestTimeOut() {//超时请求失败
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Resets the per-request flags so that the load guard and the once-only show and click
        // notifications work again for this new request.
        interstialLoaded = false;
        isShow = false;
        isClick = false;
        String pid = adPlatConfig.adIdVals;

        // For example, "a,b" gives mPid "a". "," splits to an empty array, which the length check
        // catches. "" splits to one empty element, which the isEmpty check below catches.
        String[] ids = pid.split(",");
        if (ids.length < 1) {
            return false;
        }
        mPid = ids[0];
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Returns true once init has started, before any load result. The outcome arrives later
        // through mInterAdLoadListener.
        AdmobInitManager.getInstance().initSDK(ctx, "", new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                log("loadInters mInterstitialAd : " + mInterstitialAd);
                // ctx is cast to Activity, so it must be one. The load is skipped if the Activity
                // is finishing, and it is posted to the UI thread.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
                            // Request timing and the union request report are recorded right after
                            // the load call, not when it completes.
                            setRotaRequestTime();
                            reportUnionRequest();
                        }
                    });
                }
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    //展示广告
    @Override
    public void startShowAd() {
        log(" startShowAd  ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd != null) {
                        // Show needs the Activity. Nothing happens if no ad has been stored.
                        mInterstitialAd.show((Activity) ctx);
                    }
                }
            });
        }
    }

    //Admob广告请求体
    private AdRequest getRequest() {
        return AdmobConstants.getInstance().getRequestWithBundle(ctx, null, adzConfig, mPid);
    }

    //插页广告对外可展示标记，因为Admob广告一个小时，没显示则失效
    private boolean isReadyShow() {
        // Example: loaded at 1000 s, now 4700 s gives an interval of 3700, which is over 3600, so
        // this returns false. The interval is computed before the zero check, so it is logged even
        // when unused.
        long currentTime = System.currentTimeMillis() / 1000;
        long interverTime = currentTime - mInterLoadedTime;
        LogUtil.LogE("showInterstitial time : " + interverTime);
        if (mInterLoadedTime == 0) {
            return true;
        }

        if (interverTime > ONE_HOUR_TIME) {//已经过期
            LogUtil.LogE("showInterstitial over time  ");
            return false;
        }

        return true;
    }


    //admob广告加载监听
    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        // 广告加载失败
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            interstialLoaded = false;
            // The request-outcome report is sent on every failure, whereas on success it is sent
            // only for AdMob-served fills.
            reportRequestAd();
            log("FailedToLoad = " + loadAdError.getCode());
            notifyRequestAdFail("FailedToLoad = " + loadAdError.getCode());
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(loadAdError.getCode(),
                    loadAdError.getMessage()));
        }


        // 广告加载成功，注册各种交互事件的
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            // Guards against a second onAdLoaded for the same request, so only the first fill is
            // stored and reported.
            if (!interstialLoaded) {
                interstialLoaded = true;
                log(" Loaded");
                mInterstitialAd = interstitialAd;

                //=======================================================上报=============================================

                // 记录加载的适配器名称和创意 ID
                if (null != mInterstitialAd.getResponseInfo()) {
                    mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                    String responseId = mInterstitialAd.getResponseInfo().getResponseId();
                    log(" creativeId:" + responseId);
                    setCreativeId(responseId);
                }
                log("  Loaded name : " + mIntersLoadName);
                // A fill from another mediated adapter turns off canReportData and the expiry
                // clock. For AdMob's own adapter, the load time is recorded and the request
                // success is reported.
                if (!TextUtils.equals(mIntersLoadName, AdmobConstants.ADMOB_ADAPTER_NAME)) {
                    canReportData = false;
                    mInterLoadedTime = 0;
                } else {
                    canReportData = true;
                    mInterLoadedTime = System.currentTimeMillis() / 1000;
                    //上报广告成功率
                    reportRequestAd();
                }

                //通知开发者加载成功
                notifyRequestAdSuccess();
                ErrorMsgManager.getInstance().reportAdSuccess();

                //=======================================================上报=============================================

                // 回调获取广告收益
                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        LogUtil.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        // Micros to currency units: 1,500,000 micros becomes 1.5.
                        double price = adValue.getValueMicros() / 1000000.0;
                        PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(price, adPlatConfig.platId, getNewEventAdzCode(), mIntersLoadName, isIntToVideo() ? 1 : -1);
                        purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                        if (TextUtils.equals(mIntersLoadName, AdmobConstants.ADMOB_ADAPTER_NAME)) {
                            purchaseInfo.setCreativeId(creativeId);
                        }
                        //判断当前的收益是否需要上报
                        if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo, adzConfig.priceFilterMap)) {
                            return;
                        }
                        if (adValue.getValueMicros() <= 0) {
                            return;
                        }

                        // 非竞价广告保存用户价值分组价格
                        if (!isBidding()) {
                            saveUserValueGroupPrice(price);
                        }

                        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, price);

                        // 数据上报
                        String revenue = PriceFormatUtils.formatPrice(adValue.getValueMicros());
                        // AdMob-served revenue is reported directly. Otherwise it is paired with
                        // the show id from ReportManager, or saved under adzId until that id
                        // exists.
                        if (TextUtils.equals(mIntersLoadName, AdmobConstants.ADMOB_ADAPTER_NAME)) {
                            reportAdvPrice(revenue, 1);
                        } else {
                            String price_key_name = ReportManager.getInstance().getShowIdValue(adzConfig.adzId);
                            if (!TextUtils.isEmpty(price_key_name)) {//展示的时候已经回调过展示id
                                ReportManager.getInstance().reportPrice(price_key_name, revenue, mPid);
                            } else {//展示的时候没有回调展示id,保存起来 在展示的时候回调
                                ReportManager.getInstance().saveShowPrice(adzConfig.adzId, revenue);
                            }
                        }
                        // The union price report runs for both adapter branches.
                        reportUnionAdvPrice(revenue);
                    }
                });


                // ==================================================广告各种交互监听回调 ================================
                // 注册各种使用回调
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        log(" Closed");
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when ad fails to show.
                        log(" onAdFailedToShowFullScreenContent");
                        notifyShowAdError(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        log(" onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        log(" Opened");
                        if (!isShow) {
                            notifyShowAd();
                            isShow = true;
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        log(" onAdClicked");
                        if (!isClick) {
                            notifyClickAd();
                            isClick = true;
                        }
                    }

                });
            }
        }
    };



    // LOG tag
    private void log(String Item) {
        // Log prefix is "Home Interstitial" only when adzCode equals "INTERSTITAL3".
        String msg = (TextUtils.equals("INTERSTITAL3", adzConfig.adzCode) ? "Home Interstitial" : "Interstitial");
        msg = adPlatConfig.platId + "------Admob " + msg;
        LogUtil.LogDByDebug(msg + Item);
    }
}
