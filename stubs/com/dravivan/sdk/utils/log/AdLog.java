// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.utils.log): ad log.
package com.dravivan.sdk.utils.log;

import android.util.Log;

public class AdLog {

    private static final AdLog SINGLETON = new AdLog();

    public static AdLog getSingleton() {
        return SINGLETON;
    }

    public void LogD(String msg) {
        Log.d("DravivanAd", msg);
    }
}
