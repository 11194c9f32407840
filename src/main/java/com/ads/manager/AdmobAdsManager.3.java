package com.ads.manager;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.common.common.utils.StatisticsUtils;
import com.common.common.utils.PriceFormatUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.report.ReportManager;
import com.jh.sdk.GameParamManager;
import com.jh.sdk.InterNameManager;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;
import java.util.HashMap;

import adconfig.AdzConfig2;
import adconfig.InterstitialConfig;
import ad.callbacks.AdStatusListener;

public class AdmobAdsManager extends BaseAdManager {

    private static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter"; // admob聚合名称
    private static int platformId = 108;

    private InterstitialAd mInterstitialAd = null;
    private InterstitialAd mInterstitialAdGamePlay = null;

    private boolean mInterload = false;
    private boolean mInterGamePlayload = false;

    private InterstitialConfig mDAUInterstitialConfig;
    private InterstitialConfig mDAUInterstitialGamePlayConfig;

    // 广告展示时间（秒）
    private long intersShowTime = 0L;
    private long gamePlayIntersShowTime = 0L;

    private String mIntersLoadName;
    private String mGamePlayIntersLoadName;

    //创意id
    private HashMap<AdzConfig2, String> creativeIdMap = new HashMap<>();

    /**
     * Load callback for the game-play interstitial slot. It keeps that slot's ad, adapter name and
     * creative id, and reports loads, revenue and show events against
     * mDAUInterstitialGamePlayConfig.
     */
    private InterstitialAdLoadCallback addGamePlayInterAdLoadListener(AdStatusListener adListener) {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // The load timeout runnable is cancelled first so it cannot fire after the SDK has
                // already answered; the handler may not exist yet, so it is checked for null.
                if(mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                LogUtil.LogDByDebug("Admob GamePlayInterstitial FailedToLoad = " + adError.getCode());
                adListener.onReceiveAdFailed("Admob GamePlayInterstitial FailedToLoad = " + adError.getCode());
                // On failure, request and rotation request reports are sent for every adapter,
                // unlike on success, where the plain request report is limited to the AdMob
                // adapter.
                reportRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAdFail(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                reportRequestAdError(mDAUInterstitialGamePlayConfig, adError.getCode(), adError.getMessage(), interGamePlayStartTime);
                // A failed load schedules a reload of the game-play slot right away; the error
                // message is reported after that.
                reloadIntersGamePlay();

                ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(adError.getCode(), adError.getMessage()));
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                if(mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                // The loaded ad replaces any earlier one for this slot. The adapter name is reset
                // to empty first, so a missing response info leaves it empty, not holding the last
                // fill's name.
                mInterstitialAdGamePlay = interstitialAd;
                mGamePlayIntersLoadName = "";
                if(mInterstitialAdGamePlay.getResponseInfo() != null){
                    mGamePlayIntersLoadName = mInterstitialAdGamePlay.getResponseInfo().getMediationAdapterClassName();
                    // The response id is kept per zone config and is read back as the creative id
                    // in price and show events.
                    creativeIdMap.put(mDAUInterstitialGamePlayConfig,mInterstitialAdGamePlay.getResponseInfo().getResponseId());
                }
                LogUtil.LogDByDebug("Admob GamePlayInterstitial Loaded name : " + mGamePlayIntersLoadName);
                mInterGamePlayload = true;
                adListener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                // Request and success reports are sent here only when the fill came from the AdMob
                // adapter itself; fills from other mediated networks skip them and get only the
                // rotation reports.
                if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRequestAdScucess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                ErrorMsgManager.getInstance().reportAdSuccess();
                mInterstitialAdGamePlay.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        if (adValue != null) {
                            // AdValue reports revenue in micros, so dividing by 1,000,000 gives
                            // currency units: 2,500 micros becomes 0.0025.
                            PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1000000D, platformId, mDAUInterstitialGamePlayConfig.adzCode, mGamePlayIntersLoadName);
                            purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                            // A creative id is only attached for fills from the AdMob adapter.
                            if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                purchaseInfo.setCreativeId(getCreative(mDAUInterstitialGamePlayConfig));
                            }
                            // The purchase filter runs before the value check, so a filtered event
                            // returns without reaching the eCPM callback or any price report.
                            if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo,mDAUInterstitialGamePlayConfig.priceFilterMap)) {
                                return;
                            }
                            // Zero or negative values stop here, after the purchase filter but
                            // before the eCPM callback and price reports, so no empty revenue is
                            // passed on.
                            if (adValue.getValueMicros() <= 0) return;
                            // The eCPM callback gets the value in currency units, with 0.0 used
                            // when the micros cannot be converted.
                            AdsManager.getInstance().ecpmCallBack(mDAUInterstitialGamePlayConfig.adzType,PriceFormatUtils.convertToDouble(adValue.getValueMicros(),0.0) / 1000000D);
                            String price = PriceFormatUtils.getPriceString(adValue.getValueMicros());
                            if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(mDAUInterstitialGamePlayConfig, price, 1);
                            } else {
                                String showId = ReportManager.getInstance().getShowIdValue(mDAUInterstitialGamePlayConfig.adzId);
                                if (!TextUtils.isEmpty(showId)) {
                                    ReportManager.getInstance().reportPrice(showId, price, mDAUInterstitialGamePlayConfig.adzUnionIdVals);
                                }else {
                                    ReportManager.getInstance().saveShowPrice(mDAUInterstitialGamePlayConfig.adzId, price);
                                }
                            }
                        }
                    }
                });
                mInterstitialAdGamePlay.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdClicked");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME))
                            reportClickAd(mDAUInterstitialGamePlayConfig);
                        adListener.onClickAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial Closed");
                        // Closing is handed to closeGamePlayInter, which handles the close for
                        // this slot.
                        closeGamePlayInter();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME))
                            reportShowAdAdError(mDAUInterstitialGamePlayConfig, adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial Opened");
                        adListener.onShowAd();
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            // The show time is kept in whole seconds since the epoch, and is only
                            // recorded for fills from the AdMob adapter.
                            gamePlayIntersShowTime = System.currentTimeMillis() / 1000;
                            reportShowAd(mDAUInterstitialGamePlayConfig);
                            // The game-play slot passes 10 here, while the normal interstitial
                            // passes 6.
                            removeShowTimeout(10);
                        }
                        // The platform callback report is sent on every show, whatever adapter
                        // filled.
                        reportPlatformBack(mDAUInterstitialGamePlayConfig);
                    }
                });
            }
        };
    }
    /**
     * Load callback for the normal interstitial slot. It does the same as the game-play callback,
     * but uses mInterstitialAd, mDAUInterstitialConfig, InterTimeDownRunnable and interStartTime,
     * and calls closeInter and reloadInters.
     */
    private InterstitialAdLoadCallback addInterAdLoadListener(AdStatusListener adListener) {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                if(mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                LogUtil.LogDByDebug("Admob Interstitial FailedToLoad = " + adError.getCode());
                adListener.onReceiveAdFailed("Admob Interstitial FailedToLoad = " + adError.getCode());
                reportRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdFail(mDAUInterstitialConfig, interStartTime);
                reportRequestAdError(mDAUInterstitialConfig, adError.getCode(), adError.getMessage(), interStartTime);
                reloadInters();

                ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorInfo(adError.getCode(), adError.getMessage()));
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                if(mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                // The loaded ad replaces any earlier one for this slot; the adapter name is reset
                // to empty in case response info is missing.
                mInterstitialAd = interstitialAd;
                mIntersLoadName = "";
                if(mInterstitialAd.getResponseInfo() != null){
                    mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                    creativeIdMap.put(mDAUInterstitialConfig,mInterstitialAd.getResponseInfo().getResponseId());
                }
                LogUtil.LogDByDebug("Admob Interstitial Loaded name : " + mIntersLoadName);
                mInterload = true;
                adListener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);
                if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialConfig);
                    reportRequestAdScucess(mDAUInterstitialConfig, interStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialConfig);
                ErrorMsgManager.getInstance().reportAdSuccess();
                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        if (adValue != null) {
                            PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1000000D, platformId, mDAUInterstitialConfig.adzCode, mIntersLoadName);
                            purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                            if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                purchaseInfo.setCreativeId(getCreative(mDAUInterstitialConfig));
                            }
                            if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo,mDAUInterstitialConfig.priceFilterMap)) {
                                return;
                            }
                            // Events with zero or negative value stop after the filter, so they
                            // reach neither the eCPM callback nor the price reports.
                            if (adValue.getValueMicros() <= 0) return;
                            AdsManager.getInstance().ecpmCallBack(mDAUInterstitialConfig.adzType,PriceFormatUtils.convertToDouble(adValue.getValueMicros(),0.0) / 1000000D);
                            String price = PriceFormatUtils.getPriceString(adValue.getValueMicros());
                            if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(mDAUInterstitialConfig, price, 1);
                            } else {
                                String showId = ReportManager.getInstance().getShowIdValue(mDAUInterstitialConfig.adzId);
                                if (!TextUtils.isEmpty(showId)) {
                                    ReportManager.getInstance().reportPrice(showId, price, mDAUInterstitialConfig.adzUnionIdVals);
                                }else {
                                    ReportManager.getInstance().saveShowPrice(mDAUInterstitialConfig.adzId, price);
                                }
                            }
                        }
                    }
                });
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        LogUtil.LogDByDebug("Admob Interstitial onAdClicked");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME))
                            reportClickAd(mDAUInterstitialConfig);
                        adListener.onClickAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        LogUtil.LogDByDebug("Admob Interstitial Closed");
                        closeInter();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        LogUtil.LogDByDebug("Admob Interstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME))
                            reportShowAdAdError(mDAUInterstitialConfig, adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        LogUtil.LogDByDebug("Admob Interstitial Opened");
                        adListener.onShowAd();
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            intersShowTime = System.currentTimeMillis() / 1000;
                            reportShowAd(mDAUInterstitialConfig);
                            // The normal slot passes 6 here, while the game-play slot passes 10.
                            removeShowTimeout(6);
                        }
                        reportPlatformBack(mDAUInterstitialConfig);
                    }
                });
            }
        };
    }
    /**
     * Builds the insert_close event. inter_name is added only when it is not empty, and
     * mode_difficulty only when it is not -1. Game params for the zone are merged in last, so they
     * overwrite any key of the same name.
     */
    private void adsOnInsertCloseNewEvent(AdzConfig2 config) {
        HashMap<String, Object> map = createBaseNewEvent(config);
        if (!TextUtils.isEmpty(InterNameManager.getInstance().mInterName))
        map.put("inter_name",InterNameManager.getInstance().mInterName);

        if (torrotra.CommonParamsHolder.getInstance().getModeDifficulty() != -1) map.put("mode_difficulty",torrotra.CommonParamsHolder.getInstance().getModeDifficulty());

        map.putAll(GameParamManager.getInstance().getGameParam(config.adzCode));
        StatisticsUtils.onNewEvent("insert_close", map, 1,4);
    }

    private void adsOnAdShowNewEvent(AdzConfig2 config) {
        HashMap<String, Object> map = createBaseNewEvent(config);
        map.put("jhsdk","admob");
        map.put("adz_type",config.adzType);
        // The creative id comes from the response id stored when the ad loaded for this config.
        map.put("creative_id",getCreative(config));
        LogUtil.LogDByDebug("DAUAdsManagerAdmob dbt_ad_show creativeId: "+ getCreative(config));

        // Game value params are merged in last, so they overwrite the base fields on any key
        // clash.
        map.putAll(GameParamManager.getInstance().getGameValueParam(config.adzCode));
       StatisticsUtils.onNewEvent(adeventcodes.EventNames.names[2], map, 1,4);
    }

    // 请求开始时间
    private double interStartTime = System.currentTimeMillis();
    private double interGamePlayStartTime = System.currentTimeMillis();
    private Handler mHandler;

    private Runnable InterTimeDownRunnable;
    private Runnable InterTimeDownRunnableGamePlay;
    Runnable banner3RefreshTask;
}
