// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), mediation: what the SDK hands a banner custom event.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.RequestConfiguration;

public class MediationBannerAdConfiguration extends MediationAdConfiguration {

    private final AdSize adSize;

    public MediationBannerAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras,
                                          RequestConfiguration requestConfiguration, AdSize adSize) {
        super(context, serverParameters, mediationExtras, requestConfiguration);
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
