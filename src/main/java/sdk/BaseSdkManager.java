package sdk;

import com.common.common.act.v2.ActivityTracker;
import com.common.route.upgrade.ForceUpdateProvider;

import router.ServiceLocator;

/**
 * The update check of the launch (DoConfigTask): the force update provider shows its dialog on the
 * launcher activity when the online config asks for it.
 */
public class BaseSdkManager {

    /**
     * Without a provider no check runs. The activity is whatever the tracker holds at call time.
     */
    public static void checkUpdate() {
        ForceUpdateProvider provider = ServiceLocator.getInstance().getProvider(ForceUpdateProvider.class);
        if (provider != null) {
            provider.startCheck(ActivityTracker.getInstance().getActivity());
        }
    }
}
