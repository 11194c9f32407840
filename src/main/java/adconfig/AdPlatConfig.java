/*
 * One platform's entry inside an ad slot, as held in AdzConfig2's adPlatDistribConfigs and
 * outAdPlatDistribConfigs lists. It holds the platform's ids, share, priority, price and limits as
 * plain public fields, with no logic.
 */
package adconfig;

import gson.config.bean.local.VirIds;
import java.util.List;

/**
 * 广告位内一个平台的配置
 */
public class AdPlatConfig {
    public int platId;
    public String adIdVals;
    public double percent;
    public int priority;
    public int groupId;
    public double price;
    public double rate;
    public double reqInter;
    public String timesLimit;
    public int showOutTime;
    public double sharePercent;
    public int platType;
    public int adzPlat;
    public List<VirIds> admobPlatVirIds;
    public double maxReqFailTimes;
    public int rotaTimeout;
    public int clsbtnPosition;
    public String clsbtnSize;
    public int ensure;
    public int floorBidGroup;
    public int initBidGroup;
}
