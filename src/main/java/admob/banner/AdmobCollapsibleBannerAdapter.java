/*
 * Serves a Google Mobile Ads mediation banner by loading a native ad and rendering it into a
 * NativeBannerView, which becomes the banner view. The constructor stores the configuration and
 * load callback. loadAd reads the ad unit id, initializes the SDK through AdmobInitManager, then
 * starts an AdLoader with this object as both native-ad listener and AdListener. onNativeAdLoaded
 * rejects ads that lack a headline, lack a call to action, contain video or have no images, then
 * builds and renders the view. Only a successful render calls loadCallback.onSuccess, whose
 * returned callback then receives click and impression events; each stage also reports to
 * ReportManager.
 */
package admob.banner;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaAspectRatio;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ads.adapters.AdmobInitManager;
import com.ads.adapters.AdmobConstants;
import com.ads.adapters.BaseSdkManager;
import com.jh.report.ReportManager;
import com.renronex.utils.LogUtil;
import com.jh.view.NativeBannerView;

public class AdmobCollapsibleBannerAdapter extends AdListener
        implements MediationBannerAd, NativeAd.OnNativeAdLoadedListener {

    /**
     * Set only in loadAd. onInitSucceed and onNativeAdLoaded stop when it is null, so loadAd must
     * run before anything can load.
     */
    private Context context;

    private MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;
    /**
     * Null until rendering succeeds, so click and impression events arriving earlier reach only
     * ReportManager.
     */
    private MediationBannerAdCallback bannerAdCallback;

    private String adUnitId;
    private String unionId;
    private NativeAdView nativeAdView;
    /**
     * Assigned only after an ad passes every check in onNativeAdLoaded. Its response id is used in
     * click and show reports, which fall back to an empty id while it is null.
     */
    private NativeAd nativeAd = null;

    private MediationBannerAdConfiguration configuration;

    /**
     * Ensures at most one click report per loaded ad, even though a click can surface through both
     * onAdClicked and onAdOpened. It is reset when a new native ad is accepted.
     */
    private boolean clicked = false;

    /**
     * Stays null until onNativeAdLoaded builds it. onSuccess is called only after it renders, so
     * getView returns the built view once the mediation layer has been told of success.
     */
    private NativeBannerView bannerView = null;

    public AdmobCollapsibleBannerAdapter(@NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        configuration = mediationBannerAdConfiguration;
        loadCallback = mediationAdLoadCallback;
        // The union id is read from the mediation extras under "admobUnionId" and is passed to
        // every ReportManager call below.
        unionId = configuration.getMediationExtras().getString("admobUnionId");
    }

    private AdRequest buildAdRequest(Context context) {
        return AdmobConstants.getInstance().getRequest(context, null, "");
    }

    private void logMessage(String msg) {
        LogUtil.LogDByDebug(" AdmobCollaspBannerAdapter " + msg);
    }

    /**
     * Must be called once after construction. It fails right away without a usable ad unit id;
     * otherwise the result arrives asynchronously through loadCallback.
     */
    public void loadAd() {
        this.context = configuration.getContext();
        BaseBundle serverParameters = configuration.getServerParameters();
        // Logs every server parameter before the ad unit id is extracted from them.
        for (String key : serverParameters.keySet()) {
            logMessage("key = " + key + " value = " + serverParameters.get(key));
        }
        // The ad unit id comes from the server parameter stored under the key "parameter".
        adUnitId = serverParameters.getString("parameter");
        logMessage("parameter = " + adUnitId);

        // A null or empty id fails with code 0 and empty messages, and the SDK is never
        // initialized.
        if (TextUtils.isEmpty(adUnitId)) {
            loadCallback.onFailure(new AdError(0, "", ""));
            return;
        }

        // SDK initialization is asynchronous; the ad request is built only in onInitSucceed, and
        // an init failure is sent to loadCallback as "init fail".
        AdmobInitManager.getInstance().initSDK(context, "", new BaseSdkManager.InitCallback2() {
            @Override
            public void onInitFail(Object data) {
                loadCallback.onFailure(new AdError(0, "init fail", ""));
            }

            @Override
            public void onInitSucceed(Object data) {
                if (context == null) {
                    return;
                }
                AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
                // Registering this object both as the native ad listener and as the AdListener
                // routes the loaded ad to onNativeAdLoaded and the click, impression and failure
                // events to the overrides below.
                builder.forNativeAd(AdmobCollapsibleBannerAdapter.this);
                AdListener listener = AdmobCollapsibleBannerAdapter.this;
                builder.withAdListener(listener);
                // Because image URLs are not requested alone, the SDK supplies image drawables,
                // which onNativeAdLoaded relies on when it calls getDrawable on the first image.
                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setReturnUrlsForImageAssets(false)
                        .setMediaAspectRatio(MediaAspectRatio.LANDSCAPE)
                        .setRequestMultipleImages(true)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build();
                builder.withNativeAdOptions(adOptions);
                AdLoader adLoader = builder.build();
                adLoader.loadAd(buildAdRequest(context));
                // The request is reported once the load has been issued, before any result is
                // known.
                ReportManager.getInstance().reportRequestAd(adUnitId, unionId);
            }
        });
    }

    @NonNull
    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void onAdClicked() {
        logMessage("onAdClicked");
        // A click is reported to the mediation callback and ReportManager only if neither
        // onAdClicked nor onAdOpened has already reported one for this ad.
        if (!clicked) {
            clicked = true;
            if (bannerAdCallback != null) {
                bannerAdCallback.reportAdClicked();
            }
            String admobId = "";
            if (null != nativeAd && null != nativeAd.getResponseInfo()) {
                admobId = nativeAd.getResponseInfo().getResponseId();
            }
            ReportManager.getInstance().reportClickAd(adUnitId, admobId, unionId);
        }
    }

    /**
     * Closing only logs; nothing is forwarded to the mediation callback or ReportManager.
     */
    @Override
    public void onAdClosed() {
        logMessage("onAdClosed");

    }

    /**
     * The SDK's own LoadAdError is forwarded unchanged, and its code and message are reported
     * first.
     */
    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        logMessage("FailedToLoad = " + loadAdError.getCode());
        ReportManager.getInstance().reportRequestAdError(adUnitId, loadAdError.getCode(), loadAdError.getMessage(), unionId);
        if (loadCallback != null) {
            loadCallback.onFailure(loadAdError);
        }
    }

    /**
     * Unlike clicks, impressions have no guard flag, so every impression callback is forwarded and
     * reported.
     */
    @Override
    public void onAdImpression() {
        logMessage("onAdImpression");
        if (bannerAdCallback != null) {
            bannerAdCallback.reportAdImpression();
        }
        String admobId = "";
        if (null != nativeAd && null != nativeAd.getResponseInfo()) {
            admobId = nativeAd.getResponseInfo().getResponseId();
        }
        ReportManager.getInstance().reportShowAd(adUnitId, admobId, unionId);
    }

    /**
     * Only logs, because the load result is handled in onNativeAdLoaded after the creative is
     * checked and rendered.
     */
    @Override
    public void onAdLoaded() {
        logMessage("onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        logMessage("Opened");
        if (!clicked) {
            clicked = true;
            if (bannerAdCallback != null) {
                bannerAdCallback.reportAdClicked();
            }
            String admobId = "";
            if (null != nativeAd && null != nativeAd.getResponseInfo()) {
                admobId = nativeAd.getResponseInfo().getResponseId();
            }
            ReportManager.getInstance().reportClickAd(adUnitId, admobId, unionId);
        }
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {

        // With no context the ad is dropped without calling loadCallback, so the mediation layer
        // gets neither success nor failure.
        if (context == null) {
            logMessage("context == null");
            return;
        }
        logMessage("requestNativeAds unifiedNativeAd " + unifiedNativeAd);
        logMessage("requestNativeAds unifiedNativeAd.getImages() " + unifiedNativeAd.getImages());
        logMessage("requestNativeAds unifiedNativeAd.getHeadline() " + unifiedNativeAd.getHeadline());
        logMessage("requestNativeAds unifiedNativeAd.getIcon() " + unifiedNativeAd.getIcon());
        logMessage("requestNativeAds unifiedNativeAd.getCallToAction() " + unifiedNativeAd.getCallToAction());
        logMessage("requestNativeAds unifiedNativeAd.getBody() " + unifiedNativeAd.getBody());

        // A missing headline fails the load with code 0, and the same message is reported to
        // ReportManager; the checks that follow use the same pattern.
        if (unifiedNativeAd.getHeadline() == null) {
            logMessage("requestNativeAds unifiedNativeAd.getHeadline() is null");
            loadCallback.onFailure(
                    new AdError(0, "requestNativeAds unifiedNativeAd.getHeadline() is null", ""));
            ReportManager.getInstance().reportRequestAdError(adUnitId, 0, "requestNativeAds unifiedNativeAd.getHeadline() is null", unionId);
            return;
        }

        // A call-to-action text is required because it becomes the banner's button text.
        if (unifiedNativeAd.getCallToAction() == null) {
            logMessage("requestNativeAds unifiedNativeAd.getCallToAction() is null");
            loadCallback.onFailure(
                    new AdError(0, "requestNativeAds unifiedNativeAd.getCallToAction() is null", ""));
            ReportManager.getInstance().reportRequestAdError(adUnitId, 0, "requestNativeAds unifiedNativeAd.getCallToAction() is null", unionId);
            return;
        }

        // video creatives are not supported by this banner
        if (unifiedNativeAd.getMediaContent() != null) {
            // Media content that exists but holds no video passes, as does an ad with no media
            // content at all.
            if (unifiedNativeAd.getMediaContent().hasVideoContent()) {
                logMessage("mediaView getMediaContent " + unifiedNativeAd.getMediaContent().hasVideoContent());
                loadCallback.onFailure(
                        new AdError(0, "mediaView getMediaContent " + unifiedNativeAd.getMediaContent().hasVideoContent(), ""));

                ReportManager.getInstance().reportRequestAdError(adUnitId, 0, "mediaView getMediaContent " + unifiedNativeAd.getMediaContent().hasVideoContent(), unionId);
                return;
            }

        }

        // At least one image is needed because the first image's drawable becomes the banner's
        // main picture.
        if (unifiedNativeAd.getImages() == null || unifiedNativeAd.getImages().size() == 0) {
            logMessage("requestNativeAds unifiedNativeAd.getImages() is null");
            loadCallback.onFailure(
                    new AdError(0, "requestNativeAds unifiedNativeAd.getImages() is null", ""));
            ReportManager.getInstance().reportRequestAdError(adUnitId, 0, "requestNativeAds unifiedNativeAd.getImages() is null", unionId);
            return;
        }
        logMessage("requestNativeAds success");
        nativeAd = unifiedNativeAd;
        // Clearing the flag lets the newly accepted ad report its own first click.
        clicked = false;
        // The media view and three text views are registered as the ad's media, headline, body and
        // call-to-action views before setNativeAd, so the SDK binds the ad to these views.
        nativeAdView = new NativeAdView(context);
        MediaView mediaView = new MediaView(context);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        nativeAdView.setMediaView(mediaView);

        TextView titleView = new TextView(context);
        nativeAdView.setHeadlineView(titleView);
        TextView descView = new TextView(context);
        nativeAdView.setBodyView(descView);
        TextView btnView = new TextView(context);
        nativeAdView.setCallToActionView(btnView);

        nativeAdView.setNativeAd(nativeAd);

        // The builder receives both the text strings and the views registered with the
        // NativeAdView, along with the first image's drawable.
        NativeBannerView.Builder builder = new NativeBannerView.Builder();
        builder.setRenderType(1);
        builder.setNativeAdLayout(nativeAdView);
        builder.setMediaView(mediaView);
        builder.setTitle(nativeAd.getHeadline());
        builder.setTitleView(titleView);
        // The description falls back to the headline when the body is null or empty; for example,
        // an empty body with headline "Play now" gives "Play now" as the description.
        builder.setDesc(!TextUtils.isEmpty(nativeAd.getBody()) ? nativeAd.getBody() : nativeAd.getHeadline());
        builder.setDescView(descView);
        builder.setCtaText(nativeAd.getCallToAction());
        builder.setActionView(btnView);
        builder.setMediaLayoutType(0);
        builder.setFixType(2);
        builder.setMainDrawable(nativeAd.getImages().get(0).getDrawable());
        builder.setBannerType(1);

        // Rendering is asynchronous; the load outcome is decided in the callback, not when build
        // returns.
        bannerView = builder.build(context);
        bannerView.render(new NativeBannerView.RenderCallback() {
            @Override
            public void onRenderFail(String s) {
                // A render failure is sent to loadCallback with code 0 and reported, so no banner
                // is shown for this ad.
                logMessage("render fail");
                if (loadCallback != null) {
                    loadCallback.onFailure(new AdError(0, "render fail", ""));
                }
                ReportManager.getInstance().reportRequestAdError(adUnitId, 0, "render fail", unionId);
            }

            @Override
            public void onRenderSuccess(NativeBannerView nativeBannerView) {
                logMessage("onRenderSuccess " + loadCallback);
                if (loadCallback != null) {
                    // The callback returned by onSuccess is kept so that later clicks and
                    // impressions reach the mediation layer.
                    bannerAdCallback = loadCallback.onSuccess(AdmobCollapsibleBannerAdapter.this);
                    logMessage("bannerAdCallback " + bannerAdCallback);
                }
                // A successful request is reported only after rendering, not when the native ad
                // arrives.
                ReportManager.getInstance().reportRequestAdScucess(adUnitId, unionId);
            }
        });
    }
}
