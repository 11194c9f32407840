/*
 * A local order record with public fields and a toString that prints every field, string values in
 * quotes. The price is a boxed Float, so it can be null and then prints as "null".
 */
package com.common.pay;

/**
 * 本地订单记录
 */
public class PayData {
    public String orderNum;

    public String productId;

    public Float productPrice;

    public String productDesc;

    public String userId;

    public String status;

    public String finishDate;

    public String extraInfo;

    public int functionType;

    public String functionId;

    @Override
    public String toString() {
        return "PayData{orderNum='" + orderNum + "', productId='" + productId + "', productPrice=" + productPrice
                + ", productDesc='" + productDesc + "', userId='" + userId + "', status='" + status
                + "', finishDate='" + finishDate + "', extraInfo='" + extraInfo + "', functionType=" + functionType
                + ", functionId='" + functionId + "'}";
    }
}
