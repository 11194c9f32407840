// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.ad.utils): the SDK's own init report (logged here).
package com.dravivan.sdk.ad.utils;

import android.util.Log;

public class AdsUtil {
    public static void reportInitEventWithAdapter(int eventId, String mediation, String appKey, String extra) {
        Log.d("DravivanSdk", "init event " + eventId + " via " + mediation + " appKey " + appKey + " " + extra);
    }
}
