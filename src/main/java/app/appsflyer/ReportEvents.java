/*
 * Sends fixed AppsFlyer events through AppsFlyerLib. Play-time milestones carry their minute
 * count, the init event carries a millisecond duration, and the two retention events carry no
 * values. Every event passes through send, which drops it when the context is null.
 */
package app.appsflyer;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * The fixed AppsFlyer events of the play-time, start-performance and retention milestones.
 */
class ReportEvents {

    /** The play-time registration event of the 10 and 40 minute milestones. */
    static final String EVENT_PLAY_TIME = "tt_register";
    static final String EVENT_INIT_TIME = "performance_AF_INIT_TIME";
    static final String EVENT_DAY2_RETENTION = "day2_retention";
    static final String EVENT_DAY3_RETENTION = "day3_retention";

    static void reportPlayTime10Min(Context context) {
        reportPlayTime(context, 10);
    }

    static void reportPlayTime40Min(Context context) {
        reportPlayTime(context, 40);
    }

    /**
     * The time from the process start to the AppsFlyer init, in milliseconds.
     */
    static void reportInitPerformance(Context context) {
        // Process.getStartElapsedRealtime exists only from API 24, so on older devices no init
        // event is sent.
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        // Both clocks count from boot on the same base, so the difference is the time since the
        // process started; for example, 1850 when init runs 1.85 s after start.
        values.put("time", SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());
        send(context, EVENT_INIT_TIME, values);
    }

    static void reportDay2Retention(Context context) {
        // Retention events go out with a null value map.
        send(context, EVENT_DAY2_RETENTION, null);
    }

    static void reportDay3Retention(Context context) {
        send(context, EVENT_DAY3_RETENTION, null);
    }

    private static void reportPlayTime(Context context, int minutes) {
        Map<String, Object> values = new HashMap<>();
        values.put("minutes", minutes);
        send(context, EVENT_PLAY_TIME, values);
    }

    private static void send(Context context, String event, Map<String, Object> values) {
        if (context == null) {
            return;
        }
        // The last argument is a null listener, so the outcome of the send is not observed.
        AppsFlyerLib.getInstance().logEvent(context, event, values, null);
    }
}
