/*
 * Loads and shows a full-screen interstitial through ApiInterstitialView and reports its lifecycle
 * back to the base adapter. startRequestAd derives an app id, a placement id and an api id from
 * the platform config. Then, on the UI thread, it builds the view, may set a custom close button
 * and starts loading. The shared adListener gets the view's callbacks and turns them into notify
 * calls, dropping load results that arrive after a timeout or once the activity is finishing.
 * startShowAd needs a view made by an earlier request: it attaches that view over the activity
 * content and shows it, while onFinishClearCache destroys it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.common.common.net.NetworkUtils;
import com.renronex.utils.LogUtil;
import com.ixnovio.api.config.ApiConfigManager;
import com.ixnovio.api.utils.EventReporter;
import com.ixnovio.api.utils.IconAdsListener;
import com.ixnovio.api.view.ApiInterstitialView;

import adconfig.AdPlatConfig;
import adconfig.InterstitialConfig;
import ad.callbacks.AdLifecycleListener;

public class ApiInterstitialAdapter extends InterstitialAdapterBase {
    public final static int ADPLAT_ID = 0;//平台id
    private String TAG = "AdvApi Inters ";
    private ApiInterstitialView instertitial;
    private String mLocaionId;
    private int mApiId;
    /**
     * Request start time, read only to log how long a successful load took.
     */
    private long time;
    /**
     * Set only when a load succeeds, and cleared at each new request and each cache clear;
     * onClosedAd checks it, so a close before any successful load is not reported.
     */
    private boolean isloaded = false;

    public ApiInterstitialAdapter(Context context, InterstitialConfig adsConfig, AdPlatConfig adPlatConfig, AdLifecycleListener AdLifecycleListener) {
        super(context, adsConfig, adPlatConfig, AdLifecycleListener);
    }

    private void log(String log) {
        LogUtil.LogDByDebug(TAG + log);
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the view, not isloaded, so it stays false until the UI-thread task
        // in startRequestAd has created the view.
        if (instertitial != null) {
            return instertitial.isLoadAds();
        } else {
            return false;
        }
    }

    @Override
    public void onFinishClearCache() {
        this.isloaded = false;
        if (instertitial != null) {
            instertitial.onDestroy();
            instertitial = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        setCreativeId("");

        // The tag is rebuilt at each request so log lines carry the current platform id.
        TAG = adPlatConfig.platId + "---Api Inters---";
        log("广告开始");
        if (!NetworkUtils.getInstance().isNetworkConnected(ctx)) {
            return false;
        }

        time = System.currentTimeMillis();
        this.isloaded = false;

        int platId = adPlatConfig.platId;

        // Integer division drops the last two digits of large ids, e.g. 52801 becomes 528, so the
        // checks below and ApiIdMapper see the shorter id.
        if (platId > 10000) {
            platId /= 100;
        }
        // adIdVals is read as "appId,pid"; for example "abc,xyz" gives appId abc and pid xyz.
        String[] ids = adPlatConfig.adIdVals.split(",");
        // Platform 521 ignores the configured ids and uses fixed values for both.
        if (521 == platId) {
            ids = new String[]{"1", "1"};
        }
        if (523 == platId) {
            return false;
        }

        // For 528 and 532 the configured first value becomes the placement id, behind a fixed app
        // id.
        if (528 == platId || 532 == platId) {
            ids = new String[]{"1", ids[0]};
        }

        //开始请求广告
        if (ids.length >= 2) {
            String appId = ids[0];
            String pid = ids[1];
            log("appid : " + appId);
            log("pid : " + pid);
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
                return false;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            // Only the second entry of the mapped array is used, as the api id for the view and
            // for event reports.
            int[] apiIds = ApiIdMapper.getApiIds(platId);
            int apiId = apiIds[1];
            log("apiId : " + apiId);

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Api id 21 needs ApiConfigManager initialised before the view is built.
                    if (apiId == 21) {
                        ApiConfigManager.getInstance().initSDK(ctx);
                    }

                    // These copies feed the event reports in startShowAd and adListener.
                    mApiId = apiId;
                    mLocaionId = pid;

                    // The view reports through adListener, so every load and display outcome comes
                    // back through that one object.
                    instertitial = new ApiInterstitialView(ctx, apiId, appId, pid, adListener);
                    if (null != instertitial) {
                        instertitial.setRotate(false);//全屏不允许转屏
                    }
                    //自定义关闭图标
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    WindowManager mWinMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                    mWinMgr.getDefaultDisplay().getMetrics(displayMetrics);
                    float density = displayMetrics.density;
                    String clsbtnSize = adPlatConfig.clsbtnSize;
                    log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
                    // position 0 keeps the default close button
                    if (0 != adPlatConfig.clsbtnPosition && null != clsbtnSize) {
                        // Only the first comma-separated value of clsbtnSize is read, as a size in
                        // dp.
                        String[] parts = clsbtnSize.split(",");
                        double parseDouble = 0;

                        // A bad number leaves parseDouble at 0, which keeps width at 0.
                        try {
                            parseDouble = Double.parseDouble(parts[0]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            log(" parseDouble failed" + e);
                        }
                        int width = 0;
                        if (0 != parseDouble) {
                            // Converts dp to pixels with rounding: 24 at density 2.75 gives 66 +
                            // 0.5 = 66.5, cast to 66.
                            width = (int) ((parseDouble * density) + 0.5);
                        }
                        log(" width : " + width + "  adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
                        //开启自定义叉叉
                        if (null != instertitial) {
                            instertitial.setClsBtn(adPlatConfig.clsbtnPosition, width);
                        }
                    }
                    //开始加载广告
                    if (null != instertitial) {
                        instertitial.load();
                    }
                }
            });

            // True means only that the work was queued; the real outcome arrives later through
            // adListener.
            return true;
        }

        return false;
    }

    @Override
    public void startShowAd() {
        if (instertitial != null) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A view that already has a parent is attached, so a repeated call does
                    // nothing.
                    if (instertitial.getParent() != null) {
                        return;
                    }
                    EventReporter.getInstance().reportEvent(EventReporter.api_ad_adapter_start_show, "itst", mApiId, mLocaionId);
                    ((Activity) ctx).addContentView(instertitial, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    instertitial.show();
                }
            });
        }
    }

    /**
     * Bridges the view's callbacks to the base adapter's notify methods and to event reports.
     */
    IconAdsListener adListener = new IconAdsListener() {

        @Override
        public void onRecieveSuccess(View view, String creativeId) {
            // isTimeOut is inherited; once it is set, late load results are ignored.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求成功  " + (System.currentTimeMillis() - time));
            // The load is marked before notifying, so a later onClosedAd is forwarded.
            isloaded = true;
            setCreativeId(creativeId);
            notifyRequestAdSuccess();

            EventReporter.getInstance().reportEvent(EventReporter.api_ad_adapter_success, "itst", mApiId, mLocaionId);
        }

        @Override
        public void onRecieveFailed(View view, final String msg) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求失败 " + msg);
            // The failure reaches the base adapter after a one-second delay, on a Handler tied to
            // the current thread's looper; the delayed task does not recheck isTimeOut.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(msg);
                }
            }, 1 * 1000);
        }

        @Override
        public void onCompleted(View view) {
        }

        @Override
        public void onClosedAd(View view) {
            log("onClosedAd isloaded : " + isloaded);
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A close that comes before any successful load is not forwarded.
            if (!isloaded) {
                return;
            }
            log("关闭  ");
            notifyCloseAd();
        }

        @Override
        public void onDisplayed(View view) {
            log("展示成功  ");
            // Display and click are forwarded without the timeout and activity checks that the
            // load callbacks use.
            notifyShowAd();

            EventReporter.getInstance().reportEvent(EventReporter.api_ad_adapter_show, "itst", mApiId, mLocaionId);
        }

        @Override
        public void onClicked(View view) {
            log("点击  ");
            notifyClickAd();
        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }
    };
}
