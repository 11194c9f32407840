/*
 * Lazily created singleton that initializes Unity Ads and applies its privacy settings. For users
 * in the EEA it writes the GDPR consent metadata before calling initialize, using the personal-ads
 * choice. It then reports success or failure to the base manager and keeps the failure error and
 * message for later callers. updatePrivacyStates separately marks users as child-directed based on
 * the age restriction check.
 */
package com.ads.adapters;

import android.content.Context;

import com.renronex.utils.AdManager;
import com.renronex.utils.AgeRestrictionUtils;
import com.common.common.AppHelper;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityInitManager extends BaseSdkManager{
    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";
    /**
     * Created on first getInstance call under a lock on the class and reused after that.
     */
    static UnityInitManager instance;
    private UnityAds.UnityAdsInitializationError mError = null;
    private String mMessage;

    private UnityInitManager(){
        // Sets the TAG field inherited from BaseSdkManager.
        TAG = "UnityInitManager ";
    }

    public static UnityInitManager getInstance(){
        if (instance == null) {
            synchronized (UnityInitManager.class) {
                if (instance == null) {
                    instance = new UnityInitManager();
                }
            }
        }
        return instance;
    }
    
    @Override
    public void initPlatforSDK(Context ctx) {
        boolean isEra = AdManager.getInstance().isLocationEea(ctx);
        boolean isPrePersonAds = AdManager.getInstance().isAllowPersonalAds(ctx);
        // Consent metadata is written only for users in the EEA; for others no GDPR value is set.
        if (isEra) {
            MetaData gdprMetaData = new MetaData(ctx);
            if (isPrePersonAds) {
                gdprMetaData.set("gdpr.consent", true);
            } else {
                gdprMetaData.set("gdpr.consent", false);
            }
            gdprMetaData.commit();
        }
        UnityAds.initialize(ctx, FIRSTID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // The error and message are stored before OnInitFaile runs, so getError and
                // getMessage already return them during that call.
                initErrorMsg = message;
                mError = error;
                mMessage = message;
                OnInitFaile(message);
            }
        });
    }

    /**
     * Null until initialization has failed.
     */
    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public void updatePrivacyStates() {
        boolean mIsAgeRestrictedUser = AgeRestrictionUtils.isAgeRestrictedUser();
        setChildDirected(mIsAgeRestrictedUser, AppHelper.getApplication());
    }

    public void setChildDirected(boolean isChildDirected, Context mContext) {
        // With a null context no metadata is written and the flag is not applied.
        if (mContext != null) {
            MetaData metaData = new MetaData(mContext);
            metaData.set(CHILD_DIRECTED_DATA_KEY, isChildDirected);
            metaData.commit();
        }
    }
}
