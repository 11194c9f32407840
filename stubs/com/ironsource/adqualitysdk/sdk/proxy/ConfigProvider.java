// Stand-in for a part of ironSource's Ad Quality SDK internals (holds the SDK's current settings).
package com.ironsource.adqualitysdk.sdk.proxy;

public final class ConfigProvider {
    private static final ConfigProvider instance = new ConfigProvider();
    private final WebViewConfig webViewConfig = new WebViewConfig();

    public static ConfigProvider getInstance() {
        return instance;
    }

    public WebViewConfig getWebViewConfig() {
        return webViewConfig;
    }
}
