package app.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.route.log.LogRecordProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import logrecord.LogRecordManager;
import router.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class LogRecordProviderTest {

    @Test
    public void startRecordWritesThisProcessLogIntoTheFilesDir() {
        Application app = RuntimeEnvironment.getApplication();

        ServiceLocator.getInstance().getProvider(LogRecordProvider.class).startRecord(app);

        File logFile = LogRecordManager.getRecorder(app).getLogFile();
        assertNotNull(logFile);
        assertEquals(new File(app.getFilesDir(), "logrecord"), logFile.getParentFile());
        assertTrue(logFile.getName().startsWith("log_"));
    }
}
