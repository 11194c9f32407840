// Stand-in for the modified Volley HTTP library (com.android.volley, AAR-only and changed by the
// product): a small working replacement doing HTTP with java.net on worker threads and delivering
// results on the main looper. Only the members the project calls.
package com.android.volley;

import android.util.Log;

import java.util.Locale;

public class VolleyLog {

    public static void wtf(String format, Object... args) {
        Log.wtf("Volley", String.format(Locale.US, format, args));
    }
}
