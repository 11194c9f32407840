/*
 * Fetches the caller's area information from a fixed host with one Volley request and passes the
 * raw response text, or the error's text, to a RequestCallback, with no parsing or caching.
 */
package app.init;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppHelper;
import com.common.common.HostConstants;
import com.common.common.utils.LogUtils;

/**
 * Description: IP位置信息获取器
 * 通过网络请求获取用户IP地理位置信息
 */
public class IpLocationFetcher {
    private static volatile IpLocationFetcher instance;
    private IpLocationFetcher() {
    }
    public static String TAG = "COM-IpLocationUtil";

    /**
     * Double-checked like ProviderHook, so two threads racing here share one instance.
     */
    public static IpLocationFetcher getInstance() {
        if (instance == null) {
            synchronized (IpLocationFetcher.class) {
                if (instance == null) {
                    instance = new IpLocationFetcher();
                }
            }
        }
        return instance;
    }

    /**
     * Receives either the response body unparsed or the VolleyError's toString text.
     */
    public interface RequestCallback {
        void onFail(String error);
        void onSuccess(String result);
    }

    public void fetchLocation(RequestCallback callback) {
        final String host = "https://api.service.example:8612";
        LogUtils.log(TAG, "host" + host);
        // The format=json query asks for a JSON body, yet it reaches onSuccess as a plain string.
        String url = host +  "/dbt/getMyArea.do?format=json";
        // This constructor, taking only a URL and listeners, makes a GET request; Volley delivers
        // both listeners on the main thread by default.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 处理返回值
                LogUtils.log(TAG, "response" + response);
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 处理错误
                callback.onFail(error.toString());
            }
        }){
            // The request subclass takes its business name from HostConstants.DADS and returns
            // true from useFrameworkEncryption for this request.
            @Override
            public String getBizName() {
                return HostConstants.DADS.getBizName();
            }
            @Override
            protected boolean useFrameworkEncryption(){
                return true;
            }
        };

        // 将StringRequest对象添加到RequestQueue队列中
        VolleySingleton.getInstance(AppHelper.getApplication()).getRequestQueue().add(stringRequest);
    }
}
