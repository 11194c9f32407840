/*
 * Flat record of one aggregated sub-platform (virId) together with the slot, set, flow-group and
 * rotation ids and reserved strings it sits under. A sub-platform report can therefore carry its
 * whole placement; the class has fields only.
 */
package adconfig;

/**
 * 聚合子平台（virId）的配置，用于子平台上报
 */
public class AdsEventType {
    public String adzId;
    public int adzType;
    public String adzCode;
    public int adzUnionType;
    public int setId;
    public int flowGroupId;
    public int rotaId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    public String timesLimit;
    public int showTimeOut;
    public int platformId;
    public int pPlatId;
    public int adzPlat;
    public String virId;
    public int bidding;
}
