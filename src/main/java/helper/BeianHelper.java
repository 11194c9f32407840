package helper;

import android.app.Activity;

import com.common.route.banhao.BanhaoProvider;

import router.ServiceLocator;

/**
 * The app filing (beian) line the welcome screen adds under the play-in-moderation text.
 */
public class BeianHelper {
    public static String getExtraBeianText(Activity activity) {
        BanhaoProvider provider = ServiceLocator.getInstance().getProvider(BanhaoProvider.class);
        return provider == null ? "" : provider.getAppFilingsString();
    }
}
