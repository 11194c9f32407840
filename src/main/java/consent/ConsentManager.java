package consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.route.privacy.GDPRProvider;

import router.ServiceLocator;

/**
 * The user's consent as the GDPR provider (UMP) recorded it. Without a provider the user counts as
 * outside the EEA and without consent.
 */
public class ConsentManager {

    private static GDPRProvider provider() {
        return ServiceLocator.getInstance().getProvider(GDPRProvider.class);
    }

    /** True when the consent form wrote a TCF consent string (UMP stores the IABTCF_* keys). */
    public static boolean isTcfEnabled() {
        Context context = UserApp.curApp();
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return !TextUtils.isEmpty(prefs.getString("IABTCF_TCString", ""));
    }

    public static boolean isInEea() {
        GDPRProvider provider = provider();
        return provider != null && provider.isEea(UserApp.curApp());
    }

    public static boolean hasConsentForDataUsage(Context context) {
        GDPRProvider provider = provider();
        return provider != null && provider.getUserConsent(context);
    }

    public static boolean hasConsentForAdsPersonalization(Context context) {
        GDPRProvider provider = provider();
        return provider != null && provider.getUserConsent(context);
    }
}
