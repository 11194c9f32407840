package com.common.route.permission;

import route.Route;

/**
 * Receives the permission results of the game screen (through PermissionRouter).
 */
public interface PermissionRequestProvider extends Route {
    /**
     * Keeps the shape of the Activity callback: grantResults lines up with permissions by index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
