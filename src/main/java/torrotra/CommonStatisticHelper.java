/*
 * Holds two reporting helpers built on EventReporter2: a retention event sent once per launch day,
 * and a play-time level event.
 */
package torrotra;

import android.content.Context;

import com.common.common.OnlineConfig;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;

import java.util.Locale;

/**
 * 公共统计工具类
 * 将一些SDK内共有的业务逻辑抽象出来，提供对外使用的方法
 */
public class CommonStatisticHelper {

    protected static void logInfo(String params) {
        LogUtils.debug("COM-COMStatisticHelper", params);
    }

    protected static void logWarning(String params) {
        LogUtils.warn("COM-COMStatisticHelper", params);
    }

    public static void reportRetention(Context context) {
        //只允许一次性的上报
        if (EventReporter2.isInitialized()) {
            int launchDay = com.common.common.utils.LaunchCounter.getInstance().getLauncherDay(context);
            // The flag key includes the launch day, e.g. day 3 gives dbt_user_3_day_start_key, so
            // each day number is reported once; Locale.ENGLISH keeps the digits ASCII.
            String currentSave = String.format(Locale.ENGLISH, "dbt_user_%d_day_start_key", launchDay);
            // The flag is stored as the text true or false, and a missing key reads as false.
            boolean dobestSave = PriceFormatUtils.toBoolean(PreferenceHelper.getInstance().getString(context, currentSave, String.valueOf(false)));
            if (!dobestSave) {
                OnlineConfig.onEvent("user_days", String.format(Locale.ENGLISH, "day_%d_start", launchDay));
                PreferenceHelper.getInstance().putString(context, currentSave, String.valueOf(true));
                logInfo(String.format(Locale.ENGLISH, "Acme事件统计上报%d日留存", launchDay));
            } else {
                logInfo(String.format(Locale.ENGLISH, "%d日留存已经上报", launchDay));
            }
        } else {
            logWarning("旧事件未初始化，暂不上报留存事件");
        }
    }

    public static void reportTimeLevel(int timeLevel) {
        logInfo("上报给服务器时长累计事件：" + timeLevel);
        // The level becomes part of the value; e.g. 5 sends time_level_5.
        EventReporter2.trackEventWithParam("af_level_achieved", "time_level_" + timeLevel);
    }

}
