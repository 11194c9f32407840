/*
 * Request body for the fix-order query: seven string fields, each written through its setter. The
 * class has no getters, so nothing in it reads the values back.
 */
package com.common.pay;

/**
 * 修复订单查询请求
 */
public class PayQueryFixOrderIn {
    private String dbtId;
    private String appId;
    private String chnl;
    private String pkg;
    private String appVer;
    private String deviceId;
    private String userId;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
