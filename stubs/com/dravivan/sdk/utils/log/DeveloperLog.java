// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.utils.log): developer log.
package com.dravivan.sdk.utils.log;

import android.util.Log;

public class DeveloperLog {
    public static void LogD(String msg) {
        Log.d("DravivanSdk", msg);
    }
}
