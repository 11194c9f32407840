// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a banner view. loadAd fills it with a plain
// placeholder view (tag "gma_banner", a tap is a click) and reports loaded, impression and the paid event; or the
// error the test set for the unit; or, when the test named a mediation custom event for the unit, builds that class
// by name and shows its view.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public abstract class BaseAdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    /**
     * A second size just replaces the first here; the real SDK throws IllegalStateException when
     * an AdView's size is set twice.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * A second unit ID replaces the first here, where the real SDK throws IllegalStateException.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * A missing size or unit ID raises no error here, and a null size gives WRAP_CONTENT height;
     * the real SDK throws IllegalStateException when loadAd runs before both are set.
     */
    public void loadAd(final AdRequest adRequest) {
        MobileAds.post(() -> {
            if (destroyed) {
                return;
            }
            String customEvent = MobileAds.mediationBannerClass(adUnitId);
            if (customEvent != null) {
                loadCustomEvent(customEvent, adRequest);
                return;
            }
            LoadAdError error = MobileAds.loadError(adUnitId);
            if (error != null) {
                responseInfo = error.getResponseInfo();
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
                return;
            }
            View placeholder = new View(getContext());
            placeholder.setTag("gma_banner");
            placeholder.setBackgroundColor(Color.GRAY);
            placeholder.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                }
            });
            loaded(placeholder, MobileAds.ADMOB_ADAPTER);
        });
    }

    private void loaded(View adView, String adapterClassName) {
        removeAllViews();
        int height = adSize == null ? ViewGroup.LayoutParams.WRAP_CONTENT : adSize.getHeightInPixels(getContext());
        addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        responseInfo = new ResponseInfo(MobileAds.nextResponseId(), adapterClassName);
        if (adListener != null) {
            adListener.onAdLoaded();
            adListener.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(MobileAds.paidValue());
        }
    }

    private void loadCustomEvent(final String className, AdRequest adRequest) {
        Bundle extras = adRequest == null ? null : adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
        Bundle serverParameters = MobileAds.mediationServerParameters(adUnitId);
        MediationBannerAdConfiguration configuration = new MediationBannerAdConfiguration(getContext(),
                serverParameters == null ? new Bundle() : serverParameters, extras == null ? new Bundle() : extras,
                MobileAds.getRequestConfiguration(), adSize);
        MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback =
                new MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>() {
                    @Override
                    public MediationBannerAdCallback onSuccess(MediationBannerAd ad) {
                        loaded(ad.getView(), className);
                        return new MediationBannerAdCallback() {
                            @Override
                            public void reportAdClicked() {
                                if (adListener != null) {
                                    adListener.onAdClicked();
                                }
                            }

                            @Override
                            public void reportAdImpression() {
                                if (adListener != null) {
                                    adListener.onAdImpression();
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                if (adListener != null) {
                                    adListener.onAdOpened();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                if (adListener != null) {
                                    adListener.onAdClosed();
                                }
                            }
                        };
                    }

                    @Override
                    public void onFailure(AdError adError) {
                        if (adListener != null) {
                            adListener.onAdFailedToLoad(new LoadAdError(adError.getCode(), adError.getMessage(),
                                    adError.getDomain(), new ResponseInfo(MobileAds.nextResponseId(), className)));
                        }
                    }
                };
        // Custom events are built here by reflection through a (configuration, callback)
        // constructor and a no-argument loadAd(), not through the real SDK's Adapter.loadBannerAd
        // entry point.
        try {
            Object customEventAd = Class.forName(className)
                    .getConstructor(MediationBannerAdConfiguration.class, MediationAdLoadCallback.class)
                    .newInstance(configuration, callback);
            customEventAd.getClass().getMethod("loadAd").invoke(customEventAd);
        } catch (ReflectiveOperationException e) {
            callback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "custom event " + className + ": " + e,
                    "com.google.android.gms.ads"));
        }
    }

    /**
     * Empty in this stub; in the real SDK pause halts the ad's processing and refresh, and resume
     * restarts them.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
        adListener = null;
        onPaidEventListener = null;
    }
}
