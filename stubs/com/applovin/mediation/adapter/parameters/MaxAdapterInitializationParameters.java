// Stand-in for the AppLovin MAX mediation adapter API (com.applovin.mediation.adapter.parameters): init parameters.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterInitializationParameters extends MaxAdapterParameters {
}
