/*
 * Initializes analytics at launch and sends the opening reports. run records this version's
 * launch, starts the event reporter on the app's thread pool, and starts FCM and the online-time
 * agent. It then fires the launch hooks and the app-open, APM, start-activity timing and
 * device-score reports, in that order. The app-open report reads the first-launch flags once and
 * sends them both in an old string-valued event and in a new parameter event.
 */
package com.common.tasks;

import helper.LaunchHelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.utils.LaunchCounter;
import com.common.common.utils.LaunchTimer;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.PriceFormatUtils;
import com.common.common.utils.ThreadPoolManager;
import com.common.common.utils.LogUtils;
import com.common.common.utils.IntentUtils;
import com.common.game.GameActHelper;
import com.common.newstatistic.TorroTraManager;
import com.common.tasker.Task;

import java.util.HashMap;
import java.util.Map;

import onlinetime.OnlineTimeAgent;
import onlinetime.OnlineTimeListener;
import torrotra.BuglyHelper;
import torrotra.EventReporter;
import torrotra.EventReporter2;
import torrotra.LevelCounter;

public class StatisticInitTask extends Task {

    private String TAG = "Launch-StatisticInitTask";

    private String APP_OPEN_OLD_EVENT_KEY = "app";

    private String APP_FOREGROUND_EVENT_KEY = "app_foreground";

    private String START_ACT_PERFORMANCE_EVENT_KEY = "start_act";

    /**
     * Divisor for the start-activity timing check, which turns milliseconds into whole seconds.
     */
    private final long MILLI_SECOND = 1000;

    /**
     * apm 上报
     */
    private void reportApmAppOpen() {
        Map<String, Object> apmParams = null;
        BuglyHelper.reportActiveEvent("app_open_apm", apmParams);
    }

    private void reportAppOpenEvent() {
        boolean isFirstLaunch = LaunchCounter.getInstance().isFirstLaunch();
        // Both flags are read once here, so the old and new events report the same values.
        boolean isFirstTodayLaunch = LaunchCounter.getInstance().isFirstLaunchToday();
        reportOldAppOpenEvent(isFirstLaunch, isFirstTodayLaunch);
        EventReporter2.getInstance().attachContext(UserApp.curApp());
        reportNewAppOpenEvent(isFirstLaunch, isFirstTodayLaunch);
        TorroTraManager.getInstance().onAppOpen();
    }

    private void reportDeviceLevel() {
        GameActHelper.gameGetDevicePerformanceScore();
    }

    /**
     * 进入前台事件：仅 google 渠道上报
     */
    private void reportEnterForeground() {
        String umengChannel = ChannelHelper.getInstance().getChannelName();
        if (!TextUtils.isEmpty(umengChannel)) {
            if (umengChannel.contains("google")) {
                LogUtils.d(TAG, "google channel add app_foreground event");
                EventReporter.trackEventWithoutParams(APP_FOREGROUND_EVENT_KEY, 0);
            }
        }
    }

    private void reportNewAppOpenEvent(boolean isFirstLaunch, boolean isFirstTodayLaunch) {
        Map<String, Object> params = new HashMap<>();
        params.put("count", LaunchCounter.getInstance().getLauncherCount());
        params.put("life_first", isFirstLaunch);
        params.put("day_first", isFirstTodayLaunch);
        // Any non-zero integer in the report_appopen_to_af online setting adds att=true, with 0 as
        // the fallback; for example, "1" adds it and "0" does not.
        String configValue = OnlineConfig.getOnlineConfigParams("report_appopen_to_af");
        int conditionValue = PriceFormatUtils.toInt(configValue, 0);
        if (conditionValue != 0) {
            params.put("att", true);
        }

        Activity act = null;
        // The launch intent is read from the main activity once it has started, and from the
        // welcome activity otherwise. Either can be missing, which leaves act null and adds no
        // open parameters.
        if (ActivityTracker.getInstance().isMainActStarted()) {
            if (ActivityTracker.getInstance().getMainActTemplate() != null) {
                act = ActivityTracker.getInstance().getMainActTemplate().getAct();
            }
        } else {
            if (ActivityTracker.getInstance().getWelcomeActTemplate() != null) {
                act = ActivityTracker.getInstance().getWelcomeActTemplate().getAct();
            }
        }
        if (act != null) {
            Intent intent = act.getIntent();
            Map<String, String> pushParams = IntentUtils.getOpenParams(intent);
            if (pushParams != null) {
                String openSource = pushParams.get("open_source");
                String openUri = pushParams.get("open_uri");
                // Only non-empty open_source and open_uri values are copied, so absent keys add no
                // empty entries.
                if (!TextUtils.isEmpty(openSource)) {
                    params.put("open_source", openSource);
                }
                if (!TextUtils.isEmpty(openUri)) {
                    params.put("open_uri", openUri);
                }
            }
        }

        com.common.common.utils.EventReporter.onNewEvent("app_open", params, 0);
    }

    private void reportOldAppOpenEvent(boolean isFirstLaunch, boolean isFirstTodayLaunch) {
        StringBuffer buffer = new StringBuffer("app_open");
        // Suffixes build the event value. A first-ever launch gives
        // "app_open_life_first_day_first", a later first launch of the day gives
        // "app_open_day_first", and any other launch gives "app_open".
        if (isFirstLaunch) buffer.append("_life_first");
        if (isFirstTodayLaunch) buffer.append("_day_first");

        com.common.common.utils.EventReporter.onEvent(APP_OPEN_OLD_EVENT_KEY, buffer.toString());
    }

    private void reportStartActPerformance() {
        // Time between the app_open and start_act marks in LaunchTimer, reported as milliseconds;
        // a null result skips the report.
        Long duration = LaunchTimer.getInstance().getDuration("app_open", "start_act");
        // Integer division puts the cut-off at 10000 ms: 9999 ms gives 9 and is reported, while
        // 10000 ms gives 10 and is dropped.
        if (duration != null && duration / MILLI_SECOND < 10) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("count", OnlineConfig.getUserLauncherCount());
            params.put("_duration_ms", duration);

            EventReporter.reportEventWithAttribute(START_ACT_PERFORMANCE_EVENT_KEY, params, 0);
        }
    }

    @Override
    public void run() {
        // The utils EventReporter is initialized before the onAppLaunch call and the open reports,
        // which all send through it.
        LaunchCounter.getInstance().recordVersionLaunch(UserApp.curApp());
        com.common.common.utils.EventReporter.init(UserApp.curApp(), ThreadPoolManager.forApp(AppHelper.getAppId()).getExecutor());
        // AppsFlyer, started just above, takes the FCM token for its uninstall measurement
        LevelCounter.initFcm();
        OnlineTimeAgent.init(UserApp.curApp());
        // Each online-time update forwards totalTime and deltaTimeInSec unchanged to the torrotra
        // EventReporter.
        OnlineTimeAgent.getInstance().addListener(new OnlineTimeListener() {
            @Override
            public void onTimeUpdate(Long totalTime, int deltaTimeInSec) {
                EventReporter.reportOnlineTime(totalTime, deltaTimeInSec);
            }
        });
        LaunchHelper.getInstance().onLaunch();
        com.common.common.utils.EventReporter.onAppLaunch(UserApp.curApp());
        reportAppOpenEvent();
        reportApmAppOpen();
        reportStartActPerformance();
        reportDeviceLevel();
    }
}
