/*
 * Registers a new AgeProviderImpl as the AgeProvider, so its cached age and listener start empty.
 */
package app.registry;

import com.common.route.age.AgeProvider;
import app.dialogs.AgeProviderImpl;
import router.ServiceLocator;

/** 年龄管理 Provider 注册。 */
public final class AgeRegistrar {

    public void register() {
        ServiceLocator.getInstance().register(AgeProvider.class, new AgeProviderImpl());
    }
}
