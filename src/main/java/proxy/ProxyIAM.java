package proxy;

import com.common.common.utils.LogUtils;

/**
 * Startup hook of the in-app messaging proxy; nothing in this build registers a proxy.
 */
public class ProxyIAM {
    private static final String TAG = "COM-ProxyIAM";

    /**
     * Only writes a log line; repeated calls do nothing more.
     */
    public static void init() {
        LogUtils.d(TAG, "in-app messaging proxy init");
    }
}
