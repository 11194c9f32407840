/*
 * Keeps one shared setup for Facebook Audience Network. That covers an optional mediation service
 * name and placement ids set before initPlatforSDK, initialisation that reports success or failure
 * to the base manager, and a cached bidder token fetched after a successful init. The token is
 * fetched on a background thread, so getFaceBookToken returns whatever is cached when it is
 * called.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.jh.biddingkit.utils.BiddingThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookInitManager extends BaseSdkManager {

    public static final String IMPRESSION_ID = "FB Ad Impression";
    static FacebookInitManager instance;

    String mediationService = null;

    /**
     * Placement ids pre-initialised by initPlatforSDK; setidList replaces the list, so it must be
     * called before init to take effect.
     */
    List<String> placementIds = new ArrayList<String>();
    private String bidToken = "";
    /**
     * Set once a token fetch has started; reset when the fetch returns an empty token, so the next
     * call tries again.
     */
    private boolean isGetToken = false;

    private FacebookInitManager() {
        TAG = "FacebookInitManager ";
    }

    public static FacebookInitManager getInstance() {
        if (instance == null) {
            synchronized (FacebookInitManager.class) {
                if (instance == null) {
                    instance = new FacebookInitManager();
                }
            }
        }
        return instance;
    }

    public String getFaceBookToken(final Context context) {
        // The first call starts the fetch and returns the current value, initially ""; later calls
        // return the fetched token without starting another fetch.
        if (isGetToken) {
            return bidToken;
        }
        isGetToken = true;
        BiddingThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                bidToken = BidderTokenProvider.getBidderToken(context);
                log(" getFaceBookToken:" + bidToken);
                if (TextUtils.isEmpty(bidToken)) {
                    isGetToken = false;
                }
            }
        });

        return bidToken;
    }


    @Override
    public void initPlatforSDK(final Context appContext) {
        // Mediation must be set before initialize; a null or empty name leaves it unset.
        if (!TextUtils.isEmpty(mediationService)) { //设置中介
            AdSettings.setMediationService(mediationService);
        }
        AudienceNetworkAds
                .buildInitSettings(appContext)
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        if (result.isSuccess()) {
                            OnInitSuccess("");
                            if (appContext != null) {
                                // Fetches the bidder token ahead of time as soon as init succeeds.
                                getFaceBookToken(appContext);
                            }
                        } else {
                            OnInitFaile("");
                        }
                    }
                })
                .withPlacementIds(placementIds)//预初始化
                .initialize();
    }

    public void setidList(List<String> placementIds) {
        this.placementIds = placementIds;
    }

    public void setMediationService(String mediationService) {
        this.mediationService = mediationService;
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(com.renronex.utils.AgeRestrictionUtils.isAgeRestrictedUser());
    }

    public void setChildDirected(boolean isChildDirected) {
        // Child direction is passed on as the SDK's mixed audience flag.
        AdSettings.setMixedAudience(isChildDirected);
    }


}
