/*
 * Adds the gift data to the result fields inherited from NetResultBean; data has only a getter.
 */
package com.common.common.givengift.bean;

import com.common.pay.NetResultBean;

/**
 * 赠送礼物查询结果。
 */
public class PayQryGivenGiftOut extends NetResultBean {
    private GivenGiftData data;

    public GivenGiftData getData() {
        return data;
    }
}
