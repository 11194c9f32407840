/*
 * Read-only gift bean filled by deserialization: the order id, the product id and the count, with
 * getters only.
 */
package com.common.common.givengift.bean;

/**
 * 一条赠送礼物：id 为订单号，prodId 商品，prodNum 数量。
 */
public class GivenGift {
    private String id;
    private String prodId;
    private int prodNum;

    public String getId() {
        return id;
    }

    public String getProdId() {
        return prodId;
    }

    public int getProdNum() {
        return prodNum;
    }
}
