// Stand-in for the modified Volley HTTP library (com.android.volley, AAR-only and changed by the
// product): a small working replacement doing HTTP with java.net on worker threads and delivering
// results on the main looper. Only the members the project calls.
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

public class VolleySingleton {

    private static volatile VolleySingleton instance;
    private static volatile RequestIntercepter intercepter;
    private static String apiAppId;
    private static String apiKey;
    private static String apiPublicKey;

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static VolleySingleton getInstance(Context context) {
        if (instance == null) {
            synchronized (VolleySingleton.class) {
                if (instance == null) {
                    instance = new VolleySingleton(context);
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public static void registerIntercepter(RequestIntercepter i) {
        intercepter = i;
    }

    static RequestIntercepter getIntercepter() {
        return intercepter;
    }

    /** The API gateway credentials (app id, key, public key) for requests that use the framework encryption. */
    public static void initEncryptionData(String appId, String key, String publicKey) {
        apiAppId = appId;
        apiKey = key;
        apiPublicKey = publicKey;
    }
}
