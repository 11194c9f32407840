/*
 * Starts log recording through the LogRecordProvider from ServiceLocator and expects one file
 * whose name starts with log_ in files/logrecord. The file can appear after startRecord returns,
 * so the test polls the directory up to 100 times, 20 ms apart, for about two seconds.
 */
package app.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.route.log.LogRecordProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import router.ServiceLocator;

/** The log recording the game starts through its provider goes to a file under files/logrecord. */
@RunWith(RobolectricTestRunner.class)
public class LogRecordProviderTest {

    @Test
    public void startRecordWritesThisProcessLogIntoTheFilesDir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        ServiceLocator.getInstance().getProvider(LogRecordProvider.class).startRecord(app);

        File dir = new File(app.getFilesDir(), "logrecord");
        String[] files = dir.list();
        // dir.list() is null while the directory does not exist yet, so null and empty both keep
        // the loop waiting.
        for (int i = 0; i < 100 && (files == null || files.length == 0); i++) {
            Thread.sleep(20);
            files = dir.list();
        }
        assertEquals(1, files.length);
        assertTrue(files[0].startsWith("log_"));
    }
}
