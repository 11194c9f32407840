/*
 * Periodically fetches ad configuration from a remote service and applies it. `ReqRotaConfig`
 * schedules `startReqCfg` at a fixed rate. Each request merges per-request fields with the base
 * `params` map built once by `getBaseParams`. `getURL` packs them into an encrypted ENCODE_DATA
 * query value, and Volley sends the request; on error with the network up, one backup request is
 * sent. `onSuccessData` decrypts and parses the reply, stores the returned country into `params`
 * for later requests, and applies the config only when the code ends in "0" and the appId matches.
 * `onDestroy` tears down the queue and scheduler; `reSetRequestQueue` rebuilds both and restarts
 * the schedule.
 */
package com.jh.configmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.AppHelper;
import com.common.common.HostConstants;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.RegionUtils;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.LaunchCounter;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.AdIdUtils;
import com.google.gson.Gson;
import com.renronex.utils.AppUtil;
import com.renronex.utils.EcpmValueStore;
import com.renronex.utils.LogUtil;
import com.renronex.utils.AgeRestrictionUtils;
import com.renronex.utils.ErrorMsgManager;

import gson.config.bean.local.AdzConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdzConfigManager {
    /**
     * Set by the constructor and reSetRequestQueue, cleared by onDestroy; putCountryParam skips
     * its test-flag check while it is null.
     */
    private Context ctx;

    /**
     * Appended to the root URL to form the endpoint for both the primary and backup requests.
     */
    private static final String URL_CFG = "getAdzCfg.do";
    /**
     * Copied into params only inside getBaseParams, so a new value reaches requests only after
     * reSetRequestQueue rebuilds the base parameters.
     */
    public static String API_VER = "5.2";

    /**
     * Read on every createRequestCfgUrl call, so a change applies from the next request on.
     */
    public static String VERSION_ECPM = "1.0";

    // 请求超时2000ms，最多重试20次
    private static final int ReqTimeOut = 2000;
    private static final int ReqRetryMax = 20;
    private static final int ReqRetryIntercalTime = 10000;

    /**
     * Parameter names inside the encrypted payload; only key_cfgVer and key_ENCODE_DATA appear as
     * plain query names in getURL.
     */
    public static final String key_pkg = "pkg";
    public static final String key_appVer = "appVer";
    public static final String key_chnl = "chnl";
    public static final String key_devType = "devType";
    public static final String key_osVer = "osVer";
    public static final String key_sdkVer = "sdkVer";
    public static final String key_adzId = "adzId";
    public static final String key_country = "country";//地区
    public static final String key_deviceModel = "deviceModel";
    public static final String key_deviceId = "deviceId";
    public static final String key_apiVer = "apiVer";
    public static final String key_appId = "appId";
    public static final String key_installTime = "installTime";
    public static final String key_adzTag = "adzTag";
    public static final String key_newUser = "newUser";
    public static final String key_ENCODE_DATA = "ENCODE_DATA";
    public static final String key_netType = "netType";
    public static final String key_timeZone = "timeZone";
    public static final String key_cfgVer = "cfgVer";
    public static final String key_constantVer = "constantVer";
    public static final String key_interEcpm = "interEcpm";
    public static final String key_videoEcpm = "videoEcpm";
    public static final String key_versionEcpm = "versionEcpm";
    public static final String key_errorMsg = "errorMsg";

    public static final String key_memory = "memory";

    public static final String key_ump = "ump";//ump授权结果

    public static final String key_age = "agePopResult";//age授权结果
    public static final String key_brand = "brand";//品牌
    public static final String key_gaid = "gaid";//google广告id

    /**
     * Preference key holding the country returned by the server, so it survives restarts and is
     * picked up by putCountryParam.
     */
    private static final String KEY_COUNTRY = "key_country";
    private static final String KEY_FIRST_LOAD = "key_first_load";
    /**
     * Sent as the plain cfgVer query value; getURL overwrites it with the controller's cfgVer
     * whenever that is non-empty, so the last non-empty value sticks.
     */
    private String CFGVER = "0";

    private Gson gson = null;
    private ConfigChangeListener mConfigChangeListener;
    private RequestQueue requestQueue;
    /**
     * Replaced by resetSpaceTime and reSetRequestQueue and nulled by onDestroy, so code holding
     * the old reference can see a shut-down executor.
     */
    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Base parameters gathered at setup; they are merged last into every request map, so on a key
     * clash their values win. key_country is updated in place by putCountryParam.
     */
    HashMap<String, Object> params = new HashMap<String, Object>();
    /**
     * Refresh period in seconds; resetSpaceTime compares against it to skip rescheduling when the
     * value is unchanged.
     */
    private int spaceTime = 0;

    /**
     * Only gathers base parameters; no request is sent until ReqRotaConfig or startReqCfg is
     * called.
     */
    public AdzConfigManager(Context context, RequestQueue queue) {
        gson = new Gson();
        ctx = context;
        requestQueue = queue;
        getBaseParams(context);
    }

    /**
     * Values are read once here, so a changed channel, GAID or launch count is not seen until this
     * runs again from reSetRequestQueue.
     */
    private void getBaseParams(Context context) {
        // 基本参数：包名、应用版本号、渠道号、设备类型、操作系统版本、SDK版本、地区等
        params.put(key_pkg, CommonUtil.getPackageName2(context)); // 应用包名
        params.put(key_appVer, AppInfoHelper.getInstance().getAppVersion(context)); // 应用版本号
        params.put(key_chnl, ChannelHelper.getInstance().getChannel()); // 渠道号
        params.put(key_devType, 1); // 设备类型
        params.put(key_osVer, android.os.Build.VERSION.RELEASE); // 操作系统版本
        params.put(key_sdkVer, 2.19); // SDK的版本
        params.put(key_deviceModel, android.os.Build.MODEL);
        params.put(key_apiVer, API_VER);
        params.put(key_deviceId, com.common.common.utils.DevicesUtils.generateDeviceId(false));
        params.put(key_installTime, AppInfoHelper.getInstance().getInstallTime(context) / 1000);
        // The brand is lowercased so that, for example, "Samsung" is sent as "samsung"; a null
        // brand is sent as "unknown".
        if (android.os.Build.BRAND != null) {
            String brand = android.os.Build.BRAND.toLowerCase();
            params.put(key_brand, brand);
        } else {
            params.put(key_brand, "unknown");
        }
        params.put(key_timeZone, com.common.common.utils.DevicesUtils.getTimeZoneName(context));
        params.put(key_newUser, getUserLauncher());
        // Falls back to an empty string so the gaid key is always present in the payload.
        params.put(key_gaid, !TextUtils.isEmpty(AdIdUtils.getInstance().getGaid()) ? AdIdUtils.getInstance().getGaid() : "");
        // Runs last so key_country comes from the stored server value or the test-flag fallback.
        putCountryParam();
    }

    private String getBackupRootUrl() {
        return "https://adscfg.example:8600" + "/AdsCfgServ/app/";
    }

    /**
     * Returns the backup root, so the primary and fallback requests go to the same endpoint.
     */
    private String getRootUrl() {
        return getBackupRootUrl();
    }

    /**
     * The response is decrypted before parsing. Code, appId and cfgVer must all be non-empty or
     * the reply is ignored entirely.
     */
    private void onSuccessData(String response) {
        String decryptJson = AdzConfigLoader.getInstance().getDecryptConfig(response);

        AdzConfig jsonBean = null;
        // A parse failure is only logged with the decrypted text; jsonBean stays null and nothing
        // is stored or applied.
        try {
            jsonBean = gson.fromJson(decryptJson, AdzConfig.class);
        } catch (Exception e) {
            LogUtil.LogDForConfig("Exception e : " + decryptJson);
        }
        if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getCode())
                && !TextUtils.isEmpty(jsonBean.getAppId())
                && !TextUtils.isEmpty(jsonBean.getCfgVer())) {
            // Only the last character is tested; a code of "1" stores the country but skips
            // applying the config below.
            if ((jsonBean.getCode().endsWith("0") || jsonBean.getCode().endsWith("1"))
                    && !TextUtils.isEmpty(jsonBean.getCountry())) {//code为0或1 返回有国家代码数值
                LogUtil.LogDForConfig("配置请求成功 jsonBean.getCountry() : " + jsonBean.getCountry());
                // The country is persisted first, then putCountryParam refreshes params, so the
                // next request already carries it.
                PreferenceHelper.getInstance().putString(KEY_COUNTRY, jsonBean.getCountry());
                putCountryParam();
            }
            if (jsonBean.getCode().endsWith("0")) {//code为0时才处理返回的配置数据
                // If the server's appId differs, needFixAppId adopts it and sends a new request
                // instead of applying this config.
                if (!needFixAppId(jsonBean.getAppId())) {
                    // The listener fires only when modifyNetConfig reports a change.
                    if (AdzConfigLoader.getInstance().modifyNetConfig(com.common.common.AppHelper.getApplication(), decryptJson)) {
                        if (mConfigChangeListener != null) {
                            mConfigChangeListener.onConfigChange();
                        }
                    }
                }
            }
        }

    }

    /**
     * Registers the "DAUNetConfig" launch task, which a successful primary response completes. The
     * initial delay of 0 sends the first request at once. A spaceTime of zero or less makes
     * scheduleAtFixedRate throw IllegalArgumentException.
     */
    public void ReqRotaConfig() {
        ConfigRefreshTask refreshTask = new ConfigRefreshTask();
        com.common.common.AppHelper.getLaunchTaskManager().registerLaunchTask("DAUNetConfig", false);
        EcpmValueStore.getInstance().setUpdateTimeCount(false);

        spaceTime = com.jh.sdk.AdsSdkController.getInstance().getConfigRateSpaceTime();
        scheduler.scheduleAtFixedRate(refreshTask, 0, spaceTime, TimeUnit.SECONDS);
    }

    /**
     * Runs on the scheduler thread. startReqCfg only enqueues into Volley, so the scheduler does
     * not wait on the network.
     */
    class ConfigRefreshTask implements Runnable {

        public void run() {
            startReqCfg();
        }

    }

    /**
     * Ecpm update counters are reset before every request, including the retry triggered by
     * needFixAppId.
     */
    public void startReqCfg() {
        EcpmValueStore.getInstance().resetEcpmUpdateTimesAndReportNewEvent();
        Response.Listener<String> mResponseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Called on every successful primary response, not only the first.
                com.common.common.AppHelper.getLaunchTaskManager().completeLaunchTask("DAUNetConfig", false);
                onSuccessData(response);
            }
        };

        Response.ErrorListener mErrLisener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.LogDForConfig("配置请求失败：" + error);
                // The backup is tried only when the network is reported available. Its own errors
                // are ignored, so at most one fallback follows each failed request.
                if (com.common.common.net.NetworkUtils.getInstance().isNetworkAvailable(ctx)) {
                    startReqBackupCfg();//因为无返回错误码，所以要包含所有错误
                }
            }
        };
        //参数封装
        String getUrl = getURL(getRootUrl() + URL_CFG, createRequestCfgUrl());

        LogUtil.LogDByDebug("startReqRotaConfig url : " + getUrl);
        LogUtil.LogDByDebug("startReqRotaConfig mParamsHashMap.get(key_country) : " + params.get(key_country));

        Request mreq = new StringRequest(getUrl, mResponseListener, mErrLisener) {

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            public String getBizName() {
                return HostConstants.ADSCFG.getBizName();
            }
        };

        // DefaultRetryPolicy takes a backoff multiplier as its third argument; 0 keeps every
        // retry at the 2000 ms timeout, up to 20 retries.
        mreq.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax, 0f));
        // After onDestroy the queue is null and the request is dropped without notice.
        if (requestQueue != null)
            requestQueue.add(mreq);
    }

    /**
     * Same request as the primary, but success does not complete the launch task and failure is
     * silent.
     */
    private void startReqBackupCfg() {
        String getUrl = getURL(getBackupRootUrl() + URL_CFG, createRequestCfgUrl());
        Request mreq = new StringRequest(getUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onSuccessData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            public String getBizName() {
                return HostConstants.ADSCFG.getBizName();
            }
        };
        mreq.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut,
                ReqRetryMax, 0f));
        if (requestQueue != null)
            requestQueue.add(mreq);
    }

    /**
     * Per-request values are added first and params is merged last. Age mapping: stored "1" sends
     * 0, "2" sends 1, and any other value omits agePopResult.
     */
    private HashMap<String, Object> createRequestCfgUrl() {
        //使用hashmap封装参数，不需要考虑属性的顺序
        HashMap<String, Object> mParamsHashMap = new HashMap<String, Object>();
        mParamsHashMap.put(key_appId, com.jh.sdk.AdsSdkController.getInstance().appId);
        mParamsHashMap.put(key_adzTag, getAdzTagJson());

        mParamsHashMap.put(key_netType, getConnectionType());
        mParamsHashMap.put(key_errorMsg, ErrorMsgManager.getInstance().getErrorMsgJson());
        // Stored ecpm values for types 1 and 4 are sent under interEcpm and videoEcpm
        // respectively.
        mParamsHashMap.put(key_interEcpm, EcpmValueStore.getInstance().getSpEcpmValue(1));
        mParamsHashMap.put(key_videoEcpm, EcpmValueStore.getInstance().getSpEcpmValue(4));
        mParamsHashMap.put(key_versionEcpm, VERSION_ECPM);

        // Memory stays 0 when no application instance is available.
        long memorySize = 0;
        if (com.common.common.AppHelper.getApplication() != null) {
            memorySize = AppUtil.getDevMemory();
        }
        mParamsHashMap.put(key_memory, memorySize);//手机RAM
        mParamsHashMap.put(key_ump, AppUtil.getUmpResult());//ump授权结果

        String ageValue = AgeRestrictionUtils.getAgeValue();
        if (TextUtils.equals(ageValue, "1")) {
            mParamsHashMap.put(key_age, 0);
        } else if (TextUtils.equals(ageValue, "2")) {
            mParamsHashMap.put(key_age, 1);
        }

        mParamsHashMap.putAll(params);
        return mParamsHashMap;
    }

    /**
     * Returns 0 for no network or an unmatched type, 1 for Wi-Fi, and 5, 4, 3 or 2 from the mobile
     * subtype. For example, LTE while roaming matches no branch and yields 0.
     */
    private int getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) com.common.common.AppHelper.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        int netWorkType = 0;
        if (networkInfo == null) {
            return 0;
        }
        // Types other than Wi-Fi and mobile, such as Ethernet, keep the initial 0.
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netWorkType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int networkType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) AppHelper.getApplication().getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (networkType == TelephonyManager.NETWORK_TYPE_NR) {
                // 5G
                netWorkType = 5;
            } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE
                    && !telephonyManager.isNetworkRoaming()) {
                // 4G
                netWorkType = 4;
            } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS
                    || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming()) {
                // 3G
                netWorkType = 3;
            } else if (networkType == TelephonyManager.NETWORK_TYPE_EDGE
                    || networkType == TelephonyManager.NETWORK_TYPE_GPRS
                    || networkType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming()) {
                // 2G
                netWorkType = 2;
            } else {
                netWorkType = 0;
            }
        }

        return netWorkType;
    }

    /**
     * Builds urlStart?cfgVer=V&ENCODE_DATA=E, where E encrypts "k=v&k=v…" in HashMap iteration
     * order. String values are URL-encoded before encryption, others use their string form:
     * {appId:"a b", devType:1} gives "appId=a+b&devType=1" in some order. A null or empty map
     * returns null.
     */
    public String getURL(String urlStart, HashMap<String, Object> mParamsHashMap) {
        String url = null;
        if (!TextUtils.isEmpty(com.jh.sdk.AdsSdkController.getInstance().cfgVer)) {
            CFGVER = com.jh.sdk.AdsSdkController.getInstance().cfgVer;
        }
        final StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(urlStart);

        if (mParamsHashMap != null && !mParamsHashMap.isEmpty()) {
            StringBuilder tmpBuilder = new StringBuilder();
            urlBuilder.append("?");
            urlBuilder.append(key_cfgVer);
            urlBuilder.append("=");
            urlBuilder.append(CFGVER);
            urlBuilder.append("&");
            urlBuilder.append(key_ENCODE_DATA);
            urlBuilder.append("=");

            Iterator<Map.Entry<String, Object>> iterator = mParamsHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                //对中文进行编码
                if (next.getValue() instanceof String) {
                    tmpBuilder.append(next.getKey());
                    tmpBuilder.append('=');
                    tmpBuilder.append(urlEncode((String) next.getValue()));
                } else {
                    tmpBuilder.append(next.getKey());
                    tmpBuilder.append('=');
                    tmpBuilder.append(next.getValue());
                }
                // The URL is assembled only after the last entry, when no separator is needed.
                if (iterator.hasNext()) {
                    tmpBuilder.append('&');
                } else {
                    //对key_ENCODE_DATA值进行加密
                    url = urlBuilder.toString() + CryptoUtils.encrypt(tmpBuilder.toString());
                }
            }
        }
        return url;
    }

    /**
     * A null input becomes an empty string; if UTF-8 were unsupported, the raw string would be
     * returned.
     */
    private String urlEncode(String str) {
        try {
            if (str == null) {
                return "";
            }
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return str;
    }

    /**
     * shutdownNow interrupts any running refresh. After this call, startReqCfg builds requests but
     * never enqueues them.
     */
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        ctx = null;

    }

    /**
     * Order matters: onDestroy clears the old queue and scheduler. A new Volley queue replaces the
     * injected one, params are rebuilt, and a fresh scheduler must exist before ReqRotaConfig
     * schedules on it, which sends a request immediately.
     */
    public void reSetRequestQueue(Context context) {
        onDestroy();
        ctx = context;
        requestQueue = Volley.newRequestQueue(context);
        getBaseParams(context);
        scheduler = Executors.newScheduledThreadPool(1);
        ReqRotaConfig();
    }

    public interface ConfigChangeListener {
        public void onConfigChange();
    }

    /**
     * @param listener：监听配置更新变化并回调
     */
    public void setConfigChangeListener(ConfigChangeListener listener) {
        this.mConfigChangeListener = listener;
    }

    /**
     * Does nothing if the controller's period is unchanged. Otherwise it swaps in a new scheduler
     * whose first run waits a full period: switching from 60 to 120 sends the next request 120
     * seconds after this call.
     */
    public void resetSpaceTime() {
        int newSpaceTime = com.jh.sdk.AdsSdkController.getInstance().getConfigRateSpaceTime();
        if (newSpaceTime == spaceTime) {
            return;
        }
        spaceTime = newSpaceTime;

        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }

        scheduler = Executors.newScheduledThreadPool(1);
        ConfigRefreshTask refreshTask = new ConfigRefreshTask();

        scheduler.scheduleAtFixedRate(refreshTask, spaceTime, spaceTime, TimeUnit.SECONDS);
    }

    /**
     * Sends 1 only when the launch count is exactly 1, otherwise 0.
     */
    private int getUserLauncher() {
        long launcherNum = LaunchCounter.getInstance().getLauncherCount();
        if (launcherNum == 1)
            return 1;
        else
            return 0;
    }

    /**
     * Returns an empty string when the controller's adzTag is null or Gson throws while
     * serializing it.
     */
    private String getAdzTagJson() {
        String adzTagJson = "";
        if (com.jh.sdk.AdsSdkController.getInstance().adzTag != null) {
            try {
                adzTagJson = gson.toJson(com.jh.sdk.AdsSdkController.getInstance().adzTag);
            } catch (Exception e) {
                adzTagJson = "";
            }
        }
        return adzTagJson;
    }

    /**
     * On a mismatch it stores the server's appId, resets the ecpm update count and starts a new
     * request, so the caller must not apply the current response.
     */
    private boolean needFixAppId(String appId) {
        if (!TextUtils.equals(com.jh.sdk.AdsSdkController.getInstance().appId, appId)) {
            com.jh.sdk.AdsSdkController.getInstance().appId = appId;
            EcpmValueStore.getInstance().setUpdateTimeCount(false);
            startReqCfg();
            return true;
        }
        return false;
    }

    /**
     * Stored "CN" with the no-CN test flag on becomes "US". With nothing stored, the flag on plus
     * a restricted region gives "US", otherwise "". Any other stored value is sent unchanged.
     */
    private void putCountryParam() {
        String countryCode = PreferenceHelper.getInstance().getString(KEY_COUNTRY, null);
        if (TextUtils.isEmpty(countryCode)) {
            if (ctx != null && com.renronex.utils.AdsTestUtils.getInstance().getAdNoCN(ctx) && RegionUtils.isRestricted()) {
                countryCode = "US";
            } else {
                countryCode = "";
            }
            params.put(key_country, countryCode);//地区
        } else {
            if (ctx != null && com.renronex.utils.AdsTestUtils.getInstance().getAdNoCN(ctx) && countryCode.equalsIgnoreCase("CN")) {
                countryCode = "US";
            }
            params.put(key_country, countryCode);//地区
        }
    }

}
