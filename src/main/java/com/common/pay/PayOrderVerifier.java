/*
 * Checks a paid order with the server through PayApi.verifyOrderNo and reports the outcome to an
 * OrderVerifyListener. One shared instance comes from getInstance; verifyOrder logs the request
 * with the token masked, then turns the API callback into onOrderSucceed, carrying the resolved
 * platform order id and a verify type, or onOrderFailed with the server's code and message.
 */
package com.common.pay;

import android.text.TextUtils;

import com.common.common.utils.LogUtils;

public class PayOrderVerifier {

    private static PayOrderVerifier instance;

    private void log(String message) {
        LogUtils.log("PayModule-PayManagerCom", message);
    }

    private PayOrderVerifier() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static PayOrderVerifier getInstance() {
        if (instance == null) {
            synchronized (PayOrderVerifier.class) {
                instance = new PayOrderVerifier();
            }
        }
        return instance;
    }

    public void verifyOrder(final String channel, final String orderID, final String platOrderID,
            String sku, int orderType, String token, int payAmount, String currency, 
            final OrderVerifyListener listener) {
        
        // The token is logged as it is only when empty; any non-empty token appears as ***.
        log("verifyOrder---channel:" + channel + ",orderID:" + orderID + ",platOrderID:"
                + platOrderID + ",sku:" + sku + ",orderType:" + orderType + ",token:"
                + (TextUtils.isEmpty(token) ? token : "***"));
        
        PayApi.verifyOrderNo(channel, orderID, platOrderID, sku, orderType, token,
                payAmount, currency, new PayCallback<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onSuccess(PayVerifyOrderNoResponse response) {
                        // A null response still counts as success, labelled local instead of
                        // server.
                        String verifyType = "server";
                        if (response == null) {
                            verifyType = "local";
                        }
                        
                        log("verifyOrder---onOrderSuccess---verify:" + verifyType);
                        
                        // The caller's platOrderID is kept when non-empty; only otherwise does the
                        // newest third-party order number from the response replace it, and if
                        // that is empty too the empty value is passed on.
                        String finalOrderID = platOrderID;
                        if (TextUtils.isEmpty(finalOrderID) && response != null 
                                && response.getData() != null 
                                && !TextUtils.isEmpty(response.getData().getNewestThirdOrderNo())) {
                            finalOrderID = response.getData().getNewestThirdOrderNo();
                        }
                        
                        // listener is called without a null check, so callers must supply one.
                        listener.onOrderSucceed(orderID, finalOrderID, verifyType);
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        log("verifyOrder---onOrderFailed---code:" + code
                                + ",errorMsg:" + errorMsg);
                        listener.onOrderFailed(orderID, code, errorMsg);
                    }
                });
    }

    public interface OrderVerifyListener {
        void onOrderVerifying(String orderID, String errorMsg);
        void onOrderSucceed(String orderID, String finalOrderID, String verifyType);
        void onOrderFailed(String orderID, String code, String errorMsg);
    }

    public interface PayResultCallback {
    }
}
