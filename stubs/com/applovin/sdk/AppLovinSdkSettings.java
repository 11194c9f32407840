// Stand-in for the AppLovin SDK (com.applovin.sdk): SDK settings; the stand-in takes them and needs none.
package com.applovin.sdk;

import android.content.Context;

import java.util.List;

public class AppLovinSdkSettings {

    public AppLovinSdkSettings(Context context) {
    }

    public void setVerboseLogging(boolean verbose) {
    }

    public void setExtraParameter(String key, String value) {
    }

    public void setInitializationAdUnitIds(List<String> adUnitIds) {
    }
}
