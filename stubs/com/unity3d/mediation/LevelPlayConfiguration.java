// Stand-in for Unity LevelPlay (ironSource mediation): the configuration an init returns.
package com.unity3d.mediation;

public class LevelPlayConfiguration {
    private final String appKey;

    public LevelPlayConfiguration(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return "LevelPlayConfiguration{" + appKey + "}";
    }
}
