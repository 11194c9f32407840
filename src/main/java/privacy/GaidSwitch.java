package privacy;

import android.app.Activity;

import com.common.common.managers.PrivacyDelegate;
import com.common.route.privacy.PrivacyBaseProvider;

import router.ServiceLocator;

/**
 * Whether device identifiers may be read, as the privacy provider decides: enabled once the privacy
 * terms are accepted; limited in restricted mode, where reads are skipped. Without a provider no
 * identifier is read. The privacy steps of the welcome chain go through the same provider; without
 * one there is nothing to accept, so each step completes at once.
 */
public class GaidSwitch {

    /**
     * Without a provider this is false, so no identifier is read.
     */
    public static boolean isEnabled() {
        PrivacyBaseProvider provider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        return provider != null && provider.isEnabled();
    }

    /**
     * Without a provider this is false, so there is no restricted mode.
     */
    public static boolean isLimited() {
        PrivacyBaseProvider provider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        return provider != null && provider.isLimited();
    }

    /**
     * Without a provider the step completes with code 1 at once, so the welcome chain continues
     * without showing anything.
     */
    public static void showPrivacyDialog(Activity activity, PrivacyDelegate delegate) {
        PrivacyBaseProvider provider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        if (provider == null) {
            delegate.onComplete(1, "no privacy provider");
            return;
        }
        provider.showPrivacyDialog(activity, delegate);
    }

    /**
     * Same rule as the dialog: no provider means immediate completion with code 1.
     */
    public static void enterConfirmPage(Activity activity, PrivacyDelegate delegate) {
        PrivacyBaseProvider provider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        if (provider == null) {
            delegate.onComplete(1, "no privacy provider");
            return;
        }
        provider.enterConfirmPage(activity, delegate);
    }

    /**
     * Without a provider there is no one to notify, so this does nothing.
     */
    public static void onSplashFinished() {
        PrivacyBaseProvider provider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        if (provider != null) {
            provider.onSplashFinished();
        }
    }
}
