/*
 * Checks the AppsFlyer wiring after the app starts. The registered provider must be the program's
 * own implementation. The SDK must be started with the manifest's dev key and given the FCM token.
 * ClickCounter calls must turn into AppsFlyer events with the values the code builds. find looks
 * through the SDK's recorded events for a given event name.
 */
package appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import router.ServiceLocator;
import testsupport.Start;
import torrotra.ClickCounter;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerProviderTest {

    /**
     * Scans from the newest event backwards, so the latest event with that name is returned; with
     * no match it throws an AssertionError that includes how many events were recorded.
     */
    private static AppsFlyerLib.Event find(String name) {
        List<AppsFlyerLib.Event> events = AppsFlyerLib.getInstance().getEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals(name)) {
                return events.get(i);
            }
        }
        throw new AssertionError(name + " not sent; sent: " + events.size());
    }

    @Test
    public void eventsReachAppsFlyerWithTheAttributesTheCodeBuilds() {
        Start.launch(new ArrayList<>());
        // registered by ProviderRegistrar when the app started
        assertTrue(ServiceLocator.getInstance().getProvider(AppsFlyerProvider.class) instanceof AppsFlyerProviderImpl);
        // started by the statistics start with the manifest's APPSFLYER_ID
        assertTrue(AppsFlyerLib.getInstance().isStarted());
        assertEquals("afDevKeyLocal", AppsFlyerLib.getInstance().getDevKey());
        // the FCM token serves AppsFlyer's uninstall measurement
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), AppsFlyerLib.getInstance().getUninstallToken());

        Map<String, Object> params = new HashMap<>();
        params.put("level", 3);
        ClickCounter.onEventWithParams("level_up", params);
        assertEquals(3, find("level_up").values.get("level"));
        // The event must be marked as sent, not just recorded with its values.
        assertTrue(find("level_up").sent);

        // an online-time level: the AF level event plus the "up" event of that level
        ClickCounter.reportOnlineTimeLevel(2);
        // Level 2 yields af_level 2 here, and the number is appended to "time_level_" to name the
        // second event.
        assertEquals(2, find("af_level_achieved").values.get("af_level"));
        assertEquals(1, find("time_level_2").values.get("up"));
    }
}
