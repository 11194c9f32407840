/*
 * Turns the stored or bundled ad configuration JSON into per-slot AdzConfig2 objects and pushes
 * derived state into AdsSdkController. readConfig picks the source, parse maps it with Gson, and
 * loadConfig walks the result. loadConfig sets the app id and versions, rebuilds adzMap and the
 * virId tables, and registers each platform with PlatformApp and BiddingReportManager. It also
 * flags slots marked exploratory. modifyNetConfig stores a new server copy that the next
 * loadConfig prefers.
 */
package com.jh.configmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ads.adapters.PlatformApp;
import com.common.common.utils.AesUtils;
import com.common.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.BiddingReportManager;
import com.renronex.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adconfig.AdConfig2;
import adconfig.AdPlatConfig;
import adconfig.AdsEventType;
import adconfig.AdzConfig2;
import adconfig.BannerConfig;
import adconfig.BidConfig;
import adconfig.InterstitialConfig;
import adconfig.SplashConfig;
import adconfig.VideoAdConfig;
import gson.config.bean.local.AdzConfig;
import gson.config.bean.local.AdzTag;
import gson.config.bean.local.VirIds;

/**
 * 广告配置的存取与解析：优先读取服务端下发并保存的配置，没有时读取 assets 中的本地配置
 */
public class AdzConfigLoader {
    /**
     * 探索广告位使用的聚合类型（自有聚合）
     */
    public static final int CUSTOM_ADZ_UNION_TYPE = 0;

    private static final String ASSET_CONFIG = "adzConfig.json";
    /**
     * The server copy lives in this private preferences file under KEY_NET_CONFIG; modifyNetConfig
     * writes it and readConfig prefers it.
     */
    private static final String SP_NAME = "DAU_NET_CONFIG";
    private static final String KEY_NET_CONFIG = "net_config";

    /**
     * Values of a slot's adzType field that toAdzConfig maps to a config subclass; any other value
     * falls back to AdzConfig2.
     */
    private static final int ADZ_TYPE_BANNER = 0;
    private static final int ADZ_TYPE_INTERS = 1;
    private static final int ADZ_TYPE_SPLASH = 2;
    private static final int ADZ_TYPE_VIDEO = 4;
    private static final int ADZ_TYPE_ICON = 7;

    private static volatile AdzConfigLoader instance = null;
    private final Gson gson = new Gson();

    /**
     * Double-checked locking on the volatile field creates a single loader even when several
     * threads ask at once.
     */
    public static AdzConfigLoader getInstance() {
        if (instance == null) {
            synchronized (AdzConfigLoader.class) {
                if (instance == null) {
                    instance = new AdzConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 本地配置中的 appId（CommonUtil 通过反射调用）
     */
    public static String getAdzConfigAppId(Context context) {
        // Parses the whole config just to read the app id, giving an empty string when no config
        // is readable or parsable.
        AdzConfig bean = getInstance().parse(getInstance().readConfig(context));
        return bean == null ? "" : bean.getAppId();
    }

    /**
     * Decodes with AesUtils and reads the bytes as UTF-8; any failure is logged and yields null,
     * so callers check before parsing.
     */
    public String getDecryptConfig(String response) {
        try {
            return new String(AesUtils.decode(response), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.LogDForConfig("getDecryptConfig Exception e : " + e.getMessage());
            return null;
        }
    }

    /**
     * 保存服务端下发的配置，内容有变化时返回 true
     */
    public boolean modifyNetConfig(Context context, String json) {
        if (context == null || TextUtils.isEmpty(json)) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Comparing with the stored text avoids rewriting an identical copy and lets callers tell
        // a real change from a repeat, e.g. the same JSON twice returns true and then false.
        if (TextUtils.equals(sp.getString(KEY_NET_CONFIG, ""), json)) {
            return false;
        }
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // a following readConfig sees the new copy.
        sp.edit().putString(KEY_NET_CONFIG, json).apply();
        return true;
    }

    public Map<String, AdzConfig2> loadConfig(Context context) {
        Map<String, AdzConfig2> configs = new HashMap<>();
        AdzConfig bean = parse(readConfig(context));
        AdsSdkController controller = AdsSdkController.getInstance();
        // 没有保存的配置时用应用自身配置的 appId（Manifest DAU_APPID）请求
        if (bean == null || TextUtils.isEmpty(bean.getAppId())) {
            controller.appId = CommonUtil.getDauAppId();
        } else {
            controller.appId = bean.getAppId();
        }
        // The app id is set even with no config; nothing else in the controller is touched and an
        // empty map is returned.
        if (bean == null) {
            return configs;
        }
        if (!TextUtils.isEmpty(bean.getCfgVer())) {
            controller.cfgVer = bean.getCfgVer();
        }
        if (bean.getChanlTestAB() != null) {
            controller.chanl_TestAB = bean.getChanlTestAB();
        }
        if (bean.getInterName() != null) {
            controller.mInterName = bean.getInterName();
        }
        // adzMap is cleared before refilling, so slots dropped from the new config vanish; tags
        // sharing a rotaId leave the last one.
        controller.adzTag = bean.getAdzTag();
        controller.adzMap.clear();
        if (bean.getAdzTag() != null) {
            for (AdzTag tag : bean.getAdzTag()) {
                if (tag != null) {
                    controller.adzMap.put(tag.getRotaId(), tag);
                }
            }
        }

        // Cleared once before the loop; putChildConfigs then registers entries for every slot on
        // top of this cleared state.
        controller.clearVirIds();
        boolean intExploratory = false;
        boolean videoExploratory = false;
        if (bean.getAdzCfgs() != null) {
            for (JsonObject item : bean.getAdzCfgs()) {
                AdzConfig2 config = toAdzConfig(item);
                // Slots whose type is missing, whose JSON fails to map or that lack an adzId are
                // skipped; a repeated adzId replaces the earlier slot in the result.
                if (config == null || TextUtils.isEmpty(config.adzId)) {
                    continue;
                }
                configs.put(config.adzId, config);
                // Inner and outer platform lists are walked together, so both get the same
                // registration.
                List<AdPlatConfig> platConfigs = new ArrayList<>(config.adPlatDistribConfigs);
                platConfigs.addAll(config.outAdPlatDistribConfigs);
                for (AdPlatConfig platConfig : platConfigs) {
                    PlatformApp.getInstance().setConfigPlatIdApp(platConfig.platId, platConfig.adIdVals, config);
                    putChildConfigs(controller, config, platConfig.platId, platConfig.adIdVals, platConfig.admobPlatVirIds);
                    BiddingReportManager.getInstance().addPartnerPlat(platConfig.admobPlatVirIds, config, platConfig.platId);
                }
                // Bid platforms register like the others but are not passed to
                // BiddingReportManager.
                for (BidConfig bidConfig : config.bidPlatVirIds) {
                    PlatformApp.getInstance().setConfigPlatIdApp(bidConfig.platformId, bidConfig.adIdVals, config);
                    putChildConfigs(controller, config, bidConfig.platformId, bidConfig.adIdVals, bidConfig.platVirIds);
                }
                // One interstitial slot with playinters 8, or one video slot with videotype 8, is
                // enough to turn the matching flag on.
                if (config instanceof InterstitialConfig && ((InterstitialConfig) config).playinters == 8) {
                    intExploratory = true;
                }
                if (config instanceof VideoAdConfig && ((VideoAdConfig) config).videotype == 8) {
                    videoExploratory = true;
                }
            }
        }
        // Both flags are set on every load, so a config without such slots turns an earlier true
        // back off.
        controller.setBeginIntExploratory(intExploratory);
        controller.setBeginVideoExploratory(videoExploratory);
        return configs;
    }

    /**
     * 子平台配置：按父平台广告id登记，聚合广告位同时放入对应聚合的子平台表（按子平台id）
     */
    private void putChildConfigs(AdsSdkController controller, AdzConfig2 config, int platId, String adIdVals, List<VirIds> virIds) {
        // Entries without a virId are skipped; each comma-separated id maps to the same child,
        // e.g. "a, b" yields keys "a" and "b".
        if (virIds == null || virIds.isEmpty()) {
            return;
        }
        Map<String, AdsEventType> childMap = new HashMap<>();
        for (VirIds virId : virIds) {
            if (virId == null || TextUtils.isEmpty(virId.getVirId())) {
                continue;
            }
            AdsEventType child = getDauChildConfig(config, platId, virId);
            for (String id : virId.getVirId().split(",")) {
                childMap.put(id.trim(), child);
            }
        }
        // Without the parent's adIdVals the children are not registered by parent id, but they
        // still reach the union-specific map below.
        if (!TextUtils.isEmpty(adIdVals)) {
            controller.putVirIds(adIdVals, childMap);
        }
        // Union types 1, 3, 5 and 6 each merge into their own controller map, with later slots
        // overwriting the same ids; any other type, including CUSTOM_ADZ_UNION_TYPE, adds nothing
        // here.
        switch (config.adzUnionType) {
            case 1:
                controller.admobChildConfigs.putAll(childMap);
                break;
            case 3:
                controller.maxChildConfigs.putAll(childMap);
                break;
            case 5:
                controller.ironsourceChildConfigs.putAll(childMap);
                break;
            case 6:
                controller.tradplusChildConfigs.putAll(childMap);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the slot-level fields from the config and the platform fields from virIds into a new
     * event record; platId becomes the parent id pPlatId, and showOutTime is carried over as
     * showTimeOut.
     */
    public AdsEventType getDauChildConfig(AdzConfig2 config, int platId, VirIds virIds) {
        AdsEventType child = new AdsEventType();
        child.adzId = config.adzId;
        child.adzType = config.adzType;
        child.adzCode = config.adzCode;
        child.adzUnionType = config.adzUnionType;
        child.setId = config.setId;
        child.flowGroupId = config.flowGroupId;
        child.rotaId = config.rotaId;
        child.adzReserved = config.adzReserved;
        child.setReserved = config.setReserved;
        child.flowGroupReserved = config.flowGroupReserved;
        child.rotaReserved = config.rotaReserved;
        child.timesLimit = config.timesLimit;
        child.showTimeOut = config.showOutTime;
        child.platformId = virIds.getPlatformId();
        child.pPlatId = platId;
        child.adzPlat = virIds.getAdzPlat();
        child.virId = virIds.getVirId();
        child.bidding = virIds.getBidding();
        return child;
    }

    private AdzConfig2 toAdzConfig(JsonObject item) {
        // Without adzType no subclass can be chosen, so the item is dropped.
        if (item == null || !item.has("adzType")) {
            return null;
        }
        try {
            // A non-numeric adzType throws here and is caught below like a Gson mapping error.
            switch (item.get("adzType").getAsInt()) {
                case ADZ_TYPE_BANNER:
                    return gson.fromJson(item, BannerConfig.class);
                case ADZ_TYPE_INTERS:
                    return gson.fromJson(item, InterstitialConfig.class);
                case ADZ_TYPE_SPLASH:
                    return gson.fromJson(item, SplashConfig.class);
                case ADZ_TYPE_VIDEO:
                    return gson.fromJson(item, VideoAdConfig.class);
                case ADZ_TYPE_ICON:
                    return gson.fromJson(item, AdConfig2.class);
                default:
                    return gson.fromJson(item, AdzConfig2.class);
            }
        } catch (Exception e) {
            LogUtil.LogDForConfig("toAdzConfig Exception e : " + e.getMessage() + " item : " + item);
            return null;
        }
    }

    /**
     * Empty text or JSON that Gson cannot map gives null, which loadConfig treats as no config.
     */
    private AdzConfig parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, AdzConfig.class);
        } catch (Exception e) {
            LogUtil.LogDForConfig("parse config Exception e : " + e.getMessage());
            return null;
        }
    }

    private String readConfig(Context context) {
        if (context == null) {
            return null;
        }
        String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_NET_CONFIG, null);
        if (!TextUtils.isEmpty(json)) {
            return json;
        }
        StringBuilder builder = new StringBuilder();
        // Lines are joined without separators; a missing or unreadable asset is logged and gives
        // null.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET_CONFIG), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            LogUtil.LogDForConfig("no local config " + ASSET_CONFIG + " : " + e.getMessage());
            return null;
        }
        return builder.toString();
    }
}
