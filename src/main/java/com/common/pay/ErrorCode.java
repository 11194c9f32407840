/*
 * Fixed failure codes for network requests, each with a short message shown alongside its code.
 */
package com.common.pay;

/**
 * 网络请求失败码：NET_ERR 为网络（传输）错误，SERVER_ERR 为服务器无返回内容。
 */
public enum ErrorCode {
    NET_ERR("-1", "网络错误"),
    SERVER_ERR("-2", "服务器错误");

    public final String code;

    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
