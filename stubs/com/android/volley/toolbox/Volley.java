// Stand-in for the modified Volley HTTP library (com.android.volley, AAR-only and changed by the
// product): a small working replacement doing HTTP with java.net on worker threads and delivering
// results on the main looper. Only the members the project calls.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.RequestStatusRecord;

public class Volley {
    /**
     * Context unused and no disk cache, unlike Volley.
     */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue();
        queue.start();
        return queue;
    }

    /** The most recent finished request's outcome, or null before any. */
    public static RequestStatusRecord.RecentStatus getRecentRequestInfo() {
        return RequestStatusRecord.getRecent();
    }
}
