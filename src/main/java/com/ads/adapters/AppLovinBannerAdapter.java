/*
 * Builds, loads and shows a fixed-size banner for one placement through the AppLovin SDK.
 * startRequestAd reads the placement id from the first comma-separated config value and checks the
 * host activity and the SDK init state. It then calls loadAd, which creates the banner view on the
 * UI thread and starts its load on a task handed to AdManager. Load, click and failure callbacks
 * forward to the base class's notify methods. startShowAd later puts the view into rootView, and
 * onFinishClearCache detaches and destroys it, with bannerView as the state all these steps and
 * the pause/resume hooks share.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adconfig.AdPlatConfig;
import adconfig.BannerConfig;
import ad.callbacks.AdDeadlineListener;
import com.renronex.utils.AdManager;
import com.renronex.utils.LogUtil;
import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.common.common.AppHelper;
import com.common.common.utils.CommonUtil;

/**
 * applovin 广告
 */
public class AppLovinBannerAdapter extends AdapterBase {

    public static final int ADPLAT_ID = 657;

    public static final int ADPLAT_ID2 = 658;

    public static final int ADPLAT_ID3 = 659;

    private String mPid;//广告位ID

    /**
     * Created anew by every loadAd call and null until the first request reaches loadAd, which is
     * why each user checks it for null first.
     */
    private AppLovinAdView bannerView;

    public AppLovinBannerAdapter(ViewGroup rootView, Context context, BannerConfig adPlatConfig, AdPlatConfig adsListener, AdDeadlineListener adDeadlineListener) {
        super(rootView,context, adPlatConfig,adsListener,adDeadlineListener);
    }

    /**
     * Needs mPid set by startRequestAd. The view is built on the UI thread because it is an
     * Android view; the loadNextAd call is then posted from there to AdManager's async task
     * runner, which re-checks bannerView for null before loading.
     */
    private void loadAd() {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView = new AppLovinAdView( AppLovinAdSize.BANNER,  mPid, ctx);
                bannerView.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        log("adClicked");
                        notifyClickAd();
                    }
                });
                bannerView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        log("adDisplayed");
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        log("adHidden");
                    }
                });
                bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        log("adReceived");
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void failedToReceiveAd(final int i) {
                        log("failedToReceiveAd:"+i);
                        // The failure is reported first, then the view is taken off any parent on
                        // the UI thread so a banner that did not load is not left attached; the
                        // removal is skipped when the activity is gone.
                        notifyRequestAdFail(String.valueOf(i));
                        if(ctx==null||((Activity)ctx).isFinishing()){
                            return;
                        }
                        ((Activity)ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(bannerView!=null&&bannerView.getParent()!=null){
                                    ((ViewGroup)bannerView.getParent()).removeView(bannerView);
                                }
                            }
                        });
                    }
                });

                AdManager.getInstance().startAsyncTask(new Runnable() {
                    @Override
                    public void run() {
                        if(bannerView != null){
                            bannerView.loadNextAd();
                        }
                    }
                });
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Applovin Banner "+msg);
    }

    @Override
    public void onFinishClearCache() {
        // Detaches the view before destroying it; the load listener is dropped first so a late
        // load result is not reported through this adapter after teardown.
        if(bannerView!=null&&bannerView.getParent()!=null){
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
        }
        if(bannerView != null){
            bannerView.setAdLoadListener(null);
            bannerView.destroy();
        }
    }

    @Override
    public void onPause() {
        if(bannerView!=null){
            bannerView.pause();
        }
    }

    @Override
    public void onResume() {
        if(bannerView!=null){
            bannerView.resume();
        }
    }

    /**
     * Returns false without loading when the placement id is empty, the activity is missing or
     * finishing, InitAtRequest reports false, or the SDK is not yet initialized; in that last case
     * init is started so a later request can succeed. Example: adIdVals "abc,xyz" gives mPid
     * "abc", while ",xyz" gives an empty mPid and returns false.
     */
    @Override
    public boolean startRequestAd() {
        String[] adIdVal = adPlatConfig.adIdVals.split(",");
        if (adIdVal.length < 1){
            return false;
        }
        mPid = adIdVal[0];
        log("广告开始 pid : " + mPid);
        if(TextUtils.isEmpty(mPid)){
            return false;
        }

        if(ctx==null||((Activity)ctx).isFinishing()){
            return false;
        }

        if(!ApplovinInitManager.getInstance().InitAtRequest()){
            return false;
        }
        if(!ApplovinInitManager.getInstance().isInit()){
            ApplovinInitManager.getInstance().initSDK(ctx, "", null);
            return false;
        }
        loadAd();
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if(ctx==null||((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Width is 320 dp and height is the SDK banner height in dp, both converted to
                // pixels with the application context, and the banner is centered horizontally in
                // rootView.
                RelativeLayout.LayoutParams posLayoutParams = new RelativeLayout.LayoutParams(
                        CommonUtil.dipToPx(AppHelper.getApplication(), 320.0F)
                        , CommonUtil.dipToPx(AppHelper.getApplication(), AppLovinAdSize.BANNER.getHeight()));
                posLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if(rootView != null) {
                    // rootView is cleared first so only this banner shows in it; notifyShowAd
                    // fires only when a view was actually added.
                    rootView.removeAllViews();
                    if (bannerView != null) {
                        rootView.addView(bannerView, posLayoutParams);
                        notifyShowAd();
                    }
                }
            }
        });
    }
}
