/*
 * Registers a new PrivacyBaseProviderImpl from the privacy package as the PrivacyBaseProvider.
 */
package app.registry;

import com.common.route.privacy.PrivacyBaseProvider;
import privacy.PrivacyBaseProviderImpl;
import router.ServiceLocator;

public final class PrivacyRegistrar {

    public void register() {
        ServiceLocator.getInstance().register(PrivacyBaseProvider.class, new PrivacyBaseProviderImpl());
    }
}
