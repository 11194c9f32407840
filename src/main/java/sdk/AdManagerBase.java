package sdk;

import com.common.common.utils.LogUtils;

/**
 * Game screen hook for a configuration change; the ads themselves hear of it through
 * AdsManagerHelper.
 */
public class AdManagerBase {
    private static final String TAG = "COM-AdManagerBase";

    public static void onConfigurationChanged() {
        LogUtils.d(TAG, "onConfigurationChanged");
    }
}
