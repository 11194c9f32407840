package com.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.common.tasker.Task;
import com.common.tasker.TaskerDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

import localserver.StatisticsPaths;
import testsupport.OnlineParams;
import testsupport.Start;

/**
 * With the online switch on, the watchdog the task starts reports a main thread that stops answering as an
 * app_exception event of type 7. The exit that follows waits 200 ms on Robolectric's clock, which this test leaves
 * standing, so the test process lives on.
 */
@RunWith(RobolectricTestRunner.class)
public class AnrMonitorTaskTest {

    @Test
    public void blockedMainThreadIsReportedAsAnAppException() throws Exception {
        Activity act = Start.launch(new ArrayList<>());
        // the statistics upload only on the networks it allows: Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A delay of 0 seconds starts the watchdog at once. The parameters are cached before the
        // chain starts so the task reads them.
        OnlineParams.cache(act, "{\"enable_anr_monitor\":\"1\",\"anr_monitor_delay_sec\":\"0\","
                + "\"anr_monitor_setting\":\"200_1000\"}");
        new TaskerDispatcher("anr", Arrays.<Task>asList(new AnrMonitorTask())).start(() -> { });
        // runs the task's start of the watchdog; from here on the main looper is not idled: it is blocked
        shadowOf(Looper.getMainLooper()).idle();

        // Polls every 20 ms, up to 500 times (about 10 s), for an app_exception event received on
        // the event path. If none arrives, props stays null and the assertion below fails.
        JSONObject props = null;
        for (int i = 0; i < 500 && props == null; i++) {
            Thread.sleep(20);
            for (JSONObject message : StatisticsPaths.messages(StatisticsPaths.EVENT)) {
                JSONArray events = message.getJSONArray("events");
                for (int j = 0; j < events.length(); j++) {
                    if ("app_exception".equals(events.getJSONObject(j).getString("_event"))) {
                        props = events.getJSONObject(j).getJSONObject("properties");
                    }
                }
            }
        }
        // Type 7 is the code the watchdog reports for the blocked main thread.
        assertEquals(7, props.getInt("exception_type"));
    }
}
