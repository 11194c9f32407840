/*
 * One bidding platform of a slot, with its own request interval, share and limits; unlike
 * AdPlatConfig it keeps floorPrice and rate as text.
 */
package adconfig;

import gson.config.bean.local.VirIds;
import java.util.List;

/**
 * 竞价平台配置（AdzConfig2.bidPlatVirIds 的元素）
 */
public class BidConfig {
    public int platformId;
    public int adzType;
    public String adIdVals;
    public int adzPlat;
    public String floorPrice;
    public int materialType;
    public int openRtb;
    public int platType;
    public List<VirIds> platVirIds;
    public String rate;
    public double reqInter;
    public double sharePercent;
    public int showTimeOut;
    public String timesLimit;
}
