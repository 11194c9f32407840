/*
 * Holds the parameters of one bid request as plain fields, with setters that return this so calls
 * can be chained, and matching getters. No setter checks or transforms its argument. The two
 * floor-price flags are the exception: their setters return nothing, so they cannot sit inside a
 * chain.
 */
package bidding2;

public class BidRequest {
    int instl; // 是否全屏,1:全屏，0：非全屏
    int materialType;
    /**
     * Of these strings only wfName has a default, the empty string; the others stay null until
     * set, so callers reading them must expect null.
     */
    String bidName, placementId, sdkVer, token, adzTag, wfName = "", impressionId, platId, appId;
    /**
     * Starts at 0 unless setAdzType is called.
     */
    int adzType = 0;
    long timestamp;
    String zKey;
    int openRtb;
    String idVal;
    /**
     * Without setBidFloor the floor is 0, with "USD" as its currency, so an unset request carries
     * no floor price.
     */
    double bidFloor = 0;
    String bidFloorCur = "USD";
    boolean s2sReturnFloorPrice = false;//是否开启S2S响应返回底价
    boolean bksReturnFloorPrice = false;//是否开启BKS响应返回底价

    /**
     * This setter and the next one return void, unlike the other setters, so they must be called
     * as separate statements.
     */
    public void setS2s_return_floor_price(boolean b) {
        s2sReturnFloorPrice = b;
    }

    public void setBks_return_floor_price(boolean b) {
        bksReturnFloorPrice = b;
    }

    /**
     * Both flags start false, so an untouched request asks for no floor price in either response.
     */
    public boolean isS2s_return_floor_price() {
        return s2sReturnFloorPrice;
    }

    public boolean isBks_return_floor_price() {
        return bksReturnFloorPrice;
    }


    /**
     * Each of these setters stores the value as given and returns this, so one expression can fill
     * several fields.
     */
    public BidRequest setIdVal(String idVal) {
        this.idVal = idVal;
        return this;
    }

    public BidRequest setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
        return this;
    }

    public BidRequest setBidFloorCur(String bidFloorCur) {
        this.bidFloorCur = bidFloorCur;
        return this;
    }

    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setOpenRtb(int openRtb) {
        this.openRtb = openRtb;
        return this;
    }

    public BidRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setImpressionId(String impressionId) {
        this.impressionId = impressionId;
        return this;
    }

    /**
     * Returns null until setzKey is called.
     */
    public String getzKey() {
        return zKey;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public String getAdzTag() {
        return adzTag;
    }

    public String getBidName() {
        return bidName;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public String getToken() {
        return token;
    }

    public String getWfName() {
        return wfName;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public String getPlatId() {
        return platId;
    }

    public String getAppId() {
        return appId;
    }

    public int getInstl() {
        return instl;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getAdzType() {
        return adzType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getOpenRtb() {
        return openRtb;
    }

    public String getIdVal() {
        return idVal;
    }

    public double getBidFloor() {
        return bidFloor;
    }

    public String getBidFloorCur() {
        return bidFloorCur;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setBidName(String bidName) {
        this.bidName = bidName;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setWfName(String wfName) {
        this.wfName = wfName;
        return this;
    }
}
