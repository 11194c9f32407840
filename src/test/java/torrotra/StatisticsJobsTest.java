/*
 * Runs the statistics reporting end to end against the local server. setUp gives every test the
 * same state: a cleared server, a connected Wi-Fi network, a user inside every sample and the
 * launch hooks already run. Each test reports through the app's helpers, usually forces a flush,
 * and reads back through events(count), which idles the main looper and rebuilds the list of
 * received events until enough arrive or 5 s pass. Each listed event is its batch's JSON with the
 * events array replaced by that one event, so batch fields such as _dev_id and _pkg can be
 * asserted beside the properties.
 */
package torrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppHelper;
import com.common.common.utils.PreferenceHelper;
import com.common.newstatistic.TorroTraManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.StatisticsPaths;
import onlinetime.OnlineTimeAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The statistics jobs against the local server: what the server takes is decoded by
 * localserver.StatisticsPaths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        // The exact counts asserted below, such as a single user-info message, rely on this reset
        // leaving no messages from earlier tests.
        LocalServer.reset();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected Wi-Fi is in place before init runs;
        // reportedEventReachesServerWithCommonParams expects a network_status property on each
        // event.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppHelper.getInstance().init(app);
        // This user is inside every sample whose ratio is not 0. A process draws it once; the
        // earlier tests' draws are forgotten so this run starts as a fresh process would.
        PreferenceHelper.getInstance().putInt(app, "app_user_ratio", 1);
        ReflectionHelpers.setField(CommonParamsHolder.getInstance(), "userRatio", 0);
        ReflectionHelpers.setField(EventManager.getInstance(), "statisticFilter", null);
        // What StatisticInitTask runs: StatisticsUtils.init, then onAppLaunch.
        com.common.common.utils.EventReporter.init(app, null);
        com.common.common.utils.EventReporter.onAppLaunch(app);
    }

    /** Lets the Volley replies still on their way reach the uploader, so the next test starts idle. */
    @After
    public void drain() throws Exception {
        // 25 rounds of 20 ms give about half a second of real time: the sleep lets background
        // threads deliver replies, and each idle runs what they posted to the main looper.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The events the server took (batch properties plus the event's), waiting for count or 5 s. */
    private List<JSONObject> events(int count) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        // At most 250 rounds of 20 ms, about 5 s. The list is rebuilt from all messages each
        // round, so no event is counted twice, and on timeout whatever arrived is returned for the
        // caller's assertion to show.
        for (int i = 0; i < 250 && events.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            events.clear();
            for (JSONObject m : StatisticsPaths.messages(StatisticsPaths.EVENT)) {
                JSONArray a = m.getJSONArray("events");
                for (int j = 0; j < a.length(); j++) {
                    // Copying through toString leaves the stored message unchanged; a batch
                    // {_dev_id, _pkg, events:[a, b]} becomes two entries, each with _dev_id and
                    // _pkg plus its own _event and properties.
                    JSONObject e = new JSONObject(m.toString());
                    e.remove("events");
                    e.put("_event", a.getJSONObject(j).getString("_event"));
                    e.put("properties", a.getJSONObject(j).getJSONObject("properties"));
                    events.add(e);
                }
            }
        }
        return events;
    }

    private static List<String> names(List<JSONObject> events) throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject e : events) {
            names.add(e.getString("_event"));
        }
        return names;
    }

    // The start's app_open goes out at once, not with the next 30 s upload.
    @Test
    public void appOpenIsSentAtStart() throws Exception {
        com.common.common.utils.EventReporter.logEventParamsCounted("app_open", new HashMap<String, Object>(), 0);
        // No flush is forced and idleMainLooper without a duration runs only what is due now, so a
        // 30 s upload timer never fires; app_open arriving within 5 s shows it went out at once.
        TorroTraManager.getInstance().onAppOpen();
        assertEquals("[app_open]", names(events(1)).toString());
    }

    // An event reaches the server with the common parameters; a sampled-out one does not.
    @Test
    public void reportedEventReachesServerWithCommonParams() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_name", "chess");
        EventReporter.reportEventWithAttribute("level_pass", map, 1);
        // ui_open is the sampled-out event. Only one event should arrive, so events(2) waits the
        // full 5 s, and the exact list [level_pass] then shows ui_open never came.
        EventReporter.reportEventWithAttribute("ui_open", new HashMap<String, Object>(), 1);
        TorroTraHelper.forceFlush();
        List<JSONObject> events = events(2);
        assertEquals("[level_pass]", names(events).toString());
        JSONObject e = events.get(0);
        assertEquals("chess", e.getJSONObject("properties").getString("game_name"));
        assertTrue(e.getJSONObject("properties").has("network_status"));
        assertTrue(e.getJSONObject("properties").has("_day"));
        assertFalse(e.getString("_dev_id").isEmpty());
        assertEquals("com.common.game", e.getString("_pkg"));
    }

    // app_run counts the foreground time only.
    @Test
    public void appRunCountsForegroundTimeOnly() throws Exception {
        // Read before init; the last assertion checks the cumulative live time grew by exactly 30
        // + 10 = 40 seconds.
        String before = OnlineTimeAgent.getInstance().getLiveTime();
        OnlineTimeAgent.init(app);
        OnlineTimeAgent.getInstance().onBackground();
        OnlineTimeAgent.getInstance().onForeground();
        // A duration advances the Robolectric clock: 30 s in the foreground, 100 s in the
        // background, then 10 s in the foreground, so the app_run durations are 30 and 10 and the
        // 100 s never counts.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        OnlineTimeAgent.getInstance().onBackground();
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        OnlineTimeAgent.getInstance().onForeground();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        OnlineTimeAgent.getInstance().onBackground();
        TorroTraHelper.forceFlush();
        List<Integer> durations = new ArrayList<>();
        for (JSONObject e : events(2)) {
            if ("app_run".equals(e.getString("_event"))) {
                durations.add(e.getJSONObject("properties").getInt("_duration"));
            }
        }
        assertEquals("[30, 10]", durations.toString());
        assertEquals(Long.parseLong(before) + 40, Long.parseLong(OnlineTimeAgent.getInstance().getLiveTime()));
    }

    // User info is uploaded once for the same value.
    @Test
    public void userInfoUploadedOnceForTheSameValue() throws Exception {
        TorroTraHelper.reportInfoOnce("gaid", "G-1");
        TorroTraHelper.reportInfoOnce("gaid", "G-1");
        Thread.sleep(300);
        // The user info uploader sends every 60 s.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        List<JSONObject> infos = new ArrayList<>();
        // All 50 rounds, about 1 s, always run with no early exit, so a late second message would
        // still be caught before the count is checked as one.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            infos = StatisticsPaths.messages(StatisticsPaths.USER_INFO);
        }
        assertEquals(1, infos.size());
        assertFalse(infos.get(0).getString("_dev_id").isEmpty());
        assertEquals("com.common.game", infos.get(0).getJSONObject("properties").getString("_pkg"));
    }

    // A whitelisted (remotecfg) request is reported as start and success.
    @Test
    public void remoteConfigRequestIsReported() throws Exception {
        LocalServer.put("/stats-test/remotecfg", "{}");
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://config.example/stats-test/remotecfg", response -> { }, error -> { }) {
            @Override
            public String getBizName() {
                return "remotecfg";
            }
        };
        VolleySingleton.getInstance(app).addToRequestQueue(request);
        // Waits up to 50 × 20 ms = 1 s of real time for the server to record the call, then 200 ms
        // more for the reply to be handled and reported before the flush.
        for (int i = 0; i < 50 && LocalServer.calls("/stats-test/remotecfg").isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        TorroTraHelper.forceFlush();
        List<String> statuses = new ArrayList<>();
        for (JSONObject e : events(2)) {
            JSONObject p = e.getJSONObject("properties");
            if ("req_statistic_info".equals(e.getString("_event")) && "remotecfg".equals(p.getString("bizid"))) {
                statuses.add(p.getString("request_status"));
            }
        }
        // Both statuses must arrive for this bizid, start before success, with no other.
        assertEquals("[start, success]", statuses.toString());
    }
}
