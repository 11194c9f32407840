// Stand-in for androidx.core.app.ActivityCompat (AAR-only AndroidX Core): forwards to the framework
// Activity API (API 23+).
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
