// Stand-in for ironSource's Ad Quality SDK public API: its init settings.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {
    final String userId;
    final boolean testMode;
    final ISAdQualityLogLevel logLevel;
    final ISAdQualityInitListener initListener;

    private ISAdQualityConfig(Builder builder) {
        userId = builder.userId;
        testMode = builder.testMode;
        logLevel = builder.logLevel;
        initListener = builder.initListener;
    }

    /**
     * This builder keeps just four settings and checks none of them; the SDK's builder also offers
     * others, such as setCoppa.
     */
    public static class Builder {
        private String userId;
        private boolean testMode;
        private ISAdQualityLogLevel logLevel = ISAdQualityLogLevel.INFO;
        private ISAdQualityInitListener initListener;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setLogLevel(ISAdQualityLogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setAdQualityInitListener(ISAdQualityInitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(this);
        }
    }
}
