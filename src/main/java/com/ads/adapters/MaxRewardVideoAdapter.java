/*
 * Wraps a mediated rewarded video ad and reports price and revenue for the waterfall.
 * startRequestAd clears the per-request state, takes the first configured id, initializes the SDK
 * and calls loadAd. loadAd reuses or creates the rewarded instance, re-registers the creative,
 * event and revenue listeners, and starts loading. When the ad loads, a handler posted 200 ms
 * later resolves the child placement and ecpm and sets the platform reporting fields before
 * notifying success. The revenue listener sends price reports and schedules a purchase report.
 * ecpm, creativeId, adNetWorkName and extraReportParameter are shared between these paths.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renronex.utils.AdsUtil2;
import com.renronex.utils.BiddingReportManager;
import com.renronex.utils.LogUtil;
import com.renronex.utils.PurchaseReporter;
import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.common.common.utils.PriceFormatUtils;
import com.jh.report.MaxReportManager;

import java.util.HashMap;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import adconfig.AdsEventType;
import ad.callbacks.VideoAdListener;

public class MaxRewardVideoAdapter extends BaseC2SAdapter {
    public static final int ADPLAT_ID = 760;
    private String mPid;
    private AdsEventType mVirIds = null;
    private MaxRewardedAd rewardedAd;
    private String childPlacementId;
    /**
     * Revenue of the loaded ad, reset to 0 on each loadAd; isErrorMetaPrice may raise it to the
     * configured price, and getSDKPrice returns it.
     */
    private double ecpm = 0;
    /**
     * Filled only by setWFPlatformId for the exchange network name and emptied at the start of
     * each request, so keys do not carry over between loads.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Stays empty unless the loaded ad's ecpm was replaced or was not positive; getAdNetworkName
     * returns it.
     */
    private String adNetWorkName = "";
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    public MaxRewardVideoAdapter(Context context, VideoAdConfig adzConfig, AdPlatConfig adPlatConfig, VideoAdListener adListener) {
        super(context, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (rewardedAd != null) {
            // The listener is detached before the reference is dropped, so late SDK events no
            // longer reach this adapter.
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    /**
     * Only one network name, compared without case, is treated here. For example, ecpm 0.5 and
     * configured price 1.2 set ecpm to 1.2 and return true; for another name, or when ecpm is
     * already at least the price, nothing changes and false is returned.
     */
    private boolean isErrorMetaPrice(String mpid) {
        if (ecpm < adPlatConfig.price && "Facebook".equalsIgnoreCase(mpid)) {
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

    private void log(String message) {
        String tag = adPlatConfig.platId + "------" + "Max Video ";
        LogUtil.LogDByDebug(tag + message);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean startRequestAd() {
        setNeedOnHiddenReLoad(true);
        // Clears the exchange parameters from any earlier load.
        if(extraReportParameter.size()>0) {
            extraReportParameter.clear();
        }
        // Only the first id is used; a string of only commas splits to an empty array, and an
        // empty first part is rejected by the isEmpty check below.
        String[] pidPair = adPlatConfig.adIdVals.split(",");
        String pid = "";
        if (pidPair.length < 1) {
            return false;
        } else {
            pid = pidPair[0];
        }

        log("广告开始 pid : " + pid);

        if (TextUtils.isEmpty(pid) || ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        // Resets the creative id and network name so values from the last ad are not reported for
        // this one.
        setCreativeId("");
        adNetWorkName = "";
        // When InitAtRequest is false, nothing is loaded and false is returned; otherwise the
        // mediation provider is set before init and loading starts from the init callback.
        if (ApplovinInitManager.getInstance().InitAtRequest()) {
            ApplovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");

            String finalPid = pid;
            ApplovinInitManager.getInstance().initSDK(ctx, "", new BaseSdkManager.InitCallback2() {
                @Override
                public void onInitSucceed(Object result) {
                    // Init finishes asynchronously, so the activity is checked again before
                    // loading.
                    if (ctx == null || ((Activity)ctx).isFinishing()) return;

                    log("onInitSucceed");
                    loadAd(finalPid);
                }

                @Override
                public void onInitFail(Object error) {
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Stores the winning and losing prices under the child placement of the loaded ad before
        // it is shown.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }

    private void loadAd(String pid) {
        // The rewarded instance is kept while the pid stays the same; a new instance is made on a
        // pid change and registered once with AmazonAdManager.
        if (rewardedAd == null || !pid.equals(mPid)) {
            rewardedAd = MaxRewardedAd.getInstance(pid, (Activity) ctx);
            AmazonAdManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);
        }
        mPid = pid;
        ecpm = 0;
        // All listeners are set again on every load and replace those from the last call.
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                log(" onAdLoaded");

                // The result is handled 200 ms later on the main looper, and isTimeOut is checked
                // only then, so a load that finishes after the timeout is dropped.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String name = "";
                        // A null network name becomes "", because switching on a null String in
                        // setWFPlatformId would throw a NullPointerException.
                        if (ad.getNetworkName() != null) {
                            name = ad.getNetworkName();
                        }

                        log(" Video Loaded name : " + name + " pid " + ad.getNetworkPlacement());
                        childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(name, ad.getNetworkPlacement(), adzConfig, mPid);
                        mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = ad.getRevenue();
                        // isErrorMetaPrice runs first and may change ecpm; when it replaced the
                        // price or revenue is not positive, a filled event is sent with the ad's
                        // own revenue and the network name is kept.
                        if (isErrorMetaPrice(name) || ecpm <= 0) {
                            reportFilledValueEvent(name, childPlacementId, ad.getRevenue());
                            adNetWorkName = name;
                        }
                        setWFPlatformId(name);
                        notifyWFRequestAdSuccessWithTimeOut();
                    }
                }, 200);

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError ex) {
                log("onAdLoadFailed: " + ex.getMessage());
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                // A request report is sent before the failure is passed on.
                reportRequestAd();

                notifyRequestAdFail(ex.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" onAdDisplayed");
                notifyVideoStarted();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log("  onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" onAdHidden");
                notifyCloseVideoAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError ex) {
                log("  onAdDisplayFailed : ");
                notifyShowAdError(ex.getCode(), ex.getMessage());
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                log("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                log(" onRewardedVideoCompleted");
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                log(" onUserRewarded");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                log("onAdRevenuePaid ad " + ad);
                if (ad != null) {
                    final double singleShowPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    // The user value group price is saved only for the non-bidding path.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(singleShowPrice);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    String networkName = ad.getNetworkName();
                    // Ads from either the mediator's own network name or its exchange name count
                    // as its own and are reported through reportAdvPrice; all others go through
                    // the report manager under the resolved pid.
                    boolean isMax = TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);
                    boolean canReport = AdsUtil2.canReportPurchase(ad.getRevenue(), AdsUtil2.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                    String conformReportPid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
                    if (canReport && ad.getRevenue() > 0) {
                        // Revenue is scaled by one million before formatting, so a revenue of
                        // 0.0025 becomes 2500 before formatDouble.
                        String formatPrice = PriceFormatUtils.formatDouble(ad.getRevenue() * 1000000);
                        if (isMax) {
                            reportAdvPrice(formatPrice, 1);
                        } else {
                            MaxReportManager.getInstance().reportPrice(conformReportPid, formatPrice, mPid);
                        }
                        reportUnionAdvPrice(formatPrice);
                    }

                    // The purchase info is built even when canReport is false; that flag is passed
                    // on with it.
                    final PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName, 0);
                    purchaseInfo.setPrecisionTypeStr(ad.getRevenuePrecision());
                    reportMaxValue(purchaseInfo, isMax, conformReportPid, canReport);
                }
            }
        });
        rewardedAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }

    private void reportMaxValue(final PurchaseReporter.PurchaseInfo purchaseInfo, final boolean isMax, final String conformReportPid, final boolean canReport) {
        // creativeId is read when this runs, 2000 ms after the revenue callback, not when the
        // revenue arrived.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseInfo.setCreativeIdPrimary(creativeId);
                if (isMax) {
                    purchaseInfo.setCreativeId(creativeId);
                } else {
                    String creative = MaxReportManager.getInstance().getCreativeId(conformReportPid);
                    purchaseInfo.setCreativeId(creative);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo, canReport);
            }
        }, 2000);
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends this adapter's request through finish.
        finish();
    }

    @Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public double getSDKPrice() {
        // The price of the last loaded ad, including any raise from isErrorMetaPrice.
        return ecpm;
    }

    private void setWFPlatformId(String networkName) {
        // The mediator's own network name and its exchange name turn on canReportData and send a
        // request report; the exchange name also adds the sub-platform keys. Any other network
        // turns reporting off and sends no request report here.
        switch (networkName) {
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
        }
    }
}
