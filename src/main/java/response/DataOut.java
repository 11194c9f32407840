/*
 * Response bean that adds a raw JSON data element to the shared result fields.
 */
package response;

import com.common.pay.NetResultBean;
import com.google.gson.JsonElement;

/**
 * 兑换码、排行榜接口的返回：{code, msg, data}，data 原样交给游戏。
 */
public class DataOut extends NetResultBean {
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
