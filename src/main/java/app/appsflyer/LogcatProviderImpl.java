/*
 * Implements the logcat view hooks by only writing a debug log line naming each call; nothing is
 * shown or hidden.
 */
package app.appsflyer;

import com.common.common.utils.LogUtils;
import com.common.route.logcat.LogcatProvider;

public class LogcatProviderImpl implements LogcatProvider {

    private void logEvent(String text) {
        LogUtils.debug("COM-LogcatProvider", text);
    }

    @Override
    public void hideLogcatView() {
        logEvent("hideLogcatView");
    }

    @Override
    public void showLogcatView() {
        logEvent("showLogcatView");
    }
}
