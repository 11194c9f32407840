package app.log;

import com.renronex.utils.DebugLog;

public class LogUtil {
    public static void logOrtb(String tag,String msg) {
        DebugLog.LogDByDebug("ortb: "+tag+": "+msg);
    }
}
