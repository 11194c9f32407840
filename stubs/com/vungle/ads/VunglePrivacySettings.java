// Stand-in for the Vungle SDK (com.vungle.ads.VunglePrivacySettings): the consent flags; the stand-in needs none.
package com.vungle.ads;

public class VunglePrivacySettings {

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
    }
}
