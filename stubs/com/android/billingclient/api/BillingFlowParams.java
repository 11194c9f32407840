// Stand-in for Google Play Billing Library (an AAR, no store here).
package com.android.billingclient.api;

public final class BillingFlowParams {
    private String sku;

    private String obfuscatedProfileId;

    public String getSku() {
        return sku;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        /**
         * The type is dropped here; the real builder keeps it in the params.
         */
        public Builder setType(String type) {
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            params.obfuscatedProfileId = profileId;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
