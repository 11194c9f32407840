/*
 * Builds and sends the "ads_revenue" analytics event for ad impressions from several mediation
 * sources, with one method per source, each filling an attribute map from a PurchaseInfo. Counted
 * revenue is also logged through LevelCounter and passed to AdManager for the game. An outlier
 * still produces the event, but with revenue 0 and the real amount under "outlier".
 * canReportAdmobPurchase runs the outlier check itself, the Adv and Max methods take the caller's
 * decision, and the IRS and Tradplus methods always count the revenue.
 */
package com.renronex.utils;

import com.common.route.report.ReportAppPurchaseProvider;

import android.text.TextUtils;

import adconfig.PriceLimitConfig;
import torrotra.CommonParamsHolder;
import torrotra.EventReporter;
import torrotra.LevelCounter;
import com.jh.sdk.AdsEventReporter;
import com.jh.sdk.AdsSdkController;

import java.util.HashMap;

public class PurchaseReporter implements ReportAppPurchaseProvider {

    static PurchaseReporter instance = null;

    /**
     * Attribute names for the interstitial-to-video link and its best video price; both are added
     * only when PurchaseInfo.intVideo is set.
     */
    private static final String KEY_INT_TO_VIDEO = "int_video";
    private static final String KEY_INT_TO_VIDEO_BEST_PRICE = "special_video_price";
    private static String EVENT_ID = "ads_revenue";
    private static String KEY_PLATID = "platId";
    private static String KEY_ADZCODE = "adzCode";
    private static String KEY_CLASSNAME = "ad_class_name";
    private static String KEY_PRECISION = "precision_type";
    private static String KEY_REVENUT = "revenue";
    private static String KEY_IS_INVALID_REVENUE = "is_invalid_revenue";
    private static String KEY_OUTLIER = "outlier";


    /**
     * Precision strings that the Max and Tradplus methods map to 0 (undefined or unknown), 1
     * (estimated), 2 (publisher_defined) and 3 (exact).
     */
    private static final String TYPE_UNDEFINED = "undefined";
    private static final String TYPE_ESTIMATED = "estimated";
    private static final String TYPE_DEFINED = "publisher_defined";
    private static final String TYPE_EXACT = "exact";

    private static String KEY_CREATIVEID = "creative_id";
    private static String KEY_CREATIVEID_THIRD = "creative_id_third";

    public static PurchaseReporter getInstance() {
        if (instance == null) {
            synchronized (PurchaseReporter.class) {
                if (instance == null) {
                    instance = new PurchaseReporter();
                }
            }
        }
        return instance;
    }


    private void log(String msg){
        // Debug-only log with a fixed prefix, shared by the per-source methods.
        LogUtil.LogDByDebug("ReportAppPurchaseManager " + msg);
    }


    /**
     * 判断是否可以上报 admob 的收益
     *
     * @param adsApps      离群参数配置
     */
    public boolean canReportAdmobPurchase(PurchaseInfo purchaseInfo, HashMap<String, PriceLimitConfig> adsApps) {
        // Keeps only the simple class name: "a.b.FooAdapter" becomes "FooAdapter". That name is
        // sent as ad_class_name and is also passed to AdsUtil2.getAdzPlatByName for the outlier
        // check.
        String[] split = purchaseInfo.className.split("\\.");
        String adClassName = split[split.length - 1];
        double revenut = purchaseInfo.revenue;

        // 根据离群参数，看是否可以上报
        boolean canReport;
        // 参数为空时，默认上报
        if (adsApps.isEmpty()) {
            canReport = true;
        } else {
            // Otherwise AdsUtil2 decides from the revenue, the platform and the limits map, and
            // its answer also becomes this method's return value.
            canReport = AdsUtil2.canReportPurchase(purchaseInfo.revenue, AdsUtil2.getAdzPlatByName(adClassName), adsApps);
        }

        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put(KEY_PLATID, purchaseInfo.platId);
        valueMap.put(KEY_ADZCODE, purchaseInfo.adzCode);
        valueMap.put(KEY_CLASSNAME, adClassName);
        valueMap.put(KEY_PRECISION, purchaseInfo.precision);
        valueMap.put(KEY_CREATIVEID,purchaseInfo.creativeId);
        valueMap.put(KEY_CREATIVEID_THIRD,purchaseInfo.creativeIdThird);
        //加入自定义参数
        valueMap.putAll(AdsEventReporter.getInstance().getGameValueParam(purchaseInfo.adzCode));

        // Only counted revenue reaches LevelCounter and the game. An outlier is still sent, but
        // with revenue 0 and the real amount under outlier; for example, 12.5 becomes revenue 0
        // and outlier 12.5.
        if (canReport) {
            valueMap.put(KEY_REVENUT, revenut);
            LevelCounter.logAdRevenue((float) revenut, purchaseInfo.platId, purchaseInfo.adzCode, purchaseInfo.className, purchaseInfo.precision);

            // 上报ads 收益给游戏
            AdManager.getInstance().reportAdsRevenueToGame(purchaseInfo.adzCode,revenut);
        } else {
            valueMap.put(KEY_REVENUT, 0);
            valueMap.put(KEY_OUTLIER, revenut);
        }

        valueMap.put(KEY_IS_INVALID_REVENUE,purchaseInfo.invalidRevenue);
        String videoName = CommonParamsHolder.getInstance().getVideoName();
        log("canReportAdmobPurchase videoName " + videoName);
        // video_name is added only when CommonParamsHolder holds a non-empty name.
        if (!TextUtils.isEmpty(videoName)) {
            valueMap.put("video_name", videoName);
        }

        // 上报插转视关联
        if(purchaseInfo.intVideo!=-1){
            // intVideo defaults to -1, meaning no link, and in that case the attribute is left
            // out. Any other value is sent, and a value of 1 also adds the best video price.
            valueMap.put(KEY_INT_TO_VIDEO, purchaseInfo.intVideo);
        }

        // 上报插转视关联 的最佳价格
        if(purchaseInfo.intVideo==1){
            // The best price is fetched from AdsSdkController at report time; it is not stored in
            // PurchaseInfo.
            valueMap.put(KEY_INT_TO_VIDEO_BEST_PRICE, AdsSdkController.getInstance().getVideoBestPrice());
        }

        log("ads_revenue 事件上报：platId " + purchaseInfo.platId + " className "  + purchaseInfo.className + " adzCode " + purchaseInfo.adzCode + " is_invalid_revenue " +  purchaseInfo.isInvalidRevenue());

        // The event is sent in both branches, so analytics sees every impression, while the return
        // value tells the caller whether the revenue was counted.
        EventReporter.reportEventWithAttribute(EVENT_ID, valueMap, 1);

        return canReport;
    }


    /**
     * 上报 Adv 的收益
     *
     * @param canReport       false 时不上报收益，只记为离群值
     */
    public void reportAdvAppPurchaseIfCan(PurchaseInfo purchaseInfo, boolean canReport) {

        // The precision here is already numeric and is sent unchanged, unlike the string mapping
        // used by the IRS, Max and Tradplus methods.
        int precisionType = purchaseInfo.precision;

        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put(KEY_PLATID, purchaseInfo.platId);
        valueMap.put(KEY_ADZCODE, purchaseInfo.adzCode);
        valueMap.put(KEY_PRECISION, precisionType);   //int
        valueMap.put(KEY_CREATIVEID, purchaseInfo.creativeId);
        valueMap.put(KEY_CREATIVEID_THIRD, purchaseInfo.creativeIdThird);
        // rate is sent together with a fixed "USD" currency. className is logged but not sent, and
        // LevelCounter receives an empty class name.
        valueMap.put("rate", purchaseInfo.rate);  //double
        valueMap.put("currency", "USD");

        //加入自定义参数
        valueMap.putAll(AdsEventReporter.getInstance().getGameValueParam(purchaseInfo.adzCode));
        // Outlier handling is the caller's decision here; false sends revenue 0 and keeps the
        // amount under outlier.
        if (canReport) {
            valueMap.put(KEY_REVENUT, purchaseInfo.revenue);
            LevelCounter.logAdRevenue((float) purchaseInfo.revenue, purchaseInfo.platId, purchaseInfo.adzCode, "", precisionType);

            // 上报ads 收益给游戏
            AdManager.getInstance().reportAdsRevenueToGame(purchaseInfo.adzCode,purchaseInfo.revenue);

        } else {
            valueMap.put(KEY_REVENUT, 0);
            valueMap.put(KEY_OUTLIER, purchaseInfo.revenue);
        }

        String videoName = CommonParamsHolder.getInstance().getVideoName();
        log("reportAdvAppPurchase videoName " + videoName);
        if (!TextUtils.isEmpty(videoName)) {
            valueMap.put("video_name", videoName);
        }
        // 上报插转视关联
        if(purchaseInfo.intVideo!=-1){
            valueMap.put(KEY_INT_TO_VIDEO, purchaseInfo.intVideo);
        }

        // 上报插转视关联 的最佳价格
        if(purchaseInfo.intVideo==1){
            valueMap.put(KEY_INT_TO_VIDEO_BEST_PRICE, AdsSdkController.getInstance().getVideoBestPrice());
        }

        valueMap.put(KEY_IS_INVALID_REVENUE,purchaseInfo.invalidRevenue);
        log("ads_revenue 事件上报：platId " + purchaseInfo.platId + " className "  + purchaseInfo.className + " adzCode " + purchaseInfo.adzCode + " is_invalid_revenue " +  purchaseInfo.isInvalidRevenue());
        EventReporter.reportEventWithAttribute(EVENT_ID, valueMap, 1);
    }

    public void reportIrsAppPurchase(PurchaseInfo purchaseInfo) {
        // There is no outlier check here: the revenue is always sent and logged, and only a
        // non-positive amount is kept from the game, by AdManager.
        double revenut = purchaseInfo.revenue;

        LogUtil.LogDByDebug("IRS reportAppPurchase revenut : " + revenut + " platId : " + purchaseInfo.platId + "  adzType : "  + purchaseInfo.adzCode
                + " name : " + purchaseInfo.className + "  precisionTypeStr : " + purchaseInfo.precisionTypeStr);

        int precisionType;
        // precisionTypeStr must be set before this call, because a switch on a null String throws
        // NullPointerException. "BID" maps to 3 and any other string maps to 2.
        switch (purchaseInfo.precisionTypeStr) {
            case "BID":
                precisionType = 3;
                break;
            default:
                precisionType = 2;
                break;
        }

        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put(KEY_REVENUT, revenut);
        valueMap.put(KEY_PLATID, purchaseInfo.platId);
        valueMap.put(KEY_ADZCODE, purchaseInfo.adzCode);
        // This method sends the full class name, not the simple name that the Admob method
        // extracts.
        valueMap.put(KEY_CLASSNAME, purchaseInfo.className);
        valueMap.put(KEY_PRECISION, precisionType);
        //加入自定义参数
        valueMap.putAll(AdsEventReporter.getInstance().getGameValueParam(purchaseInfo.adzCode));

        String videoName = CommonParamsHolder.getInstance().getVideoName();
        log("reportIrsAppPurchase videoName " + videoName);
        if (!TextUtils.isEmpty(videoName)) {
            valueMap.put("video_name", videoName);
        }
        // 上报插转视关联
        if(purchaseInfo.intVideo!=-1){
            valueMap.put(KEY_INT_TO_VIDEO, purchaseInfo.intVideo);
        }
        // 上报插转视关联 的最佳价格
        if(purchaseInfo.intVideo==1){
            valueMap.put(KEY_INT_TO_VIDEO_BEST_PRICE, AdsSdkController.getInstance().getVideoBestPrice());
        }

        valueMap.put(KEY_IS_INVALID_REVENUE,purchaseInfo.invalidRevenue);
        log("ads_revenue 事件上报：platId " + purchaseInfo.platId + " className "  + purchaseInfo.className + " adzCode " + purchaseInfo.adzCode + " is_invalid_revenue " +  purchaseInfo.isInvalidRevenue());

        EventReporter.reportEventWithAttribute(EVENT_ID, valueMap, 1);
        LevelCounter.logAdRevenue((float) revenut, purchaseInfo.platId, purchaseInfo.adzCode, purchaseInfo.className, precisionType);

        // 上报ads 收益给游戏
        AdManager.getInstance().reportAdsRevenueToGame(purchaseInfo.adzCode,revenut);


    }


    /**
     * 上报 max 的收益
     *
     * @param canReport       false 时不上报收益，只记为离群值
     */
    public void reportMaxAppPurchase(PurchaseInfo purchaseInfo, boolean canReport) {
        double revenut = purchaseInfo.revenue;

        int precisionType;
        // Uses the same mapping as the Tradplus method: "exact" gives 3 and an unknown string
        // gives 0. A null precisionTypeStr throws here.
        switch (purchaseInfo.precisionTypeStr) {
            case TYPE_ESTIMATED:
                precisionType = 1;
                break;
            case TYPE_DEFINED:
                precisionType = 2;
                break;
            case TYPE_EXACT:
                precisionType = 3;
                break;
            case TYPE_UNDEFINED:
            default:
                precisionType = 0;
                break;
        }

        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        // Revenue is put early and then replaced in the branch below, so for an outlier the later
        // put of 0 overwrites it.
        valueMap.put(KEY_REVENUT, revenut);
        valueMap.put(KEY_PLATID, purchaseInfo.platId);
        valueMap.put(KEY_ADZCODE, purchaseInfo.adzCode);
        valueMap.put(KEY_CLASSNAME, purchaseInfo.className);
        valueMap.put(KEY_CREATIVEID, purchaseInfo.creativeId);
        valueMap.put(KEY_CREATIVEID_THIRD, purchaseInfo.creativeIdThird);
        valueMap.put(KEY_PRECISION, precisionType);

        //加入自定义参数
        valueMap.putAll(AdsEventReporter.getInstance().getGameValueParam(purchaseInfo.adzCode));

        // canReport comes from the caller; unlike the Admob method, no outlier check runs here.
        if (canReport) {
            valueMap.put(KEY_REVENUT, revenut);
            LevelCounter.logAdRevenue((float) revenut, purchaseInfo.platId, purchaseInfo.adzCode, purchaseInfo.className, precisionType);

            // 上报ads 收益给游戏
            AdManager.getInstance().reportAdsRevenueToGame(purchaseInfo.adzCode,revenut);

        } else {
            valueMap.put(KEY_REVENUT, 0);
            valueMap.put(KEY_OUTLIER, revenut);
        }

        String videoName = CommonParamsHolder.getInstance().getVideoName();
        log("reportMaxAppPurchase videoName " + videoName);
        if (!TextUtils.isEmpty(videoName)) {
            valueMap.put("video_name", videoName);
        }

        // 上报插转视关联
        if(purchaseInfo.intVideo!=-1){
            valueMap.put(KEY_INT_TO_VIDEO, purchaseInfo.intVideo);
        }

        // 上报插转视关联 的最佳价格
        if(purchaseInfo.intVideo==1){
            valueMap.put(KEY_INT_TO_VIDEO_BEST_PRICE, AdsSdkController.getInstance().getVideoBestPrice());
        }

        valueMap.put(KEY_IS_INVALID_REVENUE,purchaseInfo.invalidRevenue);
        log("ads_revenue 事件上报：platId " + purchaseInfo.platId + " className "  + purchaseInfo.className + " adzCode " + purchaseInfo.adzCode + " is_invalid_revenue " +  purchaseInfo.isInvalidRevenue());

        EventReporter.reportEventWithAttribute(EVENT_ID, valueMap, 1);
    }

    // tradplus 只需上报回调的价格，无需判断是太低的数据
    public void reportTradplusAppPurchase(PurchaseInfo purchaseInfo) {
        double revenut = purchaseInfo.revenue;

        LogUtil.LogDByDebug("tradplus reportAppPurchase revenut : " + revenut + " platId : " + purchaseInfo.platId + "  adzType : "
                + purchaseInfo.adzCode + " name : "  + purchaseInfo.className + "  precisionTypeStr : " +purchaseInfo.precisionTypeStr);

        int precisionType;
        switch (purchaseInfo.precisionTypeStr) {
            case TYPE_ESTIMATED:
                precisionType = 1;
                break;
            case TYPE_DEFINED:
                precisionType = 2;
                break;
            case TYPE_EXACT:
                precisionType = 3;
                break;
            case TYPE_UNDEFINED:
            default:
                precisionType = 0;
                break;
        }

        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put(KEY_REVENUT, revenut);
        valueMap.put(KEY_PLATID, purchaseInfo.platId);
        valueMap.put(KEY_ADZCODE, purchaseInfo.adzCode);
        valueMap.put(KEY_CLASSNAME, purchaseInfo.className);
        valueMap.put(KEY_PRECISION, precisionType);
        // is_invalid_revenue is put before the game parameters are merged, so a game parameter
        // with the same key replaces it; the other methods put it after the merge.
        valueMap.put(KEY_IS_INVALID_REVENUE,purchaseInfo.invalidRevenue);
        //加入自定义参数
        valueMap.putAll(AdsEventReporter.getInstance().getGameValueParam(purchaseInfo.adzCode));
        log("ads_revenue 事件上报：platId " + purchaseInfo.platId + " className "  + purchaseInfo.className + " adzCode " + purchaseInfo.adzCode + " is_invalid_revenue " +  purchaseInfo.isInvalidRevenue());
        // The event is sent unconditionally, then the revenue is logged and forwarded to the game,
        // matching the IRS path.
        EventReporter.reportEventWithAttribute(EVENT_ID, valueMap, 1);
        LevelCounter.logAdRevenue((float) revenut, purchaseInfo.platId, purchaseInfo.adzCode, purchaseInfo.className, precisionType);
        // 上报ads 收益给游戏
        AdManager.getInstance().reportAdsRevenueToGame(purchaseInfo.adzCode,revenut);
    }



    /**
     * Input for every report method; its fields are package-private and read directly.
     * precisionTypeStr starts as null and is needed by the IRS, Max and Tradplus methods, while
     * precision is read by the Admob and Adv methods.
     */
    public static class PurchaseInfo {
        String className;
        String adzCode;
        String precisionTypeStr;
        /**
         * Empty by default, so the creative attributes are sent as empty strings unless they are
         * set.
         */
        String creativeId = "";
        String creativeIdThird = "";

        int platId;
        /**
         * -1 means no interstitial-to-video link; only the five-argument constructor changes it.
         */
        int intVideo = -1;
        int precision;
        double revenue;
        double rate;
        boolean invalidRevenue = false;

        /**
         * Leaves intVideo at -1, so no link attribute is sent.
         */
        public PurchaseInfo(double revenue, int platId, String adzCode, String className) {
            this.revenue = revenue;
            this.platId = platId;
            this.adzCode = adzCode;
            this.className = className;
        }

        public boolean isInvalidRevenue() {
            return invalidRevenue;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        /**
         * Stores into creativeIdThird, which is sent as creative_id_third.
         */
        public void setCreativeIdPrimary(String creativeIdThird) {
            this.creativeIdThird = creativeIdThird;
        }

        public void setInvalidRevenue(boolean invalidRevenue) {
            this.invalidRevenue = invalidRevenue;
        }

        /**
         * Numeric precision, read by the Admob and Adv methods.
         */
        public void setPrecisionType(int type) {
            this.precision = type;
        }

        public void setPrecisionTypeStr(String str) {
            this.precisionTypeStr = str;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        /**
         * Same as the four-argument constructor, plus the interstitial-to-video value.
         */
        public PurchaseInfo(double revenue, int platId, String adzCode, String className,int intVideo) {

            this.revenue = revenue;
            this.platId = platId;
            this.adzCode = adzCode;
            this.className = className;
            this.intVideo = intVideo;
        }

    }
}
