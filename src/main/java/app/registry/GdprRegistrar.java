/*
 * Registers the object UmpHelper.getInstance() returns as the GDPRProvider.
 */
package app.registry;

import com.common.route.privacy.GDPRProvider;
import app.gdpr.UmpHelper;
import router.ServiceLocator;

public final class GdprRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(GDPRProvider.class, UmpHelper.getInstance());
    }
}
