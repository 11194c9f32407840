// Stand-in for ironSource's mediation SDK (the data of one shown ad).
package com.ironsource.mediationsdk.impressionData;

/**
 * Only five values, unlike the real class, which also gives auction id, country, placement,
 * instance name and more.
 */
public class ImpressionData {
    private final String mediationAdUnitId;
    private final String adNetwork;
    private final Double revenue;
    private final String precision;
    private final String creativeId;

    public ImpressionData(String mediationAdUnitId, String adNetwork, Double revenue, String precision, String creativeId) {
        this.mediationAdUnitId = mediationAdUnitId;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
        this.precision = precision;
        this.creativeId = creativeId;
    }

    public String getMediationAdUnitId() {
        return mediationAdUnitId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return precision;
    }

    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public String toString() {
        return "ImpressionData{" + mediationAdUnitId + ", " + adNetwork + ", " + revenue + ", " + precision + "}";
    }
}
