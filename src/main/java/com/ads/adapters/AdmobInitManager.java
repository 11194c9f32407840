/*
 * Lazily creates one shared manager that starts the Google Mobile Ads SDK once per process and
 * keeps its child-directed setting in line with the user's age restriction. initPlatforSDK
 * initializes only on its first call and writes the persisted "admobInit" preference. It turns off
 * automatic mediation adapter initialization when any ad zone config sets admobMediationAutoInit
 * to 0, and completion is reported through OnInitSuccess. updatePrivacyStates rebuilds the SDK's
 * current RequestConfiguration with the child-directed tag.
 */
package com.ads.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.common.common.utils.PreferenceHelper;
import com.renronex.utils.AgeRestrictionUtils;
import com.jh.sdk.AdsSdkController;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import adconfig.AdzConfig2;

public class AdmobInitManager extends BaseSdkManager {


    static AdmobInitManager instance;

    private boolean admobInitStarted;

    /**
     * Double-checked locking: the outer null test skips the class lock once the instance exists,
     * and the inner test stops two threads that both saw null from each building a manager.
     */
    public static AdmobInitManager getInstance() {
        if (instance == null) {
            synchronized (AdmobInitManager.class) {
                if (instance == null) {
                    instance = new AdmobInitManager();
                }
            }
        }
        return instance;
    }

    private AdmobInitManager() {
        TAG = "AdmobInitManager ";
    }

    @Override
    public void initPlatforSDK(Context ctx) {

        // The flag is kept in memory. Once it has been set, later calls in the same process skip
        // MobileAds.initialize and report success with an empty status.
        if(admobInitStarted){
            OnInitSuccess("");
        }else{
            admobInitStarted = true;
            // The persisted flag is written before initialization completes.
            PreferenceHelper.getInstance().putBoolean("admobInit", true);
            // Called before MobileAds.initialize so that the setting is in place when
            // initialization runs.
            if (!admobMediationAutoInit()) {
                MobileAds.disableMediationAdapterInitialization(ctx);
            }

            MobileAds.initialize(ctx,new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    OnInitSuccess(initializationStatus);
                }
            });
        }

    }

    /**
     * A single zone with admobMediationAutoInit equal to 0 turns off adapter auto-initialization
     * for the whole SDK. With no zone configs the loop never runs and the result stays true.
     */
    private boolean admobMediationAutoInit(){
        boolean admobMediationAutoInit = true;
        for (AdzConfig2 adzConfig : AdsSdkController.getInstance().adzConfigs.values()) {
            if(adzConfig.admobMediationAutoInit == 0){
                admobMediationAutoInit = false;
                break;
            }
        }
        return admobMediationAutoInit;
    }

    /**
     * Starts from the SDK's current request configuration and changes only the child-directed tag,
     * so other settings already applied are kept.
     */
    public void setChildDirected(boolean isChildDirected) {
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration();
        RequestConfiguration.Builder builder = requestConfiguration.toBuilder();
        builder.setTagForChildDirectedTreatment(isChildDirected ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);
        MobileAds.setRequestConfiguration(builder.build());
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(AgeRestrictionUtils.isAgeRestrictedUser());
    }
}
