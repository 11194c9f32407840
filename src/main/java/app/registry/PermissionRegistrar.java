/*
 * Registers the common library's PermissionRequestProviderImp as the PermissionRequestProvider,
 * through register rather than registerDefault.
 */
package app.registry;

import com.common.common.permission.PermissionRequestProviderImp;
import com.common.route.permission.PermissionRequestProvider;
import router.ServiceLocator;

/** 权限申请 Provider 注册。 */
public final class PermissionRegistrar {

    public void register() {
        ServiceLocator.getInstance().register(PermissionRequestProvider.class, new PermissionRequestProviderImp());
    }
}
