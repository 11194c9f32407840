package sdkinit;

import android.app.Application;

import com.common.common.UserApp;
import com.common.common.utils.LogUtils;

/**
 * Sets up the in-app services once per process: registers every provider with the locator (the
 * app.registry registrars) before any startup task asks for one. Safe to call again.
 */
public class SdkInitializer {

    private static final String TAG = "COM-SdkInitializer";

    /** The registrars of app.registry, in registration order. */
    static final String[] REGISTRARS = {
            "app.registry.MiscProviderRegistrar",
            "app.registry.ProviderRegistrar",
            "app.registry.PrivacyRegistrar",
            "app.registry.GdprRegistrar",
            "app.registry.AgeRegistrar",
            "app.registry.ForceUpdateRegistrar",
            "app.registry.FeedBackRegistrar",
            "app.registry.PayRegistrar",
            "app.registry.PermissionRegistrar",
            "app.registry.PlatformInfoRegistrar",
            "app.registry.SensitiveWordRegistrar",
            "app.registry.ShareRegistrar",
    };

    private static boolean initialized;

    public static synchronized void init(Application app) {
        // The flag is set before the loop, so a repeat call returns at once even if every
        // registrar failed.
        if (initialized) return;
        initialized = true;
        for (String name : REGISTRARS) {
            try {
                // A registrar needs an accessible no-argument constructor and a public register().
                // Classes are looked up by name, so an absent one is only logged.
                Object registrar = Class.forName(name).getDeclaredConstructor().newInstance();
                registrar.getClass().getMethod("register").invoke(registrar);
            } catch (Throwable t) {
                LogUtils.e(TAG, "registrar " + name + " not run: " + t);
            }
        }
    }

    public static void init() {
        init(UserApp.curApp());
    }
}
