/*
 * Sends text or image content to a remote check service and returns the decrypted reply string to
 * a callback. checkThirdSensitiveInfo validates input and builds the parameters.
 * postSensitiveRequest encrypts them into ENCODE_DATA, posts them on the shared Volley queue, and
 * decrypts the reply. Early exits answer synchronously: a canned reply when offline, and "{}" for
 * empty input or an unknown type. Network replies arrive asynchronously.
 */
package app.sensitive;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppHelper;
import com.common.common.AppType;
import com.common.common.ConfigHelper;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.AesUtils;
import com.common.common.utils.AppKeyManager;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PriceFormatUtils;
import com.common.common.utils.ResultCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SensitiveWordProviderImpl implements SensitiveWordProvider {

	/**
	 * Filled in lazily on the first non-empty check as "1" or "0", from the BANHAO_PROJECT config
	 * flag. It is then reused for every later call on this instance.
	 */
	private String lexicon;

	private void logSensitive(String msg) {
		LogUtils.log("Sensitive-online", msg);
	}

	@Override
	public void init() {

	}

	/**
	 * A canned success reply with levelFlag false. The caller gets this instead of a real check
	 * when there is no network.
	 */
	private String getMockResponse() {
		return "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"levelFlag\":false,\"requestId\":\"\"}}\n";
	}

	@Override
	public void checkThirdSensitiveInfo(int type, String checkInfo, String scene, final ResultCallback<String> resultCallback) {
		// The network test comes before the empty-input test. Offline callers get the mock reply
		// even for empty text.
		if (!NetworkUtils.getInstance().isNetworkAvailable(AppHelper.getApplication())) {
			resultCallback.onResult(getMockResponse());
			return;
		}
		logSensitive("三方敏感词检测: type = " + type + " ,checkInfo = " + checkInfo + " ,scene = " + scene);
		if (TextUtils.isEmpty(checkInfo)) {
			logSensitive("文本为空");
			resultCallback.onResult("{}");
			return;
		}
		if (TextUtils.isEmpty(lexicon)) {
			boolean isBanHaoProject = ConfigHelper.getBoolean("BANHAO_PROJECT", false);
			logSensitive("三方敏感词检测: isBanHaoProject = " + isBanHaoProject);
			lexicon = isBanHaoProject ? "1" : "0";
		}
		// The params are dbtId, lexicon and an optional scene, plus exactly one content field
		// added below for the chosen type.
		Map<String, String> params = new HashMap<>(5);
		params.put("dbtId", getDbtId());
		params.put("lexicon", lexicon);
		if (!TextUtils.isEmpty(scene)) {
			params.put("scene", scene);
		}
		// Type 1 sends the content as "text" and type 2 as "img", each to its own endpoint path.
		// Any other value answers "{}" without a request.
		if (type == 1) {//文本检测
			params.put("text", checkInfo);
			postSensitiveRequest("/sensitive/v1/text/check", params, resultCallback);
		} else if (type == 2) {//图片检测
			params.put("img", checkInfo);
			postSensitiveRequest("/sensitive/v1/image/check", params, resultCallback);
		} else {
			logSensitive("type 错误");
			resultCallback.onResult("{}");
		}
	}

	private void postSensitiveRequest(String url, Map<String, String> params, final ResultCallback<String> callback) {
		logSensitive("getSensitiveWordByUrl：" + "https://sensitive-words.example:8632" + url);
		RequestQueue queue = VolleySingleton.getInstance(AppHelper.getApplication()).getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://sensitive-words.example:8632" + url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						// If decryption throws, response keeps the raw body, so the callback
						// receives undecrypted text.
						response = AesUtils.decrypt(response, "SENSITIVE_AES_KEY_PLACEHOLDER", "0000000000000000");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				logSensitive("通过接口获取敏感词：" + response);
				callback.onResult(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				logSensitive("获取敏感词接口失败...>" + error);
				// Only a non-null error produces the "{}" answer. With a null error the callback
				// receives nothing.
				if (error != null) {
					error.printStackTrace();
					callback.onResult("{}");
				}
			}
		}) {
			@Override
			public boolean isUseApiSix() {
				return true;
			}

			@Override
			public String getBizName() {
				return HostConstants.SENSITIVEWORDSERV.getBizName();
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Gson gson = new Gson();
				String jsonForm = gson.toJson(params);
				logSensitive("加密前：" + jsonForm);
				Map<String, String> finalMap = new HashMap<>();
				// apiVer travels in plain form next to the encoded payload.
				finalMap.put("apiVer", "2.2");
				finalMap.put("ENCODE_DATA", PriceFormatUtils.format(UserAppEnv.getAppEnv().jniCall("3", jsonForm)));
				// The logged value comes from a second jniCall on the same JSON, separate from the
				// one placed in the map.
				logSensitive("加密：" + PriceFormatUtils.format(UserAppEnv.getAppEnv().jniCall("3", jsonForm)));
				return finalMap;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String parsed;
				try {
					parsed = new String(response.data, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// A null body passes through onResponse's empty check untouched and reaches
					// the callback as null.
					parsed = null;
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			protected boolean useFrameworkEncryption() {
				return true;
			}
		};
		// The tag lets the queue find or cancel every request this class adds.
		stringRequest.setTag("SensitiverWordThread");
		queue.add(stringRequest);
	}

	/**
	 * SDK-type apps read the key through the application context. All other apps read it from the
	 * AppKeyManager singleton.
	 */
	private String getDbtId() {
		String dbtId = "";
		if (AppType.SDK.equals(AppHelper.getAppId())) {
			dbtId = AppKeyManager.readAppKey(AppHelper.getApplication());
		} else {
			dbtId = AppKeyManager.getInstance().getAppKey();
		}
		return dbtId;
	}
}
