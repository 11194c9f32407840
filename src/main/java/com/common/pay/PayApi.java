/*
 * Sends payment requests to a remote pay server and reports their results back through callbacks.
 * Order creation and order verification go through a replaceable OrderService delegate. Every
 * other call builds a request bean or map and sends it through NetRequests or TaskerLogger. That
 * request always carries a dbtId, picked by whether the app id is the SDK type, and usually the
 * app id from getAppId, a device id and, for some calls, the user id from the encrypted login
 * preference. Results arrive asynchronously on the callback given to each method.
 */
package com.common.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.AppHelper;
import com.common.common.AppType;
import com.common.common.login.UserInfo;
import com.common.common.utils.AesUtils;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.pay.config.OrderServiceProvider;
import pay.order.ComOrderService;
import pay.order.DefaultOrderService;
import pay.order.OrderService;
import com.common.pay.response.PayQryRefundProductOut;
import netconfig.PayConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class PayApi {

    /**
     * Receives createOrder and verifyOrder from newOrder and verifyOrderNo. It starts as
     * OrderServiceProvider's default and is swapped by setDelegate. Because it is static, a
     * replacement applies to every later call in the process, and getDelegateType reports which
     * implementation is current.
     */
    private static  OrderService delegate = OrderServiceProvider.getDefault();

    /**
     * Reads the login_user_info preference, decrypts it with AesUtils and parses the JSON into
     * UserInfo. It returns null when the preference is empty, or when decryption or parsing
     * throws, because the exception is swallowed.
     */
    private static UserInfo loadUserInfo(Context context) {
        String strInfo = PreferenceHelper.getInstance().getString(context, "login_user_info", "");
        if (!TextUtils.isEmpty(strInfo)) {
            try {
                strInfo = AesUtils.decrypt(strInfo, "YOUR_AES_KEY_16B", "0000000000000000");
                Gson gson = new Gson();
                return gson.fromJson(strInfo, UserInfo.class);
            } catch (Exception ignore) {

            }
        }
        return null;
    }

    /**
     * 创建订单。
     *  @param context     上下文
     * @param productId      商品Id
     * @param productName    商品名称
     * @param productDesc    商品详情
     * @param price          价格
     * @param currencyUnit   货币单位
     * @param callback 后台回调参数
     * @param orderType      订单类型
     */
    public static void newOrder(Context context, String productId, String productName,
                                String productDesc, float price, String currencyUnit, String callback, String orderType, NetCallback2<PayNewOrderOut> netCallback2) {
        // Passes every argument unchanged to the delegate, so which server call is made depends on
        // the OrderService implementation set at the time.
        delegate.createOrder(context, productId, productName, productDesc, price, currencyUnit, callback, orderType, netCallback2);
    }



    /**
     * 创建订单。
     *  @param context     上下文
     * @param productId      商品Id
     * @param productName    商品名称
     * @param productDesc    商品详情
     * @param price          价格
     * @param currencyUnit   货币单位
     * @param callback 后台回调参数
     */
    public static void newOrderSimple(Context context, String productId, String productName,
                                      String productDesc, float price, String currencyUnit, String callback, NetCallback2<PayNewOrderOut> netCallback2) {
        // Same as newOrder with an empty order type.
        newOrder(context, productId, productName, productDesc, price, currencyUnit, callback, "", netCallback2);
    }

    /**
     * 验证订单
     *  @param orderNo   订单号
     * @param platOrderNo   平台订单号
     * @param receipt    收据
     * @param currencyUnit  货币单位
     * @param price         价格
     * @param orderType     订单类型
     * @param callback      回调
     */
    public static void verifyOrderNo(String orderNo, String platOrderNo,
                                     String receipt, String currencyUnit, int price, String orderType,
                                     int counting, String flag, PayCallback<PayVerifyOrderNoResponse> callback) {
        // Price is an int here, while newOrder takes a float, so callers must convert the amount
        // before verifying.
        delegate.verifyOrder(orderNo, platOrderNo, receipt, currencyUnit, price, orderType, counting, flag, callback);
    }

    /**
     * 检查订单状态
     *  @param orderNos 待校验订单号
     */
    public static void queryPayStatus(String orderNos, NetCallback2<PayQryStatusOut> callback) {
        LogUtils.log("PayModule-PayManagerCom", "COMPayUtil---qryPayStatus");
        PayQryStatusIn qryStatusIn = new PayQryStatusIn();

        // dbtId rule repeated in each request builder below: when AppHelper's app id equals
        // AppType.SDK the SDK key from AppKeyManager is used, otherwise the app key.
        if (AppType.SDK.equals(AppHelper.getAppId())) {
            qryStatusIn.setDbtId(AppKeyManager.getSdkKey(AppHelper.getApplication()));
        } else {
            qryStatusIn.setDbtId(AppHelper.getAppKey());
        }

        qryStatusIn.setAppId(getAppId());
        qryStatusIn.setOrderNos(orderNos);
        // When OrderServiceProvider.useVersionHeader is set, the same bean is posted with the
        // extra header arguments "3.0" and "pver". Otherwise sendParams is used with no extra
        // header.
        if (OrderServiceProvider.useVersionHeader){
            NetRequests.postWithHeaderParams(qryStatusIn, "https://pay-server.example:8609",  "/PayServer/pay/qryOrderStatus.do", new TypeToken<PayQryStatusOut>() {}.getType(),"3.0","pver", callback);

        }else {
            NetRequests.sendParams(qryStatusIn, "https://pay-server.example:8609", "/PayServer/pay/qryOrderStatus.do", new TypeToken<PayQryStatusOut>() {}.getType(), callback);
        }
    }

    /**
     * 查询修复订单
     */
    public static void queryFixOrder(Context context, NetCallback2<PayQryFixOrderOut> callback) {
        LogUtils.log("PayModule-PayManagerCom", "COMPayUtil---queryFixOrder");
        PayQueryFixOrderIn qryFixOrderIn = new PayQueryFixOrderIn();

        if (AppType.SDK.equals(AppHelper.getAppId())) {
            qryFixOrderIn.setDbtId(AppKeyManager.getSdkKey(AppHelper.getApplication()));
        } else {
            qryFixOrderIn.setDbtId(AppHelper.getAppKey());
        }

        qryFixOrderIn.setAppId(getAppId());
        // Adds channel, package name, the user agent as app version, the device id from
        // getNetInfo(false) and the stored user id, which is "" when nobody is logged in.
        qryFixOrderIn.setChnl(AppHelper.getChannelId());
        qryFixOrderIn.setPkg(AppHelper.getApplication().getPackageName());
        qryFixOrderIn.setAppVer(AppHelper.getUserAgent(AppHelper.getApplication()));
        qryFixOrderIn.setDeviceId(AppHelper.getNetInfo(false));
        qryFixOrderIn.setUserId(getUserId(context));
        NetRequests.sendParams(qryFixOrderIn, "https://pay-server.example:8609", "/PayServer/pay/qryFixOrder.do", new TypeToken<PayQryFixOrderOut>() {}.getType(), callback);
    }

    /**
     * 修复订单结果反馈接口
     */
    public static void upResendResult(String orderNo, String result, String failMsg, NetCallback2<NetResultBean> callback) {
        LogUtils.log("PayModule-PayManagerCom", "COMPayUtil---upResendResult");
        // Reports the outcome of resending one order, with result and failMsg passed through as
        // given.
        UpPayResultIn upPayResultIn = new UpPayResultIn();

        if (AppType.SDK.equals(AppHelper.getAppId())) {
            upPayResultIn.setDbtId(AppKeyManager.getSdkKey(AppHelper.getApplication()));
        } else {
            upPayResultIn.setDbtId(AppHelper.getAppKey());
        }

        upPayResultIn.setAppId(getAppId());
        upPayResultIn.setOrderNo(orderNo);
        upPayResultIn.setResult(result);
        upPayResultIn.setFailMsg(failMsg);

        NetRequests.sendParams(upPayResultIn, "https://pay-server.example:8609", "/PayServer/pay/upResendResult.do", new TypeToken<NetResultBean>() {}.getType(), callback);

    }


    /**
     * 上传订单状态。
     *
     * @param orderNo       订单号
     * @param status        订单状态
     * @param platOrderNo   平台订单号
     * @param resMsg        结果信息
     * @param receipt       交易凭证
     */
    public static void upSendStatus(String orderNo, String status, String platOrderNo, String resMsg, String receipt, NetCallback2<NetResultBean> callback) {
        LogUtils.log("PayModule-PayManagerCom", "COMPayUtil---upSendStatus");
        PaySendResultIn sendResult = new PaySendResultIn();
        if (AppType.SDK.equals(AppHelper.getAppId())) {
            sendResult.setDbtId(AppKeyManager.getSdkKey(AppHelper.getApplication()));
        } else {
            sendResult.setDbtId(AppHelper.getAppKey());
        }

        sendResult.setAppId(getAppId());
        sendResult.setOrderNo(orderNo);
        sendResult.setStatus(status);
        sendResult.setPlatOrderNo(platOrderNo);
        // Finish time is the current epoch milliseconds written as a decimal string.
        sendResult.setFinishDate(System.currentTimeMillis() + "");
        sendResult.setResMsg(resMsg);
        sendResult.setReceipt(receipt);
        ((Activity) 	AppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() { // 在主线程中上报
                TaskerLogger.getInstance().post(sendResult, "https://pay-server.example:8609", "/PayServer/pay/upSendResultNew.do", new TypeToken<NetResultBean>() {
                }.getType(), 10, callback);
            }
        });

    }

    /**
     * 支付完成上报结果
     */
    public static void upPayResult(String orderNo, String payStatus, String platOrderNo,
                                   String resMsg, String receipt, float amount, String currency, String orderType, int prodNum, NetCallback2<NetResultBean> callback) {
        LogUtils.log("PayModule-PayManagerCom", "COMPayUtil---upPayStatus");
        // Final so the anonymous Runnable below can capture it. The bean is filled completely
        // before runOnUiThread, so the UI thread sees finished data.
        final PayUpResultIn upResultIn = new PayUpResultIn();
        if (AppType.SDK.equals(AppHelper.getAppId())) {
            upResultIn.setDbtId(AppKeyManager.getSdkKey(AppHelper.getApplication()));
        } else {
            upResultIn.setDbtId(AppHelper.getAppKey());
        }
        upResultIn.setOrderNo(orderNo);
        upResultIn.setPayStatus(payStatus);
        upResultIn.setPayDate(System.currentTimeMillis() + "");
        upResultIn.setPlatOrderNo(platOrderNo);
        upResultIn.setResMsg(resMsg);
        upResultIn.setReceipt(receipt);
        upResultIn.setAmount(amount);
        upResultIn.setCurrency(currency);
        upResultIn.setProdNum(prodNum);
        upResultIn.setOrderType(orderType);
        upResultIn.setAppVer(AppHelper.getUserAgent(AppHelper.getApplication()));
        upResultIn.setDeviceId(AppHelper.getNetInfo(false));
        upResultIn.setUserId(getUserId(AppHelper.getApplication()));
        upResultIn.setChnl(AppHelper.getChannelId());
        // OS version is the numeric SDK level as a string, and language is LocaleUtils'
        // three-letter form for the application context.
        upResultIn.setOsVer(Build.VERSION.SDK_INT + "");
        upResultIn.setLang(LocaleUtils.getInstance().getLanguage3(AppHelper.getApplication()));
        // Pay channel comes from PayManagerCom, queried with an empty-string argument.
        upResultIn.setPayChnl(PayManagerCom.getInstance().getPayChannel(""));
        ((Activity) 	AppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() { // 在主线程中上报
                TaskerLogger.getInstance().post(upResultIn, "https://pay-server.example:8609", "/PayServer/pay/upPayResultNew.do", new TypeToken<NetResultBean>() {
                }.getType(), 10, callback);
            }
        });
    }

    /**
     * 查询待退款商品
     */
    public static void queryRefundProduct(Context context, NetCallback2<PayQryRefundProductOut> callback) {
        LogUtils.log("PayModule-PayManagerCom", "COMPayUtil---queryRefundProduct");
        // Sent as a plain string map holding only dbtId and deviceId, rather than as a request
        // bean, through postStringRequest.
        Map<String, String> params = new HashMap<>();
        if (AppType.SDK.equals(AppHelper.getAppId())) {
            params.put("dbtId", AppKeyManager.getSdkKey(AppHelper.getApplication()));
        } else {
            params.put("dbtId", AppHelper.getAppKey());
        }
        params.put("deviceId", AppHelper.getNetInfo(false));
        NetRequests.postStringRequest(params, "https://pay-server.example:8609", "/PayServer/refund/orderList", new TypeToken<PayQryRefundProductOut>() {
        }.getType(), callback);
    }

    /**
     * 退款成功后通知服务器
     */
    public static void upRefundResult(String orderNo, NetCallback2<NetResultBean> callback) {
        LogUtils.log("PayModule-PayManagerCom", "COMPayUtil---upyRefundProductResult");
        // Map holds orderNo, dbtId and deviceId, and is sent encrypted through sendEncryptedMap.
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        if (AppType.SDK.equals(AppHelper.getAppId())) {
            params.put("dbtId", AppKeyManager.getSdkKey(AppHelper.getApplication()));
        } else {
            params.put("dbtId", AppHelper.getAppKey());
        }
        params.put("deviceId", AppHelper.getNetInfo(false));
        NetRequests.sendEncryptedMap(params, "https://pay-server.example:8609", "/PayServer/refund/finish", new TypeToken<NetResultBean>() {
        }.getType(), callback);
    }

    /**
     * Never returns null: it returns "" both when no login info is stored or readable and when the
     * stored userId is null.
     */
    public static String getUserId(Context context) {
        UserInfo userInfo = loadUserInfo(context);
        if (userInfo == null) {
            return "";
        } else {
            return null == userInfo.userId ? "" : userInfo.userId;
        }
    }

    /**
     * Returns 2 for DefaultOrderService, 1 for ComOrderService and -1 for any other implementation
     * or a null delegate.
     */
    public static int getDelegateType(){
        if (delegate instanceof DefaultOrderService){
            return 2;
        }else if (delegate instanceof ComOrderService){
            return 1;
        }
        return -1;
    }

    /**
     * 解码加密字符串，失败时返回 null
     */
    public static String decrypt(String enStr){
        try {

            // The input is reversed character by character before AesUtils.decode, and the decoded
            // bytes are read as UTF-8. Any exception, including a bad encoding, falls through to
            // the null return.
            String content = CommonUtil.reverseString(enStr);
            String result = null;
            byte[] raw = AesUtils.decode(content);
            result = new String(raw, "utf-8");
            return  result;
        }catch (Exception ignore){

        }
        return null;

    }

    public static String getTestBaseUrl(){
        // Decrypts a fixed string through decrypt and logs the result. It returns null when
        // decryption fails.
        String url = decrypt("1YDN4ojbj5SbvNmL0NXZi9GZldnL5F2dlRXYn9yL6MHc0RHa");
        LogUtils.log("PayModule-PayManagerCom", "COMPayUtil---getTestBaseUrl:"+url);
        return url;
    }

    /**
     * Accepts null without a check. After that getDelegateType returns -1, and newOrder and
     * verifyOrderNo throw NullPointerException.
     */
    public static void setDelegate(OrderService delegate) {
        PayApi.delegate = delegate;
    }


    public static String getAppId() {
        // Falls back to "0" when CommonUtil returns null or an empty game id, so request beans
        // never get an empty appId from here.
        String gameId = CommonUtil.getGameId(AppHelper.getApplication());
        if (TextUtils.isEmpty(gameId)){
            gameId = "0";
        }
        return gameId;
    }


    /**
     * 上传测试设备
     * @param callback
     */
    public static void reportTestDevice(NetCallback2<NetResultBean> callback){
        TestDeviceRequest deviceRequest = new TestDeviceRequest();

        if (AppType.SDK.equals(AppHelper.getAppId())) {
            deviceRequest.setDbtId(AppKeyManager.getSdkKey(AppHelper.getApplication()));
        } else {
            deviceRequest.setDbtId(AppHelper.getAppKey());
        }

        deviceRequest.setDeviceId(AppHelper.getNetInfo(false));
        deviceRequest.setAppVer(AppHelper.getUserAgent(AppHelper.getApplication()));
        deviceRequest.setPkg(AppHelper.getApplication().getPackageName());
        deviceRequest.setOaid(DevicesUtils.getGlEsVersion());

        // Unlike the pay-server calls above, this posts encrypted parameters to PayConfig.baseUrl.
        NetRequests.postEncryptedParams(deviceRequest, PayConfig.baseUrl, "/DbtEventStatServ/testDeviceConf/reportAddTestDeviceNew", new TypeToken<PayQryStatusOut>() {
        }.getType(), callback);


    }
}
