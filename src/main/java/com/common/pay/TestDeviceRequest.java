/*
 * Holds the test-device report request as five strings, each set through its own setter; the class
 * has no getters, so nothing in it reads them back.
 */
package com.common.pay;

/**
 * 测试设备上报请求
 */
public class TestDeviceRequest {
    private String dbtId;
    private String deviceId;
    private String appVer;
    private String pkg;
    private String oaid;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
