// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): plain; only the members the project calls.
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    enum FyberInitStatus {
        SUCCESSFULLY, FAILED_NO_KITS_DETECTED, FAILED, INVALID_APP_ID
    }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
