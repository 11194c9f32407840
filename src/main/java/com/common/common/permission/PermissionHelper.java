/*
 * Wraps one permission request for an activity. request() checks each permission the callback
 * names; if all are already granted it calls onGranted at once, with no system dialog. Otherwise
 * it asks for the whole set under the callback's request code. The activity must pass its
 * onRequestPermissionsResult to handleResult, which ignores any other request code.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Requests the callback's permissions from the activity and reports granted (all of them) or
 * denied once the matching onRequestPermissionsResult arrives.
 */
public class PermissionHelper {

    private final Activity activity;
    private final PermissionCallback callback;

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Whether the app may write to external storage (what picking and saving photos needs). */
    public static boolean hasPermission(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void request() {
        boolean all = true;
        for (String p : callback.getPermissions()) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                all = false;
                break;
            }
        }
        if (all) {
            callback.onGranted();
        } else {
            activity.requestPermissions(callback.getPermissions(), callback.getRequestCode());
        }
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != callback.getRequestCode()) return;
        // An empty result array, which the system can deliver when the request is interrupted,
        // counts as denied. Otherwise one refused entry is enough, e.g. {GRANTED, DENIED} gives
        // onDenied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
