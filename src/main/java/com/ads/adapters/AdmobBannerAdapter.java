/*
 * Adapts an AdMob banner to the AdapterBase lifecycle. startRequestAd checks the config and SDK
 * init, then on the UI thread builds an AdView, sizes it, attaches the shared bannerListener and a
 * paid-event handler, and loads a request. The listener turns SDK callbacks into the base notify
 * and report calls: mRequestBack lets only the first load result of each request through, and
 * mHasBannerClick folds clicks into one per load. startShowAd places the view using the
 * mBannerHeight stored by the request step, and onFinishClearCache detaches and destroys the view.
 * onPause and onResume pass through to the AdView.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.adv.core.AdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.renronex.utils.AdsUtil2;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;
import com.renronex.utils.PurchaseReporter.PurchaseInfo;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.jh.report.ReportManager;
import adconfig.BannerConfig;
import adconfig.AdPlatConfig;
import ad.callbacks.AdDeadlineListener;

public class AdmobBannerAdapter extends AdapterBase {
    //admob的平台号
    public final static int ADPLAT_ID = 108;

    /**
     * admob的广告对象
     */
    private AdView mBanner = null;
    /**
     * Ad unit id, taken from the first comma-separated value of adPlatConfig.adIdVals in
     * startRequestAd; it is also sent with price reports for fills that come through another
     * network.
     */
    private String mPid;
    /**
     * Set by the first click or open after a load and cleared in onAdLoaded, so each loaded banner
     * reports at most one click.
     */
    private boolean mHasBannerClick = false;
    /**
     * Pixel height of the requested AdSize, computed in startRequestAd and used as the layout
     * height in startShowAd.
     */
    private int mBannerHeight;
    /**
     * Cleared before each request; the first of onAdLoaded or onAdFailedToLoad sets it, and any
     * later result for the same request is ignored.
     */
    private boolean mRequestBack = false;
    /**
     * Mediation adapter class name of the last loaded response; it chooses between the AdMob
     * report path and the generic ReportManager path for prices.
     */
    private String mBannerLoadName = "";

    public AdmobBannerAdapter(ViewGroup rootView, Context ctx, BannerConfig adzConfig, AdPlatConfig adPlatConfig,
                              AdDeadlineListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    protected int getMediationType() {
        return 1;
    }

    /**
     * Returns the standard banner when the configured scale is exactly 100; otherwise it converts
     * the pixel width to dp, scales it and asks for an anchored adaptive size. Example: 1080 px at
     * density 2.625 is 411.4 dp, and with scale 0.9 that is 370.3, truncated to 370.
     */
    private AdSize getAdSize(int screenWidth) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        // Widths above 1536 px are clamped before conversion, so wider screens request the same
        // size as a 1536 px screen.
        if (screenWidth > 1536) {
            screenWidth = 1536;
        }
        double bannerRate = AdsUtil2.getAdmobBannerScale();
        if (bannerRate == 100) {
            return AdSize.BANNER;
        }
        int adWidth = (int) ((screenWidth / density) * bannerRate );
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx,adWidth);
    }

    private AdRequest getRequest(Context ctx) {
        return AdmobConstants.getInstance().getRequestWithBundle(ctx,null, adzConfig,mPid);
    }

    private AdListener bannerListener = new AdListener() {

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }


        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // A failure that arrives after this request already has a result is dropped, so each
            // request is reported once.
            if (mRequestBack) {
                return;
            }
            mRequestBack = true;
            // The request is reported on every first failure, but on success only when AdMob's own
            // adapter served the ad.
            reportRequestAd();
            log("FailedToLoad = " + error.getCode() );
            notifyRequestAdFail("FailedToLoad = " + error.getCode() );
            ErrorMsgManager.ErrorInfo errorInfo = new ErrorMsgManager.ErrorInfo(error.getCode(),error.getMessage());
            ErrorMsgManager.getInstance().reportErrorMsg(errorInfo);
        }

        @Override
        public void onAdLoaded() {
            // Also requires a live AdView, so a callback that arrives after onFinishClearCache has
            // nulled mBanner does nothing.
            if (mBanner != null && !mRequestBack) {
                mRequestBack = true;
                log("Loaded");
                mHasBannerClick = false;

                if (mBanner.getResponseInfo() != null) {
                    mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
                    String creativeId = mBanner.getResponseInfo().getResponseId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                }
                // When another network filled the slot through mediation, canReportData is
                // switched off and the request is not reported from here.
                if (!TextUtils.equals(mBannerLoadName, AdmobConstants.ADMOB_ADAPTER_NAME)) {
                    canReportData = false;
                } else {
                    canReportData = true;
                    reportRequestAd();
                }
                ErrorMsgManager.getInstance().reportAdSuccess();
                notifyRequestAdSuccess();
            }
        }


        @Override
        public void onAdImpression() {
            log("onAdImpression");
            notifyShowAd();
        }

        @Override
        public void onAdClosed() {
            log("Closed");
            notifyCloseAd();
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            // Opening and clicking can both fire for one tap, and the shared flag keeps this to a
            // single notifyClickAd.
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }
    };

    private void log(String msg) {
        String log = adPlatConfig.platId + "------Admob Banner " + msg;
        LogUtil.LogDByDebug(log);
    }


    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * 加载广告
     * 应检查startRequestAd()方法的返回值，如果返回false，说明此广告源不可用
     * 重写逻辑是，先初始化SDK，若已初始化，怎再请求广告
     */
    @Override
    public boolean startRequestAd() {
        log( "广告开始");
        // An empty adIdVals splits into one empty element, which the isEmpty check below rejects.
        String[] strs = adPlatConfig.adIdVals.split(",");
        if (strs.length < 1) {
            //参数配置错误
            return false;
        }
        mPid = strs[0];
        log(  "pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx must be an Activity, because it is cast for isFinishing and runOnUiThread here and
        // in startShowAd.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // If the SDK is not initialized yet, this starts initialization and reports the source as
        // unavailable for now; a later call can make the request once init has finished.
        if (!AdmobInitManager.getInstance().isInit()) {
            AdmobInitManager.getInstance().initSDK(ctx, "", null);
            return false;
        }

        // Reset before the UI-thread task is posted, so callbacks from this new request are
        // accepted.
        mRequestBack = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBanner = new AdView(ctx);
                mBanner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // The value is given in micros, so 1500000 becomes 1.5 for PurchaseInfo
                        // and for the eCPM callback.
                        if (adValue != null) {
                            PurchaseInfo purchaseInfo = new PurchaseInfo((double) adValue.getValueMicros() / 1000000d, adPlatConfig.platId,
                                    adzConfig.adzCode, mBannerLoadName);
                            purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                            if (TextUtils.equals(mBannerLoadName, AdmobConstants.ADMOB_ADAPTER_NAME)) {
                                purchaseInfo.setCreativeId(creativeId);
                            }
                            boolean canReport = PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo,
                                    adzConfig.priceFilterMap);
                            // A purchase rejected by the price filter map stops all further
                            // reporting, including the eCPM callback.
                            if (!canReport) {
                                return;
                            }
                            AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, (double) adValue.getValueMicros() / 1000000d);

                            //上报价格
                            if (adValue.getValueMicros() <= 0) {
                                return;
                            }
                            String price = PriceFormatUtils.format(adValue.getValueMicros());
                            if (TextUtils.equals(mBannerLoadName, AdmobConstants.ADMOB_ADAPTER_NAME)) {
                                reportAdvPrice(price, 1);
                            } else {
                                // For mediated fills the price is attached to the current show id
                                // when one exists; otherwise it is saved against the ad zone.
                                String showId = ReportManager.getInstance().getShowIdValue(adzConfig.adzId);
                                if (!TextUtils.isEmpty(showId)) {
                                    ReportManager.getInstance().reportPrice(showId, price, mPid);
                                } else {
                                    ReportManager.getInstance().saveShowPrice(adzConfig.adzId, price);
                                }
                            }
                            reportUnionAdvPrice(price);
                        }
                    }
                });
                mBanner.setAdUnitId(mPid);
                AdSize adSize = null;
                // Portrait sizes the banner from the screen width. Landscape always requests a 360
                // dp adaptive banner, which matches the 360 dp layout width used in startShowAd.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int screenWidth = CommonUtil.getScreenWidth(ctx);
                    adSize = getAdSize(screenWidth);
                } else {
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx,360);
                }
                mBanner.setAdSize(adSize);
                mBanner.setAdListener(bannerListener);
                mBanner.loadAd(getRequest(ctx));
                // Stored so that startShowAd can give the layout the height of the size that was
                // requested.
                mBannerHeight = adSize.getHeightInPixels(ctx);
                setRotaRequestTime();
                reportUnionRequest();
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
        log( " startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown if no request has created a banner or if the banner has been
                // cleared.
                if (mBanner != null) {
                    RelativeLayout.LayoutParams layoutParams;
                    if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(
                                CommonUtil.dipToPx(ctx, 360), mBannerHeight);
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.bottomMargin = AdsUtil2.getAdmobBannerBottomMargin();
                    addAdView(mBanner, layoutParams);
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

        if (bannerListener != null) {
            bannerListener = null;
        }
        // The view is taken out of the root before it is destroyed, so the host layout no longer
        // holds it.
        if (rootView != null && mBanner != null) {
            rootView.removeView(mBanner);
        }
        if (mBanner != null) {
            mBanner.setAdListener(null);
            mBanner.destroy();
            mBanner = null;
        }

    }

    @Override
    public void onPause() {
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {
        if (mBanner != null) {
            mBanner.resume();
        }
    }


}
