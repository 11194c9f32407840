// Stand-in for ironSource's mediation SDK (the info of a loaded ad).
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Only five values; the real AdInfo also carries auction id, country, precision and others.
 */
public class AdInfo {
    private final String adNetwork;
    private final String adUnit;
    private final String instanceName;
    private final String instanceId;
    private final double revenue;

    public AdInfo(String adNetwork, String adUnit, String instanceName, String instanceId, double revenue) {
        this.adNetwork = adNetwork;
        this.adUnit = adUnit;
        this.instanceName = instanceName;
        this.instanceId = instanceId;
        this.revenue = revenue;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public double getRevenue() {
        return revenue;
    }
}
