package com.ads.adapters;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;

/**
 * Amazon Publisher Services init: registers the app key (FIRSTID) once; when the bids go into MAX
 * requests, MAX is set as the mediation network first.
 */
public class AmazonSdkManager extends BaseSdkManager {

    private static AmazonSdkManager instance;

    private boolean maxMediation;

    private AmazonSdkManager() {
        TAG = "AmazonSdkManager ";
    }

    public static AmazonSdkManager getInstance() {
        if (instance == null) {
            synchronized (AmazonSdkManager.class) {
                if (instance == null) {
                    instance = new AmazonSdkManager();
                }
            }
        }
        return instance;
    }

    public void setMaxMediation() {
        maxMediation = true;
    }

    @Override
    public void initPlatforSDK(Context context) {
        log("initPlatforSDK appKey " + FIRSTID);
        AdRegistration.getInstance(FIRSTID, context);
        if (maxMediation) {
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        }
        if (AdRegistration.isInitialized()) {
            OnInitSuccess("");
        } else {
            OnInitFaile("not initialized");
        }
    }
}
