/*
 * Configuration of one ad slot and the shared base of the banner, interstitial, splash, video and
 * icon configs. It holds the slot's identity, its platform lists for waterfall and bidding, timing
 * and frequency limits, and price filters as public fields, with no logic.
 */
package adconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个广告位的配置，由 AdzConfigLoader 填充
 */
public class AdzConfig2 {
    public String adzId;
    public int adzType;
    public String adzCode;
    public String AdType;
    public int adzUnionType;
    public String adzUnionIdVals;
    /**
     * These list and map fields start empty, so a slot given no platforms reads as empty rather
     * than null unless a null is assigned.
     */
    public List<AdPlatConfig> adPlatDistribConfigs = new ArrayList<>();
    public List<AdPlatConfig> outAdPlatDistribConfigs = new ArrayList<>();
    public List<BidConfig> bidPlatVirIds = new ArrayList<>();
    public double bidTimeOut;
    public double reqOutTime;
    public double skipOutTime;
    public double reqInterTime;
    public int showOutTime;
    public String timesLimit;
    public double timeLimit;
    public double spaceTime;
    public float delayTime;
    public float dayDelayTime;
    public double interOtherItst;
    public List<String> ecpmLevels = new ArrayList<>();
    /**
     * Keyed by the platform keys that AdPlatNames maps platform names to.
     */
    public HashMap<String, PriceLimitConfig> priceFilterMap = new HashMap<>();
    public Map<String, String> customParams = new HashMap<>();
    public double floorPrice;
    public int groupType;
    public int reqOpzRule;
    public int setId;
    public int flowGroupId;
    public int rotaId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    public int admobMediationAutoInit;
    public String amazonIds;
    public int timesShow;
    public double resetPeriod;

    public AdzConfig2() {
    }

    public AdzConfig2(int adzType, String adzCode) {
        this.adzType = adzType;
        this.adzCode = adzCode;
    }
}
