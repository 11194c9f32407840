/*
 * Checks the Firebase wiring after launch. The registered provider must be the program's own
 * implementation. LevelCounter.logEventMap must reach Firebase Analytics with its map turned into
 * bundle values. A remote config value seeded before launch must be readable through
 * RemoteConfigHelper.
 */
package appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.route.statistic.firebase.FirebaseProvider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RemoteConfigHelper;
import router.ServiceLocator;
import testsupport.Start;
import torrotra.LevelCounter;

@RunWith(RobolectricTestRunner.class)
public class FirebaseProviderTest {

    @Test
    public void eventsReachAnalyticsAndRemoteValuesAreReadAfterActivation() {
        // a value the Firebase server holds when the app starts
        FirebaseRemoteConfig.putServerValueForTest("shop_layout", "b");
        Activity act = Start.launch(new ArrayList<>());
        // registered by ProviderRegistrar when the app started
        assertTrue(ServiceLocator.getInstance().getProvider(FirebaseProvider.class) instanceof FirebaseProviderImpl);

        Map<String, Object> params = new HashMap<>();
        params.put("level", 5);
        params.put("mode", "hard");
        LevelCounter.logEventMap("level_end", params);
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(act).getEvents();
        // The last recorded event is taken, since events logged during start-up can come before
        // it.
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        assertEquals("level_end", event.name);
        // The Integer 5 comes back through getLong, so whole-number map values are stored in the
        // bundle as longs.
        assertEquals(5L, event.params.getLong("level"));
        assertEquals("hard", event.params.getString("mode"));

        // fetched and activated by the start, read as the game reads a Firebase value
        assertEquals("b", RemoteConfigHelper.getRemoteConfig("shop_layout", 1));
    }
}
