/*
 * Request body for creating an order: thirty fields, each written only through its setter, with
 * toString as the only member here that reads them back. amount is a float, matching the float
 * price PayManagerCom.pay receives; every other field is a String.
 */
package com.common.pay;

/**
 * 创建订单请求
 */
public class PayNewOrderIn {
    private String dbtId;
    private String gameId;
    private String appVer;
    private String pkg;
    private String chnl;
    private String model;
    private String osVer;
    private String deviceId;
    private String userId;
    private String lang;
    private String prodId;
    private String prodName;
    private String body;
    /**
     * Held as a float, so toString prints a price such as 0.99 as 0.99, but the value carries
     * float precision.
     */
    private float amount;
    private String payChnl;
    private String instVer;
    private String androidId;
    /**
     * PayManagerCom labels the platform key it returns from getPlatKeyStatic as ext1.
     */
    private String ext1;
    private String ext2;
    private String chnlFlag;
    private String chnlCountry;
    private String chnlAb;
    private String chnlAzb;
    private String gaid;
    private String afid;
    private String oaid;
    private String adid;
    private String chnl2Flag;
    /**
     * PayManagerCom.pay forwards the game's businessInfo to PayApi.newOrder and also saves it per
     * order in preferences.
     */
    private String bizInfo;
    private String ext3;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setPayChnl(String payChnl) {
        this.payChnl = payChnl;
    }

    public void setInstVer(String instVer) {
        this.instVer = instVer;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setChnlFlag(String chnlFlag) {
        this.chnlFlag = chnlFlag;
    }

    public void setChnlCountry(String chnlCountry) {
        this.chnlCountry = chnlCountry;
    }

    public void setChnlAb(String chnlAb) {
        this.chnlAb = chnlAb;
    }

    public void setChnlAzb(String chnlAzb) {
        this.chnlAzb = chnlAzb;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setAfid(String afid) {
        this.afid = afid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setChnl2Flag(String chnl2Flag) {
        this.chnl2Flag = chnl2Flag;
    }

    public void setBizInfo(String bizInfo) {
        this.bizInfo = bizInfo;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field in declaration order. Strings are single-quoted,
        // so a null field prints as 'null', while amount is unquoted, for example
        // prodId='gem_100', amount=0.99. The output includes deviceId and androidId.
        return "PayNewOrderIn{"
                + "dbtId='" + dbtId + '\''
                + ", gameId='" + gameId + '\''
                + ", appVer='" + appVer + '\''
                + ", pkg='" + pkg + '\''
                + ", chnl='" + chnl + '\''
                + ", model='" + model + '\''
                + ", osVer='" + osVer + '\''
                + ", deviceId='" + deviceId + '\''
                + ", userId='" + userId + '\''
                + ", lang='" + lang + '\''
                + ", prodId='" + prodId + '\''
                + ", prodName='" + prodName + '\''
                + ", body='" + body + '\''
                + ", amount=" + amount
                + ", payChnl='" + payChnl + '\''
                + ", instVer='" + instVer + '\''
                + ", androidId='" + androidId + '\''
                + ", ext1='" + ext1 + '\''
                + ", ext2='" + ext2 + '\''
                + ", chnlFlag='" + chnlFlag + '\''
                + ", chnlCountry='" + chnlCountry + '\''
                + ", chnlAb='" + chnlAb + '\''
                + ", chnlAzb='" + chnlAzb + '\''
                + ", gaid='" + gaid + '\''
                + ", afid='" + afid + '\''
                + ", oaid='" + oaid + '\''
                + ", adid='" + adid + '\''
                + ", chnl2Flag='" + chnl2Flag + '\''
                + ", bizInfo='" + bizInfo + '\''
                + ", ext3='" + ext3 + '\''
                + '}';
    }
}
