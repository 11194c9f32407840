package sdk;

import android.app.Application;

import com.common.common.utils.LogUtils;

/**
 * Start point of the MIIT device-id (OAID) SDK for mainland builds; the SDK is not part of this
 * build, so there is nothing to start.
 */
public class MiitManager {
    /**
     * Only writes a log line; no OAID is requested.
     */
    public static void init(Application application) {
        LogUtils.d("COM-MiitManager", "MIIT SDK not in this build");
    }
}
