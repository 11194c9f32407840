// Stand-in for the AppLovin SDK (com.applovin.sdk): SDK settings, kept as given.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinSdkSettings {

    private final Map<String, String> extraParameters = new HashMap<>();
    private List<String> initializationAdUnitIds = new ArrayList<>();

    public AppLovinSdkSettings(Context context) {
    }

    private boolean verboseLogging;

    public void setVerboseLogging(boolean verbose) {
        verboseLogging = verbose;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }

    public void setInitializationAdUnitIds(List<String> adUnitIds) {
        initializationAdUnitIds = new ArrayList<>(adUnitIds);
    }

    public List<String> getInitializationAdUnitIds() {
        return initializationAdUnitIds;
    }
}
