// Stand-in for ironSource's Ad Quality SDK public API (IronSourceAdQuality): initialize reports success to the
// config's listener once, and AD_QUALITY_ALREADY_INITIALIZED after that; an empty app key is ILLEGAL_APP_KEY.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.text.TextUtils;

public class IronSourceAdQuality {
    private static final IronSourceAdQuality instance = new IronSourceAdQuality();
    private boolean initialized;

    public static IronSourceAdQuality getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context, String appKey, ISAdQualityConfig config) {
        ISAdQualityInitListener listener = config != null ? config.initListener : null;
        if (TextUtils.isEmpty(appKey)) {
            if (listener != null) {
                listener.adQualitySdkInitFailed(ISAdQualityInitError.ILLEGAL_APP_KEY, "empty app key");
            }
            return;
        }
        if (initialized) {
            if (listener != null) {
                listener.adQualitySdkInitFailed(ISAdQualityInitError.AD_QUALITY_ALREADY_INITIALIZED, "already initialized");
            }
            return;
        }
        initialized = true;
        if (listener != null) {
            listener.adQualitySdkInitSuccess();
        }
    }
}
