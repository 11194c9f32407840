/*
 * Starts the Dravivan SDK once for the whole app. Its configuration is built from FIRSTID, the
 * first comma-separated part of the id given to initSDK, plus any local extras set earlier.
 * initPlatforSDK needs a live Activity and falls back to the application helper's context when
 * given something else. It sets GDPR consent only for EEA users before calling the SDK's init. The
 * SDK's async result is routed to OnInitSuccess or OnInitFaile.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.AppHelper;
import com.renronex.utils.AdManager;
import com.dravivan.sdk.InitConfiguration;
import com.dravivan.sdk.ad.nativead.NativeAdOptions;
import com.dravivan.sdk.core.InitCallback;
import com.dravivan.sdk.core.DravivanAds;
import com.dravivan.sdk.utils.error.InternalError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton adapter-side init manager for the Dravivan SDK; init state and pending callbacks live
 * in BaseSdkManager, so all placements share one init.
 */
public class DravivanInitManager extends BaseSdkManager{
    private DravivanInitManager(){
        TAG = "ZDravivanInitManager ";
    }
    private static DravivanInitManager instance;
    public static DravivanInitManager getInstance(){
        if (instance == null) {
            synchronized (DravivanInitManager.class) {
                if (instance == null) {
                    instance = new DravivanInitManager();
                }
            }
        }
        return instance;
    }
    public List<NativeAdOptions.AdElement> getElementList(){
        List<NativeAdOptions.AdElement> list = new ArrayList<>();
        list.add(NativeAdOptions.AdElement.TITLE);
        list.add(NativeAdOptions.AdElement.CALL_TO_ACTION);
        list.add(NativeAdOptions.AdElement.DESCRIBE);
        return list;
    }
    private Map<String, Object> localParams;
    /**
     * Must be called before the first initSDK, because the map is read only while the
     * configuration is being built.
     */
    public void setLocalParam(Map<String, Object> localParams) {
        this.localParams = localParams;
    }

    @Override
    public void initPlatforSDK(Context context) {
        InitConfiguration.Builder builder = new InitConfiguration.Builder()
                .appKey(FIRSTID)
                .logEnable(false);
        if (localParams != null) {
            builder.localExtra(localParams);
        }
         InitConfiguration initConfig = builder.build();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = (Activity) AppHelper.getInstance().getContext();//兼容context为appliaction的情况
        }
        // A null or finishing activity fails init at once, which resets the flags so a later
        // request can retry.
        if (activity != null && !activity.isFinishing()) {
            boolean requsetEEA = AdManager.getInstance().isLocationEea(context);
            boolean isAllowPerosnalAds = AdManager.getInstance().isAllowPersonalAds(context);
            // Outside the EEA, consent is left unset; inside it, consent follows the personal-ads
            // setting.
            if(requsetEEA){
                if(isAllowPerosnalAds){
                    DravivanAds.setGDPRConsent(true);
                }else{
                    DravivanAds.setGDPRConsent(false);
                }
            }
            DravivanAds.init(activity, initConfig, new InitCallback(){
                @Override
                public void onError(InternalError internalError) {
                    OnInitFaile(internalError);
                }
                @Override
                public void onSuccess() {
                    // The empty string becomes the stored payload that later initSDK callers
                    // receive.
                    OnInitSuccess("");
                }
            });
        } else {
            OnInitFaile("");
        }
    }

}
