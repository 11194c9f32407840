/*
 * Runs the order flow without a server-issued order. createOrder builds and signs the order number
 * on the device, while verifyOrder sends one purchase record to the v3 purchaseOrder endpoint.
 * That record combines order and product details with four JSON strings built by helper methods
 * for channel, device, extra and credential data. Price, name and pay channel are looked up from
 * PayManagerCom by product id. Extra fields stored under the order number in shared preferences
 * are read back during verification. Both methods report through their callbacks, which may be
 * null.
 */
package pay.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.onlineconfig.OnlineConfigManager;

import com.common.common.AppType;
import com.common.common.AppHelper;
import com.common.common.utils.LogUtils;
import com.common.common.Channel;
import com.common.common.utils.AdIdUtils;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.OnlineConfig;
import com.common.common.net.NetworkManager;
import com.common.pay.NetCallback2;
import com.common.pay.PayApi;
import com.common.pay.PayCallback;
import com.common.pay.PayManagerCom;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.PayVerifyRetry;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import security.OrderSigner;
import torrotra.CommonParamsHolder;

public class DefaultOrderService implements OrderService {

    private static final String TAG = "PayModule-IPayExperience";

    @Override
    public void createOrder(Context context, String productId, String productName, String productDesc, float price, String orderFlag, String payMode, String bizInfo, final NetCallback2<PayNewOrderOut> netCallback2) {
        // Completes synchronously with no network call: onSuccess runs before createOrder returns,
        // carrying only orderNo and orderSign. With a null callback the number is built and not
        // delivered.
        PayNewOrderOut newOrderOut = new PayNewOrderOut();
        String orderNo = generateOrderNo();
        String orderSign = sign(orderNo);
        newOrderOut.setOrderNo(orderNo);
        newOrderOut.setOrderSign(orderSign);
        if (netCallback2 != null) netCallback2.onSuccess(newOrderOut);
    }

    @Override
    public void verifyOrder(String chnl, String orderNo, String orderToken, String productId, int productReplaceType, String businessInfo, int num, String userId, PayCallback<PayVerifyOrderNoResponse> callback) {
        // Parameters are sent as a flat map. payStatus is fixed at 20 and currency at CNY, and the
        // same orderNo fills both orderNo and linkedOrderNo.
        Map<String, Object> params = new HashMap<>();
        params.put("apiVer", "3.0");
        params.put("prodId", productId);
        params.put("currency", "CNY");
        params.put("prodNum", num);
        params.put("prodType", productType(productReplaceType));
        params.put("payStatus", 20);
        params.put("orderNo", orderNo);
        params.put("linkedOrderNo", orderNo);
        params.put("thirdOrderNo", orderToken);
        params.put("pkg", AppHelper.getApplication().getPackageName());
        params.put("deviceId", AppHelper.getNetInfo(false));
        params.put("userId", PayApi.getUserId(AppHelper.getApplication()));
        params.put("amount", PayManagerCom.getInstance().getProductPrice(productId));
        params.put("payChnl", PayManagerCom.getInstance().getPayChannel(productId));
        params.put("prodName", PayManagerCom.getInstance().getProductName(productId));
        if (AppType.SDK.equals(AppHelper.getAppId()))
            params.put("dbtId", AppKeyManager.getDbtId(AppHelper.getApplication()));
        else
            params.put("dbtId", AppHelper.getAppKey());
        // Each of these four values is already serialized to a JSON string by its helper before
        // being put in the map.
        params.put("bizInfo", buildChannelInfo());
        params.put("userInfo", buildDeviceInfo());
        params.put("extInfo", buildExtInfo(orderNo));
        params.put("thirdInfo", buildCredentials(productId, businessInfo, userId));
        LogUtils.log(TAG, "verifyOrder params = " + params);
        // The inner callback logs the outcome and forwards it unchanged; a null caller callback
        // only suppresses the forwarding.
        new PayVerifyRetry().requestVerify("https://pay.example:8609", "/PayServer/api/v3/order/purchaseOrder", params, new PayCallback<PayVerifyOrderNoResponse>() {
            @Override
            public void onSuccess(PayVerifyOrderNoResponse data) {
                LogUtils.log(TAG, "verifyOrder onOrderSuccess--- " + "code = " + data.getCode() + ", msg = " + data.getMsg());
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                LogUtils.log(TAG, "verifyOrder onOrderFailed--- " + "code = " + code + ", errorMsg = " + errorMsg);
                if (callback != null) {
                    callback.onFailed(code, errorMsg);
                }
            }
        });
    }

    private String sign(String orderNo) {
        // String.getBytes uses the platform default charset; the all-digit numbers from
        // generateOrderNo encode the same in any ASCII-compatible charset.
        return OrderSigner.sign(orderNo.getBytes());
    }

    private String buildDeviceInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("model", AppHelper.getSimSerial());
        map.put("os", "1");
        map.put("androidId", AppHelper.getDeviceName());
        map.put("idfa", "");
        map.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        map.put("lang", LocaleUtils.getInstance().getLanguageTag(AppHelper.getApplication()));
        map.put("gaid", AdIdUtils.getInstance().getGaid());
        map.put("oaid", DevicesUtils.getGlEsVersion());
        return new Gson().toJson(map);
    }

    private Map<String, String> loadExtInfo(String orderNo) {
        // Returns an empty map when orderNo is empty, when nothing is stored under it, or when the
        // stored text fails to parse.
        if (!TextUtils.isEmpty(orderNo)) {
            SharedPreferences config = AppHelper.getApplication().getSharedPreferences("pay_module_ext_info", Context.MODE_PRIVATE);
            String extInfoStr = config.getString(orderNo, "");
            if (!TextUtils.isEmpty(extInfoStr)) {
                try {
                    return new Gson().fromJson(extInfoStr, Map.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new HashMap<>();
    }

    private String buildCredentials(String productId, String businessInfo, String userId) {
        Map<String, String> map = new HashMap<>();
        String payChannel = PayManagerCom.getInstance().getPayChannel(productId);
        // Google purchases send the purchase data as credentials plus the network group, and
        // Amazon purchases send userId and the receipt id. Any other channel yields an empty JSON
        // object, "{}".
        if (TextUtils.equals("google", PayManagerCom.getInstance().getPayChannel(productId))) {
            map.put("credentials", businessInfo);
            map.put("group", NetworkManager.getInstance().getGroup());
        } else if (TextUtils.equals(Channel.AMAZON.getChannel(), payChannel)) {
            map.put("userId", userId);
            map.put("receiptId", businessInfo);
        }
        return new Gson().toJson(map);
    }

    private String generateOrderNo() {
        Calendar calendar = Calendar.getInstance();
        // Prefers the time from OnlineConfigManager. When it returns 0, the device time from
        // Calendar.getInstance is kept.
        long currentTimeMillis = OnlineConfigManager.getInstance().getServerTime();
        if (currentTimeMillis != 0)
            calendar.setTimeInMillis(currentTimeMillis);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);
        // Two random values in 0 to 9999 are appended, making it unlikely that two orders created
        // in the same millisecond share a number.
        Random random = new Random();
        Random random2 = new Random();
        int randomNumber1 = random.nextInt(10000);
        int randomNumber2 = random2.nextInt(10000);
        // Produces 25 digits: year (4); month, day, hour, minute and second (2 each); millisecond
        // (3); then the two randoms padded to 4 each. Random values 42 and 7 end the number with
        // 00420007.
        return String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d%03d%04d%04d", year, month, day, hour, minute, second, millisecond, randomNumber1, randomNumber2);
    }

    /**
     * Maps productReplaceType to prodType: 1 gives 20, 2 gives 10, 3 gives 30, and any other value
     * falls back to 20.
     */
    private int productType(int productReplaceType) {
        if (productReplaceType == 1) {
            return 20;
        } else if (productReplaceType == 2) {
            return 10;
        } else if (productReplaceType == 3) {
            return 30;
        } else {
            return 20;
        }
    }

    private String buildChannelInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", PayApi.getAppId());
        map.put("appVer", AppHelper.getUserAgent(AppHelper.getApplication()));
        map.put("instVer", OnlineConfig.getInstallVersion(AppHelper.getApplication()));
        map.put("chnlFlag", ChannelHelper.getInstance().getChannelFlag());
        map.put("chnlCountry", ChannelHelper.getInstance().getChannelCountry());
        map.put("chnlAb", ChannelHelper.getInstance().getChannelAb());
        map.put("chnlAzb", ChannelHelper.getInstance().getChannelAzb());
        map.put("afid", AppKeyManager.getAfid(AppHelper.getApplication()));
        map.put("adid", CommonUtil.getDauAppId());
        map.put("chnl", AppHelper.getChannelId());
        return new Gson().toJson(map);
    }

    private String buildExtInfo(String orderNo) {
        // Fields stored for this order number supply ext2 and bizInfo; missing or empty ones are
        // sent as empty strings.
        Map<String, String> remoteMap = loadExtInfo(orderNo);
        String ext2 = remoteMap.get("ext2");
        String businessInfo = remoteMap.get("businessInfo");
        if (TextUtils.isEmpty(ext2)) {
            ext2 = "";
        }
        if (TextUtils.isEmpty(businessInfo)) {
            businessInfo = "";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("ext1", PayManagerCom.getPlatKeyStatic());
        map.put("ext2", ext2);
        // Holds the same game context as ComOrderService's ext3, but here the JSON goes into the
        // map as a plain string without URL encoding.
        Map<String, Object> ext3 = new HashMap<>();
        ext3.put("mainGameName", TextUtils.isEmpty(CommonParamsHolder.getInstance().getMainGameName()) ? "" : CommonParamsHolder.getInstance().getMainGameName());
        ext3.put("gameName", TextUtils.isEmpty(CommonParamsHolder.getInstance().getGameName()) ? "" : CommonParamsHolder.getInstance().getGameName());
        ext3.put("modelName", TextUtils.isEmpty(CommonParamsHolder.getInstance().getModeName()) ? "" : CommonParamsHolder.getInstance().getModeName());
        ext3.put("modelLevel", CommonParamsHolder.getInstance().getGameLevel());
        map.put("ext3", new Gson().toJson(ext3));
        map.put("bizInfo", businessInfo);
        return new Gson().toJson(map);
    }
}
