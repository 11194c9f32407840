/*
 * Reports the basic event announcement_show through EventReporter, with no parameters.
 */
package statistics;

import com.common.common.utils.EventReporter;

/**
 * 公告弹出打点。
 */
public class AnnouncementStatistics {
    public static void reportShow() {
        EventReporter.logBasicEvent("announcement_show");
    }
}
