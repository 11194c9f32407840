/*
 * Holds the order-check request as nine strings and two ints, each set through its own setter. It
 * implements Serializable so the whole object can be put into a Bundle when the check is retried.
 */
package com.common.pay;

import java.io.Serializable;

/**
 * 订单校验请求（重试时放入 Bundle，须可序列化）
 */
public class VerifyOrderIn implements Serializable {
    /**
     * Any new field must itself be serializable, or writing the object into a Bundle fails at run
     * time.
     */
    private String chnl;
    private String orderNo;
    private String platOrderNo;
    /**
     * quantity and orderType are ints, so they stay 0 when never set; the string fields stay null.
     */
    private int quantity;
    private String productId;
    private int orderType;
    private String credentials;
    private String pkgName;
    private String group;
    private String userId;
    private String clientId;

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
