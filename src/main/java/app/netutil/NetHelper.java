/*
 * Sends encrypted form requests through the shared Volley queue and maps replies to a callback.
 * sendRequest serializes the params map to JSON and transforms it with jniCall("3"). It posts the
 * result as ENCODE_DATA, then AES-decrypts the reply and parses it with Gson into the given type.
 * A parsed result whose code is "0" or "0000" goes to onSuccess. Every other outcome goes to
 * onFailed with the reply's own code and message, or with "-100". sendForData is the POST form of
 * this flow for DataOut replies.
 */
package app.netutil;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppHelper;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.utils.AesUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PriceFormatUtils;
import com.common.pay.NetResultBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import app.announcement.ResultCallback;
import response.DataOut;

public class NetHelper {
	private static String TAG = "NetHelper";
	static void logMessage(String message) {
		logToUtils(message);
	}
	/**
	 * Queues the request and returns at once. The callback runs later, when Volley delivers the
	 * response or an error. Type must match T, because the parsed object is used as T without a
	 * check.
	 */
	public static <T extends NetResultBean> void sendRequest(final Map<String, Object> params,
			final String url, final int method, final Type type, final ResultCallback<T> callback) {
		
		logToUtils("请求地址: " + url
				+ ", 请求参数：" + params);
		VolleySingleton.getInstance(AppHelper.getApplication()).getRequestQueue()
				.add(new StringRequest(method, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						logMessage(" 出参response:" + response);
						// An empty body is reported as "-100". A body that failed UTF-8 decoding
						// arrives here as null, so it takes this branch too.
						if (!TextUtils.isEmpty(response)) {
							String responseContent;
							try {
								// Decrypts with a fixed key and IV. A body that is not valid
								// ciphertext throws and falls to the catch, which reports "-100".
								responseContent = AesUtils.decrypt(response, "AES_KEY_PLACEHOLDER", "0000000000000000");
								logMessage(" 解密后response:" + responseContent);
								T t = new Gson().fromJson(responseContent, type);
								// Two codes count as success, "0" and "0000". For example, a reply
								// with code "1001" goes to onFailed("1001", msg) instead.
								if (null != t
										&& (TextUtils.equals("0", t.getCode()) || TextUtils
										.equals("0000", t.getCode()))) {
									callback.onSuccess(t);
								} else {
									if (t != null) {
										callback.onFailed(t.getCode(), t.getMsg());
									} else {
										// Gson returns null for an empty decrypted string, and
										// that case gets the generic failure code.
										callback.onFailed("-100", "request net fail!");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								callback.onFailed("-100", "request net fail!");
							}
						} else {
							callback.onFailed("-100", "request net fail!");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logMessage("upload cloud archive fail...>" + error.getMessage());
						// Covers transport-level failures such as a timeout or an HTTP error
						// status. The caller sees the same "-100" as for a bad body.
						callback.onFailed("-100", "request net fail!");
					}
				}) {

					@Override
					public String getBizName() {
						return HostConstants.PAY.getBizName();
					}

					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// The caller's map is never sent directly. Only its transformed JSON
						// travels, as the single ENCODE_DATA field.
						Map<String, String> finalMap = new HashMap<String, String>();

						Gson gson = new Gson();
						String jsonForm = gson.toJson(params);
						finalMap.put(
								"ENCODE_DATA",
								PriceFormatUtils.format(
										UserAppEnv.getAppEnv().jniCall("3", jsonForm)));
						return finalMap;
					}

					@Override
					protected boolean useFrameworkEncryption() {
						return true;
					}

					@Override
					protected Response<String> parseNetworkResponse(NetworkResponse response) {
						String parsed;
						try {
							// Decodes the raw bytes as UTF-8. A null result still counts as a
							// success here, and onResponse then treats it as an empty body.
							parsed = new String(response.data, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							parsed = null;
						}
						return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
					}
				});
	}

	/** Sends params to url; answer gets the reply's code and its data (its message when it has none, or on a failure). */
	public static void sendForData(Map<String, Object> params, String url, final BiConsumer<String, String> answer) {
		sendRequest(params, url, Request.Method.POST, new TypeToken<DataOut>() {
		}.getType(), new ResultCallback<DataOut>() {
			@Override
			public void onSuccess(DataOut out) {
				answer.accept(out.getCode(), out.getData() != null ? out.getData().toString() : out.getMsg());
			}

			@Override
			public void onFailed(String code, String msg) {
				answer.accept(code, msg);
			}
		});
	}

	private static void logToUtils(String msg) {
		LogUtils.log(TAG, msg);
	}
}
