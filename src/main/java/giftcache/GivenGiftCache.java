package giftcache;

import android.text.TextUtils;

import com.common.common.utils.PreferenceHelper;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * 赠送礼物的本地记录：最近一次查询结果，以及已发放的订单号（逗号分隔）。
 */
public class GivenGiftCache {
    private static final String KEY_LAST_QUERY = "given_gift_last_query";
    private static final String KEY_SENT = "given_gift_sent_orders";

    public static void store(List<Map<String, Object>> gifts) {
        PreferenceHelper.getInstance().putString(KEY_LAST_QUERY, new Gson().toJson(gifts));
    }

    public static void markSent(String orderNo) {
        String sent = PreferenceHelper.getInstance().getString(KEY_SENT, "");
        PreferenceHelper.getInstance().putString(KEY_SENT, TextUtils.isEmpty(sent) ? orderNo : sent + "," + orderNo);
    }
}
