// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), mediation: a custom-event interstitial adapter
// of the older mediation API (no member of it is called here).
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdapter {
}
