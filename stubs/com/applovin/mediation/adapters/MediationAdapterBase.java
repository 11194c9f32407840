// Stand-in for the AppLovin MAX mediation adapter API (com.applovin.mediation.adapters): the base custom adapters extend.
package com.applovin.mediation.adapters;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

public abstract class MediationAdapterBase implements MaxAdapter {

    private final AppLovinSdk wrappingSdk;
    private final String tag;

    public MediationAdapterBase(AppLovinSdk sdk) {
        this.wrappingSdk = sdk;
        this.tag = getClass().getSimpleName();
    }

    protected Context getApplicationContext() {
        return wrappingSdk.getContext();
    }

    protected void log(String message) {
        Log.i(tag, message);
    }

    protected void d(String message) {
        Log.d(tag, message);
    }

    protected void e(String message) {
        Log.e(tag, message);
    }
}
