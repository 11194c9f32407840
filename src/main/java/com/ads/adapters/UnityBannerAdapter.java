/*
 * Loads a 320x50 Unity Ads banner and adds it to the layout when asked. startRequestAd reads the
 * game id and placement id, starts SDK init if needed, and begins a load. The listener keeps the
 * loaded view for startShowAd and passes clicks, shows and failures to the base class.
 * onFinishClearCache detaches the listener and destroys the banner.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.renronex.utils.LogUtil;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityBannerAdapter extends AdapterBase {
    /**
     * Every argument goes straight to AdapterBase, which owns ctx, adPlatConfig and the notify
     * methods.
     */
    public UnityBannerAdapter(ViewGroup viewGroup, Context context, adconfig.BannerConfig bannerConfig, adconfig.AdPlatConfig dsListener
            , ad.callbacks.AdDeadlineListener adDeadlineListener) {
        super(viewGroup, context, bannerConfig, dsListener, adDeadlineListener);
    }

    // 广告id(unity:642)
    public final static int ADPLAT_ID = 642;

    /**
     * View created for the request; loadAdView holds the one the load callback delivered.
     */
    private BannerView mBannerView;
    private String placementId = null;

    @Override
    public void onFinishClearCache() {
        // The listener is detached before destroy, so the destroyed banner sends no more
        // callbacks.
        if(mUnityBannerListener !=null){
            mUnityBannerListener = null;
        }

        if(mBannerView != null){
            mBannerView.setListener(null);
            mBannerView.destroy();
            mBannerView = null;
        }
        if(loadAdView !=null){
            loadAdView =null;
        }
    }

    @Override
    public boolean startRequestAd() {
        //配置广告--gameId,placementId
        String adIdStr = adPlatConfig.adIdVals;
        String[] AppIdADs = adIdStr.split(",");
        if (AppIdADs.length < 2) {
            return false;
        }
        String gameId = AppIdADs[0];
        placementId = AppIdADs[1];

        if(!UnityInitManager.getInstance().isInit()){
            UnityInitManager.getInstance().initSDK(ctx,gameId,null);
            return false;
        }

        log( "广告开始请求 placementId:" + placementId);

        // ctx must be an Activity for the banner constructor.
        mBannerView = new BannerView((Activity) ctx, placementId, new UnityBannerSize(320, 50));
        mBannerView.setListener(mUnityBannerListener);
        mBannerView.load();

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // Only a view the load callback has delivered is added, on the UI thread.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadAdView != null) {
                        addAdView(loadAdView);
                    }
                }
            });
        }
    }

    private void log(String msg) {

        LogUtil.LogDByDebug(adPlatConfig.platId + "------Unity Banner " + msg);
    }

    private BannerView loadAdView;

    private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {
        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            log( "onUnityBannerUnloaded :");
            notifyRequestAdFail(bannerErrorInfo.errorMessage);
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            log( "onUnityBannerClick :");
            notifyClickAd();
        }

        // Leaving the application is reported through the same notifyClickAd as a direct click.
        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            log( "onBannerLeftApplication :");
            notifyClickAd();
        }

        @Override
        public void onBannerLoaded(BannerView bannerView) {
            // A null view is ignored, so it is reported neither as a success nor as a failure.
            if (bannerView == null) {
                return;
            }
            log( "onUnityBannerLoaded 请求成功:");
            loadAdView = bannerView;
            notifyRequestAdSuccess();
        }

        @Override
        public void onBannerShown(BannerView bannerView) {
            log( "onBannerShown :");
            notifyShowAd();
        }
    };
}
