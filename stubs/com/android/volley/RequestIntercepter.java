// Stand-in for the modified Volley HTTP library (com.android.volley, AAR-only and changed by the
// product): a small working replacement doing HTTP with java.net on worker threads and delivering
// results on the main looper. Only the members the project calls.
// The modified library reports each monitored request's life cycle to this one listener.
package com.android.volley;

public interface RequestIntercepter {
    /** true: the request is monitored and its start/end are reported below. */
    boolean isRequestOnIntercept(String url, String tag);

    /** detail: the request's UUID, the same in its start and end reports. */
    void networkOnStart(String url, String tag, String detail);

    void networkOnSuccess(String url, String tag, int costMs, String detail);

    void networkOnFail(String url, String tag, String error, int costMs, String detail);

    void networkOnTimeoutFail(String url, String tag, String error, int costMs, String detail);

    void networkOnCodeFail(String url, String tag, String status, String error, int costMs, String detail);

    /** false: requests fail at once with a "network unreachable" error. */
    boolean isNetworkReachable();
}
