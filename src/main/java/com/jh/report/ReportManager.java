/*
 * A singleton MaxReportManager that supplies "admob" as the SDK name and takes its child configs
 * from AdsSdkController. It also records, for each child adzId, the cacheKey of the ad last shown.
 * A price passed to saveShowPrice before the ad is shown is held in showPriceMap and reported
 * through reportPrice when reportShowAd runs for that adzId.
 */
package com.jh.report;

import android.text.TextUtils;

import com.jh.sdk.AdsSdkController;

import adconfig.AdsEventType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AdMob 聚合下子平台广告的上报：MaxReportManager 的上报，子平台配置取自 AdsSdkController.admobChildConfigs，
 * jhsdk 记为 admob；另记各广告位当前展示的子平台广告，展示前已收到的价格在展示时补报
 */
public class ReportManager extends MaxReportManager {
    /**
     * Volatile so that double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private static volatile ReportManager instance;
    /**
     * Maps child adzId to the cacheKey of its last shown ad; a later show overwrites the entry,
     * and nothing here removes it.
     */
    private final Map<String, String> showIdMap = new ConcurrentHashMap<>();
    /**
     * Holds one pending price per child adzId until the next show consumes it.
     */
    private final Map<String, String> showPriceMap = new ConcurrentHashMap<>();

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getSdkName() {
        return "admob";
    }

    @Override
    protected Map<String, AdsEventType> getChildConfigs() {
        return AdsSdkController.getInstance().admobChildConfigs;
    }

    @Override
    public void reportShowAd(String cacheKey, String creativeId, String adzCode) {
        super.reportShowAd(cacheKey, creativeId, adzCode);
        // Runs after the superclass report, so a pending price is reported after the show event.
        saveShowId(cacheKey, adzCode);
    }

    /**
     * 展示的子平台广告记为该广告位当前的展示id；展示前已收到的价格此时补报
     */
    private void saveShowId(String cacheKey, String adzCode) {
        AdsEventType adsConfig = getChildConfig(adzCode, cacheKey, false);
        // Shows with no child config or with an empty adzId are not tracked, and any pending price
        // for them stays stored.
        if (adsConfig == null || TextUtils.isEmpty(adsConfig.adzId)) {
            return;
        }
        showIdMap.put(adsConfig.adzId, cacheKey);
        // remove makes sure a pending price is reported at most once.
        String price = showPriceMap.remove(adsConfig.adzId);
        if (!TextUtils.isEmpty(price)) {
            reportPrice(cacheKey, price, adzCode);
        }
    }

    /**
     * 广告位当前展示的子平台广告id，未展示时为 null
     */
    public String getShowIdValue(String adzId) {
        return showIdMap.get(adzId);
    }

    /**
     * 价格先于展示到达时暂存，展示时上报
     */
    public void saveShowPrice(String adzId, String price) {
        // A second call for the same adzId replaces an earlier price that has not been reported
        // yet.
        showPriceMap.put(adzId, price);
    }
}
