/*
 * Requests and shows icon ads through an IconView, which is built only after the platform SDK
 * finishes initialising. startRequestAd checks the network, the platform id and the configured id.
 * It then maps the platform id to an api id with ApiIdMapper and hands an IconInitCallback to
 * PlatformSdkManager.initSDK; on success IconLoadRunnable creates iconView with iconListener and
 * loads it. iconListener turns IconView events into notify calls, ignoring them after a timeout or
 * once the activity is finishing. Each creative id may have its click reported only once per
 * request, tracked in isCreativeIdCanReportClick.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import adconfig.AdConfig2;
import adconfig.AdPlatConfig;
import ad.callbacks.BidAdEventListener;
import com.common.common.net.NetworkUtils;
import com.renronex.utils.LogUtil;
import com.ixnovio.api.icon.IconItem;
import com.ixnovio.api.utils.IconAdsListener;
import com.ixnovio.api.view.IconView;

public class AdvApiIconAdapter extends IconAdapter {

    public final static int ADPLAT_ID = 0;
    private String mLocaionId;
    /**
     * Package-visible because IconLoadRunnable assigns it; null until the first successful SDK
     * init.
     */
    IconView iconView;
    /**
     * Volatile so that writes from listener callbacks are seen by isLoaded on whichever thread
     * calls it.
     */
    private volatile boolean isloaded = false;
    private int mApiId;
    /**
     * Start time of the current request, used only to log how long it took.
     */
    private long time;
    /**
     * Per creative id, whether the next click may still be reported; filled with true when icons
     * arrive and cleared on each new request.
     */
    private final ConcurrentHashMap<String, Boolean> isCreativeIdCanReportClick = new ConcurrentHashMap<>();
    IconAdsListener iconListener = new IconAdsListener() {

        @Override
        public void onClickIconView(String code) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onClickIconView CreativeId " + code);
            setCreativeId(code);
            // An id missing from the map leaves canReportClick unchanged. After the first click
            // the id is stored as false, so later clicks on it set canReportClick to false.
            Boolean canClick = isCreativeIdCanReportClick.get(code);
            if (canClick != null) {
                canReportClick = canClick;
            }
            notifyClickAd();
            isCreativeIdCanReportClick.put(code, false);
        }

        @Override
        public void onClicked(View view) { //点击
            log("点击 onClicked ");

        }

        @Override
        public void onClosedAd(View view) {
            log("onClosedAd isloaded : ");
            notifyCloseAd();
        }

        @Override
        public void onCompleted(View view) {
            log("onCompleted");
        }

        @Override
        public void onDisplayed(View view) { //展示
            log("onDisplayed  ");
        }

        @Override
        public void onReceiveIconsSuccess(View view, List<IconItem> list) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Icons with an empty id are skipped, so clicks on them never change canReportClick.
            for (IconItem item : list) {
                if (!TextUtils.isEmpty(item.getId())) {
                    isCreativeIdCanReportClick.put(item.getId(), true);
                }
            }
            long split = System.currentTimeMillis() - time;
            log("请求成功  " + split + "ms" + " 真实请求到的icon广告数量为：" + list.size());
            isloaded = true;
            isCanReportControllerIconShow = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View view, String message) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isloaded = false;
            log("请求失败 " + message);
            notifyRequestAdFail(message);
        }

        @Override
        public void onRecieveSuccess(View view, String message) {
            log("onRecieveSuccess");
        }

        @Override
        public void onShowIconView(String code) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onShowIconView CreativeId " + code);
            setCreativeId(code);
            notifyShowAd();
        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }
    };

    public AdvApiIconAdapter(Context context, AdConfig2 config, AdPlatConfig adPlatConfig, BidAdEventListener adPlatformListener) {
        super(context, config, adPlatConfig, adPlatformListener);
    }

    /**
     * 请求icon广告
     */
    @Override
    public boolean startRequestAd() {
        // Clears the previous creative id first, even if the request is then rejected.
        setCreativeId("");
        log(" 广告开始 " + adPlatConfig.adIdVals);
        if (!NetworkUtils.getInstance().isNetworkAvailable(ctx)) {
            log("无网不请求");
            return false;
        }
        // These resets run before the platform id check, so a rejected request still drops the
        // earlier loaded state and click map.
        time = System.currentTimeMillis();
        isloaded = false;
        isCreativeIdCanReportClick.clear();
        int platId = adPlatConfig.platId;
        // Ids above 10000 are reduced by integer division, e.g. 52801 becomes 528; only 528 is
        // accepted.
        if (platId > 10000) {
            platId /= 100;
        }
        if (528 != platId) {
            log("platId 配置错误 非528！！！ platId " + platId);
            return false;
        }
        String adUnitId = adPlatConfig.adIdVals;
        String[] mIdValArray = adUnitId.split(",");
        if (mIdValArray.length < 1) {
            log("广告id不正确");
            return false;
        }
        //类型固定为 1，广告id取第一个配置值
        String[] split = {"1", mIdValArray[0]};
        String mAdType = split[0];
        mLocaionId = split[1];


        // mAdType is fixed, so only an empty first id can fail this check.
        if (TextUtils.isEmpty(mAdType) || TextUtils.isEmpty(mLocaionId)) {
            return false;
        }
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The api id is taken from the second entry of the mapping, so a mapping with fewer than
        // two entries rejects the request.
        int[] maps = ApiIdMapper.getApiIds(platId);
        if (null == maps || maps.length < 2) {
            log("映射id失败");
            return false;
        }
        mApiId = maps[1];
        log("apiId : " + mApiId);


        // Returns true once initialisation is requested. Loading continues in IconInitCallback and
        // IconLoadRunnable, and results arrive through iconListener.
        PlatformSdkManager.getInstance().initSDK(ctx, "", new IconInitCallback(this, mApiId, mAdType, mLocaionId));

        return true;
    }

    /**
     * Package-visible so IconLoadRunnable can log through it.
     */
    final void log(String message) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------AdvApi Icon " + message);
    }

    @Override
    public void startShowAd() {
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing before IconLoadRunnable has built the view does nothing.
                if (iconView != null) {
                    iconView.showIconAds();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isloaded && iconView != null;
    }

    @Override
    public void onFinishClearCache() {
        // Only the flag is cleared; iconView is kept until the next load replaces it.
        isloaded = false;
    }
}
