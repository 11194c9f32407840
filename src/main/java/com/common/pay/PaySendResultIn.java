/*
 * Request body for the delivery status report, with eight string fields set through setters and no
 * getters. Its orderNo, status, platOrderNo, resMsg and receipt line up with what paySucceed
 * passes to PayApi.upSendStatus: the order number, "1", the store order id, "success" and the
 * purchase token.
 */
package com.common.pay;

/**
 * 发货状态上报请求
 */
public class PaySendResultIn {
    private String dbtId;
    private String appId;
    private String orderNo;
    private String status;
    private String platOrderNo;
    private String finishDate;
    private String resMsg;
    private String receipt;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
