/*
 * Request body for reporting a store payment result: eighteen fields written through setters, with
 * no getters in the class.
 */
package com.common.pay;

/**
 * 支付结果上报请求
 */
public class PayUpResultIn {
    private String dbtId;
    /**
     * PayManagerCom's upPayResult calls pass an order number, "1" or "0", the store order id, a
     * message and the purchase token, followed by the price, currency, order type and quantity;
     * these fields have the matching types.
     */
    private String orderNo;
    private String payStatus;
    private String payDate;
    private String platOrderNo;
    private String resMsg;
    private String receipt;
    /**
     * A float, like getProductPrice, which returns 0 for a sku not cached in this process.
     */
    private float amount;
    private String currency;
    /**
     * prodNum is an int while orderType is text; PayManagerCom passes quantity 1 and
     * String.valueOf(1) for the consumable type.
     */
    private int prodNum;
    private String orderType;
    private String appVer;
    private String deviceId;
    private String userId;
    private String chnl;
    private String osVer;
    private String lang;
    private String payChnl;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProdNum(int prodNum) {
        this.prodNum = prodNum;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPayChnl(String payChnl) {
        this.payChnl = payChnl;
    }
}
