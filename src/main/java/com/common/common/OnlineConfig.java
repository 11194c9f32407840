/*
 * Gives screens and startup code one static entry point for the online parameters, read from
 * OnlineConfigManager's fetched or cached map. It also offers thin pass-throughs to window,
 * statistics, launch-count, market and feedback helpers. Apart from the activity that init stores
 * on the shared instance, no method keeps state here; each one asks the manager or a helper on
 * every call. updateOnlineConfig hands the manager the app's Volley queue and asks it to refresh.
 * isEnabled and getAppLoadingComplate both report the manager's isResultSent flag. onNewEvent both
 * reports an event and passes its id to the manager's triggerEvent.
 */
package com.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.VolleySingleton;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.EventReporter;
import com.common.common.utils.FilesUtil;
import com.common.common.utils.LaunchCounter;
import com.common.common.utils.LogUtils;
import com.common.common.utils.MarketJumper;
import com.common.route.feedback.FeedBackProvider;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.onlineconfig.OnlineConfigManager;
import router.ServiceLocator;

/**
 * The app side of the online parameters and the small screen/statistics helpers the screens call.
 * The parameters are those the online-config client (app.onlineconfig.OnlineConfigManager) fetched
 * or cached; until then every parameter reads as "".
 */
public class OnlineConfig {

    private static final String TAG = "COM-OnlineConfig";

    private Activity activity;

    public void init(Activity act) {
        this.activity = act;
    }

    /** The server's current time in ms; 0 while it is not known. */
    public static long currentTime() {
        return OnlineConfigManager.getInstance().getServerTime();
    }

    /** The SDK's online configuration: all online parameters as one JSON object. */
    public static SdkInfo getSdkInfo() {
        return new SdkInfo();
    }

    public static class SdkInfo {
        public String getConfig() {
            // A new JSONObject is built from the manager's parameter map on every call, so the
            // string shows the parameters as they are at that moment; an empty map gives "{}".
            return new JSONObject(OnlineConfigManager.getInstance().getParamsMap()).toString();
        }
    }

    /** "" when the parameter is not set. */
    public static String getOnlineConfigParams(String key) {
        // A null key returns "" without asking the manager, the same value an unset parameter
        // reads as.
        if (key == null) return "";
        return OnlineConfigManager.getParam(key);
    }

    public static String getOnlineConfigParams(String key, Object def) {
        String v = getOnlineConfigParams(key);
        // Falls back both when the parameter is unset and when it is set to an empty string; e.g.
        // an absent key with def 3 gives "3", and a null def gives "null".
        return TextUtils.isEmpty(v) ? String.valueOf(def) : v;
    }

    /**
     * Created eagerly with the class, so getInstance always returns this same object.
     */
    private static final OnlineConfig instance = new OnlineConfig();

    public static OnlineConfig getInstance() {
        return instance;
    }

    /** Whether the online parameters have been loaded. */
    public boolean isEnabled() {
        return getAppLoadingComplate();
    }

    public static String getValue(String key) {
        return getOnlineConfigParams(key);
    }

    public static boolean getAppLoadingComplate() {
        return OnlineConfigManager.getInstance().isResultSent();
    }

    public static void updateOnlineConfig(Context ctx) {
        // Each call passes the application's shared Volley request queue to
        // OnlineConfigManager.init and then calls refresh on the object init returns.
        OnlineConfigManager.init(ctx, VolleySingleton.getInstance(ctx).getRequestQueue()).refresh();
    }

    public static void onPause(Activity act) {
        LogUtils.d(TAG, "onPause " + (act == null ? "" : act.getClass().getSimpleName()));
    }

    public static void onResume(Activity act) {
        LogUtils.d(TAG, "onResume " + (act == null ? "" : act.getClass().getSimpleName()));
    }

    // ---- screen ----

    public static boolean isPortrait(Activity act) {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return act.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenHeight(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes the system decorations such as the status and navigation bars,
        // so this is the full display height in the current orientation, not the app's usable
        // area.
        act.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's own "status_bar_height" dimension; if the system does not expose
        // it, the id is 0 and the result is 0 rather than an exception.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Hides the navigation and status bars (immersive sticky). */
    public static void hideVirtualNavigation(Activity act) {
        if (act == null) return;
        // The layout flags let content draw under the bars while the hide flags remove them; with
        // IMMERSIVE_STICKY a swipe shows the bars briefly, and they then hide again on their own.
        act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void quitFullScreen(Activity act) {
        if (act == null) return;
        Window window = act.getWindow();
        // Undoes both ways fullscreen can be on: the window flag here, and the system UI flags
        // (such as those hideVirtualNavigation sets) on the next line.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /** mode: the WindowManager.LayoutParams LAYOUT_IN_DISPLAY_CUTOUT_MODE_* value (API 28+). */
    public static void setDisplayCutoutMode(Activity act, int mode) {
        // The cutout attribute exists only from API 28, so older devices and a null activity
        // return with nothing changed.
        if (act == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = mode;
        // The changed attributes take effect only once they are set back on the window.
        act.getWindow().setAttributes(lp);
    }

    // ---- statistics ----

    public static void onEvent(String eventId, String label) {
        EventReporter.logEventWithLabel(eventId, label);
    }

    public static void onNewEvent(String eventId) {
        // Logged as a counted event with 0, then the same id is passed to the online-config
        // manager's triggerEvent.
        EventReporter.logEventCounted(eventId, 0);
        OnlineConfigManager.getInstance().triggerEvent(eventId);
    }

    public static void onNewEvent(String eventId, Map<String, ?> map, int[] counts) {
        // The map is copied into a HashMap<String, Object> to fit the reporter's parameter type; a
        // null map throws NullPointerException here.
        EventReporter.logEventParamsCounted(eventId, new HashMap<String, Object>(map), counts);
        OnlineConfigManager.getInstance().triggerEvent(eventId);
    }

    public static void onEventDuration(String eventId, String label, int duration) {
        EventReporter.logValueEvent(eventId, label, duration);
    }

    public static void onEventNextDayStart(Context context) {
        EventReporter.logRetention(context);
    }

    public static void reportError(Context context, String error) {
        LogUtils.e(TAG, error);
        // Logged locally at error level, then reported as an "app_error" event that carries the
        // message as its label.
        EventReporter.logEventWithLabel("app_error", error);
    }

    // ---- launch facts ----

    public static int getLauncherDays(Context context) {
        return LaunchCounter.getInstance().getLauncherDay(context);
    }

    public static int getUserLauncherCount() {
        return LaunchCounter.getInstance().getUserLauncherCount();
    }

    public static String getInstallVersion(Context context) {
        return AppInfoHelper.getInstance().getInstallVersion(context);
    }

    /** True while the running version is the one the app was installed with. */
    public static boolean isInstallVersion(Context context) {
        // TextUtils.equals treats two nulls as equal. Installed "1.2.0" and running "1.2.0" gives
        // true; after an update to "1.3.0" it gives false.
        return TextUtils.equals(getInstallVersion(context), AppInfoHelper.getInstance().getVersionName(context));
    }

    public static String getAdzConfigAppId() {
        return CommonUtil.getDauAppId();
    }

    public static int getAppDebugStatic() {
        return AppHelper.getDebugStatus(1);
    }

    // ---- flows ----

    public static boolean showComment(Activity act) {
        return MarketJumper.goToMarket(act);
    }

    public static void showFeedback(Context context) {
        // Without a registered feedback provider, the call does nothing.
        FeedBackProvider provider = ServiceLocator.getInstance().getProvider(FeedBackProvider.class);
        if (provider != null) provider.showFeedback(context);
    }

    public static Uri getFileUri(Activity act, File file) {
        return FilesUtil.getFileUri(act, file);
    }
}
