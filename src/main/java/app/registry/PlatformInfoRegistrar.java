/*
 * Registers PlatformInfoImpl's fixed values as the default PlatformInfo through registerDefault.
 */
package app.registry;

import com.renronex.utils.PlatformInfo;
import router.ServiceLocator;

/**
 * 平台信息 {@link PlatformInfo} 注册。
 */
public final class PlatformInfoRegistrar {

    public void register() {
        ServiceLocator.getInstance().registerDefault(PlatformInfo.class, new PlatformInfoImpl());
    }
}
