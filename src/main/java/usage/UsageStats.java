package usage;

import android.os.SystemClock;

/**
 * 本次进程内的使用时长
 */
public class UsageStats {
    private static volatile UsageStats instance = null;
    private final long startTime = SystemClock.elapsedRealtime();

    public static UsageStats getInstance() {
        if (instance == null) {
            synchronized (UsageStats.class) {
                if (instance == null) {
                    instance = new UsageStats();
                }
            }
        }
        return instance;
    }

    /**
     * 使用时长(秒)
     */
    public String getPlayTime() {
        return String.valueOf((SystemClock.elapsedRealtime() - startTime) / 1000);
    }
}
