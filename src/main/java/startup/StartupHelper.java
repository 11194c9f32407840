package startup;

import android.app.Application;

import com.common.common.utils.LogUtils;

/**
 * App-phase setup after the SDK start; the framework has no step of its own here.
 */
public class StartupHelper {
    public static void setup(Application application) {
        // Only logs the package name; no setup step runs here.
        LogUtils.d("COM-StartupHelper", "setup " + application.getPackageName());
    }
}
