/*
 * Loads a Vungle banner for one placement and hands it to the base class for display.
 * startRequestAd reads the app id and placement id from the first two comma-separated config
 * values and starts SDK init, giving up while the SDK is not ready. Otherwise it builds a
 * VungleBannerView wired to adListener and loads it. adListener maps load, impression, click and
 * failure events to the notify methods, startShowAd adds the view through addAdView on the UI
 * thread, and onFinishClearCache removes and finishes it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import ad.callbacks.AdDeadlineListener;
import com.renronex.utils.LogUtil;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

public class VungleBannerAdapter extends AdapterBase {

    public static final int ADPLAT_ID = 111;

    private String placementId = null;
    /**
     * Non-null from a successful request until onFinishClearCache; each such request replaces it
     * with a new view.
     */
    private VungleBannerView adViewAd;

    public VungleBannerAdapter(ViewGroup rootView, Context context, BannerConfig adPlatConfig, AdPlatConfig adsListener, AdDeadlineListener adDeadlineListener) {
        super(rootView,context, adPlatConfig,adsListener,adDeadlineListener);
    }

    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Vungle Banner "+msg);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        log(" rootView:"+rootView);
        // Removes the view, finishes it, then detaches the listener and clears the reference, so a
        // later startShowAd adds nothing.
        if(adViewAd!=null){
            if(rootView!=null){
                rootView.removeView(adViewAd);
            }
            adViewAd.finishAd();
            adViewAd.setAdListener(null);
            adViewAd = null;
        }
    }

    /**
     * Returns false when the activity is missing or finishing, fewer than two ids are given,
     * either id is empty, or the SDK is not initialized; in that last case init starts with the
     * app id so a later request can load. Example: "app1,pl1" gives appID "app1" and placementId
     * "pl1", while "app1" alone returns false.
     */
    @Override
    public boolean startRequestAd() {
        if(ctx==null||((Activity)ctx).isFinishing()){
            return false;
        }
        String[] adidArr = adPlatConfig.adIdVals.split(",");
        if(adidArr.length<2){
            return false;
        }
        String appID = adidArr[0];
        placementId = adidArr[1];
        log("广告开始 appId："+appID+" placementId:"+placementId);
        if(TextUtils.isEmpty(appID) || TextUtils.isEmpty(placementId)){
            log("ID 填写异常");
            return false;
        }

        if(!VungleInitManager.getInstance().isInit()){
            VungleInitManager.getInstance().initSDK(ctx,adidArr[0], null);
            log(" vungle not init");
            return false;
        }

        adViewAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);
        adViewAd.setAdListener(adListener);
        adViewAd.load(null);
        return true;
    }

    BannerAdListener adListener = new BannerAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad "+vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // Play failures pass the SDK's code and message to notifyShowAdError, whereas load
            // failures carry only the message.
            notifyShowAdError(vungleError.getCode(),vungleError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // For this banner the impression, not the load or the add to rootView, is what reports
            // the ad as shown.
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            log("onAdLeftApplication ");
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The creative id falls back to an empty string when no ad object is passed.
            setCreativeId(baseAd!=null?baseAd.getCreativeId():"");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            log("onAdStart ");
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if(ctx==null||((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adViewAd!=null){
                    addAdView(adViewAd);
                }
            }
        });
    }
}
