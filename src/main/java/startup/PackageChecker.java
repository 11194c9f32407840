package startup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/**
 * Detects an app bundle installed without its required split APKs (sideloaded base APK only).
 * The bundle tool marks such apps with the manifest meta-data "com.android.vending.splits.required";
 * when it is set but no split is installed, the package is incomplete and Play's
 * PlayCoreMissingSplitsActivity is shown.
 */
public class PackageChecker {

    private static final String SPLITS_REQUIRED = "com.android.vending.splits.required";

    public static boolean isPackageIncomplete(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA);
            // Missing meta-data or a missing key counts as not required.
            boolean required = info.metaData != null && info.metaData.getBoolean(SPLITS_REQUIRED, false);
            String[] splits = info.splitSourceDirs;
            // One installed split is enough to count as complete; only required with none
            // installed is incomplete.
            return required && (splits == null || splits.length == 0);
        } catch (Exception e) {
            // Any failure reads as complete, so startup goes on rather than stopping at the
            // missing-splits screen.
            return false;
        }
    }

    public static void startMissingSplitsActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.google.android.play.core.missingsplits.PlayCoreMissingSplitsActivity");
        // Needed because the context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed start is only printed; the caller carries on.
            e.printStackTrace();
        }
    }
}
