package sdk;

import com.common.common.AppHelper;
import com.common.route.gaid.GaidProvider;

import router.ServiceLocator;

/**
 * Starts the GAID read of the GAID provider off the main thread (the advertising-id call blocks).
 */
public class AdMobSdkManager {
    public static void initGaid() {
        final GaidProvider provider = ServiceLocator.getInstance().getProvider(GaidProvider.class);
        // Without a provider no GAID is read.
        if (provider == null) return;
        // Runs on the shared executor so the blocking call stays off the main thread.
        AppHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                provider.initGaid();
            }
        });
    }
}
