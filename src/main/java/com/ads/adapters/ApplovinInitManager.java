/*
 * Holds one shared AppLovin SDK instance and the state needed to start it. That state covers the
 * ad unit ids to pre-initialise, the ids whose automatic caching is disabled, an age-based gate on
 * when initialisation may run, and a single interstitial dialog whose callbacks are routed to
 * per-unit listeners. Adapters register ids with addAdUnitId before getApplovinSdk first runs,
 * because the settings are built only once. initPlatforSDK then creates the SDK if needed,
 * initialises it, applies consent and age flags and reports start and success events. canInit,
 * reached through initAtStart and InitAtRequest, decides whether initialisation is allowed at app
 * start or at ad request.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.common.common.AppHelper;
import com.common.common.ConfigHelper;
import com.common.common.utils.DevicesUtils;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.AdManager;
import com.renronex.utils.AgeRestrictionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adconfig.AdzConfig2;
import torrotra.EventReporter;

public class ApplovinInitManager extends BaseSdkManager {

    static ApplovinInitManager instance;

    /**
     * Synchronized lists kept free of duplicates by a contains check before each add. adUnitIds go
     * to the SDK as initialisation units; selfCacheAdUnitIds is a subset of them that is excluded
     * from SDK auto caching.
     */
    List<String> adUnitIds = Collections.synchronizedList(new ArrayList<String>());
    List<String> selfCacheAdUnitIds = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Created lazily by getApplovinSdk and reused afterwards.
     */
    AppLovinSdk sdk = null;

    private AppLovinInterstitialAdDialog interstitialAdDialog;

    private int videoConfig;
    private int intersConfig;
    /**
     * -1 means the age config has not been read yet; canInit loads it on first use and keeps it.
     */
    private int initTime = -1;
    /**
     * Interstitial listeners keyed by ad unit id; the shared dialog looks them up by the ad's zone
     * id.
     */
    private Map<String, AdShowListener> mShowIntersMap = new HashMap<>();

    private static final String EVENT_INIT = "max_init_event";
    private static final String ATTRIBUTE_INIT_STATE = "action";
    private static final String ATTRIBUTE_INIT_TIME = "duration";
    private static final String CACHE_PARAM_KEY = "max_self_cache";

    private ApplovinInitManager() {
        TAG = "ApplovinInitManager ";
    }

    /**
     * Lazily creates the single instance with double-checked locking.
     */
    public static ApplovinInitManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinInitManager.class) {
                if (instance == null) {
                    instance = new ApplovinInitManager();
                }
            }
        }
        return instance;
    }

    /*****初始化时设置max广告id对*********/
    private void addMaxAdUnitId() {
        // Collects the union id of every configured zone of union type 3, so those ids are present
        // before the settings are built.
        for (AdzConfig2 adzConfig : AdsSdkController.getInstance().adzConfigs.values()) {
            if (adzConfig.adzUnionType == 3) {
                String adUnitId = adzConfig.adzUnionIdVals;
                if (!TextUtils.isEmpty(adUnitId)) {
                    if (!adUnitIds.contains(adUnitId)) {
                        adUnitIds.add(adUnitId);
                    }
                }
            }
        }
    }

    // type：1 启动时，2 请求时
    private boolean canInit(int type) {
        if (initTime == -1) {
            initTime = AgeRestrictionUtils.getMaxInitConfig();
        }
        String userAge = AgeRestrictionUtils.getAgeValue();
        // Only config values 1 and 2 restrict; any other value always allows. Age "2" blocks both
        // types, "0" blocks only at start (type 1), and "3" and "4" block only when the config is
        // 2. For example, config 1 with age "3" gives true, while config 2 with age "3" gives
        // false.
        if (initTime == 1 || initTime == 2) {
            switch (userAge) {
                case "0":
                    if (type == 1) {
                        return false;
                    }
                    break;
                case "2":
                    return false;
                case "3":
                case "4":
                    if (initTime == 2) {
                        return false;
                    }
                    break;
                default: //上一张都不符合的情况下，正常初始化
                    break;
            }
        }
        return true;
    }

    public boolean initAtStart() {
        return canInit(1);
    }

    public boolean InitAtRequest() {
        return canInit(2);
    }

    public void addAdUnitId(int adPlatId, String adUnitId, AdzConfig2 adzConfig2) {
        // Only these four plat ids carry an AppLovin unit id, and only in the form "unit,rest"; a
        // value without a comma is ignored.
        if (adPlatId == 760 || adPlatId == 859 || adPlatId == 145 || adPlatId == 242) {
            if (!TextUtils.isEmpty(adUnitId) && adUnitId.contains(",")) {
                String[] adz = adUnitId.split(",");
                // The part before the first comma is the unit id, so "abc,123" yields "abc".
                String admaxAdUnitId = adz[0];
                if (!adUnitIds.contains(admaxAdUnitId)) {
                    adUnitIds.add(admaxAdUnitId);
                }
                boolean isSelfCache = false;
                // The key only has to be present; its value is not read.
                if (adzConfig2.customParams.containsKey(CACHE_PARAM_KEY)) {
                    isSelfCache = true;
                }
                // Self caching applies only to plat 760 with zone type 4 or 1.
                if (adPlatId == 760 && isSelfCache && (adzConfig2.adzType == 4 || adzConfig2.adzType == 1)) {//需要自缓存的广告id
                    if (!selfCacheAdUnitIds.contains(admaxAdUnitId)) {
                        selfCacheAdUnitIds.add(admaxAdUnitId);
                    }
                }
            }
        }
    }

    public AppLovinSdk getApplovinSdk(Context ctx) {
        // Settings are built only once, so ids registered after the first call never reach the
        // SDK.
        if (sdk == null) {
            AppLovinSdkSettings settings = new AppLovinSdkSettings(ctx);
            addMaxAdUnitId();
            // An empty list leaves the initialisation units unset.
            if (adUnitIds != null && adUnitIds.size() > 0) {
                settings.setInitializationAdUnitIds(adUnitIds);
            }
            if (selfCacheAdUnitIds != null && !selfCacheAdUnitIds.isEmpty()) {
                //配置了max自缓存的广告单元id
                disableAutoCache(settings);
            }
            sdk = AppLovinSdk.getInstance(settings, ctx);
            // The user identifier comes from DevicesUtils.generateDeviceId(false) and is set only
            // when the SDK is created.
            sdk.setUserIdentifier(DevicesUtils.generateDeviceId(false));
        }
        return sdk;
    }

    /**
     * 禁止自动缓存
     */
    private void disableAutoCache(AppLovinSdkSettings settings) {
        StringBuilder unId = new StringBuilder("");
        // Joins the ids with commas, so ["a", "b"] gives "a,b"; indexOf matches the loop position
        // because the list holds no duplicates.
        for (String cacheId : selfCacheAdUnitIds) {
            int index = selfCacheAdUnitIds.indexOf(cacheId);
            if (index != 0) {//未第一个
                unId.append(",");
            }
            unId.append(cacheId);
        }
        String maxSelfCacheId = unId.toString();
        // An empty list gives an empty string, and then no parameter is set.
        if (!TextUtils.isEmpty(maxSelfCacheId)) {
            settings.setExtraParameter("disable_b2b_ad_unit_ids", maxSelfCacheId);
        }
    }

    @Override
    public void updatePrivacyStates() {

        setChildDirected(AgeRestrictionUtils.isAgeRestrictedUser(), AppHelper.getApplication());
    }

    public interface AdShowListener {

        void adDisplayed(AppLovinAd appLovinAd);

        void adHidden(AppLovinAd appLovinAd);

        void adClicked(AppLovinAd appLovinAd);

    }

    public void addShowListener(String adUnitId, AdShowListener adShowListener) {
        // A second listener for the same unit replaces the first.
        mShowIntersMap.put(adUnitId, adShowListener);
    }

    @Override
    public void initPlatforSDK(Context context) {

        // Builds sdk with the collected ids before initializeSdk is called on it.
        getApplovinSdk(context);
        long startTime = System.currentTimeMillis();
        // Start is reported with 0, so reportInitEvent leaves out the duration.
        reportInitEvent("start", 0);
        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // Milliseconds from the init call to the SDK's callback.
                long time = System.currentTimeMillis() - startTime;
                reportInitEvent("success", time);
                boolean isLocationEea = AdManager.getInstance().isLocationEea(context);
                boolean isAllowPersonalAds = AdManager.getInstance().isAllowPersonalAds(context);
                // Consent is set only for EEA locations, following the personal ads choice;
                // elsewhere it is left untouched.
                if (isLocationEea) {
                    if (isAllowPersonalAds) {
                        AppLovinPrivacySettings.setHasUserConsent(true, context);
                    } else {
                        AppLovinPrivacySettings.setHasUserConsent(false, context);
                    }
                }
                // A family project forces the age restricted flag on, whatever updatePrivacyStates
                // set earlier.
                if (ConfigHelper.getBoolean("AdsFamilyProject", false)) {
                    //面向儿童
                    AppLovinPrivacySettings.setIsAgeRestrictedUser(true, context);
                }
                // The listener has only a success callback, so no failure is reported from here.
                OnInitSuccess(configuration);
            }
        });
    }

    /**
     * 自定义统计，app初始化标准
     */
    private void reportInitEvent(String state, long initTime) {
        // The parameter initTime shadows the field of the same name and holds a duration, not the
        // age config. A duration of 0 or less leaves out the duration attribute.
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put(ATTRIBUTE_INIT_STATE, state);
        if (initTime > 0) {
            hashMap.put(ATTRIBUTE_INIT_TIME, initTime);
        }
        EventReporter.reportEventWithAttribute(EVENT_INIT, hashMap, 1);
    }

    public AppLovinInterstitialAdDialog getDialog(Context context) {
        // One dialog is created and shared by all interstitials. Its listeners dispatch on the
        // ad's zone id to whatever addShowListener registered, and ads without a registered
        // listener are ignored.
        if (interstitialAdDialog == null) {
            interstitialAdDialog = AppLovinInterstitialAd.create(getApplovinSdk(context), context);
            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adClicked s : " + s);
                    if (mShowIntersMap.containsKey(s) && mShowIntersMap.get(s) != null) {
                        mShowIntersMap.get(s).adClicked(appLovinAd);
                    }
                }
            });
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adDisplayed s : " + s);
                    if (mShowIntersMap.containsKey(s) && mShowIntersMap.get(s) != null) {
                        mShowIntersMap.get(s).adDisplayed(appLovinAd);
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adHidden s : " + s);
                    if (mShowIntersMap.containsKey(s) && mShowIntersMap.get(s) != null) {
                        mShowIntersMap.get(s).adHidden(appLovinAd);
                    }
                }
            });
        }
        return interstitialAdDialog;
    }


    public void setChildDirected(boolean isChildDirected, Context ctx) {
        // A null context leaves the flag unchanged.
        if (ctx != null) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(isChildDirected, ctx);
        }
    }

}
