/*
 * Defines the two asynchronous steps of a purchase, opening an order and verifying it after
 * payment. Both return void, so implementations report results through the callback arguments.
 */
package pay.order;

import android.content.Context;

import com.common.pay.NetCallback2;
import com.common.pay.PayCallback;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;

public interface OrderService {

    void createOrder(Context context, String productId, String productName, String productDesc, float price, String orderFlag, String
            payMode, String bizInfo, NetCallback2<PayNewOrderOut> netCallback2);

    void verifyOrder(String flag,String orderNo, String admobtId, String productId, int productReplaceType, String businessInfo, int num, String userId, PayCallback<PayVerifyOrderNoResponse> callback);
}
