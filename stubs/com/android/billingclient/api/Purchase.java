// Stand-in for Google Play Billing Library (an AAR, no store here).
package com.android.billingclient.api;

public class Purchase {
    private final String orderId;

    private final String purchaseToken;

    private final String sku;

    private final String obfuscatedProfileId;

    /**
     * Takes the fields directly; the real Purchase parses the store's purchase JSON and signature.
     */
    Purchase(String orderId, String purchaseToken, String sku, String obfuscatedProfileId) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
