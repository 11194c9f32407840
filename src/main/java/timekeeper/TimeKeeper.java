package timekeeper;

import app.onlineconfig.OnlineConfigManager;

/**
 * Event time: the server time kept by the online config, or the device time until the server
 * time is known.
 */
public class TimeKeeper {

    public static long getTime() {
        long serverTime = OnlineConfigManager.getInstance().getServerTime();
        // Zero means the server time is not known yet; the device clock stands in until then.
        return serverTime != 0 ? serverTime : System.currentTimeMillis();
    }
}
