/*
 * Sends encrypted form POSTs through Volley and turns the replies into typed results. postRequest
 * serializes the request bean with Gson and encodes the JSON into an ENCODE_DATA parameter,
 * optionally alongside one extra key/value. It wraps that map in an EncryptedStringRequest and
 * adds it to the queue. The success listener AES-decrypts the body, parses it into the caller's
 * type and maps the result code to onSuccess or onFailed, while transport errors become NET_ERR.
 */
package app.announcement;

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
import com.common.common.HostConstants;
import com.common.pay.NetResultBean;
import com.common.common.utils.AesUtils;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.LogUtils;
import com.common.pay.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class NetUtil {
    private static String TAG = "NetUtil";

private static String concat(String prefix, String suffix) {
    return prefix + suffix;
}

    /**
     * Looked up from VolleySingleton with the application context on every call.
     */
    private static RequestQueue requestQueue() {
        return VolleySingleton.getInstance(AppHelper.getApplication()).getRequestQueue();
    }


    private static void log(String msg) {
        LogUtils.logDebug("COM-AnnouncementProvider", NetUtil.TAG + "-" + msg);
    }

    /**
     * A string request that carries a prebuilt parameter map. DefaultRetryPolicy(10000, 0, 1.0F)
     * gives a 10 s timeout and zero retries, so a timed-out call fails once without being resent.
     */
    public static class EncryptedStringRequest extends StringRequest {

        private HashMap<String, String> params = null;

        public EncryptedStringRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
        }

        @Override
        public String getBizName() {
            return HostConstants.ANNOUNCEMENT.getBizName();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Falls back to the base parameters only when no map was given; buildParams never
            // returns null, so requests built here always send their own map.
            return params != null ? params : super.getParams();
        }

        @Override
        protected boolean useFrameworkEncryption() {
            return true;
        }
    }

    /**
     * Turns the bean into JSON with Gson and passes that text on to encryptParams, which wraps it.
     */
    private static HashMap<String, String> buildParams(boolean needsSubstitution, Object networkBean, String extraValue, String extraKey) {
        String json = new Gson().toJson(networkBean);
        log("getParams---str:" + json);
        if (needsSubstitution) {
            if (json.contains("&")) throw new IllegalArgumentException("请求测试不能包含&字符");
            StringBuffer stringBuffer = new StringBuffer();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> paramsMap = new Gson().fromJson(json, type);
            for (Object key : paramsMap.keySet()) {
                stringBuffer.append(key).append("=").append(paramsMap.get(key)).append("&");
            }
            json = stringBuffer.toString();
            if (!json.isEmpty() && json.endsWith("&")) {
                json = json.substring(0, json.length() - 1);
            }
        }
        log("入参json：" + json);
        return encryptParams(json, extraValue, extraKey);
    }

    /**
     * Builds the request, queues it and returns at once; resultCallback fires later from the
     * Volley listeners, and type must describe T.
     */
    public static <T extends NetResultBean> void postRequest(Object networkBean, String rootAddress, String path, Type type, String extraValue, String extraKey, ResultCallback<T> resultCallback) {
        enqueue(createRequest(networkBean, rootAddress, path, Request.Method.POST, type, extraValue, extraKey, resultCallback));
    }

    private static <T extends NetResultBean> Response.Listener<String> createSuccessListener(final Type type, final ResultCallback<T> resultCallback, final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logInfo(" 出参response:" + response);
                // The body is decrypted before parsing; an empty or null decryption result falls
                // through to SERVER_ERR.
                String parsed=AesUtils.decrypt(response,"PLACEHOLDER_KEY_","0000000000000000");
                logInfo(" 出参url：" + url);
                logInfo(" 出参json：" + parsed);
                // Without a callback the reply is only logged and never parsed.
                if (resultCallback != null) {
                    if (!TextUtils.isEmpty(parsed)) {
                        T result;
                        try {
                            // Malformed JSON is reported as SERVER_ERR instead of throwing out of
                            // the listener.
                            result = new Gson().fromJson(parsed, type);
                        } catch (JsonSyntaxException e) {
                            resultCallback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                            return;
                        }
                        // "200", "0" and "0000" all count as success. Any other code goes to
                        // onFailed with the server's message, so code "500" gives onFailed("500",
                        // msg).
                        if (result != null && ("200".equals(result.getCode()) || "0".equals(result.getCode()) || "0000".equals(result.getCode()))) {
                            resultCallback.onSuccess(result);
                        } else if (result != null) {
                            resultCallback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            resultCallback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        resultCallback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }


    /**
     * The extra pair is added only when both key and value are non-empty. ENCODE_DATA is put
     * afterwards, so an extra key named ENCODE_DATA would be overwritten by the encoded input.
     */
    private static HashMap<String, String> encryptParams(String input, String extraValue, String extraKey) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(extraValue) && !TextUtils.isEmpty(extraKey)) {
            hashMap.put(extraKey, extraValue);
        }
        hashMap.put("ENCODE_DATA", CryptoUtils.encode(input));
        log("加密后：" + hashMap.toString());
        return hashMap;
    }

    /**
     * Any Volley error, including a timeout, maps to NET_ERR. The callback runs before logging,
     * and logging is skipped when the error is null.
     */
    private static <T extends NetResultBean> Response.ErrorListener createErrorListener(final ResultCallback<T> resultCallback, final String baseUrl) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (resultCallback != null) {
                    resultCallback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    String errorStr = "请求错误url：" + baseUrl;
                    logInfo(errorStr);
                    errorStr = "请求错误：" + error.toString();
                    logInfo(errorStr);
                }
            }
        };
    }

    /**
     * The URL is rootAddress and path joined with no separator, so path has to begin with '/'.
     * Parameters are always built with substitution off, so the raw JSON is what gets encoded.
     */
    private static <T extends NetResultBean> EncryptedStringRequest createRequest(Object networkBean, String rootAddress, String path, int method, Type type, String extraValue, String extraKey, ResultCallback<T> resultCallback) {
        return new EncryptedStringRequest(method, concat(rootAddress, path),
                buildParams(false, networkBean, extraValue, extraKey),
                createSuccessListener(type, resultCallback, concat(rootAddress, path)),
                createErrorListener(resultCallback, concat(rootAddress, path))
        );
    }




    private static void enqueue(EncryptedStringRequest request) {
        requestQueue().add(request);
    }

    static void logInfo(String msg) {
        log(msg);
    }
}
