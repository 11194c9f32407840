/*
 * Holds the order-repair result report as five strings (dbtId, appId, orderNo, result, failMsg),
 * each set through its own setter; no member of this class reads them back.
 */
package com.common.pay;

/**
 * 修复订单结果反馈请求
 */
public class UpPayResultIn {
    private String dbtId;
    private String appId;
    private String orderNo;
    private String result;
    private String failMsg;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
