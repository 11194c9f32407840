// Stand-in for the AppLovin MAX SDK (com.applovin.mediation): banner (ad view) listener.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
