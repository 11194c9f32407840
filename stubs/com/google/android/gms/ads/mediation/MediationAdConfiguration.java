// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), mediation: what the SDK hands a custom event.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.RequestConfiguration;

public class MediationAdConfiguration {

    private final Context context;
    private final Bundle serverParameters;
    private final Bundle mediationExtras;
    private final RequestConfiguration requestConfiguration;

    public MediationAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras,
                                    RequestConfiguration requestConfiguration) {
        this.context = context;
        this.serverParameters = serverParameters;
        this.mediationExtras = mediationExtras;
        this.requestConfiguration = requestConfiguration;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }

    public Bundle getMediationExtras() {
        return mediationExtras;
    }

    public int taggedForChildDirectedTreatment() {
        return requestConfiguration.getTagForChildDirectedTreatment();
    }

    public int taggedForUnderAgeTreatment() {
        return requestConfiguration.getTagForUnderAgeOfConsent();
    }

    public String getMaxAdContentRating() {
        return requestConfiguration.getMaxAdContentRating();
    }
}
