// Stand-in for the FiveCorp (LINE) ad SDK (com.five_corp.ad): plain; only the members the project calls.
package com.five_corp.ad;

public enum NeedChildDirectedTreatment {
    UNSPECIFIED, TRUE, FALSE
}
