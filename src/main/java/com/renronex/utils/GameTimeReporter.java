/*
 * Measures how long the app stays in each ad or game type and sends those durations to the report
 * server. Each changeReportType call ends the current period, reporting its elapsed seconds unless
 * the previous state was home, and restarts the clock. Unless the new state is home, it also
 * starts a one-thread scheduler that reports the interval length at a fixed delay while the app is
 * in the foreground. All state lives on the singleton, and reportAdAndGameTime sends only
 * durations of 1 to 22 seconds.
 */
package com.renronex.utils;

import com.common.common.AppHelper;
import com.common.common.utils.ActivityLifecycleMonitor;
import com.common.common.utils.PriceFormatUtils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GameTimeReporter {

    private static volatile GameTimeReporter mInstance;
    private static final int REPORT__DEFAULT_TIME_SPACE = 20;
    private ScheduledExecutorService mServiceTimer = null;
    private int currTime = REPORT__DEFAULT_TIME_SPACE;// 周期上报间隔（秒）
    private long startTime = 0; //每一轮的开始时间
    private int preTimeType = 0;// 前一个广告事件
    private int currentType = 0;// 当前广告事件--可能和preTimeType是同一个类型
    private boolean isHome = false;

    private void initConfig() {
    }

    /**
     * Whole seconds since startTime, truncated, so 12.9 s counts as 12.
     */
    private int getDiffSpaceTime() {
        return PriceFormatUtils
                .toInt((System.currentTimeMillis() - mInstance.startTime) / 1000);
    }

    public static GameTimeReporter getInstance() {
        if (mInstance == null) {
            synchronized (GameTimeReporter.class) {
                if (mInstance == null) {
                    mInstance = new GameTimeReporter();
                }
            }
        }
        return mInstance;
    }

    /**
     * shutdownNow interrupts the running tick, and the field is cleared so the next period creates
     * a fresh scheduler.
     */
    private void shutDownTimer() {

        if (mInstance.mServiceTimer != null && !mInstance.mServiceTimer.isShutdown()) {
            mInstance.mServiceTimer.shutdownNow();
            mInstance.mServiceTimer = null;
        }
    }

    /**
     * Stops the timer before the closing report, so it runs before the periodic task resets
     * startTime. Entering home leaves currentType unchanged and sets isHome, so the next call
     * skips the closing report for the home period.
     */
    public synchronized void changeReportType(int type, boolean isHome) {

        shutDownTimer();

        if (mInstance.currentType != -1 && !mInstance.isHome) {
            reportAdAndGameTime(mInstance.currentType, getDiffSpaceTime());// 上报这个广告的展示时间
        }

        mInstance.startTime = System.currentTimeMillis();// 重置开始时间为当前时间

        if (isHome) {
            // 待机界面不启动周期上报
            mInstance.isHome = true;
        } else {
            mInstance.preTimeType = mInstance.currentType;
            mInstance.currentType = type;
            mInstance.isHome = false;

            mInstance.mServiceTimer = Executors.newScheduledThreadPool(1);
            mInstance.currTime = REPORT__DEFAULT_TIME_SPACE;
            if(mInstance.currentType == 1|| mInstance.currentType == 3){
                mInstance.currTime = 8; // 类型1和3每8秒上报一次
            }
            // Each tick resets startTime, so the next closing report covers only the time since
            // the last tick. A tick while in the background still resets the clock but sends
            // nothing, so that stretch is not reported.
            mInstance.mServiceTimer.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // 更新时间
                    mInstance.startTime = System.currentTimeMillis();
                    if (ActivityLifecycleMonitor.getInstance(AppHelper.getApplication()).isInBackground()) {
                        return;
                    }
                    reportAdAndGameTime(mInstance.currentType, currTime);
                }
            }, currTime, currTime, TimeUnit.SECONDS);
        }

    }

    /**
     * 广告与游戏时长上报
     */
    private void reportAdAndGameTime(int adType, int time) {
        // Periodic intervals of 8 or 20 s always pass; a closing duration above 22 s or below 1 s
        // is silently dropped. Each report goes out twice: once as a query string through
        // ReportParamsHelper, and once as an event map through AdsEventReporter.
        if (time >= 1 && time <= 22) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("adzType", 1);
            params.put("platformId", 0);
            params.put("adzId", "1");
            params.put("setId", 0);
            params.put("flowGroupId", 0);
            params.put("rotaId", 0);
            params.put("sdkVer", 2.19);
            params.put("device_memory_size", AppUtil.getDevMemory());//手机的总内存，单位：M
            params.put("day_of_week", AppUtil.getDayOfWeek());//星期一为1，类推，星期日为7
            params.put("life_first", AppUtil.isNewUser());//若为首次启动，则为true；否则为false
            params.put("error_msg", ErrorMsgManager.getInstance().getErrorMsgJson());
            String encryptParam = com.jh.sdk.ReportParamsHelper.getInstance().getParam(params) + "&timeType=" + adType + "&adsTime=" + time + "&upType=20";
            com.jh.sdk.ReportParamsHelper.getInstance().reportSever(encryptParam);

            // Added only after the query string is built, since that string already carries these
            // three values as appended text.
            params.put("timeType", adType);
            params.put("adsTime", time);
            params.put("upType", 20);
            AppUtil.putApiSourceMessage(params);
            com.jh.sdk.AdsEventReporter.getInstance().reportEventSever(params);
        }
    }
}
