/*
 * Singleton that starts the Vungle SDK with the application context and FIRSTID from
 * BaseSdkManager. On success it applies GDPR consent for EEA users and then calls OnInitSuccess.
 * On error it stores the message and calls OnInitFaile, while exceptions thrown by the init call
 * itself are only logged. updatePrivacyStates passes the age-restriction state on as the COPPA
 * setting.
 */
package com.ads.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.common.common.AppHelper;
import com.renronex.utils.AdManager;
import com.renronex.utils.AgeRestrictionUtils;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VungleInitManager extends BaseSdkManager {
    private static VungleInitManager instance;
    private List<String> firstInitPidList;

    public static VungleInitManager getInstance() {
        if (null == instance) {
            synchronized (VungleInitManager.class) {
                if (null == instance) {
                    instance = new VungleInitManager();
                }
            }
        }
        return instance;
    }

    private VungleInitManager() {
        TAG = "VungleInitManager ";
        firstInitPidList = Collections.synchronizedList(new ArrayList<String>());
    }

    @Override
    public void initPlatforSDK(Context context) {
        try {
            // Init uses the application context, while the context argument is read only for the
            // consent checks.
            VungleAds.init(AppHelper.getApplication().getApplicationContext(), FIRSTID, new InitializationListener() {
                @Override
                public void onSuccess() {
                    boolean init = AdManager.getInstance().isLocationEea(context);
                    boolean isPersonalizedAds = AdManager.getInstance().isAllowPersonalAds(context);
                    if (init) {
                        // The consent flag is whether personalised ads are allowed; non-EEA users
                        // get no GDPR call.
                        VunglePrivacySettings.setGDPRStatus(isPersonalizedAds, "");
                    }

                    OnInitSuccess("");
                }

                @Override
                public void onError(@NonNull VungleError vungleError) {
                    // The message is copied only when the error is non-null; the error object
                    // itself goes to OnInitFaile.
                    if (vungleError != null) {
                        initErrorMsg = vungleError.getErrorMessage();
                    }
                    OnInitFaile(vungleError);
                }
            });
        } catch (Exception ex) {
            log(ex.getLocalizedMessage());
        }
    }

    public void setChildDirected(boolean iChildDirected) {

        VunglePrivacySettings.setCOPPAStatus(iChildDirected);
    }

    @Override
    public void updatePrivacyStates() {
        // The flag holds the age-restricted state, which becomes the COPPA setting.
        boolean userOptIn = AgeRestrictionUtils.isAgeRestrictedUser();
        setChildDirected(userOptIn);
    }
}
