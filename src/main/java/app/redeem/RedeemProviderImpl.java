/*
 * Redeem-code service calls. Each method builds its own parameters and hands them, with a method
 * name, to send. send adds the app key and device id, posts to the pay server's base address plus
 * the redeem path and method, and passes the code and message unchanged first to the game's
 * CallbackDispatcher method and then to the caller's callback.
 */
package app.redeem;

import com.common.common.AppHelper;
import com.common.common.utils.LogUtils;
import com.common.route.redeem.RedeemCallback;
import com.common.route.redeem.RedeemProvider;

import app.netutil.NetHelper;
import game.callback.CallbackDispatcher;
import netconfig.PayConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换码：每次调用的参数发到兑换码服务，结果（或失败）交给游戏（CallbackDispatcher）和调用方的回调。
 */
public class RedeemProviderImpl implements RedeemProvider {

    private static final String TAG = "RedeemProviderImpl";
    private static final String PATH = "/PayServer/redeem/";

    @Override
    public void redeemGetAllInfo(RedeemCallback response) {
        // getAllInfo has no parameters of its own, but the map must still be mutable because send
        // adds the identity fields to it.
        send("getAllInfo", new HashMap<>(), response, CallbackDispatcher.getInstance()::redeemGetAllInfoCallback);
    }

    @Override
    public void redeemOffCode(String group, String officalCode, RedeemCallback response) {
        Map<String, Object> params = new HashMap<>();
        params.put("group", group);
        // The argument arrives as officalCode but is sent under the key officialCode.
        params.put("officialCode", officalCode);
        send("offCode", params, response, CallbackDispatcher.getInstance()::onRedeemOffCode);
    }

    @Override
    public void redeemVerifyCode(String groupCode, RedeemCallback response) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupCode", groupCode);
        send("verifyCode", params, response, CallbackDispatcher.getInstance()::redeemVerifyCodeCallback);
    }

    @Override
    public void redeemGetCode(String redeemCode, RedeemCallback response) {
        Map<String, Object> params = new HashMap<>();
        params.put("redeemCode", redeemCode);
        send("getCode", params, response, CallbackDispatcher.getInstance()::redeemGetCodeCallback);
    }

    private void send(final String method, Map<String, Object> params, final RedeemCallback response, final RedeemCallback game) {
        // These two keys are added to every request, so a caller value under dbtId or deviceId
        // would be replaced.
        params.put("dbtId", AppHelper.getAppKey());
        params.put("deviceId", AppHelper.getNetInfo(false));
        // PayConfig.baseUrl is read at send time, so the address follows its current value.
        NetHelper.sendForData(params, PayConfig.baseUrl + PATH + method, (code, msg) -> {
            LogUtils.debug(TAG, method + "---code:" + code + ",msg:" + msg);
            // Unlike the ranking calls, the code is passed on as received, without parsing.
            game.onResult(code, msg);
            if (response != null) {
                response.onResult(code, msg);
            }
        });
    }
}
