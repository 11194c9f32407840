/*
 * Works out which placement id to report for child networks that win inside a bidding mediation
 * parent, and looks up those children's online configs. Lookups first try the per-adId map from
 * AdsSdkController.getVirIds and fall back to that controller's per-mediation child map (max,
 * ironsource or tradplus). A second, private map is filled by addPartnerPlat and read by
 * getVirIdsByName. setChildParam copies a chosen child config into a report parameter map. The
 * class is a lazily created singleton.
 */
package com.renronex.utils;

import android.text.TextUtils;

import adconfig.AdzConfig2;
import adconfig.AdsEventType;

import gson.config.bean.local.VirIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BiddingReportManager {

    private static BiddingReportManager instance;
    /**
     * Parent ids are compared both directly and after dividing by 100, so 859 and 85901 both count
     * as Max_Bidding_Platid.
     */
    public static final int Max_Bidding_Platid = 859;
    public static final int Helium_Bidding_Platid = 128;
    public static final int Ironsource_Bidding_Platid = 235;

    public static final String CHILD_NAME_MINTEGRAL = "mintegral";
    public static final String CHILD_NAME_GOOGLE_BIDDING = "google";
    public static final String CHILD_NAME_CHARTBOOST = "chartboost";

    public Map<String, String> amazonReportIdMap = new HashMap<>();
    public Map<String, String> bidmachineReportIdMap = new HashMap<>();

    /**
     * 第一维key为adzId+platId
     * 第二维key为子平台名称
     */
    private volatile Map<String, Map<String, AdsEventType>> mChildConfig = new HashMap<>();

    private static final String TAG = "BiddingReportManager";

    public static BiddingReportManager getInstance() {
        if (instance == null) {
            synchronized (BiddingReportManager.class) {
                if (instance == null) {
                    instance = new BiddingReportManager();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug("BiddingReportManager" + "-" + msg);
    }

    /**
     * Names returned here become keys of mChildConfig; any other id gives "", which addPartnerPlat
     * skips.
     */
    private String getPlatNameById(int platformId) {
        switch (platformId) {
            case 177:
                return CHILD_NAME_GOOGLE_BIDDING;
            case 709:
                return CHILD_NAME_CHARTBOOST;
            default:
                return "";
        }
    }


    /**
     * 获取max bidding子平台的上报pid
     */
    public String getMaxBiddingReportPid(String childPlatId, String reportPid, AdzConfig2 adzConfig, String adId) {
        // childPlatId must be non-null and is matched case-insensitively by substring, in this
        // order, so a name containing both "bidmachine" and "amazon" takes the bidmachine branch.
        // For the four listed names a non-empty pid gets adzType appended, e.g. "p9" with adzType
        // 2 gives "p92"; any other name returns reportPid unchanged.
        String reportCurrPid = reportPid;
        if (childPlatId.toLowerCase().contains("bidmachine")) {
            reportCurrPid = getMaxBidMachineReportPid(adzConfig,adId);
        } else if (childPlatId.toLowerCase().contains("amazon")) {
            reportCurrPid = getMaxAmazonReportPid(adzConfig,adId);
        } else if (childPlatId.toLowerCase().contains("chartboost") || childPlatId.toLowerCase().contains("ironsource")
                || childPlatId.toLowerCase().contains("verve") || childPlatId.toLowerCase().contains("hybid")) {
            if (!TextUtils.isEmpty(reportCurrPid)) {
                reportCurrPid = reportCurrPid + adzConfig.adzType;
            }

        }
        return reportCurrPid;
    }

    /**
     * Scans for a child whose platformId is 870 or 869 (or 870xx/869xx), whose adzId matches and
     * whose parent is Max. From that child's comma-separated virId it takes the first part, but
     * only if that part ends with "0" plus adzType. For example, "ab01,cd" with adzType 1 gives
     * "ab01". A virId without a comma is skipped, and with no match the result is "".
     */
    private static String getMaxBidMachineReportPid(AdzConfig2 adzConfig,String adId) {
        String reportPid = "";
        Map<String, AdsEventType> childMap = com.jh.sdk.AdsSdkController.getInstance().getVirIds(adId);
        if (childMap == null) {
            childMap = com.jh.sdk.AdsSdkController.getInstance().maxChildConfigs;
        }
        for (Map.Entry<String, AdsEventType> entry : childMap.entrySet()) {
            AdsEventType adsEventType = entry.getValue();
            if ((adsEventType.platformId == 870 || adsEventType.platformId / 100 == 870
                            || adsEventType.platformId == 869 || adsEventType.platformId / 100 == 869)
                    && adsEventType.adzId.equals(adzConfig.adzId)) {
                // 找出子站ids为上报pid
                if (adsEventType.pPlatId == Max_Bidding_Platid || adsEventType.pPlatId / 100 == Max_Bidding_Platid) {
                    String virId = adsEventType.virId;
                    if (virId.contains(",")) {
                        String[] split = virId.split(",");
                        String s = split[0];
                        if (s.endsWith("0" + adzConfig.adzType)) {
                            reportPid = s;
                            break;
                        }
                    }
                }
            }
        }
        return reportPid;
    }


    /**
     * Same search as getMaxBidMachineReportPid, but the parent id it requires is
     * Ironsource_Bidding_Platid when iSIronsource is true and 734 otherwise, and the fallback map
     * is ironsourceChildConfigs.
     */
    private static  String getIrsBidMachineReportPid(AdzConfig2 adzConfig,String adId, boolean iSIronsource) {
        String reportPid = "";
        Map<String, AdsEventType> childMap = com.jh.sdk.AdsSdkController.getInstance().getVirIds(adId);
        if (childMap == null) {
            childMap = com.jh.sdk.AdsSdkController.getInstance().ironsourceChildConfigs;
        }
        int targetPlatId;
        if(iSIronsource){
            targetPlatId = Ironsource_Bidding_Platid;
        }else {
            targetPlatId = 734;
        }
        for (Map.Entry<String, AdsEventType> entry : childMap.entrySet()) {
            AdsEventType adsEventType = entry.getValue();
            if ((adsEventType.platformId == 870 || adsEventType.platformId / 100 == 870
                            || adsEventType.platformId == 869 || adsEventType.platformId / 100 == 869)
                    && adsEventType.adzId.equals(adzConfig.adzId)) {
                // 找出子站ids为上报pid
                if (adsEventType.pPlatId == targetPlatId || adsEventType.pPlatId / 100 == targetPlatId) {
                    String virId = adsEventType.virId;
                    if (virId.contains(",")) {
                        String[] split = virId.split(",");
                        String s = split[0];
                        if (s.endsWith("0" + adzConfig.adzType)) {
                            reportPid = s;
                            break;
                        }
                    }
                }
            }
        }
        return reportPid;
    }

    /**
     * Takes the second comma-separated part of a Max-parented child with platformId 820 or 820xx.
     * The -1 limit keeps trailing empty parts, so "a," yields "" instead of an index error.
     */
    private static  String getMaxAmazonReportPid(AdzConfig2 adzConfig,String adId) {
        String reportPid = "";
        Map<String, AdsEventType> childMap = com.jh.sdk.AdsSdkController.getInstance().getVirIds(adId);
        if (childMap == null) {
            childMap = com.jh.sdk.AdsSdkController.getInstance().maxChildConfigs;
        }
        for (Map.Entry<String, AdsEventType> entry : childMap.entrySet()) {
            AdsEventType adsEventType = entry.getValue();
            if ((adsEventType.platformId == 820 || adsEventType.platformId / 100 == 820)
                    && adsEventType.adzId.equals(adzConfig.adzId)) {
                // 找出子站ids为上报pid
                if (adsEventType.pPlatId == Max_Bidding_Platid || adsEventType.pPlatId / 100 == Max_Bidding_Platid) {
                    String virId = adsEventType.virId;
                    if (virId.contains(",")) {
                        String[] split = virId.split(",", -1);
                        String s = split[1];
                        reportPid = s;
                        break;
                    }
                }
            }
        }
        return reportPid;
    }

    /**
     * 获取irs bidding子平台的上报pid
     */
    public String getIrsBiddingReportPid(String childPlatId, String reportPid, AdzConfig2 adzConfig,String adId, boolean iSIronsource) {
        // A bidmachine name triggers the lookup, an applovin name gets adzType appended to
        // reportPid, and every other name returns reportPid as given.
        String reportCurrPid = reportPid;
        if (childPlatId.toLowerCase().contains("bidmachine")) {
            reportCurrPid = getIrsBidMachineReportPid(adzConfig,adId,iSIronsource);
        } else if (childPlatId.toLowerCase().contains("applovin")) {
            reportCurrPid = reportCurrPid + adzConfig.adzType;
        }
        return reportCurrPid;
    }

    /**
     * 获取max一手平台的子站线上配置
     */
    public AdsEventType getMaxVirIdsByUnitid(String s,String adId) {
        // Returns null when the key is empty or neither map exists; otherwise it returns whatever
        // the map holds for the unit id.
        Map<String, AdsEventType> childMap = com.jh.sdk.AdsSdkController.getInstance().getVirIds(adId);
        if (childMap == null) {
            childMap = com.jh.sdk.AdsSdkController.getInstance().maxChildConfigs;
        }
        if (childMap != null && !TextUtils.isEmpty(s)) {
            return childMap.get(s);
        }
        return null;
    }


    /**
     * 获取irs平台的子站线上配置
     */
    public AdsEventType getIrsVirIdsByUnitid(String s,String adId) {
        Map<String, AdsEventType> childMap = com.jh.sdk.AdsSdkController.getInstance().getVirIds(adId);
        if (childMap == null) {
            childMap = com.jh.sdk.AdsSdkController.getInstance().ironsourceChildConfigs;
        }
        if (childMap != null && !TextUtils.isEmpty(s)) {
            return childMap.get(s);
        }
        return null;
    }

    /**
     * 获取tradplus平台的子站线上配置
     */
    public AdsEventType getTpVirIdsByUnionId(String s,String adId) {
        Map<String, AdsEventType> childMap = com.jh.sdk.AdsSdkController.getInstance().getVirIds(adId);
        if (childMap == null) {
            childMap = com.jh.sdk.AdsSdkController.getInstance().tradplusChildConfigs;
        }
        if (childMap != null && !TextUtils.isEmpty(s)) {
            return childMap.get(s);
        }
        return null;
    }


    /**
     * An empty or null list returns before anything is stored. Otherwise an entry map for
     * adzId+platId is created even if platId is not Helium_Bidding_Platid, but only that platId
     * fills it. Within it, children whose platform id is not 177 or 709 are skipped, and a later
     * child with the same name replaces an earlier one.
     */
    public void addPartnerPlat(List<VirIds> virId, AdzConfig2 msgBean, int platId) {
        if (virId == null || virId.size() == 0) {
            return;
        }

        // The key is plain concatenation, so adzId "A1" with platId 128 gives "A1128";
        // getVirIdsByName must build it the same way.
        String id = msgBean.adzId + platId;
        Map<String, AdsEventType> childMap = mChildConfig.get(id);
        if (childMap == null) {
            childMap = new HashMap<>();
            mChildConfig.put(id, childMap);
        }

        switch (platId) {
            case Helium_Bidding_Platid: {
                for (VirIds item : virId) {
                    if (item != null) {
                        String name = getPlatNameById(item.getPlatformId());
                        if (!TextUtils.isEmpty(name)) {
                            AdsEventType adsEventType = com.jh.configmanager.AdzConfigLoader.getInstance().getDauChildConfig(msgBean, platId, item);
                            childMap.put(name, adsEventType);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns the first stored child name found inside the lowercased name, e.g. "Google_Bidding"
     * matches the key "google"; the stored keys are already lowercase so the match works.
     */
    public AdsEventType getVirIdsByName(AdzConfig2 adzConfig, String name, int platId) {

        String id = adzConfig.adzId + platId;
        Map<String, AdsEventType> childMap = mChildConfig.get(id);
        if (childMap != null && !TextUtils.isEmpty(name)) {
            Set<String> keys = childMap.keySet();
            for (String key : keys) {
                if (name.toLowerCase().contains(key)) {
                    return childMap.get(key);
                }
            }
        }
        return null;
    }

    /**
     * Overwrites any existing values under these five keys and does nothing if either argument is
     * null.
     */
    public static void setChildParam(HashMap<String, Object> params,AdsEventType childAdsEventType,int adPlatId, int isSubPlat) {
        if (params == null || childAdsEventType == null) {
            return;
        }
        params.put("platformId", childAdsEventType.platformId);
        params.put("adzPlat", childAdsEventType.adzPlat);
        params.put("adIdVals", childAdsEventType.virId);

        params.put("isSubPlat", isSubPlat);
        params.put("pPlatId", adPlatId);
    }
}
