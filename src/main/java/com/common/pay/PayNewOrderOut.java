/*
 * Create-order response; PayManagerCom.pay reads orderNo and uses it as the local row key and the
 * billing profile id.
 */
package com.common.pay;

/**
 * 创建订单返回：订单号与订单签名
 */
public class PayNewOrderOut extends NetResultBean {
    private String orderNo;

    private String orderSign;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }
}
