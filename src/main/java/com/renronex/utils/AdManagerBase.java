/*
 * Decides from remote config flags, markers in the app version type, a stored first-init timestamp
 * and a stored purchase state whether banner, interstitial, splash, video ads and the in-game ads
 * button may show. Most checks first honour the remove-ads purchase, then the config switch, and
 * then compare whole days elapsed since FIRST_INI_AD_TIME with a threshold taken from an online
 * param or a default. saveInitTime writes that timestamp. Before it runs, the stored value is
 * empty, and curTime is the fallback passed to parseLong. The set methods notify
 * PayManagerTemplate and then write the shared-pref flag that the state getters read.
 */
package com.renronex.utils;

import android.content.Context;

import com.common.common.ConfigHelper;
import com.common.common.UserApp;
import com.common.ad.PayManagerTemplate;
import com.common.common.utils.PriceFormatUtils;

import java.util.Date;

public class AdManagerBase {
    protected static final String TAG = "DAU-AdsRulesControllerUtils";
    public static final String FIRST_INI_AD_TIME = "FIRST_INI_AD_TIME";
    static final String BUILD_TIME = "BUILD_TIME";
    private static final String FIRST_INTERAD = "FIRST_INTERAD";
    static final int FIRST_AD_DAY_DEF = 3;

    private static final String NO_BANNER_AD = "NO_BANNER";
    private static final String NO_INTER_AD = "NO_INTERAD";
    private static final String NO_SPLASH_AD = "NO_SPLASH";
    private static final String FIRST_BANNER = "FIRST_BANNER";

    private static final String NO_BANNER_AD_PARAM = "NO_BANNER_DAY";
    private static final String NO_INTER_AD_PARAM = "NO_INTERAD_DAY";
    private static final String NO_SPLASH_AD_PARAM = "NO_SPLASH_DAY";
    private static final int NO_BANNER_AD_DAY_DEF = 1;
    private static final int NO_INTER_AD_DAY_DEF = 1;
    private static final int NO_SPLASH_AD_DAY_DEF = 1;

    protected static final String NO_VIDEO = "NO_VIDEO";
    protected static final String NO_VIDEO_PARAM = "NO_VIDEO_DAY";
    protected static final int NO_VIDEO_DAY_DEF = 1;

    static final int GAMEADS_DAY_DEF = 1;

    static final String HIDDENGAMEADS0 = "HIDDEN_ADS_BTN0";
    static final String HIDDENGAMEADS = "HIDDEN_ADS_BTN";

    /**
     * Returns true only when video removal was not bought and ShowVideoAd is on. The day threshold
     * comes from the online param NO_VIDEO_DAY, with the config value NotShowVideoDay (default -1)
     * as the fallback.
     */
    public static boolean isAllowShowVideo() {
        boolean openRemoveVideoAds = isOpenRemoveVideoAds();
        if (openRemoveVideoAds) {
            return false;
        }
        boolean isOpenVideoAd = ConfigHelper.getBoolean("ShowVideoAd", false);
        if(isOpenVideoAd){
            int dayByConfig = ConfigHelper.getInt("NotShowVideoDay", -1);
            int day = PriceFormatUtils.parseInt(AppUtil.getOnlineParamsFormLaunch(NO_VIDEO_PARAM ), dayByConfig);
            // A negative day means no rule is configured, so only a version type containing
            // NO_VIDEO sets the 1-day default.
            if(day<0){
                String appVerType = UserApp.getAppVerType();
                if (appVerType.indexOf(NO_VIDEO) > -1) {
                    day = NO_VIDEO_DAY_DEF;
                }
            }
            // A day of 0 skips the waiting period entirely.
            if (day > 0) {
                long curTime = new Date().getTime();
                String oldAdTime = UserApp.curApp().getSharePrefParamValue(FIRST_INI_AD_TIME, "");
                long iniTime = PriceFormatUtils.parseLong(oldAdTime, curTime);
                // Integer division truncates to whole days. For example, with day 1 and first init
                // 30 hours ago, 30/24 = 1, which is not below 1, so the video is allowed.
                if (((curTime - iniTime) / (1000 * 3600 * 24) < day)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when the banner must be suppressed. The order of checks is purchase, config
     * switch, the NO_BANNER grace period, then the FIRST_BANNER build window.
     */
    public static boolean isNoBanner() {
        boolean openRemoveAds = isOpenRemoveAds();
        if (openRemoveAds) {
            return true;
        }
        boolean flag = ConfigHelper.getBoolean("ShowBannerAd", false);
        if (!flag) {
            return true;
        }
        String appVerType = UserApp.getAppVerType();
        if (appVerType.indexOf(NO_BANNER_AD) > -1) {
            long curTime = new Date().getTime();
            String oldAdTime = UserApp.curApp().getSharePrefParamValue(AdManagerBase.FIRST_INI_AD_TIME, "");
            long iniTime = PriceFormatUtils.parseLong(oldAdTime, curTime);
            int diyDay = PriceFormatUtils.parseInt(AppUtil.getOnlineParamsFormLaunch(NO_BANNER_AD_PARAM), NO_BANNER_AD_DAY_DEF);

            if (((curTime - iniTime) / (1000 * 3600 * 24) < diyDay)) {
                return true;
            }
        }
        // With FIRST_BANNER, the banner is suppressed while both now and the first init lie within
        // FIRST_AD_DAY_DEF (3) days of the build time. For example, with the build on day 0, init
        // on day 1 and now on day 2, buildSize is 2 and userSize is 1, so it is suppressed; on day
        // 3 buildSize is 3 and the banner shows.
        if (appVerType.indexOf(FIRST_BANNER) > -1) {
            long curTime = new Date().getTime();
            String oldAdTime = UserApp.curApp().getSharePrefParamValue(AdManagerBase.FIRST_INI_AD_TIME, "");
            long iniTime = PriceFormatUtils.parseLong(oldAdTime, curTime);

            String buildTime = UserApp.curApp().getAndroidValue(BUILD_TIME);
            // BUILD_TIME is read as seconds and scaled to milliseconds; if it cannot be parsed the
            // fallback is 0.
            long build = PriceFormatUtils.parseLong(buildTime, 0L) * 1000;
            long buildSize = (curTime - build) / (1000 * 3600 * 24);
            long userSize = (iniTime - build) / (1000 * 3600 * 24);

            // iniTime >= build excludes users whose first init predates this build.
            if ((buildSize < FIRST_AD_DAY_DEF && buildSize >= 0)
                    && iniTime >= build
                    && (userSize < FIRST_AD_DAY_DEF && userSize >= 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same order as isNoBanner, using NO_INTERAD and FIRST_INTERAD.
     */
    public static boolean isNoInterstitial() {
        boolean openRemoveAds = isOpenRemoveAds();
        if (openRemoveAds) {
            return true;
        }
        boolean flag = ConfigHelper.getBoolean("ShowInterstitialAd", false);
        if (!flag) {
            return true;
        }
        String appVerType = UserApp.getAppVerType();
        if (appVerType.indexOf(NO_INTER_AD) > -1) {
            long curTime = new Date().getTime();
            String oldAdTime = UserApp.curApp().getSharePrefParamValue(AdManagerBase.FIRST_INI_AD_TIME, "");
            long iniTime = PriceFormatUtils.parseLong(oldAdTime, curTime);
            int diyDay = PriceFormatUtils.parseInt(AppUtil.getOnlineParamsFormLaunch(NO_INTER_AD_PARAM), NO_INTER_AD_DAY_DEF);
            if (((curTime - iniTime) / (1000 * 3600 * 24) < diyDay)) {
                return true;
            }
        }

        if (appVerType.indexOf(FIRST_INTERAD) > -1) {
            long curTime = new Date().getTime();
            String oldAdTime = UserApp.curApp().getSharePrefParamValue(AdManagerBase.FIRST_INI_AD_TIME, "");
            long iniTime = PriceFormatUtils.parseLong(oldAdTime, curTime);
            String buildTime = UserApp.curApp().getAndroidValue(BUILD_TIME);
            long build = PriceFormatUtils.parseLong(buildTime, 0L) * 1000;
            long buildSize = (curTime - build) / (1000 * 3600 * 24);
            long userSize = (iniTime - build) / (1000 * 3600 * 24);
            // Both counts must be strictly positive here, so during day 0 after the build this
            // window does not suppress the ad.
            if ((buildSize < FIRST_AD_DAY_DEF && buildSize > 0)
                    && (userSize < FIRST_AD_DAY_DEF && userSize > 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Suppresses the splash under the same purchase, config and NO_SPLASH day rules, and also
     * whenever getShowGDPRSuccess returns true.
     */
    public static boolean isNoSplash() {
        boolean openRemoveAds = isOpenRemoveAds();
        if (openRemoveAds) {
            return true;
        }
        boolean flag = ConfigHelper.getBoolean("ShowSplashAd", false);
        if (!flag) {
            return true;
        }
        String appVerType = UserApp.getAppVerType();
        if (appVerType.indexOf(NO_SPLASH_AD) > -1) {
            long curTime = new Date().getTime();
            String oldAdTime = UserApp.curApp().getSharePrefParamValue(AdManagerBase.FIRST_INI_AD_TIME, "");
            long iniTime = PriceFormatUtils.parseLong(oldAdTime, curTime);
            int diyDay = PriceFormatUtils.parseInt(AppUtil.getOnlineParamsFormLaunch(NO_SPLASH_AD_PARAM), NO_SPLASH_AD_DAY_DEF);
            if (((curTime - iniTime) / (1000 * 3600 * 24) < diyDay)) {
                return true;
            }
        }
        if (UserApp.curApp().getShowGDPRSuccess()) {
            return true;
        }
        return false;
    }

    /**
     * The state is 1 only after setRemoveAds; a missing value reads as "0".
     */
    public static boolean isOpenRemoveAds() {
        return (getRemoveAdsState() == 1);
    }

    public static boolean isOpenRemoveVideoAds() {
        return (getRemoveVideoAdsState() == 1);
    }

    /**
     * Reads the flag stored under "q4g3g2"; 0 is the default when the value is absent or cannot be
     * parsed.
     */
    public static int getRemoveAdsState() {
        int intParam = PriceFormatUtils.parseInt(UserApp.getSharePrefParamValue(UserApp.curApp(), "q4g3g2", "0"), 0);
        return intParam;
    }

    public static int getRemoveVideoAdsState() {
        int intParam = PriceFormatUtils.parseInt(UserApp.getSharePrefParamValue(UserApp.curApp(), "q4g3g2g1", "0"), 0);
        return intParam;
    }

    /**
     * The pay manager is notified before the flag is persisted. setRestoreAds reverses this by
     * writing "0".
     */
    public static void setRemoveAds() {
        PayManagerTemplate.getInstance().onRemoveAdsStatic();
        UserApp.setSharePrefParamValue(UserApp.curApp(), "q4g3g2", "1");
    }


    /**
     * Uses the separate key "q4g3g2g1", so video removal is independent of full ad removal.
     */
    public static void setRemoveVideoAds() {
        PayManagerTemplate.getInstance().onRemoveVideoAdsStatic();
        UserApp.setSharePrefParamValue(UserApp.curApp(), "q4g3g2g1", "1");
    }

    public static void setRestoreAds() {
        PayManagerTemplate.getInstance().onRestoreAdsStatic();
        UserApp.setSharePrefParamValue(UserApp.curApp(), "q4g3g2", "0");
    }

    public static void setRestoreVideoAds() {
        PayManagerTemplate.getInstance().onRestoreVideoAdsStatic();
        UserApp.setSharePrefParamValue(UserApp.curApp(), "q4g3g2g1", "0");
    }

    /**
     * The config switch defaults to true, so the button shows unless ads were removed or a version
     * type marker hides it.
     */
    public static boolean isShowGameAdsBtn() {
        boolean value = false;
        boolean openRemoveAds = isOpenRemoveAds();
        if (openRemoveAds) {
            return false;
        }
//        对应于广告开关
        boolean flag = ConfigHelper.getBoolean("isShowGameAdsBtn", true);
        if (flag) {
            value = true;
            String appVerType = UserApp.getAppVerType();
//        没有必现的类型
            if (appVerType.indexOf(HIDDENGAMEADS0) > -1) {
                value = false;
            }else if (appVerType.indexOf(HIDDENGAMEADS) > -1) {
                long curTime = new Date().getTime();
                String oldAdTime = UserApp.curApp().getSharePrefParamValue(AdManagerBase.FIRST_INI_AD_TIME, "");
                long iniTime = PriceFormatUtils.parseLong(oldAdTime, curTime);
                long day = (((curTime - iniTime) / (1000 * 3600 * 24)));
                // HIDDEN_ADS_BTN hides the button during the first GAMEADS_DAY_DEF (1) whole day
                // after first init.
                if (day < GAMEADS_DAY_DEF) {
                    value = false;
                }else{
                    UserApp.LogD(TAG, "");
                }
            }
        }
        UserApp.LogD(TAG, "游戏调用isShowGameAdsBtn:" + value);
        return value;
    }

    /**
     * Returns true when this app's channel id appears in the config value
     * noHomeInterstitialChannelID. A value of -1 means no channels are listed.
     */
    public static boolean isNoPlayInterstitial() {
        boolean openRemoveAds = isOpenRemoveAds();
        if (openRemoveAds) {
            return true;
        }
        int value = ConfigHelper.getInt("noHomeInterstitialChannelID", -1);
        if(value == -1){
            return false;
        }
        // The value is split character by character: for example, 25 yields the characters '2' and
        // '5'. charToInt converts each character and compares it on its own with the channel id.
        String strChannelId = String.valueOf(value);
        int length = strChannelId.length();
        int[] ints = new int[length];
        for (int i = 0; i < strChannelId.length(); i++) {
            ints[i] = PriceFormatUtils.charToInt(strChannelId.charAt(i));
        }

        int channelId = UserApp.getAppChannelIdStatic();
        for (int i = 0; i < ints.length; i++) {
            int channel = ints[i];
            if(channel == channelId){
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the current time only when nothing is stored yet, so the first call fixes the start
     * of every day count above.
     */
    public static void saveInitTime(Context context) {
        String time = UserApp.getSharePrefParamValue(context, AdManagerBase.FIRST_INI_AD_TIME, "");

        if ("".equals(time)) {
            long curTime = new Date().getTime();
            String curTimeString = PriceFormatUtils.toStringValue(curTime);
            UserApp.setSharePrefParamValue(context, AdManagerBase.FIRST_INI_AD_TIME, curTimeString);

        }
    }
}
