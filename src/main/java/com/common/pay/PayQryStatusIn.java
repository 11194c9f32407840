/*
 * Request body for the status query, with orderNos as one string, matching the single string that
 * queryPendingOrders passes to PayApi.queryPayStatus.
 */
package com.common.pay;

/**
 * 订单状态查询请求
 */
public class PayQryStatusIn {
    private String dbtId;
    private String appId;
    private String orderNos;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }
}
