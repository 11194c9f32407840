/*
 * Singleton helper that attaches Amazon ad parameters to requests made through two mediation
 * paths. For AdMob, addAmazonBundle turns the slot's amazonIds into an extras bundle on the
 * AdRequest.Builder, chosen by ad type. For AppLovin MAX, the three addMax methods switch the
 * Amazon SDK to MAX mediation, initialize it and start a DTBAdRequest for the slot. When that
 * request's callback runs, they write the response or error plus the slot id into the MAX ad
 * object's local extra parameters. Each method reads ids[0] as the Amazon app id and ids[1] as the
 * slot id, and returns at once when amazonIds is empty.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.admob_adapter.APSAdMobCustomVideoEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdRequest;
import com.renronex.utils.LogUtil;

import adconfig.AdzConfig2;

public class AmazonAdManager {
    private static final String TAG = "AmazonManager  ";
    private static AmazonAdManager instance;

    private AmazonAdManager() {

    }

    /**
     * Lazy creation under a class lock. The null check is repeated inside the lock so that threads
     * which queued on it do not build a second instance.
     */
    public static AmazonAdManager getInstance() {
        if (instance == null) {
            synchronized (AmazonAdManager.class) {
                if (instance == null) {
                    instance = new AmazonAdManager();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "---" + msg);
    }


    /*****************************************************常规 Amazon广告 *****************************************/
    /**
     * Admob 请求时填充亚马逊的参数
     * amazonIds 以逗号分割：亚马逊AppID,亚马逊广告位
     *
     * @param admobUnionId admob的广告id
     */
    public void addAmazonBundle(Context activity, AdzConfig2 mAdzConfig, AdRequest.Builder builder, String admobUnionId) {
        // With no Amazon config the builder is left unchanged.
        if (TextUtils.isEmpty(mAdzConfig.amazonIds)) {
            return;
        }
        String[] ids = mAdzConfig.amazonIds.split(",");
        // The SDK is initialized with ids[0] and no callback. The bundle is built right away,
        // without waiting for init.
        AmazonSdkManager.getInstance().initSDK(activity, ids[0], null);
        // adzType 0 is a fixed 320x50 banner and 1 is an interstitial. 4 also uses an interstitial
        // bundle but adds it as network extras rather than custom-event extras. Any other type
        // initializes the SDK and adds no bundle.
        if (mAdzConfig.adzType == 0) {
            log(" addAmazonBundle amazonIds: " + ids[1]);
            // 亚马逊 banner 广告配置
            Bundle bundle = DTBAdUtil.createAdMobBannerRequestBundle(ids[1], 320, 50);
            // The AdMob ad unit id travels inside the Amazon bundle.
            bundle.putString("admobUnionId", admobUnionId);
            builder.addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, bundle);
        } else if (mAdzConfig.adzType == 1) {
            log(" addAmazonBundle amazonIds: " + ids[1]);
            // 亚马逊 插屏 广告配置
            Bundle bundle = DTBAdUtil.createAdMobInterstitialRequestBundle(ids[1]);
            bundle.putString("admobUnionId", admobUnionId);
            builder.addCustomEventExtrasBundle(APSAdMobCustomInterstitialEvent.class, bundle);
        } else if (mAdzConfig.adzType == 4) {
            log(" addAmazonBundle amazonIds: " + ids[1]);
            // 亚马逊 视频 广告配置
            Bundle bundle = DTBAdUtil.createAdMobInterstitialRequestBundle(ids[1]);
            bundle.putString("admobUnionId", admobUnionId);
            builder.addNetworkExtrasBundle(APSAdMobCustomVideoEvent.class, bundle);
        }
    }
    /*****************************************************常规 Amazon广告 *****************************************/


    /*****************************************************max Amazon广告 *****************************************/
    /**
     * max 聚合情况下，配置 LocalExtraParameter 参数
     *  亚马逊的配置中， 2个， 以逗号分割，亚马逊AppID,亚马逊广告Id。
     */
    public void addMaxAmazonBanner(final Context activity, AdzConfig2 mAdzConfig, MaxAdView adView) {
        // 基本配置错误
        if (TextUtils.isEmpty(mAdzConfig.amazonIds)) {
            // Returns before touching the SDK, so a slot without Amazon config never sets MAX
            // mediation.
            return;
        }

        String[] ids = mAdzConfig.amazonIds.split(",");

        // 设置 MaxMediation，初始化亚马逊 SDK
        AmazonSdkManager.getInstance().setMaxMediation();
        AmazonSdkManager.getInstance().initSDK(activity, ids[0], null);

        // The Amazon slot size comes from MAX's banner format, so both use the same dimensions.
        AppLovinSdkUtils.Size rawSize = MaxAdFormat.BANNER.getSize();
        log(" Banner passAmazonExtraParameterIntoBanner rawSize: " + rawSize.toString());
        DTBAdSize mbannerSize = new DTBAdSize(rawSize.getWidth(), rawSize.getHeight(), ids[1]);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(mbannerSize);
        // Results are delivered only through this callback, and the parameters are set on adView
        // when it runs, not as a return value.
        adLoader.loadAd(new DTBAdCallback() {

            @Override
            public void onFailure(@NonNull AdError adError) {
                if (null != adError) {
                    log(" Banner passAmazonExtraParameterIntoBanner onFailure: " + adError.getMessage());
                    // Failures pass the error object itself to MAX under "amazon_ad_error".
                    adView.setLocalExtraParameter("amazon_ad_error", adError);
                }
                // The slot id is set on both success and failure.
                adView.setLocalExtraParameter("amazon_ad_banner_slotid", ids[1]);
            }


            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" Banner passAmazonExtraParameterIntoBanner onSuccess: ");
                if (null != dtbAdResponse) {
                    adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                }
                adView.setLocalExtraParameter("amazon_ad_banner_slotid", ids[1]);
            }
        });
    }


    /**
     * max 聚合情况下，配置 LocalExtraParameter 参数
     *  亚马逊的配置中， 2个， 以逗号分割，亚马逊AppID,亚马逊广告Id。
     */
    public void addMaxAmazonInterstitial(final Context activity, AdzConfig2 mAdzConfig, MaxInterstitialAd interstitialAd) {
        // 基本配置错误
        if (TextUtils.isEmpty(mAdzConfig.amazonIds)) {
            return;
        }

        String[] ids = mAdzConfig.amazonIds.split(",");

        // 设置 MaxMediation，初始化亚马逊 SDK
        AmazonSdkManager.getInstance().setMaxMediation();
        AmazonSdkManager.getInstance().initSDK(activity, ids[0], null);

        // Interstitial size needs only the slot id, with no dimensions.
        DTBAdSize amazonAdSize = new DTBAdSize.DTBInterstitialAdSize(ids[1]);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(amazonAdSize);
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" Inter passAmazonExtraParameterIntoInter onSuccess: ");
                if (null != dtbAdResponse) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                }
                // The slot key differs per format: banner, inter and video each use their own
                // "amazon_ad_*_slotid".
                interstitialAd.setLocalExtraParameter("amazon_ad_inter_slotid", ids[1]);
            }

            @Override
            public void onFailure(@NonNull AdError adError) {
                if (null != adError) {
                    log(" Inter passAmazonExtraParameterIntoInter onFailure: " + adError.getMessage());
                    interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                }
                interstitialAd.setLocalExtraParameter("amazon_ad_inter_slotid", ids[1]);
            }
        });


    }

    /**
     * max 聚合情况下，配置 LocalExtraParameter 参数
     *  亚马逊的配置中， 2个， 以逗号分割，亚马逊AppID,亚马逊广告Id。
     */
    public void addMaxAmazonVideo(final Context activity, AdzConfig2 mAdzConfig, MaxRewardedAd rewardedAd) {
        // 基本配置错误
        if (TextUtils.isEmpty(mAdzConfig.amazonIds)) {
            return;
        }

        String[] ids = mAdzConfig.amazonIds.split(",");

        // 设置 MaxMediation，初始化亚马逊 SDK
        AmazonSdkManager.getInstance().setMaxMediation();
        AmazonSdkManager.getInstance().initSDK(activity, ids[0], null);

        // Video requests use a fixed 320x480 size.
        DTBAdSize videoAdSize = new DTBAdSize.DTBVideo(320, 480, ids[1]);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(videoAdSize);
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" Video passAmazonExtraParameterIntoVideo onSuccess: ");
                if (null != dtbAdResponse) {
                    rewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                }
                rewardedAd.setLocalExtraParameter("amazon_ad_video_slotid", ids[1]);
            }

            @Override
            public void onFailure(@NonNull AdError adError) {
                if (null != adError) {
                    log(" Video passAmazonExtraParameterIntoVideo onFailure: " + adError.getMessage());
                    rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                }
                // The slot id is set whether the video request succeeded or failed.
                rewardedAd.setLocalExtraParameter("amazon_ad_video_slotid", ids[1]);
            }
        });


    }
    /*****************************************************max Amazon广告 *****************************************/
}
