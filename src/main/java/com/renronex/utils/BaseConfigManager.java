/*
 * Keeps daily counters and accumulated play time in a SharedPreferences file and wipes the file
 * whenever the stored day is not today. initUtil must run first: it opens the preferences, checks
 * the day and starts a one-thread scheduler that adds 10 seconds of play time every 10 seconds
 * while not paused. Counter keys join ad type, adzId, a platform id or "all", and an index into
 * the comma-separated timesLimit. canCount compares each counter with its limit.
 */
package com.renronex.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import adconfig.AdzConfig2;

/**
 * 广告位/平台每日次数统计（请求、竞价成功、展示、点击）及当日使用时长
 * timesLimit 为 "请求,竞价成功,展示,点击" 四个上限，0 表示不限
 */
public class BaseConfigManager {
    private static final String SP_NAME = "DAU_NUM_COUNT";
    private static final String KEY_DAY = "count_day";
    private static final String KEY_PLAY_TIME = "play_time";
    /**
     * Used both as the scheduler period in seconds and as the amount added on each tick.
     */
    private static final int PLAY_TIME_STEP = 10;

    private static volatile BaseConfigManager instance = null;
    /**
     * Null until initUtil runs; until then the public getters return 0 and setNumCount does
     * nothing.
     */
    private SharedPreferences sp;
    private ScheduledExecutorService scheduler;
    private boolean isPause = false;

    public static BaseConfigManager getInstance() {
        if (instance == null) {
            synchronized (BaseConfigManager.class) {
                if (instance == null) {
                    instance = new BaseConfigManager();
                }
            }
        }
        return instance;
    }

    public void initUtil(Application application) {
        sp = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        checkDay();
        startPlayTime();
    }

    private void startPlayTime() {
        // A repeated initUtil does not start a second scheduler.
        if (scheduler != null) {
            return;
        }
        scheduler = Executors.newScheduledThreadPool(1);
        // The first tick runs after 10 seconds. A paused tick adds nothing, so play time grows in
        // whole 10-second steps only while resumed.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!isPause && sp != null) {
                    // Checking the day on each tick means a session that crosses midnight starts
                    // the new day from zero before the step is added.
                    checkDay();
                    sp.edit().putInt(KEY_PLAY_TIME, sp.getInt(KEY_PLAY_TIME, 0) + PLAY_TIME_STEP).apply();
                }
            }
        }, PLAY_TIME_STEP, PLAY_TIME_STEP, TimeUnit.SECONDS);
    }

    /**
     * Compares today's yyyyMMdd string with the stored day; on a mismatch it clears every key,
     * including play time and all counters, and stores today. The English locale keeps the digits
     * ASCII. It assumes sp is set, which its callers check first.
     */
    private synchronized void checkDay() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        if (!TextUtils.equals(today, sp.getString(KEY_DAY, ""))) {
            sp.edit().clear().putString(KEY_DAY, today).apply();
        }
    }

    public void pause() {
        isPause = true;
    }

    public void resume() {
        isPause = false;
    }

    /**
     * Only stops the scheduler; stored counts are kept. Because the field is nulled, a later
     * initUtil can start a new scheduler.
     */
    public void clear() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * 当日使用时长(秒)
     */
    public int getSavePlayTime() {
        if (sp == null) {
            return 0;
        }
        checkDay();
        return sp.getInt(KEY_PLAY_TIME, 0);
    }

    public synchronized void setNumCount(String key) {
        if (sp == null) {
            return;
        }
        checkDay();
        // The method is synchronized, so concurrent increments of the same key are not lost
        // between the read and the write.
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }

    public int getNumCount(String key) {
        if (sp == null) {
            return 0;
        }
        checkDay();
        return sp.getInt(key, 0);
    }

    /**
     * 广告位整体次数是否未达上限
     */
    public boolean canBaseConfigReqMaxNum(AdzConfig2 config) {
        if (config == null) {
            return false;
        }
        // A null config returns false, meaning the limit counts as reached. For adzType 1 and
        // adzId "a" the key prefix is "1_a_all_", and the show counter is "1_a_all_2".
        return canCount(config.adzType + "_" + config.adzId + "_all_", config.timesLimit);
    }

    /**
     * 广告位下某平台次数是否未达上限
     */
    public boolean canReqMaxNum(AdzConfig2 config, String timesLimit, int platId) {
        if (config == null) {
            return false;
        }
        // Same scheme with the platform id in place of "all": platId 7 gives the prefix "1_a_7_".
        return canCount(config.adzType + "_" + config.adzId + "_" + platId + "_", timesLimit);
    }

    private boolean canCount(String keyStart, String timesLimit) {
        // A null or empty limit string means no limit.
        if (TextUtils.isEmpty(timesLimit)) {
            return true;
        }
        String[] limits = timesLimit.split(",");
        for (int type = 0; type < limits.length; type++) {
            int limit;
            try {
                // trim allows spaces around the entries; an entry that is not a number is skipped
                // rather than treated as a limit.
                limit = Integer.parseInt(limits[type].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            // With "0,0,5,0", only index 2 has a limit. Once the counter ending in "_2" reaches 5,
            // this returns false. Extra entries beyond four are checked against indexes 4 and up.
            if (limit > 0 && getNumCount(keyStart + type) >= limit) {
                LogUtil.LogDByDebug("BaseConfigManager " + keyStart + type + " reach max " + limit);
                return false;
            }
        }
        return true;
    }
}
