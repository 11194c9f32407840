// Stand-in for Google Play Billing Library (an AAR, no store here).
// The store answers unpaid: every purchase flow ends with USER_CANCELED and no purchase, unless a
// test's own call to payNextForTest() makes the next flow report one purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static String testOrderId;

    private static String testPurchaseToken;

    /** Test hook: the next purchase flow reports one paid purchase with these ids. */
    public static void payNextForTest(String orderId, String purchaseToken) {
        testOrderId = orderId;
        testPurchaseToken = purchaseToken;
    }

    private final PurchasesUpdatedListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real builder needs it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Always succeeds on the main looper and never reports a disconnect, unlike the real
     * connection.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "not connected");
        }
        // No purchase screen appears; the test ids are taken and cleared, so each payNextForTest
        // call pays one flow.
        final String orderId = testOrderId;
        final String token = testPurchaseToken;
        testOrderId = null;
        testPurchaseToken = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null);
                } else {
                    Purchase purchase = new Purchase(orderId, token, params.getSku(), params.getObfuscatedProfileId());
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Reports OK for any token, without the ownership check the real client makes.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken());
            }
        });
    }
}
