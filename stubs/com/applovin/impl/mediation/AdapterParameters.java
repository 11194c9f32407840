// Stand-in for the AppLovin MAX SDK: the parameters it hands a custom adapter (from the test's custom network setting).
package com.applovin.impl.mediation;

import android.os.Bundle;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public class AdapterParameters implements MaxAdapterInitializationParameters, MaxAdapterResponseParameters {

    private final String adUnitId;
    private final Bundle serverParameters;

    public AdapterParameters(String adUnitId, Bundle serverParameters) {
        this.adUnitId = adUnitId;
        this.serverParameters = serverParameters;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }

    public String getThirdPartyAdPlacementId() {
        return serverParameters.getString("placement_id");
    }

    public String getBidResponse() {
        return null;
    }
}
