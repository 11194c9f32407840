/*
 * Drives app-open ads through a process-wide MaxAppOpenAd singleton, in two flows: a cold splash
 * loaded once under a timeout, and a hot splash that keeps reloading itself. initSplash must run
 * first because it supplies the Activity context and the main-thread Handler that loading,
 * timeouts and retries use. loadSplash arms a timeout and loads with SplashAdListener, and
 * mLoadCallBackFlag lets only the first of load result or timeout reach the listener.
 * loadHotSplash defers its loads through AdsNetControllerUtils with HotSplashAdListener. After a
 * hot ad closes or fails, loadHotSplashRunnable schedules the next load, and showHotSplash covers
 * the screen with a touch-to-close overlay while the ad shows.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renronex.utils.AdsNetControllerUtils;
import com.renronex.utils.FullScreenViewUtil;
import com.renronex.utils.LogUtil;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

public class SplashAdManager {
    private static final String TAG = "MaxAppOpenAdManager ";

    private Context mContext;
    /**
     * volatile pairs with the double-checked lock in getInstance so every thread sees a fully
     * constructed instance.
     */
    private static volatile SplashAdManager instance;
    private MaxAppOpenAd mAppOpenAd;

    /**
     * Set to true by whichever comes first: the first cold load callback, the timeout runnable or
     * setLoadTimeOut. Once it is true, later results of that cold request are not forwarded. It is
     * reset by initSplash, startTimeOutListener and loadHotSplashRunnable.
     */
    private boolean mLoadCallBackFlag;
    /**
     * Seconds; startTimeOutListener multiplies this by 1000, so the default gives a 3000 ms delay.
     */
    private int mRequestOutTime = 3;     //默认3秒   最大8秒

    private static final int SPLASH_MAX_REQUEST_TIME = 8;   //开屏最大请求时间为8秒
    /**
     * Makes closeSplash run once per hot splash, although both the overlay touch and the SDK
     * hidden callback can reach it; it is reset when the next hot splash is shown.
     */
    private boolean isHotSplashClose;
    private FullScreenViewUtil fullScreenViewUtil = null;

    private SplashListener mAppOpenSplashListener;

    /**
     * Read again when each deferred hot load fires, so a null value stops further hot loads.
     */
    private String mHotSplashPid;
    private Handler mHandler;

    private CreativeReviewListener adViewListener;

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        if (instance == null) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    instance = new SplashAdManager();
                }
            }
        }
        return instance;
    }

    private boolean adIsReady() {
        return ApplovinInitManager.getInstance().getApplovinSdk(mContext).isInitialized() && (mAppOpenAd != null) && mAppOpenAd.isReady();
    }

    public void initSplash(Context context) {
        log("init splash");

        // A repeated initSplash cancels every pending timeout and reload on the handler and clears
        // the load flag, so an earlier session's timeout cannot answer the new one.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mLoadCallBackFlag = false;
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }

        if (context != mContext) {
            fullScreenViewUtil = null;
        }
        mContext = context;
    }

    private void closeSplash(MaxAd ad) {
        // A second close of the same hot splash, by touch or by onAdHidden, returns here.
        if (isHotSplashClose) {
            return;
        }

        isHotSplashClose = true;
        removeFullScreenView();
        if (mHandler != null) {
            // Removing before posting leaves at most one reload pending; for example, a retry
            // scheduled 60 seconds ahead is replaced by an immediate one.
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.post(loadHotSplashRunnable);
        }
        if (mAppOpenSplashListener != null) {
            // The listener receives null when the overlay touch closed the ad.
            mAppOpenSplashListener.onAdHidden(ad);
        }
    }

    public void loadHotSplash(String pid) {
        log("loadHotSplash");
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        mHotSplashPid = pid;

        if (mHotSplashPid == null) {
            return;
        }
        // The load is handed to AdsNetControllerUtils as a task keyed by this manager's
        // toString(). Context and pid are checked again in taskTimeDown because either can change
        // before it runs.
        AdsNetControllerUtils.getInstance().addTimeTask(this.toString(), new AdsNetControllerUtils.TimeDownCallback() {
            @Override
            public void taskTimeDown() {
                if (mContext == null || ((Activity) mContext).isFinishing()) {
                    return;
                }
                if (mHotSplashPid == null) {
                    return;
                }
                LogUtil.LogDByDebug("net controller time down : " + SplashAdManager.this.toString());
                loadAd(mHotSplashPid, HotSplashAdListener);
            }
        });
    }

    public boolean loadSplash(String pid) {
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        log("load Splash");
        // When requests are stopped for lack of network, failure is reported synchronously with
        // code 0 and no timeout is armed.
        if (AdsNetControllerUtils.getInstance().isStopRequestWithNoNet()) {
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(pid, 0, "无网请求失败");
            }
            return false;
        }
        // The timeout is armed before the load starts, so mLoadCallBackFlag decides which of the
        // two answers first.
        startTimeOutListener();
        loadAd(pid, SplashAdListener);
        return true;
    }

    private void loadAd(String pid, MaxAdListener listener) {
        log("loadAd");
        // Each load replaces the MaxAppOpenAd that adIsReady and the show methods use; the
        // listener passed in selects cold or hot handling.
        mAppOpenAd = new MaxAppOpenAd(pid, mContext);
        mAppOpenAd.setListener(listener);
        mAppOpenAd.setRevenueListener(adRevenueListener);
        mAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                if (adViewListener != null) {
                    // Creative ids from every load, cold or hot, go to the single review listener.
                    adViewListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });
        mAppOpenAd.loadAd();
    }

    public void showSplash() {
        showSplashAdIfReady();
    }

    public boolean showHotSplash() {
        log("showHotSplash ");
        if (mContext != null) {
            if (showHotSplashAdIfReady()) {
                return true;
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            // A hot splash that is not ready, or a null context, schedules a fresh load one minute
            // later and replaces any pending one.
            mHandler.postDelayed(loadHotSplashRunnable, 60000);
        }
        return false;
    }

    public void setRequestOutTime(int outTime) {
        // Values above 8 are clamped, so 12 becomes 8 seconds; any other value is kept as given.
        if (outTime > SPLASH_MAX_REQUEST_TIME) {
            this.mRequestOutTime = SPLASH_MAX_REQUEST_TIME;
        } else {
            this.mRequestOutTime = outTime;
        }
    }

    public void setAdListener(SplashListener listener) {
        this.mAppOpenSplashListener = listener;
    }

    public void setAdReviewListener(CreativeReviewListener adReviewListener) {
        this.adViewListener = adReviewListener;
    }

    public void setRevenueListener(RevenueListener revenueListener) {
        this.mRevenueListener = revenueListener;
    }

    /**
     * Marks the cold request as already answered, so a later load result or timeout is not
     * forwarded.
     */
    public void setLoadTimeOut() {
        mLoadCallBackFlag = true;
    }

    private boolean showSplashAdIfReady() {
        if (adIsReady()) {
            log("splash start show");
            // The cold splash is shown without an overlay and without posting to the UI thread.
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }

    private boolean showHotSplashAdIfReady() {
        if (adIsReady()) {
            log("hot splash start show");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reopens closeSplash for this new hot splash.
                    isHotSplashClose = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("splash onTouchCloseAd");
                            closeSplash(null);
                        }
                    });
                }
            });
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }

    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            log("loadHotSplash loadAppOpenAdRunnable run");
            mLoadCallBackFlag = false;
            // This is the same deferred, re-checked load as in loadHotSplash, here triggered by a
            // close, a failure or a not-ready show.
            AdsNetControllerUtils.getInstance().addTimeTask(SplashAdManager.this.toString(), new AdsNetControllerUtils.TimeDownCallback() {
                @Override
                public void taskTimeDown() {
                    if (mContext == null || ((Activity) mContext).isFinishing()) {
                        return;
                    }
                    if (mHotSplashPid == null) {
                        return;
                    }
                    LogUtil.LogDByDebug("net controller time down : " + SplashAdManager.this.toString());
                    loadAd(mHotSplashPid, HotSplashAdListener);
                }
            });

        }
    };

    private MaxAdListener SplashAdListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            // App open ad is ready to be shown
            log("Splash onAdLoaded ");
            // A load that arrives after the timeout or setLoadTimeOut is not forwarded; the
            // context is dropped instead.
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoaded(ad);
                }
            } else {
                mContext = null;
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("Splash onAdLoadFailed errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());
            // The context is cleared on every failure, but the failure is forwarded only if
            // nothing answered first.
            mContext = null;
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
                }
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("Splash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(maxAd);
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("Splash onAdHidden ");
            // A cold close does not go through closeSplash, so no overlay is removed and no hot
            // reload is scheduled.
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdHidden(maxAd);
            }
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("Splash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(maxAd);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
            log("Splash onAdDisplayFailed ");
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(maxAd, error.getCode(), error.getMessage());
            }
        }
    };

    private MaxAdListener HotSplashAdListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            // App open ad is ready to be shown
            log("HotSplash onAdLoaded ");
            // Hot loads bypass mLoadCallBackFlag, so every hot load success is forwarded.
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("HotSplash onAdLoadFailed errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());
            // A failed hot load retries 60 seconds later through the same runnable.
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60000);
            }

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("HotSplash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(maxAd);
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("HotSplash onAdHidden ");
            closeSplash(maxAd);
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("HotSplash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(maxAd);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
            log("HotSplash onAdDisplayFailed ");
            // A display failure removes the overlay and retries at once, not after a minute.
            removeFullScreenView();
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.post(loadHotSplashRunnable);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(maxAd, error.getCode(), error.getMessage());
            }
        }
    };

    /**
     * Receives events from both flows. onAdLoadFailed also reports the no-network case (code 0
     * with the pid) and the timeout (code 1 with a null unit id).
     */
    public interface SplashListener {
        void onAdDisplayed(MaxAd ad);

        void onAdLoaded(MaxAd ad);

        void onAdHidden(MaxAd ad);

        void onAdClicked(MaxAd ad);

        void onAdDisplayFailed(MaxAd maxAd, int code, String msg);

        void onAdLoadFailed(String adUnitId, int code, String msg);
    }

    public interface CreativeReviewListener {
        void onCreativeIdGenerated(String creativeId, MaxAd maxAd);
    }

    private void startTimeOutListener() {
        log("startTimeOutDetection RequestOutTime: " + mRequestOutTime);
        mLoadCallBackFlag = false;
        if (mHandler != null) {
            // If neither a load result nor setLoadTimeOut came first, the runnable reports the
            // timeout. Without a handler, which initSplash creates, no timeout is armed.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mLoadCallBackFlag) {
                        mLoadCallBackFlag = true;
                        log("request time out");
                        if (mAppOpenSplashListener != null) {
                            mAppOpenSplashListener.onAdLoadFailed(null, 1, "splash request timeout");
                        }
                    }
                }
            }, mRequestOutTime * 1000);
        }
    }

    /**
     * The overlay helper is created with the context current at the time, and is reused until
     * initSplash is given a different context.
     */
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    /**
     * Set through setRevenueListener and fed by adRevenueListener, which loadAd attaches to every
     * ad, cold and hot.
     */
    private RevenueListener mRevenueListener;

    public interface RevenueListener {
        void onAdRevenuePaid(MaxAd maxAd);
    }

    MaxAdRevenueListener adRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid ");
            if (mRevenueListener != null) {
                mRevenueListener.onAdRevenuePaid(ad);
            }
        }
    };

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }
}
