/*
 * Lazily creates one shared manager that starts the BidMachine SDK and reports completion back
 * through the success hook inherited from BaseSdkManager.
 */
package com.ads.adapters;

import android.content.Context;

import io.bidmachine.BidMachine;

/**
 * BidMachine SDK init: the first configured id is the BidMachine source id.
 */
public class CommonUtils extends BaseSdkManager {

    static CommonUtils instance;

    private CommonUtils() {
        TAG = "BidMachineInitManager ";
    }

    /**
     * Double-checked creation: the class lock is taken only while no instance exists, and the
     * second check stops two racing callers from each building one.
     */
    public static CommonUtils getInstance() {
        if (null == instance) {
            synchronized (CommonUtils.class) {
                if (null == instance) {
                    instance = new CommonUtils();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        BidMachine.initialize(context, FIRSTID, new BidMachine.InitializationCallback() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });
    }
}
