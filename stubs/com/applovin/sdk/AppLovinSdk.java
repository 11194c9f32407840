// Stand-in for the AppLovin SDK (com.applovin.sdk): the SDK object. initializeSdk answers on the main thread. Tests set
// what the ads answer through the static hooks: a load error per ad unit, the revenue a shown ad pays, and a custom
// network (adapter class name + server parameters) that serves an ad unit, as the MAX dashboard would.
package com.applovin.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private static final Map<String, Integer> loadErrors = new HashMap<>();
    private static final Map<String, String> customNetworks = new HashMap<>();
    private static final Map<String, Bundle> customParameters = new HashMap<>();
    private static double revenue;

    private final AppLovinSdkSettings settings;
    private final Context context;
    private String mediationProvider;
    private boolean initialized;

    private AppLovinSdk(AppLovinSdkSettings settings, Context context) {
        this.settings = settings;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        return getInstance(new AppLovinSdkSettings(context), context);
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(settings, context);
        }
        return instance;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public Context getContext() {
        return context;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void showMediationDebugger() {
    }

    public void setUserIdentifier(String id) {
    }

    // ---- test hooks ----

    public static synchronized void setLoadError(String adUnitId, Integer code) {
        if (code == null) {
            loadErrors.remove(adUnitId);
        } else {
            loadErrors.put(adUnitId, code);
        }
    }

    public static synchronized void setRevenue(double value) {
        revenue = value;
    }

    /** The ad unit is served by the custom adapter className; serverParameters may carry "placement_id" and "network_name". */
    public static synchronized void setCustomNetwork(String adUnitId, String className, Bundle serverParameters) {
        customNetworks.put(adUnitId, className);
        customParameters.put(adUnitId, serverParameters);
    }

    public static synchronized void reset() {
        instance = null;
        loadErrors.clear();
        customNetworks.clear();
        customParameters.clear();
        revenue = 0;
    }

    public static synchronized Integer loadError(String adUnitId) {
        return loadErrors.get(adUnitId);
    }

    public static synchronized double revenue() {
        return revenue;
    }

    public static synchronized String customNetwork(String adUnitId) {
        return customNetworks.get(adUnitId);
    }

    public static synchronized Bundle customParameters(String adUnitId) {
        Bundle b = customParameters.get(adUnitId);
        return b != null ? b : new Bundle();
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
