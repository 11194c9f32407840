/*
 * Fetches gifts granted to this app and device from the pay server, and reports back which gift
 * orders were delivered. getQryGivenGift sends its request only when the "given_gift" online
 * config is 1 and this instance has not yet completed a query with a callback. It maps each
 * returned gift into an orderNo/prodId/quantity map, stores the list in GivenGiftCache and hands
 * it to the callback; a disabled config, an earlier query or a failed request give the callback an
 * empty list. upSendGivenGiftResult marks comma-separated order numbers as sent in the cache, then
 * posts them. Both requests identify the app by dbtId and the device by getNetInfo(false).
 */
package app.appsflyer;

import android.text.TextUtils;

import com.common.common.AppHelper;
import com.common.common.AppType;
import com.common.common.OnlineConfig;
import com.common.common.givengift.bean.GivenGift;
import com.common.common.givengift.bean.GivenGiftData;
import com.common.common.givengift.bean.PayQryGivenGiftOut;
import com.common.common.givengift.bean.UpGivenGiftResult;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PriceFormatUtils;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;
import com.google.gson.reflect.TypeToken;

import app.announcement.ResultCallback;
import app.netutil.NetHelper;
import giftcache.GivenGiftCache;
import response.UpGivenGiftOut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GivenGiftProviderImpl implements GivenGiftProvider {

    private String logTag = "GivenGiftProviderImp";
    private static String qryGivenGiftPath = "/PayServer/givenGift/qryGivenGift";
    private static String upSendResultPath = "/PayServer/givenGift/upSendGivenGiftResult";
    private static String givenGiftConfigKey = "given_gift";

    /**
     * Per-instance flag that turns later getQryGivenGift calls into an immediate empty callback
     * once a query has succeeded with a callback.
     */
    private boolean hasQueried = false;


    @Override
    public void getQryGivenGift(GetGivenGiftCallback callback) {
        // A missing or non-numeric config value parses as 0. Only exactly 1 enables the query, so
        // "1" enables it and "2" does not.
        boolean haveGivenGift = PriceFormatUtils.parseInt(
                OnlineConfig.getOnlineConfigParams(givenGiftConfigKey), 0)
                == 1;

        LogUtils.debug(logTag, "getQryGivenGift: haveGivenGift = " + haveGivenGift +
                ", queryGivenGift = " + hasQueried);

        // 没有查询过时并且配置已经开启时才去请求
        if (!hasQueried && haveGivenGift) {
            Map<String, Object> params = new HashMap<>();
            // When the app id equals AppType.SDK, dbtId comes from AppKeyManager; otherwise the
            // app key is used.
            if (AppType.SDK.equals(AppHelper.getAppId())) {
                params.put("dbtId", AppKeyManager.getDbtId(AppHelper.getApplication()));
            } else {
                params.put("dbtId", AppHelper.getAppKey());
            }
            params.put("deviceId", AppHelper.getNetInfo(false));

            NetHelper.sendRequest(params, "https://api.example:8609" + qryGivenGiftPath, 1,
                    new TypeToken<PayQryGivenGiftOut>() {
                    }.getType(),
                    new ResultCallback<PayQryGivenGiftOut>() {
                        @Override
                        public void onSuccess(PayQryGivenGiftOut out) {
                            LogUtils.debug(logTag,
                                    "getQryGivenGift---onSuccess---code:" + out.getCode()
                                            + ",msg:" + out.getMsg());
                            List<Map<String, Object>> result = new ArrayList<>();

                            GivenGiftData giftData = out.getData();
                            if (giftData != null && giftData.getGiftList() != null) {
                                for (GivenGift giftItem : giftData.getGiftList()) {
                                    Map<String, Object> data = new HashMap<>();

                                    data.put("orderNo", giftItem.getId());
                                    data.put("prodId", giftItem.getProdId());
                                    // The quantity is sent as text by concatenation, so a product
                                    // count of 3 becomes "3".
                                    data.put("quantity", "" + giftItem.getProdNum());

                                    result.add(data);
                                }
                            }

                            // The list is stored even when the response has no data and the list
                            // is empty, and this happens before the callback runs.
                            GivenGiftCache.store(result);

                            if (callback != null) {
                                // The flag is set only when a callback exists, so a success
                                // without a callback does not block later queries.
                                hasQueried = true;
                                LogUtils.debug(logTag, "getQryGivenGift result = " + result);
                                callback.onGivenGiftCallback(result);
                            }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            LogUtils.debug(logTag,
                                    "getQryGivenGift---onFailed---code:" + code + ",errorMsg:" + msg);
                            if (callback != null) {
                                callback.onGivenGiftCallback(new ArrayList<>());
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.onGivenGiftCallback(new ArrayList<>());
            }
        }
    }

    @Override
    public void upSendGivenGiftResult(String orderNo) {
        LogUtils.debug(logTag, "upSendGivenGiftResult: orderNO:" + orderNo);

        // A null or empty order number is logged and dropped, with no cache update and no request.
        if (TextUtils.isEmpty(orderNo)) {
            LogUtils.error(logTag, "upSendGivenGiftResult: empty orderNo !");
            return;
        }

        // Orders are marked as sent locally before the request, whatever its outcome.
        GivenGiftCache.markSent(orderNo);

        Map<String, Object> params = new HashMap<>();
        if (AppType.SDK.equals(AppHelper.getAppId())) {
            params.put("dbtId", AppKeyManager.getDbtId(AppHelper.getApplication()));
        } else {
            params.put("dbtId", AppHelper.getAppKey());
        }
        params.put("deviceId", AppHelper.getNetInfo(false));

        List<UpGivenGiftResult> resultList = new ArrayList<>();

        // Splits on commas, so "A1,B2" produces two results with ids "A1" and "B2", each reported
        // in one request.
        String[] orderNoArray = orderNo.split(",");
        for (String orderNoItem : orderNoArray) {
            UpGivenGiftResult result = new UpGivenGiftResult();
            result.setId(orderNoItem);
            resultList.add(result);
        }

        params.put("upSendGiftResList", resultList);

        NetHelper.sendRequest(params, "https://api.example:8609" + upSendResultPath, 1,
                new TypeToken<UpGivenGiftOut>() {
                }.getType(),
                new ResultCallback<UpGivenGiftOut>() {
                    // Both outcomes are only logged; nothing is retried and the cache mark is not
                    // reverted.
                    @Override
                    public void onSuccess(UpGivenGiftOut out) {
                        LogUtils.debug(logTag,
                                "upSendGivenGiftResult---onSuccess---code:" + out.getCode()
                                        + ",msg:" + out.getMsg());
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        LogUtils.debug(logTag,
                                "upSendGivenGiftResult---onFailed---code:" + code
                                        + ",errorMsg:" + errorMsg);
                    }
                });
    }
}
