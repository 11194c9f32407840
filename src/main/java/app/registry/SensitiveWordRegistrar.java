/*
 * Registers app.sensitive's SensitiveWordProviderImpl through register, beside the registerDefault
 * fallback that MiscProviderRegistrar adds for the same interface.
 */
package app.registry;

import com.common.route.sensitiveword.SensitiveWordProvider;
import app.sensitive.SensitiveWordProviderImpl;
import router.ServiceLocator;

/** 敏感词 Provider 注册。 */
public final class SensitiveWordRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(SensitiveWordProvider.class, new SensitiveWordProviderImpl());
    }
}
