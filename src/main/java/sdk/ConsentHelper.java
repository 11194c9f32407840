package sdk;

import android.app.Activity;
import android.content.Intent;

import com.common.common.utils.LogUtils;
import com.common.route.privacy.GDPRProvider;

import router.ServiceLocator;

/**
 * The consent state as the game screen sees it (the UMP consent itself is asked for on the welcome
 * screen): logged when the screen starts and resumes.
 */
public class ConsentHelper {

    private static final String TAG = "COM-ConsentHelper";
    /**
     * The last screen passed to init stays referenced here until the next init.
     */
    private static Activity activity;

    private static GDPRProvider provider() {
        return ServiceLocator.getInstance().getProvider(GDPRProvider.class);
    }

    public static void init(Activity act) {
        // Stored first because onResume needs it; logs the state once at start.
        activity = act;
        onResume();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult " + requestCode);
    }

    public static void onResume() {
        GDPRProvider p = provider();
        // Logs nothing until init has run and a provider is registered.
        if (p != null && activity != null) {
            LogUtils.d(TAG, "eea: " + p.isEea(activity) + ", consent: " + p.getUserConsent(activity));
        }
    }
}
