/*
 * Singleton that starts the Mintegral SDK and keeps its privacy settings in step with the user.
 * initPlatforSDK, a BaseSdkManager override, makes initMtgSDK run on the main thread. initMtgSDK
 * applies consent before init and passes the SDK's result to the base class's success and failure
 * hooks. updatePrivacyStates separately sends the age-restriction state as the COPPA flag.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.common.AppHelper;
import com.renronex.utils.AdManager;
import com.renronex.utils.AgeRestrictionUtils;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MintegralInitManager extends BaseSdkManager {
    private MBridgeSDK mBridgeSDK;
    private static MintegralInitManager instance;

    /**
     * Creates the instance on the first call, checking a second time inside the class lock.
     */
    public static MintegralInitManager getInstance() {
        if (null == instance) {
            synchronized (MintegralInitManager.class) {
                if (null == instance) {
                    instance = new MintegralInitManager();
                }
            }
        }
        return instance;
    }

    private MintegralInitManager() {
        TAG = "MintegralInitManager ";
        this.mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
    }

    private void initMtgSDK(final Context context) {

        // Consent is set only for users in the EEA; elsewhere neither privacy call is made.
        boolean init = AdManager.getInstance().isLocationEea(context);
        boolean isPersonalizedAds = AdManager.getInstance().isAllowPersonalAds(context);
        if (init) {
            if (isPersonalizedAds) {
                // When personalised ads are allowed, both private info and consent get level 1,
                // otherwise 0.
                this.mBridgeSDK.setUserPrivateInfoType(context, "authority_all_info", 1);
                this.mBridgeSDK.setConsentStatus(context, 1);
            } else {
                this.mBridgeSDK.setUserPrivateInfoType(context, "authority_all_info", 0);
                this.mBridgeSDK.setConsentStatus(context, 0);
            }
        }

        // FIRSTID and SECONDID come from the base manager and build the SDK's configuration map.
        Map<String, String> map = this.mBridgeSDK.getMBConfigurationMap(FIRSTID, SECONDID);
        this.mBridgeSDK.init(map, context, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String s) {
                // The SDK message is stored in initErrorMsg before the failure is signalled.
                initErrorMsg = s;
                OnInitFaile(s);
            }
        });
    }

    @Override
    public void initPlatforSDK(final Context context) {
        // Runs inline when already on the main looper, otherwise posts to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initMtgSDK(context);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    initMtgSDK(context);
                }
            });
        }
    }

    public void setBridgeSDK(MBridgeSDK mBridgeSDK) {
        this.mBridgeSDK = mBridgeSDK;
    }

    public void setChildDirected(boolean iChildDirected, Context context) {
        if (null != context) {
            // Uses a fresh MBridgeSDKFactory lookup rather than the mBridgeSDK field.
            MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(context, iChildDirected);
        }
    }

    @Override
    public void updatePrivacyStates() {
        // Age-restricted users are marked child-directed, using the application context.
        boolean b = AgeRestrictionUtils.isAgeRestrictedUser();
        setChildDirected(b, AppHelper.getApplication());
    }
}
