/*
 * Talks to a remote pay server to open and confirm purchases. createOrder gathers app, device,
 * channel and ad identifiers from global helpers and adds the caller's product details. It posts
 * them to the new-order endpoint, and the server's answer arrives through the supplied
 * NetCallback2. verifyOrder packs the platform order token and receipt data into a VerifyOrderIn
 * and hands it to VerifyRetryNetUtil on the UI thread, which reports back through the PayCallback.
 * Neither method returns a result directly; both rely on AppHelper already holding an application
 * and a current context.
 */
package pay.order;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.AppHelper;
import com.common.common.utils.LogUtils;
import com.common.common.AppType;
import com.common.common.ConfigHelper;
import com.common.common.OnlineConfig;
import com.common.common.net.NetworkManager;
import com.common.common.utils.AdIdUtils;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.pay.NetCallback2;
import com.common.pay.NetRequests;
import com.common.pay.PayApi;
import com.common.pay.PayCallback;
import com.common.pay.PayManagerCom;
import com.common.pay.PayNewOrderIn;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.VerifyOrderIn;
import com.common.pay.VerifyRetryNetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import torrotra.CommonParamsHolder;

public class ComOrderService implements OrderService {

    private static final String TAG = "PayModule-IPayExperience";

    @Override
    public void createOrder(Context context, String productId, String productName, String productDesc, float price, String orderFlag, String payMode, String business, NetCallback2<PayNewOrderOut> netCallback2) {
        PayNewOrderIn payNewOrderIn = new PayNewOrderIn();
        // The dbtId source depends on the app type: SDK builds read it through AppKeyManager, any
        // other build uses the app key.
        if (AppType.SDK.equals(AppHelper.getAppId()))
            payNewOrderIn.setDbtId(AppKeyManager.getDbtId(AppHelper.getApplication()));
        else
            payNewOrderIn.setDbtId(AppHelper.getAppKey());
        payNewOrderIn.setGameId(PayApi.getAppId());
        payNewOrderIn.setAppVer(AppHelper.getUserAgent(AppHelper.getApplication()));
        payNewOrderIn.setPkg(AppHelper.getApplication().getPackageName());
        payNewOrderIn.setChnl(AppHelper.getChannelId());
        payNewOrderIn.setModel(AppHelper.getSimSerial());
        payNewOrderIn.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        payNewOrderIn.setDeviceId(AppHelper.getNetInfo(false));
        payNewOrderIn.setUserId(PayApi.getUserId(context));
        payNewOrderIn.setLang(LocaleUtils.getInstance().getLanguageTag(AppHelper.getApplication()));
        payNewOrderIn.setProdId(productId);
        payNewOrderIn.setProdName(productName);
        payNewOrderIn.setBody(productDesc);
        payNewOrderIn.setAmount(price);
        payNewOrderIn.setPayChnl(orderFlag);
        payNewOrderIn.setInstVer(OnlineConfig.getInstallVersion(AppHelper.getApplication()));
        payNewOrderIn.setAndroidId(AppHelper.getDeviceName());
        payNewOrderIn.setExt1(PayManagerCom.getPlatKeyStatic());
        payNewOrderIn.setExt2(payMode);
        payNewOrderIn.setChnlFlag(ChannelHelper.getInstance().getChannelFlag());
        payNewOrderIn.setChnlCountry(ChannelHelper.getInstance().getChannelCountry());
        payNewOrderIn.setChnlAb(ChannelHelper.getInstance().getChannelAb());
        payNewOrderIn.setChnlAzb(ChannelHelper.getInstance().getChannelAzb());
        payNewOrderIn.setGaid(AdIdUtils.getInstance().getGaid());
        payNewOrderIn.setAfid(AppKeyManager.getAfid(context));
        payNewOrderIn.setOaid(DevicesUtils.getGlEsVersion());
        payNewOrderIn.setAdid(CommonUtil.getDauAppId());
        payNewOrderIn.setChnl2Flag(ChannelHelper.getInstance().getChannel2Flag());
        LogUtils.log(TAG, "businessInfo : " + business);
        // URLEncoder.encode throws NullPointerException for a null business string. The catch
        // swallows that and leaves bizInfo unset, and the order is still sent.
        try {
            payNewOrderIn.setBizInfo(URLEncoder.encode(business, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // ext3 carries game context as URL-encoded JSON. Null or empty names become empty
            // strings so those keys are present, while modelLevel is stored as returned.
            Map<String, Object> ext3 = new HashMap<>();
            ext3.put("mainGameName", TextUtils.isEmpty(CommonParamsHolder.getInstance().getMainGameName()) ? "" : CommonParamsHolder.getInstance().getMainGameName());
            ext3.put("gameName", TextUtils.isEmpty(CommonParamsHolder.getInstance().getGameName()) ? "" : CommonParamsHolder.getInstance().getGameName());
            ext3.put("modelName", TextUtils.isEmpty(CommonParamsHolder.getInstance().getModeName()) ? "" : CommonParamsHolder.getInstance().getModeName());
            ext3.put("modelLevel", CommonParamsHolder.getInstance().getGameLevel());
            payNewOrderIn.setExt3(URLEncoder.encode(new Gson().toJson(ext3), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.log(TAG, "newOrder params : " + payNewOrderIn);

        // The outcome reaches the caller only through netCallback2. The values "2.2" and "apiVer"
        // are passed to postWithHeaderParams alongside the request body.
        NetRequests.postWithHeaderParams(payNewOrderIn,
                "https://pay.example:8609",
                "/PayServer/pay/v2/newOrder.do",
                new TypeToken<PayNewOrderOut>() {
                }.getType(),
                "2.2",
                "apiVer",
                netCallback2);
    }

    @Override
    public void verifyOrder(String chnl, String orderNo, String orderToken, String productId, int productReplaceType, String businessInfo, int num, String userId, PayCallback<PayVerifyOrderNoResponse> callback) {
        LogUtils.log(TAG, "COMPayUtil---verifyOrder");
        // orderToken is sent as the platform order number and businessInfo as the credentials.
        VerifyOrderIn verifyOrderIn = new VerifyOrderIn();
        verifyOrderIn.setChnl(chnl);
        verifyOrderIn.setOrderNo(orderNo);
        verifyOrderIn.setPlatOrderNo(orderToken);
        verifyOrderIn.setQuantity(num);
        verifyOrderIn.setProductId(productId);
        verifyOrderIn.setOrderType(productReplaceType);
        verifyOrderIn.setCredentials(businessInfo);
        verifyOrderIn.setPkgName(AppHelper.getApplication().getPackageName());
        verifyOrderIn.setGroup(NetworkManager.getInstance().getGroup());
        verifyOrderIn.setUserId(userId);
        // Only channels whose name contains "huawei" get a clientId, read via ConfigHelper; a null
        // or empty chnl skips this.
        if (!TextUtils.isEmpty(chnl) && chnl.contains("huawei")) {
            verifyOrderIn.setClientId(ConfigHelper.getConfigValue("HUAWEI_APP_ID", "huawei_app_id", "HUAWEI_APP_ID"));
        }
        // Precondition: the context held by AppHelper must be an Activity, or this cast throws
        // ClassCastException before any request is made.
        Activity activity = (Activity) AppHelper.getInstance().getContext();
        // The retrying request is started from the UI thread, and the caller's callback is passed
        // to it unchanged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VerifyRetryNetUtil.getInstance().postDelay(verifyOrderIn,
                        "https://pay.example:8609",
                        "/PayServer/payAuth/OrderToVerify",
                        new TypeToken<PayVerifyOrderNoResponse>() {
                        }.getType(),
                        10,callback
                );
            }
        });
    }
}
