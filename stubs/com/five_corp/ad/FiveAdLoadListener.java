// Stand-in for the FiveCorp (LINE) ad SDK (com.five_corp.ad): plain; only the members the project calls.
package com.five_corp.ad;

public interface FiveAdLoadListener {
    void onFiveAdLoad(FiveAdInterface fiveAdInterface);

    void onFiveAdLoadError(FiveAdInterface fiveAdInterface, FiveAdErrorCode errorCode);
}
