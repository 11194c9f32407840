/*
 * Keeps launch counters and launch-day numbers, persisted through AppHelper config values and
 * PreferenceHelper so that they survive restarts. When the lazily created singleton is built, it
 * reads this version's launch count and the previous launch time; recordVersionLaunch then
 * increments the per-version and per-launch-day counters. Static helpers and getLauncherDay derive
 * the stored first-play time, copying it from GamePrefs when an oldVersion.txt asset is packaged.
 * checkLaunchDay gates getPlainLaunchDay and get24hLaunchDay, which count distinct launch days by
 * calendar day number and by 24-hour periods. The 24-hour count uses the first-play time that
 * getLauncherDay stores.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.common.common.AppHelper;
import com.common.common.AppType;
import com.common.common.OnlineConfig;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class LaunchCounter {
    private static volatile LaunchCounter instance;

    private int userLauncherCount;//版本启动次数
    private int currentLaunchCount;//当前启动次数
    /**
     * Set only by countCurrentLaunch, when its per-launch-day counter was still 0.
     */
    private boolean firstLaunch;
    /**
     * Holds the time stored by the previous launch, read before recordLastLaunch overwrites the
     * stored value.
     */
    private long lastLaunchTime;
    /**
     * Filled only by getLauncherDay; while it is 0, get24hLaunchDay treats the current day as 1.
     */
    private long firstPlayTimeMillis;
    /**
     * Cleared for the rest of the process by checkLaunchDay, after which both day counters return
     * 0.
     */
    private boolean enabled;
    /**
     * These Integer fields are null until they are loaded from preferences on first use.
     */
    private Integer currentLaunchDay;
    private Integer plainLaunchDay;

    private Integer currentLaunchDay24h;
    private Integer plainLaunchDay24h;

    /**
     * Probes for an asset by opening and closing it; any exception, including a missing file,
     * yields false.
     */
    private static boolean assetExists(String filename) {
        boolean exist = false;
        AssetManager assetManager = AppHelper.getApplication().getAssets();
        InputStream is;
        try {
            is = assetManager.open(filename);
            is.close();
            exist = true;
        } catch (Exception e) {
            e.printStackTrace();
            exist = false;
            LogUtils.logWithTag("COM-AppLuncherDay", filename + "不存在");
        }
        return exist;
    }

    /**
     * 获取 playTimes
     **/
    public static int getPlayTimes(Context context) {
        if (context == null) {
            return 0;
        }

        int playTimes = 0;
        // The game-app branch only reads GamePrefs and returns 1 for a missing value without
        // storing it; the other branch persists its default.
        if (AppType.C_GAME_APP.equals(AppHelper.getAppId())) {
            playTimes = GamePrefs.getInstance(context).getInt("user_playTimes", 0);
            if (playTimes == 0) {
                playTimes = 1;
            }
        } else {
            //本地存放 playTimes
            playTimes = AppHelper.getConfigInt("user_playTimes", 0);
            // When the config value is 0 and oldVersion.txt is packaged, the GamePrefs value is
            // copied over; if that copy is also 0, the next check stores 1.
            if (playTimes == 0 && assetExists("oldVersion.txt")) {
                //兼容老版本
                playTimes = GamePrefs.getInstance(context).getInt("user_playTimes", 0);
                AppHelper.setConfigInt("user_playTimes", playTimes);
            }

            if (playTimes == 0) {
                playTimes = 1;
                AppHelper.setConfigInt("user_playTimes", playTimes);
            }
        }
        return playTimes;
    }

    public static int getFirstPlayTime(Context context) {
        if (context == null) {
            return 0;
        }

        int playTime = 0;
        if (AppType.C_GAME_APP.equals(AppHelper.getAppId())) {
            playTime = GamePrefs.getInstance(context).getInt("user_firstPlayTime", 0);
            if (playTime == 0) {
                // Seconds since the epoch, cast to int to match the stored integer format.
                playTime = (int) (System.currentTimeMillis() / 1000);
            }
        } else {
            //本地存放首次运行时间
            playTime = AppHelper.getConfigInt("user_firstPlayTime", 0);
            if (playTime == 0 && assetExists("oldVersion.txt")) {
                //兼容老版本
                playTime = GamePrefs.getInstance(context).getInt("user_firstPlayTime", 0);
                AppHelper.setConfigInt("user_firstPlayTime", playTime);
            }

            if (playTime == 0) {
                playTime = (int) (System.currentTimeMillis() / 1000);
                AppHelper.setConfigInt("user_firstPlayTime", playTime);
            }
        }
        return playTime;
    }

    private void countCurrentLaunch(Context context) {
        // The key includes the launcher-days value from OnlineConfig, so counting starts from 0
        // for each new value; a stored 0 marks this launch as the first under that key.
        String countUpdateKey = "DBT-UpdateUserLauncherCount_" + OnlineConfig.getLauncherDays(context);
        int count = AppHelper.getConfigInt(countUpdateKey, 0);
        currentLaunchCount = count;
        if (count == 0) {
            firstLaunch = true;
        }
        count++;
        currentLaunchCount = count;
        AppHelper.setConfigInt(countUpdateKey, count);
    }

    public static LaunchCounter getInstance() {
        if (instance == null) {
            synchronized (LaunchCounter.class) {
                if (instance == null) {
                    instance = new LaunchCounter();
                }
            }
        }

        return instance;
    }

    private LaunchCounter() {
        enabled = true;

        userLauncherCount = 0;
        currentLaunchCount = 0;
        firstLaunch = false;
        lastLaunchTime = 0;

        // This is the same key that recordVersionLaunch writes, so the value read here is the
        // count before the current launch is recorded.
        userLauncherCount = AppHelper.getConfigInt("DBT-UpdateUserLauncherCount_" + AppHelper.getUserAgent(AppHelper.getApplication()), 0);
        // Runs at construction so that lastLaunchTime holds the previous launch's time before
        // anything else reads it.
        recordLastLaunch();
    }

    /**
     * 根据首次运行时间计算当前是第几天启动
     *
     * @param ctx
     * @return
     */
    public int getLauncherDay(Context ctx) {
        if (ctx == null) {
            ctx = AppHelper.getApplication();
        }
        if (ctx == null) {
            return 0;
        }

        //首次启动时间(ms)
        long firstLaunchTime = 0;
        if (AppType.C_GAME_APP.equals(AppHelper.getAppId())) {
            // The stored value is in seconds; multiplying by 1000L converts it to milliseconds in
            // long arithmetic, avoiding int overflow.
            firstLaunchTime = GamePrefs.getInstance(ctx).getInt("user_firstPlayTime", 0) * 1000L;
        } else {
            //本地存放 日期
            long time = AppHelper.getConfigInt("user_firstPlayTime", 0);
            if (time == 0 && assetExists("oldVersion.txt")) {
                //兼容老版本
                time = GamePrefs.getInstance(ctx).getInt("user_firstPlayTime", 0);
                AppHelper.setConfigInt("user_firstPlayTime", (int) time);
            }
            if (time == 0) {
                time = System.currentTimeMillis() / 1000;
                AppHelper.setConfigInt("user_firstPlayTime", (int) time);
            }
            firstLaunchTime = time * 1000;
        }

        firstPlayTimeMillis = firstLaunchTime;
        long nowMillis = System.currentTimeMillis();
        // The zone affects only the logged timestamps, not the computed day.
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");

        int day = 0;
        // Reachable only from the game-app branch when nothing is stored, because the other branch
        // writes a non-zero time; a negative stored time matches neither case, so day stays 0.
        if (firstLaunchTime == 0) {
            day = 1;
            String formatTime = CommonUtil.formatTime(nowMillis, "yyyy-MM-dd HH:mm:ss", tz);
            AppHelper.logDebug("COM-AppLuncherDay", String.format(Locale.ENGLISH, "首次运行，记录时间:%s", formatTime));
        } else if (firstLaunchTime > 0) {
            // Days count from 1: a daysBetween result of 0 gives day 1, and a result of 1 gives
            // day 2.
            day = CommonUtil.daysBetween(firstLaunchTime, nowMillis) + 1;
            String ft = CommonUtil.formatTime(firstLaunchTime, "yyyy-MM-dd HH:mm:ss", tz);
            String cf = CommonUtil.formatTime(nowMillis, "yyyy-MM-dd HH:mm:ss", tz);
            AppHelper.logDebug("COM-AppLuncherDay", String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", ft, cf));
        }

        return day;

    }

    public boolean isTrackingReady() {
        boolean af = SdkInitState.getInstance().isTrackerReady(AppHelper.getApplication());
        boolean fb = SdkInitState.getInstance().isSocialReady(AppHelper.getApplication());

        // Both SdkInitState checks must pass.
        return af && fb;
    }

    public int getUserLauncherCount() {
        int ret = 0;

        // Reported as 0 whenever OnlineConfig treats this as an install version; getLauncherCount
        // returns the raw count.
        if (OnlineConfig.isInstallVersion(AppHelper.getApplication())) {
            ret = 0;
        } else {
            ret = userLauncherCount;
        }

        return  ret;
    }

    public boolean isFirstLaunch() {
        return  firstLaunch;
    }

    public boolean checkLaunchDay(int launchDay) {
        if (!enabled) {
            return false;
        }

        // On the first call in a process, the stored day is loaded; if none was ever stored,
        // tracking starts only when launchDay is 1, and any other value disables both counters for
        // this process without storing anything.
        if (currentLaunchDay == null) {
            int day = PreferenceHelper.getInstance().getInt("DBT_CURRENT_LAUNCH_DAY", -1);
            if (day ==  - 1) {
                if (launchDay != 1) {
                    enabled = false;
                    return false;
                }

                PreferenceHelper.getInstance().putInt("DBT_CURRENT_LAUNCH_DAY", launchDay);
                currentLaunchDay = launchDay;
            } else {
                currentLaunchDay = day;
            }
        }

        return true;
    }

    public void recordLastLaunch() {
        lastLaunchTime = PreferenceHelper.getInstance().getLong("DBT-AppLastLaunchTime", 0L);
        long curTime = System.currentTimeMillis();
        // The stored time only moves forward; if the clock reads at or before it, the stored value
        // is kept.
        if (curTime > lastLaunchTime) {
            PreferenceHelper.getInstance().putLong("DBT-AppLastLaunchTime", curTime);
        }
        LogUtils.logWithTag("COM-AppLuncherDay", "appLastLaunchTime.>" + lastLaunchTime + "<..curTime..>" + curTime);
    }

    public int getPlainLaunchDay(int launchDay) {
        if (!checkLaunchDay(launchDay)) {
            return 0;
        }

        if (plainLaunchDay == null) {
            int day = PreferenceHelper.getInstance().getInt("DBT_PLAIN_LAUNCH_DAY", -1);
            if (day ==  - 1) {
                PreferenceHelper.getInstance().putInt("DBT_PLAIN_LAUNCH_DAY", 1);
                plainLaunchDay = 1;
            } else {
                plainLaunchDay = day;
            }
        }

        // Each call whose launch day is above the recorded one adds exactly one, whatever the gap:
        // with current 3 and plain 2, a launchDay of 7 gives current 7 and plain 3. Equal or lower
        // days change nothing.
        if (launchDay > currentLaunchDay) {
            currentLaunchDay = launchDay;

            PreferenceHelper.getInstance().putInt("DBT_CURRENT_LAUNCH_DAY", launchDay);
            plainLaunchDay++;
            PreferenceHelper.getInstance().putInt("DBT_PLAIN_LAUNCH_DAY", plainLaunchDay);
        }

        return plainLaunchDay;
    }

    public int getLauncherCount() {
        return userLauncherCount;
    }

    public int get24hLaunchDay(int launchDay) {
        if (!checkLaunchDay(launchDay)) {
            return 0;
        }

        int launchDay2 = 1;
        if (firstPlayTimeMillis != 0) {
            // Whole 24-hour periods since first play, plus 1: 30 hours gives 108000000 / 86400 /
            // 1000 = 1, so day 2. A clock set well before first play can drop the result below 1,
            // and it is clamped back to 1.
            launchDay2 = (int) ((System.currentTimeMillis() - firstPlayTimeMillis) / 86400 / 1000) + 1;
            if (launchDay2 <= 0) {
                launchDay2 = 1;
            }
        }

        // With nothing stored, the current 24-hour day becomes the baseline, and below, the plain
        // counter starts at 1.
        if (currentLaunchDay24h == null) {
            int day = PreferenceHelper.getInstance().getInt("DBT_CURRENT_LAUNCH_24h_DAY", -1);
            if (day ==  - 1) {
                PreferenceHelper.getInstance().putInt("DBT_CURRENT_LAUNCH_24h_DAY", launchDay2);
                currentLaunchDay24h = launchDay2;
            } else {
                currentLaunchDay24h = day;
            }
        }

        if (plainLaunchDay24h == null) {
            int day = PreferenceHelper.getInstance().getInt("DBT_PLAIN_LAUNCH_24h_DAY", -1);
            if (day ==  - 1) {
                PreferenceHelper.getInstance().putInt("DBT_PLAIN_LAUNCH_24h_DAY", 1);
                plainLaunchDay24h = 1;
            } else {
                plainLaunchDay24h = day;
            }
        }

        // Same rule as getPlainLaunchDay: any higher period adds exactly one to the plain counter.
        if (launchDay2 > currentLaunchDay24h) {
            currentLaunchDay24h = launchDay2;
            PreferenceHelper.getInstance().putInt("DBT_CURRENT_LAUNCH_24h_DAY", launchDay2);

            plainLaunchDay24h++;
            PreferenceHelper.getInstance().putInt("DBT_PLAIN_LAUNCH_24h_DAY", plainLaunchDay24h);
        }

        return plainLaunchDay24h;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    /**
     * Increments the per-version counter first and then the per-launch-day counter, which sets
     * firstLaunch when the latter was 0; calling it more than once in a launch counts extra
     * launches.
     */
    public void recordVersionLaunch(Context context) {
        String uerAgent = AppHelper.getUserAgent(context);
        String countUpdateKey = "DBT-UpdateUserLauncherCount_" + uerAgent;
        int count = AppHelper.getConfigInt(countUpdateKey, 0);
        count++;
        userLauncherCount = count;
        AppHelper.setConfigInt(countUpdateKey, count);

        countCurrentLaunch(context);
        AppHelper.logDebug("COM-AppLuncherDay", uerAgent + "版本启动" + userLauncherCount + "次, 当前启动" + currentLaunchCount + "次");
    }

    /** True when the previous launch was on an earlier calendar day (or there was none). */
    public boolean isFirstLaunchToday() {
        // Compares the previous launch's time with now by year and day-of-year in the device's
        // default time zone; 0 means no earlier launch was stored.
        if (lastLaunchTime <= 0) {
            return true;
        }
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastLaunchTime);
        Calendar now = Calendar.getInstance();
        return last.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole days since the app was first installed (0 on the install day). */
    public int getInstallDays(Context context) {
        long installed = AppInfoHelper.getInstance().getFirstInstallTime(context);
        if (installed <= 0) {
            return 0;
        }
        // Integer division truncates: 47 hours after install gives 1.
        return (int) ((System.currentTimeMillis() - installed) / (24L * 60 * 60 * 1000));
    }
}
