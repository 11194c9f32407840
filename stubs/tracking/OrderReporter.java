// Stand-in for the GravityEngine attribution SDK's order reporting (no SDK here): logs the order.
package tracking;

import android.util.Log;

public class OrderReporter {
    private static final OrderReporter INSTANCE = new OrderReporter();

    public static OrderReporter getInstance() {
        return INSTANCE;
    }

    public void reportOrder(String orderType, String sku, String orderId, int quantity, String payChnl,
                            boolean success, float total) {
        Log.d("Tracking-Order", "reportOrder orderType:" + orderType + ",sku:" + sku + ",orderId:" + orderId
                + ",quantity:" + quantity + ",payChnl:" + payChnl + ",success:" + success + ",total:" + total);
    }
}
