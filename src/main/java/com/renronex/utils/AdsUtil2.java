/*
 * Decides whether each kind of ad (banners, interstitials, videos, native, splash) may be shown or
 * requested now, and converts prices and timeouts for the ad SDK. A single shared instance keeps
 * the epoch-millisecond time each ad kind was last closed. The set...Close methods and pause()
 * stamp these times, and the canShow... methods turn each gap into whole seconds and compare it
 * with intervals from AdsSdkController configs, falling back to online parameters and then to
 * local ConfigHelper values when a config gives 0. No show check returns true without passing
 * canConfigLimit, which applies the minute delay, day delay and maximum count of a config.
 * Interstitial request pacing is separate: canReqInterAd reads, and recordAdReqInterReceiveMessage
 * writes, a per-key "time_failCount" record, so results must be recorded under the same key the
 * requests are checked with.
 */
package com.renronex.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import adconfig.AdzConfig2;
import adconfig.BannerConfig;
import adconfig.InterstitialConfig;
import adconfig.PriceLimitConfig;
import adplat.AdPlatNames;
import com.common.common.AppHelper;
import com.common.common.ConfigHelper;
import com.common.common.OnlineConfig;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.jh.sdk.AdsSdkController;
import onlinetime.OnlineTimeAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Function:时间管理与控制类，涉及到配置变量在此统计
 */
public class AdsUtil2 {

    /**
     * Prefix put before every message sent through log() and before a few direct debug logs.
     */
    private static final String TAG = "AdsUtil  ";
    /**
     * 展示超时时间范围(秒)
     */
    private static final int MIN_SHOW_OUT_TIME = 2;
    private static final int MAX_SHOW_OUT_TIME = 10;
    /**
     * Ad code that setIntersClose treats as a game-play interstitial, whatever type is passed with
     * it.
     */
    private static final String PLAY_SHOW_INTERSTITIAL = "time";
    /**
     * Interstitial type meaning the game-play interstitial; it is compared with equals on the
     * constant, so a null type takes the normal path.
     */
    private static final String GAME_TIME_INTER_TYPE = "1";


    /**
     * Each close time starts at 0, so before the first close the elapsed gap equals the seconds
     * since the epoch and any ordinary configured interval is met.
     */
    private long mInterCloseTime=0;//插屏关闭时间
    private long mGamePlayInterCloseTime=0;//游戏play插屏关闭时间
    /**
     * Stamped by pause(); the hot-splash check measures its own interval from this time rather
     * than from an ad close.
     */
    private long mPlayInterPauseTime=0;//暂停时间
    private long mVideoCloseTime=0;//视频关闭时间
    private long mInsertVideoCloseTime=0;//插屏视频关闭时间
    private long mCustomVideoCloseTime=0;//自定义视频关闭时间
    private long mNativeCloseTime=0;//信息流关闭时间
    private long mCollaspBannerCloseTime=0;//折叠banner关闭时间
    private long mBanner3CloseTime=0;//banner3关闭时间

    /**
     * Request pacing records keyed by "reqInterglob_pltype_inType", each value
     * "lastResultTimeMillis_continuousFailCount"; an entry is removed whenever the interval passed
     * in is 0 or less.
     */
    private final ConcurrentHashMap<String, String> reqInterMessages = new ConcurrentHashMap<>();


    static AdsUtil2 instance;

    /**
     * Created on first call; all close times and request records live in this one object, so every
     * caller shares them.
     */
    public static AdsUtil2 getInstance() {
        if (instance == null) {
            synchronized (AdsUtil2.class) {
                if (instance == null) {
                    instance = new AdsUtil2();
                }
            }
        }
        return instance;
    }

    /**
     * Grosses a net price back up: adPrice / (1 - rate/100), so 0.8 with rate 20 gives 1.0. A rate
     * of 0 or less, or 100 or more, returns the price unchanged, which also keeps a rate of 100
     * from dividing by zero.
     */
    public double getReceiveBidPrice(double adPrice, int dalieyRate) {
        if (dalieyRate <= 0 || dalieyRate >= 100) {
            return adPrice;
        }
        return adPrice / (1 - dalieyRate / 100.0);
    }

    /**
     * Opposite of getReceiveBidPrice: takes the rate percent off, so 1.0 with rate 20 gives 0.8;
     * the same out-of-range rates return the price as it is.
     */
    public double getAdRealPrice(double adPrice, int dalieyRate) {
        if (dalieyRate <= 0 || dalieyRate >= 100) {
            return adPrice;
        }
        return adPrice * (1 - dalieyRate / 100.0);
    }

    /**
     * 价格达到上限或属于无效价格时不上报
     */
    public static boolean canReportPurchase(double price, String key, HashMap<String, PriceLimitConfig> limits) {
        // A key with no limit entry has no restrictions, so the purchase is reported.
        PriceLimitConfig limit = limits.get(key);
        if (limit != null) {
            double maxPrice = limit.getMaxPrice();
            // A max price of 0 or below turns the cap off; otherwise a price equal to the cap is
            // already refused.
            if (maxPrice > 0 && price >= maxPrice) {
                return false;
            }
            List invalidPrice = limit.getInvalidPrice();
            // Invalid prices are matched against the double's string form, so 2 must be listed as
            // "2.0" and 1.5 as "1.5" to be found.
            if (invalidPrice != null && invalidPrice.contains("" + price)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据广告位id匹配平台名称，未匹配时返回空串
     *
     * @param adzId
     * @return
     */
    public static String getAdzPlatByName(String adzId) {
        String name = "";
        // Only the id is lowercased before the substring test against each key.
        String adzCodeTemp = adzId.toLowerCase();
        Set<String> platNames = AdPlatNames.NAMES.keySet();
        // The first key found inside the id, in the key set's iteration order, decides the name;
        // with no match the empty name is returned.
        for (String platName : platNames) {
            if (adzCodeTemp.contains(platName)) {
                name = AdPlatNames.NAMES.get(platName);
                break;
            }
        }
        return name;
    }

    /**
     * 将秒转为毫秒返回
     *
     * @param timeOut
     * @return
     */
    public int getShowOutTime(int timeOut) {
        // Clamps to 2..10 seconds before converting: 0 gives 2000, 5 gives 5000, 15 gives 10000.
        if (MIN_SHOW_OUT_TIME > timeOut) {
            timeOut = MIN_SHOW_OUT_TIME;
        } else if (timeOut > MAX_SHOW_OUT_TIME) {
            timeOut = MAX_SHOW_OUT_TIME;
        }
        return timeOut * 1000;
    }

    /**
     * admobBanner接入
     */
    public static double getAdmobBannerScale() {
        String scalestring = OnlineConfig.getOnlineConfigParams("admob_banner_scale");
        // The online value is read as a percentage; 1 to 99 becomes a fraction, 75 giving 0.75,
        // while an unreadable, zero, negative or over-100 value gives the full scale 1.
        int scale = PriceFormatUtils.toInt(scalestring, 0);
        if (scale == 100) {
            return (double) scale;
        } else if (scale > 0 && scale <= 100) {
            return (double) scale / 100;
        } else {
            return 1;
        }
    }

    /**
     * admobBanner接入
     */
    public static int getAdmobBannerBottomMargin() {
        String bottomMarginstring = OnlineConfig.getOnlineConfigParams("admob_banner_bottom_margin");
        int margin = PriceFormatUtils.toInt(bottomMarginstring, 0);
        // Only margins from 0 to 30 dp are kept; any other value becomes 0.
        if (margin < 0 || margin > 30) {
            margin = 0;
        }
        // A non-zero dp margin is converted to pixels with the app context; 0 is returned as is.
        if (margin != 0) {
            return CommonUtil.dipToPx(AppHelper.getInstance().getContext(), margin);
        } else {
            return margin;
        }
    }

    /**
     * 校验广告位是否被配置
     *
     * @param adzCode
     * @return -1 代表该广告位没有被申明
     */
    public int getAdzCodeNum(String adzCode) {
        // Exact, case-sensitive match on the declared codes, so "video" or any unlisted code gives
        // -1.
        switch (adzCode) {
            case "VIDEO":
                return 1;
            case "VIDEO3":
                return 3;
            case "SPLASH2":
                return 14;
            case "INTERSTITAL":
                return 6;
            case "INTERSTITAL5":
                return 10;
            default:
                return -1;
        }
    }

    /**
     * 普通banner是否需要展示
     *
     * @return
     */
    public boolean canShowNormalBanner() {
        // The normal banner is checked only against the static limits of banner slot (0, 0), with
        // no close-time interval; a missing config means no banner.
        BannerConfig bannerConfig = AdsSdkController.getInstance().getBannerConfig(0, 0);
        if(bannerConfig==null){
            return false;
        }
        return canConfigLimit(bannerConfig);
    }

    /**
     * 折叠banner是否需要展示
     *
     * @return true 为展示折叠banner
     */
    public boolean canShowCollaspBanner() {
        BannerConfig bannerConfig = AdsSdkController.getInstance().getBannerConfig(0, 1);
        if(bannerConfig==null){
            return false;
        }
        boolean flag = canConfigLimit(bannerConfig);
        if (!flag) {
            return false;
        }
        // All gaps below are whole seconds since the matching close stamp; the integer division
        // truncates, so 2999 ms counts as 2.
        long currentTime = System.currentTimeMillis();
        // 折叠banner展现时间
        int spaceTime = (int) ((currentTime - mCollaspBannerCloseTime) / 1000);
        // 服务端获取展现时间
        int collaspSpaceTime = (int) bannerConfig.spaceTime;
        String logInfo = String.format(Locale.ENGLISH, "折叠banner/折叠banner的间隔时间：%d,服务器配置时间:%d", spaceTime,
                collaspSpaceTime);
        LogUtil.LogDByDebug(logInfo);

        // 插屏展现时间
        int interTime = (int) ((currentTime - mInterCloseTime) / 1000);
        // The same interOtherItst value is the minimum gap after both the normal and the game-play
        // interstitial closes, as the final check shows.
        int bannerSpaceTime = (int) bannerConfig.interOtherItst;
        String logInfo1 = String.format(Locale.ENGLISH, "插屏/折叠banner的间隔时间：%d,服务器配置时间:%d", interTime,
                bannerSpaceTime);
        LogUtil.LogDByDebug(logInfo1);

        // 游戏play插屏展现时间
        int gamePlayInterTime = (int) ((currentTime - mGamePlayInterCloseTime) / 1000);
        String logInfo2 = String.format(Locale.ENGLISH, "游戏play插屏/折叠banner的间隔时间：%d,服务器配置时间:%d", gamePlayInterTime,
                bannerSpaceTime);
        LogUtil.LogDByDebug(logInfo2);
        // All three gaps must be met: spaceTime 30, interOtherItst 10, folding banner closed 40 s
        // ago and an interstitial closed 5 s ago gives false.
        if (spaceTime >= collaspSpaceTime && interTime >= bannerSpaceTime && gamePlayInterTime >= bannerSpaceTime) {
            return true;
        }
        return false;
    }

    /**
     * banner3是否需要展示
     *
     * @return
     */
    public boolean canShowBanner3() {
        // banner3 uses banner slot (0, 2) and adds a fourth gap, measured from the folding
        // banner's close.
        BannerConfig bannerConfig = AdsSdkController.getInstance().getBannerConfig(0, 2);
        if (bannerConfig==null) {
            return false;
        }
        boolean flag = canConfigLimit(bannerConfig);
        if (!flag) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // banner3展现时间
        int spaceTime = (int) ((currentTime - mBanner3CloseTime) / 1000);
        // 服务端获取展现时间
        int collaspSpaceTime = (int) bannerConfig.spaceTime;
        String logInfo = String.format(Locale.ENGLISH, "banner3/banner3的间隔时间：%d,服务器配置时间:%d", spaceTime,
                collaspSpaceTime);
        LogUtil.LogDByDebug(logInfo);

        // 插屏展现时间
        int interTime = (int) ((currentTime - mInterCloseTime) / 1000);
        int bannerSpaceTime = (int) bannerConfig.interOtherItst;
        String logInfo1 = String.format(Locale.ENGLISH, "插屏/banner3的间隔时间：%d,服务器配置时间:%d", interTime,
                bannerSpaceTime);
        LogUtil.LogDByDebug(logInfo1);

        // 游戏play插屏展现时间
        int gamePlayInterTime = (int) ((currentTime - mGamePlayInterCloseTime) / 1000);
        String logInfo2 = String.format(Locale.ENGLISH, "游戏play插屏/banner3的间隔时间：%d,服务器配置时间:%d", gamePlayInterTime,
                bannerSpaceTime);
        LogUtil.LogDByDebug(logInfo2);

        // banner2展现时间
        int collaspBannerTime = (int) ((currentTime - mCollaspBannerCloseTime) / 1000);
        // The gap after the folding banner close is held to banShowInterTime, not to spaceTime.
        int collaspBannerSpaceTime = (int) bannerConfig.banShowInterTime;
        String logInfo3 = String.format(Locale.ENGLISH, "banner2/banner3的间隔时间：%d,服务器配置时间:%d", collaspBannerTime,
                collaspBannerSpaceTime);
        LogUtil.LogDByDebug(logInfo3);

        // Once its four gaps pass, banner3 must also pass every normal interstitial check in
        // canInterShow, so a blocked interstitial blocks banner3 too.
        if (spaceTime >= collaspSpaceTime && interTime >= bannerSpaceTime
                && gamePlayInterTime >= bannerSpaceTime && collaspBannerTime >= collaspBannerSpaceTime) {
            return canInterShow();
        }
        return false;
    }


    /**
     * 是否允许展现插屏
     * int 插屏类型
     * 0 代表普通插屏
     * 1 代表游戏时间展示类型
     *
     * @param
     * @return
     */
    public boolean canShowIntertitial(Context ctx, String tag, String interTypes) {
        // Both the reward video and custom video close gaps are held to one online
        // "video_inter_space_time", with 30 given as the fallback.
        long currentTime = System.currentTimeMillis();
        int playTime = (int) ((currentTime - mVideoCloseTime) / 1000);
        int customTime = (int) ((currentTime - mCustomVideoCloseTime) / 1000);
        int interTime = PriceFormatUtils.toInt(OnlineConfig.getOnlineConfigParams(
                "video_inter_space_time"), 30);

        String logInfo2 = String.format(Locale.ENGLISH, "视频关闭/插屏展示的间隔时间：%d,服务器配置时间:%d", playTime, interTime);
        LogUtil.LogDByDebug(logInfo2);
        String logInfo3 = String.format(Locale.ENGLISH, "自定义视频关闭/插屏展示的间隔时间：%d,服务器配置时间:%d", customTime, interTime);
        LogUtil.LogDByDebug(logInfo3);
        // Only after both video gaps pass is the interstitial type chosen: "1" uses the game-play
        // rules, anything else the normal ones.
        if (playTime >= interTime && customTime >= interTime) {
            if (GAME_TIME_INTER_TYPE.equals(interTypes)) {
                return canGamePlayInterShow();
            } else {
                return canInterShow();

            }
        }
        return false;

    }

    /**
     * 是否允许展现插屏视频
     *
     * @param ctx
     * @return
     */
    public boolean canShowInsertVideo(Context ctx) {
        // Insert video uses video slot (4, 1); its interval is that config's spaceTime, which
        // getVideoConfigSpace gives as 0 when the config is missing, so no gap is then enforced.
        AdzConfig2 adzConfig2=AdsSdkController.getInstance().getVideoConfig(4, 1);
        boolean flag = canConfigLimit(adzConfig2);
        if (!flag) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        int playTime = (int) ((currentTime - mInsertVideoCloseTime) / 1000);

        int spaceTime = (int) getVideoConfigSpace(
                4, 1);
        if (playTime < spaceTime) {
            return false;
        }
        return true;
    }

    /**
     * 是否允许展现自定义视频
     *
     * @param ctx
     * @return
     */
    public boolean canShowCustomVideo(Context ctx) {
        // Custom video uses video slot (4, 2), with the gap measured from setCustomVideoClose.
        AdzConfig2 adzConfig2=AdsSdkController.getInstance().getVideoConfig(4, 2);
        boolean flag = canConfigLimit(adzConfig2);
        if (!flag) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        int playTime = (int) ((currentTime - mCustomVideoCloseTime) / 1000);

        int spaceTime = (int) getVideoConfigSpace(
                4, 2);
        String logInfo = String.format(Locale.ENGLISH, "自定义视频的间隔时间：%d,服务器配置时间:%d", playTime, spaceTime);
        LogUtil.LogDByDebug(logInfo);
        if (playTime < spaceTime) {
            return false;
        }
        return true;
    }

    /**
     * 是否允许展现激励视频
     *
     * @param ctx
     * @return
     */
    public boolean canShowVideo(Context ctx) {
        // Reward video uses video slot (4, 0); its close stamp also gates interstitials in
        // canShowIntertitial.
        AdzConfig2 adzConfig2=AdsSdkController.getInstance().getVideoConfig(4, 0);
        boolean flag = canConfigLimit(adzConfig2);
        if (!flag) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        int playTime = (int) ((currentTime - mVideoCloseTime) / 1000);

        int spaceTime = (int) getVideoConfigSpace(
                4, 0);
        if (playTime >= spaceTime) {
            return true;
        }
        return false;
    }

    /**
     * 是否允许展现Native广告
     *
     * @param ctx
     * @return
     */
    public boolean canShowNative(Context ctx) {
        // Native ads take their static limits from config 3 and their interval from
        // getNativeSpaceTime.
        boolean flag = canConfigLimit(AdsSdkController.getInstance().getConfig(
                3));
        if (!flag) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        int playTime = (int) ((currentTime - mNativeCloseTime) / 1000);

        int spaceTime = getNativeSpaceTime();
        String logInfo = String.format(Locale.ENGLISH, "信息流的间隔时间：%d,服务器配置时间:%d", playTime, spaceTime);
        LogUtil.LogDByDebug(logInfo);
        if (playTime >= spaceTime) {
            return true;
        }
        return false;
    }

    /**
     * 是否允许展现Splash 广告
     * type 为 home 时为热启动，否则为冷启动
     */
    public boolean canShowSplash(String type) {
        // Only the exact string "home" selects a hot start and splash slot 1; anything else, null
        // included, is a cold start on slot 0.
        boolean isHot = false;
        if (TextUtils.equals(type, "home")) {
            isHot = true;
        }
        boolean flag = canConfigLimit(AdsSdkController.getInstance().getSplashConfig(
                2, isHot ? 1 : 0));
        if (!flag) {
            return false;
        }
        //热启动需要额外校验
        if (!isHot) {
            // A cold start needs only the static limits.
            return true;
        }
        long currentTime = System.currentTimeMillis();
        // A hot start first needs the gap since the last normal interstitial close to reach the
        // interstitial interval.
        int interTime = (int) ((currentTime - mInterCloseTime) / 1000);

        int spaceTime = getInterSpaceTime();

        String logInfo = String.format(Locale.ENGLISH, "热开屏的间隔时间：%d,服务器配置时间:%d", interTime, spaceTime);
        LogUtil.LogDByDebug(logInfo);
        if (interTime >= spaceTime) {
            // Then, unless the hot-splash interval is 0, the gap since the last pause() must reach
            // it: interval 30 with a pause 20 s ago gives false.
            int max = getHotSplashSpaceTime();
            LogUtil.LogDByDebug(TAG + "canShowSplash spacetime : " + max);
            if (max == 0) {
                return true;
            }
            long playTime = (currentTime - mPlayInterPauseTime) / 1000;
            LogUtil.LogDByDebug(TAG + "canShowSplash playInterval : " + playTime);
            if (playTime >= max) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取热开屏间隔时间,
     * 优先使用独立开屏间隔时间，独立配置间隔时间为0时，取在线插屏间隔时间
     *
     * @return
     */
    private int getHotSplashSpaceTime() {
        // Splash slot (2, 1) spaceTime is used when non-zero; 0 falls back to the online
        // interstitial interval, so max is 0 only if that fallback is also 0.
        int hotSpaceTime = (int) getSplashConfigSpace(2, 1);
        LogUtil.LogDByDebug(TAG + "getHotSplashSpaceTime spacetime : " + hotSpaceTime);
        if(hotSpaceTime==0){
            hotSpaceTime = getOnlineInterTime();
        }
        return hotSpaceTime;
    }



    /**
     * 获取信息流展现时间间隔
     *
     * @return
     */
    private int getNativeSpaceTime() {
        // Config 3's spaceTime wins when non-zero; otherwise online "native_time" is parsed, with
        // local "NativeIntervalTime" (default 0) as the fallback.
        int spaceTime = (int) getConfigSpace(3);
        if (0 != spaceTime) {
            return spaceTime;
        }
        // 获取信息流本地配置时间
        int offlineTime = ConfigHelper.getInt("NativeIntervalTime", 0);
        String onlineTime = OnlineConfig.getOnlineConfigParams("native_time");
        spaceTime = PriceFormatUtils.toInt(onlineTime, offlineTime);
        return spaceTime;
    }

    /**
     * 获取插屏展现时间间隔
     *
     * @return
     */
    private int getInterSpaceTime() {
        // Normal interstitial slot (1, 0) spaceTime wins when non-zero, else the online or local
        // interstitial interval.
        int spaceTime = (int) getInterConfigSpace(1, 0);
        if (0 != spaceTime) {
            return spaceTime;
        }
        return getOnlineInterTime();
    }

    /**
     * 获取在线插屏展现时间间隔
     */
    private int getOnlineInterTime() {
        // Local "InterstititalIntervalTime" (default 30) is passed as the fallback when parsing
        // the online "chapin_time_v2".
        int offlineTime = ConfigHelper.getInt(
                "InterstititalIntervalTime", 30);
        String chapinTime = OnlineConfig.getOnlineConfigParams(
                "chapin_time_v2");
        int spaceTime = PriceFormatUtils.toInt(chapinTime, offlineTime);
        return spaceTime;
    }
    /**
     * Builds the record key as glob_pltype_inType, so 5, 1, "2" gives "5_1_2";
     * recordAdReqInterReceiveMessage must be given this same string.
     */
    public boolean canReqInterAd(int configReqInterglob, int pltype,
                                 String inType, int configReqInterTime) {
        return canReqInterAd(configReqInterglob + "_" + pltype + "_" + inType,configReqInterTime,pltype);
    }


    /**
     * 插屏请求间隔控制
     * configReqInterTime 服务端配置单位 秒
     * reqInterMessage reqInterglob_pltype_inType
     * @return
     */
    private boolean canReqInterAd(@NonNull String reqInterMessage,
                                 int configReqInterTime, int platType) {
        // An interval of 0 or less turns pacing off and drops any record, so a later positive
        // interval starts with no history.
        if (configReqInterTime <= 0) {
            reqInterMessages.remove(reqInterMessage);
            return true;
        }

        // The value 999 blocks every request for this key.
        if (configReqInterTime == 999) {
            log("canReqInterAd configReqInterTime 999 不请求 key(平台id_广告位类型_广告位id) " + reqInterMessage);
            return false;
        }

        //最后一次广告收到时间
        long lastAdReceiveTime = 0;
        //连续请求失败次数
        int lastContinuousRequestFailureCount = 0;

        String reqInterMessageRecord = reqInterMessages.get(reqInterMessage);
        // A record with fewer than two parts is handled as if there were none.
        if (!TextUtils.isEmpty(reqInterMessageRecord)
                && reqInterMessageRecord.split("_").length >= 2) {
            String[] indexs = reqInterMessageRecord.split("_");
            lastAdReceiveTime = PriceFormatUtils.toLong(indexs[0], 0);
            lastContinuousRequestFailureCount = PriceFormatUtils.toInt(indexs[1], 0);
        }

        //初始状态 || (99 && 未失败过)
        if (lastAdReceiveTime == 0 || (configReqInterTime == 99 &&
                lastContinuousRequestFailureCount == 0)) {
            // No usable record yet, or mode 99 whose last result succeeded, allows the request at
            // once.
            log("canReqInterAd 可以直接请求（首次/配置为99但未请求失败过） configReqInterTime " + configReqInterTime + " key(平台id_广告位类型_广告位id)  " + reqInterMessage + "lastAdReceiveTime " + lastAdReceiveTime + " reqInterMessage(返回结果时间_连续请求失败次数) " + reqInterMessageRecord);
            return true;
        }


        // Mode 99 backs off by consecutive failures: for platform 4 or 1, one failure waits 60 s
        // and two wait 120 s; for other platforms 30 s and 60 s; three or more wait 30 minutes.
        if (configReqInterTime == 99) {
            //特殊配置时间移动加载控制
            int intervalSingle;
            if (platType == 4 || platType == 1) {
                //以1分钟为单位
                intervalSingle = 60;
            } else {
                //以30s为单位
                intervalSingle = 30;
            }
            //连续请求失败次数
            int failCount = lastContinuousRequestFailureCount;
            if (failCount <= 2) {
                configReqInterTime = intervalSingle * failCount;
            } else {
                configReqInterTime = 30 * 60;
            }

            log("canReqInterAd 配置特殊时间 99 间隔时间更改 configReqInterTime " + configReqInterTime + " key(平台id_广告位类型_广告位id)  " + reqInterMessage + " reqInterMessage(返回结果时间_连续请求失败次数) " + reqInterMessageRecord);
        }

        // Allowed only when strictly more than the interval has passed since the last result:
        // interval 10 with a result exactly 10000 ms ago gives false.
        boolean canSee = (System.currentTimeMillis() - lastAdReceiveTime) > (configReqInterTime * 1000);

        log("canReqInterAd " + canSee + " key(平台id_广告位类型_广告位id) " + reqInterMessage + " configReqInterTime " + configReqInterTime + " reqInterMessage(返回结果时间_连续请求失败次数) " + reqInterMessageRecord);
        return canSee;
    }

    /**
     * 记录插屏请求成功失败信息
     */
    public void recordAdReqInterReceiveMessage(@NonNull String reqInterMessage, boolean isSuccess, int reqInterTime) {
        // Mirrors canReqInterAd: a non-positive interval drops the record instead of storing one.
        if (reqInterTime <= 0) {
            reqInterMessages.remove(reqInterMessage);
            return;
        }

        int failCount = 0;
        String reqInterMessageRecord = reqInterMessages.get(reqInterMessage);
        String value;

        if (!TextUtils.isEmpty(reqInterMessageRecord) && reqInterMessageRecord.split("_").length >= 2) {
            String[] indexs = reqInterMessageRecord.split("_");
            // A failure adds one to the stored count; a success leaves failCount at 0, which
            // resets the streak.
            if (!isSuccess) {
                failCount = PriceFormatUtils.toInt(indexs[1], 0) + 1;
            }
            // The timestamp is refreshed on every result, so any backoff in canReqInterAd runs
            // from the latest result.
            value = System.currentTimeMillis() + "_" + failCount;
        } else {
            // First result for this key: a failure starts the count at 1.
            if (!isSuccess) {
                failCount = 1;
            }
            value = System.currentTimeMillis() + "_" + failCount;
        }


        reqInterMessages.put(reqInterMessage, value);

        log("recordAdReqInterReceiveMessage (返回结果时间_连续请求失败次数)：reqInterMessage " + value);
    }



    /**
     * 是否允许展现插屏
     * int 插屏类型
     * 0 代表普通插屏
     *
     * @param
     * @return
     */
    private boolean canInterShow() {
        // Normal interstitial slot (1, 0): static limits first, then the usage-time delay, then
        // two gaps.
        boolean flag = canConfigLimit(AdsSdkController.getInstance().getIntersConfig(1, 0));
        if (!flag) {
            return false;
        }
        //检测使用时长是否达到插屏延迟展示时间
        if (!canShowDelayInter()){
            return false;
        }
        long currentTime = System.currentTimeMillis();
        int spaceTime = (int) ((currentTime - mInterCloseTime) / 1000);

        int interTime = getInterSpaceTime();
        String logInfo1 = String.format(Locale.ENGLISH, "canInterShow 展示间隔时间：%d，服务器配置时间:%d", spaceTime, interTime);
        LogUtil.LogDByDebug(logInfo1);

        // 游戏play插屏展现时间
        int gamePlayInterTime = (int) ((currentTime - mGamePlayInterCloseTime) / 1000);
        // The minimum gap after a game-play interstitial close comes from slot 0's interOtherItst,
        // or the local fallback.
        int interOtherTime = getPlayInterOtherTime(0);
        String logInfo2 = String.format(Locale.ENGLISH, "canInterShow 插屏展示间隔：%d,服务器配置时间:%d", gamePlayInterTime,
                interOtherTime);
        LogUtil.LogDByDebug(logInfo2);

        // Example: interval 30 and other time 30, normal closed 45 s ago but game-play closed 20 s
        // ago, gives false.
        if (spaceTime >= interTime && gamePlayInterTime >= interOtherTime) {
            return true;
        }
        return false;

    }
    /**
     * 检测游戏play插屏是否需要展示
     *
     * @return
     */
    private boolean canGamePlayInterShow() {
        // Game-play slot (1, 3) mirrors the normal rules: the gap after a normal close is held to
        // slot 3's interOtherItst, and its own gap to slot 3's spaceTime, 0 when the config is
        // missing.
        boolean flag = canConfigLimit(AdsSdkController.getInstance().getIntersConfig(1, 3));
        if (!flag) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // 普通插屏展现时间
        int interTime = (int) ((currentTime - mInterCloseTime) / 1000);
        int interOtherTime = getPlayInterOtherTime(3);
        String logInfo = String.format(Locale.ENGLISH, "canGamePlayInterShow 插屏展示间隔：%d，服务器配置时间:%d", interTime,
                interOtherTime);
        // 游戏play插屏展现时间
        int gamePlayInterTime = (int) ((currentTime - mGamePlayInterCloseTime) / 1000);

        // 获取游戏play插屏配置间隔时间
        int spaceTime = (int) getInterConfigSpace(1, 3);
        String logInfo1 = String.format(Locale.ENGLISH, "canGamePlayInterShow 展示间隔时间：%d,服务器配置时间:%d", gamePlayInterTime,
                spaceTime);
        LogUtil.LogDByDebug(logInfo);
        LogUtil.LogDByDebug(logInfo1);
        if (interTime >= interOtherTime && gamePlayInterTime >= spaceTime) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when there is no config; callers read 0 either as no interval or as a cue to use a
     * fallback.
     */
    private double getConfigSpace(int adType){
        AdzConfig2 adzConfig2=AdsSdkController.getInstance().getConfig(adType);
        if(adzConfig2==null){
            return 0;
        }

        return adzConfig2.spaceTime;
    }

    private double getVideoConfigSpace(int adType,int pos){
        AdzConfig2 adzConfig2=AdsSdkController.getInstance().getVideoConfig(adType,pos);
        if(adzConfig2==null){
            return 0;
        }
        return adzConfig2.spaceTime;
    }

    private double getInterConfigSpace(int adType,int type){
        InterstitialConfig adzConfig2=AdsSdkController.getInstance().getIntersConfig(adType,type);
        if(adzConfig2==null){
            return 0;
        }
        return adzConfig2.spaceTime;
    }

    private double getSplashConfigSpace(int adType,int type){
        AdzConfig2 adzConfig2=AdsSdkController.getInstance().getSplashConfig(adType,type);
        if(adzConfig2==null){
            return 0;
        }
        return adzConfig2.spaceTime;
    }

    /**
     * interOtherItst is truncated to int; 0 or a missing config falls back to local
     * "OtherShowIntersTime", default 30.
     */
    private int getPlayInterOtherTime(int type){
        InterstitialConfig adzConfig2=AdsSdkController.getInstance().getIntersConfig(1,type);
        int interOtherTime=0;
        if(adzConfig2!=null){
            interOtherTime=(int)adzConfig2.interOtherItst  ;
        }
        if (0 != interOtherTime) {
            return interOtherTime;
        }
        int offlineTime = ConfigHelper.getInt(
                "OtherShowIntersTime", 30);
        return offlineTime;

    }


    //使用时长超过配置的插屏延迟时间才可展示插屏
    private boolean canShowDelayInter() {
        boolean isDelayShow = false;
        //判断是否配置插屏展示时间
        int interShowDelayTime = ConfigHelper.getInt("InterstititalDelayTime", 0);
        //获取App使用时间
        int playTime = BaseConfigManager.getInstance().getSavePlayTime();
        LogUtil.LogDByDebug(" day playtime : " + playTime + "  InterstititalDelayTime : " + interShowDelayTime);
        // Strictly greater: with the default delay of 0, a saved play time of 0 still blocks
        // interstitials.
        if (playTime > interShowDelayTime) {
            isDelayShow = true;
        }
        return isDelayShow;
    }

    /**
     * 判断是否未达到设置时间
     *
     * @return true 为未达到设置时间
     */
    private boolean isShowDelay(float interShowDelayTime) {
        int h = 0;
        try {
            // The live time is parsed as an int; if parsing throws, h stays 0.
            h = Integer.parseInt(OnlineTimeAgent.getInstance().getLiveTime());
        } catch (Exception e) {
            LogUtil.LogDByDebug(" e : " + e.getMessage());
        }
        // The delay is multiplied by 60 before the compare: delay 2 gives 120, so a live time of
        // 100 returns true and the ad waits.
        if (h < interShowDelayTime * 60) {
            return true;
        }
        return false;

    }

    /**
     * 判断是否未达到设置天数
     *
     * @return true 为未达到设置时间
     */
    private boolean isShowDayDelay(float interShowDelayDayTime) {
        // Same comparison against the saved play time: a day delay of 1.5 gives 90.
        int h = BaseConfigManager.getInstance().getSavePlayTime();
        if (h < interShowDelayDayTime * 60) {
            return true;
        }
        return false;

    }

    /**
     * 校验广告位配置信息
     *
     * @param adzConfig2
     * @return true 展现广告位静态信息验证通过 false 代表不能展示广告位
     */
    private boolean canConfigLimit(AdzConfig2 adzConfig2) {

        // A missing config leaves both delays at 0, so the two delay checks pass unless the
        // measured time is negative.
        float dayDelayTime = 0;
        float delayTime=0;
        if(adzConfig2!=null) {

            delayTime = adzConfig2.delayTime;

            dayDelayTime = adzConfig2.dayDelayTime;
        }
        //分钟 控制
        if (isShowDelay(delayTime)) {
            return false;
        }
        //天数 控制
        if (isShowDayDelay(dayDelayTime)) {
            return false;
        }
        //最大次数控制
        boolean flag = BaseConfigManager.getInstance().canBaseConfigReqMaxNum(adzConfig2);
        // The maximum-count control is decided by BaseConfigManager from this config; a false
        // answer blocks the ad.
        if (!flag) {
            LogUtil.LogDByDebug(TAG + adzConfig2.adzCode + " 受限不展示 ");
            return false;
        }
        return true;
    }

    private static void log(String message) {
        LogUtil.LogDByDebug(TAG + message);
    }

    /**
     * 插屏关闭时间设置
     *
     * @param adzcode
     * @param stype
     */
    public void setIntersClose(String adzcode, String stype) {
        // Type "1" or ad code "time" stamps the game-play close; anything else stamps the normal
        // close, which banners, the hot splash and both interstitial checks read.
        if (GAME_TIME_INTER_TYPE.equals(stype) || PLAY_SHOW_INTERSTITIAL.equals(adzcode)) {
            mGamePlayInterCloseTime = System.currentTimeMillis();
        } else {
            mInterCloseTime = System.currentTimeMillis();
        }
    }

    /**
     * 视频插屏关闭时间设置
     */
    public void setInsertVideoClose() {
        mInsertVideoCloseTime = System.currentTimeMillis();
    }

    /**
     * 视频关闭时间设置
     */
    public void setVideoClose() {
        mVideoCloseTime = System.currentTimeMillis();
    }

    /**
     * 自定义视频关闭时间设置
     */
    public void setCustomVideoClose() {
        mCustomVideoCloseTime = System.currentTimeMillis();
    }

    /**
     * 信息流时间设置
     */
    public void setNativeClose() {
        mNativeCloseTime = System.currentTimeMillis();
    }

    /**
     * 折叠banner时间设置
     */
    public void setCollaspBannerClose() {
        mCollaspBannerCloseTime = System.currentTimeMillis();
    }

    /**
     * banner3设置
     */
    public void setBanner3Close() {
        mBanner3CloseTime = System.currentTimeMillis();
    }

    public void resume(){
    }

    /**
     * 暂停时间设置
     */
    public void pause(){
        // Read only by the hot-splash check in canShowSplash; resume() leaves it unchanged.
        mPlayInterPauseTime = System.currentTimeMillis();
    }
}
