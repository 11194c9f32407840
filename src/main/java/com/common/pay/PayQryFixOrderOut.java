package com.common.pay;

import java.util.List;
import java.util.Map;

/**
 * 修复订单查询返回：data 为 {orderNo, prodId, quantity, ...} 列表
 */
public class PayQryFixOrderOut extends NetResultBean {
    /**
     * Null or empty means nothing to resend.
     */
    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }
}
