/*
 * Prefixes each message with "ortb: " and the tag, then hands it to the debug logger.
 */
package app.log;

public class LogUtil {
    public static void logOrtb(String tag,String msg) {
        com.renronex.utils.LogUtil.LogDByDebug("ortb: "+tag+": "+msg);
    }
}
