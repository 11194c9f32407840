/*
 * Registers a new ForceUpdateProviderImpl as ForceUpdateProvider; its cached flag and dialog field
 * start empty.
 */
package app.registry;

import com.common.route.upgrade.ForceUpdateProvider;
import app.dialogs.ForceUpdateProviderImpl;
import router.ServiceLocator;

/** 软件更新（强制升级）Provider 注册。 */
public final class ForceUpdateRegistrar {
    public void register() {
        ServiceLocator.getInstance().register(ForceUpdateProvider.class, new ForceUpdateProviderImpl());
    }
}
