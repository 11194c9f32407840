/*
 * Turns a mediation ad configuration into an ad request for the AdMob adapter, through one lazily
 * created shared factory. Each build first writes the child-directed, under-age and content-rating
 * tags into the process-wide MobileAds request configuration, replacing what was there. It then
 * creates the request with the mediation extras bundle attached for the adapter class.
 */
package admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;

public class AdMobRequestFactory {

    private static final Object LOCK = new Object();
    private static AdMobRequestFactory instance = null;

    /**
     * The lock ensures only one instance is created even when first calls race, and every call,
     * not just the first, takes the lock.
     */
    public static AdMobRequestFactory getInstance() {
        synchronized (LOCK) {
            if (null == instance)
                instance = new AdMobRequestFactory();
        }
        return instance;
    }

    public AdRequest buildAdRequest(MediationAdConfiguration adConfiguration) {
        RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
        configBuilder.setTagForChildDirectedTreatment(adConfiguration.taggedForChildDirectedTreatment());
        configBuilder.setTagForUnderAgeOfConsent(adConfiguration.taggedForUnderAgeTreatment());
        configBuilder.setMaxAdContentRating(adConfiguration.getMaxAdContentRating());
        // This must run before the request is built, because the tags travel through the global
        // configuration and not through the request.
        MobileAds.setRequestConfiguration(configBuilder.build());
        AdRequest.Builder adRequest = new AdRequest.Builder();
        Bundle networkExtras = adConfiguration.getMediationExtras();
        adRequest.addNetworkExtrasBundle(AdMobAdapter.class, networkExtras);
        return adRequest.build();
    }
}
