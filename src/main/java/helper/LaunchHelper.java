package helper;

import com.common.common.utils.LaunchTracker;

/**
 * End of the launch statistics: reports the cold launch time once.
 */
public class LaunchHelper {
    private static final LaunchHelper instance = new LaunchHelper();

    public static LaunchHelper getInstance() {
        return instance;
    }

    public void onLaunch() {
        LaunchTracker.reportColdLaunch();
    }
}
