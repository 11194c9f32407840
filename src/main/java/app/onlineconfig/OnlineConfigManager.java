/*
 * Fetches remote parameters on a schedule, caches them in shared preferences and local files, and
 * sends server-listed events back to the server. start builds one request map and gives it to
 * SyncTask, which posts it every 5 s until parseResponse succeeds and then waits 30 minutes; ten
 * failures in a row also notify the game and wait 30 minutes. parseResponse stores the server
 * clock, callback events and the parameter map, and applyParams fills the in-memory map that
 * getParam reads. init must run before start or refresh, because both use the context and queue it
 * sets.
 */
package app.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ThreadPriorityEnum;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.ConfigHelper;
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.common.OnlineConfig;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LaunchCounter;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.LogUtils;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.NamedThreadFactory;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.AppInfoHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import game.callback.CallbackDispatcher;
import torrotra.EventManager;
import torrotra.EventReporter;
import torrotra.TorroTraHelper;
import torrotra.NdsEventFilter;

/**
 * 在线参数的定时拉取、本地缓存以及abValueMap事件回调上报。
 */
public class OnlineConfigManager {
    /**
     * Name of the shared preferences file that holds the cached parameter JSON and the request
     * hash. It is public and non-final, so changing it moves every read and write made through
     * getPrefs.
     */
    public static String prefsName = "onlineSp2";
    /**
     * Preference key of the last applied parameter JSON. getParam and getParamsMap rebuild the
     * in-memory map from it while onlineParams is still null.
     */
    public static String cacheKey = "onlineJson2";
    /**
     * Preference key under which saveCacheCode persists resultHashCode and from which
     * loadCachedHash restores it into cacheCode.
     */
    private static String requestHashKey = "REQUEST_HASH_KEY";
    /**
     * Set by getInstance with double-checked locking. It is volatile, so a thread that reads it as
     * non-null also sees a fully constructed object.
     */
    private static volatile OnlineConfigManager instance;
    private static final Object lock = new Object();
    // 回调用HashMap<事件名称, 数据最新请求体>
    private ConcurrentHashMap<String, String> callbackCache;
    // 回调用事件名称表
    private List<String> eventNames = new ArrayList<>(4);

    /**
     * UUID of the latest parameter request, set in fetchOnlineParams. Each OSS download event
     * sends it as relation_id, which ties those events to that request.
     */
    private String lastRequestUuid = "";

    /**
     * Context and queue are set by init. start, refresh, sendCallback and downloadFile use them,
     * so init has to be called first.
     */
    private Context context;
    private RequestQueue requestQueue;
    /**
     * Current parameters as key to string value. It stays null until applyParams first runs, and
     * getParam and getParamsMap treat null as the cue to load from preferences.
     */
    private ConcurrentHashMap<String, String> onlineParams;
    /**
     * Server clock in ms as received; null means not yet read from preferences, and 0 means there
     * is no valid value.
     */
    private Long serverTimeBase;
    /**
     * elapsedRealtime at the moment serverTimeBase arrived. It is boxed, so setting it to null
     * makes getLocalTimeBase reload it from preferences on the next read.
     */
    public Long localTimeBase;
    /**
     * Zone text taken from zoneTime. It stays null until first read, and getTimeZone returns an
     * empty stored value as null.
     */
    private String timeZone;
    /**
     * Request map built by start. The same object is passed to SyncTask, so when saveCacheCode
     * puts cache_code here, the next request body changes.
     */
    private Map<String, Object> params;
    // 首帧前的缓存结果
    private int pendingLoadState = -1;
    /**
     * Set by onFirstFrame. Until then notifyLoadState only keeps the latest state in
     * pendingLoadState, where -1 means nothing is waiting.
     */
    boolean gameInited = false;
    /**
     * Hash taken from resultHashCode, restored at init and sent as cache_code in each request.
     * While it is null, buildParams leaves cache_code out.
     */
    private String cacheCode;
    /**
     * True when the last successful parse reused the local cache. run turns it into load state 2,
     * and otherwise uses 1.
     */
    private boolean fromCache = false;
    //是否已经上报了result
    private volatile boolean resultSent = false;

    /**
     * Latest executor created by schedulePolling. Each SyncTask keeps its own reference and shuts
     * that one down when it restarts polling.
     */
    ScheduledExecutorService scheduler;

    /**
     * True while a SyncTask run is in progress; beginSync and endSync set and clear it around each
     * run.
     */
    boolean syncing = false;

    /**
     * Host prefix for every remote config call. buildUrl puts back this same default when the
     * field is empty, and handleError does so after a network error.
     */
    private String baseUrl = "https://remotecfg.example:8608";

    /**
     * Private, so the only instance comes from getInstance.
     */
    private OnlineConfigManager() {
    }

    /**
     * Builds the request body map for a sync cycle. An empty appKey, channel or appVersion falls
     * back to values from AppHelper. Optional keys (cache_code, is_test, proxy, _company_name) are
     * added only when their condition holds. Cached user properties from TorroTraHelper are merged
     * last, so a property with the same name as a built-in key replaces it. Any exception except
     * the inner JSONException is rethrown as a RuntimeException with a fixed message.
     */
    private Map<String, Object> buildParams(Context ctx, String appKey, String channel, String appVersion) {
        try {
            String defAppKey = com.common.common.AppHelper.getAppKey();
            String userAgent = com.common.common.AppHelper.getUserAgent(ctx);
            String defChannel = com.common.common.AppHelper.getBrand();

            if (TextUtils.isEmpty(appKey))
                appKey = defAppKey;
            if (TextUtils.isEmpty(channel))
                channel = defChannel;
            if (TextUtils.isEmpty(appVersion))
                appVersion = userAgent;

            // SDK apps report an id from AppKeyManager; every other app type reports the resolved
            // appKey.
            String veritualAppId = null;
            if (AppType.SDK.equals(com.common.common.AppHelper.getAppId())) {
                veritualAppId = AppKeyManager.getDbtId(com.common.common.AppHelper.getApplication());
            } else
                veritualAppId = appKey;

            /* 上报时间戳信息 */
            TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
            // Install time is formatted in the Asia/Shanghai zone with a fixed pattern, so the
            // string does not depend on the device's zone or locale.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long sInstallTime = com.common.common.AppHelper.getStoredLong();
            df.setTimeZone(tz);
            String installTime = df.format(new Date(sInstallTime));
            // Any non-zero debug status adds is_test to the request.
            int latestDebug = OnlineConfig.getAppDebugStatic();
            boolean isDebug = (latestDebug != 0);
            Map<String, Object> p = new HashMap<>();
            p.put("_pkg", com.common.common.AppHelper.getAppVersion(ctx));
            p.put("_manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "UNKNOWN");
            p.put("_brand", Build.BRAND != null ? Build.BRAND : "UNKNOWN");
            p.put("zone", com.common.common.AppHelper.getMacAddress(ctx));
            p.put("_ad_id", OnlineConfig.getAdzConfigAppId());
            p.put("_dev_model", Build.MODEL != null ? Build.MODEL : "UNKNOWN");
            p.put("_inst_time", installTime);
            p.put("_inst_ver", OnlineConfig.getInstallVersion(ctx));
            p.put("_ori_chnl", com.common.common.AppHelper.getOperatorName());
            p.put("_os_version", Build.VERSION.SDK_INT);
            p.put("_chnl_flag", ChannelHelper.getInstance().getChannelFlag());
            p.put("_chnl2_flag", ChannelHelper.getInstance().getChannel2Flag());
            p.put("_chnl_country", ChannelHelper.getInstance().getChannelCountry());
            p.put("_chnl_azb", ChannelHelper.getInstance().getChannelAzb());
            p.put("_chnl_ab", ChannelHelper.getInstance().getChannelAb());
            p.put("_dbt_id", veritualAppId);
            p.put("_dev_id", com.common.common.AppHelper.getNetInfo(false));
            p.put("_chnl", channel);
            p.put("lang", LocaleUtils.getInstance().getLanguage3(ctx));
            p.put("_app_version", appVersion);
            p.put("is_new", isNewUser());
            p.put("_region", DevicesUtils.getAbiListFromProvider(ctx));
            p.put("client_callback", true);//是否有客户端回调
            // cacheCode comes from loadCachedHash or an earlier saveCacheCode; when it is null the
            // key is omitted.
            if (getCacheCode() != null)
                p.put("cache_code", getCacheCode());
            if (isDebug)
                p.put("is_test", true);
            if (AppType.SDK.equals(com.common.common.AppHelper.getAppId())) {
                p.put("proxy", "1");
            }
            if (!TextUtils.isEmpty(AppKeyManager.getCompanyName()))
                p.put("_company_name", AppKeyManager.getCompanyName());
            p.put("api_ver", 1.1);

            //用户设置的用户属性要带到在线参数中
            try {
                // A null property map only logs a warning and the request is still built. A
                // JSONException here is printed and does not abort buildParams.
                Map<String, Object> props = TorroTraHelper.getCachedProps();
                if (props == null) {
                    LogUtils.w("COM-NewOnlineParams", "注意，用户设置的用户属性获取不到");
                } else {
                    LogUtils.i("COM-NewOnlineParams", "用户设置的用户属性为 = " + props.toString());
                    for (String key : props.keySet()) {
                        p.put(key, props.get(key));
                    }
                }
            } catch (JSONException e) {
                // 解析用户属性异常不影响主流程，所以不做特殊处理
                e.printStackTrace();
            }

            return p;
        } catch (Exception e) {
            // start calls buildParams before schedulePolling, so this exception propagates out of
            // start before any executor is created.
            throw new RuntimeException("没有UMENG_APPKEY");
        }
    }

    /**
     * Joins baseUrl and a path. An empty baseUrl is first reset to the default, so the result
     * always begins with a host.
     */
    private String buildUrl(String uri) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://remotecfg.example:8608";
        }
        String curBaseUrl = baseUrl;
        com.common.common.AppHelper.logDebug("COM-NewOnlineParams", "getFullUrl  curBaseUrl:" + curBaseUrl);
        return curBaseUrl + uri;
    }

    /**
     * Lazily loads the elapsedRealtime base from preferences, defaulting to 0, which getServerTime
     * treats as invalid.
     */
    private long getLocalTimeBase() {
        if (localTimeBase == null) {
            localTimeBase = PreferenceHelper.getInstance().getLong(com.common.common.AppHelper.getApplication(), "DBT_DynamicServerTimeKey", 0L);
        }

        return localTimeBase;
    }

    /**
     * shutdown lets a task that is already running finish. Under ScheduledThreadPoolExecutor's
     * default policy it drops later periodic runs. A null executor is ignored.
     */
    private void shutdownScheduler(ScheduledExecutorService sd) {
        if (sd != null) {
            sd.shutdown();
        }
    }

    /**
     * Sends DBTOnlineConfig2 with result success and a count of the attempts that failed earlier
     * in this cycle, for example 2 after two failures. Nothing is sent unless isReportEnabled is
     * true.
     */
    private void reportSuccess(int retries) {
        if (!isReportEnabled()) {
            return;
        }
        LogUtils.d("COM-NewOnlineParams_gameCallback", "在线参数拉取成功，上报打点DBTOnlineConfig2");
        HashMap<String, Object> map = new HashMap();
        map.put("result", "success");
        map.put("count", retries);
        EventReporter.reportEventWithAttribute("DBTOnlineConfig2", map, 1);
    }

    /**
     * Creates a new single-thread executor that runs a fresh SyncTask after initialDelay, then
     * again period ms after each run finishes. Because the delay is fixed, a slow 10 s request
     * pushes the next run back instead of overlapping it. The new executor replaces the scheduler
     * field.
     */
    private void schedulePolling(Context ctx, RequestQueue rq, Map<String, Object> p, long initialDelay, long period) {
        ScheduledExecutorService sd = Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineConfigNewThreadPool"));
        sd.scheduleWithFixedDelay(new SyncTask(sd, ctx, rq, p), initialDelay, period, TimeUnit.MILLISECONDS);
        scheduler = sd;
    }

    /**
     * Serializes the request map with Gson and sends it CryptoUtils-encoded in the query string,
     * with its digest as sign. The calling SyncTask thread blocks until the response arrives.
     * Volley gets a 5 s timeout with no retries, and the future waits up to 10 s, so a slow or
     * failed call surfaces as TimeoutException or ExecutionException for run to handle. The body
     * is decrypted with AesUtils before it is returned.
     */
    private String fetchOnlineParams(Context ctx, RequestQueue rq, Map<String, Object> p) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        Gson gson = new Gson();
        String json = gson.toJson(p);
        com.common.common.AppHelper.logDebug("COM-NewOnlineParams", "请求参数为 == " + json);
        String data = CryptoUtils.encode(json);
        String sign = CryptoUtils.digest(json);
        String query = String.format(Locale.ENGLISH,
                "?ENCODE_DATA=%s&sign=%s&scVer=%s", data, sign, "1.1");

        Request<String> request = new StringRequest(Request.Method.POST, buildUrl("/DbtRemoteConfig/getParameter/obtain" + query), future, future) {

            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Recorded before the request is queued, so OSS events reported later in this sync carry
        // its UUID.
        lastRequestUuid = request.getRequestUUID();
        request.setTag("OnlineConfigNewThread");
        // Response caching is off, so every poll reaches the server.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0f));
        rq.add(request);
        String resultJson = future.get(10000L, TimeUnit.MILLISECONDS);
        String jsonResult = com.common.common.utils.AesUtils.decrypt(resultJson, "AES_KEY_16_BYTES", "0000000000000000");
        com.common.common.AppHelper.logDebug("COM-NewOnlineParams", "json解密成功：" + jsonResult);
        return jsonResult;
    }

    /**
     * Lazily loads the saved server clock; the result is 0 when nothing was saved.
     */
    private long getServerTimeBase() {
        if (serverTimeBase == null) {
            serverTimeBase = PreferenceHelper.getInstance().getLong(com.common.common.AppHelper.getApplication(), "DBT_ServerTimeKey", 0L);
        }

        return serverTimeBase;
    }

    /**
     * Marks the start of a sync cycle. run calls it only while retryCount is 0, which is a cycle's
     * first attempt.
     */
    private void reportStart() {
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> map = new HashMap();
        map.put("name", "start");
        EventReporter.reportEventWithAttribute("DBTOnlineConfig2", map, 1);
    }

    /**
     * Binds the context and queue to the singleton and restores cacheCode from preferences, so the
     * first map built by start can carry cache_code. Calling it again replaces the context and
     * queue and keeps all other state.
     */
    public static OnlineConfigManager init(Context context, RequestQueue queue) {
        instance = getInstance();
        instance.requestQueue = queue;
        instance.context = context;
        instance.loadCachedHash();

        instance.requestQueue.setThreadPriority(ThreadPriorityEnum.SLIGHT_HIGH);

        return instance;
    }

    /**
     * Returns 0000 or -1. The server clock, zone text and abValueMap are stored before code is
     * checked, so they take effect even when code reports failure. On code 0000, a paramValueMap
     * with resultCache set to same reuses the cached JSON. Any other map is saved and applied only
     * after downloadOss succeeds. Any parse error, including a missing code or a missing
     * paramValueMap, yields -1.
     */
    private String parseResponse(Context ctx, String json) {
        String STATUS_RESULT_SUCC = "0000";
        String STATUS_RESULT_FAIL = "-1";
        String status;
        try {
            // Malformed text makes the parser throw, and a non-object makes getAsJsonObject throw;
            // both end in the catch below with -1.
            JsonObject jo = new JsonParser().parse(json).getAsJsonObject();
            //解析code
            JsonElement codeElement = jo.get("code");

            //解析服务器时间戳
            JsonElement serverTimestampElement = jo.get("unixTimeStamp");
            // Saving the clock also records the current elapsedRealtime, which getServerTime
            // measures elapsed time from.
            if (serverTimestampElement != null) {
                saveServerTime(serverTimestampElement.getAsLong());
            }

            //解析服务器时间显示
            JsonElement serverTimeZoneElement = jo.get("zoneTime");
            if (serverTimeZoneElement != null) {
                saveTimeZone(serverTimeZoneElement.getAsString());
            }

            //解析服务器abMap上报回调事件
            JsonElement abMapElement = jo.get("abValueMap");
            // Each abValueMap replaces callbackCache with a new map and rebuilds eventNames, which
            // drops pending payloads and retry counters from the previous map. A nested object
            // value makes getAsString throw, and that fails the whole parse.
            if (abMapElement != null) {
                LogUtils.d("COM-NewOnlineParams", "解析到abValueMap");
                JsonObject object = abMapElement.getAsJsonObject();
                if (object != null) {
                    callbackCache = new ConcurrentHashMap<>();
                    eventNames.clear();
                    for (String key : object.keySet()) {
                        eventNames.add(key);
                        callbackCache.put(key, object.get(key).getAsString());
                    }
                    LogUtils.d("COM-NewOnlineParams", callbackCache.toString());
                }
            }

            // Only a primitive code equal to 0000 counts as success. Any other code skips
            // paramValueMap and returns -1.
            if (codeElement.isJsonPrimitive() && STATUS_RESULT_SUCC
                    .equals(codeElement.getAsJsonPrimitive().getAsString())) {
                // 解析paramValueMap
                JsonObject paramValueMap = (JsonObject) jo.get("paramValueMap");
                fromCache = false;
                // resultCache same means no new parameters were sent, so the cached JSON is reused
                // with _cur_req_ver updated. If the cached text is empty or is not an object, the
                // cast throws and nothing is applied, yet the status is still 0000.
                if (paramValueMap.has("resultCache") && "same".equals(paramValueMap.get("resultCache").getAsString())) {
                    fromCache = true;
                    // 如果本地缓存有数据，则取出来处理
                    SharedPreferences sharedPreferences = getPrefs(com.common.common.AppHelper.getApplication());
                    String jt = sharedPreferences.getString(cacheKey, "");
                    String jtVersion = jt;
                    try {
                        JsonObject jsonObject = (JsonObject) new JsonParser().parse(jt);
                        jsonObject.addProperty("_cur_req_ver", AppInfoHelper.getInstance().getRequestVersion(ctx));
                        jtVersion = jsonObject.toString();
                        saveString(ctx, cacheKey, jtVersion);
                        applyParams(jtVersion);
                        LogUtils.d("COM-NewOnlineParams", "请求缓存生效中，缓存参数配置 = " + jtVersion);
                    } catch (Exception e) {
                        LogUtils.d("COM-NewOnlineParams", "请求缓存生效中，本地配置合并版本号失败");
                    }
                    LogUtils.d("COM-NewOnlineParams", "请求缓存生效中，忽略下发的参数配置");
                    status = STATUS_RESULT_SUCC;
                } else {
                    // _cur_req_ver is added before the map is stored, so each saved parameter set
                    // records the request version that fetched it.
                    paramValueMap.addProperty("_cur_req_ver", AppInfoHelper.getInstance().getRequestVersion(ctx));
                    //拿到新参数后，处理OSS
                    if (downloadOss(ctx, jo)) {
                        //oss成功再保存参数
                        String jt = paramValueMap.toString();
                        // The hash is saved only after the OSS step succeeds, together with the
                        // parameter JSON written next.
                        if (jo.has("resultHashCode")) {
                            String hashCode = jo.get("resultHashCode").getAsString();
                            saveCacheCode(hashCode);
                            LogUtils.d("COM-NewOnlineParams", "保存下发的参数配置，hash = " + hashCode);
                        }
                        // The new map becomes the cache used by later resultCache same answers and
                        // by getParam after a restart; it is then applied in memory.
                        saveString(ctx, cacheKey, jt);
                        applyParams(jt);
                        LogUtils.d("COM-NewOnlineParams", "请求缓存不生效，保存下发的参数配置");
                        status = STATUS_RESULT_SUCC;
                    } else {
                        LogUtils.d("COM-NewOnlineParams", "请求OSS过程出现异常，本次请求不生效。");
                        // A failed OSS step leaves the earlier cache, hash and in-memory map
                        // unchanged, and run counts this as a failed attempt.
                        status = STATUS_RESULT_FAIL;
                    }


                }
            } else {
                status = STATUS_RESULT_FAIL;
            }

        } catch (Exception e) {
            status = STATUS_RESULT_FAIL;
            com.common.common.AppHelper.logDebug("COM-NewOnlineParams", "同步程序异常，返回数据解析异常:" + e);
        }

        return status;
    }

    /**
     * run and retry use three codes: 0 after ten failures, 1 for new parameters and 2 when the
     * cache was reused. Before onFirstFrame only the latest code is kept, so an earlier one is
     * overwritten.
     */
    private void notifyLoadState(int loadState) {
        if (!gameInited) {
            // 在lunch之前，先把通知事件缓存下来
            LogUtils.d("COM-NewOnlineParams_gameCallback", "游戏还未初始化，添加事件，code = " + loadState);
            pendingLoadState = loadState;
        } else {
            // 游戏已初始化，直接上报本次同步结果
            LogUtils.d("COM-NewOnlineParams_gameCallback", "游戏已初始化，直接上报事件，code = " + loadState);
            CallbackDispatcher.getInstance().onOnlineParamLoadState(loadState);
        }
    }

    /**
     * The unlocked first check is valid because instance is volatile; the locked second check
     * stops two threads from both constructing.
     */
    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shuts down the executor passed in, which is the one running the caller, and starts a new
     * one. The caller's current run finishes, but that executor runs nothing more.
     */
    private void restartScheduler(ScheduledExecutorService sd, Context ctx, RequestQueue rq, Map<String, Object> p, long initialDelay, long rate) {
        shutdownScheduler(sd);
        schedulePolling(ctx, rq, p, initialDelay, rate);
    }

    /**
     * Holds the parameter cache and the request hash; clock and zone values go through
     * PreferenceHelper instead.
     */
    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Sent from retry once per ten failed attempts, and only when isReportEnabled is true.
     */
    private void reportFailure() {
        if (!isReportEnabled()) {
            return;
        }
        LogUtils.d("COM-NewOnlineParams_gameCallback", "在线参数拉取失败，上报打点DBTOnlineConfig2");
        HashMap<String, Object> map = new HashMap();
        map.put("result", "failed");
        EventReporter.reportEventWithAttribute("DBTOnlineConfig2", map, 1);
    }

    /**
     * Clears both bases in memory and in storage, so getServerTime returns 0 until a later
     * response carries unixTimeStamp.
     */
    private void resetTimeBase() {
        localTimeBase = serverTimeBase = 0L;
        PreferenceHelper.getInstance().putLong(com.common.common.AppHelper.getApplication(), "DBT_ServerTimeKey", 0L);
        PreferenceHelper.getInstance().putLong(com.common.common.AppHelper.getApplication(), "DBT_DynamicServerTimeKey", 0L);
    }

    /**
     * 获取某个参数的值。
     * <br>
     * 注：同步程序第一次走通后，本地会有记录，所以部分情况下可以取出之前记录的结果
     *
     * @param paramName 参数名称
     * @return 参数值
     */
    public static String getParam(String paramName) {
        // A missing key and any exception both yield an empty string, never null.
        String ret = "";
        try {
            // The first call after process start loads the cached JSON. applyParams creates the
            // map even when the cache is empty, so later calls skip this step.
            if (null == getInstance().onlineParams) {
                SharedPreferences sharedPreferences = getPrefs(com.common.common.AppHelper.getApplication());
                String jt = sharedPreferences.getString(cacheKey, "");
                getInstance().applyParams(jt);
            }
            if (getInstance().onlineParams.containsKey(paramName))
                ret = getInstance().onlineParams.get(paramName);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Rebuilds onlineParams from a JSON object. Primitives are stored through getAsString and
     * other values as their JSON text, so {"a":1,"b":[2]} gives a = "1" and b = "[2]". Empty text
     * or {} keeps the existing entries rather than clearing them. Entries from the OSS mapper file
     * are applied afterwards, so a downloaded file's content replaces an inline value with the
     * same key.
     */
    private void applyParams(String jt) {
        if (instance.onlineParams == null) {
            instance.onlineParams = new ConcurrentHashMap<>();
        }
        if (!TextUtils.isEmpty(jt) && !"{}".equals(jt)) {
            try {
                //不为空，插入原始数据
                JsonObject jo = (JsonObject) new JsonParser().parse(jt);
                // The map is cleared only after the parse succeeds; unparseable text goes to the
                // catch, which clears it as well.
                OnlineConfigManager.getInstance().onlineParams.clear();
                for (String key : jo.keySet()) {
                    String value = "";
                    JsonElement ele = jo.get(key);
                    if (ele != null && ele.isJsonPrimitive()) {
                        value = ele.getAsString();
                    } else if (ele != null) {
                        value = ele.toString();
                    }
                    if (value == null || key == null)
                        continue;
                    getInstance().onlineParams.put(key, value);
                }
                // The filter is updated from the inline value, which is null when the key is
                // absent. An OSS file for the same key updates it again below.
                NdsEventFilter.getInstance().update(jo.get("nds_event_filter"));
            } catch (Exception e) {
                //如果转换出错，一般是不应该出现的，清空缓存
                OnlineConfigManager.getInstance().onlineParams.clear();
            }
        }
        //如果配置文件存在,解析参数
        if (fileExists(com.common.common.AppHelper.getApplication(), "RCFOSSConfigMapper")) {
            // The mapper file maps each parameter key to the local file name that downloadOss
            // wrote, and it is read again on every apply.
            final String map = readFile(com.common.common.AppHelper.getApplication(), "RCFOSSConfigMapper");
            try {
                if (!TextUtils.isEmpty(map)) {
                    LogUtils.d("COM-NewOnlineParams", "OSS配置文件内容 = " + map);
                }
                JsonObject jo = (JsonObject) new JsonParser().parse(map);
                for (String key : jo.keySet()) {
                    // A missing content file makes readFile return an empty string, and that empty
                    // string is still stored for the key.
                    String fileName = jo.get(key).getAsString();
                    String content = readFile(com.common.common.AppHelper.getApplication(), fileName);
                    getInstance().onlineParams.put(key, content);
                    if ("nds_event_filter".equals(key)) {
                        // The file content is wrapped as a primitive, so the filter receives it in
                        // the same form as an inline string value.
                        NdsEventFilter.getInstance().update(new JsonPrimitive(content));
                    }
                }
            } catch (Exception e) {
                LogUtils.d("COM-NewOnlineParams", "解析OSS配置文件出现异常");
            }
        }

    }

    /**
     * apply() writes to disk asynchronously but updates the in-memory preferences at once, so
     * later getString calls see the new value immediately.
     */
    private void saveString(Context ctx, String name, String value) {
        SharedPreferences sharedPreferences = getPrefs(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Pairs the server time with elapsedRealtime, which wall-clock changes do not affect, and
     * persists both so getServerTime still works after a restart.
     */
    private void saveServerTime(long timeMills) {
        long realtime = SystemClock.elapsedRealtime();
        serverTimeBase = timeMills;
        localTimeBase = Long.valueOf(realtime);

        PreferenceHelper.getInstance().putLong(com.common.common.AppHelper.getApplication(), "DBT_ServerTimeKey", serverTimeBase.longValue());
        PreferenceHelper.getInstance().putLong(com.common.common.AppHelper.getApplication(), "DBT_DynamicServerTimeKey", localTimeBase.longValue());
    }

    /**
     * Gates the DBTOnlineConfig2 events; it is false when the config key is absent.
     */
    public boolean isReportEnabled() {
        return ConfigHelper.getBoolean("isReportDBTOnlineConfigSyncResult", false);
    }

    /**
     * On success the event's payload, name and retry counter are all removed, so a later
     * triggerEvent for that name does nothing until a new abValueMap brings it back.
     */
    void onCallbackResult(boolean success, String eventName) {
        if (success) {
            callbackCache.remove(eventName);
            eventNames.remove(eventName);
            callbackCache.remove(eventName + "_RETRY_COUNT");
            LogUtils.d("COM-NewOnlineParams", "【callback】" + eventName + " 上报成功，移除缓存。");
        } else {
            LogUtils.d("COM-NewOnlineParams", "【callback】" + eventName + " 10s 后重试上报。");
            retryCallback(eventName);
        }
    }

    /**
     * 获取当前的服务器时间戳，可保证系统改变时间后仍然保持计时的准确性
     *
     * @return 服务器时间戳（毫秒）；如果返回0表示无效
     */
    public long getServerTime() {
        long serverTimeBase = getServerTimeBase();
        if (serverTimeBase == 0L) {
            return 0;
        } else {
            long curTime = SystemClock.elapsedRealtime();

            long refTime = getLocalTimeBase();
            // elapsedRealtime restarts at boot, so a stored base above the current value means the
            // device has rebooted since it was saved. Both bases are then discarded and 0 is
            // returned.
            if (refTime == 0L || refTime > curTime) {
                resetTimeBase();
                return 0;
            }
            // Example: server time 1,000,000 saved at elapsedRealtime 50,000; at elapsedRealtime
            // 80,000 this returns 1,030,000.
            return serverTimeBase + curTime - refTime;
        }
    }

    /**
     * A launch count of 0 or 1 counts as a new user; buildParams sends the result as is_new.
     */
    public boolean isNewUser() {
        return LaunchCounter.getInstance().getLauncherCount() < 2;
    }

    /**
     * Registers the updateOnlineConfig2 launch task only while a network is connected; run
     * completes that task after a successful sync. It then starts a new polling cycle with the
     * default key, channel and version.
     */
    public OnlineConfigManager refresh() {
        if (com.common.common.net.NetworkChecker.isConnected(context)) {
            com.common.common.AppHelper.getInstance().registerLaunchTask("updateOnlineConfig2", false);
        }
        tracking.LaunchStepTracker.start(tracking.LaunchStepTracker.ONLINE_CONFIG);
        com.common.common.net.NetworkManager.getInstance().refresh();
        return start("", "", "");
    }

    /**
     * Builds the request map and polls at once, then every 5 s until success. Each call creates
     * another executor, and only the newest is kept in scheduler.
     */
    public OnlineConfigManager start(String appKey, String channel, String appVersion) {
        params = buildParams(context, appKey, channel, appVersion);
        schedulePolling(context, requestQueue, params, 0L, 5000L);
        return OnlineConfigManager.getInstance();
    }

    /**
     * Triggers every event named in the last abValueMap; triggerEvent skips events that are
     * already being sent or retried.
     */
    public void notifyAllEvents() {
        if (eventNames.isEmpty()) {
            return;
        }
        LogUtils.d("COM-NewOnlineParams", "【callback】" + " 通知事件上报,所有abValueMap事件");
        for (String name : eventNames) {
            triggerEvent(name);
        }
    }

    /**
     * Null is ignored, so the previous zone is kept.
     */
    void saveTimeZone(String value) {
        if (value != null) {
            timeZone = value;
            PreferenceHelper.getInstance().putString(com.common.common.AppHelper.getApplication(), "DBT_ServerTimeZoneKey", value);
        }
    }

    /**
     * Returns a copy, so callers can change it without touching onlineParams. When no map exists
     * yet, it loads from the cache first.
     */
    public HashMap<String, String> getParamsMap() {
        if (null == getInstance().onlineParams) {
            String jt = getPrefs(com.common.common.AppHelper.getApplication()).getString(cacheKey, "");
            applyParams(jt);
        }
        return new HashMap<>(instance.onlineParams);
    }

    /**
     * Posts the server-supplied payload for eventName to the callback path, encoded and signed
     * like a parameter request. A decrypted response with code 0000 counts as success. A different
     * code, unparseable JSON, a null decryption result or a network error goes to onCallbackResult
     * as failure. Nothing is sent when the event has no payload, for example after it has been
     * removed.
     */
    void sendCallback(final String eventName) {
        final String data = callbackCache.get(eventName);

        if (data == null) {
            return;
        }

        final String url = buildUrl("/DbtRemoteConfig/getParameter/callback");

        String ENCODE_DATA = CryptoUtils.encode(data);
        String sign = null;
        try {
            // If digest throws, sign stays null and String.format writes the text null into the
            // query.
            sign = CryptoUtils.digest(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String fullUrl = url + String.format(Locale.ENGLISH,
                "?ENCODE_DATA=%s&sign=%s", ENCODE_DATA, sign);
        LogUtils.d("COM-NewOnlineParams", "【callback】上报事件名称 = " + eventName + " 上报数据 = " + data + " 上报地址 = " + fullUrl);
        Request<String> request = new StringRequest(Request.Method.POST, fullUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String jsonResult = com.common.common.utils.AesUtils.decrypt(response, "AES_KEY_16_BYTES", "0000000000000000");
                LogUtils.d("COM-NewOnlineParams", "【callback】json解密成功：" + jsonResult);
                if (jsonResult != null) {
                    try {
                        JSONObject jo = new JSONObject(jsonResult);
                        String code = jo.getString("code");
                        // Only the string code 0000 means success. A response without code makes
                        // getString throw, and the catch treats that as failure.
                        if ("0000".equals(code)) {
                            onCallbackResult(true, eventName);
                        } else {
                            onCallbackResult(false, eventName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onCallbackResult(false, eventName);
                    }
                } else {
                    onCallbackResult(false, eventName);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallbackResult(false, eventName);
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        request.setTag("OnlineConfigNewCallbackThread");
        requestQueue.add(request);
    }

    /**
     * Before the first send, the RETRY_COUNT entry is set to 0 and marks the event as in progress.
     * While that entry exists, further triggers only log, so repeated triggers do not send
     * duplicates.
     */
    public void triggerEvent(final String eventName) {
        if (callbackCache != null && callbackCache.containsKey(eventName)) {
            LogUtils.d("COM-NewOnlineParams", "【callback】匹配到事件名称 = " + eventName);
            String key = eventName + "_RETRY_COUNT";
            if (!callbackCache.containsKey(key)) {
                LogUtils.d("COM-NewOnlineParams", "【callback】上报事件名称 = " + eventName);
                callbackCache.put(key, "0");
                sendCallback(eventName);
            } else {
                LogUtils.d("COM-NewOnlineParams", "匹配到事件名称 = " + eventName + " 当前重试次数 = " + callbackCache.get(key));
            }
        }
    }

    void endSync() {
        syncing = false;
    }

    /**
     * An empty stored value keeps the current cacheCode, which is null on a fresh instance.
     */
    void loadCachedHash() {
        LogUtils.d("COM-NewOnlineParams", "getCachedRequestHash begin...");
        SharedPreferences sharedPreferences = getPrefs(com.common.common.AppHelper.getApplication());
        String cachedValue = sharedPreferences.getString(requestHashKey, "");
        if (!TextUtils.isEmpty(cachedValue)) {
            LogUtils.d("COM-NewOnlineParams", "getCachedRequestHash " + cachedValue);
            cacheCode = cachedValue;
        }
    }

    /**
     * Loads the stored zone once; an empty string means none was received and is returned as null.
     */
    public String getTimeZone() {
        if (timeZone == null) {
            timeZone = PreferenceHelper.getInstance().getString(com.common.common.AppHelper.getApplication(), "DBT_ServerTimeZoneKey", "");
        }

        return TextUtils.isEmpty(timeZone) ? null : timeZone;
    }

    public String getCacheCode() {
        return cacheCode;
    }

    /**
     * Deletes from the app's private files directory, where writeFile and fileExists also work. It
     * returns false when the file is absent or cannot be removed.
     */
    boolean deleteCacheFile(Context ctx, String oldFileName) {
        return ctx.deleteFile(oldFileName);
    }

    /**
     * Delivers the load state stored before the first frame, if there is one. States that arrive
     * afterwards go straight to CallbackDispatcher through notifyLoadState.
     */
    public void onFirstFrame() {
        gameInited = true;
        if (pendingLoadState != -1) {
            // 首帧到达后立即回调，在这个回调时游戏应当已经做好接受回调的准备
            LogUtils.d("COM-NewOnlineParams_gameCallback", "首帧到达，回调结果：" + pendingLoadState);
            CallbackDispatcher.getInstance().onOnlineParamLoadState(pendingLoadState);
        }
    }

    /**
     * Downloads every file listed in ossUrlParam before the parameters are saved. Each array entry
     * names a paramValueMap key whose value is a path on the OSS host; keys missing from the map
     * are skipped. One attempt fetches all the files, there are up to 5 attempts, and each attempt
     * is reported. The mapper file is written only when an attempt succeeds. Without ossUrlParam
     * the old mapper file is deleted and the method returns true, so applyParams stops overlaying
     * file contents.
     */
    boolean downloadOss(Context ctx, JsonObject jo) {
        boolean downloadSucceed = true;
        if (jo.has("ossUrlParam")) {
            try {
                JsonArray ja = jo.getAsJsonArray("ossUrlParam");
                Map<String, String> ossUrlParamMap = new HashMap<>();
                //获取ossUrlParam中索引的真实参数
                JsonObject paramValueMap = jo.getAsJsonObject("paramValueMap");
                // Example: ossUrlParam ["x","y"] with only x present in paramValueMap gives a map
                // with x alone. An empty map still succeeds on the first attempt and writes an
                // empty mapper.
                for (JsonElement e : ja) {
                    String key = e.getAsString();
                    if (paramValueMap.has(key)) {
                        ossUrlParamMap.put(key, paramValueMap.get(key).getAsString());
                    }
                }
                LogUtils.d("COM-NewOnlineParams", "【OSS】ossUrlParamMap = " + ossUrlParamMap.toString());
                // The result stays false until an attempt completes. An earlier throw, such as one
                // from a non-array ossUrlParam, also ends in false through the outer catch.
                downloadSucceed = false;
                String oldFileContent = "";
                int retryCount = 0;
                JsonObject ossUrlParamLocalMap = new JsonObject();
                String url = "";
                // Example: if the first two attempts fail and the third succeeds, the method sends
                // fail events with counts 1 and 2, then a success event with count 3.
                while (retryCount < 5) {
                    //执行到这里说明服务器返回的数据里面带有ossUrlParam字段
                    String uuid = UUID.randomUUID().toString();
                    long startTime = System.currentTimeMillis();
                    try {
                        Iterator<String> it = ossUrlParamMap.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            String fileUrl = "https://oss.example" + ossUrlParamMap.get(key);
                            // This variable holds the digest of the file URL, which serves as the
                            // local file name. The same URL always maps to the same file, and a
                            // new download overwrites it.
                            oldFileContent = CryptoUtils.digest(fileUrl);
                            url = fileUrl;
                            //下载OSS上的参数内容写到本地文件，文件名存入ossUrlParamLocalMap
                            boolean downloadResult = downloadFile(ctx, url, oldFileContent);
                            if (!downloadResult) {
                                LogUtils.d("COM-NewOnlineParams", "【OSS】OSS文件下载失败" + url);
                                // One failed file aborts the whole attempt; files already written
                                // during it are fetched again on the next attempt.
                                throw new RuntimeException("文件下载失败");
                            }
                            // The key's entry points at the local file name. Re-adding the key in
                            // a later attempt replaces the earlier entry.
                            ossUrlParamLocalMap.add(key, new JsonPrimitive(oldFileContent));
                        }
                        int durationMs = (int) (System.currentTimeMillis() - startTime);
                        //全部下载成功，跳出重试循环
                        downloadSucceed = true;
                        reportOssEvent(true, url, uuid, retryCount + 1, durationMs);
                        break;
                    } catch (Exception e) {
                        LogUtils.d("COM-NewOnlineParams", "【OSS】下载文件内容出现异常" + url);
                    }
                    int durationMs = (int) (System.currentTimeMillis() - startTime);
                    retryCount = retryCount + 1;
                    reportOssEvent(false, url, uuid, retryCount, durationMs);
                }
                if (!downloadSucceed) {
                    LogUtils.d("COM-NewOnlineParams", "【OSS】OSS文件整体下载失败");
                    throw new RuntimeException("文件下载失败");
                }
                //下载完成，保存一份map到json文件
                writeFile(ctx, "RCFOSSConfigMapper", ossUrlParamLocalMap.toString());
                LogUtils.d("COM-NewOnlineParams", "【OSS】OSS文件 全部下载成功！");
            } catch (Exception e) {
                LogUtils.d("COM-NewOnlineParams", "【OSS】解析OSS配置出现异常");
                downloadSucceed = false;
            }
        } else {
            //服务器没有下发时，删除本地的OSS映射文件
            if (fileExists(ctx, "RCFOSSConfigMapper")) {
                LogUtils.d("COM-NewOnlineParams", "【OSS】ossLocalFileName existed, delete it");
                if (deleteCacheFile(ctx, "RCFOSSConfigMapper")) {
                    LogUtils.d("COM-NewOnlineParams", "【OSS】ossLocalFileName delete success.");
                } else {
                    LogUtils.d("COM-NewOnlineParams", "【OSS】ossLocalFileName delete fail.");
                }
            }
            LogUtils.d("COM-NewOnlineParams", "【OSS】没有找到ossUrlParam字段");
        }
        return downloadSucceed;
    }

    /**
     * Fetches a file with GET and without framework encryption, waiting up to 10 s. The body is
     * written under fileName and replaces any earlier file with that name. Timeouts and HTTP
     * errors propagate as exceptions to the attempt loop in downloadOss.
     */
    boolean downloadFile(Context ctx, String url, String fileName) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        Request<String> request = new StringRequest(Request.Method.GET, url, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.CDN.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return false;
            }
        };
        request.setTag("OnlineConfigNewThread");
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0f));
        requestQueue.add(request);
        String resultJson = future.get(10000L, TimeUnit.MILLISECONDS);
        LogUtils.d("COM-NewOnlineParams", "【OSS】下载文件内容 = " + url);
        //拿到数据后，写到文件
        if (resultJson != null) {
            writeFile(ctx, fileName, resultJson);
            return true;
        } else {
            LogUtils.d("COM-NewOnlineParams", "【OSS】下载文件内容出现异常");
            return false;
        }
    }

    void reportOssEvent(boolean success, String url, String uuid, int count, int durationMs) {
        // Skipped when the remotecfg business id is not allowed. count is the attempt number,
        // relation_id links the event to the parameter request, and _duration_ms covers every
        // download in that attempt.
        if (!EventManager.getInstance().isBizIdAllowed("remotecfg")) {
            LogUtils.d("COM-NewOnlineParams", "OSS EVENT BLOCKED");
            return;
        }
        HashMap<String, Object> extraParameters = new HashMap();
        extraParameters.put("host", url);
        extraParameters.put("bizid", "remotecfg_oss");
        extraParameters.put("uuid", uuid);
        extraParameters.put("count", count);
        extraParameters.put("relation_id", lastRequestUuid);
        extraParameters.put("request_status", success ? "success" : "fail");
        extraParameters.put("_duration_ms", durationMs);
        EventManager.getInstance().sendStatistic(extraParameters);
    }

    /**
     * Set after a successful sync and never cleared in this class, so isResultSent stays true
     * afterwards.
     */
    public void markResultSent() {
        resultSent = true;
    }

    /**
     * Empty hashes are ignored. Besides persisting the hash, it writes it into params, the same
     * map object SyncTask sends, so the next request carries the new cache_code without rebuilding
     * the map. start must have set params first.
     */
    void saveCacheCode(String otherCode) {
        if (!TextUtils.isEmpty(otherCode)) {
            cacheCode = otherCode;
            //更新参数中的hashCode
            params.put("cache_code", cacheCode);
            SharedPreferences sharedPreferences = getPrefs(com.common.common.AppHelper.getApplication());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(requestHashKey, cacheCode);
            editor.apply();
        }
    }

    public boolean isResultSent() {
        return resultSent;
    }

    /**
     * Replaces the file's content in the private files directory using the platform default
     * charset. Failures are only printed and are not reported to the caller.
     */
    void writeFile(Context ctx, String fileName, String content) {
        FileOutputStream outputStream = null;
        try {
            outputStream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the same getFilesDir location that openFileOutput writes to.
     */
    boolean fileExists(Context ctx, String fileName) {
        File file = new File(ctx.getFilesDir(), fileName);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Resends up to three more times, 10 s apart on the main looper, and counts in the RETRY_COUNT
     * entry. The counter goes from 0 to 1, 2 and 3 with each failure, and a failure at 3 drops the
     * event, so at most four sends happen. If there is no counter, the event was already removed
     * and nothing happens.
     */
    void retryCallback(String eventName) {
        final String key = eventName + "_RETRY_COUNT";
        String retryStr = callbackCache.get(key);
        if (retryStr != null) {
            int retries = Integer.parseInt(retryStr);
            if (retries < 3) {
                //小于3次，10s之后再上报
                callbackCache.put(key, String.valueOf(retries + 1));
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendCallback(eventName);
                    }
                }, 10000L);
            } else {
                //超过3次，就移掉吧
                callbackCache.remove(eventName);
                eventNames.remove(eventName);
                callbackCache.remove(key);
            }
        }
    }

    /**
     * Called at the top of each SyncTask run; run's finally block calls endSync to clear the flag,
     * including after an exception.
     */
    void beginSync() {
        syncing = true;
    }

    /**
     * Joins lines without their line breaks. If the file cannot be opened, the result is an empty
     * string.
     */
    public String readFile(Context ctx, String fileName) {
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            FileInputStream fis = ctx.openFileInput(fileName);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Runs one polling cycle. Each run fetches and parses parameters; on success it restarts
     * polling with a 30 minute delay, and otherwise it counts a failure. The executor runs it as a
     * plain Runnable. retryCount belongs to this task, so after a restart the new task starts
     * counting from 0.
     */
    class SyncTask extends TimerTask {
        private RequestQueue queue;
        private ScheduledExecutorService scheduler;
        private int retryCount;
        private Context context;
        private Map<String, Object> params;

        public SyncTask(ScheduledExecutorService scheduler, Context context, RequestQueue queue, Map<String, Object> params) {
            this.context = context;
            this.scheduler = scheduler;
            this.queue = queue;
            this.params = params;
        }

        /**
         * Failures 1 to 9 only increase the count, and the next run comes 5 s later. The tenth
         * failure reports state 0 and a failure event, then hands over to a new executor whose
         * first run comes 1,800,000 ms (30 minutes) later.
         */
        private void retry() {
            ++retryCount;
            com.common.common.AppHelper.logDebug("COM-NewOnlineParams", "同步失败，重试runCount:" + retryCount + "--当前时间:" + System.currentTimeMillis());
            if (retryCount >= 10) {
                com.common.common.AppHelper.logDebug("COM-NewOnlineParams", "同步失败，重复" + retryCount + "次，然后间隔1800000毫秒在开始同步");
                notifyLoadState(0);

                reportFailure();

                retryCount = 0;
                restartScheduler(this.scheduler, this.context, this.queue, this.params, 1800000L, 5000L);// 故障重试
            }
        }

        /**
         * Called whenever parseResponse returns -1, not only for empty JSON, and counts as one
         * failure, the same as a network error.
         */
        private void retryOnEmptyJson() {
            com.common.common.AppHelper.logDebug("COM-NewOnlineParams", "json解析数据为空，准备重试");
            retry();
        }

        /**
         * Network-level failures (an interrupted wait, an execution error or a timeout) restore
         * the default baseUrl before the failure is counted.
         */
        private void handleError(Exception e) {
            if (e != null) {
                com.common.common.AppHelper.logDebug("COM-NewOnlineParams", "同步失败，err:" + e.getMessage());
            }
            baseUrl = "https://remotecfg.example:8608";
            retry();
        }

        @Override
        public void run() {
            beginSync();
            try {
                if (0 == retryCount) {
                    reportStart();
                }
                String json = fetchOnlineParams(this.context, this.queue, this.params);

                String retFlag = parseResponse(this.context, json);

                // On success the method reports the result, notifies state 1 or 2, finishes launch
                // tracking and the launch task, then moves polling to a new executor whose first
                // run is 30 minutes away.
                if ("0000".equals(retFlag)) {
                    reportSuccess(retryCount);
                    notifyLoadState(fromCache ? 2 : 1);

                    tracking.LaunchStepTracker.finish(tracking.LaunchStepTracker.ONLINE_CONFIG);
                    com.common.common.AppHelper.logDebug("COM-NewOnlineParams", "同步成功,30分钟后再次同步,数据=" + json);
                    retryCount = 0;
                    com.common.common.AppHelper.getInstance().completeLaunchTask("updateOnlineConfig2", false);
                    restartScheduler(this.scheduler, this.context, this.queue, this.params, 1800000L, 5000L);
                    //标记在线参数已经拿到
                    markResultSent();
                    LogUtils.d("COM-NewOnlineParams", "通知在线参数已经拿到, 结果 " + isResultSent());
                } else {
                    retryOnEmptyJson();
                }
            } catch (InterruptedException e) {
                handleError(e);
                // Sets the interrupt flag again, because catching InterruptedException cleared it,
                // so the executor thread still sees the interrupt.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                handleError(e);
            } catch (TimeoutException e) {
                handleError(e);
            } catch (Exception e) {
                com.common.common.AppHelper.logDebug("COM-NewOnlineParams", "同步程序异常，err:" + e);
                // Any other exception shuts this executor down and schedules no new one, so
                // polling stops until start or refresh runs again.
                shutdownScheduler(this.scheduler);
            } finally {
                endSync();
            }
        }
    }
}
