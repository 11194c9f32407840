package privacy;

import android.app.Activity;
import android.content.Context;

import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;

import router.ServiceLocator;

/**
 * The GDPR consent as the GDPR provider (UMP) handles it. Without a provider the request completes
 * at once as failed (code 0), the user counts as outside the EEA and personal ads are allowed.
 */
public class GdprHelper {

    /**
     * Stays null until init is called with a non-null context. isEeaUser passes it as it is.
     */
    private static Context appContext;

    private static GDPRProvider provider() {
        return ServiceLocator.getInstance().getProvider(GDPRProvider.class);
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Without a provider the delegate is called synchronously with code 0 before this method
     * returns.
     */
    public static void show(Activity activity, NewGDPRDelegate delegate) {
        GDPRProvider provider = provider();
        if (provider == null) {
            delegate.onComplete(0, 0, "no GDPR provider");
            return;
        }
        provider.requestConsent(activity, delegate);
    }

    /**
     * Without a provider this is false, so the user counts as outside the EEA.
     */
    public static boolean isEeaUser() {
        GDPRProvider provider = provider();
        return provider != null && provider.isEea(appContext);
    }

    /**
     * Without a provider this is true, so personal ads are allowed.
     */
    public static boolean isAllowPersonalAds(Context context) {
        GDPRProvider provider = provider();
        return provider == null || provider.getUserConsent(context);
    }
}
