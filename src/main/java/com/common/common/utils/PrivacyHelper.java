package com.common.common.utils;

import android.content.Context;

import com.common.route.privacy.PrivacyBaseProvider;

import router.ServiceLocator;

/**
 * Whether the user has accepted the privacy policy, as the privacy provider keeps it. Without a
 * privacy provider there is nothing to accept.
 */
public class PrivacyHelper {

    public static boolean isPrivacyAccepted(Context context) {
        PrivacyBaseProvider provider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        // With no provider registered this is always true. Otherwise the provider's isEnabled
        // decides.
        return provider == null || provider.isEnabled();
    }
}
