/*
 * Success-or-failure callback whose failures carry a string error code and message.
 */
package com.common.pay;

/**
 * 支付回调
 */
public interface PayCallback<T> {
    void onSuccess(T t);

    void onFailed(String errorCode, String errorMsg);
}
