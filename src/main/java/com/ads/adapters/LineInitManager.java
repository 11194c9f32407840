/*
 * Initialises the FiveAd SDK once per process through a singleton, using FIRSTID as the app id.
 * Before init it sets the child-directed flag from AgeRestrictionUtils, but only when an age can
 * be returned. OnInitSuccess is called right after initialize returns, without waiting for any SDK
 * callback.
 */
package com.ads.adapters;

import android.content.Context;

import com.renronex.utils.AgeRestrictionUtils;
import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.NeedChildDirectedTreatment;

public class LineInitManager extends BaseSdkManager{

    static LineInitManager instance;

    private LineInitManager() {
        TAG = "LineInitManager ";
    }

    /**
     * Creates the single instance lazily; checking again inside the class lock keeps two first
     * callers from both creating one.
     */
    public static LineInitManager getInstance() {
        if (null == instance) {
            synchronized (LineInitManager.class) {
                if (null == instance) {
                    instance = new LineInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(final Context context) {
        String appId = FIRSTID;
        FiveAdConfig fiveAdConfig = new FiveAdConfig(appId);
        fiveAdConfig.isTest = false;
        FiveAd.initialize(context, updatePrivacyStates(fiveAdConfig));

        OnInitSuccess("");
    }

    public FiveAdConfig setChildDirected(boolean isChildDirected,FiveAdConfig fiveAdConfig) {
        // A restricted-age user maps to TRUE and any other user maps to FALSE; the passed config
        // is changed and returned.
        fiveAdConfig.needChildDirectedTreatment = isChildDirected ? NeedChildDirectedTreatment.TRUE : NeedChildDirectedTreatment.FALSE;
        return fiveAdConfig;
    }

    public FiveAdConfig updatePrivacyStates(FiveAdConfig fiveAdConfig) {
        boolean canAge = AgeRestrictionUtils.canReturnAge() ;
        // When no age is available the flag is left untouched on the config.
        if (canAge){
            boolean aged = AgeRestrictionUtils.isAgeRestrictedUser();
            return setChildDirected(aged, fiveAdConfig);
        }
        return fiveAdConfig;
    }
}
