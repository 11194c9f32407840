/*
 * Bridges AppLovin MAX banner (AdView) requests to the Dravivan native ad SDK and shows each
 * loaded native ad as a banner-style view. initialize starts the SDK through DravivanInitManager
 * and records success in a static flag. loadAdViewAd builds a loader whose AdViewListener forwards
 * load, display, click and close events to the MAX listener and reports them through
 * MaxReportManager. A successful load stores the ad and calls renderBannerView, and MAX hears of
 * the load only after rendering succeeds. bannerId and bannerUnionId are instance fields set by
 * each load and read by every report call.
 */
package com.dravivan.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.ads.adapters.BaseSdkManager;
import com.ads.adapters.DravivanInitManager;
import com.common.common.utils.CommonUtil;
import com.jh.report.MaxReportManager;
import com.jh.view.NativeBannerView;
import com.dravivan.sdk.ad.nativead.NativeAd;
import com.dravivan.sdk.ad.nativead.NativeAdOptions;
import com.dravivan.sdk.ad.nativead.view.MediaView;
import com.dravivan.sdk.ad.nativead.view.NativeAdView;
import com.dravivan.sdk.ad.utils.AdSize;
import com.dravivan.sdk.ad.utils.AdsUtil;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.ad.video.VideoOptions;
import com.dravivan.sdk.core.DravivanAds;
import com.dravivan.sdk.utils.log.AdLog;
import com.dravivan.sdk.utils.log.DeveloperLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DravivanCustomMediationAdapter extends MediationAdapterBase implements MaxAdViewAdapter {
    /**
     * Shared by all adapter instances; only the init-success callback sets it true and the failure
     * callback sets it false, so while it is false every initialize call starts SDK init again.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean();
    private NativeAd mNativeAd;
    /**
     * Placement id and MAX ad unit id from the latest loadAdViewAd; the listener and render
     * callbacks read these fields when they run, not the values captured at load time.
     */
    private String bannerId, bannerUnionId;
    /**
     * Latches after the first display failure, so onAdDisplayFailed reports at most once per
     * adapter instance; nothing resets it.
     */
    private boolean isReportShowError = false;

    public DravivanCustomMediationAdapter(final AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public String getAdapterVersion() {
        return DravivanAds.getSDKVersion();
    }

    @Override
    public String getSdkVersion() {
        return DravivanAds.getSDKVersion();
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters parameters, Activity activity, final OnCompletionListener onCompletionListener) {
        if(!initialized.get()){
            AdLog.getSingleton().LogD("[Max] initialize zDravivan");
            d( "Initializing Dravivan SDK...");
            // Cast to String from the server parameter map; a missing key gives null, which is
            // passed on to initSDK and the init reports.
            final String appKey = (String) parameters.getServerParameters().get("app_id");
            DeveloperLog.LogD("DravivanMediationAdapter init, appKey = " + appKey);
            // Uses the activity's application context, falling back to the base class's when
            // activity is null.
            Context context = activity != null ? activity.getApplicationContext() : getApplicationContext();
            // Consent status is applied before the SDK init call is made.
            Utils.updateConsentStatus(context);
            DravivanInitManager.getInstance().initSDK(activity, appKey, new BaseSdkManager.InitCallback2() {
                @Override
                public void onInitFail(Object object) {
                    initialized.set(false);
                    // Failure reports code 204 and success reports 203, each tagged "max" with the
                    // app key; the completion listener is called after the report.
                    AdsUtil.reportInitEventWithAdapter(204,"max",appKey,"");
                    onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE,"");
                }

                @Override
                public void onInitSucceed(Object object) {
                    initialized.set(true);
                    AdsUtil.reportInitEventWithAdapter(203,"max",appKey,"");
                    onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS,"");
                }
            });
        } else {
            // Already initialized: completes at once with success and a null message, while the
            // asynchronous paths pass "".
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
        }
    }

    // MAX AdView Methods
    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat, final Activity activity, final MaxAdViewAdapterListener listener) {
        String placementId = parameters.getThirdPartyAdPlacementId();
        // An empty or null placement id fails as invalid configuration before any field is
        // changed.
        if (TextUtils.isEmpty(placementId)) {
            listener.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            return;
        }
        bannerId = placementId;
        bannerUnionId = parameters.getAdUnitId();
        d( "Loading " + adFormat.getLabel() + " AdView ad for placement: " + placementId + "...");
        try {
            // The 100x56 ad size matches the 100 dp by 56 dp media size used in renderBannerView;
            // the activity given to the listener is later cast to Activity there.
            NativeAdOptions options = new NativeAdOptions.Builder().setAdSize(new AdSize(100, 56)).setRequiredElements(DravivanInitManager.getInstance().getElementList()).setLoadListener(new AdViewListener(listener, activity)).build();
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            com.dravivan.sdk.ad.nativead.AdLoader adLoader = new com.dravivan.sdk.ad.nativead.AdLoader.Builder(activity, placementId).setNativeAdOptions(options).setVideoOptions(videoOptions).build();
            // The request is reported before loadAd, so it is counted even if loadAd throws.
            MaxReportManager.getInstance().reportRequestAd(bannerId,bannerUnionId);
            adLoader.loadAd();
        } catch (Exception exception) {
            // Any exception while building or starting the loader goes to MAX as error code 151
            // through Utils.toMaxError.
            d("Unkown exception:" + exception.getMessage());
            if (listener != null) {
                listener.onAdViewAdLoadFailed(Utils.toMaxError(151));
            }
        }
    }

    /**
     * One instance per load; holds the MAX listener and the activity used for rendering, while the
     * report ids come from the enclosing adapter's fields.
     */
    private class AdViewListener extends com.dravivan.sdk.ad.nativead.NativeAdListener {
        final MaxAdViewAdapterListener listener;
        private Context ctx;

        @Override
        public void onAdLoadFailed(String uId, Error error) {
            log("onAdLoadFailed ");
            // A null error is passed to MAX and the report as code 0.
            int errorCode = 0;
            if (error != null) {
                errorCode = error.getCode();
            }
            listener.onAdViewAdLoadFailed(Utils.toMaxError(errorCode));
            MaxReportManager.getInstance().reportRequestAdError(bannerId,errorCode,"",bannerUnionId);
        }

        @Override
        public void onAdLoadSuccess(String uId, final NativeAd ad) {
            if (ad != null) {
                log("AdView LoadSuccess");
                // Kept so onDestroy can destroy it; MAX is told of the load only from the render
                // callback.
                mNativeAd = ad;
                renderBannerView(ad,ctx, listener);
            } else {
                log("AdView LoadFail");
                // A null ad counts as a failure: code 0 goes to the report and 151 to MAX.
                MaxReportManager.getInstance().reportRequestAdError(bannerId,0,"",bannerUnionId);
                listener.onAdViewAdLoadFailed(Utils.toMaxError(151));
            }
        }

        @Override
        public void onAdDisplayFailed(String uId, Error error) {
            log("onAdDisplayFailed ");
            if(isReportShowError){
                return;
            }
            isReportShowError = true;

            MaxReportManager.getInstance().reportShowAdAdError(bannerId,error.getCode(),error.getMessage(),bannerUnionId);
        }

        @Override
        public void onAdDisplayed(String uId) {
            log("onAdDisplayed ");
            // Display and click are forwarded to MAX first and then reported; onAdClosed only maps
            // to hidden and sends no report.
            listener.onAdViewAdDisplayed();
            MaxReportManager.getInstance().reportShowAd(bannerId,"",bannerUnionId);
        }

        @Override
        public void onAdClosed(String uId) {
            log("onAdClosed ");
            listener.onAdViewAdHidden();
        }

        @Override
        public void onAdClicked(String uId) {
            log("onAdClicked ");
            listener.onAdViewAdClicked();
            MaxReportManager.getInstance().reportClickAd(bannerId,"",bannerUnionId);

        }

        /**
         * ctx is the Activity passed to loadAdViewAd, which renderBannerView requires for its
         * cast.
         */
        private AdViewListener(MaxAdViewAdapterListener listener, Context ctx) {
            this.listener = listener;
            this.ctx = ctx;
        }
    }

    @Override
    public void onDestroy() {
        log("Destroy called for adapter " + this);
        // The null check lets onDestroy run before any load or more than once.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * Posts the view building to the UI thread through runOnUiThread; ctx must be an Activity or
     * the cast throws ClassCastException.
     */
    private void renderBannerView(final NativeAd nativeAd, final Context ctx, MaxAdViewAdapterListener listener) {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The NativeAdView carries the ad and becomes the layout root handed to the banner
                // builder.
                NativeAdView nativeAdView = new NativeAdView(ctx);
                nativeAdView.setNativeAd(nativeAd);

                final MediaView mediaView = new MediaView(ctx);
                mediaView.setMediaContent(nativeAd.getMediaContent());

                final TextView title = new TextView(ctx);
                final TextView desc = new TextView(ctx);
                final TextView action = new TextView(ctx);
                final NativeBannerView.Builder builder = new NativeBannerView.Builder();
                // The builder takes the headline, body and call-to-action text plus empty views to
                // hold them; render reports back through the callback below.
                builder.setRenderType(1).setNativeAdLayout(nativeAdView)
                        .setMediaView(mediaView).setTitle(nativeAd.getHeadline()).setTitleView(title)
                        .setDesc(nativeAd.getBody()).setDescView(desc)
                        .setCtaText(nativeAd.getCallToAction()).setActionView(action)
                        .setMediaLayoutType(1).setMediaH(CommonUtil.dipToPx(ctx,56.0f))
                        .setMediaW(CommonUtil.dipToPx(ctx,100.0f))
                        .build(ctx)
                        .render(new NativeBannerView.RenderCallback() {
                            @Override
                            public void onRenderFail(String s) {
                                log("onRenderFail " + s);
                                // A render failure counts as a load failure: MAX gets 151 and the
                                // report gets code 0.
                                listener.onAdViewAdLoadFailed(Utils.toMaxError(151));
                                MaxReportManager.getInstance().reportRequestAdError(bannerId,0,"",bannerUnionId);
                            }

                            @Override
                            public void onRenderSuccess(NativeBannerView nativeBannerView) {
                                log("onRenderSuccess ");
                                // Title, body and CTA views are registered as clickable, with the
                                // media view passed separately.
                                List<View> views = new ArrayList<>();
                                views.add(title);
                                views.add(desc);
                                views.add(action);
                                nativeAd.registerViewForInteraction(nativeBannerView, mediaView, views);
                                // This is the only place MAX learns the ad loaded, and the success
                                // report follows it.
                                listener.onAdViewAdLoaded(nativeBannerView);
                                MaxReportManager.getInstance().reportRequestAdScucess(bannerId,bannerUnionId);
                            }
                        });
            }
        });
    }
}
