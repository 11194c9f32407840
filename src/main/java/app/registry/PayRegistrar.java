/*
 * Registers a new PayProviderImpl from the pay package as the PayProvider.
 */
package app.registry;

import com.common.route.pay.PayProvider;
import pay.PayProviderImpl;
import router.ServiceLocator;

public final class PayRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(PayProvider.class, new PayProviderImpl());
    }
}
