// Stand-in for the AppLovin MAX SDK (com.applovin.mediation): MaxAd.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
    MaxAdFormat getFormat();
    String getNetworkName();
    String getNetworkPlacement();
    double getRevenue();
    String getRevenuePrecision();
    String getCreativeId();
    String getPlacement();
}
