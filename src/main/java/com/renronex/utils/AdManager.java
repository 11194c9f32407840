/*
 * Gathers app-wide ad helpers behind one lazily created instance: a close button whose reveal
 * delay comes from the online "inter_bt" parameter, GDPR answers from GdprHelper that are cached
 * after the first query, a gate that forwards only positive ad revenue to the game, and a shared
 * cached thread pool for background tasks.
 */
package com.renronex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.common.common.OnlineConfig;
import com.common.common.utils.PriceFormatUtils;
import com.common.game.GameConsentBridge;
import com.jh.sdk.AdsEventReporter;

import privacy.GdprHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdManager {
    private static AdManager instance;
    /**
     * Null until the first GDPR query; after that, both flags are served from here and GdprHelper
     * is not asked again.
     */
    private GdprResult gdprReult;

    private ExecutorService service = Executors.newCachedThreadPool();

    //单例
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置关闭按钮
     *
     * 关闭按钮，最大15s，
     * @return btClose 关闭按钮
     */
    public ImageView getGoogleBt(Context context , boolean isHasSetting) {

        // The delay is read in seconds and turned into milliseconds. "5" gives 5000 ms. A value of
        // 3 or less with isHasSetting gives a 3000 ms floor, while without it "2" stays 2000 ms.
        // Anything above 15 is capped, so "20" gives 15000 ms. 0 is the fallback handed to
        // parseInt.
        String online = OnlineConfig.getOnlineConfigParams("inter_bt");
        int delayTime = PriceFormatUtils.parseInt(online, 0);
        LogUtil.LogDByDebug("getOnlineConfigParams: inter_bt: " + delayTime);
        if (delayTime <= 3 && isHasSetting) {
            delayTime = 3000;
        } else {
            delayTime *= 1000;
        }

        if(delayTime>15*1000){
            delayTime = 15*1000;
        }
        LogUtil.LogDByDebug("getOnlineConfigParams: inter_bt: " + delayTime+"ms");

        // 获取自定义关闭按钮的drawable
        final ImageView btClose = new ImageView(context);
        // Starts hidden, so the close button cannot be tapped until the posted runnable reveals it
        // on the main thread.
        btClose.setVisibility(View.GONE);
        ApplicationInfo info = context.getApplicationInfo();
        // The drawable is looked up by name in the app's own package, so the app must ship a
        // drawable named ic_ad_close.
        int ic_ad_close = context.getResources().getIdentifier("ic_ad_close", "drawable", info.packageName);
        btClose.setImageDrawable(context.getResources().getDrawable(ic_ad_close));

        //展示关闭按钮
        Handler handler = new Handler(Looper.getMainLooper());
        // The view is returned unattached, and the reveal runs after delayTime whether or not the
        // caller has added it to a layout yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btClose.setVisibility(View.VISIBLE);
            }
        }, delayTime);
        return btClose;
    }

    public ExecutorService getService() {
        return service;
    }

    public boolean isAllowPersonalAds(Context context){
        // The first call to either GDPR method reads both flags at once and caches them, so
        // consent changes made later are not seen by these methods.
        if(gdprReult!=null){
            return gdprReult.isAllowPersonalAds();
        }
        boolean isEEA = GdprHelper.isEeaUser();
        boolean isAllowPersonalAds = GdprHelper.isAllowPersonalAds(context);

        gdprReult = new GdprResult();
        gdprReult.setLocationEea(isEEA);
        gdprReult.setAllowPersonalAds(isAllowPersonalAds);

        return gdprReult.isAllowPersonalAds();
    }

    public boolean isLocationEea(Context context) {
        if(gdprReult!=null){
            return gdprReult.isLocationEea();
        }
        boolean isEEA = GdprHelper.isEeaUser();
        boolean isAllowPersonalAds = GdprHelper.isAllowPersonalAds(context);

        gdprReult = new GdprResult();
        gdprReult.setLocationEea(isEEA);
        gdprReult.setAllowPersonalAds(isAllowPersonalAds);

        return gdprReult.isLocationEea();
    }



    public class GdprResult{
        private boolean isLocationEea;
        private boolean isAllowPersonalAds;

        public boolean isAllowPersonalAds() {
            return isAllowPersonalAds;
        }

        public boolean isLocationEea() {
            return isLocationEea;
        }

        public void setAllowPersonalAds(boolean u) {
            isAllowPersonalAds = u;
        }

        public void setLocationEea(boolean u) {
            isLocationEea = u;
        }
    }


    public void reportAdsRevenueToGame(String adzCode , double revenue){
        // Zero or negative revenue is dropped, so the game bridge only receives positive amounts.
        if(revenue<=0.0){
            return;
        }
        GameConsentBridge.onAdValue(adzCode,revenue,AdsEventReporter.getInstance().getGameParam());
    }


    public void startAsyncTask(Runnable runnable){
        if (service == null) {
            service = Executors.newCachedThreadPool();
        }
        service.execute(runnable);
    }

}
