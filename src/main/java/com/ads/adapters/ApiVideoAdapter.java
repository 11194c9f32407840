/*
 * Loads and shows a video ad through ApiVideoView and reports each outcome back through the
 * inherited notify methods. startRequestAd works out an app id and a placement id from the plat
 * config, then builds and loads the view on the UI thread. The view answers through videoListener,
 * which sets mIsLoad and forwards success, failure, display, completion, click and close.
 * startShowAd only acts once a request has created mVideoView. Every UI step casts ctx to
 * Activity, so ctx must be an Activity.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.common.common.UserApp;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.CommonUtil;
import com.renronex.utils.LogUtil;
import com.ixnovio.api.config.ApiConfigManager;
import com.ixnovio.api.utils.EventReporter;
import com.ixnovio.api.utils.IconAdsListener;
import com.ixnovio.api.view.ApiVideoView;

import adconfig.AdPlatConfig;
import adconfig.VideoAdConfig;
import ad.callbacks.VideoAdListener;

public class ApiVideoAdapter extends BaseC2SAdapter {

    private ApiVideoView mVideoView;
    private int mApiId;
    /**
     * Placement id of the current load; it is sent with every reported event alongside mApiId.
     */
    private String mLocaionId;
    public static final int ADPLAT_ID = 0;
    /**
     * Set only by videoListener on a success that arrives before timeout; cleared at the start of
     * each request and on failure.
     */
    private boolean mIsLoad = false;

    /**
     * Log prefix; replaced with the plat id at each request so that log lines name the configured
     * plat.
     */
    private String TAG = "AdvApi Video";

    public ApiVideoAdapter(Context context, VideoAdConfig adzConfig, AdPlatConfig adPlatConfig, VideoAdListener adSdkManagerVideoListener) {
        super(context, adzConfig, adPlatConfig, adSdkManagerVideoListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean startRequestAd() {
        setCreativeId("");
        TAG = adPlatConfig.platId + "---Api Video---";
        log("广告开始");
        // Without network the request fails at once and no view is created.
        if (!NetworkUtils.getInstance().isNetworkAvailable(ctx)) {
            return false;
        }

        String[] ids = adPlatConfig.adIdVals.split(",");
        int realPlatId = adPlatConfig.platId;
        // Plat ids above 10000 carry two extra digits, and integer division drops them: 52101
        // becomes 521, so the checks below and ApiIdMapper see the base id.
        if (realPlatId > 10000) {
            realPlatId = realPlatId / 100;
        }
        // For 521 the configured ids are ignored and both values are fixed to "1".
        if (521 == realPlatId) {
            ids = new String[2];
            ids[0] = "1";
            ids[1] = "1";
        }
        // For 528 and 532 the single configured value is used as the placement id, so "abc"
        // becomes appId "1" and pid "abc". Split always returns at least one element, so ids[0]
        // exists.
        if (528 == realPlatId || 532 == realPlatId) {
            String appId = ids[0];
            ids = new String[2];
            ids[0] = "1";
            ids[1] = appId;
        }
        // Reset before loading so that a previous success does not make isLoaded true for the new
        // request.
        mIsLoad = false;
        // A config without a comma gives one element and the request fails, unless one of the
        // overrides above rebuilt the array.
        if (ids.length >= 2) {
            String appId = ids[0];
            String pid = ids[1];
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pid) && ctx != null && !((Activity) ctx).isFinishing()) {

                // The second element of the mapper's result selects the API id that is passed to
                // the view and reported with events.
                final int apiId = ApiIdMapper.getApiIds(realPlatId)[1];
                log("apiId : " + apiId);
                log("appid : " + appId);
                log("pid : " + pid);
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    public void run() {
                        // API id 21 needs ApiConfigManager initialised before its view is created.
                        if (apiId == 21) {
                            ApiConfigManager.getInstance().initSDK(ctx);
                        }

                        // Written on the UI thread before load, so events reported for this load
                        // carry this request's ids.
                        mApiId = apiId;
                        mLocaionId = pid;
                        mVideoView = new ApiVideoView(ctx, apiId, appId, pid, videoListener);
                        mVideoView.load();

                    }
                });

                // True only means the load was posted; the outcome arrives later through
                // videoListener.
                return true;

            }
        }


        return false;
    }

    private boolean checkImeiFail() {
        String imei = UserApp.getIMEI();
        boolean isValidImei = CommonUtil.isValidImei(imei);
        return !isValidImei;
    }

    @Override
    public void startShowAd() {
        // Does nothing when no view was created or the activity is finishing.
        if (mVideoView != null && ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventReporter.getInstance().reportEvent(EventReporter.api_ad_adapter_start_show, "video", mApiId, mLocaionId); //调用sdk.show

                    mVideoView.show();
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        return mIsLoad;
    }

    @Override
    public void onFinishClearCache() {
    }

    /**
     * Success and failure are dropped once the request has timed out or the activity is finishing,
     * so a late result is never reported; display, completion and click are forwarded without
     * those checks.
     */
    IconAdsListener videoListener = new IconAdsListener() {
        @Override
        public void onRecieveSuccess(View view, String cid) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log(" 请求成功  ");
                mIsLoad = true;
                setCreativeId(cid);
                EventReporter.getInstance().reportEvent(EventReporter.api_ad_adapter_success, "video", mApiId, mLocaionId);
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onRecieveFailed(View view, String error) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log(" 请求失败 " + error);
                mIsLoad = false;
                notifyRequestAdFail(error);
            }
        }

        @Override
        public void onDisplayed(View view) {
            log(" 展示视频  ");
            EventReporter.getInstance().reportEvent(EventReporter.api_ad_adapter_show, "video", mApiId, mLocaionId);

            notifyVideoStarted();
        }

        @Override
        public void onCompleted(View view) {
            // Completion is reported before the reward, and the reward carries an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onClicked(View view) {
            log(" 点击  ");
            notifyClickAd();
        }

        @Override
        public void onClosedAd(View view) {
            // Close is not gated on timeout, only on the activity still being alive.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log(" 关闭视频");
                notifyCloseVideoAd();
            }
        }

        @Override
        public void onSpreadPrepareClosed() {

        }

    };

    @Override
    public void onResume() {
        if (mVideoView != null) {
            mVideoView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }
}
