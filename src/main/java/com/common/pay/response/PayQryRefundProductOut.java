/*
 * Wraps the refund-product query reply; getData returns the list field itself, null when it was
 * never set.
 */
package com.common.pay.response;

import com.common.pay.NetResultBean;

import java.util.List;
import java.util.Map;

/**
 * 待退款商品查询返回：data 为 {orderNo, prodId, quantity} 列表
 */
public class PayQryRefundProductOut extends NetResultBean {
    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }
}
