// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), mediation: how a custom-event banner reports its events.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback {
    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();
}
