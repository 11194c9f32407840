package boot;

import com.common.common.utils.LogUtils;

/**
 * Early SDK start of the app phase; the framework's SDKs start from their own tasks.
 */
public class SdkStartup {
    public static void start() {
        // Only logs; it starts nothing itself.
        LogUtils.d("COM-SdkStartup", "sdk startup");
    }
}
