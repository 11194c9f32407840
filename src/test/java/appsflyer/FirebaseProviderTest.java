package appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.route.statistic.firebase.FirebaseProvider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import router.ServiceLocator;
import torrotra.LevelCounter;

@RunWith(RobolectricTestRunner.class)
public class FirebaseProviderTest {

    @Test
    public void eventsReachAnalyticsAndRemoteValuesAreReadAfterActivation() {
        Application app = RuntimeEnvironment.getApplication();
        // registered by ProviderRegistrar when the app started
        assertTrue(ServiceLocator.getInstance().getProvider(FirebaseProvider.class) instanceof FirebaseProviderImpl);
        LevelCounter.initFirebase(app);

        Map<String, Object> params = new HashMap<>();
        params.put("level", 5);
        params.put("mode", "hard");
        LevelCounter.logEventMap("level_end", params);
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).getEvents();
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        assertEquals("level_end", event.name);
        assertEquals(5L, event.params.getLong("level"));
        assertEquals("hard", event.params.getString("mode"));

        FirebaseRemoteConfig.putServerValueForTest("shop_layout", "b");
        assertEquals("", LevelCounter.getFireConfig("shop_layout"));
        LevelCounter.initFireConfig();
        assertEquals("b", LevelCounter.getFireConfig("shop_layout"));
    }
}
