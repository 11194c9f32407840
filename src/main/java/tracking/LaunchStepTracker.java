/*
 * Records both launch-step marks through LaunchTimer.markStart, named step plus _start and step
 * plus _end. finish then logs the time between the two marks in ms, so it expects start to have
 * run first for the same step.
 */
package tracking;

import com.common.common.utils.LaunchTimer;
import com.common.common.utils.LogUtils;

/**
 * 启动步骤耗时：start/finish 在 LaunchTimer 中记下步骤的开始与结束时刻。
 */
public class LaunchStepTracker {
    public static final String ONLINE_CONFIG = "online_config";

    public static void start(String step) {
        LaunchTimer.getInstance().markStart(step + "_start");
    }

    public static void finish(String step) {
        LaunchTimer.getInstance().markStart(step + "_end");
        LogUtils.d("COM-LaunchStepTracker", step + " cost " + LaunchTimer.getInstance().getDuration(step + "_start", step + "_end") + "ms");
    }
}
