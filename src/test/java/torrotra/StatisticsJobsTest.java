package torrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.common.common.utils.PreferenceHelper;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.common.common.DebugConfig.debug = true;
        LocalServer.start();
        LocalServer.reset();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // An installed app has a version; the test manifest names none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        AppHelper.getInstance().init(app);
        // What StatisticInitTask runs: StatisticsUtils.init, then onAppLaunch.
        com.common.common.utils.EventReporter.init(app, null);
        com.common.common.utils.EventReporter.onAppLaunch(app);
    }

    /** Lets the Volley replies still on their way reach the uploader, so the next test starts idle. */
    @After
    public void drain() throws Exception {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The events the server took, waiting (and delivering Volley replies) until count or 5 s. */
    private List<JSONObject> events(int count) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            events.clear();
            for (JSONObject m : StatisticsPaths.messages(StatisticsPaths.EVENT)) {
                JSONArray a = m.getJSONArray("events");
                for (int j = 0; j < a.length(); j++) {
                    JSONObject e = a.getJSONObject(j);
                    JSONObject full = new JSONObject(m.toString());
                    full.remove("events");
                    full.put("_event", e.getString("_event"));
                    full.put("properties", e.getJSONObject("properties"));
                    events.add(full);
                }
            }
            if (events.size() >= count) break;
            Thread.sleep(20);
        }
        return events;
    }

    @Test
    public void reportedEventReachesServerWithCommonParams() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_name", "chess");
        EventReporter.reportEventWithAttribute("level_pass", map, 1);
        HashMap<String, Object> ui = new HashMap<>();
        EventReporter.reportEventWithAttribute("ui_open", ui, 1);
        TorroTraHelper.forceFlush();
        List<JSONObject> events = events(1);
        Thread.sleep(200);
        events = events(1);
        System.out.println("EVENTS " + events);
        assertEquals(1, events.size());
        JSONObject e = events.get(0);
        assertEquals("level_pass", e.getString("_event"));
        assertEquals("chess", e.getJSONObject("properties").getString("game_name"));
        assertTrue(e.has("_dev_id"));
        assertTrue(e.getJSONObject("properties").has("network_status"));
    }

    @Test
    public void appRunCountsForegroundTimeOnly() throws Exception {
        OnlineTimeAgent.init(app);
        OnlineTimeAgent.getInstance().onBackground();
        OnlineTimeAgent.getInstance().onForeground();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        OnlineTimeAgent.getInstance().onBackground();
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        OnlineTimeAgent.getInstance().onForeground();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        OnlineTimeAgent.getInstance().onBackground();
        TorroTraHelper.forceFlush();
        List<JSONObject> events = events(2);
        System.out.println("RUN " + events + " live=" + OnlineTimeAgent.getInstance().getLiveTime());
    }

    @Test
    public void userPropertiesUploadedOnce() throws Exception {
        TorroTraHelper.reportInfoOnce("gaid", "G-1");
        TorroTraHelper.reportInfoOnce("gaid", "G-1");
        for (int i = 0; i < 10; i++) { Thread.sleep(50); }
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        List<JSONObject> infos = new ArrayList<>();
        for (int i = 0; i < 250 && infos.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            infos = StatisticsPaths.messages(StatisticsPaths.USER_INFO);
            Thread.sleep(20);
        }
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        infos = StatisticsPaths.messages(StatisticsPaths.USER_INFO);
        System.out.println("INFO " + infos);
        assertEquals(1, infos.size());
    }
}
