// Stand-in for the AppLovin MAX mediation adapter API (com.applovin.mediation.adapter.parameters): load parameters.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterResponseParameters extends MaxAdapterParameters {
    String getThirdPartyAdPlacementId();

    String getBidResponse();
}
