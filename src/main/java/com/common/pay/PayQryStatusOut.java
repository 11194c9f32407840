/*
 * Status query response; queryPendingOrders reads each data entry's orderNo and status keys.
 */
package com.common.pay;

import java.util.List;
import java.util.Map;

/**
 * 订单状态查询返回：data 为 {orderNo, status} 列表
 */
public class PayQryStatusOut extends NetResultBean {
    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }
}
