// Stand-in for the AppLovin MAX mediation adapter API (com.applovin.mediation.adapter.parameters): parameters.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public interface MaxAdapterParameters {
    String getAdUnitId();

    Bundle getServerParameters();
}
