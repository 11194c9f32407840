/*
 * Keeps one process-wide helper that initializes the InMobi SDK on the main thread with a consent
 * object and tracks the banner adapter currently loading. initPlatforSDK moves to the main looper
 * when needed. initInmobiSDK fills GDPR fields for EEA users before InMobiSdk.init, and the init
 * callback routes to the base class success or failure handler. Storing a new banner adapter
 * finishes the previous one first.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.renronex.utils.AdManager;
import com.renronex.utils.AgeRestrictionUtils;
import com.renronex.utils.LogUtil;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiInitManager extends BaseSdkManager {

    /**
     * Created lazily by getInstance with a double-checked lock on the class.
     */
    static InmobiInitManager instance;
    /**
     * Passed to InMobiSdk.init; setConsetObject replaces it, and initInmobiSDK adds GDPR keys to
     * whichever object is current at that moment.
     */
    private JSONObject consentObject = new JSONObject();
    private volatile PlatformAdsAdapter inmobiBannerLoadAdapter = null;

    private InmobiInitManager() {
        TAG = "InmobiInitManager ";
    }

    public static InmobiInitManager getInstance() {
        if (instance == null) {
            synchronized (InmobiInitManager.class) {
                if (instance == null) {
                    instance = new InmobiInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * 销毁上一个bannerAdapter 并保存当前的bannerAdapter
     *
     * @param bannerAdapter
     */
    public void destroyLastAndSetCurrentAdapter(PlatformAdsAdapter bannerAdapter) {
        LogUtil.LogDByDebug("------Inmobi Banner inmobiBannerLoadAdapter " + inmobiBannerLoadAdapter);
        // The previous adapter is finished before the new one is stored, so the manager holds only
        // one banner adapter.
        if (inmobiBannerLoadAdapter != null) {
            inmobiBannerLoadAdapter.finish();
            inmobiBannerLoadAdapter = null;
        }
        inmobiBannerLoadAdapter = bannerAdapter;
    }

    /**
     * 在主线程初始化SDK
     *
     * @param context
     */
    @Override
    public void initPlatforSDK(final Context context) {
        // Runs directly on the main thread, otherwise posts the same call to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initInmobiSDK(context);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initInmobiSDK(context);
                }
            });
        }

    }

    public void setChildDirected(boolean directed) {
        InMobiSdk.setIsAgeRestricted(directed);
    }

    public void setConsetObject(JSONObject object) {
        this.consentObject = object;
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(AgeRestrictionUtils.isAgeRestrictedUser());
    }

    private void initInmobiSDK(Context context) {
        boolean euConsent = AdManager.getInstance().isLocationEea(context);
        boolean allAllow = AdManager.getInstance().isAllowPersonalAds(context);
        // Only EEA users get gdpr set to "1" and gdpr_consent_available matching the
        // personalised-ads choice; for everyone else the object is sent unchanged.
        if (euConsent) {
            try {
                if (allAllow) {
                    consentObject.put("gdpr_consent_available", true);
                } else {
                    consentObject.put("gdpr_consent_available", false);
                }
                consentObject.put("gdpr", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        InMobiSdk.init(context, FIRSTID, consentObject, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(@Nullable Error error) {
                // A null error means success; otherwise the message is kept in initErrorMsg before
                // the failure handler runs.
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = error.getMessage();
                    OnInitFaile(error);
                }
            }
        });
    }
}
