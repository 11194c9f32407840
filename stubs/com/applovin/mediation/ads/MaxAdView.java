// Stand-in for the AppLovin MAX SDK (com.applovin.mediation.ads): banner view. loadAd answers on the main thread with
// the test's load error, or puts an ad in the view and reports loaded, the creative id and the revenue. The ad is a
// plain placeholder (tag "max_banner", a tap is a click) unless the test set a custom network for the ad unit: then,
// as the MAX host does, the adapter class is loaded by name (constructor taking AppLovinSdk), initialized and asked
// for an ad view, and its events are passed on.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.AdapterParameters;
import com.applovin.impl.mediation.MediatedAd;
import com.applovin.impl.mediation.MediatedError;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdapter adapter;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    /**
     * Both extras maps are stored but never read here; the real SDK applies them to the request
     * and passes them to network adapters.
     */
    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    /**
     * Both auto-refresh calls do nothing here, so a loaded ad never refreshes; real ad views
     * refresh on a timer unless stopped.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        AppLovinSdk.post(() -> {
            Integer error = AppLovinSdk.loadError(adUnitId);
            if (error != null) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MediatedError(error, "MAX stand-in: load failed (" + error + ")"));
                }
                return;
            }
            String className = AppLovinSdk.customNetwork(adUnitId);
            if (className != null) {
                loadCustom(className);
                return;
            }
            View placeholder = new View(getContext());
            placeholder.setTag("max_banner");
            placeholder.setBackgroundColor(Color.DKGRAY);
            final MediatedAd ad = new MediatedAd(adUnitId, format, "AppLovin", adUnitId, AppLovinSdk.revenue());
            placeholder.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            });
            showLoaded(placeholder, ad);
        });
    }

    /**
     * Loaded, creative id and revenue are all reported at load here; the real SDK reports revenue
     * when the ad makes an impression.
     */
    private void showLoaded(View view, MediatedAd ad) {
        removeAllViews();
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
        if (reviewListener != null) {
            reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    private void loadCustom(String className) {
        final Bundle serverParameters = AppLovinSdk.customParameters(adUnitId);
        final AdapterParameters parameters = new AdapterParameters(adUnitId, serverParameters);
        final Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        final MaxAdapter loaded;
        try {
            loaded = (MaxAdapter) Class.forName(className).getConstructor(AppLovinSdk.class)
                    .newInstance(AppLovinSdk.getInstance(getContext()));
        } catch (ReflectiveOperationException | ClassCastException e) {
            failLoad(MaxAdapterError.INVALID_CONFIGURATION.getCode(), "custom adapter " + className + ": " + e);
            return;
        }
        if (!(loaded instanceof MaxAdViewAdapter)) {
            failLoad(MaxAdapterError.INVALID_CONFIGURATION.getCode(), "custom adapter " + className + " serves no ad views");
            return;
        }
        adapter = loaded;
        final String networkName = serverParameters.getString("network_name", loaded.getClass().getSimpleName());
        final String placementId = parameters.getThirdPartyAdPlacementId();
        final MediatedAd ad = new MediatedAd(adUnitId, format, networkName, placementId, AppLovinSdk.revenue());
        final MaxAdViewAdapterListener adapterListener = new MaxAdViewAdapterListener() {
            public void onAdViewAdLoaded(View view) {
                showLoaded(view, ad);
            }

            public void onAdViewAdLoadFailed(MaxAdapterError error) {
                failLoad(error.getCode(), error.getMessage());
            }

            public void onAdViewAdDisplayed() {
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                }
            }

            public void onAdViewAdDisplayFailed(MaxAdapterError error) {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, error);
                }
            }

            public void onAdViewAdClicked() {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            }

            public void onAdViewAdHidden() {
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            }

            public void onAdViewAdExpanded() {
                if (listener != null) {
                    listener.onAdExpanded(ad);
                }
            }

            public void onAdViewAdCollapsed() {
                if (listener != null) {
                    listener.onAdCollapsed(ad);
                }
            }
        };
        loaded.initialize(parameters, activity, (status, errorMessage) -> {
            if (status == MaxAdapter.InitializationStatus.INITIALIZED_FAILURE) {
                failLoad(MaxAdapterError.NOT_INITIALIZED.getCode(), errorMessage);
                return;
            }
            ((MaxAdViewAdapter) loaded).loadAdViewAd(parameters, format, activity, adapterListener);
        });
    }

    private void failLoad(int code, String message) {
        if (listener != null) {
            listener.onAdLoadFailed(adUnitId, new MediatedError(code, message));
        }
    }

    public void destroy() {
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
        removeAllViews();
        listener = null;
        revenueListener = null;
        reviewListener = null;
    }
}
