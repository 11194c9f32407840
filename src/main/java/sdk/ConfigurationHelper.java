package sdk;

import android.app.Activity;
import android.content.res.Configuration;

import com.common.route.announcement.AnnouncementProvider;

import router.ServiceLocator;

/**
 * Passes a configuration change of the game screen (rotation, size) to the announcement window.
 */
public class ConfigurationHelper {
    /**
     * Neither the activity nor the configuration is passed on; the provider only learns that a
     * change happened.
     */
    public static void onConfigChanged(Activity activity, Configuration newConfig) {
        AnnouncementProvider provider = ServiceLocator.getInstance().getProvider(AnnouncementProvider.class);
        if (provider != null) {
            provider.onConfigChanged();
        }
    }
}
