/*
 * Measures how long the app stays in the foreground and reports it in periodic steps. A single
 * scheduled thread runs the timer task every 20 seconds. Each tick adds the whole seconds since
 * the last tick to a running total, stores that total in preferences, sends duration events and
 * notifies listeners. The first tick only marks that the task has started. Going to the background
 * reports once and cancels the schedule; returning to the foreground reschedules it after 20
 * seconds. init must be called before the other calls, which do nothing while no timer task
 * exists.
 */
package onlinetime;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.common.common.AppHelper;
import com.common.common.utils.ActivityLifecycleMonitor;
import com.common.common.OnlineConfig;
import com.common.common.utils.LogUtils;
import com.common.common.utils.NamedThreadFactory;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import torrotra.EventReporter;

public class OnlineTimeAgent {
    public static String LIVE_TIME_KEY = "liveTime";

    private OnlineTimeAgent() {
    }

    private boolean paused = false;

    private static volatile OnlineTimeAgent instance;

    public List<OnlineTimeListener> listeners;

    private ScheduledExecutorService scheduler;

    private ScheduledFuture<?> timerFuture;

    /**
     * Keeps only the newest future; restart calls this again, so cancelTimer can only reach the
     * schedule created last.
     */
    private void scheduleTimer(final long initialDelay) {
        timerFuture = scheduler.scheduleAtFixedRate(timerTask, initialDelay, 20 * 1000, TimeUnit.MILLISECONDS);
    }

    private void logInfo(String msg) {
        LogUtils.d("COM-OnlineTimeAgent", msg);
    }

    public static void init(Application application) {
        OnlineTimeAgent.getInstance().start(application);
    }

    static void logStatic(String msg) {
        logMessage(msg);
    }

    private static void logMessage(String msg) {
        LogUtils.d("COM-OnlineTimeAgent", msg);
    }

    /**
     * Loads the stored total as a string, "0" when nothing is stored, so time counted in earlier
     * runs keeps adding up.
     */
    private void start(Context context) {
        final String persist = getLiveTime();
        scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineTimeAgentThreadPool"));
        timerTask = new OnlineTimerTask(persist);
        // 初始化timerTask,倒计时
        scheduleTimer(0);
    }

    private void cancelTimer() {
        if (timerFuture != null) {
            timerFuture.cancel(false);
        }
    }

    public static OnlineTimeAgent getInstance() {
        if (instance == null) {
            synchronized (OnlineTimeAgent.class) {
                if (instance == null) {
                    instance = new OnlineTimeAgent();
                }
            }
        }
        return instance;
    }

    public String getLiveTime() {
        return PreferenceHelper.getInstance().getString(AppHelper.getApplication(), LIVE_TIME_KEY, "0");
    }

    private OnlineTimerTask timerTask;

    /**
     * Reschedules only after onBackground has set paused, so repeated foreground calls don't
     * create extra schedules.
     */
    public void onForeground() {
        if (timerTask != null) {
            if (paused) {
                logMessage("触发前台");
                this.timerTask.restart();
                paused = false;
            }
        }
    }

    /**
     * Reports the time gathered so far but keeps the schedule running, unlike onBackground.
     */
    public void onForegroundEnd() {
        if (timerTask != null) {
            logMessage("触发结束");
            this.timerTask.flush();
        }
    }

    /**
     * The list is created on first use, so listeners stays null until a listener is added; nulls
     * and duplicates are stored as given.
     */
    public void addListener(OnlineTimeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<OnlineTimeListener>();
        }
        listeners.add(listener);
    }

    public void onBackground() {
        if (timerTask != null) {
            logMessage("触发后台");
            this.timerTask.pause();
            paused = true;
        }
    }


    private class OnlineTimerTask extends TimerTask {

        private String name;

        private long totalTime;

        private long lastTimestamp;

        private boolean firstRun;

        /**
         * lastTimestamp starts at construction, and the first tick does not reset it, so the
         * second tick reports the full gap. Example: start at 0 s, first tick at about 0 s reports
         * nothing, and the tick at 20 s reports 20.
         */
        private OnlineTimerTask(String persist) {
            this.name = persist;
            this.totalTime = PriceFormatUtils.toLong(persist, 0L);
            this.firstRun = true;
            lastTimestamp = SystemClock.elapsedRealtime();
        }

        /**
         * Uses elapsedRealtime, which keeps counting during sleep, and truncates to whole seconds
         * before resetting the mark, so the fraction is lost. Example: 19.9 s gives 19 and drops
         * 0.9 s.
         */
        private int getDu() {
            long now = SystemClock.elapsedRealtime();
            long deltaTime = (now - lastTimestamp) / 1000;
            OnlineTimeAgent.this.logInfo("获取时间区间getDu:" + deltaTime);
            resetTimestamp();
            return (int) deltaTime;
        }

        private void reportTiming() {
            int temp = getDu();
            // When under a second has passed, getDu has already moved the mark, so that short time
            // is dropped and nothing is stored or sent.
            if (temp <= 0) {
                return;
            }
            totalTime += temp;
            PreferenceHelper.getInstance().putString(AppHelper.getApplication(), LIVE_TIME_KEY, totalTime + "");
            // The same step goes out twice: as a duration in milliseconds (temp times 1000) and as
            // an app_run event with _duration in seconds.
            OnlineConfig.onEventDuration("user_time", "user_time", temp * 1000);
            HashMap<String, Object> ext = new HashMap<String, Object>();
            ext.put("_duration", temp);
            EventReporter.reportEventWithAttribute("app_run", ext);

            if (listeners != null && !listeners.isEmpty()) {
                for (OnlineTimeListener listener : OnlineTimeAgent.this.listeners) {
                    if (null != listener) {
                        // Listeners get the new running total and the step just added, both in
                        // seconds.
                        listener.onTimeUpdate(totalTime, temp);
                    }
                }
            }
        }

        public void resetTimestamp() {
            lastTimestamp = SystemClock.elapsedRealtime();
        }

        /**
         * Moves the mark to now so the time spent in the background is not counted, then waits a
         * full 20 seconds before the next tick.
         */
        public void restart() {
            resetTimestamp();

            OnlineTimeAgent.this.scheduleTimer(20 * 1000);

        }

        @Override
        public void run() {
            try {
                logStatic("定时器轮询开始");
                // 如果是在后台，跳过此次轮训
                if (ActivityLifecycleMonitor.getInstance(AppHelper.getApplication()).isInBackground()) {
                    OnlineTimeAgent.logStatic("应用在后台结束此次轮询,isFirstOnce:" + this.firstRun);
                    return;
                } else if (firstRun) {
                    this.firstRun = false;
                    OnlineTimeAgent.this.logInfo("第一次运行，获取上次在线时长（秒）：" + totalTime);
                } else {
                    //每run一次，上报一次
                    reportTiming();
                }
            } catch (Exception e) {
                OnlineTimeAgent.this.logInfo("定时器出现异常" + e.getMessage());
            }
        }

        /**
         * Reports before cancelling so the time since the last tick is counted. cancel(false) lets
         * a tick already running finish.
         */
        public void pause() {
            reportTiming();
            cancelTimer();
        }

        public void flush() {
            reportTiming();
        }
    }
}
