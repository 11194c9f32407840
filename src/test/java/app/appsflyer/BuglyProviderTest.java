/*
 * Starts the app and checks that a caught exception reaches Bugly's CrashReport with game extras.
 * It first confirms that the Bugly provider in ServiceLocator is BuglyProviderImpl and that
 * CrashReport carries the app id. Then it records a game_start event, sets an extra, posts the
 * exception and inspects the newest report. The memory shadow lets
 * ActivityManager.getProcessMemoryInfo return values under Robolectric.
 */
package app.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.os.Debug;

import com.common.route.statistic.bugly.BuglyProvider;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import router.ServiceLocator;
import testsupport.Start;
import torrotra.BuglyHelper;
import torrotra.CommonParamsHolder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BuglyProviderTest.ProcessMemoryShadow.class)
public class BuglyProviderTest {

    /** The host has no process memory service; a device answers with one entry per pid. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One fresh MemoryInfo per pid keeps the result the same length as the input, index
            // for index.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
            }
            return infos;
        }
    }

    @Test
    public void aCaughtExceptionReachesBuglyWithTheGameExtras() {
        Start.launch(new ArrayList<>());
        // added by ProviderRegistrar when the app started
        assertTrue(ServiceLocator.getInstance().getProviders(BuglyProvider.class).get(0) instanceof BuglyProviderImpl);
        // started by the app with the manifest's BUGLY_ID
        assertEquals("bugly-app-id", CrashReport.getAppId());

        HashMap<String, Object> game = new HashMap<>();
        game.put("game_name", "puzzle");
        game.put("mode_name", "classic");
        game.put("mode_level", 3);
        // These game_start fields are the ones the report is later expected to carry as game_name
        // and mode_level.
        CommonParamsHolder.getInstance().filterAndRecord("game_start", game);
        BuglyHelper.setExceptionExtras("scene", "shop");
        RuntimeException boom = new RuntimeException("boom");
        BuglyHelper.postCaughtException(boom);

        List<CrashReport.Report> reports = CrashReport.getReports();
        // The last report in the list is taken as the one produced by this post.
        CrashReport.Report report = reports.get(reports.size() - 1);
        assertSame(boom, report.throwable);
        // The stored scene value has a prefix before the colon, so only the :shop ending is
        // checked.
        assertTrue(report.extras.get("scene").endsWith(":shop"));
        assertEquals("puzzle", report.extras.get("game_name"));
        // The integer 3 recorded with game_start comes back as the string "3".
        assertEquals("3", report.extras.get("mode_level"));
        assertTrue(BuglyHelper.hasException());
    }
}
