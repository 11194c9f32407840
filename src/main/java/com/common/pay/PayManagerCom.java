package com.common.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.RequestStatusRecord;
import com.android.volley.toolbox.Volley;
import com.common.common.Channel;
import com.common.common.login.LoginHandler;
import com.common.common.utils.LogUtils;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import game.callback.CallbackDispatcher;

/**
 * 支付流程：创建订单 -> 商店支付 -> 服务器校验 -> 上报结果与发货；启动时查询未完成订单、修复订单和退款。
 */
public class PayManagerCom implements PurchasesUpdatedListener {

    private static final String TAG = "PayModule-PayManagerCom";

    /**
     * 商店订单类型：1 消耗型商品
     */
    private static final int ORDER_TYPE_CONSUMABLE = 1;

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile PayManagerCom instance;

    /**
     * Application context set by each init method. Local storage, SharedPreferences and user-id
     * lookups all read it, so one of those methods must run before pay or any query method.
     */
    private Context context;

    /**
     * Built once in initAfterPrivac with this object as the purchase listener. While it is null,
     * launchBilling fails the order with SERVICE_UNAVAILABLE and paySucceed skips consumption.
     */
    private BillingClient billingClient;

    /**
     * sku -> 本次购买时游戏给出的商品信息（价格、名称、描述、货币）
     */
    private final Map<String, Product> products = new HashMap<>();

    /**
     * 正在商店支付的订单：订单号 -> sku
     */
    private final Map<String, String> payingOrders = new HashMap<>();

    /**
     * Plain holder filled by pay. A second pay for the same sku replaces the entry, so price, name
     * and currency lookups reflect the most recent call for that sku.
     */
    private static class Product {
        String name;
        String desc;
        float price;
        String currency;
    }

    private PayManagerCom() {
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads from each building one.
     */
    public static PayManagerCom getInstance() {
        if (instance == null) {
            synchronized (PayManagerCom.class) {
                if (instance == null) {
                    instance = new PayManagerCom();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        LogUtils.log(TAG, msg);
    }

    /**
     * 支付平台标识（ext1）
     */
    public static String getPlatKeyStatic() {
        // Passes an empty sku, which getPayChannel ignores, so the result is the same channel
        // string that every sku gets.
        return getInstance().getPayChannel("");
    }

    public static String getPayChannelStatic(String sku) {
        return getInstance().getPayChannel(sku);
    }

    /**
     * 支付渠道，"" 表示默认渠道；本模块只接商店的计费库（google）。
     */
    public String getPayChannel(String sku) {
        // The sku argument is not consulted; every sku maps to this one channel value.
        return Channel.GOOGLE.getChannel();
    }

    /**
     * Looks only at skus cached by pay in this process. For any other sku it returns 0, and verify
     * and paySucceed then report that 0 as the amount.
     */
    public float getProductPrice(String id) {
        Product product = products.get(id);
        return product == null ? 0 : product.price;
    }

    public String getProductName(String id) {
        Product product = products.get(id);
        return product == null ? "" : product.name;
    }

    /**
     * Only stores the context; the billing client is not created until initAfterPrivac.
     */
    public void initInApplication(Application application) {
        log("initInApplication");
        context = application;
    }

    /**
     * 隐私同意后连接商店计费服务
     */
    public void initAfterPrivac(Application application) {
        log("initAfterPrivac");
        context = application;
        // The client is built only once. Repeated calls reuse it and start the connection again,
        // and the billing library's builder requires enablePendingPurchases before build.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The setup result is only logged; nothing is retried here, and readiness is
                // checked later only through the result of launchBillingFlow.
                log("onBillingSetupFinished---code:" + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                log("onBillingServiceDisconnected");
            }
        });
    }

    /**
     * 游戏界面启动：查询未完成订单的状态、修复订单和待退款商品
     */
    public void init(Activity activity) {
        log("init");
        // The application context is kept rather than the activity, so this singleton does not
        // hold the screen alive.
        context = activity.getApplicationContext();
        // The three queries are independent asynchronous requests, and none waits for another.
        queryPendingOrders();
        queryFixOrders();
        queryRefundProducts();
    }

    public void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * 购买商品：先创建订单，成功后拉起商店支付。
     */
    public void pay(final Activity activity, final String sku, String name, String desc, float price, String currency,
                    final String businessInfo) {
        log("pay---sku:" + sku + ",price:" + price);
        // The product is cached before the order request so that getProductPrice, getProductName
        // and getCurrency can answer for this sku while the order and the store flow are in
        // progress.
        final Product product = new Product();
        product.name = name;
        product.desc = desc;
        product.price = price;
        product.currency = currency;
        products.put(sku, product);
        // If Volley has no recent request, the defaults record a good network and an empty
        // business name; otherwise the last request's outcome and business name go into the
        // new-order statistic.
        boolean netStatus = true;
        String bizName = "";
        RequestStatusRecord.RecentStatus recentRequestInfo = Volley.getRecentRequestInfo();
        if (recentRequestInfo != null) {
            netStatus = recentRequestInfo.getRequestSuccess();
            bizName = recentRequestInfo.getBizName();
        }
        PayStatisticUtil.getInstance().newOrderStatistic(sku, PayApi.getDelegateType(), netStatus, bizName);
        // The remaining steps run only after the server returns an order number; the empty string
        // argument comes just before businessInfo.
        PayApi.newOrder(activity, sku, name, desc, price, getPayChannel(sku), "", businessInfo, new NetCallback2<PayNewOrderOut>() {
            @Override
            public void onSuccess(PayNewOrderOut result) {
                String orderNo = result.getOrderNo();
                log("newOrder---onSuccess---orderNo:" + orderNo);
                // ext2 is saved as an empty string, and businessInfo is kept under the order
                // number so it can be read back by order later.
                saveExtInfo(orderNo, "", businessInfo);
                PayData payData = new PayData();
                payData.orderNum = orderNo;
                payData.productId = sku;
                // Reads the captured product rather than the map, so a later pay for the same sku
                // cannot change the price stored for this order.
                payData.productPrice = product.price;
                payData.productDesc = product.desc;
                payData.userId = PayApi.getUserId(context);
                payData.status = PaySqliteHelper.PayStatus.CREATED.name();
                // The local row starts as CREATED, so queryPendingOrders picks it up on a later
                // start if the purchase never completes.
                PayDataManager.getInstance().insertOrder(context, payData);
                // The game hears the order number before the store screen opens.
                CallbackDispatcher.getInstance().onStartNewOrder(orderNo);
                launchBilling(activity, sku, orderNo);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                log("newOrder---onFailed---code:" + code + ",msg:" + errorMsg);
                // No order exists yet, so the statistic and the game callback get an empty order
                // number. A code that is not numeric becomes -1 through parseCode.
                PayStatisticUtil.getInstance().buyFailedStatistic(context, "", sku, parseCode(code), errorMsg);
                CallbackDispatcher.getInstance().onPayFailed("", parseCode(code), errorMsg);
            }
        });
    }

    /**
     * Starts the store purchase for a one-off in-app sku and records the order as in progress only
     * if the launch itself succeeds.
     */
    private void launchBilling(Activity activity, String sku, String orderNo) {
        PayStatisticUtil.getInstance().initiatePurchaseFlowStatistic(sku, orderNo);
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.INAPP)
                .setObfuscatedProfileId(orderNo).build();
        BillingResult result = billingClient == null ? null : billingClient.launchBillingFlow(activity, params);
        // A missing client and a non-OK launch both end in payFailed, so the game gets onPayFailed
        // for this order in either case.
        if (result == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            int code = result == null ? BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE : result.getResponseCode();
            String msg = result == null ? "billing not connected" : result.getDebugMessage();
            payFailed(orderNo, sku, code, msg);
            return;
        }
        // Only orders that launched successfully enter payingOrders, so the store's failure
        // callback fails just those.
        payingOrders.put(orderNo, sku);
        PayStatisticUtil.getInstance().buyProductStatistic(sku, orderNo);
    }

    /**
     * 商店支付结果
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        log("onPurchasesUpdated---code:" + billingResult.getResponseCode());
        // A non-OK result names no order, so every order still in progress is failed with the
        // store's code; for example, a user cancel fails each pending entry with USER_CANCELED.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            // The loop iterates over a copy of the map so entries can be removed while iterating
            // without a ConcurrentModificationException.
            for (Map.Entry<String, String> entry : new HashMap<>(payingOrders).entrySet()) {
                payingOrders.remove(entry.getKey());
                payFailed(entry.getKey(), entry.getValue(), billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
            return;
        }
        for (Purchase purchase : purchases) {
            // Reads back the order number that launchBilling set.
            String orderNo = purchase.getObfuscatedProfileId();
            payingOrders.remove(orderNo);
            // The purchase token is stored as extraInfo under status PAID. queryPendingOrders
            // still counts that status as unfinished until verification moves it on.
            PayDataManager.getInstance().updateStatus(context, orderNo, PaySqliteHelper.PayStatus.PAID, purchase.getPurchaseToken());
            PayStatisticUtil.getInstance().doOnPurchasesUpdatedStatistic(purchase.getSku(), orderNo);
            verify(purchase, orderNo);
        }
    }

    /**
     * Asks PayOrderVerifier to check the purchase with the server as one consumable item of
     * quantity 1; the outcome arrives through the listener, not as a return value.
     */
    private void verify(final Purchase purchase, final String orderNo) {
        final String sku = purchase.getSku();
        PayStatisticUtil.getInstance().startVerifyOrderStatistic(sku, orderNo, purchase.getOrderId());
        PayOrderVerifier.getInstance().verifyOrder(getPayChannel(sku), orderNo, purchase.getOrderId(), sku,
                ORDER_TYPE_CONSUMABLE, purchase.getPurchaseToken(), 1, PayApi.getUserId(context),
                new PayOrderVerifier.OrderVerifyListener() {
                    // Intermediate progress is ignored; only the final success or failure changes
                    // state.
                    @Override
                    public void onOrderVerifying(String orderID, String errorMsg) {
                    }

                    @Override
                    public void onOrderSucceed(String orderID, String finalOrderID, String verifyType) {
                        paySucceed(purchase, orderID, finalOrderID, verifyType);
                    }

                    @Override
                    public void onOrderFailed(String orderID, String code, String errorMsg) {
                        // A rejected order is reported to the server with status "0" and the store
                        // order id before the local row and the game are told it failed.
                        PayApi.upPayResult(orderID, "0", purchase.getOrderId(), errorMsg, purchase.getPurchaseToken(),
                                getProductPrice(sku), getCurrency(sku), String.valueOf(ORDER_TYPE_CONSUMABLE), 1, null);
                        payFailed(orderID, sku, parseCode(code), errorMsg);
                    }
                });
    }

    /**
     * Fixed order of steps: mark VERIFIED, record the statistic, report success to the server,
     * consume, notify the game, mark FINISHED, then report delivery.
     */
    private void paySucceed(final Purchase purchase, final String orderNo, final String platOrderNo, String verifyType) {
        final String sku = purchase.getSku();
        log("paySucceed---orderNo:" + orderNo + ",platOrderNo:" + platOrderNo + ",verify:" + verifyType);
        PayDataManager.getInstance().updateStatus(context, orderNo, PaySqliteHelper.PayStatus.VERIFIED, purchase.getPurchaseToken());
        PayStatisticUtil.getInstance().buySucceedStatistic(context, orderNo, platOrderNo, getCurrency(sku), verifyType,
                String.valueOf(ORDER_TYPE_CONSUMABLE), 1);
        PayApi.upPayResult(orderNo, "1", platOrderNo, "success", purchase.getPurchaseToken(), getProductPrice(sku),
                getCurrency(sku), String.valueOf(ORDER_TYPE_CONSUMABLE), 1, null);
        if (billingClient != null) {
            // Consuming the token lets the same consumable sku be bought again. The result is only
            // logged, so a failed consume does not stop the delivery steps below.
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            log("onConsumeResponse---code:" + billingResult.getResponseCode());
                        }
                    });
        }
        // 通知游戏发货，并记录发货结果
        HashMap<String, String> json = new HashMap<>();
        // The game receives JSON with productId, platOrderId and a fixed quantity, for example
        // {"productId":"gem_100","platOrderId":"P1","quantity":"1"}; the key order follows HashMap
        // iteration.
        json.put("productId", sku);
        json.put("platOrderId", platOrderNo);
        json.put("quantity", "1");
        CallbackDispatcher.getInstance().onPlatSucceed(orderNo, new Gson().toJson(json));
        CallbackDispatcher.getInstance().onPayFinished(sku, orderNo, "", purchase.getPurchaseToken(), System.currentTimeMillis(), "");
        // Marks the order FINISHED with the current time in milliseconds as text and the token as
        // extraInfo; functionType 0 and an empty functionId are written with them.
        PayDataManager.getInstance().saveOrder(context, orderNo, PaySqliteHelper.PayStatus.FINISHED,
                String.valueOf(System.currentTimeMillis()), purchase.getPurchaseToken(), 0, "");
        PayStatisticUtil.getInstance().sendPropertyStatistic(orderNo, platOrderNo, "1", "success");
        // Delivery is reported as "1" with "success" right after the game callbacks return;
        // nothing here waits for the game to confirm.
        PayApi.upSendStatus(orderNo, "1", platOrderNo, "success", purchase.getPurchaseToken(), null);
    }

    /**
     * Shared failure path: sets the local row to FAILED with the message as extraInfo, then
     * records the statistic, then calls the game back.
     */
    private void payFailed(String orderNo, String sku, int code, String msg) {
        log("payFailed---orderNo:" + orderNo + ",code:" + code + ",msg:" + msg);
        PayDataManager.getInstance().updateStatus(context, orderNo, PaySqliteHelper.PayStatus.FAILED, msg);
        PayStatisticUtil.getInstance().buyFailedStatistic(context, orderNo, sku, code, msg);
        CallbackDispatcher.getInstance().onPayFailed(orderNo, code, msg);
    }

    /**
     * 查询未完成订单在服务器上的状态："1" 已支付（本地记为完成），其他记为失败。
     */
    public void queryPendingOrders() {
        // A null or empty string means no local order is pending, so no request is sent.
        String orderNos = PayDataManager.getInstance().buildPendingOrderNos(context);
        if (TextUtils.isEmpty(orderNos)) {
            return;
        }
        PayApi.queryPayStatus(orderNos, new NetCallback2<PayQryStatusOut>() {
            @Override
            public void onSuccess(PayQryStatusOut result) {
                // With no data in the response, no local row changes.
                if (result.getData() == null) {
                    return;
                }
                for (Map<String, String> order : result.getData()) {
                    // For example, {orderNo:"A1", status:"1"} becomes FINISHED and {orderNo:"A2",
                    // status:"0"} becomes FAILED, with the raw status string kept as extraInfo.
                    // Orders the server leaves out keep their local status.
                    PaySqliteHelper.PayStatus status = "1".equals(order.get("status"))
                            ? PaySqliteHelper.PayStatus.FINISHED : PaySqliteHelper.PayStatus.FAILED;
                    PayDataManager.getInstance().updateStatus(context, order.get("orderNo"), status, order.get("status"));
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                log("queryPayStatus---onFailed---code:" + code + ",msg:" + errorMsg);
            }
        });
    }

    /**
     * 查询需要补发的订单，交给游戏补发并反馈结果
     */
    public void queryFixOrders() {
        PayApi.queryFixOrder(context, new NetCallback2<PayQryFixOrderOut>() {
            @Override
            public void onSuccess(PayQryFixOrderOut result) {
                List<Map<String, String>> list = result.getData();
                if (list == null || list.isEmpty()) {
                    return;
                }
                PayStatisticUtil.getInstance().queryFixOrderStatistic(list);
                // The whole list goes to the game in one call. Each order is then reported as
                // resent with status "1", without waiting for any answer from the game.
                CallbackDispatcher.getInstance().onGetFixOrdersByPlat(list);
                for (Map<String, String> order : list) {
                    final String orderNo = order.get("orderNo");
                    // On success the statistic gets "1" and the server message; on failure it gets
                    // the error code and message.
                    PayApi.upResendResult(orderNo, "1", "", new NetCallback2<NetResultBean>() {
                        @Override
                        public void onSuccess(NetResultBean bean) {
                            PayStatisticUtil.getInstance().fixOrderResultStatistic(orderNo, "1", bean.getMsg());
                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            PayStatisticUtil.getInstance().fixOrderResultStatistic(orderNo, code, errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                log("queryFixOrder---onFailed---code:" + code + ",msg:" + errorMsg);
            }
        });
    }

    /**
     * 查询待退款商品，交给游戏扣除后逐个确认
     */
    public void queryRefundProducts() {
        PayApi.queryRefundProduct(context, new NetCallback2<PayQryRefundProductOut>() {
            @Override
            public void onSuccess(PayQryRefundProductOut result) {
                List<Map<String, String>> list = result.getData();
                if (list == null || list.isEmpty()) {
                    return;
                }
                PayStatisticUtil.getInstance().queryRefundProductStatistic(list);
                // As with fix orders, the game gets the full list at once, and each order is
                // confirmed right after that call returns.
                CallbackDispatcher.getInstance().onGetRefundProduct(list);
                for (Map<String, String> order : list) {
                    final String orderNo = order.get("orderNo");
                    // A successful confirmation records the refund-finished statistic; a failed
                    // one is only logged.
                    PayApi.upRefundResult(orderNo, new NetCallback2<NetResultBean>() {
                        @Override
                        public void onSuccess(NetResultBean bean) {
                            PayStatisticUtil.getInstance().refundProductFinishStatistic(orderNo);
                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            log("upRefundResult---onFailed---orderNo:" + orderNo + ",code:" + code);
                        }
                    });
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                log("queryRefundProduct---onFailed---code:" + code + ",msg:" + errorMsg);
            }
        });
    }

    /**
     * 渠道登录：没有接入渠道登录 SDK，直接回调失败
     */
    public void thirdUserLogin(LoginHandler.LoginCallback callback) {
        log("thirdUserLogin");
        // With a null callback the call does nothing beyond logging.
        if (callback != null) {
            callback.onLoginFailed(-1, "no channel login");
        }
    }

    /**
     * 订单号对应的 ext2 与业务信息，DefaultOrderService 校验时读取
     */
    private void saveExtInfo(String orderNo, String ext2, String businessInfo) {
        // An empty order number stores nothing.
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ext2", ext2);
        map.put("businessInfo", businessInfo);
        // Saved as JSON under the order number in private preferences, for example
        // {"ext2":"","businessInfo":"vip"}. apply writes in the background, and a second save for
        // the same order replaces the first.
        context.getSharedPreferences("pay_module_ext_info", Context.MODE_PRIVATE).edit()
                .putString(orderNo, new Gson().toJson(map)).apply();
    }

    /**
     * Returns an empty string for a sku that pay has not cached in this process.
     */
    private String getCurrency(String sku) {
        Product product = products.get(sku);
        return product == null ? "" : product.currency;
    }

    /**
     * Any value Integer.parseInt rejects, such as null or "E01", gives -1; "403" gives 403.
     */
    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            return -1;
        }
    }
}
