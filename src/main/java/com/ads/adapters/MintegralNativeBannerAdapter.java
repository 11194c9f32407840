/*
 * Loads a Mintegral native ad, renders its first campaign into a NativeBannerView and shows it in
 * the banner slot. startRequestAd reads app id, app key and unit id from the comma-separated
 * config and starts SDK initialisation if needed; otherwise loadBannerAd creates an
 * MBNativeHandler on the UI thread. The handler's listener validates the campaign, records the
 * request id as the creative id, builds and renders the view, and keeps the rendered view and the
 * campaign. startShowAd registers both with the handler before adding the view, and
 * onFinishClearCache releases the handler and drops these references.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adconfig.BannerConfig;
import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import com.renronex.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import ad.callbacks.AdDeadlineListener;

public class MintegralNativeBannerAdapter extends AdapterBase {
    public static final int ADPLAT_ID = 821;// 广告adapter的配置id

    private static final String TAG = "------Mintegral Native Banner ";//log tag

    /** 广告开户信息的返回值 */
    private static final int ONLINE_CONFIG_APPID = 0;//appid
    private static final int ONLINE_CONFIG_APPKEY = 1;//appkey
    private static final int ONLINE_CONFIG_UNITID = 2;//unitid
    /**
     * Minimum number of comma-separated values startRequestAd needs; the index constants above
     * point into that list.
     */
    private static final int ONLINE_CONFIG_SIZE = 3;//配置项数量

    /**
     * Created anew on every load and shared with the listener, for the request id, and with
     * startShowAd, for view registration.
     */
    private MBNativeHandler mMBNativeHandler;
    /**
     * Holds the view built in onAdLoaded; the view that is shown is the one handed back by the
     * render callback, kept in nativeBannerView.
     */
    private NativeBannerView mNativeBannerView;
    private NativeBannerView nativeBannerView;
    /**
     * First campaign of the last successful load; startShowAd needs it again to register the view.
     */
    private Campaign campaign;


    public MintegralNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig adsConfig,
                                        AdPlatConfig adsListener, AdDeadlineListener adsManager) {
        super(viewGroup, context, adsConfig, adsListener, adsManager);
    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {

        @Override
        public void onAdFramesLoaded(List<Frame> frames) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int adsourceType) {
            log("onLoggingImpression");
            // The show is reported when the SDK logs the impression rather than when the view is
            // added.
            notifyShowAd();
        }

        @Override
        public void onAdLoaded(List<Campaign> campaigns, int template) {
            log("onAdLoaded");
            // Only the first campaign is used. An empty or null list, or a campaign with no app
            // name, fails as a material error.
            if (campaigns != null && !campaigns.isEmpty()) {
                campaign = campaigns.get(0);
                if (campaign != null && !TextUtils.isEmpty(campaign.getAppName())) {
                    // The image URL is required because it becomes the banner's media; without it
                    // the request fails.
                    if (TextUtils.isEmpty(campaign.getImageUrl())) {
                        notifyRequestAdFail("url is null");
                    } else {
                        final String title = campaign.getAppName();
                        final String desc = campaign.getAppDesc();
                        // A missing call-to-action falls back to a fixed English label.
                        final String ctaText = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();

                        if (mMBNativeHandler != null) {
                            // The request id of the handler that delivered this load serves as the
                            // creative id.
                            String requestId = mMBNativeHandler.getRequestId();
                            log("creativeId:" + requestId);
                            setCreativeId(requestId);
                        }

                        // Building the views needs a live Activity.
                        if (ctx != null && !((Activity) ctx).isFinishing()) {
                            MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                            mbAdChoice.setCampaign(campaign);
                            NativeBannerView.Builder builder = new NativeBannerView.Builder();
                            // Render type 0 takes the campaign image through setMediaUrl inside a
                            // plain RelativeLayout, with an MBAdChoice bound to the campaign as
                            // the options view.
                            mNativeBannerView = builder.setRenderType(0)
                                    .setNativeAdLayout(new RelativeLayout(ctx)).setTitle(title).setMediaUrl(campaign.getImageUrl())
                                    .setDesc(desc).setCtaText(ctaText).setAdOptionsView(mbAdChoice).build(ctx);
                            mNativeBannerView.render(new NativeBannerView.RenderCallback() {
                                @Override
                                public void onRenderFail(String msg) {
                                    log("onRenderFail: " + msg);
                                    notifyRequestAdFail("onRenderFail");
                                }

                                @Override
                                public void onRenderSuccess(NativeBannerView nativeBannerView) {
                                    log("onRenderSuccess");
                                    // The callback parameter shadows the field, hence the explicit
                                    // outer-class reference.
                                    MintegralNativeBannerAdapter.this.nativeBannerView = nativeBannerView;
                                    // Success follows storing the view, so startShowAd can use it.
                                    notifyRequestAdSuccess();
                                }
                            });
                        }
                    }
                } else {
                    log("素材加载错误");
                    notifyRequestAdFail("素材加载错误");
                }
            } else {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
            }
        }

        @Override
        public void onAdLoadError(String message) {
            log("onAdLoadError: " + message);
            // The SDK message only goes to the log; the failure reports a fixed reason.
            notifyRequestAdFail("onAdLoadError");
        }

        @Override
        public void onAdClick(Campaign c) {
            log("onAdClick");
            notifyClickAd();
        }
    };


    private void loadBannerAd(String adUnitId) {
        log("loadBannerAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Takes an empty first argument plus the unit id; ad_num 1 asks for a single
                // campaign and videoSupport allows video material.
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", adUnitId);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);
                // Each load replaces the handler with a new one built on the UI thread;
                // runOnUiThread needs ctx to be an Activity.
                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });
    }


    /** log日志 */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }


    /**
     * 子类的广告实现之销毁广告缓存的时候必须实现的函数
     * 在这个函数里面对广告做销毁、回收等处理〈没有使用广告实例的时候，这个函数里面是空的〉
     */
    @Override
    public void onFinishClearCache() {
        if (null != mNativeAdListener) {
            mNativeAdListener = null;
        }
        if (null != mMBNativeHandler) {
            // The handler is released and detached from its listener before the reference is
            // dropped.
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }
        if (null != nativeBannerView) {
            nativeBannerView = null;
        }
        if (null != campaign) {
            campaign = null;
        }
    }


    /**
     * 子类启动广告请求，进行网络请求的时候必须实现的函数
     * 调用这个函数的时候，自动开发者需要在这个函数里面请求广告商的SDK来获取到广告内容
     *
     * @return true：广告发起请求；false：广告没有发起请求
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] mAdOnlineConfigValues = adPlatConfig.adIdVals.split(",");//获取广告开户信息的返回值
        // Needs appid, appkey and unitid in that order, e.g. "a,b,c"; with fewer values the
        // request is not made.
        if (mAdOnlineConfigValues.length < ONLINE_CONFIG_SIZE) {
            return false;
        }
        String appId = mAdOnlineConfigValues[ONLINE_CONFIG_APPID];//获取开发者的appid
        String appKey = mAdOnlineConfigValues[ONLINE_CONFIG_APPKEY];//获取开发者的appkey
        String unitId = mAdOnlineConfigValues[ONLINE_CONFIG_UNITID];//获取开发者的unitid
        log(" unitid: " + unitId);
        // The app key is read, but only the app id and unit id are checked for being empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!MintegralInitManager.getInstance().isInit()) {
            // Initialisation gets the whole config string; this call returns false, and a later
            // request loads once init is done.
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        } else {
            loadBannerAd(unitId);
            // True means the load was posted; success or failure arrives through
            // mNativeAdListener.
            return true;
        }
    }

    /**
     * 子类启动广告展示的时候必须实现的函数
     * 调用这个函数的时候， 自动开发者在这里面添加广告显示的代码，完成广告的展示
     */
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (null == ctx || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three are set only after a render has succeeded since the last clear.
                if (null != mMBNativeHandler && null != nativeBannerView && null != campaign) {
                    // The rendered view is registered with its campaign before being added to the
                    // slot.
                    mMBNativeHandler.registerView(nativeBannerView, campaign);
                    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addAdView(nativeBannerView, layoutParam);
                }
            }
        });
    }
}
