package logrecord;

import android.content.Context;
import android.os.Process;

import com.common.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records this process's logcat output into a file under files/logrecord, one file per start. There
 * is one recorder per process; starting it again while it records does nothing.
 */
public class LogRecordManager {

    /**
     * Tag for LogUtils output.
     */
    private static final String TAG = "COM-LogRecord";

    static final String RECORD_DIR = "logrecord";

    /** Told when a recording ends, with its file. */
    public interface RecordListener {
        void onRecordEnd(File logFile);
    }

    private static LogRecordManager recorder;

    private final File dir;
    private Thread worker;
    private File logFile;

    /**
     * The application context is used, so the first caller's activity is not kept alive.
     */
    private LogRecordManager(Context context) {
        dir = new File(context.getApplicationContext().getFilesDir(), RECORD_DIR);
    }

    /**
     * The first caller's context fixes the directory for the rest of the process.
     */
    public static synchronized LogRecordManager getRecorder(Context context) {
        if (recorder == null) {
            recorder = new LogRecordManager(context);
        }
        return recorder;
    }

    /**
     * This method is synchronized together with the alive check, so two concurrent starts cannot
     * launch two logcat readers.
     */
    public synchronized void start(final RecordListener listener) {
        if (worker != null && worker.isAlive()) {
            LogUtils.debug(TAG, "already recording to " + logFile);
            return;
        }
        // When the directory cannot be created, nothing is started and the listener is never
        // called.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.debug(TAG, "cannot create " + dir);
            return;
        }
        // The name has one-second resolution. A restart within the same second appends to the same
        // file, because record opens it in append mode.
        String name = "log_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".txt";
        final File file = new File(dir, name);
        logFile = file;
        // The listener runs on this worker thread, not the caller's, after logcat ends or the read
        // fails.
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record(file);
                if (listener != null) {
                    listener.onRecordEnd(file);
                }
            }
        }, "logRecord");
        // A daemon thread does not keep the process from exiting.
        worker.setDaemon(true);
        worker.start();
    }

    private static void record(File file) {
        java.lang.Process logcat = null;
        try (OutputStream out = new FileOutputStream(file, true)) {
            // The pid filter limits the output to this process. stderr is merged so that logcat's
            // own errors also land in the file.
            logcat = new ProcessBuilder("logcat", "-v", "time", "--pid=" + Process.myPid())
                    .redirectErrorStream(true).start();
            InputStream in = logcat.getInputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 once logcat's output closes, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                // Each chunk is flushed so the file stays current if the process dies
                // mid-recording.
                out.flush();
            }
        } catch (IOException e) {
            LogUtils.debug(TAG, "log record stopped: " + e.getMessage());
        } finally {
            // The logcat child is always stopped, including after a write failure.
            if (logcat != null) {
                logcat.destroy();
            }
        }
    }
}
