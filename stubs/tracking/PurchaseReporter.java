// Stand-in for the GravityEngine attribution SDK's purchase reporting (no SDK here): logs the purchase.
package tracking;

import android.util.Log;

public class PurchaseReporter {
    private static final String TAG = "Tracking-Purchase";

    private static final PurchaseReporter INSTANCE = new PurchaseReporter();

    public static PurchaseReporter getInstance() {
        return INSTANCE;
    }

    public void reportPurchase(int cents, String currency, String orderId, String desc, String payChnl) {
        Log.d(TAG, "reportPurchase cents:" + cents + ",currency:" + currency + ",orderId:" + orderId + ",payChnl:" + payChnl);
    }

    public void reportDryRunPurchase(int cents, String currency, String orderId, String desc, String payChnl,
                                     int quantity, String sku, String orderType) {
        Log.d(TAG, "reportDryRunPurchase cents:" + cents + ",currency:" + currency + ",orderId:" + orderId
                + ",payChnl:" + payChnl + ",quantity:" + quantity + ",sku:" + sku + ",orderType:" + orderType);
    }
}
