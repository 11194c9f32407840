// Stand-in for ironSource's demand-only init request.
package com.unity3d.ironsourceads;

import java.util.ArrayList;
import java.util.List;

public class InitRequest {
    private final String appKey;
    private final List<IronSourceAds.AdFormat> legacyAdFormats;

    private InitRequest(String appKey, List<IronSourceAds.AdFormat> legacyAdFormats) {
        this.appKey = appKey;
        this.legacyAdFormats = legacyAdFormats;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private final String appKey;
        private List<IronSourceAds.AdFormat> legacyAdFormats = new ArrayList<>();

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder withLegacyAdFormats(List<IronSourceAds.AdFormat> formats) {
            this.legacyAdFormats = formats;
            return this;
        }

        public InitRequest build() {
            return new InitRequest(appKey, legacyAdFormats);
        }
    }
}
