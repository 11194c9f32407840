/*
 * Static forwarders to the FIAMProvider found through ServiceLocator. They cover listener
 * registration, event triggering and the open-state flag. Each call looks the provider up again
 * and does nothing when none is registered.
 */
package app.welbevia;

import com.common.route.statistic.firebase.FIAMProvider;

import router.ServiceLocator;

public class FiamBridge {
    public static void registerListener() {
        FIAMProvider provider = ServiceLocator.getInstance().getProvider(FIAMProvider.class);
        if (provider != null) {
            provider.registerFIAMListener();
        }
    }

    /**
     * eventName is passed to triggerEvent unchanged, including null or empty values.
     */
    public static void sendEvent(String eventName) {
        FIAMProvider provider = ServiceLocator.getInstance().getProvider(FIAMProvider.class);
        if (provider != null) {
            provider.triggerEvent(eventName);
        }
    }

    /**
     * Forwards the flag unchanged to the provider's open-state setter.
     */
    public static void setInAppOpenState(boolean isOpen) {
        FIAMProvider provider = ServiceLocator.getInstance().getProvider(FIAMProvider.class);
        if (provider != null) {
            provider.setWelbeViaOpenState(isOpen);
        }
    }
}
