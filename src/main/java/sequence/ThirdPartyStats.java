/*
 * A lazily created singleton whose instance method and two static hooks all have empty bodies, so
 * every call returns without effect.
 */
package sequence;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.concurrent.ExecutorService;

/**
 * Ordered-event statistics platform; like EventReporter2 it has no backend here, so its calls do
 * nothing.
 */
public class ThirdPartyStats {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile ThirdPartyStats instance;

    private ThirdPartyStats() {
    }

    public static ThirdPartyStats getInstance() {
        if (instance == null) {
            synchronized (ThirdPartyStats.class) {
                if (instance == null) {
                    instance = new ThirdPartyStats();
                }
            }
        }
        return instance;
    }

    public static void init(Context context, RequestQueue requestQueue, ExecutorService executorService) {
    }

    public void onBackground() {
    }

    public static void onOrderedEvent(String levelId, String duration) {
    }
}
