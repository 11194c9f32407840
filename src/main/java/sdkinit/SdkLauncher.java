package sdkinit;

import com.common.common.utils.LogUtils;

/**
 * Start point for SDKs that must run in Application.onCreate after the providers are registered;
 * none of the framework's own SDKs needs it, they start from the startup tasks.
 */
public class SdkLauncher {
    /**
     * Only writes a log line; it starts no SDK.
     */
    public static void start() {
        LogUtils.d("COM-SdkLauncher", "sdk launcher start");
    }
}
