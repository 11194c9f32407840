/*
 * Turns purchase and subscription lifecycle points into analytics events. Most methods build a
 * key-value map under the "in_app_purchase" event, tag it with an "action" and order or sku
 * fields, and pass it to the shared event reporter, some through onEventByChannel with a channel
 * argument of 1 and some through plain onEvent. Successful and failed purchases take a longer
 * path: order details are read back from the stored order via PaySqliteHelper, success revenue is
 * fanned out to the purchase, order and revenue reporters, and the statistics queue is flushed.
 * Instance methods are reached through a lazily created singleton, while the ad-removal,
 * subscription-query, performance and success-event methods are static.
 */
package com.common.pay;

import tracking.OrderReporter;
import tracking.PurchaseReporter;
import tracking.RevenueReporter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.android.volley.RequestStatusRecord;
import com.android.volley.toolbox.Volley;
import com.common.common.Channel;
import com.common.common.ConfigHelper;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.LogUtils;

import torrotra.CommonParamsHolder;
import torrotra.EventReporter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * androidx Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
public class PayStatisticUtil {
    private static String TAG = "PayModule-PayStatisticUtil";

    /**
     * volatile lets double-checked locking in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile PayStatisticUtil instance = null;

    private PayStatisticUtil() {
    }

    public static PayStatisticUtil getInstance() {
        // The first check avoids locking once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PayStatisticUtil.class) {
                if (instance == null) {
                    instance = new PayStatisticUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Records the remove-ads action with no sku or order id; the three static methods below differ
     * only in their action string.
     */
    public static void onRemoveAdsStatic() {
        LogUtils.log(TAG, "onRemoveAdsStatic");
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "remove_ads");
        com.common.common.utils.EventReporter.onEventByChannel("in_app_purchase", data, 1);
    }

    public static void onRemoveVideoAdsStatic() {
        LogUtils.log(TAG, "onRemoveVideoAdsStatic");
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "remove_video_ads");
        com.common.common.utils.EventReporter.onEventByChannel("in_app_purchase", data, 1);
    }

    public static void onRestoreAdsStatic() {
        LogUtils.log(TAG, "onRestoreAdsStatic");
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "restore_ads");
        com.common.common.utils.EventReporter.onEventByChannel("in_app_purchase", data, 1);
    }

    public static void onRestoreVideoAdsStatic() {
        LogUtils.log(TAG, "onRestoreVideoAdsStatic");
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "restore_video_ads");
        com.common.common.utils.EventReporter.onEventByChannel("in_app_purchase", data, 1);
    }

    /**
     * Precondition: price must be non-null, because its string form feeds BigDecimal and the text
     * "null" would throw NumberFormatException. buySucceedStatistic calls this with the price,
     * description and sku read from the stored order.
     */
    public static void onSucceedEvent(String orderID, String platOrderID, Float price, String productDesc, String sku, String currency,
        String verify, String orderType, int quantity) {
        LogUtils.log(TAG, "onSucceedEvent---orderID:" + orderID + ",platOrderID:" + platOrderID + ",amount:"
            + price + ",contentType:" + productDesc + ",contentId:" + sku + ",currency:" + currency + ",verify:"
            + verify+",orderType:"+orderType);
        // Building from the Float's printed digits keeps the product decimal. For example, 0.99
        // with quantity 3 gives exactly 2.97, whereas a BigDecimal built from the float value
        // would carry 0.99's binary rounding error into the total.
        float totalPrice = new BigDecimal(price+"").multiply(new BigDecimal(quantity)).floatValue();
        LogUtils.log(TAG, "totalPrice:" + totalPrice);
        EventReporter.reportPurchase(totalPrice, productDesc, sku, currency);

        HashMap<String, Object> data = new HashMap<>(11);
        data.put("action", "complete");
        // Attaches the outcome and business name of the most recent network request, plus the
        // current pay delegate type, so a success can be matched to the last request. When no
        // request is recorded, these three keys are absent.
        RequestStatusRecord.RecentStatus recentRequestInfo = Volley.getRecentRequestInfo();
        if (recentRequestInfo != null) {
            boolean recentRequestStatus = recentRequestInfo.getRequestSuccess();
            String recentRequestBizName = recentRequestInfo.getBizName();
            data.put("recent_pay_type", PayApi.getDelegateType());
            data.put("recent_net_status", recentRequestStatus);
            data.put("recent_net_bizname", recentRequestBizName);
            LogUtils.log(TAG, "支付成功事件_recent_request_status_" + recentRequestBizName
                    + ":" + recentRequestStatus);
        }
        data.put("result", "succeed");
        data.put("dbt_orderId", orderID);
        data.put("plat_orderID", platOrderID);
        // This is the unit price as passed in, not the total; the total can be rebuilt from price
        // and quantity.
        data.put("price", price);
        data.put("_desc", productDesc);
        data.put("sku", sku);
        data.put("currency",currency);
        data.put("verify",verify);
        data.put("order_type",orderType);
        data.put("quantity",quantity);
        com.common.common.utils.EventReporter.onEventByChannel("in_app_purchase", data, 1);
        // Purchase reporters take the total price in hundredths
        if (ConfigHelper.getBoolean("isGravityEngineDryRunMode",false)) {
            // A total of 2.97 gives Math.round(297.0) = 297. Rounding rather than truncating keeps
            // a product such as 296.99997 from becoming 296.
            PurchaseReporter.getInstance().reportDryRunPurchase(Math.round(100.0F * totalPrice),currency,orderID,"",PayManagerCom.getPayChannelStatic(sku),quantity,sku,orderType);
        }else{
            // The order reporter gets the total as a float in currency units, unlike the purchase
            // reporter's integer hundredths, with its boolean argument fixed to true.
            OrderReporter.getInstance().reportOrder(orderType,sku,orderID,quantity,PayManagerCom.getPayChannelStatic(sku),true,totalPrice);
            PurchaseReporter.getInstance().reportPurchase(Math.round(100.0F * totalPrice),currency,orderID,"",PayManagerCom.getPayChannelStatic(sku));
        }
        String channelIDStatic = ChannelHelper.getInstance().getChannelId();
        // Revenue is reported only for a non-zero total on a channel whose id contains the Google
        // channel string. A null or empty channel id is rejected before contains is called.
        if (totalPrice != 0 && !TextUtils.isEmpty(channelIDStatic) && channelIDStatic.contains(Channel.GOOGLE.getChannel())) {
            RevenueReporter.getInstance().reportRevenue(totalPrice);
        }
    }

    /**
     * Sends the caller-built map under "pay_performance"; no action key is added here.
     */
    public static void payPerformanceEvent(HashMap<String, Object> data) {
        com.common.common.utils.EventReporter.onEventByChannel("pay_performance", data, 1);
    }

    /**
     * Reads one fix-order record by its string keys. A missing orderNo or prodId is sent as null,
     * and the record's "action" value becomes the event's "result".
     */
    private void queryFixOrderEvent(Map<String, String> data) {
        LogUtils.log(TAG, "queryFixOrderEvent");
        String orderNo = data.get("orderNo");
        String prodId = data.get("prodId");
        String action = data.get("action");

        String quantityTemp = data.get("quantity");
        int quantity = 1;
        // Quantity defaults to 1 when absent or empty. Here parsing has no try block, so a
        // non-numeric value throws NumberFormatException out to queryFixOrderStatistic, and later
        // records in that list are not reported.
        if(quantityTemp != null && !TextUtils.isEmpty(quantityTemp)){
            quantity = Integer.parseInt(quantityTemp);
        }

        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("action", "fix_order_query");
        eventData.put("dbt_orderId", orderNo);
        eventData.put("sku", prodId);
        eventData.put("result", action);
        eventData.put("quantity",quantity);
        com.common.common.utils.EventReporter.onEventByChannel("in_app_purchase", eventData, 1);
    }

    private void queryRefundProductEvent(Map<String, String> data) {
        LogUtils.log(TAG, "queryRefundProductEvent");
        String orderNo = data.get("orderNo");
        String prodId = data.get("prodId");
        String quantityTemp = data.get("quantity");
        int quantity = 1;
        if(quantityTemp != null && !TextUtils.isEmpty(quantityTemp)){
            // A non-numeric quantity is caught and printed, leaving the default of 1 in the event.
            try {
                quantity = Integer.parseInt(quantityTemp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("action", "refund_product_query");
        eventData.put("dbt_orderId", orderNo);
        eventData.put("sku", prodId);
        eventData.put("quantity",quantity);
        com.common.common.utils.EventReporter.onEventByChannel("in_app_purchase", eventData, 1);
    }

    /**
     * Static, so it can be called without the singleton; it reports a subscription query for one
     * sku.
     */
    public static void querySubsEvent(String sku) {
        LogUtils.log(TAG, "querySubsEvent---sku:" + sku);
        HashMap<String, Object> data = new HashMap<>();
        data.put("sku", sku);
        data.put("action", "query_subscription");
        com.common.common.utils.EventReporter.onEventByChannel("in_app_purchase", data, 1);
    }

    private void log(String msg) {
        LogUtils.log(TAG, msg);
    }

    /**
     * Reports a failure in two events: first a "complete"/"failed" in_app_purchase event with
     * error code and message, then a separate pay_fail event for the product. The statistics queue
     * is then flushed.
     */
    public void buyFailedStatistic(Context context, String orderID, String productId, int errorCode, String errorMsg) {
        log("buyFailedStatistic---orderID:" + orderID + ",errorMsg:" + errorMsg);
        HashMap<String, Object> data = new HashMap<>();

        // Carries the same recent-request fields as onSucceedEvent; they are absent when no
        // request is recorded.
        RequestStatusRecord.RecentStatus recentRequestInfo = Volley.getRecentRequestInfo();
        if (recentRequestInfo != null) {
            boolean recentRequestStatus = recentRequestInfo.getRequestSuccess();
            String recentRequestBizName = recentRequestInfo.getBizName();
            data.put("recent_pay_type", PayApi.getDelegateType());
            data.put("recent_net_status", recentRequestStatus);
            data.put("recent_net_bizname", recentRequestBizName);
            LogUtils.log(TAG, "支付失败事件_recent_request_status_" + recentRequestBizName
                    + ":" + recentRequestStatus);
        }
        data.put("action", "complete");
        data.put("result", "failed");
        data.put("dbt_orderId", orderID);
        data.put("sku", productId);
        data.put("error_code", errorCode);
        data.put("msg", errorMsg);
        com.common.common.utils.EventReporter.onEvent("in_app_purchase", data);
        // TextUtils.isEmpty treats null and "" alike, so either one triggers the stored-order
        // lookup.
        if (TextUtils.isEmpty(productId)) {
            // No product id given: look it up from the stored order
            PaySqliteHelper.getInstance(context).queryOrder(orderID, new PaySqliteHelper.QueryCallback() {
                @Override
                public void onQuerySuccess(List<PayData> data) {
                    // pay_fail is sent only when a stored order exists, using its first row. With
                    // no row, the failure still has its in_app_purchase event but no pay_fail.
                    if (data.size() > 0) {
                        PayData payData = data.get(0);
                        payFailEvent(payData.productId);
                    }
                }
            });
        } else {
            payFailEvent(productId);
        }
        // The flush call runs once queryOrder returns, whichever branch ran.
        com.common.newstatistic.TorroTraManager.getInstance().flush();
    }

    /**
     * The caller supplies the action string; it is not fixed here.
     */
    public void buyProductEvent(String productId, String event) {
        LogUtils.log(TAG, "buyProductEvent---sku:" + productId + ",action:" + event);
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", event);
        data.put("sku", productId);
        com.common.common.utils.EventReporter.onEvent("in_app_purchase", data);
    }

    /**
     * This is one of four one-step markers (platform_ready, platform_buy, platform_success,
     * platform_verify) that share the sku and order id shape.
     */
    public void buyProductStatistic(String productId, String orderID) {
        log("buyProductStatistic---productID:" + productId + ",orderID:" + orderID);
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "platform_buy");
        data.put("sku", productId);
        data.put("dbt_orderId", orderID);
        com.common.common.utils.EventReporter.onEvent("in_app_purchase", data);
    }

    /**
     * The caller supplies only the order ids, currency, verify value, order type and quantity.
     * Price, description and sku come from the stored order, so an order id with no stored row
     * reports nothing apart from the flush.
     */
    public void buySucceedStatistic(Context context, String orderID, String platOrderID, String currency, String verify,
        String orderType, int quantity) {
        log("buySucceedStatistic---orderID:" + orderID + ",platOrderID:" + platOrderID+",verify:"+verify+",orderType:"+orderType+",quantity:"+quantity);
        PaySqliteHelper.getInstance(context).queryOrder(orderID, new PaySqliteHelper.QueryCallback() {
            @Override
            public void onQuerySuccess(List<PayData> data) {
                if (data.size() > 0) {
                    LogUtils.log("COM-AppsFlyer", "支付成功重新订单信息："+data.toString());
                    PayData payData = data.get(0);
                    LogUtils.log("COM-AppsFlyer", "支付成功重新订单信息："+payData.toString());
                    // The full success fan-out is sent first, then pay_success with the same
                    // stored sku and quantity.
                    onSucceedEvent(orderID,platOrderID,payData.productPrice, payData.productDesc,
                        payData.productId, currency, verify, orderType, quantity);
                    paySuccessEvent(payData.productId,quantity);
                }
            }
        });
        com.common.newstatistic.TorroTraManager.getInstance().flush();
    }

    public void doOnPurchasesUpdatedStatistic(String productId, String orderID) {
        log("doOnPurchasesUpdatedStatistic---productID:" + productId + ",orderID:" + orderID);
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "platform_success");
        data.put("sku", productId);
        data.put("dbt_orderId", orderID);
        com.common.common.utils.EventReporter.onEvent("in_app_purchase", data);
    }

    /**
     * Status and message are sent as the strings received.
     */
    public void fixOrderResultStatistic(String orderNo, String status, String msg) {
        LogUtils.log(TAG, "fixOrderResultStatistic---orderNO:" + orderNo + ",orderStats:" + status + ",msg:"+ msg);

        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("action", "fix_order_result");
        eventData.put("dbt_orderId", orderNo);
        eventData.put("status", status);
        eventData.put("msg", msg);
        com.common.common.utils.EventReporter.onEvent("in_app_purchase", eventData);
    }

    public void initiatePurchaseFlowStatistic(String productId, String orderID) {
        log("initiatePurchaseFlowStatistic---productID:" + productId + ",orderID:" + orderID);
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "platform_ready");
        data.put("sku", productId);
        data.put("dbt_orderId", orderID);
        com.common.common.utils.EventReporter.onEvent("in_app_purchase", data);

    }

    /**
     * Unlike buyProductEvent, this also attaches the pay type and network fields, which here come
     * from the caller rather than from Volley.
     */
    private void newOrderEvent(String productId, String event, int payType, boolean netStatus, String bizName) {
        log("buyProductEvent---sku:" + productId + ",action:" + event + ",payType:" + payType + ",netStatus:"
                + netStatus + ",bizName:" + bizName);
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", event);
        data.put("sku", productId);
        data.put("recent_pay_type", payType);
        data.put("recent_net_status", netStatus);
        data.put("recent_net_bizname", bizName);
        com.common.common.utils.EventReporter.onEvent("in_app_purchase", data);
    }

    /**
     * Order of events: pay_click is sent before create_order for the same product.
     */
    public void newOrderStatistic(String productId, int payType, boolean netStatus, String bizName) {
        log("newOrderStatistic---productID:" + productId + ",payType:" + payType + ",netStatus:"
                + netStatus + ",bizName:" + bizName);
        payClickEvent(productId);
        newOrderEvent(productId, "create_order", payType, netStatus, bizName);
    }

    /**
     * Short form for events with no count or quantity; passing zeros makes payEvent leave both
     * keys out.
     */
    private void payEvent(String eventID, String contentId) {
        LogUtils.log(TAG, "payEvent---eventId:" + eventID + ",sku:" + contentId);
        payEvent(eventID, contentId, 0, 0);
    }

    private void payEvent(String eventId, String contentId, int subscriptions_count, int quantity) {
        LogUtils.log(TAG, "payEvent---eventId:" + eventId + ",sku:" + contentId+",quantity:"+quantity
            +",subscriptions_count:"+subscriptions_count);
        // A null or empty event id sends nothing, after the first log line.
        if (eventId == null || eventId.isEmpty()) {
            return;
        }
        String gameName = CommonParamsHolder.getInstance().getGameName();
        LogUtils.log(TAG, "payEvent---sku:" + contentId + ",gameName:" + gameName);
        HashMap<String, Object> data = new HashMap<>();

        // Zero means "not given": subscriptions_count and quantity are added only when non-zero,
        // so a quantity of 0 looks the same as an absent one.
        if (subscriptions_count != 0) {
            data.put("subscriptions_count", subscriptions_count);
        }
        data.put("game_name", gameName);
        data.put("sku", contentId);

        if (quantity != 0) {
            data.put("quantity", quantity);
        }

        // Only pay_success events carry the current mode name and game level.
        if (TextUtils.equals("pay_success",eventId)){
            data.put("mode_name", CommonParamsHolder.getInstance().getModeName());
            data.put("mode_level", CommonParamsHolder.getInstance().getGameLevel());
        }

        com.common.common.utils.EventReporter.onEvent(eventId, data);
    }

    public void payClickEvent(String sku) {
        LogUtils.log(TAG, "payClickEvent---sku:" + sku);
        payEvent("pay_click", sku);
    }

    public void payFailEvent(String productId) {
        LogUtils.log(TAG, "payFailEvent---sku:" + productId);
        payEvent("pay_fail", productId);
    }

    public void payShowEvent(String sku) {
        LogUtils.log(TAG, "payShowEvent---sku:" + sku);
        payEvent("pay_show", sku);
    }

    public void paySuccessEvent(String productId, int quantity) {
        LogUtils.log(TAG, "paySuccessEvent---sku:" + productId);
        payEvent("pay_success", productId, 0, quantity);
    }


    /**
     * A null or empty list is ignored; each map becomes one fix_order_query event, in list order.
     */
    public void queryFixOrderStatistic(List<Map<String, String>> dataList) {
        LogUtils.log(TAG, "queryFixOrderStatistic");
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> data = dataList.get(i);
                queryFixOrderEvent(data);
            }
        }
    }

    /**
     * Uses the same iteration as queryFixOrderStatistic; each map becomes one refund_product_query
     * event.
     */
    public void queryRefundProductStatistic(List<Map<String, String>> dataList) {
        LogUtils.log(TAG, "queryRefundProductStatistic");
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> data = dataList.get(i);
                queryRefundProductEvent(data);
            }
        }
    }

    /**
     * status is sent as a string, and the expiry time string goes under "result".
     * querySubsRetryEvent has the same shape with a different action.
     */
    public void querySubsCompleteEvent(String sku, String orderId, int status, String expiryTimeStr) {
        LogUtils.log(TAG, "querySubsCompleteEvent---sku:" + sku + ",orderId:" + orderId + ",status:" + status
                + ",expiryTimeStr:" + expiryTimeStr);
        HashMap<String, Object> data = new HashMap<>();
        data.put("sku", sku);
        data.put("dbt_orderId", orderId);
        data.put("status", status + "");
        data.put("result", expiryTimeStr);
        data.put("action", "query_subscription_complete");
        com.common.common.utils.EventReporter.onEventByChannel("in_app_purchase", data, 1);
    }

    public void querySubsRetryEvent(String sku, String orderId, int status, String expiryTimeStr) {
        LogUtils.log(TAG, "querySubsRetryEvent---sku:" + sku + ",orderId:" + orderId + ",status:" + status
                + ",expiryTimeStr:" + expiryTimeStr);
        HashMap<String, Object> data = new HashMap<>();
        data.put("sku", sku);
        data.put("dbt_orderId", orderId);
        data.put("status", status + "");
        data.put("result", expiryTimeStr);
        data.put("action", "query_subscription_retry");
        com.common.common.utils.EventReporter.onEventByChannel("in_app_purchase", data, 1);
    }

    /**
     * Only the order number is sent, with no status or message.
     */
    public void refundProductFinishStatistic(String orderNo) {
        LogUtils.log(TAG, "fixOrderResultStatistic---orderNo:" + orderNo);

        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("action", "refund_product_result");
        eventData.put("dbt_orderId", orderNo);
        com.common.common.utils.EventReporter.onEvent("in_app_purchase", eventData);
    }

    /**
     * resume_request and resume_success go through payEvent with no count or quantity.
     */
    public void resumeRequestEvent(String sku) {
        LogUtils.log(TAG, "resumeRequestEvent---sku:" + sku);
        payEvent("resume_request", sku);
    }

    public void resumeSuccessEvent(String sku) {
        LogUtils.log(TAG, "resumeSuccessEvent---sku:" + sku);
        payEvent("resume_success", sku);
    }

    /**
     * Records the send_property step with both order ids, the status and the message as given.
     */
    public void sendPropertyStatistic(String orderID, String pltOrderNum, String status, String resMsg) {
        LogUtils.log(TAG, "sendDaoJuStatistic---orderID:" + orderID + ",pltOrderNum:" + pltOrderNum
            + ",status:" + status + ",resMsg:" + resMsg);
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "send_property");
        data.put("dbt_orderId", orderID);
        data.put("plat_orderID", pltOrderNum);
        data.put("status", status);
        data.put("msg", resMsg);
        com.common.common.utils.EventReporter.onEvent("in_app_purchase", data);
    }

    /**
     * Unlike the other platform_* markers, this also carries the platform order id.
     */
    public void startVerifyOrderStatistic(String productId, String orderID, String platOrderID) {
        log("startVerifyOrderStatistic---productID:" + productId + ",orderID:" + orderID);
        HashMap<String, Object> data = new HashMap<>();
        data.put("action", "platform_verify");
        data.put("sku", productId);
        data.put("dbt_orderId", orderID);
        data.put("plat_orderID",platOrderID);
        com.common.common.utils.EventReporter.onEvent("in_app_purchase", data);
    }

    public void subscriptionOverEvent(String sku) {
        LogUtils.log(TAG, "subscriptionOverEvent---sku:" + sku);
        payEvent("subscriptions_over", sku);
    }

    /**
     * Renewal is the only caller that passes a subscription count; a count of 0 would drop the
     * key.
     */
    public void subscriptionRenewEvent(String sku, int subscriptions_count) {
        LogUtils.log(TAG, "subscriptionRenewEvent---sku:" + sku + ",count:" + subscriptions_count);
        payEvent("subscriptions_renew", sku, subscriptions_count, 0);
    }

}
