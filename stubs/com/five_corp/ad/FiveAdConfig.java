// Stand-in for the FiveCorp (LINE) ad SDK (com.five_corp.ad): plain; only the members the project calls.
package com.five_corp.ad;

public class FiveAdConfig {
    public final String appId;
    public boolean isTest;
    public NeedChildDirectedTreatment needChildDirectedTreatment = NeedChildDirectedTreatment.UNSPECIFIED;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
