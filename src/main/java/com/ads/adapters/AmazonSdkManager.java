package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;

/**
 * Amazon Publisher Services init: the first configured id is the APS app key.
 */
public class AmazonSdkManager extends BaseSdkManager {

    static AmazonSdkManager instance;

    private AmazonSdkManager() {
        TAG = "AmazonSdkManager ";
    }

    public static AmazonSdkManager getInstance() {
        if (null == instance) {
            synchronized (AmazonSdkManager.class) {
                if (null == instance) {
                    instance = new AmazonSdkManager();
                }
            }
        }
        return instance;
    }

    /** APS bids are used through MAX mediation. */
    public void setMaxMediation() {
        AdRegistration.setMediationNetwork(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Success is reported straight after registration, without waiting for any SDK callback.
        AdRegistration.getInstance(FIRSTID, context);
        OnInitSuccess("");
    }

    /**
     * The price a bid's price point stands for: the number after its last 'p' (e.g. "t320x50p1500" is 1500);
     * 0 when it carries none.
     */
    public static long getPrice(String pricePoint) {
        if (TextUtils.isEmpty(pricePoint)) {
            return 0;
        }
        try {
            // With no 'p', lastIndexOf gives -1 and the whole string is parsed ("1500" is 1500). A
            // trailing 'p' leaves an empty string, which ends in the catch as 0.
            return Long.parseLong(pricePoint.substring(pricePoint.lastIndexOf('p') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
