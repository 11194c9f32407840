package com.ads.adapters;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

import adconfig.AdzConfig2;

/**
 * AdMob request building shared by the AdMob manager and adapters. Extras go into the AdMob network-extras bundle
 * (e.g. "collapsible"), which also carries the AdMob unit id under "admobUnionId" for the custom events that read it.
 */
public class AdmobConstants {

    public static final String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    private static AdmobConstants instance;

    public static AdmobConstants getInstance() {
        if (instance == null) {
            synchronized (AdmobConstants.class) {
                if (instance == null) {
                    instance = new AdmobConstants();
                }
            }
        }
        return instance;
    }

    private AdmobConstants() {
    }

    public AdRequest getRequest(Context context, HashMap<String, Object> extras, String adUnitId) {
        return getBuilder(extras, adUnitId).build();
    }

    public AdRequest getRequestWithBundle(Context context, HashMap<String, Object> extras, AdzConfig2 adzConfig, String adUnitId) {
        return getBuilder(extras, adUnitId).build();
    }

    /**
     * Every extra is stored in its String.valueOf form, so 1 and "1" arrive alike and a null value
     * arrives as "null".
     */
    private AdRequest.Builder getBuilder(HashMap<String, Object> extras, String adUnitId) {
        Bundle bundle = new Bundle();
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Written after the extras, so it overrides any extra under the same key.
        bundle.putString("admobUnionId", adUnitId);
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle);
    }
}
