/*
 * Holds the code and message of a server reply, as plain getters and setters.
 */
package com.common.pay;

/**
 * 服务器返回的基础结构：{code, msg}
 */
public class NetResultBean {
    private String code;

    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
