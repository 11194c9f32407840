package com.dravivan.sdk;

import android.content.Context;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.dravivan.sdk.core.DravivanAds;
import com.renronex.utils.AdManager;

/**
 * Helpers of the MAX custom adapter: Dravivan error codes as MAX adapter errors, and the consent
 * state handed to the Dravivan SDK (only for EEA users, as DravivanInitManager does).
 */
public class Utils {

    public static MaxAdapterError toMaxError(int dravivanErrorCode) {
        // The Dravivan code is kept as the MAX code: 204 gives code 204 and the message "Dravivan
        // error 204".
        return new MaxAdapterError(dravivanErrorCode, "Dravivan error " + dravivanErrorCode);
    }

    public static void updateConsentStatus(Context context) {
        // Outside the EEA nothing is sent to the SDK.
        if (AdManager.getInstance().isLocationEea(context)) {
            DravivanAds.setGDPRConsent(AdManager.getInstance().isAllowPersonalAds(context));
        }
    }
}
