/*
 * Loads one Mintegral native ad through MBNativeHandler and renders its first campaign into a
 * NativeBannerView, reporting success only after that view renders. startRequestAd checks the
 * comma-separated ids and the SDK state, then loadBannerAd creates a handler on the UI thread with
 * the shared listener. The listener checks the campaign, builds the view and sets isloaded.
 * startShowAd binds the campaign to the view and adds it. The impression callback sets isShowed,
 * which onFinishClearCache requires before it releases the handler and reports the close.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import adconfig.BannerConfig;
import adconfig.AdPlatConfig;
import ad.callbacks.AdResultListener;
import com.renronex.utils.LogUtil;
import com.jh.view.NativeBannerView;

public class MintegralNativeBannerAdapter2 extends BannerAdapter {

    private static final String TAG = "------Mintegral Native Banner ";

    private MBNativeHandler mMBNativeHandler;
    private NativeBannerView mNativeBannerView;
    private Campaign campaign;

    public static final int ADPLAT_ID = 821;


    /**
     * True only after the view renders successfully; reset by every startRequestAd.
     */
    private boolean isloaded = false;
    /**
     * Set by the impression callback; onFinishClearCache cleans up only when it is true.
     */
    private boolean isShowed = false;

    /**
     * Positions within adIdVals: app id, app key, unit id. SIZE is the minimum count, so "a,b,c"
     * passes while "a,b" makes startRequestAd return false.
     */
    private static final int ONLINE_CONFIG_APPID = 0;
    private static final int ONLINE_CONFIG_APPKEY = 1;
    private static final int ONLINE_CONFIG_UNITID = 2;
    private static final int ONLINE_CONFIG_SIZE = 3;


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    public MintegralNativeBannerAdapter2(ViewGroup viewGroup, Context context, BannerConfig adzConfig,
                                         AdPlatConfig adPlatConfig, AdResultListener listener) {
        super(viewGroup, context, adzConfig, adPlatConfig, listener);

    }

    /**
     * One listener shared by every handler. It checks isTimeOut and the Activity both before and
     * after building the AdChoice view, so a request that times out in between is dropped without
     * a callback.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log( "onAdLoaded");

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;

            if (list == null || list.isEmpty()) {
                log( "素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }


            // Only the first campaign is used, in line with ad_num 1 in loadBannerAd.
            campaign = list.get(0);


            // A campaign with no app name counts as bad material and fails the request.
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log( "素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }


            if (TextUtils.isEmpty(campaign.getImageUrl())) {// 如果没有正常获取到（或没有）图片资源URL，给出错误回调
                notifyRequestAdFail("url is null");
                return;
            }

            //CTA的空值判断
            final String title = campaign.getAppName();// 应用名称
            final String desc = campaign.getAppDesc();// 应用介绍
            // Only a null call-to-action falls back to the fixed English text; an empty one is
            // kept as it is.
            final String cta = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();//广告Call to Action行为按钮文案

            MBAdChoice mbAdChoice = new MBAdChoice(ctx);// Ad Choices，官方广告标识Logo View控件
            mbAdChoice.setCampaign(campaign);// 将加载上来的实体类中的单个活动实体赋值到View控件里

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;

            NativeBannerView.Builder mbHandlerBuilder = new NativeBannerView.Builder();

            mNativeBannerView = mbHandlerBuilder
                    .setRenderType(0)
                    .setNativeAdLayout(new RelativeLayout(ctx))
                    .setTitle(title)
                    .setMediaUrl(campaign.getImageUrl())
                    .setDesc(desc)
                    .setCtaText(cta)
                    .setAdOptionsView(mbAdChoice)
                    .setBannerType(((BannerConfig) adzConfig).bannerType)
                    .build(ctx);

            mNativeBannerView.render(new NativeBannerView.RenderCallback() {
                @Override
                public void onRenderFail(String msg) {

                    log( "onRenderFail: " + msg);
                    notifyRequestAdFail("onRenderFail");
                }

                @Override
                public void onRenderSuccess(NativeBannerView bannerView) {

                    log( "onRenderSuccess");
                    notifyRequestAdSuccess();
                    isloaded = true;

                }
            });


        }

        @Override
        public void onLoggingImpression(int i) {
            log( "onLoggingImpression");
            notifyShowAd();
            isShowed = true;
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
            if (mNativeBannerView != null) {
                mNativeBannerView.collasp();
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log( "onAdFramesLoaded");
        }

        @Override
        public void onAdLoadError(String errMsg) {
            log("onAdLoadError: " + errMsg);

            // Errors that arrive after a timeout or once the Activity is finishing are dropped
            // without notifying.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;

            notifyRequestAdFail("onAdLoadError");
        }
    };


    @Override
    public boolean startRequestAd() {
        log( " 广告开始");

        // Both flags are reset before any early return, so isLoaded reads false for every new
        // request.
        isloaded = false;
        isShowed = false;

        String[] adIdArr = adPlatConfig.adIdVals.split(",");

        if (adIdArr.length < ONLINE_CONFIG_SIZE) return false;

        String appId = adIdArr[ONLINE_CONFIG_APPID];//这里不用
        String appKey = adIdArr[ONLINE_CONFIG_APPKEY];//这里不用
        String unitid = adIdArr[ONLINE_CONFIG_UNITID];

        log( " unitid: " + unitid);


        // The app key is read but not checked; only the app id and the unit id must be non-empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) return false;


        if ((ctx == null) || ((Activity) ctx).isFinishing()) return false;


        // When the SDK is not started, initSDK gets the whole adIdVals string and this request
        // returns false; a later request proceeds once isInit is true.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }

        loadBannerAd(unitid);
        return true;
    }


    private void loadBannerAd(final String unitid) {
        log( "loadBannerAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", unitid);

                properties.put("ad_num", 1);// 请求的广告数量

                properties.put("videoSupport", Boolean.TRUE);//是否支持视频
                // A new handler is created for every load and replaces the field; the listener
                // instance stays the same.
                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });

    }


    @Override
    public void requestTimeOut() {

        log( " requestTimeOut 请求超时");
        //超时时候调用平台超时方法
        if (mNativeBannerView != null) {
            // The timeout reaches the view only if it was already built; before that, the
            // listener's own isTimeOut checks drop the late result.
            mNativeBannerView.setTimeOut();
        }
    }


    @Override
    public void startShowAd() {

        // Nothing is shown unless the handler, the view and the campaign all exist; registerView
        // binds the campaign to the view before addAdView places it at full width, centred.
        if (mMBNativeHandler != null && mNativeBannerView != null && campaign != null) {
            mMBNativeHandler.registerView(mNativeBannerView, campaign);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addAdView(mNativeBannerView, params);
        }


    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {

        // Cleanup runs only after an impression; an ad that loaded but was never shown keeps its
        // handler, and no close is reported for it.
        if (mMBNativeHandler != null && isShowed) {
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
            isShowed = false;
            notifyCloseAd();
        }

    }
}
