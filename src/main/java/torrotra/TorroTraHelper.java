/*
 * Connects the app to a statistics manager and a user-info agent through static methods. It
 * supplies providers for send interval, time, maximum package size, common properties, and two
 * remote services. Each remote service POSTs a JSON or parameter body through Volley and turns the
 * server's reply into a success string or a ServiceUnavailableException. Events are built by
 * merging global, per-event and caller JSON. Static fields cache online-config values lazily and
 * keep per-business failure counts that move uploads between a primary and a backup host. preInit
 * or init must run before reports are accepted, and init must finish before user info can be set.
 */
package torrotra;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.EncryptTool;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppHelper;
import com.common.common.AppType;
import com.common.common.ConfigHelper;
import com.common.common.HostConstants;
import com.common.common.OnlineConfig;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.GlEsVersionUtils;
import com.common.common.utils.FeatureToggle;
import com.common.common.utils.LaunchCounter;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.LogUtils;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.PriceFormatUtils;
import com.common.newstatistic.DeviceInfoCollector;
import com.common.newstatistic.NDConfig;
import com.common.newstatistic.TorroTraManager;
import com.common.newstatistic.UserInfoAgent;
import com.common.newstatistic.utils.RemoteService;
import com.common.route.gaid.GaidProvider;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLSocketFactory;

import ndcore.JsonUtils;
import ndcore.StatKeys;
import ndcore.StatLog;
import onlinetime.OnlineTimeAgent;
import router.ServiceLocator;
import timekeeper.TimeKeeper;

import org.json.JSONException;
import org.json.JSONObject;

public class TorroTraHelper {
    /**
     * Lazily read "canPreInitTorroTraSDK" flag; null until canPreInit() first runs, then fixed for
     * the process.
     */
    private static Boolean canPreInit;
    /**
     * Sent as _trigger_type in the next user-info base block and then reset to 0. It is set by
     * setUserInfo's type, or by isVersionChanged to 1 (nothing stored) or 5 (version differs).
     */
    private static int triggerType;
    /**
     * Set only at the end of initUserInfo; setUserInfoJson drops input while false.
     */
    private static boolean userInitialized;
    /**
     * Set only at the end of initStatistic; report, flush and direct-report calls do nothing or
     * drop events while false.
     */
    private static boolean initialized;
    /**
     * Opened lazily by getStoredVersion or saveVersion from whichever Context reaches it first.
     */
    private static SharedPreferences prefs;
    /**
     * Built once in init and copied into every properties snapshot the manager requests.
     */
    private static JSONObject globalProps;
    /**
     * -1 means the online config has not yet given a usable value.
     */
    private static int sendInterval = -1;
    /**
     * -1 until getMaxPkgSize reads the online config.
     */
    private static int maxPkgSize = -1;
    private static String adzAppId;
    private static Boolean userRegisterEvent;
    /**
     * Raw config value read once; only "1" turns host switching on.
     */
    private static String hostSwitchValue;
    /**
     * Failure threshold on the primary host; -1 until first read.
     */
    private static int hostRetryCount = -1;
    /**
     * Consecutive counted failures for "event" uploads on the current host; reset on success or
     * after a switch.
     */
    private static int eventFailCount;
    /**
     * When true, "event" uploads go to the backup host and stamp it as _producer_domain.
     */
    private static boolean eventUseBackupHost;
    /**
     * Same counter as eventFailCount, kept separately for "ads" uploads.
     */
    private static int adsFailCount;
    private static boolean adsUseBackupHost;
    /**
     * Failure threshold while on the backup host; -1 until first read.
     */
    private static int hostRetryCountXjp = -1;
    /**
     * JSON from the last setUserInfo call. The extra-info provider merges it once into the next
     * snapshot and then sets it to null.
     */
    private static JSONObject extraProps = new JSONObject();
    /**
     * Filtered user properties built by getCachedProps; once non-null, nothing in this class
     * rebuilds it.
     */
    static Map<String, Object> cachedProps = null;
    private static JSONObject userInfoProps;
    /**
     * Snapshot of the agent's user info, refreshed after each property change and read by
     * getCachedProps.
     */
    private static JSONObject tempProps;

    /**
     * 清除触发类型
     */
    static void clearTriggerType() {
        resetTriggerType();
    }

    /**
     * 刷新历史事件队列
     */
    public static void flushEventQueue() {
        // Before initStatistic has run the manager is not initialized, so the call is ignored
        // rather than queued.
        if (initialized) {
            TorroTraManager.getInstance().flushQueue();
        }
    }

    private static void saveTempProps() {
        // Refreshes the in-memory snapshot on every property change so a later getCachedProps
        // build sees current values.
        tempProps = UserInfoAgent.getInstance().getUserInfo();
        PreferenceHelper.getInstance().saveString("NDS_USE_TEMP_PROPS", UserInfoAgent.getInstance().getUserId());
    }

    private static void resetTriggerType() {
        triggerType = 0;
    }

    /**
     * Collects the device, channel and app fields that stay constant for the process; the
     * manager's properties provider copies them into each snapshot. A JSONException stops filling
     * the remaining keys, but the partly filled object is still returned.
     */
    private static JSONObject buildGlobalProps(final Context context) {
        Map<String, Object> pro = DeviceInfoCollector.getInstance(context).getProperties();
        String mac = DevicesUtils.getMacAddress(context); //MAC
        String androidId = DevicesUtils.getAndroidId(); //Android Id
        String imei = DevicesUtils.getImei(); //IMEI
        String imsi = DevicesUtils.getImsi(); //IMSI
        String devSn = DevicesUtils.getSimOperator(); //SimOperator
        // Times are formatted in a fixed zone, not the device zone, so the same install time gives
        // the same string on every device.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        long appInstallTime = AppInfoHelper.getInstance().getFirstInstallTime(context);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS", Locale.CHINA);
        sdf.setTimeZone(timeZone);
        String firstOpenTime = sdf.format(new Date(appInstallTime));
        String lang = DevicesUtils.getLocaleString(context);
        // Booleans go out as 1 or 0, not as JSON true or false.
        int ifTablet = DevicesUtils.isLargeScreen(context) ? 1 : 0;
        int rooted = DevicesUtils.isRooted() ? 1 : 0;
        float zoneOffset = FeatureToggle.getTimeZoneOffsetHours();

        JSONObject props = new JSONObject();
        try {
            // SDK-type hosts take their app key from AppKeyManager; other apps use AppHelper's
            // key.
            if (AppType.SDK.equals(AppHelper.getAppId())) {
                //AppKey
                props.put(StatKeys.EVENT_APP_KEY, AppKeyManager.getSdkAppKey(AppHelper.getApplication()));
            } else {
                //AppKey
                props.put(StatKeys.EVENT_APP_KEY, AppHelper.getAppKey());
            }
            //设备号
            props.put("_dev_id", DevicesUtils.generateDeviceId(false));

            // Present but empty in the global block.
            props.put("_user_id", "");
            props.put("_mfr", pro.get("_mfr"));
            props.put("_brand", pro.get("_brand"));
            props.put("_ori_chnl", AppHelper.getOperatorName());
            props.put("_chnl2_flag", ChannelHelper.getInstance().getChannel2Flag());
            props.put("_chnl", AppHelper.getBrand());
            props.put("_pkg", AppHelper.getAppVersion(context));
            props.put("_mac", mac);
            props.put("_ad_id", getAdzAppId());
            props.put("_imei", imei);
            props.put("_imsi", imsi);
            props.put("_devsn", devSn);
            props.put("_andr_id", androidId);
            props.put("_chnl_group", ChannelHelper.getInstance().getChannelGroup());
            props.put("_zone_offset", zoneOffset);
            // With the user-register API these three fields are global. Without it,
            // buildEventExtras adds them to each event instead, so every event carries them either
            // way.
            if (isUserRegisterApi()) {
                props.put("_app_ver", AppHelper.getUserAgent(context));
                props.put("_os_ver", pro.get("_os_ver"));
                props.put("_carrier", pro.get("_carrier"));
            }
            props.put("_chnl_flag", ChannelHelper.getInstance().getChannelFlag());
            props.put("_chnl_country", ChannelHelper.getInstance().getChannelCountry());
            props.put("_chnl_azb", ChannelHelper.getInstance().getChannelAzb());
            props.put("_chnl_ab", ChannelHelper.getInstance().getChannelAb());
            //opengles版本
            props.put("opengl_es_type", GlEsVersionUtils.getGlEsVersion2(AppHelper.getTopActivity()));
            props.put("_lang", lang);
            props.put("_if_tablet", ifTablet);
            props.put("_is_broken", rooted);
            props.put("_fst_open_time", firstOpenTime);
            // Marks reports made on behalf of an SDK-type host.
            if (AppType.SDK.equals(AppHelper.getAppId())) {
                //调用方类型
                props.put("proxy", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return props;
    }

    /**
     * 直接触发上报事件
     */
    public static void reportEventDirect(String name, String message) {
        // Events arriving before initStatistic are dropped, not buffered.
        if (!initialized) {
            log("统计SDK未初始化，丢弃传入事件" + name);
            StatLog.d("COM-TorroTraHelper", "");
            return;
        }

        try {
            // The message must be a JSON object. Malformed input is logged and dropped. Unlike
            // reportEvent, this path skips the event filter and hands the event to reportDirect.
            JSONObject eventJson = new JSONObject(message);

            Context context = AppHelper.getApplication();
            JSONObject finalExtras = buildEventExtras(context, eventJson);
            TorroTraManager.getInstance().reportDirect(name, finalExtras);
        } catch (JSONException e) {
            e.printStackTrace();
            log("Json Format Error!");
        }
    }

    private static boolean canPreInit() {
        // Read once with a default of true; later config changes have no effect in this process.
        if (canPreInit == null) {
            canPreInit = ConfigHelper.getBoolean("canPreInitTorroTraSDK", true);
        }
        return canPreInit;
    }

    /**
     * 预初始化
     *
     * @param context Context
     */
    public static void preInit(Context context) {
        // Runs initStatistic only when pre-init is allowed and nothing has initialized yet. When
        // pre-init is allowed, init does not call initStatistic, so preInit must be called for
        // reports to be accepted.
        if (canPreInit() && !initialized) {
            log("预初始化SDK");
            initStatistic(context);
        }
    }

    /**
     * 上报一次，基于key，value去重
     */
    public static void reportInfoOnce(String tag, String value) {
        // A null value or an empty tag is ignored.
        if (value == null) {
            return;
        }

        if (TextUtils.isEmpty(tag)) {
            return;
        }

        String prefKey = "ND_INFO_FETCHED_" + tag;
        Context context = AppHelper.getApplication();
        String s = PreferenceHelper.getInstance().getString(context, prefKey, null);

        // Deduplicates by the last stored value for this tag. With "b" stored for a tag, a second
        // call with "b" returns here, while a call with "c" flushes and then stores "c".
        if (!TextUtils.isEmpty(s) && s.equals(value)) {
            return;
        }

        LogUtils.log("满足" + tag + "上报条件，即将开始上报");
        TorroTraHelper.flushCache();
        // The value is stored after the flush is triggered, so the next identical call is skipped.
        PreferenceHelper.getInstance().putString(context, prefKey, value);
    }

    /**
     * Installs every provider on the manager before calling its init, and sets initialized only
     * after init returns. Reports made while this runs are still dropped.
     */
    public static void initStatistic(final Context context) {
        StatLog.setDebug(AppHelper.isDebugEnabled());
        // Without the user-register API, the default config's collection switch is turned off.
        if (!isUserRegisterApi()) {
            NDConfig ndConfig = NDConfig.getDefaultConfig(context);
            if (ndConfig != null) {
                ndConfig.setCollectEnabled(false);
            }
        }
        //初始化间隔
        TorroTraManager.getInstance().setIntervalProvider(new TorroTraManager.IntervalProvider() {

            @Override
            public int getInterval() {
                // The config is read only while the cached value is -1. After a usable value is
                // stored, later config changes are not picked up. 30000 is passed as the fallback
                // to toInt.
                if (sendInterval == -1) {
                    int newInterval = PriceFormatUtils.toInt(
                            OnlineConfig.getOnlineConfigParams("ndstatistics_send_interval"), 30000);
                    if (newInterval != sendInterval) {
                        sendInterval = newInterval;
                        logInfo("当前最新的 NDS 请求间隔即将生效 = " + newInterval);
                    }
                }
                return sendInterval;
            }
        });

        TorroTraManager.getInstance().setTimeProvider(new TorroTraManager.TimeProvider() {
            @Override
            public long getTime() {
                // The manager takes its clock from TimeKeeper, not from the device clock.
                return TimeKeeper.getTime();
            }
        });

        //初始化最大包大小
        TorroTraManager.getInstance().setPackageSizeProvider(new TorroTraManager.PackageSizeProvider() {
            @Override
            public int getMaxSize() {
                // Delegates to the lazily cached config value, which has a fallback of 30.
                return getMaxPkgSize();
            }
        });

        TorroTraManager.getInstance().init(context, new TorroTraManager.PropertiesProvider() {

            @Override
            public JSONObject getProperties() {

                // _date is computed on every call in the fixed zone, so the value rolls over at
                // midnight in that zone, not the device's.
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                sdf.setTimeZone(timeZone);
                String date = sdf.format(new Date());

                sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                long firstLaunchTime = AppHelper.getStoredLong();
                sdf.setTimeZone(timeZone);
                String firstOpenTime = sdf.format(new Date(firstLaunchTime));
                String oaid = DevicesUtils.getGlEsVersion();
                // org.json drops a key whose value is null, so replacing null with "" keeps _oaid
                // present in every snapshot. _gaid below is handled the same way.
                if (oaid == null) {
                    oaid = "";
                }

                String gaid = getGaid();
                String googleAdId = (gaid == null ? "" : gaid);
                String afId = AppKeyManager.getAfId(context);

                JSONObject newProps = new JSONObject();
                try {
                    // A fresh object is built each call so globalProps itself is never changed.
                    // Keys put after the copy replace same-named global keys; for example,
                    // _carrier here overrides the global _carrier set under the user-register API.
                    JsonUtils.copyInto(globalProps, newProps);
                    newProps.put("_date", date);
                    newProps.put("_oaid", oaid);
                    newProps.put("_inst_ver", OnlineConfig.getInstallVersion(context));
                    newProps.put("_fst_time", firstOpenTime);
                    newProps.put("_gaid", googleAdId);
                    String carrierName = DevicesUtils.getCarrierName();
                    // An empty or null carrier name is sent as "UNKNOWN", not left out.
                    if (!TextUtils.isEmpty(carrierName)) {
                        newProps.put("_carrier", carrierName);
                    } else {
                        newProps.put("_carrier", "UNKNOWN");
                    }
                    newProps.put("afid", afId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return newProps;
            }
        }, new RemoteService() {

            @Override
            public String request(String url, String message, boolean isXian, SSLSocketFactory sslSocketFactory, String bizName) throws JSONException, IOException, ServiceUnavailableException {

                // Read on every request, so changing this flag affects the next upload.
                boolean sendToTestServer = ConfigHelper.getBoolean("NDS_SEND_TO_TEST_SERVER", false);

                logInfo("current biz_id before upload " + bizName);

                // With switching off, every business uses the primary URL and the message is sent
                // unchanged.
                if (!isHostSwitchOn()) {
                    logInfo("isHostSwitcherFlagOn false");
                    url = "https://event.analytics.example:8607" + "/EventStatServ/reportByBody.do";
                    logInfo("Current request url is ==" + url + ",param is ==" + message);
                } else {

                    logInfo("isHostSwitcherFlagOn true");

                    if ("event".equals(bizName)) {
                        logInfo("match bizId event");

                        //event
                        JSONObject jsonObject = new JSONObject(message);

                        // The chosen host is also written into the body as _producer_domain, so
                        // the payload records which host it was sent to.
                        if (eventUseBackupHost) {
                            url = "https://ga-event.analytics.example:8707" + "/EventStatServ/reportByBody.do";

                            jsonObject.put("_producer_domain", "https://ga-event.analytics.example:8707");
                            message = jsonObject.toString();

                            logInfo("【event】【switch】 Current request url is ==" + url + ",param is ==" + message);

                        } else {
                            url = "https://event.analytics.example:8607" + "/EventStatServ/reportByBody.do";

                            jsonObject.put("_producer_domain", "https://event.analytics.example:8607");
                            message = jsonObject.toString();

                            logInfo("【event】 Current request url is ==" + url + ",param is ==" + message);
                        }
                    } else if ("ads".equals(bizName)) {
                        logInfo("match bizId ads");

                        //ads
                        JSONObject jsonObject = new JSONObject(message);

                        if (adsUseBackupHost) {

                            url = "https://ga-event.analytics.example:8707" + "/EventStatServ/reportByBody.do";
                            jsonObject.put("_producer_domain", "https://ga-event.analytics.example:8707");
                            message = jsonObject.toString();
                            logInfo("【ads】【switch】 Current request url is ==" + url + ",param is ==" + message);
                        } else {

                            url = "https://event.analytics.example:8607" + "/EventStatServ/reportByBody.do";
                            jsonObject.put("_producer_domain", "https://event.analytics.example:8607");
                            message = jsonObject.toString();
                            logInfo("【ads】 Current request url is ==" + url + ",param is ==" + message);
                        }
                    } else {
                        // Any business other than "event" or "ads" goes to the primary host
                        // without the _producer_domain stamp and never touches the switch
                        // counters.
                        logInfo("match bizId nothing");

                        url = "https://event.analytics.example:8607" + "/EventStatServ/reportByBody.do";
                        logInfo("Current request url is ==" + url + ",param is ==" + message);
                    }

                }

                logInfo("final url is ==" + url + ",param is ==" + message);

                // The test server replaces whatever host was picked above. Any _producer_domain
                // already stamped stays in the message.
                if (sendToTestServer) {
                    String testServer = ConfigHelper.getString("NDS_EVENT_TEST_SERVER", "");
                    url = testServer + "/EventStatServ/reportByBody.do";
                }

                // Blocks this thread until the request completes, fails, or times out; null means
                // no usable response.
                Object result = postEvent(context, url, message, sendToTestServer, isXian);

                if (result != null) {
                    if (result instanceof String) {
                        // With the user-register API the reply is JSON carrying code and msg, and
                        // the code string replaces the raw reply for the check below. Missing keys
                        // make getString throw JSONException.
                        if (isUserRegisterApi()) {
                            //事件未注册校验
                            JSONObject json = null;

                            try {
                                json = new JSONObject((String) result);
                            } catch (JSONException e) {
                                logUserInfo("request successful， but response is not valid date format.");
                                // A reply that cannot be parsed throws here, before
                                // switchHostIfNeeded, so it does not count toward a host switch.
                                throw new ServiceUnavailableException("Service unavailable");
                            }

                            result = json.getString("code");


                            String msg = json.getString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                // A non-empty msg reports unregistered events. It is only logged,
                                // and the code check still decides the outcome.
                                StatLog.w("COM-TorroTraHelper", "【紧急】存在事件未注册，请联系对应添加该事件的开发。！！！，事件信息 = " + msg);
                            }

                        }
                        int code = PriceFormatUtils.toInt(result, 10);
                        // Codes -3 through 0 count as accepted and clear this business's failure
                        // count. Any other code counts one failure toward switching hosts and then
                        // throws, so the manager treats the batch as undelivered.
                        switch (code) {
                            case -3:
                            case -2:
                            case -1:
                            case 0:
                                resetHostCounter(bizName);
                                logInfo("Request successful res code is==" + code);
                                return "{code:0}";
                            default:
                                switchHostIfNeeded(bizName);
                                logInfo("request successful， but code is not valid");
                                throw new ServiceUnavailableException("Service unavailable");
                        }
                    } else {
                        logInfo("Request successful but res fail");
                    }
                } else {
                    logInfo("Bad Request");
                }

                // Reached when no response arrived (null from postEvent). The failure is counted
                // before throwing.
                switchHostIfNeeded(bizName);
                throw new ServiceUnavailableException("Service unavailable");
            }

        });

        // Set last so no report is accepted until every provider and the manager's init are in
        // place.
        initialized = true;
    }

    private static boolean isUserRegisterApi() {
        // Cached after the first call; it defaults to false for SDK-type hosts and true for other
        // apps.
        if (userRegisterEvent == null) {
            if (AppType.SDK.equals(AppHelper.getAppId())) {
                userRegisterEvent = ConfigHelper.getBoolean("isUserRegisterEvent", false);
            } else {
                userRegisterEvent = ConfigHelper.getBoolean("isUserRegisterEvent", true);
            }
        }
        return userRegisterEvent;
    }

    /**
     * 上报事件
     */
    public static void reportEvent(String name, String message) {
        if (!initialized) {
            log("统计SDK未初始化，丢弃传入事件" + name);
            StatLog.d("COM-TorroTraHelper", "");
            return;
        }

        // Names blocked by NdsEventFilter are dropped before any JSON work is done.
        if (isFiltered(name)) {
            StatLog.d("COM-TorroTraHelper", name + "在过滤名单中，不上报");
            return;
        }

        try {
            // Same path as reportEventDirect, except the result is handed to report instead of
            // reportDirect.
            JSONObject eventJson = new JSONObject(message);

            Context context = AppHelper.getApplication();
            JSONObject finalExtras = buildEventExtras(context, eventJson);
            TorroTraManager.getInstance().report(name, finalExtras);
        } catch (JSONException e) {
            e.printStackTrace();
            log("Json Format Error!");
        }
    }

    /**
     * Builds a filtered map once and caches it. The source is tempProps, then the agent's current
     * info, then a JSON string stored in preferences. If all are absent, it returns null without
     * caching, so a later call tries again.
     */
    public static Map<String, Object> getCachedProps() throws JSONException {
        if (cachedProps == null) {
            if (tempProps == null) {
                tempProps = UserInfoAgent.getInstance().getUserInfo();
                if (tempProps == null) {
                    String s = PreferenceHelper.getInstance().readString("NDS_USE_TEMP_PROPS", "");
                    if ("".equals(s)) {
                        return null;
                    } else {
                        // A stored string that is not a JSON object throws JSONException out of
                        // this method.
                        tempProps = new JSONObject(s);
                    }
                }
            }

            Map<String, Object> temp = new ArrayMap<>();
            Iterator<String> keys = tempProps.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object object = tempProps.get(key);
                // Keeps only keys up to 100 characters, and among values only Strings up to 100
                // characters plus Integer, Float and Boolean. For {"lv":3,"tags":[1]} only lv
                // survives. Decimals parsed from JSON text usually arrive as Double and are
                // dropped too.
                if (key.length() <= 100) {
                    if (object instanceof String) {
                        String value = (String) object;
                        if (value.length() <= 100) {
                            temp.put(key, value);
                        }
                    } else if (object instanceof Integer || object instanceof Float || object instanceof Boolean) {
                        temp.put(key, object);
                    }
                }
            }
            cachedProps = temp;
        }

        return cachedProps;
    }

    private static Map<String, String> buildEventParams(String msg, boolean isXian) {
        String apiVersion;
        Map<String, String> params = new HashMap<>();

        // apiVer is "4.0" for the user-register API when isXian is set, "3.8" for that API
        // otherwise, and "3.5" without it.
        if (isUserRegisterApi()) {
            if (isXian) {
                apiVersion = "4.0";
            } else {
                apiVersion = "3.8";
            }
        } else {
            apiVersion = "3.5";
        }

        log("【TorroTra】 Current Use Api Version = " + apiVersion);

        params.put("apiVer", apiVersion);

        // ENCODE_DATA is always present; sign is left out if signing throws.
        params.put("ENCODE_DATA", CryptoUtils.encode(msg));

        try {
            params.put("sign", CryptoUtils.sign(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * 重置请求
     *
     * @param messageType EVENT：事件统计 ADS：广告SDK 数据
     */
    private static void resetHostCounter(String messageType) {

        // Does nothing when host switching is off; unknown types are ignored.
        if (!isHostSwitchOn()) {
            log("当前不支持HOST切换");
            return;
        }

        // A successful upload returns this business to the primary host and restarts its failure
        // count at zero.
        if ("event".equals(messageType)) {
            eventFailCount = 0;
            eventUseBackupHost = false;
            log("[EVENT] 重置请求");
        } else if ("ads".equals(messageType)) {
            adsFailCount = 0;
            adsUseBackupHost = false;
            log("[ADS] 重置请求");
        }

    }


    /**
     * 版本校验，通过触发位判断触发类型
     *
     * @param ctx Context
     * @return true 版本变化; false 版本一致
     */
    private static boolean isVersionChanged(Context ctx) {
        // Serves as the user-info listener's isEnabled check. When the version changes it also
        // sets the trigger type that the next base-info block reports. When nothing has changed it
        // returns false and leaves triggerType alone.
        String saveVersion = getStoredVersion(ctx);
        String appVersion = AppHelper.getUserAgent(ctx);

        if (saveVersion == null) {
            triggerType = 1;
            return true;
        }

        if (!saveVersion.equals(appVersion)) {
            triggerType = 5;
            return true;
        }

        return false;
    }

    /**
     * 初始化统计SDK
     *
     * @param context Context
     */
    public static void init(Context context) {
        log("正式初始化SDK");
        // globalProps is built here, not in initStatistic, because the properties provider copies
        // it when a snapshot is requested.
        globalProps = buildGlobalProps(context);
        log("全局属性加载完成 " + globalProps.toString());

        // When pre-init is allowed, initStatistic is left to preInit.
        if (!canPreInit()) {
            initStatistic(context);
        }

        TorroTraManager.getInstance().start(context);

        // User-info setup comes last; setUserInfoJson drops input until it has run.
        initUserInfo(context);
    }

    /**
     * 版本检查，保存版本号
     */
    private static void checkVersion(Context context) {
        String sv = getStoredVersion(context);
        String fv = AppHelper.getUserAgent(context);
        // Writes only when the stored version is missing or differs. Paired with isVersionChanged,
        // this means a given version triggers one user-info upload.
        if (sv == null || !sv.equals(fv)) {
            saveVersion(context, fv);
        }
    }

    public static void flushCache() {
        // Asks the user-info agent to upload, not the event manager.
        UserInfoAgent.getInstance().upload();
    }

    private static int getHostRetryCount() {
        if (hostRetryCount == -1) {
            String value = OnlineConfig.getOnlineConfigParams("nds_host_retry_count_hz");
            // Fallback 2. With that value, the primary host is left on the third counted failure
            // in a row (see switchHostIfNeeded).
            hostRetryCount = PriceFormatUtils.toInt(value, 2);
        }
        return hostRetryCount;
    }

    /**
     * Sends one synchronous POST and returns the reply body. It returns null when the future fails
     * or the thread is interrupted; after an interruption the interrupt flag is restored for the
     * caller.
     */
    private static Object postEvent(Context context, String url, String msg, boolean isTest, final boolean isXian) {
        RequestFuture<String> qq = RequestFuture.newFuture();

        // Parameters are built once, before the request is created, and returned unchanged by
        // getParams.
        final Map<String, String> params = buildEventParams(msg, isXian);
        StringRequest strReq = new StringRequest(Request.Method.POST, url, qq, qq) {

            @Override
            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            // Sends the parameter map as a JSON object, not as form fields. Outside test mode the
            // JSON string is passed through EncryptTool with getRandomKey() and the result's UTF-8
            // bytes are sent. In test mode the plain JSON bytes are sent.
            @Override
            public byte[] getBody() throws AuthFailureError {
                //把Map的数据用json的方式上传
                Map<String, String> params = getParams();
                JSONObject json = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String paramsJson = json.toString();
                LogUtils.d("COM-TorroTraHelper", "【TorroTra】 request json string = " + paramsJson);
                try {
                    if (useFrameworkEncryption()) {
                        byte[] data = EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(paramsJson, getRandomKey())
                                .getBytes("utf-8");
                        return data;
                    } else {
                        return paramsJson.getBytes("utf-8");
                    }
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf(
                            "Unsupported Encoding while trying to get the bytes of %s using %s",
                            paramsJson, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return String.format("application/json; charset=%s", "utf-8");
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The base headers are copied into a new map before extra headers are added, so
                // the map super returns is not changed.
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                headers.put("Charset", "UTF-8");
                headers.put("Accept-Encoding", "gzip,deflate");
                headers.put("Content-Encoding", "gzip");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return !isTest;
            }

        };
        // The tag groups these requests so the queue can cancel them together.
        strReq.setTag("NDStatisticsThread");

        // 5 s timeout, no retries and no backoff make this a single attempt. Repeat attempts and
        // host switching are left to the manager and the failure counters.
        int DEFAULT_TIMEOUT_MS = 5000;
        int DEFAULT_MAX_RETRIES = 0;
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES, 0);
        strReq.setRetryPolicy(defaultRetryPolicy);
        VolleySingleton.getInstance(context).addToRequestQueue(strReq);
        try {
            return qq.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 设置单个用户属性
     *
     * @param key   key
     * @param value value
     */
    public static void setUserProperty(String key, String value) {
        // The agent receives the key immediately. The follow-up setUserInfoJson only uploads after
        // initUserInfo; before that it is logged and dropped.
        UserInfoAgent.getInstance().addInfo(key, value);
        saveTempProps();
        JSONObject object = new JSONObject();
        try {
            object.put(key, value);
            setUserInfoJson(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置多个用户属性
     *
     * @param message 用户属性JSON
     */
    public static void setUserInfo(int type, String message) {
        // triggerType is set before the upload so the base-info block built during it carries this
        // type.
        triggerType = type;
        try {
            // extraProps is kept so the extra-info provider merges this JSON into the next
            // snapshot. On malformed JSON both triggerType and extraProps are cleared and nothing
            // is uploaded.
            extraProps = new JSONObject(message);
            UserInfoAgent.getInstance().addJsonInfo(extraProps);
            saveTempProps();
            UserInfoAgent.getInstance().upload();
        } catch (JSONException e) {
            resetTriggerType();
            clearExtraProps();
            e.printStackTrace();
        }
    }

    private static int getMaxPkgSize() {
        if (maxPkgSize == -1) {
            String s = OnlineConfig.getOnlineConfigParams("nds_pkg_max_size");
            // Fallback 30; the value is read once and kept for the process.
            maxPkgSize = PriceFormatUtils.toInt(s, 30);
        }
        return maxPkgSize;
    }

    private static String getAdzAppId() {
        // A null config result is not cached, so the config is asked again on the next call.
        if (adzAppId == null) {
            adzAppId = OnlineConfig.getAdzConfigAppId();
        }
        return adzAppId;
    }

    private static String getGaid() {
        GaidProvider provider = ServiceLocator.getInstance().getProvider(GaidProvider.class);
        // Null when no GaidProvider is registered.
        return provider != null ? provider.getGAID() : null;
    }

    /**
     * org.json drops keys whose value is null, so running a value through this leaves empty
     * identifiers out of the payload instead of sending "".
     */
    private static String emptyToNull(String s) {
        if (s == null || "".equals(s)) {
            return null;
        }
        return s;
    }

    private static boolean isHostSwitchOn() {

        if (hostSwitchValue == null) {

            boolean isAccelerateHost = true;

            log("current isAccelerateHostValid switch is " + Boolean.toString(isAccelerateHost));

            // Read once; a missing or empty value becomes "0", which keeps switching off for the
            // process.
            hostSwitchValue = PriceFormatUtils.toStr(OnlineConfig.getOnlineConfigParams("nds_host_switch"), "");

            if (TextUtils.isEmpty(hostSwitchValue)) {
                hostSwitchValue = "0";
            }

            log("current read switch is " + hostSwitchValue);

        }

        return "1".equals(hostSwitchValue);
    }

    /**
     * 上报刷新
     */
    public static void forceFlush() {
        // Has no effect before initStatistic.
        if (initialized) {
            TorroTraManager.getInstance().flush();
        }
    }

    /**
     * 构建额外属性
     */
    private static JSONObject buildEventExtras(Context context, JSONObject finalEvent) {
        // Builds per-event fields, then copies the caller's event JSON last so its keys override
        // generated ones. For example, a caller's {"_day":9} replaces the computed _day.
        int launchCount = OnlineConfig.getLauncherDays(context);
        boolean ifAddUser = LaunchCounter.getInstance().checkLaunchDay(launchCount);

        //追加额外信息
        Map<String, Object> pro = DeviceInfoCollector.getInstance(context).getProperties();
        JSONObject exProperties = new JSONObject();
        try {
            exProperties.put("_day", launchCount);
            exProperties.put("network_status", NetworkUtils.getInstance().getNetworkStatus(context));
            // user_day and user_24h are added only when LaunchCounter accepts the configured
            // launch-day count.
            if (ifAddUser) {
                int userDay = LaunchCounter.getInstance().getPlainLaunchDay(launchCount);
                int user24hr = LaunchCounter.getInstance().get24hLaunchDay(launchCount);
                exProperties.put("user_day", userDay);
                exProperties.put("user_24h", user24hr);
            }

            // Without the user-register API, version, OS, carrier and network type go on every
            // event, because buildGlobalProps left them out.
            if (!isUserRegisterApi()) {
                exProperties.put("_app_ver", AppHelper.getUserAgent(context));
                exProperties.put("_os_ver", pro.get("_os_ver"));
                exProperties.put("_carrier", pro.get("_carrier"));
                exProperties.put("_network_type", DeviceInfoCollector.getInstance(context).getNetworkType());
            } else {
                exProperties.put("_app_ver", AppHelper.getUserAgent(context));

                String durationStr = OnlineTimeAgent.getInstance().getLiveTime();
                // getLiveTime must return a decimal string. A NumberFormatException is not a
                // JSONException, so the catch below does not handle it.
                long activeDuration = Long.parseLong(durationStr);
                exProperties.put("_active_duration", activeDuration);
            }

            // Account, server and server-group ids are added only when non-empty.
            String userId = DevicesUtils.getAppKey();
            if (!TextUtils.isEmpty(userId)) {
                exProperties.put("_account_id", userId);
            }

            String gameSvrId = DevicesUtils.getExtraId();
            if (!TextUtils.isEmpty(gameSvrId)) {
                exProperties.put("_server_id", gameSvrId);
            }

            String gameSvrGroupId = DevicesUtils.getAppVersion();
            if (!TextUtils.isEmpty(gameSvrGroupId)) {
                exProperties.put("_server_group_id", gameSvrGroupId);
            }

            if (finalEvent != null) {
                JsonUtils.copyInto(finalEvent, exProperties);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return exProperties;
    }

    private static String getStoredVersion(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("NSStatistics_StatisticHelper",
                    Context.MODE_PRIVATE);
        }

        // Null when no version has been saved yet, which isVersionChanged treats as trigger type
        // 1.
        return prefs.getString("Request_Version_Key", null);
    }

    /**
     * Same single-attempt synchronous POST as postEvent, but without the JSON body override, so
     * StringRequest sends the parameter map in its own default way.
     */
    private static Object postUserInfo(Context context, String url, String msg, boolean isTest) {
        RequestFuture<String> qq = RequestFuture.newFuture();
        StringRequest strReq = new StringRequest(Request.Method.POST, url, qq, qq) {

            @Override
            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameters are built when the request asks for them, not up front.
                return buildUserInfoParams(msg);
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return !isTest;
            }

        };
        strReq.setTag("NDStatisticsThread");

        int DEFAULT_TIMEOUT_MS = 5000;
        int DEFAULT_MAX_RETRIES = 0;
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES, 0);
        strReq.setRetryPolicy(defaultRetryPolicy);
        VolleySingleton.getInstance(context).addToRequestQueue(strReq);
        try {
            return qq.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void setUserInfoJson(String json) {
        // Uses trigger type 0. Before initUserInfo the JSON is only logged and not kept.
        if (userInitialized) {
            setUserInfo(0, json);
        } else {
            logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
        }
    }

    /**
     * Registers four parts with UserInfoAgent: a base block, an extra block, a listener that gates
     * uploads on app-version changes and records the version, and the user-info upload service.
     * userInitialized is set only after registration.
     */
    static void initUserInfo(final Context context) {
        UserInfoAgent.getInstance().setEnabled(true);
        UserInfoAgent.getInstance().initialize(context,
                new UserInfoAgent.BaseInfoProvider() {
                    @Override
                    public JSONObject getInfo() {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("_dev_id", DevicesUtils.generateDeviceId(false));
                            if (AppType.SDK.equals(AppHelper.getAppId())) {
                                jo.put(StatKeys.USER_APP_KEY, AppKeyManager.getSdkAppKey(AppHelper.getApplication()));
                            } else {
                                jo.put(StatKeys.USER_APP_KEY, AppHelper.getAppKey());
                            }
                            jo.put("apiver", "3.6");
                            // The trigger type is read and reset within one getInfo call, so each
                            // value is reported in exactly one upload.
                            jo.put("_trigger_type", triggerType);
                            clearTriggerType();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return jo;
                    }
                },
                new UserInfoAgent.ExtraInfoProvider() {
                    @Override
                    public JSONObject getExtraInfo() {
                        // Global properties
                        JSONObject ja = new JSONObject();
                        userInfoProps = ja;

                        // Each emptyToNull result is left out of the payload when empty.
                        String mac = emptyToNull(AppHelper.getDeviceId(context)); //MAC
                        String imei = emptyToNull(DevicesUtils.getImei()); //IMEI
                        String imsi = emptyToNull(DevicesUtils.getImsi()); //IMSI
                        String afid = emptyToNull(AppKeyManager.getAfId(context));
                        String gaid = getGaid();
                        gaid = emptyToNull(gaid);
                        String chn = emptyToNull(ChannelHelper.getInstance().getChannelFlag());
                        String chn2 = emptyToNull(ChannelHelper.getInstance().getChannel2Flag());
                        String chn4 = ChannelHelper.getInstance().getChannelCountry();
                        String chn5 = emptyToNull(ChannelHelper.getInstance().getChannelAzb());
                        String chn6 = emptyToNull(ChannelHelper.getInstance().getChannelAb());
                        String oaid = emptyToNull(DevicesUtils.getGlEsVersion());
                        String cpuAbi = emptyToNull(DevicesUtils.getCpuAbi());
                        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                        // Install time uses dashes and no milliseconds here, unlike the event-side
                        // formats.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        long appInstallTime = AppHelper.getStoredLong();
                        sdf.setTimeZone(timeZone);
                        String firstOpenTime = sdf.format(new Date(appInstallTime));

                        //opengles版本
                        String glVersion = GlEsVersionUtils.getGlEsVersion2(AppHelper.getTopActivity());
                        int rooted = DevicesUtils.isRooted() ? 1 : 0;

                        byte[] signature = DevicesUtils.getAppSignature(AppHelper.getApplication());
                        String md5Sig = DevicesUtils.md5Hex(signature);

                        Map<String, Object> pro = DeviceInfoCollector.getInstance(context).getProperties();

                        try {

                            ja.put("_pkg", AppHelper.getAppVersion(context));
                            ja.put("_app_version", AppHelper.getUserAgent(context));
                            ja.put("_chnl", AppHelper.getBrand()); // _chnl字段由brand
                            ja.put("_manufacturer", pro.get("_mfr"));
                            ja.put("_brand", pro.get("_brand"));
                            ja.put("afid", afid);
                            ja.put("lang", LocaleUtils.getInstance().getLanguage3(context));
                            ja.put("zone", DevicesUtils.getTimeZoneName(context));
                            ja.put("_ad_id", getAdzAppId());
                            ja.put("_andr_id", DevicesUtils.getAndroidId());
                            ja.put("_dev_model", pro.get("_dev_model"));
                            ja.put("_imei", imei);
                            ja.put("_imsi", imsi);
                            ja.put("_inst_time", firstOpenTime);
                            ja.put("_inst_ver", OnlineConfig.getInstallVersion(context));
                            ja.put("_mac", mac);
                            ja.put("_ori_chnl", AppHelper.getOperatorName());//原始渠道
                            ja.put("_os_type", 1); //操作系统类型 1安卓
                            ja.put("_dev_type", 1);
                            ja.put("_os_version", pro.get("_os_ver"));
                            ja.put("_region", AppHelper.getRegion(context));
                            ja.put("_gaid", gaid);
                            ja.put("_chnl_flag", chn);
                            ja.put("_chnl2_flag", chn2);
                            ja.put("_chnl_country", chn4);
                            ja.put("_chnl_azb", chn5);
                            ja.put("_chnl_ab", chn6);
                            ja.put("_chnl_group", ChannelHelper.getInstance().getChannelGroup());
                            ja.put("_oaid", oaid);
                            ja.put("_cpu_abi", cpuAbi);
                            ja.put("_cpu_num", DevicesUtils.getCpuCount());
                            long memoryByte = DevicesUtils.getTotalMemory(AppHelper.getApplication());
                            // Integer division truncates to whole megabytes: 3,221,225,472 bytes
                            // gives 3072.
                            int memoryMb = (int) (memoryByte / (1024 * 1024));
                            ja.put("_memory_size", memoryMb);
                            ja.put("opengl_es_type", glVersion);
                            ja.put("is_system_rooted", rooted);
                            ja.put("pkg_md5", md5Sig);

                            if (AppType.SDK.equals(AppHelper.getAppId())) {
                                //调用方类型
                                ja.put("proxy", "1");
                            }

                            // Caller-supplied properties are merged last, replacing generated keys
                            // of the same name, then cleared so only this snapshot carries them.
                            if (extraProps != null && extraProps.length() > 0) {
                                JsonUtils.copyInto(extraProps, ja);
                                clearExtraProps();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return ja;
                    }
                },
                new UserInfoAgent.StatusListener() {
                    @Override
                    public void onEvent() {
                        // Stores the current version after an upload event, so isEnabled returns
                        // false until the version changes again.
                        checkVersion(context);
                    }

                    @Override
                    public boolean isEnabled() {
                        return isVersionChanged(context);
                    }
                },
                new RemoteService() {
                    @Override
                    public String request(String url, String msg, boolean isTest, SSLSocketFactory sslSocketFactory, String bizName) throws JSONException, IOException, ServiceUnavailableException {
                        // User-info uploads never use the backup host or the switch counters; only
                        // the test-server flag changes the URL.
                        boolean sendToTestServer = ConfigHelper.getBoolean("NDS_SEND_TO_TEST_SERVER", false);
                        if (sendToTestServer) {
                            String testServer = ConfigHelper.getString("NDS_INFO_TEST_SERVER", "");
                            url = testServer + "/UserStatServ/reportV2";
                        } else {
                            url = "https://event.analytics.example:8607/UserStatServ/reportV2";
                        }

                        logUserInfo("Current request url is ==" + url + ",param is ==" + msg);

                        Object result = postUserInfo(context, url, msg, sendToTestServer);
                        if (result != null) {
                            if (result instanceof String) {
                                JSONObject json = null;

                                try {
                                    json = new JSONObject((String) result);
                                } catch (JSONException e) {
                                    logUserInfo("request successful， but response is not valid date format.");
                                    throw new ServiceUnavailableException("Service unavailable");
                                }

                                // getString throws JSONException when code or msg is missing, and
                                // that exception goes to the agent.
                                String code = json.getString("code");


                                String responseMsg = json.getString("msg");

                                // "0000", "3001", "3009" and "9999" are all treated as delivered.
                                // Only "3001" with a non-empty message logs a warning. Any other
                                // code throws.
                                switch (code) {
                                    case "0000":
                                    case "3001":
                                    case "3009":
                                    case "9999":
                                        if ("3001".equals(code) && !TextUtils.isEmpty(responseMsg)) {
                                            StatLog.w("COM-TorroTraHelper", "【紧急】用户属性接口存在报错信息，请根据报错信息联系对应开发。！！！，报错信息 = " + responseMsg);
                                        }
                                        logUserInfo("Request successful res code is==" + code);
                                        return "{code:0}";
                                    default:
                                        logUserInfo("request successful， but code is not valid");
                                        throw new ServiceUnavailableException("Service unavailable");
                                }
                            } else {
                                logUserInfo("Request successful but res fail");
                            }
                        } else {
                            logUserInfo("Bad Request");
                        }

                        // Reached when postUserInfo returned null.
                        throw new ServiceUnavailableException("Service unavailable");
                    }
                }
        );

        userInitialized = true;
    }

    private static void saveVersion(Context context, String version) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("NSStatistics_StatisticHelper",
                    Context.MODE_PRIVATE);
        }

        // apply() writes to disk asynchronously; the in-memory preferences see the new value at
        // once.
        prefs.edit().putString("Request_Version_Key", version).apply();
    }

    private static void log(String string) {
        LogUtils.d("COM-TorroTraHelper", string);
    }

    private static boolean isFiltered(String name) {
        // Delegates the block list to NdsEventFilter; reportEvent drops any name it reports as
        // blocked.
        return NdsEventFilter.getInstance().isBlocked(name);
    }

    static void logInfo(String string) {
        log(string);
    }

    static void logUserInfo(String string) {
        LogUtils.d("COM-TorroTraHelper【User Info】", string);
    }

    /**
     * Counts one failure and flips hosts once the count has reached the current host's threshold.
     * With thresholds 2 (primary) and 0 (backup), failures on the primary count 0 to 1, then 1 to
     * 2, and the third flips to backup with the count reset. The first failure on backup flips
     * back, because 0 >= 0.
     */
    private static void switchHostIfNeeded(String messageType) {
        if (!isHostSwitchOn()) {
            log("当前不支持HOST切换");
            return;
        }

        if ("event".equals(messageType)) {
            log("[EVENT] gonna match.");
            // The threshold depends on the host currently in use, so primary and backup can
            // tolerate different numbers of failures.
            int max = eventUseBackupHost ? getHostRetryCountXjp() : getHostRetryCount();
            if (eventFailCount >= max) {
                //达到阈值，重置并执行切换
                eventUseBackupHost = !eventUseBackupHost;
                eventFailCount = 0;
                log("[EVENT] 常规域名请求次数达到阈值，即将切换备用请求");
            } else {
                eventFailCount = eventFailCount + 1;
                log("[EVENT] 域名请求次数未达到阈值，继续请求");
            }
        } else if ("ads".equals(messageType)) {
            log("[ADS] gonna match.");
            int max = adsUseBackupHost ? getHostRetryCountXjp() : getHostRetryCount();

            if (adsFailCount >= max) {
                //达到阈值，重置并执行切换
                adsUseBackupHost = !adsUseBackupHost;
                adsFailCount = 0;
                log("[ADS] 常规域名请求次数达到阈值，即将切换备用请求");
            } else {
                adsFailCount = adsFailCount + 1;
                log("[ADS] 域名请求次数未达到阈值，继续请求");
            }
        }
    }

    /**
     * Same encoding and signing as buildEventParams, but without apiVer.
     */
    private static Map<String, String> buildUserInfoParams(String msg) {
        Map<String, String> params = new HashMap<>();

        params.put("ENCODE_DATA", CryptoUtils.encode(msg));

        try {
            params.put("sign", CryptoUtils.sign(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    private static int getHostRetryCountXjp() {
        if (hostRetryCountXjp == -1) {
            String value = OnlineConfig.getOnlineConfigParams("nds_host_retry_count_xjp");
            // Fallback 0: with it, one counted failure on the backup host sends uploads back to
            // the primary.
            hostRetryCountXjp = PriceFormatUtils.toInt(value, 0);
        }
        return hostRetryCountXjp;
    }

    private static void clearExtraProps() {
        // Null, not an empty object; this is why the extra-info provider checks for null before
        // merging.
        extraProps = null;
    }
}
