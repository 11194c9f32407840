/*
 * Builds query-string payloads for the ad report channel and posts them. setReportParams gathers
 * app, device, channel and install details into a cached string. getParam prefixes that string to
 * the per-ad fields of an event map. reportSever signs the payload and posts it on a pool thread
 * through NetworkChecker. The game helpers produce extra &key=value fragments from
 * CommonParamsHolder. Because getParam reads the cached string, setReportParams has to run first,
 * or every payload starts with an empty prefix.
 */
package com.jh.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.AppHelper;
import com.common.common.AppType;
import com.common.common.ConfigHelper;
import com.common.common.OnlineConfig;
import com.common.common.utils.AdIdUtils;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LaunchCounter;
import com.common.common.utils.PriceFormatUtils;
import com.common.common.net.NetworkChecker;
import com.common.newstatistic.DeviceInfoCollector;
import com.renronex.utils.LogUtil;
import com.renronex.utils.AppUtil;

import gson.config.bean.local.AdzTag;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import torrotra.CommonParamsHolder;

public class ReportParamsHelper {

    /**
     * Empty until setReportParams runs; it then holds the full common key=value string ending in
     * devType=1.
     */
    private String reportParams = "";
    private int mShowMoreDate = 0;

    public static final double JH_VER = 2.19;

    /**
     * Volatile for the double-checked locking in getInstance, as with the event reporter.
     */
    private static volatile ReportParamsHelper instance = null;

    private static String UP_VER = "4.0";

    /**
     * Stored encoded and only decoded with AppUtil.getBase64Decode at the point of use.
     */
    public static final String Reprot_Server_Domain = "uNmL55WYtJXZoR3bn9GduAXdzRWY";
    public static final String Reprot_Server_Ip = "203.0.113.10";
    public static final int Reprot_Server_Port = 7001;

    /**
     * Caches the online switch read from the key ads_up_dbtclient; -1 means it has not been read
     * yet.
     */
    private static int ads_up_advclient = -1;

    /**
     * A cached pool grows a thread per concurrent report and reuses idle ones, so posting never
     * blocks the caller.
     */
    ExecutorService executor = Executors.newCachedThreadPool();

    private ReportParamsHelper() {
    }

    public static ReportParamsHelper getInstance() {
        if (instance == null) {
            synchronized (ReportParamsHelper.class) {
                if (instance == null) {
                    instance = new ReportParamsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds "&gameName=…&modeName=…&modeLevel=…" from the holder's game params. A missing name
     * becomes empty; for example, game "g1", no mode and level 3 give
     * "&gameName=g1&modeName=&modeLevel=3".
     */
    public String getGameParam() {
        HashMap<String, Object> initGameParams = CommonParamsHolder.getInstance().buildGameParams();
        String gameName = (String) initGameParams.get("game_name");
        gameName = TextUtils.isEmpty(gameName) ? "" : gameName;
        String modeName = (String) initGameParams.get("mode_name");
        modeName = TextUtils.isEmpty(modeName) ? "" : modeName;
        String modeLevel = String.valueOf(initGameParams.get("mode_level"));
        modeLevel = TextUtils.isEmpty(modeLevel) ? "" : modeLevel;

        StringBuilder builder = new StringBuilder();

        builder.append("&gameName=").append(gameName)
                .append("&modeName=").append(modeName)
                .append("&modeLevel=").append(modeLevel);
        return builder.toString();
    }

    public String getGameValueParam(String adPlaceId) {
        String initGameParamsStr = getGameParam();

        if (TextUtils.isEmpty(adPlaceId)) {
            return initGameParamsStr;
        }
        // For "SPLASH2", the whole fragment is rebuilt with gameName and deputy_game_name both set
        // to "home" while the mode fields are kept. Other ids keep the base fragment and append
        // the real main and deputy game names.
        if (adPlaceId.equals("SPLASH2")) {
            HashMap<String, Object> initGameParams = CommonParamsHolder.getInstance().buildGameParams();
            String modeName = (String) initGameParams.get("mode_name");
            modeName = TextUtils.isEmpty(modeName) ? "" : modeName;
            String modeLevel = String.valueOf(initGameParams.get("mode_level"));
            modeLevel = TextUtils.isEmpty(modeLevel) ? "" : modeLevel;

            StringBuilder builder = new StringBuilder();

            builder.append("&gameName=").append("home")
                    .append("&modeName=").append(modeName)
                    .append("&modeLevel=").append(modeLevel)
                    .append("&main_game_name").append("=").append(CommonParamsHolder.getInstance().getMainGameName())
                    .append("&deputy_game_name").append("=").append("home");
            initGameParamsStr = builder.toString();
            return initGameParamsStr;

        } else {
            StringBuilder builder = new StringBuilder(initGameParamsStr);

            builder.append("&").append("main_game_name").append("=").append(CommonParamsHolder.getInstance().getMainGameName())
                    .append("&deputy_game_name").append("=").append(CommonParamsHolder.getInstance().getGameName());
            return builder.toString();
        }

    }

    /**
     * Looks up the A/B tags for the event's rotaId in adzMap, leaving both empty when the id is
     * absent. It then appends the per-ad fields after the cached common string.
     */
    public String getParam(HashMap<String, Object> hashMap) {
        String rotaTest = "";
        String groupTest = "";
        int rotaId = PriceFormatUtils.toInt(hashMap.get("rotaId"));

        if (AdsSdkController.getInstance().adzMap.containsKey(rotaId)) {
            AdzTag adzTag = AdsSdkController.getInstance().adzMap.get(rotaId);
            if (adzTag != null) {
                rotaTest = adzTag.getRotaTest();
                LogUtil.LogE("setReportParams  rotaTest : " + rotaTest);
                groupTest = adzTag.getGroupTest();
                LogUtil.LogE("setReportParams  groupTest : " + groupTest);
            }
        }

        StringBuilder builder = new StringBuilder();
        // Fields appended straight from the map show the text "null" when the key is missing.
        // Fields passed through toStringOrDefault fall back to an empty string. The random uuid
        // makes every payload unique.
        builder.append(ReportParamsHelper.getInstance().getReportParams())
                .append("&adzType=").append(hashMap.get("adzType"))
                .append("&platformId=").append(hashMap.get("platformId"))
                .append("&adzId=").append(hashMap.get("adzId"))
                .append("&setId=").append(hashMap.get("setId"))
                .append("&flowGroupId=").append(hashMap.get("flowGroupId"))
                .append("&rotaId=").append(hashMap.get("rotaId"))
                .append("&adzReserved=").append(hashMap.get("adzReserved"))
                .append("&setReserved=").append(hashMap.get("setReserved"))
                .append("&flowGroupReserved=").append(hashMap.get("flowGroupReserved"))
                .append("&rotaReserved=").append(hashMap.get("rotaReserved"))
                .append("&rotaTest=").append(rotaTest)
                .append("&groupTest=").append(groupTest)
                .append("&uuid=").append(UUID.randomUUID().toString())
                .append("&sdkVer=").append(PriceFormatUtils.toStringOrDefault(hashMap.get("sdkVer"), ""))
                .append("&device_memory_size=").append(PriceFormatUtils.toStringOrDefault(hashMap.get("device_memory_size"), ""))
                .append("&day_of_week=").append(PriceFormatUtils.toStringOrDefault(hashMap.get("day_of_week"), ""))
                .append("&life_first=").append(PriceFormatUtils.toStringOrDefault(hashMap.get("life_first"), ""))
                .append("&error_msg=").append(PriceFormatUtils.toStringOrDefault(hashMap.get("error_msg"), ""));
        return builder.toString();
    }


    /**
     * 获取上报公共参数
     */
    public String getReportParams() {
        return reportParams;
    }

    /**
     * Sends one payload on a background thread, unless the automated-test flag is set or the
     * online switch disables reporting.
     */
    public void reportSever(final String params) {
        // 自动化不上报数据
        if (ConfigHelper.getBoolean("IsBuildTest", false)) {
            LogUtil.LogDByDebug("\u81ea\u52a8\u5316\u6d4b\u8bd5\u4e0d\u4e0a\u62a5\u6570\u636e");
            return;
        }

        // Rebuilds the pool if the field was cleared, so a report is never submitted to a null
        // executor.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (ReportParamsHelper.ads_up_advclient == -1) {
            ReportParamsHelper.ads_up_advclient = PriceFormatUtils.toInt(OnlineConfig.getOnlineConfigParams("ads_up_dbtclient", 0));
        }

        // Values 0 and 1 both stop the report here; only another value, for example 2, lets it
        // through to the network.
        if (ReportParamsHelper.ads_up_advclient == 0 || ReportParamsHelper.ads_up_advclient == 1) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    String adsReportServerDomainOnline = "report.example:7001";
                    String adsReportServerPortOnline = "";

                    // The signature covers the payload exactly as passed in and is appended
                    // lowercase as the last field, so the result reads as the payload followed by
                    // "&sign=" and the signature.
                    String sig = CryptoUtils.getSign(params);

                    StringBuilder sb = new StringBuilder();
                    sb.append(params);
                    sb.append("&sign=");
                    sb.append(sig.toLowerCase());
                    String url = sb.toString();

                    if (!TextUtils.isEmpty(adsReportServerDomainOnline) || !TextUtils.isEmpty(adsReportServerPortOnline)) {

                        adsReportServerDomainOnline = adsReportServerDomainOnline.replace("https://", "")
                                .replace("http://", "");
                        String ip_portArray = "";
                        String[] ipAndPortArray;
                        String ipOnLine;
                        String portOnLine;
                        if (!TextUtils.isEmpty(adsReportServerPortOnline)) {
                            ipOnLine = adsReportServerDomainOnline;
                            portOnLine = adsReportServerPortOnline;

                        } else {
                            // 在线参数获取不到 端口 需要拆分
                            ipAndPortArray = adsReportServerDomainOnline.split(":");
                            if (ipAndPortArray != null && ipAndPortArray.length == 2) {
                                ipOnLine = ipAndPortArray[0];
                                portOnLine = ipAndPortArray[1];
                            } else {
                                ipOnLine = adsReportServerDomainOnline;
                                portOnLine = "";
                            }
                        }

                        adsReportServerDomainOnline = "report.example:7001";
                        ip_portArray = adsReportServerDomainOnline;

                        String ipdef;
                        String portdef;
                        ipAndPortArray = ip_portArray.split(":");
                        if (ipAndPortArray != null && ipAndPortArray.length == 2) {
                            ipdef = ipAndPortArray[0];
                            portdef = ipAndPortArray[1];
                        } else {
                            ipdef = adsReportServerDomainOnline;
                            portdef = "";
                        }

                        String ip = ipdef;
                        String port;

                        // A port from the online value takes priority over the one split from the
                        // default string.
                        if (TextUtils.isEmpty(portOnLine)) {
                            port = portdef;
                        } else {
                            port = portOnLine;
                        }
                        // With no port, the fixed fallback address and port are used, while
                        // ipOnLine is still passed as the host name. Otherwise the parsed port is
                        // used, and a non-numeric port throws into the catch below.
                        if (TextUtils.isEmpty(port)) {
                            NetworkChecker.postReport(url, ipOnLine, Reprot_Server_Ip, Reprot_Server_Port);
                        } else {
                            NetworkChecker.postReport(url, ipOnLine, ip, Integer.parseInt(port));
                        }

                    } else {
                        NetworkChecker.postReport(url, AppUtil.getBase64Decode(Reprot_Server_Domain), Reprot_Server_Ip,
                                Reprot_Server_Port);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报参数赋值
     */
    public void setReportParams(Context mActivity) {
        // Collects the common fields into a HashMap, so their order in the final string is not
        // fixed; only devType=1 is certain to come last.
        Map<String, Object> params = new HashMap<>();

        String appId = AdsSdkController.getInstance().appId;

        // 更新其他参数
        params.put("appId", appId);
        params.put("appVer", AppInfoHelper.getInstance().getAppVersion(mActivity));
        params.put("osVer", Build.VERSION.RELEASE);
        params.put("pkg", CommonUtil.getPackageName2(mActivity));
        params.put("tchnl", ChannelHelper.getInstance().getUmengChannel());
        params.put("insver", AppInfoHelper.getInstance().getInstallVersion(mActivity));
        params.put("deviceId", DevicesUtils.generateDeviceId(false));
        // Root status is sent as isbroken "1" for a rooted device and "0" otherwise.
        if (DevicesUtils.isRooted()) {
            params.put("isbroken", String.valueOf(1));
        } else {
            params.put("isbroken", String.valueOf(0));
        }
        params.put("aid", DevicesUtils.getAndroidId());
        // The device identity is URL-encoded before it goes into the string; the other values are
        // inserted as returned.
        params.put("model", AppUtil.toURLEncoded(DevicesUtils.getDeviceIdentity()));
        params.put("imei", DevicesUtils.getImei());
        params.put("imsi", DevicesUtils.getImsi());
        params.put("mac", DevicesUtils.getMacAddress(mActivity));


        params.put("upVer", UP_VER);
        // The channel is reported with the controller's chanl_TestAB suffix appended directly,
        // with no separator.
        params.put("chnl", ChannelHelper.getInstance().getChannel() + AdsSdkController.getInstance().chanl_TestAB);
        params.put("gaid", AdIdUtils.getInstance().getGaid());
        params.put("instDay", String.valueOf(LaunchCounter.getInstance().getInstallDays(mActivity)));
        // The dbtid source depends on the app type: an SDK build reads it from the application,
        // and other builds read it from the key manager instance.
        if (AppType.SDK.equals(AppHelper.getAppId())) {
            params.put("dbtid", AppKeyManager.getSdkDbtId(AppHelper.getApplication()));
        } else {
            params.put("dbtid", AppKeyManager.getInstance().getDbtId());
        }
        // ga 参数的东西
        params.put("chnlFlag", ChannelHelper.getInstance().getChannelFlag());
        params.put("chnlCountry", ChannelHelper.getInstance().getChannelCountry());
        params.put("chnlAzb", ChannelHelper.getInstance().getChannelAzb());
        params.put("chnlAb", ChannelHelper.getInstance().getChannelAb());
        params.put("chnl2Flag", ChannelHelper.getInstance().getChannel2Flag());

        params.put("chnlFlag", ChannelHelper.getInstance().getChannelFlag());
        params.put("chnlCountry", ChannelHelper.getInstance().getChannelCountry());
        params.put("chnlAzb", ChannelHelper.getInstance().getChannelAzb());
        params.put("chnlAb", ChannelHelper.getInstance().getChannelAb());

        // 关于个别参数 使用 newstatistic 内的取值

        Map<String, Object> commonParams = DeviceInfoCollector.getInstance(mActivity).getProperties();

        params.put("instTime", String.valueOf(AppInfoHelper.getInstance().getInstallTime(mActivity)));
        params.put("fstOpenTime", String.valueOf(AppInfoHelper.getInstance().getFirstOpenTime(mActivity)));
        // The brand comes from the device collector's _brand property and is lowercased so that
        // case variants report alike.
        params.put("brand", ((String) commonParams.get("_brand")).toLowerCase());

        // 1 == Tablet !=1 == 手机
        if (DevicesUtils.isLargeScreen(mActivity)) {
            params.put("ifTablet", "1");
        } else {
            params.put("ifTablet", "0");
        }
        params.put("manuFacturer", (String) commonParams.get("_mfr"));
        params.put("devModel", (String) commonParams.get("_dev_model"));
        params.put("osType", "1");
        params.put("lang", DevicesUtils.getLocaleString(mActivity));
        params.put("zone", DevicesUtils.getTimeZoneName(mActivity));

        String param = "";
        // Each entry becomes key=value followed by '&', so "appId=7&osVer=13&" is then closed with
        // "devType=1".
        for (Map.Entry<String, Object> o : params.entrySet()) {
            param += (o.getKey() + "=" + o.getValue()) + "&";
        }
        param += "devType=1";

        // Assigned only once the string is complete, so getParam never reads a partly built prefix
        // from this call.
        reportParams = param;
    }

}
