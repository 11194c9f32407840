/*
 * Gives the game screen static entry points that forward to framework singletons and online
 * config. It also holds process-wide state: the version read before this launch's version is
 * saved, and the last keyboard height set.
 */
package com.common.game;

import android.app.Activity;
import android.content.Context;

import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.DeviceInfoProvider2;
import com.common.common.utils.DevicePerformanceManager;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;

/**
 * Static helpers of the game screen.
 */
public class GameActHelper {
    private static final String LAST_USE_VERSION = "LAST_USE_VERSION";
    /**
     * This stays "" until checkAndSaveFirstInstallVersion runs.
     */
    private static String previousVersion = "";
    private static int keyBoardHeight = 0;

    /**
     * Unity games start the engine's game side here.
     */
    public static void initGame(Activity act) {
        MainGameActivity.initGame();
    }

    /**
     * The version of the last launch is kept before this launch's version is saved over it.
     */
    public static void checkAndSaveFirstInstallVersion(Context context) {
        // The read must come before the save below, which overwrites the stored version; on a
        // first launch nothing is stored, so the result is "".
        previousVersion = PreferenceHelper.getInstance().getString(context, LAST_USE_VERSION, "");
        AppInfoHelper.getInstance().saveLastUseVersion(context);
    }

    public static String getPreviousVersion() {
        return previousVersion;
    }

    public static void inAppReviewStatic() {
        DeviceInfoProvider2.ratingHelper.show(AppHelper.getInstance().getContext());
    }

    public static void onEventDuration(String eventId, String label, int duration) {
        OnlineConfig.onEventDuration(eventId, label, duration);
    }

    public static void setKeyBoardHeight(int height) {
        keyBoardHeight = height;
    }

    public static boolean delayPlayInterstital() {
        // A missing or non-numeric parameter gives 0 and therefore false; "1" gives true, while
        // "0.5" falls back to parseDouble and truncates to 0, giving false.
        return PriceFormatUtils.parseIntOrDefault(OnlineConfig.getOnlineConfigParams("delayPlayInterstital"), 0) != 0;
    }

    public static int gameGetDevicePerformanceScore() {
        return DevicePerformanceManager.getInstance().evaluate();
    }
}
