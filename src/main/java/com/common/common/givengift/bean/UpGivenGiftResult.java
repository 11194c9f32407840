/*
 * Report item carrying only a gift order id, set through its single setter.
 */
package com.common.common.givengift.bean;

/**
 * 已发放礼物的上报项。
 */
public class UpGivenGiftResult {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
