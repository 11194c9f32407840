/*
 * Single-method callback that delivers one response value of type T.
 */
package com.common.pay;

/**
 * 结果回调
 */
public interface ResultCallback<T> {
    void result(T response);
}
