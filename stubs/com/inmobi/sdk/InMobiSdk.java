// Stand-in for the InMobi SDK (com.inmobi.sdk.InMobiSdk): init (answered on the main thread, an error when the
// account id is empty), the age flag, the bidding token, and the fetch/load answers a test sets per placement (bid in
// InMobi's unit, 1/1000 of a dollar; or a load error).
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class InMobiSdk {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Long, Double> BIDS = new HashMap<>();
    private static final Map<Long, String> ERRORS = new HashMap<>();
    private static String token = "";

    /**
     * consentObject is ignored here, while the SDK reads GDPR consent from it.
     */
    public static void init(Context context, final String accountId, JSONObject consentObject, final SdkInitializationListener listener) {
        MAIN.post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(TextUtils.isEmpty(accountId) ? new Error("account id empty") : null);
            }
        });
    }

    /**
     * Has no effect here, unlike the SDK.
     */
    public static void setIsAgeRestricted(boolean restricted) {
    }

    public static String getToken(Map<String, String> extras, String keywords) {
        return token;
    }

    /** Test hook: the bidding token getToken hands out. */
    public static void setToken(String value) {
        token = value;
    }

    /** Test hook: the bid a placement's fetches carry. */
    public static void setBid(long placementId, double bid) {
        BIDS.put(placementId, bid);
    }

    /** Test hook: a placement's fetches and loads fail with this message; null clears it. */
    public static void setLoadError(long placementId, String message) {
        if (message == null) {
            ERRORS.remove(placementId);
        } else {
            ERRORS.put(placementId, message);
        }
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static double bid(long placementId) {
        Double bid = BIDS.get(placementId);
        return bid == null ? 0 : bid;
    }

    public static String loadError(long placementId) {
        return ERRORS.get(placementId);
    }
}
