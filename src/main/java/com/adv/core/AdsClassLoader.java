/*
 * Registry of ad manager and adapter class names, resolved by reflection into the maps the core
 * uses. Managers are fetched through each class's static getInstance, and adapters are loaded as
 * Class objects grouped by ad type. Any class that can't be resolved is logged and left out, so
 * the maps only hold what is actually packaged.
 */
package com.adv.core;

import com.jh.manager.AdManagerBase;
import com.renronex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聚合管理类与各类型广告适配器的登记表，按类名加载，未打包的聚合/平台跳过
 */
public class AdsClassLoader {
    /**
     * Prefix for bare adapter names; loadClasses prepends it unless the name already contains a
     * dot.
     */
    private static final String ADAPTERS = "com.ads.adapters.";

    /**
     * Each array lists the adapters for one ad type under its getAdapterClass key; loadClasses
     * appends in array order, so the returned list keeps this order.
     */
    private static final String[] BANNER = {"AdmobBannerAdapter", "AdmobNativeBannerAdapter", "AmazonC2sBannerAdapter",
            "AppLovinBannerAdapter", "BannerAdapter2", "DravivanBannerAdapter", "DravivanBannerAdapter2",
            "DravivanNativeBannerAdapter", "DravivanNativeBannerAdapter2", "FacebookBksNativeBannerAdapter",
            "InMobiNativeBannerAdapter", "LevelPlayBannerAdapter", "MaxBannerAdapter", "MintegralC2SNativeBanner",
            "MintegralNativeBannerAdapter", "MintegralS2SBannerAdapter", "MintegralS2SNativeBannerAdapter",
            "S2sBannerAdapter", "UnityBannerAdapter", "VungleBannerAdapter", "VungleNativeBannerAdapter",
            "VungleS2SBannerAdapter", "VungleS2SNativeBanner"};
    private static final String[] COLLASP_BANNER = {"GoogleNativeBannerAdapter", "MintegralNativeBannerAdapter2"};
    // 自有平台插屏只登记 ApiInterstitialAdapter：VideoInterstitialAdapter 同为平台 0，同时登记时后者遮住前者
    private static final String[] INTERS = {"AdMobInterstitial", "AdmobInterstitialAdapter", "ApiInterstitialAdapter",
            "BidMachineC2SInterstitial", "DravivanInterstitialAdapter", "IronSourceInterstitialAdapter",
            "MaxInterstitialAdapter", "MaxInterstitialC2SAdapter", "MintegralC2SInterstitialAdapter",
            "MintegralInterstitialAdapter2", "MintegralS2SInterstitialAdapter",
            "com.jh.adapters.LevelPlayInterstitialAdapter"};
    private static final String[] VIDEO = {"ApiVideoAdapter", "BigoRewardVideoAdapter", "DravivanS2SRewardVideoAdapter",
            "FyberRewardedVideoAdapter", "InMobiInterstitialAdapter", "IronSourceRewardedAdapter",
            "LevelPlayRewardedAdapter", "LineVideoReward", "MaxRewardVideoAdapter", "MaxRewardedVideoAdapter",
            "MintegralInterstitialAdapter", "MintegralInterstitialVideoAdapter", "MintegralRewardVideoAdapter",
            "MintegralRewardVideoAdapter2", "MintegralS2SRewardVideoAdapter", "VungleRewardedAdapter"};
    private static final String[] SPLASH = {"MaxSplashAdapter2", "VungleS2SInterstitialAdapter2", "VungleSplashAdapter"};
    private static final String[] HOT_SPLASH = {"AdmobHotSplashAdapter", "BigoSplashAdapter", "MaxSplashAdapter",
            "VungleHotSplash", "VungleS2SInterstitialAdapter"};
    private static final String[] ICON = {"AdvApiIconAdapter"};
    private static final String[] APP = {"AdvApiSdkAdapter", "FastAppSdkAdapter", "FastAppSdkAdapter2",
            "FastPlatformApp", "InmobiAdapter", "MultiPlatIdAdapter"};

    /**
     * Each key maps to the singleton that its class returns from getInstance; invoke(null) works
     * only because that method is static.
     */
    public static HashMap<String, AdManagerBase> getManagerClass() {
        HashMap<String, AdManagerBase> managers = new HashMap<>();
        putManager(managers, "DAUAdsManagerADV", "com.ads.manager.AdsManager2");
        putManager(managers, "DAUAdsManagerAdmob", "com.ads.manager.AdmobAdsManager");
        putManager(managers, "DAUAdsManagerMAX", "com.ads.manager.MaxAdsManager");
        return managers;
    }

    private static void putManager(HashMap<String, AdManagerBase> managers, String key, String className) {
        try {
            // Any reflection failure (class absent, no getInstance, an exception thrown inside it,
            // or a result that is not an AdManagerBase) is logged, and that key is left out of the
            // map.
            managers.put(key, (AdManagerBase) Class.forName(className).getMethod("getInstance").invoke(null));
        } catch (Exception e) {
            LogUtil.LogDByDebug("AdsClassLoader no manager : " + className + " " + e);
        }
    }

    /**
     * Every type key is always present; a type whose adapters are all absent maps to an empty
     * list, not null.
     */
    public static HashMap<String, List<Class<?>>> getAdapterClass() {
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        adapters.put("banner", loadClasses(BANNER));
        adapters.put("collaspBanner", loadClasses(COLLASP_BANNER));
        adapters.put("inters", loadClasses(INTERS));
        adapters.put("video", loadClasses(VIDEO));
        adapters.put("splash", loadClasses(SPLASH));
        adapters.put("hotSplash", loadClasses(HOT_SPLASH));
        adapters.put("icon", loadClasses(ICON));
        adapters.put("app", loadClasses(APP));
        return adapters;
    }

    private static List<Class<?>> loadClasses(String[] names) {
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            // A name with a dot, like the LevelPlay interstitial entry, is taken as a full class
            // name; any other is resolved under ADAPTERS, so MaxBannerAdapter becomes
            // com.ads.adapters.MaxBannerAdapter.
            String className = name.contains(".") ? name : ADAPTERS + name;
            try {
                // Class.forName also initializes the class, so its static initializers run here; a
                // missing class is logged and skipped.
                classes.add(Class.forName(className));
            } catch (ClassNotFoundException e) {
                LogUtil.LogDByDebug("AdsClassLoader no adapter : " + className);
            }
        }
        return classes;
    }
}
