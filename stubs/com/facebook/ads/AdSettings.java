// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain; only the members the project calls.
package com.facebook.ads;

public class AdSettings {
    private static volatile String mediationService;
    private static volatile boolean mixedAudience;

    public static void setMediationService(String service) {
        mediationService = service;
    }

    public static void setMixedAudience(boolean isMixedAudience) {
        mixedAudience = isMixedAudience;
    }

    public static boolean isMixedAudience() {
        return mixedAudience;
    }
}
