// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.ad.banner): banner options.
package com.dravivan.sdk.ad.banner;

public class BannerAdOptions {

    private final String placementId;
    private final boolean autoRefresh;

    private BannerAdOptions(Builder builder) {
        placementId = builder.placementId;
        autoRefresh = builder.autoRefresh;
    }

    public String getPlacementId() {
        return placementId;
    }

    public static class Builder {
        private final String placementId;
        private boolean autoRefresh = true;

        public Builder(String placementId) {
            this.placementId = placementId;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
            return this;
        }

        public BannerAdOptions build() {
            return new BannerAdOptions(this);
        }
    }
}
