package com.common.common.permission;

import com.common.common.utils.LogUtils;
import com.common.route.permission.PermissionRequestProvider;

/**
 * The permission provider: receives the game screen's permission results. The framework's own
 * requests are answered by their PermissionHelper, so here they are only logged.
 */
public class PermissionRequestProviderImp implements PermissionRequestProvider {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing is granted or denied here; the result is only logged with its request code.
        LogUtils.d("COM-Permission", "permission result, request code " + requestCode);
    }
}
