// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer Android SDK, an AAR; no AppsFlyer server here).
// It keeps what the app sends (dev key, ids, consent, settings, the session and every logged event)
// so that the run and the tests can see it. As the SDK does, a started SDK answers logEvent with
// onSuccess; before start, or while it waits for the customer user id, events are kept and answered
// when the session starts. The AppsFlyer UID is made once, the SDK's way (install time and a random
// number), and kept in the app's preferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {

    /** One event as the app logged it. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;
        /** True once the SDK has sent it (session started and not waiting for the customer id). */
        public boolean sent;
        final AppsFlyerRequestListener listener;

        Event(String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
            this.name = name;
            this.values = values == null ? null : new HashMap<>(values);
            this.listener = listener;
        }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<Event> events = new ArrayList<>();

    private String devKey;
    private String customerUserId;
    private boolean waitForCustomerUserId;
    private boolean started;
    private int sessions;
    private AppsFlyerConsent consentData;
    private boolean tcfDataCollection;
    private String uninstallToken;
    private String hostPrefix;
    private String hostName;
    private AFLogger.LogLevel logLevel = AFLogger.LogLevel.NONE;
    private boolean debugLog;
    private boolean collectImei = true;
    private boolean collectAndroidId = true;
    private boolean collectOaid;
    private String imeiData;
    private String androidIdData;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized AppsFlyerLib init(String key, Object conversionDataListener, Context context) {
        devKey = key;
        return this;
    }

    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        List<Event> release;
        synchronized (this) {
            if (key != null) {
                devKey = key;
            }
            started = true;
            release = startSessionLocked();
        }
        if (listener != null) {
            if (devKey == null || devKey.isEmpty()) {
                listener.onError(41, "No dev key");
            } else {
                listener.onSuccess();
            }
        }
        answer(release);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("AF_INSTALLATION", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        Event event = new Event(eventName, eventValues, listener);
        boolean sendNow;
        synchronized (this) {
            events.add(event);
            sendNow = canSendLocked();
            event.sent = sendNow;
        }
        if (sendNow && listener != null) {
            listener.onSuccess();
        }
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        List<Event> release;
        synchronized (this) {
            customerUserId = id;
            waitForCustomerUserId = false;
            release = started ? startSessionLocked() : Collections.<Event>emptyList();
        }
        answer(release);
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public synchronized void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public synchronized void setConsentData(AppsFlyerConsent consent) {
        consentData = consent;
    }

    public synchronized void enableTCFDataCollection(boolean enable) {
        tcfDataCollection = enable;
    }

    public synchronized void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    public synchronized void setHost(String prefix, String host) {
        hostPrefix = prefix;
        hostName = host;
    }

    public synchronized void setLogLevel(AFLogger.LogLevel level) {
        logLevel = level;
    }

    public synchronized void setDebugLog(boolean enable) {
        debugLog = enable;
    }

    public synchronized void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public synchronized void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public synchronized void setCollectOaid(boolean collect) {
        collectOaid = collect;
    }

    public synchronized void setImeiData(String imei) {
        imeiData = imei;
    }

    public synchronized void setAndroidIdData(String androidId) {
        androidIdData = androidId;
    }

    private boolean canSendLocked() {
        return started && !waitForCustomerUserId;
    }

    /** Counts a session when it may be sent and marks the held events sent; returns them to answer. */
    private List<Event> startSessionLocked() {
        List<Event> release = new ArrayList<>();
        if (!canSendLocked()) {
            return release;
        }
        sessions++;
        for (Event event : events) {
            if (!event.sent) {
                event.sent = true;
                release.add(event);
            }
        }
        return release;
    }

    private static void answer(List<Event> release) {
        for (Event event : release) {
            if (event.listener != null) {
                event.listener.onSuccess();
            }
        }
    }

    // What the app sent, for the run's log and the tests.

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized String getDevKey() {
        return devKey;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized String getUninstallToken() {
        // Only kept in this stub; the AppsFlyer SDK sends this token to its servers for uninstall
        // measurement.
        return uninstallToken;
    }
}
