// Stand-in for the Vungle SDK (com.vungle.ads.VunglePrivacySettings): holds the consent flags it is given.
package com.vungle.ads;

public class VunglePrivacySettings {
    private static Boolean gdprOptIn;
    private static Boolean coppa;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprOptIn = optIn;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppa = isUserCoppa;
    }

    public static Boolean getGDPRStatus() {
        return gdprOptIn;
    }

    public static Boolean getCOPPAStatus() {
        return coppa;
    }
}
