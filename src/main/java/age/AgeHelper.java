package age;

import android.app.Activity;

import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import router.ServiceLocator;

/**
 * The age gate as the age provider handles it. Without a provider no dialog is shown: showAge
 * completes at once with the unset age "0", and the age reads as "0".
 */
public class AgeHelper {

    /**
     * Looked up on every call, so a provider registered later is picked up.
     */
    private static AgeProvider provider() {
        return ServiceLocator.getInstance().getProvider(AgeProvider.class);
    }

    public static void showAge(Activity activity, String ageControl, ShowAgeCallBack callBack) {
        AgeProvider provider = provider();
        if (provider == null) {
            // Without a provider the callback runs at once, before showAge returns.
            callBack.ageFinish("0", false);
            return;
        }
        provider.showAge(activity, ageControl, callBack);
    }

    public static void setAgeOptionListener(AgeOptionListener listener) {
        AgeProvider provider = provider();
        // Without a provider the listener is dropped and not kept for a later one.
        if (provider != null) {
            provider.setAgeOptionListener(listener);
        }
    }

    public static String getAgeValue() {
        AgeProvider provider = provider();
        if (provider == null) {
            return "0";
        }
        return provider.getAgeValue();
    }
}
