package com.common.common.permission;

import com.common.route.permission.PermissionRequestProvider;

import router.ServiceLocator;

/**
 * Hands permission results of the game screen to the registered permission provider.
 */
public class PermissionRouter {
    public static void dispatch(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequestProvider provider = ServiceLocator.getInstance().getProvider(PermissionRequestProvider.class);
        // Without a registered provider, the result is dropped.
        if (provider != null) {
            provider.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
