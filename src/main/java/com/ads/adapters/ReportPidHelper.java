package com.ads.adapters;

import com.applovin.mediation.MaxAd;
import com.renronex.utils.BiddingReportManager;

import adconfig.AdzConfig2;

/**
 * The pid a MAX fill is reported under: the placement of the network that filled it; for a
 * bidding request mapped to the child network's report pid.
 */
public class ReportPidHelper {

    public static String getReportPid(MaxAd ad, AdzConfig2 adzConfig, boolean isBidding) {
        String pid = ad.getNetworkPlacement();
        // Without a network name the bidding mapping is skipped, and the raw network placement is
        // reported.
        if (isBidding && ad.getNetworkName() != null) {
            pid = BiddingReportManager.getInstance().getMaxBiddingReportPid(ad.getNetworkName(), pid, adzConfig, ad.getAdUnitId());
        }
        return pid;
    }
}
