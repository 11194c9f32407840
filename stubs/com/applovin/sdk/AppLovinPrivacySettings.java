// Stand-in for the AppLovin SDK (com.applovin.sdk): privacy flags, kept as given.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    private static boolean hasUserConsent;
    private static boolean ageRestrictedUser;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
        ageRestrictedUser = restricted;
    }

    public static boolean isAgeRestrictedUser(Context context) {
        return ageRestrictedUser;
    }
}
