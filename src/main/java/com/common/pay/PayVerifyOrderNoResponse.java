/*
 * Wraps the order-check reply; data and its newestThirdOrderNo are only read here, and nothing in
 * this class sets them.
 */
package com.common.pay;

/**
 * 订单校验返回
 */
public class PayVerifyOrderNoResponse extends NetResultBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String newestThirdOrderNo;

        public String getNewestThirdOrderNo() {
            return newestThirdOrderNo;
        }
    }
}
