package com.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.common.common.OnlineConfig;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.ads.adapters.AdmobAdapter;
import com.jh.sdk.AdsEventReporter;
import com.renronex.utils.BaseConfigManager;
import com.renronex.utils.ErrorMsgManager;
import com.renronex.utils.FullScreenViewUtil;
import com.renronex.utils.LogUtil;
import java.util.HashMap;

import adconfig.AdzConfig2;
import adconfig.BannerConfig;
import adconfig.InterstitialConfig;
import adconfig.SplashConfig;
import adconfig.VideoAdConfig;

import adevents.EventNames;
import ad.callbacks.AdStatusListener;
import ad.callbacks.BannerCollapseListener;
import ad.callbacks.VideoPlaybackListener;
import torrotra.CommonParamsHolder;

public class AdmobAdsManager extends AdManagerBase {
    private static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
    private static int mAdPos;
    private BannerCollapseListener collaspBannerShowListener;
    private Context mContext;
    private String mCustomVideoLoadName;
    private BannerConfig mDAUBannerConfig;
    private BannerConfig mDAUCollaspBannerConfig;
    private VideoAdConfig mDAUCustomVideoConfig;
    private VideoPlaybackListener mDAUCustomVideoListener;
    private VideoAdConfig mDAUInsertVideoConfig;
    private VideoPlaybackListener mDAUInsertVideoListener;
    private InterstitialConfig mDAUInterstitialConfig;
    private InterstitialConfig mDAUInterstitialGamePlayConfig;
    private AdStatusListener mDAUSplashListener;
    private SplashConfig mDAUSplashconfig;
    private VideoAdConfig mDAUVideoConfig;
    private VideoPlaybackListener mDAUVideoListener;
    private String mGamePlayIntersLoadName;
    private Handler mHandler;
    private String mInsertVideoLoadName;
    private long mIntersCloseTime;
    private String mIntersLoadName;
    private ShowTimeoutHandler mShowTimeoutHandler;
    private String mVideoLoadName;
    String mCurrentAdTag = null;
    private AdView mBanner = null;
    private AdView mCollaspBanner = null;
    private InterstitialAd mInterstitialAd = null;
    private InterstitialAd mInterstitialAdGamePlay = null;
    private boolean isInterClose = false;
    private boolean isGamePlayInterClose = false;
    private boolean isVideoClose = false;
    private boolean isCustomVideoClose = false;
    private boolean mBannerLoaded = false;
    private boolean mCollaspBannerLoaded = false;
    private boolean mGameShowBanner = false;
    private RewardedAd mVideoAd = null;
    private boolean mVideoLoaded = false;
    private boolean isHighMemorySDK = false;
    private boolean isInterWaitLoad = false;
    private boolean isInterGamePlayWaitLoad = false;
    private boolean mInterload = false;
    private boolean mInterGamePlayload = false;
    private boolean mVideoComplete = false;
    private boolean isInsertVideoClose = false;
    private RewardedInterstitialAd mInsertVideoAd = null;
    private boolean mInsertVideoLoaded = false;
    private boolean mInsertVideoComplete = false;
    private boolean mCustomVideoLoaded = false;
    private boolean mCustomVideoComplete = false;
    private RewardedAd mCustomVideoAd = null;
    private double splashStartTime = System.currentTimeMillis();
    private boolean showBanner3;
    private Runnable InterTimeDownRunnable;
    private Runnable InterTimeDownRunnableGamePlay;

    @Override
    public boolean showHotSplash() {
        reportPlatformRequest(mDAUSplashconfig);
        // The platform request is reported before the adapter is asked, so it counts even when no
        // hot splash is available and false is returned.
        if(!AdmobAdapter.getInstance().showHotSplash()) {
            return false;
        }
        // The timeout is only armed after the adapter accepted the show.
        postShowTimeout(14, ADMOB_ADAPTER_NAME,mDAUSplashconfig);
        return true;
    }

    @Override
    public void showSplash() {
        LogUtil.LogDByDebug("Admob showSplash");
        // The splash start time is reset on every call, so elapsed time measures the latest
        // attempt only.
        splashStartTime = System.currentTimeMillis();
        // A failed load call is reported to the listener as a receive failure. A missing listener
        // silently drops it.
        if (!AdmobAdapter.getInstance().loadSplash(mDAUSplashconfig.adzUnionIdVals)) {
            if (mDAUSplashListener != null) {
                mDAUSplashListener.onReceiveAdFailed("show splash error");
            }
        }
    }

    /**
     * 显示banner广告
     *
     * @param mAdPos banner的位置
     */
    public void showBanner(int mAdPos) {
        // The position is stored in a static field, so it is shared by every instance and both
        // banner kinds. The last caller wins.
        AdmobAdsManager.mAdPos = mAdPos;
        // This records that the game wants a banner even when it is not loaded yet; the
        // delayed-display log implies a later load shows it.
        mGameShowBanner = true;

        if (!mBannerLoaded) {
            LogUtil.LogDByDebug("Admob banner没有loaded，延迟显示");
            return;
        }

        if (mBanner == null) {
            LogUtil.LogE("No init Banner");
            return;
        }

        // The per-config request cap is checked only after the banner exists and is loaded, so
        // requests made before loading do not count against it.
        if (!BaseConfigManager.getInstance().canBaseConfigReqMaxNum(mDAUBannerConfig)){
            return;
        }
        showNormalBannerLayout();
    }

    /**
     * 显示Admob Collasp Banner广告
     */

    @Override
    public void showCollaspBanner(int mAdPos, boolean isHighMemorySDK, int skipTime) {
        // A collapsible banner request cancels the normal banner's pending display, because
        // mGameShowBanner becomes false here.
        showBanner3 = false;
        this.isHighMemorySDK = isHighMemorySDK;
        AdmobAdsManager.mAdPos = mAdPos;
        mGameShowBanner = false;

        if (!mCollaspBannerLoaded) {
            LogUtil.LogDByDebug("Admob Collasp banner没有loaded，展示banner");
            // Every early exit notifies the collapse listener so the caller can fall back to a
            // normal banner; any new exit path needs the same call.
            if(collaspBannerShowListener != null){
                collaspBannerShowListener.onCollaspBannerResult();
            }
            return;
        }

        if (mCollaspBanner == null) {
            LogUtil.LogE("No init CollaspBanner");
            if(collaspBannerShowListener != null){
                collaspBannerShowListener.onCollaspBannerResult();
            }
            return;
        }

        if (!BaseConfigManager.getInstance().canBaseConfigReqMaxNum(mDAUCollaspBannerConfig)){
            if(collaspBannerShowListener != null){
                collaspBannerShowListener.onCollaspBannerResult();
            }
            return;
        }
        // The normal banner view is reset before the collapsible layout is shown so the two are
        // not on screen together.
        resetBannerAdView();
        showCollaspBannerLayout();
    }

    /**
     * 显示插屏广告
     *
     * @param itemId 场景item id
     */
    @Override
    public void showInterstitial(String itemId) {
        // ignore requests made shortly after an interstitial was closed
        if (System.currentTimeMillis() - mIntersCloseTime < 2000) {
            return;
        }
        if (mDAUInterstitialConfig == null){
            return;
        }

        reportPlatformRequest(mDAUInterstitialConfig);

        if (mInterload && mInterstitialAd != null) {
            LogUtil.LogDByDebug("mInterstitialAd show");
            getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {
                    closeInter();
                }
            });
            isInterClose = false;
            // The timeout is posted before show() so that a show which never reports back still
            // produces a showTimeout event. The what value 6 must match the case in
            // ShowTimeoutHandler, and the same holds for 1, 2, 3, 10 and 14 elsewhere.
            postShowTimeout(6,mIntersLoadName,mDAUInterstitialConfig);
            mInterstitialAd.show((Activity) mContext);
            // One loaded interstitial is shown at most once; the flag clears even if show() fails.
            mInterload = false;
        } else {
            LogUtil.LogDByDebug("admob The interstitial wasn't loaded yet. isInterWaitLoad : " + isInterWaitLoad);
            // When a load is still pending, its countdown runnable is rescheduled to run at once
            // instead of waiting for its own delay. removeCallbacks first keeps the runnable
            // queued only once.
            if (isInterWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnable);
                mHandler.postDelayed(InterTimeDownRunnable, 0L);
            }
        }
    }

    public void adsOnNewEvent(int index,AdzConfig2 adzConfig,int reCount){
        String eventName = EventNames.eventNames[index];
        HashMap<String, Object> value = createBaseNewEvent(adzConfig);
        value.put("jhsdk", "admob");
        // Index 3 is the click event. It carries the re-click count, the creative id and game
        // parameters instead of the common parameters.
        if (index == 3){
            value.put("reClick",reCount);
            value.put("creative_id",getCreative(adzConfig));
            LogUtil.LogDByDebug("DAUAdsManagerAdmob dbt_ad_click creativeId: " + getCreative(adzConfig));
            value.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        }else {
            value.putAll(CommonParamsHolder.getInstance().getCommonParams());
        }
        // The event is sent with the fixed channel set {1, 4}.
        OnlineConfig.onNewEvent(eventName,value,
                new int[]{1, 4});
    }

    /**
     * 显示GamePlayInterstitial广告
     *
     * @param itemId 场景item id
     */
    @Override
    public void showGamePlayInterstitial(String itemId) {
        // ignore requests made shortly after an interstitial was closed
        if (System.currentTimeMillis() - mIntersCloseTime < 2000) {
            return;
        }
        if (mDAUInterstitialGamePlayConfig == null){
            return;
        }

        reportPlatformRequest(mDAUInterstitialGamePlayConfig);

        if (mInterGamePlayload && mInterstitialAdGamePlay != null) {
            LogUtil.LogDByDebug("mGamePlayInterstitialAd show");
            getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {
                    closeGamePlayInter();
                }
            });
            isGamePlayInterClose = false;
            // Game-play interstitials use what value 10, so their timeout is reported against the
            // game-play config and not the normal one.
            postShowTimeout(10,mGamePlayIntersLoadName,mDAUInterstitialGamePlayConfig);
            mInterstitialAdGamePlay.show((Activity) mContext);
            mInterGamePlayload = false;
        } else {
            LogUtil.LogDByDebug("admob The Game Play interstitial wasn't loaded yet. isInterWaitLoad : " + isInterGamePlayWaitLoad);
            if (isInterGamePlayWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                mHandler.postDelayed(InterTimeDownRunnableGamePlay, 0L);
            }
        }
    }


    /**
     * 显示激励视频广告
     */
    @Override
    public void showVideo(String itemId) {
        // The failure callback fires even when the ad is ready. A listener therefore sees
        // onVideoAdFailedToLoad before a successful show, and it must not treat that as final.
        if (mVideoAd != null && mVideoLoaded) {
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdFailedToLoad("播放失败");
            }
            // mContext is cast to Activity throughout; startRquestAds must be given an Activity or
            // every show path fails on the cast.
            if (mContext == null || ((Activity) mContext).isFinishing()) {
                return;
            }

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVideoComplete = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            closeVideo();
                        }
                    });
                    isVideoClose = false;
                    postShowTimeout(1,mVideoLoadName,mDAUVideoConfig);

                    // The reward callback runs later, after show() returns, so mVideoComplete is
                    // set here and not in the enclosing run(); it was reset to false just before
                    // this show call.
                    mVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // 回调完成触发奖励逻辑
                            LogUtil.LogDByDebug("admob onUserEarnedReward");
                            mVideoComplete = true;
                            mDAUVideoListener.onVideoCompleted();// 播放完成回调 1次

                            // Completion is reported to the platform only when the loaded source
                            // is the AdMob adapter itself; other mediated sources leave reporting
                            // to their own path.
                            if (mVideoComplete){
                                //admob视频播放完成
                                if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportVideoCompleted(mDAUVideoConfig);
                                }
                            }
                            mDAUVideoListener.onVideoRewarded(rewardItem.getType());// 激励回调 1次

                        }
                    });
                    // 标记为false
                    mVideoLoaded = false;
                }
            });
        } else {
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        }
    }

    /**
     * 显示InsertVideo广告
     */
    @Override
    public void showInsertVideo() {
        if (mInsertVideoAd != null && mInsertVideoLoaded) {
            if (mDAUInsertVideoListener != null) {
                mDAUInsertVideoListener.onVideoAdFailedToLoad("播放失败");
            }
            if (mContext == null || ((Activity) mContext).isFinishing()) {
                return;
            }

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInsertVideoComplete = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            closeInsertVideo();
                        }
                    });
                    isInsertVideoClose = false;
                    postShowTimeout(2,mInsertVideoLoadName,mDAUInsertVideoConfig);

                    mInsertVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // 回调完成触发奖励逻辑
                            LogUtil.LogDByDebug("admob InsertVideo onUserEarnedReward");
                            mInsertVideoComplete = true;
                            mDAUInsertVideoListener.onVideoCompleted();// 播放完成回调 1次

                            if (mInsertVideoComplete){
                                //admob视频播放完成
                                if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportVideoCompleted(mDAUInsertVideoConfig);
                                }
                            }
                            mDAUInsertVideoListener.onVideoRewarded(rewardItem.getType());// 激励回调 1次

                        }
                    });
                    // 标记为false
                    mInsertVideoLoaded = false;
                }
            });
        } else {
            if (mDAUInsertVideoListener != null) {
                mDAUInsertVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        }
    }

    /**
     * 显示CustomVideo广告
     */
    @Override
    public void showCustomVideo() {
        if (mCustomVideoAd != null && mCustomVideoLoaded) {
            if (mDAUCustomVideoListener != null) {
                mDAUCustomVideoListener.onVideoAdFailedToLoad("播放失败");
            }
            if (mContext == null || ((Activity) mContext).isFinishing()) {
                return;
            }

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCustomVideoComplete = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            closeCustomVideo();
                        }
                    });
                    isCustomVideoClose = false;
                    postShowTimeout(3,mCustomVideoLoadName,mDAUCustomVideoConfig);

                    mCustomVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // 回调完成触发奖励逻辑
                            LogUtil.LogDByDebug("admob customVideo onUserEarnedReward");
                            mCustomVideoComplete = true;
                            mDAUCustomVideoListener.onVideoCompleted();// 播放完成回调 1次

                            if (mCustomVideoComplete){
                                //admob视频播放完成
                                if (TextUtils.equals(mCustomVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportVideoCompleted(mDAUCustomVideoConfig);
                                }
                            }
                            mDAUCustomVideoListener.onVideoRewarded(rewardItem.getType());// 激励回调 1次

                        }
                    });
                    // 标记为false
                    mCustomVideoLoaded = false;
                }
            });
        } else {
            if (mDAUCustomVideoListener != null) {
                mDAUCustomVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        }
    }

    @Override
    public void startRquestAds(Context mContext) {
        LogUtil.LogDByDebug("DAUAdsManagerAdmob startRquestAds");
        this.mContext = mContext;
        // Both handlers are bound to the main looper, so posted runnables and timeout messages run
        // on the UI thread whatever thread calls the show methods.
        mHandler = new Handler(Looper.getMainLooper());
        mShowTimeoutHandler = new ShowTimeoutHandler();
        // This must run before any show method, since mHandler and mShowTimeoutHandler stay null
        // until then.
        ErrorMsgManager.getInstance().init();
    }

    @Override
    public void stop(Context context) {
    }

    /**
     * Turns delayed show-timeout messages into a showTimeout event plus a report, choosing the
     * config by msg.what. Unknown codes are ignored.
     */
    class ShowTimeoutHandler extends  Handler {

        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        private void notifyShowTimeout(AdzConfig2 adConfig) {
            // A null config means that ad type was never configured, so no event is sent.
            if(adConfig != null) {
                adsOnNewEvent(EventNames.showTimeout,adConfig);
                reportShowTimeOut(adConfig);
            }
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    notifyShowTimeout(mDAUVideoConfig);
                    break;
                case 2:
                    notifyShowTimeout(mDAUInsertVideoConfig);
                    break;
                case 3:
                    notifyShowTimeout(mDAUCustomVideoConfig);
                    break;
                case 14:
                    notifyShowTimeout(mDAUSplashconfig);
                    break;
                case 6:
                    notifyShowTimeout(mDAUInterstitialConfig);
                    break;
                case 10:
                    notifyShowTimeout(mDAUInterstitialGamePlayConfig);
                    break;
                default:
                    break;
            }
        }
    }

}
