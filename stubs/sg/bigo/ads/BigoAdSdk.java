// Stand-in for the Bigo Ads SDK (sg.bigo.ads): SDK init and the load answers. Loads are answered on the main thread:
// an ad (with the bid price the test set for its slot, in Bigo's unit, 1/1000 of a dollar), or the error the test set.
// It keeps the resumed activity, over which a splash shows (the real SDK opens its own screen).
package sg.bigo.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {

    public interface InitListener {
        void onInitialized();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Double> PRICES = new HashMap<>();
    private static final Map<String, String> ERRORS = new HashMap<>();
    private static boolean initialized;
    private static Activity resumed;

    public static void initialize(Context context, AdConfig config, final InitListener listener) {
        if (context instanceof Activity) {
            resumed = (Activity) context;
        }
        if (!initialized && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity activity) { resumed = activity; }
                public void onActivityPaused(Activity activity) { if (resumed == activity) resumed = null; }
                public void onActivityCreated(Activity activity, Bundle state) { }
                public void onActivityStarted(Activity activity) { }
                public void onActivityStopped(Activity activity) { }
                public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
                public void onActivityDestroyed(Activity activity) { }
            });
        }
        MAIN.post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Test hook: the bid price a slot's next ads carry. */
    public static void setBidPrice(String slotId, double price) {
        PRICES.put(slotId, price);
    }

    /** Test hook: a slot's loads fail with this message; null clears it. */
    public static void setLoadError(String slotId, String message) {
        if (message == null) {
            ERRORS.remove(slotId);
        } else {
            ERRORS.put(slotId, message);
        }
    }

    /** The activity in front, or null. */
    public static Activity resumedActivity() {
        return resumed;
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static String loadError(String slotId) {
        return ERRORS.get(slotId);
    }

    public static double bidPrice(String slotId) {
        Double price = PRICES.get(slotId);
        return price == null ? 0 : price;
    }
}
