/*
 * Decides whether a server-fetched announcement may be shown, then shows it in one of two dialog
 * styles. initInGameFirstSceneLoadEnd checks the "enable_announcement" online switch, fetches the
 * announcement, passes it through canShowAnnouncement and then on to showAnnouncementDialog. The
 * frequency rules read a JSON map kept in preferences under "announcement_cache", keyed by the
 * announcement id as a string. saveAnnouncementInfo rewrites that map with the current time each
 * time a dialog is about to be shown. The last dialog built is kept in a field so onConfigChanged
 * can refresh it while it is on screen.
 */
package app.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.common.common.announcement.cache.AnnouncementCacheBean;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;
import com.common.route.announcement.AnnouncementProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.announcement.AnnouncementNetUtil;
import app.announcement.ResultCallback;
import dialogs.AnnouncementDialog;
import dialogs.AnnouncementDialogImpl;
import dialogs.AnnouncementWebDialog;
import statistics.AnnouncementStatistics;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AnnouncementProviderImpl implements AnnouncementProvider {
    private static String onlineConfigKey = "enable_announcement";
    /**
     * Set only when a dialog is built. For the image style that happens inside the load callback,
     * so the field keeps its older value until the image arrives.
     */
    private AnnouncementDialog dialog;

    /**
     * Serves the once-only frequency type: any cache entry for the id counts as shown, whatever
     * its stored time.
     */
    private boolean isAlreadyShown(int id) {
        log("alreadyShow---id:" + id);
        boolean result = getCacheMap().containsKey(id + "");
        log("alreadyShow---result:" + result);
        return result;
    }

    /**
     * Serves the once-a-day type. With no cache entry the time stays 0, which DateUtils.isToday
     * treats as the epoch day, so an unseen id yields false and may be shown.
     */
    private boolean isShownToday(int id) {
        log("todayAlreadyShow---id:" + id);
        AnnouncementCacheBean localBean = getCacheMap().get(id + "");
        long showTime = 0;
        if (localBean != null) {
            showTime = localBean.getShowTime();
        }
        boolean result = DateUtils.isToday(showTime);
        log("todayAlreadyShow---result:" + result);
        return result;
    }

    private String getImagePath(Activity activity, AnnouncementGetInfoResponse response) {
        log("getImagePath");
        String imagePath;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // A square screen takes the portrait branch because equal sides pass the <= test. For
        // example, 1080x2340 picks the vertical picture and 2340x1080 the horizontal one.
        if (dm.widthPixels <= dm.heightPixels) {//竖屏
            imagePath = response.getData().getAnnouncementInfoDTO().getAnnouncementImgDTO().getVerticalScreenPicture();
        } else {//横屏
            imagePath = response.getData().getAnnouncementInfoDTO().getAnnouncementImgDTO().getHorizontalScreenPicture();
        }
        log("getImagePath---result:" + imagePath);
        return imagePath;
    }

    private void log(String msg) {
        LogUtils.debug("COM-AnnouncementProvider", "Imp-" + msg);
    }

    /**
     * Builds a fresh map on each call by parsing the stored JSON. An empty store gives an empty
     * HashMap, so callers can put into the result and write it back.
     */
    private Map<String, AnnouncementCacheBean> getCacheMap() {
        log("getCacheMap");
        Map<String, AnnouncementCacheBean> maps = new HashMap<>();
        String cache = PreferenceHelper.getInstance().getString("announcement_cache", "");
        log("getCache---cache" + cache);
        if (!TextUtils.isEmpty(cache)) {
            Type type = new TypeToken<Map<String, AnnouncementCacheBean>>() {
            }.getType();
            maps = new Gson().fromJson(cache, type);
        }
        log("getCacheMap---result:" + maps);
        return maps;
    }

    public void showAnnouncementDialog(AnnouncementGetInfoResponse response) {
        log("showAnnouncementDialog---response:" + response);
        if (response == null || response.getData() == null
                || response.getData().getAnnouncementInfoDTO() == null) {
            return;
        }
        // The cache entry is written before the style is checked. The frequency rules therefore
        // count this call for any type value, including unknown types and image loads that later
        // fail.
        saveAnnouncementInfo(response);//存入缓存
        int type = response.getData().getAnnouncementInfoDTO().getAnnouncementType();
        // Assumes the app helper's context is an Activity; the cast fails otherwise. The style id
        // comes from a resource lookup by name and is 0 if no such style exists.
        Activity activity = (Activity) AppHelper.getInstance().getContext();
        int dialogStyle = activity.getResources().getIdentifier("policy_dialog_style", "style", activity.getPackageName());
        if (type == 1) { //弹窗样式1
            AnnouncementStatistics.reportShow();
            dialog = new AnnouncementDialogImpl(activity, dialogStyle);
            dialog.setResponse(response);
            dialog.show();
        } else if (type == 2) { //弹窗样式2
            // The image style shows nothing until the picture for the current orientation has
            // loaded. The id string is passed along with the URL, and a failed load only writes a
            // log line.
            String imgUrl = getImagePath(activity, response);
            AnnouncementNetUtil.loadImage(activity, imgUrl, response.getData().getAnnouncementInfoDTO().getId() + "", new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    log("onSuccess:" + result);
                    AnnouncementStatistics.reportShow();
                    AnnouncementWebDialog w = new AnnouncementWebDialog(activity, dialogStyle);
                    dialog = w;
                    dialog.setResponse(response);
                    w.setImagePath(result);
                    w.show();
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                    log("onFailed---code:" + code + ",errorMsg:" + errorMsg);
                }
            });
        }
    }

    /**
     * 存入缓存
     */
    public void saveAnnouncementInfo(AnnouncementGetInfoResponse response) {
        log("saveAnnouncementInfo---response:" + response);
        // Replaces any earlier entry for the same id, so the stored show time is always that of
        // the latest call. For example, id 7 is stored under key "7" with its frequency type and
        // the current millis.
        AnnouncementCacheBean bean = new AnnouncementCacheBean();
        int id = response.getData().getAnnouncementInfoDTO().getId();
        bean.setId(id);
        bean.setType(response.getData().getAnnouncementInfoDTO().getAnnouncementFrequencyType());
        bean.setShowTime(System.currentTimeMillis());
        Map<String, AnnouncementCacheBean> maps = getCacheMap();
        maps.put(id + "", bean);
        String cache = new Gson().toJson(maps);
        log("saveCache---cache:" + cache);
        PreferenceHelper.getInstance().putString("announcement_cache", cache);
    }

    /**
     * 初始化
     */
    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        // Only a parsed value of 1 enables the fetch. 0 is given as the parser's fallback, and any
        // other number also leaves announcements off.
        String config = OnlineConfig.getOnlineConfigParams(onlineConfigKey);
        int enable = PriceFormatUtils.parseInt(config, 0);
        boolean enableDbtPerformance = enable == 1;
        log("initInGameFirstSceneLoadEnd enableDbtPerformance = " + enableDbtPerformance);
        if (enableDbtPerformance) {
            AnnouncementNetUtil.fetchAnnouncements(context, new ResultCallback<AnnouncementGetInfoResponse>() {
                @Override
                public void onSuccess(AnnouncementGetInfoResponse announcementGetInfoResponse) {
                    log("onSuccess---response:" + announcementGetInfoResponse.toString());
                    if (canShowAnnouncement(announcementGetInfoResponse)) {
                        showAnnouncementDialog(announcementGetInfoResponse);
                    }
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                    log("onFailed---code:" + code + ",errorMsg:" + errorMsg);
                }
            });
        }
    }

    /**
     * 在线参数变化回调
     */
    @Override
    public void onConfigChanged() {
        // Does nothing when no dialog has been built yet or the last one is no longer showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.refresh(dialog.getContext());//刷新dialog显示
        }
    }

    public boolean canShowAnnouncement(AnnouncementGetInfoResponse response) {
        log("canShowAnnouncement---response:" + response);
        boolean canShow = false;
        if (response == null || response.getData() == null
                || response.getData().getAnnouncementInfoDTO() == null) {
            log("canShowAnnouncement---result:" + canShow);
            return canShow;
        }
        int type = response.getData().getAnnouncementInfoDTO().getAnnouncementFrequencyType();
        int id = response.getData().getAnnouncementInfoDTO().getId();
        // Type 1 always allows showing, 2 only when the id has no cache entry, and 3 only when the
        // cached time is not today. Any other type falls through with canShow still false.
        switch (type) {
            case 1://每次弹出
                canShow = true;
                break;
            case 2://仅弹窗1次
                canShow = !isAlreadyShown(id);
                break;
            case 3: //仅1天弹出1次
                canShow = !isShownToday(id);
                break;
        }
        log("canShowAnnouncement---result:" + canShow);
        return canShow;
    }
}
