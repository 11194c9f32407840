package proxy;

import com.common.common.utils.LogUtils;

/**
 * Startup hook of the proxy handler; nothing in this build registers a proxy.
 */
public class ProxyHandler {
    private static final String TAG = "COM-ProxyHandler";

    /**
     * Only writes a log line; repeated calls do nothing more.
     */
    public static void init() {
        LogUtils.d(TAG, "proxy handler init");
    }
}
