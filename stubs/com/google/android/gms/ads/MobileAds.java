// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): SDK initialization, request configuration, the
// ad inspector and the legacy rewarded-video instance. Every ad unit fills with a plain placeholder unless a test's
// own switch asks for a failure (setLoadError) or for a mediation custom event (setMediationBanner); paid events carry
// the value set by setPaidValueMicros (0 until set). Answers arrive on the main thread, after the call returns.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MobileAds {

    static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static final Map<String, Integer> loadErrors = new HashMap<>();
    private static final Map<String, String[]> mediationBanners = new HashMap<>();
    private static final Map<String, Bundle> mediationParameters = new HashMap<>();
    private static long paidValueMicros;
    private static boolean mediationAdapterInitialization = true;
    private static final AtomicInteger responseIds = new AtomicInteger();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        final Map<String, AdapterStatus> statusMap = new HashMap<>();
        statusMap.put(ADMOB_ADAPTER, new AdapterStatus(AdapterStatus.State.READY, "", 0));
        if (!mediationAdapterInitialization) {
            statusMap.put(ADMOB_ADAPTER, new AdapterStatus(AdapterStatus.State.NOT_READY, "mediation adapter initialization disabled", 0));
        }
        final InitializationStatus status = new InitializationStatus() {
            @Override
            public Map<String, AdapterStatus> getAdapterStatusMap() {
                return Collections.unmodifiableMap(statusMap);
            }
        };
        if (listener != null) {
            post(() -> listener.onInitializationComplete(status));
        }
    }

    public static void disableMediationAdapterInitialization(Context context) {
        mediationAdapterInitialization = false;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        // The inspector closes at once here, showing nothing. The SDK opens it and calls back only
        // when the user closes it, passing null when there was no error.
        post(() -> listener.onAdInspectorClosed(null));
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return RewardedVideoAd.newInstance(context);
    }

    /** A test's switch: loads of this ad unit fail with this error code (null: they fill again). */
    public static synchronized void setLoadError(String adUnitId, Integer code) {
        if (code == null) {
            loadErrors.remove(adUnitId);
        } else {
            loadErrors.put(adUnitId, code);
        }
    }

    /** A test's switch: the micros of the currency each paid event carries. */
    public static synchronized void setPaidValueMicros(long micros) {
        paidValueMicros = micros;
    }

    /**
     * A test's switch: banner requests of this ad unit are served by the mediation custom event of this class name
     * (built with its (MediationBannerAdConfiguration, MediationAdLoadCallback) constructor, then loadAd()),
     * with these server parameters.
     */
    public static synchronized void setMediationBanner(String adUnitId, String className, Bundle serverParameters) {
        mediationBanners.put(adUnitId, new String[]{className});
        mediationParameters.put(adUnitId, serverParameters);
    }

    /** Clears every test switch. */
    public static synchronized void reset() {
        loadErrors.clear();
        mediationBanners.clear();
        mediationParameters.clear();
        paidValueMicros = 0;
    }

    static synchronized LoadAdError loadError(String adUnitId) {
        Integer code = loadErrors.get(adUnitId);
        if (code == null) {
            return null;
        }
        return new LoadAdError(code, "stand-in load error " + code, "com.google.android.gms.ads",
                new ResponseInfo(nextResponseId(), null));
    }

    static synchronized String mediationBannerClass(String adUnitId) {
        String[] entry = mediationBanners.get(adUnitId);
        return entry == null ? null : entry[0];
    }

    static synchronized Bundle mediationServerParameters(String adUnitId) {
        return mediationParameters.get(adUnitId);
    }

    static synchronized AdValue paidValue() {
        return new AdValue(AdValue.PRECISION_TYPE_PRECISE, "USD", paidValueMicros);
    }

    static String nextResponseId() {
        return "response-" + responseIds.incrementAndGet();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
