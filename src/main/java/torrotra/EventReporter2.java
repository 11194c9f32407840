/*
 * Keeps a lazily created singleton and a static initialized flag that initialize sets.
 * CommonStatisticHelper reads that flag before reporting retention, and it sends its time-level
 * event through trackEventWithParam.
 */
package torrotra;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.concurrent.ExecutorService;

/**
 * 封装统计请求
 */

public class EventReporter2 {


    /**
     * volatile, so getInstance's double-checked locking never hands out a partly built instance.
     */
    private static volatile EventReporter2 instance;

    private EventReporter2() {
    }


    public static void trackIntEvent(String key, int value) {
    }

    public static void trackLongEvent(String key, long value) {
    }

    public static void trackFullEvent(String eventType, String params, int intValue, long longValue) {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void trackEventWithValue(String params, String value, int intValue) {
    }

    public static void trackEvent(String params) {
    }

    public static void trackEventWithParam(String params, String otherParam) {
    }


    private static boolean initialized;


    public void release() {
    }

    public void attachContext(Context context) {
    }

    /**
     * The context, queue and executor are not kept. The call only makes sure the instance exists
     * and sets the flag, and repeated calls return the same instance.
     */
    public static EventReporter2 initialize(Context context, RequestQueue requestQueue, ExecutorService ignoredExecutor) {
        instance = getInstance();
        initialized = true;
        return instance;
    }

    public static EventReporter2 getInstance() {
        if (instance == null) {
            synchronized (EventReporter2.class) {
                if (instance == null) {
                    instance = new EventReporter2();
                }
            }
        }
        return instance;
    }

}
