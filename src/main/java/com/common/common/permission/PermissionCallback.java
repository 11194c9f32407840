package com.common.common.permission;

/**
 * What a PermissionHelper asks for and whom it tells the outcome.
 */
public interface PermissionCallback {
    String[] getPermissions();

    void onGranted();

    void onDenied();

    /**
     * Must match the code the activity reports back, or handleResult ignores the result.
     */
    int getRequestCode();
}
