// Stand-in for the AppLovin MAX SDK: the ad object its callbacks carry (network, placement, the test's revenue).
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

public class MediatedAd implements MaxAd {

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final String networkPlacement;
    private final double revenue;
    private String placement;

    public MediatedAd(String adUnitId, MaxAdFormat format, String networkName, String networkPlacement, double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = networkName;
        this.networkPlacement = networkPlacement;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        // Always "exact" here; the real precision varies, e.g. "estimated".
        return "exact";
    }

    public String getCreativeId() {
        // Derived from the ad unit id here, not the creative id the network reports.
        return adUnitId + "-creative";
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", format=" + format + ", network=" + networkName + ", revenue=" + revenue + "}";
    }
}
