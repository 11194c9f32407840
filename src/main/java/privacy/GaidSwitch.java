package privacy;

import com.common.route.privacy.PrivacyBaseProvider;

import router.ServiceLocator;

/**
 * Whether device identifiers may be read, as the privacy provider decides: enabled once the privacy
 * terms are accepted; limited in restricted mode, where reads are skipped. Without a provider no
 * identifier is read.
 */
public class GaidSwitch {

    public static boolean isEnabled() {
        PrivacyBaseProvider provider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        return provider != null && provider.isEnabled();
    }

    public static boolean isLimited() {
        PrivacyBaseProvider provider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        return provider != null && provider.isLimited();
    }
}
