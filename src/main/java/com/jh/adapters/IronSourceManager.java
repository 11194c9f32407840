/*
 * Keeps one shared IronSource setup and lets it run in only one of two modes, chosen by whichever
 * init path runs first. In demand-only mode, initPlatforSDK installs one SDK interstitial listener
 * and one rewarded listener for all instances. Each looks up the caller's weakly held listener by
 * instance ID in a concurrent map, which loadInterstitial and loadRewardedVideo fill before they
 * ask the SDK to load. In mediation mode, initIronsourceJhSDK starts LevelPlay once and queues
 * InitSuccessListeners that arrive while it runs; on success it sets consent, notifies them and
 * starts the ad quality SDK. Impression data goes to callbacks registered per mediation ad unit
 * ID. Both paths read initMode, which locks out the other path once set.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.AppHelper;
import com.common.common.utils.DevicesUtils;
import com.ads.adapters.BaseSdkManager;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.renronex.utils.AdManager;
import com.renronex.utils.AgeRestrictionUtils;
import com.unity3d.ironsourceads.InitListener;
import com.unity3d.ironsourceads.InitRequest;
import com.unity3d.ironsourceads.IronSourceAds;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IronSourceManager extends BaseSdkManager {
    /**
     * Once initMode leaves NONE it holds MEDIATION or DEMAND for the life of the singleton,
     * because each init path returns early when the other value is already set.
     */
    public static final int INIT_MODE_NONE = 0;// 未初始化
    public static final int INIT_MODE_MEDIATION = 1;// 聚合模式
    public static final int INIT_MODE_DEMAND = 2;// 单一模式
    /**
     * Metadata key sent through IronSource.setMetaData with the value "true" or "false".
     */
    private static final String CHILD_DIRECTED_DATA_KEY = "is_child_directed";
    /**
     * Created on the first getInstance call; the constructor is private, so this is the only
     * instance.
     */
    private static IronSourceManager instance;
    /**
     * Maps a demand-only rewarded instance ID to the listener that loaded it. Weak references keep
     * this manager from holding a caller's listener alive. Null until initPlatforSDK creates it.
     */
    private ConcurrentHashMap<String, WeakReference<RewardedVideoAdListener>> availableInstances;// 单一的信息回调
    /**
     * The interstitial counterpart of availableInstances, with the same weak-reference and
     * creation rules.
     */
    private ConcurrentHashMap<String, WeakReference<InterstitialAdListener2>> availableInterstitialInstances;
    /**
     * Holds only what setBannerInstanceId stores; nothing else in this class reads or changes it.
     */
    private String mInstanceID = null;
    private int initMode = INIT_MODE_NONE;
    /**
     * A single SDK listener shared by all demand-only interstitial instances, dispatching by
     * instance ID. If no entry exists or the listener was collected, the event is dropped. Closed,
     * load-failed and show-failed events end the instance's cycle and remove the entry; opened,
     * ready and clicked events leave it in place.
     */
    ISDemandOnlyInterstitialListener interstitialListener = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdClicked(String instanceId) {
            WeakReference<InterstitialAdListener2> weakReference = availableInterstitialInstances.get(instanceId);
            if (weakReference != null) {
                InterstitialAdListener2 isInterstitialAdListener = weakReference.get();
                if (isInterstitialAdListener != null) {
                    isInterstitialAdListener.onInterstitialAdClicked(instanceId);
                }
            }
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            WeakReference<InterstitialAdListener2> weakReference = availableInterstitialInstances.get(instanceId);
            if (weakReference != null) {
                InterstitialAdListener2 isInterstitialAdListener = weakReference.get();
                if (isInterstitialAdListener != null) {
                    isInterstitialAdListener.onInterstitialAdClosed(instanceId);
                }
                // Removal happens even when the referent was already collected, so a stale entry
                // never blocks the next load. Without it, canLoadInterstitialInstance would keep
                // refusing this ID while the old listener is still reachable.
                availableInterstitialInstances.remove(instanceId);
            }
            
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            WeakReference<InterstitialAdListener2> weakReference = availableInterstitialInstances.get(instanceId);
            if (weakReference != null) {
                InterstitialAdListener2 isInterstitialAdListener = weakReference.get();
                if (isInterstitialAdListener != null) {
                    isInterstitialAdListener.onInterstitialAdLoadFailed(instanceId, ironSourceError);
                }
                // A failed load frees the ID at once, so the caller can retry the load for the
                // same instance.
                availableInterstitialInstances.remove(instanceId);
            }
            
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            WeakReference<InterstitialAdListener2> weakReference = availableInterstitialInstances.get(instanceId);
            if (weakReference != null) {
                InterstitialAdListener2 isInterstitialAdListener = weakReference.get();
                if (isInterstitialAdListener != null) {
                    isInterstitialAdListener.onInterstitialAdOpened(instanceId);
                }
            }
            
        }

        @Override
        public void onInterstitialAdReady(String instanceId) {
            WeakReference<InterstitialAdListener2> weakReference = availableInterstitialInstances.get(instanceId);
            if (weakReference != null) {
                InterstitialAdListener2 isInterstitialAdListener = weakReference.get();
                if (isInterstitialAdListener != null) {
                    isInterstitialAdListener.onInterstitialAdReady(instanceId);
                }
            }
            
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            WeakReference<InterstitialAdListener2> weakReference = availableInterstitialInstances.get(instanceId);
            if (weakReference != null) {
                InterstitialAdListener2 isInterstitialAdListener = weakReference.get();
                if (isInterstitialAdListener != null) {
                    isInterstitialAdListener.onInterstitialAdShowFailed(instanceId, ironSourceError);
                }
                // A failed show also ends the cycle, so the next loadInterstitial for this ID is
                // accepted.
                availableInterstitialInstances.remove(instanceId);
            }

        }
    };
    /**
     * The rewarded counterpart of interstitialListener. Clicked, load-success, opened and rewarded
     * events keep the entry, so a later close or show still reaches the same listener. Closed,
     * load-failed and show-failed events remove it.
     */
    ISDemandOnlyRewardedVideoListener rewardedVideoListener = new ISDemandOnlyRewardedVideoListener() {


        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            WeakReference<RewardedVideoAdListener> weakReference = availableInstances.get(instanceId);
            if (weakReference != null) {
                RewardedVideoAdListener ironSourceDemandOnlyRewardedVideoListener = weakReference.get();
                if (ironSourceDemandOnlyRewardedVideoListener != null) {
                    ironSourceDemandOnlyRewardedVideoListener.onRewardedVideoAdClicked(instanceId);
                }
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            WeakReference<RewardedVideoAdListener> weakReference = availableInstances.get(instanceId);
            if (weakReference != null) {
                RewardedVideoAdListener ironSourceDemandOnlyRewardedVideoListener = weakReference.get();
                if (ironSourceDemandOnlyRewardedVideoListener != null) {
                    ironSourceDemandOnlyRewardedVideoListener.onRewardedVideoAdClosed(instanceId);
                }
                // Closing removes the entry after forwarding, so the next loadRewardedVideo for
                // this ID passes canLoadRewardedVideoInstance.
                availableInstances.remove(instanceId);
            }
            
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            WeakReference<RewardedVideoAdListener> weakReference = availableInstances.get(instanceId);
            if (weakReference != null) {
                RewardedVideoAdListener ironSourceDemandOnlyRewardedVideoListener = weakReference.get();
                if (ironSourceDemandOnlyRewardedVideoListener != null) {
                    ironSourceDemandOnlyRewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, ironSourceError);
                }
                // Removed on load failure so a retry for the same instance is not rejected as
                // already loading.
                availableInstances.remove(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            // The entry is kept after a successful load because showRewardedVideo needs it to
            // confirm that the caller owns this instance.
            WeakReference<RewardedVideoAdListener> weakReference = availableInstances.get(instanceId);
            if (weakReference != null) {
                RewardedVideoAdListener ironSourceDemandOnlyRewardedVideoListener = weakReference.get();
                if (ironSourceDemandOnlyRewardedVideoListener != null) {
                    ironSourceDemandOnlyRewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
                }
            }

        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            WeakReference<RewardedVideoAdListener> weakReference = availableInstances.get(instanceId);
            if (weakReference != null) {
                RewardedVideoAdListener ironSourceDemandOnlyRewardedVideoListener = weakReference.get();
                if (ironSourceDemandOnlyRewardedVideoListener != null) {
                    ironSourceDemandOnlyRewardedVideoListener.onRewardedVideoAdOpened(instanceId);
                }
            }
            
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            WeakReference<RewardedVideoAdListener> weakReference = availableInstances.get(instanceId);
            if (weakReference != null) {
                RewardedVideoAdListener ironSourceDemandOnlyRewardedVideoListener = weakReference.get();
                if (ironSourceDemandOnlyRewardedVideoListener != null) {
                    ironSourceDemandOnlyRewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
                }
            }
           
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            WeakReference<RewardedVideoAdListener> weakReference = availableInstances.get(instanceId);
            if (weakReference != null) {
                RewardedVideoAdListener ironSourceDemandOnlyRewardedVideoListener = weakReference.get();
                if (ironSourceDemandOnlyRewardedVideoListener != null) {
                    ironSourceDemandOnlyRewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, ironSourceError);
                }
                // Show failure ends the cycle the same way close does.
                availableInstances.remove(instanceId);
            }
        }
    };
    //--------------------聚合模式---------------------
    private boolean isIronsourceMediationInit = false;
    /**
     * True only while a LevelPlay.init call is waiting for its callback. Calls that arrive in that
     * window just queue their listener and do not start a second init.
     */
    private boolean isIronsourceMediationIniting = false;
    /**
     * Ensures the impression listener is added to the SDK only once, even when initIronsourceJhSDK
     * runs again after a failed init has reset the other two flags.
     */
    private boolean isAddImpressionListener = false;
    /**
     * Maps a mediation ad unit ID to its impression callback. It is created together with the
     * impression listener, so it stays null until the first mediation init attempt.
     */
    private ConcurrentHashMap<String, ImpressionDataCallback> impressionDataMap;
    /**
     * A copy-on-write list lets the success callback walk the listeners while other threads add to
     * them. It is cleared only after a successful notification pass.
     */
    private List<InitSuccessListener> listenerList = new CopyOnWriteArrayList<>();
    /**
     * The inherited TAG is set here, once, for the singleton.
     */
    private IronSourceManager() {
        TAG = "IronsourceInitManager ";
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the inner
     * check stops two threads from each creating one.
     */
    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        //----------------ironsource单一-----------------
        if (initMode == INIT_MODE_MEDIATION) {
            log(" ironsource已经初始化 initMode " + initMode);
            OnInitFaile("模式不匹配");
            return;
        }
        initMode = INIT_MODE_DEMAND;
        // Banner, interstitial and rewarded are all requested as legacy formats for the
        // demand-only path.
        List<IronSourceAds.AdFormat> list = new ArrayList<>(Arrays.asList(IronSourceAds.AdFormat.BANNER, IronSourceAds.AdFormat.INTERSTITIAL, IronSourceAds.AdFormat.REWARDED));
        InitRequest initRequest = new InitRequest.Builder(FIRSTID).withLegacyAdFormats(list).build();
        // The result arrives asynchronously. The steps after this call run without waiting for it.
        IronSourceAds.init(context, initRequest, new InitListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFailed(@NonNull IronSourceError error) {
                OnInitFaile(error.toString());
            }

        });

        // These are set globally on the SDK, which is why every demand-only instance shares one
        // listener and dispatch goes by instance ID.
        IronSource.setISDemandOnlyInterstitialListener(interstitialListener);
        IronSource.setISDemandOnlyRewardedVideoListener(rewardedVideoListener);
        // Consent is set only for users located in the EEA. For example, an EEA user who does not
        // allow personal ads gets setConsent(false). Outside the EEA no consent call is made.
        boolean isEEA = AdManager.getInstance().isLocationEea(context);
        boolean isGDPR = AdManager.getInstance().isAllowPersonalAds(context);
        if (isEEA) {
            if (isGDPR) {
                IronSource.setConsent(true);
            } else {
                IronSource.setConsent(false);
            }
        }
        // New maps are assigned on every call, so calling initPlatforSDK again drops every
        // listener registered so far. load and show read these maps, so this method has to run
        // before them.
        availableInstances = new ConcurrentHashMap<>();
        availableInterstitialInstances = new ConcurrentHashMap<>();
    }


    /**
     * Mediation init. The listener is called at once if init already succeeded, queued if init is
     * running, and otherwise queued before a new LevelPlay.init starts. It is never called on
     * failure.
     */
    public void initIronsourceJhSDK(Context context, String appKey, InitSuccessListener listener) {
        //----------------ironsource聚合-----------------
        if (initMode == INIT_MODE_DEMAND) {
            log(" ironsource已经初始化 initMode " + initMode);
            isIronsourceMediationInit = false;
            return;
        }
        // Claiming the mode before the flag checks makes initPlatforSDK refuse from this point on,
        // even while init is still pending or after it fails.
        initMode = INIT_MODE_MEDIATION;
        // A repeat call after success skips init and reports success synchronously.
        if (isIronsourceMediationInit) {
            log(" ironsource聚合 已经初始化完成 ");
            if (null != listener) {
                listener.onInitSuccess();
            }
            return;
        }
        // While init is running, the listener only joins the queue; it is notified from
        // onInitSuccess.
        if (isIronsourceMediationIniting) {
            if (null != listener) {
                listenerList.add(listener);
            }

            return;
        }

        // Set before the listener is queued and before LevelPlay.init, so any overlapping call
        // takes the queueing branch above.
        isIronsourceMediationIniting = true;
        if (null != listener) {
            listenerList.add(listener);
        }
        log(" ironsource聚合 开始初始化 ");


        // 聚合模式激励视频手动加载监听（空实现）
        IronSource.setLevelPlayRewardedVideoManualListener(new LevelPlayRewardedVideoManualListener() {
            @Override
            public void onAdReady(@NonNull AdInfo adInfo) {

            }

            @Override
            public void onAdOpened(@NonNull AdInfo adInfo) {

            }

            @Override
            public void onAdShowFailed(@NonNull com.ironsource.mediationsdk.logger.IronSourceError ironSourceError, @NonNull AdInfo adInfo) {

            }

            @Override
            public void onAdClicked(@NonNull Placement placement, @NonNull AdInfo adInfo) {

            }

            @Override
            public void onAdRewarded(@NonNull Placement placement, @NonNull AdInfo adInfo) {

            }

            @Override
            public void onAdLoadFailed(@NonNull com.ironsource.mediationsdk.logger.IronSourceError ironSourceError) {
                // ad load failed
            }

            @Override
            public void onAdClosed(@NonNull AdInfo adInfo) {
                // ad closed
            }
        });

        // impressionDataMap is created here, so registerImpressionDataListener must not run before
        // the first call to initIronsourceJhSDK.
        if (!isAddImpressionListener) {
            isAddImpressionListener = true;
            impressionDataMap = new ConcurrentHashMap<>();
            IronSource.addImpressionDataListener(new ImpressionDataListener() {

                @Override
                public void onImpressionSuccess(ImpressionData impressionData) {
                    log("onImpressionSuccess " + impressionData.toString());
                    // Impressions are matched by their mediation ad unit ID. An impression without
                    // one is ignored.
                    String instanceId = impressionData.getMediationAdUnitId();
                    if (TextUtils.isEmpty(instanceId)) {
                        return;
                    }

                    // Only IDs registered through registerImpressionDataListener are forwarded;
                    // the null check covers a callback removed between the two lookups.
                    if (impressionDataMap.containsKey(instanceId)) {
                        ImpressionDataCallback impressionDataCallback = impressionDataMap.get(instanceId);
                        if (null != impressionDataCallback) {
                            impressionDataCallback.onImpressionSuccess(impressionData);
                        }
                    }
                }
            });
        }

        // Only rewarded is passed as a legacy format on this path.
        List<LevelPlay.AdFormat> legacyAdFormats = Arrays.asList(LevelPlay.AdFormat.REWARDED);  //create a list with all Legacy Ad formats needed
        LevelPlayInitRequest initRequest2 = new LevelPlayInitRequest.Builder(appKey)
                .withLegacyAdFormats(legacyAdFormats)
                .build();
        LevelPlay.init(context, initRequest2, new LevelPlayInitListener() {
            @Override
            public void onInitSuccess(@NonNull LevelPlayConfiguration config) {
                log("ironsource聚合 onInitializationComplete");
                // The flags change before the listeners run, so a listener that calls
                // initIronsourceJhSDK again gets the immediate-success branch instead of being
                // queued and lost when the list is cleared.
                isIronsourceMediationInit = true;
                isIronsourceMediationIniting = false;
                boolean isEEA = AdManager.getInstance().isLocationEea(context);
                boolean isGDPR = AdManager.getInstance().isAllowPersonalAds(context);
                log("Ironsource GDPR是否位于欧盟：" + isEEA + " GDPR是否同意个性化广告：" + isGDPR);
                if (isEEA) {
                    if (isGDPR) {
                        IronSource.setConsent(true);
                    } else {
                        IronSource.setConsent(false);
                    }
                }
                // Listeners are notified in the order they were queued; the list is then emptied
                // so none is notified twice.
                for (InitSuccessListener listener : listenerList) {
                    if (null != listener) {
                        listener.onInitSuccess();
                    }
                }
                listenerList.clear();
                // The ad quality SDK starts only after mediation init succeeds, with the same
                // appKey.
                initAdQualitySDK(context, appKey);
            }

            @Override
            public void onInitFailed(@NonNull LevelPlayInitError error) {
                log("ironsource聚合 onInitFailed " + error.toString());
                // Both flags are reset so the next call starts a fresh init. Queued listeners stay
                // in listenerList and are notified if a later attempt succeeds.
                isIronsourceMediationInit = false;
                isIronsourceMediationIniting = false;

            }
        });
    }


    /**
     * The config uses the device ID as user ID, turns test mode off and logs only errors. Both
     * init callbacks are empty, so the outcome is not observed here.
     */
    private void initAdQualitySDK(Context mContext, String appKey) {
        ISAdQualityConfig config = new ISAdQualityConfig.Builder()
                .setUserId(DevicesUtils.getDeviceId())
                .setTestMode(false)
                .setLogLevel(ISAdQualityLogLevel.ERROR)
                .setAdQualityInitListener(new ISAdQualityInitListener() {
                    @Override
                    public void adQualitySdkInitSuccess() {

                    }

                    @Override
                    public void adQualitySdkInitFailed(@NonNull ISAdQualityInitError error, String reason) {

                    }
                })
                .build();
        //-----重要 appKey为ironsource协议的AppKey
        IronSourceAdQuality.getInstance().initialize(mContext, appKey, config);
    }

    /**
     * Gets the banner InstanceID.
     */
    public String getBannerInstanceId() {
        return mInstanceID;
    }

    /**
     * Sets the banner InstanceID.
     */
    public void setBannerInstanceId(@NonNull String instanceId) {
        mInstanceID = instanceId;
    }

    public boolean isMediationMode() {
        return initMode == INIT_MODE_MEDIATION;
    }

    public boolean isDemandMode() {
        return initMode == INIT_MODE_DEMAND;
    }

    /**
     * 获取模式
     *
     * @return 0 未初始化 1 聚合模式 2 单一模式
     */
    public int getInitMode() {
        return initMode;
    }

    /**
     * Stays false in demand-only mode and after a failed mediation init.
     */
    public boolean isIronsourceJhInit() {
        return isIronsourceMediationInit;
    }

    /**
     * This flow rejects an ID whose previous listener is still alive, rejects mediation mode,
     * registers the listener and then starts the SDK load. The context from AppHelper is cast to
     * Activity, so it must be one.
     */
    public void loadInterstitial(@NonNull String instanceId, @NonNull InterstitialAdListener2 listener) {
        // For example, if listener L1 is loading instance "A" and is still reachable, a second
        // load for "A" gets onAdFailedToLoad(0, ...) and L1 keeps the entry.
        if (!canLoadInterstitialInstance(instanceId)) {
            listener.onAdFailedToLoad(0, String.format("An ad is already loading for instance ID: %s", instanceId));
            return;
        }
        if (initMode == INIT_MODE_MEDIATION) {
            listener.onAdFailedToLoad(0, "模式不匹配");
            return;
        }

        // Registration comes before the load so that SDK callbacks for this ID find the listener.
        // A listener already collected is not stored.
        registerISInterstitialAdapter(instanceId, new WeakReference<>(listener));
        IronSource.loadISDemandOnlyInterstitial((Activity) AppHelper.getInstance().getContext(), instanceId);


    }

    /**
     * The map is not consulted here; the results arrive through interstitialListener, keyed by
     * instanceId.
     */
    public void showInterstitial(@NonNull String instanceId) {
        IronSource.showISDemandOnlyInterstitial(instanceId);
    }

    /**
     * Loads a rewarded video ad from IronSource with a unique instanceId as the key.
     *
     * @param instanceId The instanceId that identifies the child instance
     *                   needing to be loaded.
     * @param listener   The ad listener to set to this instance.
     */
    public void loadRewardedVideo(@NonNull String instanceId, @NonNull RewardedVideoAdListener listener) {
        // This gives the same one-live-loader-per-ID rule as loadInterstitial, and the same code
        // 0.
        if (!canLoadRewardedVideoInstance(instanceId)) {
            listener.onAdFailedToLoad(0, String.format("An ad is already loading for instance ID: %s", instanceId));
            return;
        }

        if (initMode == INIT_MODE_MEDIATION) {
            listener.onAdFailedToLoad(0, "模式不匹配");
            return;
        }
        // Registered before the load call so that onRewardedVideoAdLoadSuccess can reach the
        // listener.
        registerISRewardedVideoAdapter(instanceId, new WeakReference<>(listener));
        IronSource.loadISDemandOnlyRewardedVideo((Activity) AppHelper.getInstance().getContext(), instanceId);
    }

    /**
     * Shows the rewarded video ad.
     *
     * @param instanceId Must be a valid IronSource instance ID.
     * @param listener   will receive ad rewarded and ad show callbacks.
     */
    public void showRewardedVideo(@NonNull String instanceId, @NonNull RewardedVideoAdListener listener) {
        // The show goes ahead only when the listener registered for this ID is alive and equals
        // the caller's. For example, if L1 loaded "B", then L2 calling show for "B" gets
        // onAdFailedToShow(0, ...) and no SDK call is made.
        WeakReference<RewardedVideoAdListener> weakReference = availableInstances.get(instanceId);
        if (weakReference != null) {
            RewardedVideoAdListener ironSourceDemandOnlyRewardedVideoListener = weakReference.get();
            if (ironSourceDemandOnlyRewardedVideoListener != null &&
                    listener.equals(ironSourceDemandOnlyRewardedVideoListener)) {
                IronSource.showISDemandOnlyRewardedVideo(instanceId);
                return;
            }
        }
        listener.onAdFailedToShow(0,
                "IronSource adapter does not have authority to show this instance.");
    }

    /**
     * 设置是否面向儿童
     *
     * @param coppa true：面向儿童，false：非面向儿童
     */
    public void setChildDirected(boolean coppa) {
        // Boolean.toString turns the flag into "true" or "false" for the metadata value.
        IronSource.setMetaData(CHILD_DIRECTED_DATA_KEY, Boolean.toString(coppa));
    }

    @Override
    public void updatePrivacyStates() {
        // Age-restricted users are flagged child-directed; all other users are explicitly flagged
        // as not child-directed.
        if (AgeRestrictionUtils.isAgeRestrictedUser()) {
            setChildDirected(true);
        } else {
            setChildDirected(false);
        }
    }

    /**
     * A second registration for the same ID replaces the first callback.
     */
    public void registerImpressionDataListener(String instanceId, ImpressionDataCallback impressionDataCallback) {
        impressionDataMap.put(instanceId, impressionDataCallback);
    }

    /**
     * Returns false only when an entry exists and its listener is still reachable. A missing map,
     * a missing entry or a collected listener all allow the load.
     */
    private boolean canLoadInterstitialInstance(@NonNull String instanceId) {
        WeakReference<InterstitialAdListener2> weakReference = availableInterstitialInstances == null ? null : availableInterstitialInstances.get(instanceId);

        // If it didn't find any instance
        if (weakReference != null) {
            // A listener is still registered for this instance
            if (weakReference.get() != null) {
                return false;
            }

        }
        // Can load. The previous listener has been released
        return true;

    }

    /**
     * The rewarded counterpart of canLoadInterstitialInstance, with the same three cases that
     * allow a load.
     */
    private boolean canLoadRewardedVideoInstance(@NonNull String instanceId) {
        WeakReference<RewardedVideoAdListener> weakReference = availableInstances == null ? null : availableInstances.get(instanceId);

        // If it didn't find any instance
        if (weakReference != null) {
            // A listener is still registered for this instance
            if (weakReference.get() != null) {
                return false;
            }

        }
        // Can load. The previous listener has been released
        return true;

    }

    /**
     * A reference whose listener is already gone is not stored. put replaces any stale entry left
     * for the same ID.
     */
    private void registerISInterstitialAdapter(@NonNull String instanceId,
                                               @NonNull WeakReference<InterstitialAdListener2> weakRef) {
        InterstitialAdListener2 listener = weakRef.get();
        if (listener == null) return;
        availableInterstitialInstances.put(instanceId, weakRef);
    }

    /**
     * Same rule as registerISInterstitialAdapter: a collected listener is skipped and a stale
     * entry is overwritten.
     */
    private void registerISRewardedVideoAdapter(@NonNull String instanceId,
                                                @NonNull WeakReference<RewardedVideoAdListener> weakRef) {
        RewardedVideoAdListener listener = weakRef.get();
        if (listener == null) return;

        availableInstances.put(instanceId, weakRef);
    }


    /**
     * Receives SDK events for one interstitial instance, plus onAdFailedToLoad for rejections made
     * by this manager with code 0.
     */
    public interface InterstitialAdListener2 {
        void onInterstitialAdClicked(String instanceId);

        void onInterstitialAdClosed(String instanceId);

        void onInterstitialAdLoadFailed(String instanceId, com.ironsource.mediationsdk.logger.IronSourceError error);

        void onAdFailedToLoad(int errorCode, String description);//这个方法只出现在loadInterstitial方法中，方便在此手动通知最外层
        /**
         * Never invoked by this class for interstitials.
         */
        void onAdFailedToShow(int errorCode, String description);

        void onInterstitialAdOpened(String instanceId);

        void onInterstitialAdReady(String instanceId);

        void onInterstitialAdShowFailed(String instanceId, com.ironsource.mediationsdk.logger.IronSourceError error);
    }


    /**
     * Called either at once for an already-initialized mediation SDK or after LevelPlay reports
     * success. It is not called on failure.
     */
    public interface InitSuccessListener {
        void onInitSuccess();
    }
    /**
     * Registered per mediation ad unit ID through registerImpressionDataListener.
     */
    public interface ImpressionDataCallback {
        void onImpressionSuccess(ImpressionData impressionData);
    }

    /**
     * Receives SDK events for one demand-only rewarded instance. The two onAdFailed methods report
     * rejections made by this manager.
     */
    public interface RewardedVideoAdListener {

        void onRewardedVideoAdClicked(String instanceId);

        void onRewardedVideoAdClosed(String instanceId);

        void onRewardedVideoAdLoadFailed(String instanceId,
                                         com.ironsource.mediationsdk.logger.IronSourceError ironSourceError);

        void onAdFailedToLoad(int errorCode, String description);//这个方法只出现在loadRewardedVideo方法中，方便在此手动通知最外层
        /**
         * Called by showRewardedVideo with code 0 when the caller is not the live listener
         * registered for the instance.
         */
        void onAdFailedToShow(int errorCode, String description);

        void onRewardedVideoAdLoadSuccess(String instanceId);

        void onRewardedVideoAdOpened(String instanceId);

        void onRewardedVideoAdRewarded(String instanceId);

        void onRewardedVideoAdShowFailed(String instanceId,
                                         com.ironsource.mediationsdk.logger.IronSourceError ironSourceError);
    }
}
