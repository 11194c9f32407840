package com.common.common.utils;

import android.content.Context;

import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import router.ServiceLocator;

/**
 * Whether the attribution tracker (AppsFlyer) and Firebase are part of this build: they are when
 * their providers are registered.
 */
public class SdkInitState {

    /**
     * Eager creation at class initialisation needs no locking.
     */
    private static final SdkInitState instance = new SdkInitState();

    public static SdkInitState getInstance() {
        return instance;
    }

    public boolean isTrackerReady(Context context) {
        // This only checks registration with ServiceLocator, not whether the SDK has finished
        // starting.
        return ServiceLocator.getInstance().getProvider(AppsFlyerProvider.class) != null;
    }

    public boolean isSocialReady(Context context) {
        return ServiceLocator.getInstance().getProvider(FirebaseProvider.class) != null;
    }
}
