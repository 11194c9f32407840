// Stand-in for the modified Volley HTTP library (com.android.volley, AAR-only and changed by the
// product): a small working replacement doing HTTP with java.net on worker threads and delivering
// results on the main looper. Only the members the project calls.
package com.android.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        super("HTTP " + (response == null ? "?" : response.statusCode));
        networkResponse = response;
    }
}
