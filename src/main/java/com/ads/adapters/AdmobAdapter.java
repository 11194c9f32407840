/*
 * Loads and shows AdMob app open ads for a cold-start flow and a hot flow, sending each stage to
 * one AdapterCallback and each paid event to one RevenueListener. initSplash must run first. It
 * stores the context, puts the config in the cold or hot slot and sets up the main-thread Handler.
 * A cold load runs a timeout against the SDK callbacks and keeps only the first result, which
 * showSplash then uses up. A hot load caches its ad for showHotSplash, and closing a hot ad, or
 * failing to show it, starts the next hot load with the same unit id.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.renronex.utils.LogUtil;

import adconfig.SplashConfig;

/**
 * Singleton that loads and shows AdMob app open ads for two flows: the cold-start splash, gated by a timeout, and
 * the hot splash, which is cached and reloads itself after each close. The AdMob counterpart of SplashAdManager.
 */
public class AdmobAdapter {
    /**
     * Prefix for every line written through log().
     */
    private static final String TAG = "AdmobAppOpenAdapter ";

    private static final int SPLASH_MAX_REQUEST_TIME = 8;   //开屏最大请求时间为8秒

    /**
     * volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile AdmobAdapter instance;

    /**
     * Cold-flow config, set by initSplash; the cold callbacks and showSplash report against it.
     */
    public SplashConfig mSplashConfig;
    /**
     * Hot-flow config, chosen by initSplash when the config's hotsplash equals 1.
     */
    public SplashConfig mHotSplashConfig;

    /**
     * Loads accept any Context, but both show methods return without showing unless it is an
     * Activity.
     */
    private Context mContext;
    /**
     * Optional; getRequest builds a fresh empty AdRequest when this is null.
     */
    private AdRequest mRequest;
    private AdapterCallback mAdListener;
    private RevenueListener mRevenueListener;
    /**
     * Created once by initSplash. loadSplash only reaches the postDelayed after its mSplashConfig
     * check passes, which means initSplash has already run.
     */
    private Handler mHandler;
    /** In seconds; setRequestOutTime caps it at SPLASH_MAX_REQUEST_TIME. */
    private int mRequestOutTime = 3;
    /** Set by whichever comes first for a cold splash: load success, load failure or the timeout. */
    private boolean mLoadCallBackFlag;
    /**
     * Holds the cold ad between a successful load and showSplash, which clears it whether or not
     * it can show it.
     */
    private AppOpenAd mAppOpenAd;
    /**
     * Cleared at the start of each hot load and when showHotSplash takes the ad.
     */
    private AppOpenAd mHotAppOpenAd;
    /**
     * Kept so that closed() can reload with the same unit; getPid runs again on reload and returns
     * a single trimmed id unchanged.
     */
    private String mHotSplashPid;

    /**
     * The SplashConfig argument tells cold callbacks from hot ones; onAdLoad marks the start of a
     * request and is always passed a null ad.
     */
    public interface AdapterCallback {
        void onAdLoad(SplashConfig adzConfig, AppOpenAd appOpenAd);

        void onReceiveAdSuccess(SplashConfig adzConfig, AppOpenAd appOpenAd);

        void onReceiveAdFailed(SplashConfig adzConfig, String errorMsg);

        void onShowAd(SplashConfig adzConfig);

        void onClickAd(SplashConfig adzConfig);

        void onCloseAd(SplashConfig adzConfig);
    }

    /**
     * loadName is the mediation adapter class name from the ad's response info, or null when the
     * ad has no response info.
     */
    public interface RevenueListener {
        void onPaidEvent(AdValue adValue, String loadName);
    }

    private AdmobAdapter() {
    }

    public static AdmobAdapter getInstance() {
        if (instance == null) {
            synchronized (AdmobAdapter.class) {
                if (instance == null) {
                    instance = new AdmobAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * Any orientation other than landscape, including undefined, maps to portrait.
     */
    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE : AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
    }

    public void initSplash(Context context, SplashConfig splashConfig) {
        log("init splash");
        mContext = context;
        // Each call fills only one slot, so the cold and hot flows each need their own initSplash
        // call.
        if (splashConfig.hotsplash == 1) {
            mHotSplashConfig = splashConfig;
        } else {
            mSplashConfig = splashConfig;
        }
        // Removing all callbacks drops any pending cold-splash timeout, so if initSplash runs
        // again during a cold load, only an SDK callback can finish that load.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void setRequest(AdRequest request) {
        mRequest = request;
    }

    public void setAdListener(AdapterCallback adListener) {
        mAdListener = adListener;
    }

    public void setRevenueListener(RevenueListener revenueListener) {
        mRevenueListener = revenueListener;
    }

    /**
     * For example, 10 becomes 8 and 5 stays 5.
     */
    public void setRequestOutTime(int requestOutTime) {
        mRequestOutTime = Math.min(requestOutTime, SPLASH_MAX_REQUEST_TIME);
    }

    /** Starts the cold splash load; false when there is no ad unit or context to load with. */
    public boolean loadSplash(String ids) {
        final String pid = getPid(ids);
        if (TextUtils.isEmpty(pid) || mContext == null || mSplashConfig == null) {
            return false;
        }
        // Captured so that this request's callbacks report against its own config even if
        // initSplash replaces mSplashConfig during the load.
        final SplashConfig config = mSplashConfig;
        // Reset before the timeout is posted, so a result from an earlier load does not block this
        // load's callbacks.
        mLoadCallBackFlag = false;
        mAppOpenAd = null;
        if (mAdListener != null) {
            mAdListener.onAdLoad(config, null);
        }
        // Delay in milliseconds, so the default of 3 gives 3000. If the timeout fires first, a
        // later onAdLoaded is dropped and its ad is never stored.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadCallBackFlag) {
                    return;
                }
                mLoadCallBackFlag = true;
                log("splash time out");
                if (mAdListener != null) {
                    mAdListener.onReceiveAdFailed(config, "splash_time_out");
                }
            }
        }, mRequestOutTime * 1000L);
        AppOpenAd.load(mContext, pid, getRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                // Ignored once the timeout or a failure has already reported this load.
                if (mLoadCallBackFlag) {
                    return;
                }
                mLoadCallBackFlag = true;
                mAppOpenAd = appOpenAd;
                if (mAdListener != null) {
                    mAdListener.onReceiveAdSuccess(config, appOpenAd);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (mLoadCallBackFlag) {
                    return;
                }
                mLoadCallBackFlag = true;
                if (mAdListener != null) {
                    // The error text is the code and the message joined by a space.
                    mAdListener.onReceiveAdFailed(config, loadAdError.getCode() + " " + loadAdError.getMessage());
                }
            }
        });
        return true;
    }

    public void showSplash() {
        // The ad is taken and cleared before the Activity check, so an ad that cannot be shown is
        // thrown away rather than kept for a later call.
        AppOpenAd appOpenAd = mAppOpenAd;
        mAppOpenAd = null;
        if (appOpenAd == null || !(mContext instanceof Activity)) {
            return;
        }
        show(appOpenAd, mSplashConfig, false);
    }

    public void loadHotSplash(String ids) {
        mHotSplashPid = getPid(ids);
        if (TextUtils.isEmpty(mHotSplashPid) || mContext == null || mHotSplashConfig == null) {
            return;
        }
        final SplashConfig config = mHotSplashConfig;
        // The hot load has no timeout and no first-result flag; it reports whichever callback the
        // SDK delivers.
        mHotAppOpenAd = null;
        if (mAdListener != null) {
            mAdListener.onAdLoad(config, null);
        }
        AppOpenAd.load(mContext, mHotSplashPid, getRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                mHotAppOpenAd = appOpenAd;
                if (mAdListener != null) {
                    mAdListener.onReceiveAdSuccess(config, appOpenAd);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (mAdListener != null) {
                    mAdListener.onReceiveAdFailed(config, loadAdError.getCode() + " " + loadAdError.getMessage());
                }
            }
        });
    }

    /** Shows the cached hot splash; false when none is loaded. */
    public boolean showHotSplash() {
        AppOpenAd appOpenAd = mHotAppOpenAd;
        if (appOpenAd == null || !(mContext instanceof Activity)) {
            return false;
        }
        // Unlike showSplash, the ad is cleared only once it is about to show, so it stays cached
        // when the context is not an Activity.
        mHotAppOpenAd = null;
        show(appOpenAd, mHotSplashConfig, true);
        return true;
    }

    /**
     * Sets the paid and full-screen callbacks before calling show. The cast relies on both callers
     * having checked that mContext is an Activity.
     */
    private void show(final AppOpenAd appOpenAd, final SplashConfig config, final boolean hot) {
        appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                if (mRevenueListener != null) {
                    String loadName = appOpenAd.getResponseInfo() == null ? null
                            : appOpenAd.getResponseInfo().getMediationAdapterClassName();
                    mRevenueListener.onPaidEvent(adValue, loadName);
                }
            }
        });
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (mAdListener != null) {
                    mAdListener.onShowAd(config);
                }
            }

            @Override
            public void onAdClicked() {
                if (mAdListener != null) {
                    mAdListener.onClickAd(config);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Dismissal and show failure both go through closed(), so the listener gets
                // onCloseAd even when the ad never appeared.
                closed(config, hot);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                log("show fail " + adError.getCode() + " " + adError.getMessage());
                closed(config, hot);
            }
        });
        appOpenAd.show((Activity) mContext);
    }

    private void closed(SplashConfig config, boolean hot) {
        if (mAdListener != null) {
            mAdListener.onCloseAd(config);
        }
        if (hot) {
            // Starts the next hot load; loadHotSplash returns without loading when the stored id
            // is empty or the hot config is missing.
            loadHotSplash(mHotSplashPid);
        }
    }

    private AdRequest getRequest() {
        return mRequest != null ? mRequest : new AdRequest.Builder().build();
    }

    /** The first id of a comma list. */
    private static String getPid(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return null;
        }
        return ids.split(",")[0].trim();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }
}
