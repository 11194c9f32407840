/*
 * Builds and queues pay-module HTTP requests on one shared Volley queue, encrypting outgoing data
 * and decrypting, parsing and dispatching responses to a NetCallback2. Each public entry method
 * picks a builder, which turns the parameters into an ENCODE_DATA value (form field or query
 * string), wraps it in ParamRequest, HeaderRequest or an anonymous StringRequest, and attaches
 * listeners from createSuccessListener and createErrorListener. The success listener decrypts the
 * body, parses it with Gson into the caller's responseType, and calls onSuccess only for result
 * codes "0" or "0000"; network errors become NET_ERR. PayConfig.enableGateway sets the timeout and
 * decides whether HeaderRequest adds the x-dbt-* headers.
 */
package com.common.pay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppHelper;
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.utils.AesUtils;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PriceFormatUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import netconfig.PayConfig;

public class NetRequests {

    /**
     * Tag for all log lines written by this class; it is public and non-final, so other code can
     * change it at runtime.
     */
    public static String logTag = "PayModule-Net";

    private static void logMessage(String message) {
        LogUtils.log(logTag, message);
    }

    /**
     * Plain concatenation with no separator handling: host "a/" and path "b" give "a/b", but host
     * "a" and path "b" give "ab", so the slash must come from the caller.
     */
    private static String joinUrl(String base, String path) {
        return base + path;
    }

    /**
     * The three enqueue helpers differ only in parameter type; each adds to the same
     * application-wide queue returned by getRequestQueue2.
     */
    private static void enqueueHeaderRequest(HeaderRequest request) {
        getRequestQueue2().add(request);
    }

    private static void enqueueStringRequest(StringRequest request) {
        getRequestQueue2().add(request);
    }

    private static void enqueueParamRequest(ParamRequest request) {
        getRequestQueue2().add(request);
    }

    /**
     * Sends an HTTP GET whose only data is the ENCODE_DATA query parameter built from requestBody,
     * so nothing goes in the request body.
     */
    public static <T extends NetResultBean> void postStringRequest(
            Map<String, String> requestBody, String host, String path, 
            Type responseType, NetCallback2<T> callback) {
        enqueueStringRequest(buildStringRequest(
                requestBody, host, path, Request.Method.GET, responseType, callback));
    }

    /**
     * POSTs param as form fields (pver plus ENCODE_DATA) through a ParamRequest, which adds no
     * gateway headers and does not turn on framework encryption.
     */
    public static <T extends NetResultBean> void sendParams(
            Object param, String host, String path, Type responseType, NetCallback2<T> callback) {
        enqueueParamRequest(buildRequest(
                param, host, path, Request.Method.POST, responseType, callback));
    }

    /**
     * Like postEncryptedParams but with a caller-chosen version field: paramValue is stored under
     * the key paramKey next to ENCODE_DATA in place of the fixed pver=2.1.
     */
    public static <T extends NetResultBean> void postWithHeaderParams(
            Object param, String host, String path,
            Type responseType, String paramValue, String paramKey, NetCallback2<T> callback) {
        enqueueHeaderRequest(buildHeaderRequest(param, host, path,
                Request.Method.POST, responseType, paramValue, paramKey, callback));
    }

    /**
     * Same form body as sendParams (pver=2.1 plus ENCODE_DATA from the flattened key=value
     * string), but sent as a HeaderRequest, so it gets framework encryption and, with the gateway
     * on, the x-dbt-* headers.
     */
    public static <T extends NetResultBean> void postEncryptedParams(
            Object param, String host, String path, Type responseType,
            NetCallback2<T> callback) {
        enqueueHeaderRequest(buildJsonRequest(
                param, host, path, Request.Method.POST, responseType, callback));
    }

    /**
     * Encodes the map's JSON directly, without the key=value flattening or the & check, and sends
     * only ENCODE_DATA with no version field.
     */
    public static <T extends NetResultBean> void sendEncryptedMap(
            Map<String, Object> param, String host, String path, Type responseType,
            NetCallback2<T> callback) {
        enqueueHeaderRequest(buildEncryptedMapRequest(
                param, host, path, Request.Method.POST, responseType, callback));
    }

    /**
     * Form-posting request whose body comes from a map computed before construction; unlike
     * HeaderRequest it overrides neither useFrameworkEncryption nor getHeaders.
     */
    public static class ParamRequest extends StringRequest {
        private HashMap<String, String> params;

        public ParamRequest(int method, String requestUrl, HashMap<String, String> params,
                Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, requestUrl, listener, errorListener);
            this.params = params;
            // Timeout is 30 s with the gateway enabled and 10 s otherwise; zero retries means a
            // timed-out call fails on the first attempt and goes to the error listener, so the 1.0
            // backoff multiplier has no effect.
            setRetryPolicy(new DefaultRetryPolicy(
                    PayConfig.enableGateway ? 30000 : 10000,
                    0,
                    1.0F));
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // A null map falls back to the parent's parameters; whatever is returned here is what
            // Volley form-encodes into the POST body.
            return params != null ? params : super.getParams();
        }
    }

    /**
     * Same body handling and timeout rule as ParamRequest, plus framework encryption and, when the
     * gateway is enabled, extra identifying headers.
     */
    public static class HeaderRequest extends StringRequest {
        private HashMap<String, String> params;

        public HeaderRequest(int method, String requestUrl, HashMap<String, String> params,
                Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, requestUrl, listener, errorListener);
            this.params = params;
            setRetryPolicy(new DefaultRetryPolicy(
                    PayConfig.enableGateway ? 30000 : 10000,
                    0,
                    1.0F));
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        @Override
        protected boolean useFrameworkEncryption() {
            return true;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params != null ? params : super.getParams();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Headers are added to the map from the parent and that same map is returned, so
            // headers the parent supplies are kept.
            Map<String, String> headers = super.getHeaders();
            if (PayConfig.enableGateway) {
                // Apps whose id equals AppType.SDK send the value from AppKeyManager.getDbtId as
                // x-dbt-dbtid; every other app sends its app key.
                String channel = AppType.SDK.equals(AppHelper.getAppId()) 
                        ? AppKeyManager.getDbtId(AppHelper.getApplication()) 
                        : AppHelper.getAppKey();
                // These values are read each time headers are built, so a change in app state
                // shows up on the next request.
                String appVer = AppHelper.getAppVersion(AppHelper.getApplication());
                String deviceId = DevicesUtils.generateDeviceId(false);
                String pkg = AppHelper.getApplication().getPackageName();
                String payChnl = PayManagerCom.getInstance().getPayChannel("");
                
                headers.put("x-dbt-appVer", appVer);
                headers.put("x-dbt-dbtid", channel);
                headers.put("x-dbt-deviceId", deviceId);
                headers.put("x-dbt-pkg", pkg);
                headers.put("x-dbt-payChnl", payChnl);
            }
            return headers;
        }
    }

    /**
     * Looked up on every call from the VolleySingleton bound to the application context, so every
     * request in this class shares one queue.
     */
    private static RequestQueue getRequestQueue2() {
        return VolleySingleton.getInstance(AppHelper.getApplication()).getRequestQueue();
    }

    /**
     * Returns a two-entry map: versionKey mapped to version, and ENCODE_DATA mapped to the
     * native-encoded string after PriceFormatUtils.encode; the finished map is logged.
     */
    private static HashMap<String, String> encodeParams(String jsonStr, String version, String versionKey) {
        HashMap<String, String> result = new HashMap<>();
        result.put(versionKey, version);
        String encoded = UserAppEnv.getAppEnv().jniCall("3", jsonStr);
        result.put("ENCODE_DATA", PriceFormatUtils.encode(encoded));
        logMessage("加密后：" + result.toString());
        return result;
    }

    /**
     * Fixed version pair: the resulting map holds pver=2.1 next to ENCODE_DATA.
     */
    private static HashMap<String, String> buildParams(Object param) {
        return buildParamMap(true, param, "2.1", "pver");
    }

    /**
     * Both callers pass isEncrypt true, so the flattening branch always runs; with false the raw
     * JSON would be encoded as it is.
     */
    private static HashMap<String, String> buildParamMap(boolean isEncrypt, Object param,
            String version, String versionKey) {
        String jsonStr = new Gson().toJson(param);
        logMessage("getParams---str:" + jsonStr);
        
        if (isEncrypt) {
            // The check runs on the whole JSON before flattening because & is the pair separator
            // in the key=value form, where a value such as "a&b" would read as two pairs; the
            // IllegalArgumentException is thrown on the calling thread before anything is queued.
            if (jsonStr.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            
            StringBuffer buffer = new StringBuffer();
            Type mapType = new TypeToken<Map<String, String>>() {}.getType();
            Map<String, String> paramMap = new Gson().fromJson(jsonStr, mapType);
            
            // Example: a param serializing to {"a":"1","b":"2"} gives "a=1&b=2&", and the trailing
            // & is cut below to "a=1&b=2"; pairs follow the map's iteration order and values are
            // not escaped.
            for (String key : paramMap.keySet()) {
                buffer.append(key).append("=").append(paramMap.get(key)).append("&");
            }
            
            jsonStr = buffer.toString();
            // An empty map leaves an empty string, which passes through unchanged and is still
            // encoded and sent.
            if (!jsonStr.isEmpty() && jsonStr.endsWith("&")) {
                jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            }
        }
        
        logMessage("入参json：" + jsonStr);
        return encodeParams(jsonStr, version, versionKey);
    }

    /**
     * Package-visible so other classes in the pay package can log under the same tag.
     */
    static void logNet(String message) {
        logMessage(message);
    }

    private static <T extends NetResultBean> com.android.volley.Response.ErrorListener createErrorListener(
            final NetCallback2<T> callback, final String requestUrl) {
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A non-null callback gets only the generic NET_ERR code and message; the
                // VolleyError detail is written to the log and never passed on.
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                
                if (error != null) {
                    logNet("请求错误url：" + requestUrl);
                    logNet("请求错误：" + error.getMessage());
                }
            }
        };
    }

    private static <T extends NetResultBean> StringRequest buildStringRequest(
            final Map<String, String> requestBody, String host, String path, final int method,
            final Type responseType, NetCallback2<T> callback) {
        // Unlike the other builders this puts the encoded data in the URL as ENCODE_DATA=..., and
        // the request built here has no body and no gateway headers.
        String url = host + path;
        String jsonStr = new Gson().toJson(requestBody);
        String encodedParams = "ENCODE_DATA=" + 
                PriceFormatUtils.encode(UserAppEnv.getAppEnv().jniCall("3", jsonStr));
        final String requestUrl = url + "?" + encodedParams;
        
        // The log line holds both the plain JSON and the full request URL.
        LogUtils.log(logTag, "params = " + jsonStr + ",requestUrl = " + requestUrl);
        
        StringRequest request = new StringRequest(
                method, 
                requestUrl, 
                createSuccessListener(responseType, callback, requestUrl),
                createErrorListener(callback, requestUrl)) {
            
            @Override
            public String getBizName() {
                return HostConstants.PAY.getBizName();
            }
            
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        
        // Same timeout rule as ParamRequest and HeaderRequest: 30 s or 10 s depending on the
        // gateway flag, with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                PayConfig.enableGateway ? 30000 : 10000, 0, 1.0f));
        return request;
    }

    private static <T extends NetResultBean> Response.Listener<String> createSuccessListener(
            final Type responseType, final NetCallback2<T> callback, final String requestUrl) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logNet(" 出参response:" + response);
                // The body is decrypted with the fixed key and IV before any check, even when
                // callback is null, so the decrypted text always reaches the log.
                String decrypted = AesUtils.decrypt(response,
                        "YOUR_16_BYTE_KEY", "0000000000000000");
                logNet(" 出参url：" + requestUrl);
                logNet(" 出参json：" + decrypted);
                
                // With no callback the response is only logged.
                if (callback == null) {
                    return;
                }
                
                // An empty decryption result is reported as SERVER_ERR instead of being handed to
                // Gson.
                if (TextUtils.isEmpty(decrypted)) {
                    callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    return;
                }
                
                T result;
                try {
                    // Gson builds whatever responseType describes and the result is assigned to T
                    // unchecked, so responseType must match the callback's type parameter or a
                    // ClassCastException is raised when the callback receives it.
                    result = new Gson().fromJson(decrypted, responseType);
                } catch (JsonSyntaxException e) {
                    callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    return;
                }
                // Success needs a code of exactly "0" or "0000"; any other code, null included, is
                // forwarded with the server's own message, so a parsed code "1001" reaches
                // onFailed("1001", msg).
                if (result != null && ("0".equals(result.getCode()) || "0000".equals(result.getCode()))) {
                    callback.onSuccess(result);
                } else if (result != null) {
                    callback.onFailed(result.getCode(), result.getMsg());
                } else {
                    callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                }
            }
        };
    }

    /**
     * The parameters are encrypted here, while the request is being built, so bad input throws on
     * the calling thread instead of inside the queue.
     */
    private static <T extends NetResultBean> ParamRequest buildRequest(
            Object param, String host, String path, int method, Type responseType,
            NetCallback2<T> callback) {
        String url = joinUrl(host, path);
        return new ParamRequest(
                method, 
                url, 
                buildParams(param),
                createSuccessListener(responseType, callback, url),
                createErrorListener(callback, url));
    }

    /**
     * version and versionKey come from postWithHeaderParams's paramValue and paramKey, in that
     * order.
     */
    private static <T extends NetResultBean> HeaderRequest buildHeaderRequest(
            Object param, String host, String path, int method, Type responseType,
            String version, String versionKey, NetCallback2<T> callback) {
        String url = joinUrl(host, path);
        return new HeaderRequest(
                method, 
                url, 
                buildParamMap(true, param, version, versionKey),
                createSuccessListener(responseType, callback, url),
                createErrorListener(callback, url));
    }

    /**
     * Same as buildRequest except that it produces a HeaderRequest.
     */
    private static <T extends NetResultBean> HeaderRequest buildJsonRequest(
            Object param, String host, String path, int method, Type responseType,
            NetCallback2<T> callback) {
        String url = joinUrl(host, path);
        return new HeaderRequest(
                method, 
                url, 
                buildParams(param),
                createSuccessListener(responseType, callback, url),
                createErrorListener(callback, url));
    }

    private static <T extends NetResultBean> HeaderRequest buildEncryptedMapRequest(
            Map<String, Object> params, String host, String path, int method,
            Type responseType, NetCallback2<T> callback) {
        String url = joinUrl(host, path);
        // The map is serialized and encoded whole, so nested values and & characters go through
        // without the check buildParamMap applies.
        String jsonStr = new Gson().toJson(params);
        String encoded = PriceFormatUtils.encode(UserAppEnv.getAppEnv().jniCall("3", jsonStr));
        
        LogUtils.log(logTag, "params = " + jsonStr);
        
        // Only ENCODE_DATA is sent; there is no version key.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ENCODE_DATA", encoded);
        
        return new HeaderRequest(
                method, 
                url, 
                paramMap,
                createSuccessListener(responseType, callback, url),
                createErrorListener(callback, url));
    }
}
